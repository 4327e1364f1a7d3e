/*
 * Static helpers for reading MIME mail. They decode RFC 2047 encoded-word headers, transfer-decode
 * text, convert ISO-2022-KR runs and build address lists. They also pull attachment file names and
 * Content-IDs from parts, relabel GB2312 and Big5 charsets in a message's headers, format dates
 * and write mail rows as JSON strings. decode is the central routine: getMailAddress and both
 * getFileName methods call it, and it falls back to decodeText, which wraps JavaMail's
 * MimeUtility. The class has no fields, so calls share no state, and most methods catch their own
 * exceptions and return a fallback string instead of failing.
 */
package mirito.xclick.gw.mail.utils;

import mirito.framework.db.SQLData;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.Base64Utils;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailUtils {
	
	/**
	 * Decodes MIME encoded-word text.
	 */
		public static String decode(String encodeTxt, String charset) {
			// Splits the text into encoded-words and the plain text between them. When every word
			// uses one encoding and only whitespace separates them, the data parts are joined and
			// decoded once, so a multibyte character whose bytes straddle two words is rebuilt
			// whole. Otherwise each word is decoded alone, with its preceding gap text kept. An
			// empty result, including one left by an exception, sends the text to decodeText
			// instead.
			StringBuffer decodeTxt = new StringBuffer();
			// Holds any text before the first "=?" so it bypasses decoding and is prepended to the
			// result.
			String firstText = "";
			
			try {
				if (StringUtils.isEmpty(encodeTxt)) return "";
				
				// Removing CR, LF and tab joins folded header lines, so an encoded-word broken
				// across lines becomes one run again.
				encodeTxt = StringUtils.replace(encodeTxt, "\r\n", "");
				encodeTxt = StringUtils.replace(encodeTxt, "\r", "");
				encodeTxt = StringUtils.replace(encodeTxt, "\n", "");
				encodeTxt = StringUtils.replace(encodeTxt, "\t", "");
				
				int base64Cnt = 0;
				int quotableCnt = 0;
				List<String> charsetList = new ArrayList<String>();
				List<String> encodingList = new ArrayList<String>();
				List<String> dataList = new ArrayList<String>();
				List<String> plainList = new ArrayList<String>();
				// Matches the "?B?" or "?Q?" marker in either case; the trailing "?+" also takes
				// extra question marks after the letter.
				Pattern patternEncoding = Pattern.compile("\\?(q|b|Q|B)\\?+");
				// Reluctant match, so each "=?...?=" span ends at its own first "?=". After the
				// marker rewrite below, no inner "?" is left to end a word early.
				Pattern patternMalformed = Pattern.compile("(?i)=\\?(.*?)\\?=");
				
				// 첫 부분에 일부만 디코딩 될때의 텍스트 처리
				if (encodeTxt.indexOf("=?") > 0) {
					// Only taken when "=?" is not at position 0; for "Re: =?UTF-8?Q?x?=" firstText
					// becomes "Re: " and decoding starts at "=?".
					firstText = encodeTxt.substring(0, encodeTxt.indexOf("=?"));
					encodeTxt = encodeTxt.substring(encodeTxt.indexOf("=?"));
				}
				
				// 전후에 문제의 패턴 이부분을 변경함
				Matcher mEncodingData = patternEncoding.matcher(encodeTxt);
				String[] divData = null;
				
				StringBuffer buf = new StringBuffer();
				while (mEncodingData.find()) {
					// Each "?B?"/"?Q?" delimiter becomes "?" replaced by a form feed, so splitting
					// on "\f" below yields exactly charset, encoding and data even after the
					// "=?" and "?=" ends are stripped.
					mEncodingData.appendReplacement(buf, StringUtils.replace(mEncodingData.group(), "?", "\f"));
				}
				mEncodingData.appendTail(buf);
				
				// For example, "=?UTF-8?B?abc=?=" is now "=?UTF-8\fB\fabc=?=", which splits into
				// charset, encoding and data.
				String encData = buf.toString();
				Matcher mMalformedData = patternMalformed.matcher(encData);
				buf.setLength(0);
				int prevEnd = 0;
				// Set when a gap between two encoded-words holds non-blank text; that forces
				// word-by-word decoding so the gap text stays in place.
				boolean hasPlain = false;
				
				while(mMalformedData.find()) {
					String plain = encData.substring(prevEnd, mMalformedData.start());
					hasPlain |= plain.trim().length() > 0;
					// Whitespace-only gaps are stored as "" because RFC 2047 drops whitespace
					// between adjacent encoded-words. The three lists stay index-aligned with the
					// word lists filled below.
					plainList.add(plain.trim().length() > 0 ? plain : "");
					prevEnd = mMalformedData.end();
					String key = mMalformedData.group();
					key = StringUtils.replace(key, "=?", "");
					key = StringUtils.replace(key, "?=", "");
					// An encoded-word that splits into fewer than three parts throws here; the
					// catch leaves decodeTxt empty, so the whole text falls back to decodeText after
					// the catch.
					divData = StringUtils.split(key, "\f");
					
					// The charset is trimmed and the encoding is lower-cased, so later checks
					// compare against "b"; the data is kept exactly as found.
					charsetList.add(divData[0].trim());
					encodingList.add(divData[1].trim().toLowerCase());
					dataList.add(divData[2]);
					// Any encoding letter other than b counts as quoted-printable.
					if (divData[1].toLowerCase().equals("b")) 
					     base64Cnt++;
					else 
						 quotableCnt++;
				}
				
				// With no encoded-word found, the lists are empty, decodeTxt stays empty, and the
				// decodeText fallback after the catch handles the text.
				if (encodingList.size() > 0) {
					// 모두 quota 또는 base64 로 설정되어 있는 경우 인코딩값과 텍스트를 둘다 합친후 디코딩 처리한다.
					if ((base64Cnt>0 && quotableCnt==0 || quotableCnt>0 && base64Cnt==0) && !hasPlain) {
						// Joined decoding needs two things: all words are B, or all are Q, and no
						// word is separated from the next by real text. A subject split into two B
						// words with only a space between them takes this path.
						ByteBuffer buffer1 = null;
						StringBuffer titleFullStr = new StringBuffer();
						int len = dataList.size();
						
						for (int i=0 ; i<len ; i++) titleFullStr.append(dataList.get(i));
						
						// The first word's encoding stands for all, since the condition above
						// allowed only one kind.
						if ("b".equals(encodingList.get(0))) {
							byte[] encodeStr = null;
							try {
								// If Base64Utils throws IllegalArgumentException on the joined
								// data, such as padding "=" in the middle, each word is decoded
								// separately and the bytes are concatenated, which still keeps
								// straddling characters intact.
								encodeStr = Base64Utils.decode(titleFullStr.toString());
							} catch (IllegalArgumentException iae) {
								// 단어마다 패딩이 있으면 단어별로 디코딩한 바이트를 합친다.
								ByteArrayOutputStream decodedBytes = new ByteArrayOutputStream();
								for (int i=0 ; i<len ; i++) decodedBytes.write(Base64Utils.decode(dataList.get(i)));
								encodeStr = decodedBytes.toByteArray();
							}
							// The base64 bytes are turned into text with the charset argument, not
							// with the charset named inside the words.
							buffer1 = ByteBuffer.allocate(encodeStr.length);
							buffer1.put(encodeStr);
							decodeTxt.append(new String(buffer1.array(),charset));
							
						} else {
							StringBuffer titleFullHeader = new StringBuffer();
							titleFullHeader.append("=?").append(charsetList.get(0)).append("?")
										   .append(encodingList.get(0)).append("?")
										   .append(titleFullStr.toString()).append("?=");
							// Rebuilt as one encoded-word under the first word's charset. Spaces
							// become "_" because Q encoding writes a space as "_" and MimeUtility
							// reads it back as a space.
							String titleFullHeaderStr = StringUtils.replace(titleFullHeader.toString(), " ", "_");
							
							decodeTxt.append(decodeText(titleFullHeaderStr, charset));
						}
					} else {
						// Mixed encodings or real gap text: each word is appended after its own
						// gap text, in order.
						int len = encodingList.size();
						for (int i=0 ; i<len ; i++) {							
							decodeTxt.append(plainList.get(i));
							if ("b".equals(encodingList.get(i))) {
								// Each base64 word is decoded with the charset argument, like the
								// joined case.
								byte[] encodeStr = Base64Utils.decode(dataList.get(i));
								ByteBuffer buffer1 = ByteBuffer.allocate(encodeStr.length);
				    			buffer1.put(encodeStr);
				    			decodeTxt.append(new String(buffer1.array(),charset));
							} else {
								StringBuffer titlePartHeader = new StringBuffer();
								titlePartHeader.append("=?").append(charsetList.get(i)).append("?")
											   .append(encodingList.get(i)).append("?")
											   .append(dataList.get(i).toString()).append("?=");
								// Each Q word is rebuilt under its own charset label, so words in
								// different charsets decode correctly.
								String titlePartHeaderStr = StringUtils.replace(titlePartHeader.toString(), " ", "_");
								
								//	quota 인코딩 유형에서는 빈칸이 _으로 치환되어야 한다. 안그럼 빈칸이 유지된다.
								
								decodeTxt.append(decodeText(titlePartHeaderStr, charset));
							}
						}
					}
					
					// Plain text after the last "?=" is kept as-is. Text before the first "=?" was
					// saved in firstText and is prepended before the return.
					if (encodeTxt.lastIndexOf("?=") != encodeTxt.length()-2) {
						// For "=?UTF-8?B?QQ==?= x", lastIndexOf("?=") is 14 while length-2 is 16,
						// so " x" is appended.
						decodeTxt.append( encodeTxt.substring(encodeTxt.lastIndexOf("?=")+2) );
					}
				}
				
			} catch ( Exception e ) {
				// A failure part-way keeps whatever decodeTxt already holds; only an empty buffer
				// triggers the fallback below.
				System.out.println("MailUtils.error [encodeText]:" + encodeTxt +" :" + e.getMessage());
			}
			
			// The fallback gets the text with line breaks and tabs removed and any firstText
			// already cut off, which is added back on return.
			if(StringUtils.isEmpty(decodeTxt.toString())){
				decodeTxt.append(decodeText(encodeTxt, charset));
			}

			return firstText + decodeTxt.toString();
		}
	
	/**
	 * Decodes encoded-words with MimeUtility.decodeText; a null or empty header gives "".
	 */
	public static String decodeText(String header, String charset) {
		if ((header == null) || (header.length() == 0)) { return "";}

		String value = "";
		try {
			value = javax.mail.internet.MimeUtility.decodeText(header);
			
			// For ISO-8859 charsets, the decoded characters are turned back into bytes in that
			// charset and read again with the platform default charset.
			if ( charset.toLowerCase().indexOf("8859") >= 0  ) {
				value = new String(value.getBytes(charset));
			}
			
		} catch (UnsupportedEncodingException uee) {
			// The value is still empty only if decodeText itself threw, so the raw header is
			// returned unchanged; if getBytes threw, the decoded value is kept.
			if (value.length() == 0) value = header;
			
		}

		return  value;
	}
	
	/**
	 * An empty Java charset makes the overload below build the text with the platform default
	 * charset.
	 */
	public static String PrintQuatableDecoding( String msg, String encoding) {
		return PrintQuatableDecoding( msg, encoding, "" );
	}
	
	/**
	 * Streams msg's bytes through MimeUtility.decode for the given transfer encoding, such as
	 * "base64" or "quoted-printable", and turns the decoded bytes into text. Any failure returns
	 * "".
	 */
	public static String PrintQuatableDecoding( String msg, String encoding, String javaCharset) {
		String decodingMsg = "";
		try {
			// msg is turned into bytes with the platform default charset; transfer-encoded text is
			// plain ASCII, so that charset rarely matters here.
			ByteArrayInputStream bis = new ByteArrayInputStream(msg.getBytes());
			InputStream is = javax.mail.internet.MimeUtility.decode(bis, encoding);
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(bs);
			
			int c;
			while( ( c = is.read() ) != -1 ) {
				bos.write(c);
			}
			bos.flush();

			// getMergeDecoding passes "ISO-8859-1", which maps each byte to one char so the caller
			// can recover the raw bytes later.
			if ( StringUtils.isEmpty(javaCharset) ) {
				decodingMsg = bs.toString();		
			} else {
				decodingMsg = bs.toString(javaCharset);
			}
			
			bos.close();
			bs.close();
			
		} catch( Exception e ) {
			System.err.println("PrintQuatableDecoding() Error:" + e.getMessage());
		}
		
		return decodingMsg;
	}
	
	/**
	 * Decodes ISO-2022-KR runs inside a string. The designator ESC $ ) C announces Korean, SO
	 * (0x0e) shifts into it and SI (0x0f) shifts back. Text outside the runs is copied unchanged,
	 * and a string without the designator is returned as given.
	 */
	public static String cvtISO2022KR(String msg) {
		StringBuffer rtnMsg = new StringBuffer();
		// ISOCHAR plus HANCHAR is ESC $ ) C SO, the prefix Java's ISO2022KR decoder needs before
		// shifted bytes.
		char[] ch1 = {0x1b,'$',')'};
		char[] ch2 = {'C',0x0e};
		String ISOCHAR = new String(ch1);
		String HANCHAR = new String(ch2);
		
		String Temp = "";
		int pos = msg.indexOf(ISOCHAR);
		if( pos >= 0 ) {
			try {
				if( pos > 0 ) {
					rtnMsg.append( msg.substring(0,pos) );
					msg = msg.substring(pos);
				}
	
				// A run goes from SO to the next SI, or to the next CRLF if that comes first or no
				// SI exists.
				int iStart = msg.indexOf(0x0e);
				int iLine = msg.indexOf("\r\n", iStart);
				int iEnd = msg.indexOf(0x0f, iStart);
	
				if( (iEnd > iLine || iEnd == -1) && iLine != -1 ) {
					iEnd = iLine;
				}
				// 4 is the length of "ESC $ ) C"; any text between the designator and the first SO
				// is copied as-is.
				if( iStart > 4 ) {
					rtnMsg.append( msg.substring(4,iStart) );
				}
	
				while( iStart > 0 ) {
					// The run is split on spaces and each token gets the designator and SO prefix,
					// so each token can be decoded by itself. Tokens are rejoined, each followed
					// by one space.
					Temp = msg.substring(iStart,iEnd);
				
					StringTokenizer st = new StringTokenizer(Temp," ");
					String token = "";
					while( st.hasMoreTokens() ) {
						token = st.nextToken();
						if( token.indexOf(ISOCHAR+HANCHAR) == -1 ) {
							token = ISOCHAR + HANCHAR + token;
						}
						// getBytes uses the platform default charset, which passes the 7-bit
						// escape and shifted bytes through unchanged.
						rtnMsg.append ( new String(token.getBytes(),"ISO2022KR") + " ");
					}
				
					// The next run starts at a later designator, or failing that at the next SO,
					// both searched from the end of this run.
					iStart = msg.indexOf(ISOCHAR, iEnd);
					if( iStart == -1 ) {
						iStart = msg.indexOf(0x0e,iEnd);
					}
					if( iStart > 0 ) {
						// iEnd+1 skips the single SI or CR that ended the run, and the text up to
						// the next run is copied.
						rtnMsg.append( msg.substring(iEnd+1,iStart) );
						iLine = msg.indexOf("\r\n",iStart);
						iEnd = msg.indexOf(0x0f, iStart);
						if( (iEnd > iLine || iEnd == -1) && iLine != -1 ) {
							iEnd = iLine;
						}
					}
				}
				// Copies whatever follows the last run's end character.
				rtnMsg.append(msg.substring(iEnd+1));
			} catch( Exception e ) {
				System.err.println("ISO20222KR error:" + e.getMessage());
				return msg;
			}
			return rtnMsg.toString();
		} else {
			return msg;
		}	
	}
	
	public static MailAddressList getAddressList(Address[] addr) throws IOException {
		return getAddressList(addr, null);
	}
	
	/**
	 * Converts each address with getMailAddress and adds it to the list; a null array gives an
	 * empty list.
	 */
	public static MailAddressList getAddressList(Address[] addr, String contentTypeCharset) throws IOException {
		MailAddressList list = new MailAddressList(); 
		
		if (addr != null) {
			for (int i=0 ; i<addr.length ; i++) {
				
				MailAddress address = getMailAddress(addr[i], contentTypeCharset);
				try {
					//이메일주소를 ;로 구분하여 전송하는 곳이 있어 ,로 고치고서 반환한다.
					if(address != null && address.toString().indexOf(";") > 0){
						String addrReplace = StringUtils.replace(address.toString(), ";", ",");
						
						InternetAddress[] addrchk = InternetAddress.parse(addrReplace, false);
						if(addrchk.length > 1) {
							for(int j=0; j < addrchk.length; j++){
								MailAddress mailAddr = new MailAddress();
								mailAddr.setEmailAddress(addrchk[j].getAddress());
								mailAddr.setName(addrchk[j].getPersonal());
								list.setMailAddress(mailAddr);
							}
						} else {
							list.setMailAddress(address);
						}	
					}else{		
						list.setMailAddress(address);
					}
							
				}catch (Exception e) {
					list.setMailAddress(address);
				}
			}
		}		
		return list;
	}
	
	/**
	 * Builds a MailAddress along one of two routes, picked by the condition below. Whatever is
	 * filled in is returned, and a failure only leaves the name or address unset.
	 */
	public static MailAddress getMailAddress(Address rawAddress, String contentTypeCharset) {
		String pers = null;
		String addr = null;
		
        // The charset is derived from the address's raw string form and is used to decode the
        // display name.
        String charset = MailCharset.getCharSet(rawAddress.toString());
        String encodedAddr = rawAddress.toString();	        
	    encodedAddr = encodedAddr.trim();
	    
	    // An address whose string form still holds a CRLF is sent to the manual parsing route even
	    // if it has a personal name.
	    int lnIdx = encodedAddr.indexOf("\r\n");
	    
		MailAddress address = new MailAddress();
		
		// First route: an InternetAddress with a non-blank personal name. The parsed address is
		// kept and only the name is decoded.
		if (rawAddress instanceof InternetAddress && 
		    (pers = ((InternetAddress)rawAddress).getPersonal()) != null && 
		    (pers = ((InternetAddress)rawAddress).getPersonal()).trim().length() > 0 &&
		    lnIdx < 0) {

			try{				
				
				addr = ((InternetAddress)rawAddress).getAddress();
				
				address.setEmailAddress(addr);
                // An encoded name missing its closing "?=" gets one, so decode's "=?...?=" pattern
                // can find it.
                if(pers != null && pers.startsWith("=?") && !pers.endsWith("?=")) {
                    pers += "?=";
                }
                
                // When the caller knows the content charset and the address looked like 8859_1,
                // the name's chars are taken back as bytes and read in the caller's charset
                // instead.
                if (!StringUtils.isEmpty(contentTypeCharset) && "8859_1".equals(charset)) {
                	address.setName(new String(pers.getBytes("8859_1"), contentTypeCharset));
                } else {
                	address.setName(decode(pers, charset));
                }
				
			} catch(Exception e){
				e.printStackTrace();
			}

		} else{
			String addrName = "";
			String addrEmail = "";
			
			// Manual route: the text inside "<...>" is the email, found by dropping the last
			// character, which assumes it is ">". The text before "<" with double quotes removed
			// is the name, so "\"Team\" <a@b>" gives email "a@b" and name "Team ".
			if(encodedAddr.indexOf("<") > -1){
				addrEmail = encodedAddr.substring(encodedAddr.indexOf("<")+1, encodedAddr.length()-1);
				addrName = encodedAddr.substring(0, encodedAddr.indexOf("<"));
			    addrName = StringUtils.replace(addrName, "\"", "");
			    
			} else
				addrEmail = encodedAddr;
			
			// With no name part, the email doubles as the display name.
			if(!"".equals(addrName))
				addrName = decode(addrName, charset);
			else
				addrName = addrEmail;
			
			try {
				// This constructor encodes the name with the charset and getPersonal reads it
				// back. If it throws, only the email is set.
				InternetAddress inetAddr = new InternetAddress(addrEmail, addrName, charset);
				
				address.setEmailAddress(inetAddr.getAddress());
				address.setName(inetAddr.getPersonal());					
			} catch(Exception e) {
				address.setEmailAddress(addrEmail);
				e.printStackTrace();
			}
		}
		return address;
	}
	
	/**
	 * Formats the date as yyyyMMddHHmmss in the JVM's default time zone, so month 3 becomes "03".
	 * A null date gives "".
	 */
	public static String convertDateFormat(Date date) {
		if (date == null)
			return "";
		
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		
		StringBuffer sbDate = new StringBuffer();
		sbDate.append(cal.get(Calendar.YEAR));
		
		int month = cal.get(Calendar.MONTH)+1;
		if (month < 10)
			sbDate.append("0").append(month);
		else
			sbDate.append(month);
		
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if (day < 10)
			sbDate.append("0").append(day);
		else
			sbDate.append(day);
		
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour < 10)
			sbDate.append("0").append(hour);
		else
			sbDate.append(hour);
		
		int minute = cal.get(Calendar.MINUTE);
		if (minute < 10)
			sbDate.append("0").append(minute);
		else
			sbDate.append(minute);
		
		int second = cal.get(Calendar.SECOND);
		if (second < 10)
			sbDate.append("0").append(second);
		else
			sbDate.append(second);
		
		String strDate = sbDate.toString();
		// The 14-character cut only matters for years past 9999; years below 1000 are not
		// zero-padded and give a shorter string.
		return strDate.length() > 14 ? strDate.substring(0, 14): strDate;
	}
	
	
	/**
	 * Makes a name usable as a file name: "a/b:c.txt" becomes "a_b_c.txt". Tab and LF are removed,
	 * while CR is left in place.
	 */
	public static String fileNameCheck(String filename) {
		String fname = filename;
		try{
			String[] repUnderScoreChars = {"?", "&", "<", ">", "|", ":", "/", "*", "\\", "\"", "%", ";"};
			String[] repRemoveChars = {"\t", "\n"};

			 fname = StringUtils.replaceMulti( fname, repUnderScoreChars, "_");
			 fname = StringUtils.replaceMulti( fname, repRemoveChars, "");

		} catch (Exception e) {
			System.err.println(" fileNameCheck Error : " + e.toString() );
		}
		return fname;
	}
	
	/**
	 * Finds a part's attachment name in this order. First part.getFileName() is decoded with the
	 * Content-Disposition charset, then the Content-Type charset, then messageCharset. Next come a
	 * raw "filename=" parameter, a "name=" or "file=" parameter in the content type, and finally
	 * RFC 2231 "filename*N=" segments. The result passes through fileNameCheck; an empty result
	 * gives "unknown" and an exception gives "unknow".
	 */
	public static String getFileName(Part part, String messageCharset) {
		try {
			String charset = "";
			String filename = "";
			
			String[] dis = part.getHeader("Content-Disposition");
			String[] contentTypes = part.getHeader("Content-Type");
			
			String partFileName = null;
			try {
				partFileName = part.getFileName();
			} catch (MessagingException e) { }

			// getFileName is called again below rather than reusing partFileName.
			if (partFileName != null) {
				if (dis != null) {
					// An empty result means the disposition named no charset, so Content-Type's
					// charset or, without that header, messageCharset is used.
					charset = MailCharset.getCharSet(dis[0], "");
					
					if (StringUtils.isEmpty(charset)) 
						if (contentTypes != null) 
							charset = MailCharset.getCharSet(contentTypes[0]);
						else 
							charset = messageCharset;
					
					filename = MailUtils.decode(part.getFileName(), charset).trim();
					
					// A name labelled 8859_1 is taken back as raw bytes and read in the message
					// charset, replacing the decoded result.
					if (!StringUtils.isEmpty(messageCharset)) {
						if ( "8859_1".equals(charset) ) {
							filename = new String(part.getFileName().getBytes("8859_1"), messageCharset);
						}
					}
				} else {
					// Without a Content-Disposition header, MimeUtility decodes the name with the
					// charsets named in its own encoded-words.
					filename = javax.mail.internet.MimeUtility.decodeText(part.getFileName());
				}
			}

			if ((filename == null) || (filename.length() == 0)) {
				if (dis != null) {  //첨부파일의 한글명이 깨질 때
					// The fallback parsing below runs only when the name is still empty.
					int startPos = dis[0].indexOf("filename=");
					if (startPos == -1) {
						String contentType = MailCharset.getContentType(part.getContentType(), contentTypes);
						// 5 is the length of both "name=" and "file="; everything after the marker
						// goes to decode.
						startPos = contentType.indexOf("name=");
						if ( startPos ==-1 ) startPos = contentType.indexOf("file=");
						if (startPos > -1) {
							String fileName = contentType.substring(startPos + 5);
							charset = MailCharset.getCharSet(contentType);
							filename = decode(fileName, charset);
						}
						else {// 나뉘어진 filename*N= 형식의 파일명 처리
							startPos = dis[0].indexOf("filename*");
							int i = 0;
							if (startPos > -1) {
								// Joins segments filename*0=, filename*1= and so on. Each segment
								// starts 11 characters after its marker and ends two characters
								// before the next one. For 'filename*0="ab"; filename*1="cd"',
								// segment 0 is substring(11,15) = "\"ab\"" and segment 1 is
								// "\"cd\"". After quote removal the name is "abcd".
								while ((startPos = dis[0].indexOf("filename*" + i + "=")) != -1) {
									i++;
									int endPos = dis[0].indexOf("filename*" + i + "=");
									if (endPos > -1) {
										filename += dis[0].substring(startPos + 11, endPos - 2);//filename*:length->11
									} else {
										filename += dis[0].substring(startPos + 11);
									}
								}
								filename = StringUtils.replace(filename, "\"","");
								filename = StringUtils.replace(filename, ";","");
								filename = StringUtils.replace(filename, "\r","");
								filename = StringUtils.replace(filename, "\n","");
								
								charset = MailCharset.getCharSet(dis[0]);
								filename = decode(filename, charset);
							}
						}
					} else {
						// 9 is the length of "filename="; the rest of the header after it is
						// decoded.
						String fileName = dis[0].substring(startPos + 9);
						
						charset = MailCharset.getCharSet(dis[0]);
						
						// A disposition charset of 8859_1 is replaced by the Content-Type charset;
						// contentTypes is read here without a null check.
						if (charset.equals("8859_1"))  {
							charset = MailCharset.getCharSet(contentTypes[0]);
						}

						filename = decode(fileName, charset).trim();
					}
				} else { //Content-Disposition 이 NULL 일 경우
					String contentType = MailCharset.getContentType(part.getContentType(), contentTypes);
					
					int startPos = contentType.indexOf("name=");
					if ( startPos ==-1 ) startPos = contentType.indexOf("file=");
					if (startPos > -1) {
						String fileName = contentType.substring(startPos + 5);

						charset = MailCharset.getCharSet(contentType);
						filename = decode(fileName, charset);
					}
				}
			}
			if ((filename == null) || (filename.length() == 0)) { return "unknown"; }
			filename = MailUtils.fileNameCheck( filename );
			
			return filename;
		} catch (Exception en) {
			return "unknow";
		}
	}

	/**
	 * Takes the name from a raw part header text: everything from the first "=" to the next CRLF,
	 * with quotes removed. It is decoded only when the header has a content-disposition and an
	 * "=?". Without a CRLF after the "=", substring throws and "unknow" is returned.
	 */
	public static String getFileName( String orgHeader ) {
		try {
			String header = orgHeader.toLowerCase();
			String charset = "";
			String filename = "";
			
			int iPos = header.indexOf("=");
			
			filename = orgHeader.substring( iPos + 1,  header.indexOf("\r\n", iPos) );
			filename = StringUtils.replace(filename, "\"", "");
			
			int dis = header.indexOf("content-disposition"); 
			// The charset is read from the text starting at content-disposition.
			if (dis >= 0 && header.indexOf("=?") >= 0) {
				charset = MailCharset.getContentCharset(orgHeader.substring(dis));
				filename = decode(filename, charset).trim();
			}
			 
			if ((filename == null) || (filename.length() == 0)) {
				return "unknown"; 
			}						
		    
			filename = MailUtils.fileNameCheck( filename );
		    
			return filename;
		} catch (Exception en) {
			return "unknow";
		}		
	}	
	
	/**
	 * Returns the first Content-ID value without its angle brackets, so "<img1@x>" gives "img1@x".
	 * A missing header or any exception gives "".
	 */
	public static String getContentID(Part part) {
		try {

			String[] contentID = part.getHeader("Content-ID");
			if (contentID == null){
				return "";
			}
			return contentID[0].replace('<',' ').trim().replace('>',' ').trim();

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reads Content-ID from raw header text. The label must sit after position 0, and 11 is the
	 * length of "content-id:". The value runs to the next CRLF, with quotes turned to spaces and
	 * angle brackets removed. This overload has no try, so a missing CRLF throws to the caller.
	 */
	public static String getContentID(String orgHeader) {
		String rtnContentId = "";
		String header = orgHeader.toLowerCase();

		String contentID = "";
		int iPos = header.toLowerCase().indexOf("content-id:");

		if (iPos > 0) {
			contentID = orgHeader.substring(iPos+11, header.indexOf("\r\n", iPos)).replace('"',' ').trim();

			if (contentID == null || contentID.length() < 0){
				return rtnContentId;
			} 
			
			rtnContentId =  StringUtils.replace(contentID, "<", ""); 
			rtnContentId =  StringUtils.replace(rtnContentId, ">", "");
		}		
		
		return rtnContentId;
	}
	
	// 헤더에서 GB2312 로 지정된 charset 을 GBK 로 변환
	public static void cvtGB2312(MimeMessage message) {
		
		// Must run before the headers are read or decoded. getHeader with "" joins all values of a
		// header without a separator and setHeader replaces them with the rewritten string. GBK is
		// a superset of GB2312, so the relabelled words also decode characters outside GB2312.
		if (message != null) {
			try {
				final String[] replaceCharset = {"?GB2312?", "?Gb2312?", "?gB2312?","?gb2312?"};
				final String[] headerArray ={"Subject", "From", "To", "Cc", "Bcc"};
				
				String strHeader ="";
				
				for (int i=0; i<headerArray.length; i++) {
					strHeader = message.getHeader(headerArray[i], "");
					
					if ( !StringUtils.isEmpty(strHeader) ) {
						// Only headers where the label appears after position 0 are rewritten;
						// every case variant of "?GB2312?" is in the replacement list.
						if (strHeader.toLowerCase().indexOf("?gb2312?") > 0){
							strHeader = StringUtils.replaceMulti(strHeader, replaceCharset, "?GBK?");
							message.setHeader(headerArray[i], strHeader);
						}
					}
				}
			}
			catch (MessagingException  e) {
				e.printStackTrace();
			}
		}
	}
	
	// 헤더에서 big5 로 지정된 charset 을 x-MS950-HKSCS 로 변환
	public static void cvtBIG5(MimeMessage message) {		
		// Same pattern as cvtGB2312: Big5 labels in the five headers are relabelled to
		// x-MS950-HKSCS, Java's Big5 variant with the Hong Kong supplementary characters.
		if (message != null) {
			try {
				final String[] replaceCharset = {"?big5?","?BIG5?", "?Big5?"};
				final String[] headerArray ={"Subject", "From", "To", "Cc", "Bcc"};
				String strHeader ="";
				
				for (int i=0; i<headerArray.length; i++) {
					strHeader = message.getHeader(headerArray[i], "");
					
					if ( !StringUtils.isEmpty(strHeader) ) {
						if (strHeader.toLowerCase().indexOf("?big5?") > 0){
							strHeader = StringUtils.replaceMulti(strHeader, replaceCharset, "?x-MS950-HKSCS?");
							message.setHeader(headerArray[i], strHeader);
						}
					}
				}
			}
			catch (MessagingException  e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 테스트용 Main 함수 
	 * @param args
	 */
	public static void main(String[] args) throws Exception
	{
		String encode = "=?EUC-KR?B?v8C288WsILDfwPu8rbimILzbus7H2CC15biztM+02S4ox9G6+8Gkug==?= =?EUC-KR?B?uL3DvbrF2yk=?=";
		    encode = "=?UTF-8?B?7J207ZmU7KeE64uYLCDti7DsmKTtlLwg7Luk7ZS87Kad7KCVIOydtOuypO2KuOyeheuLiOuLpH4h?==?UTF-8?B??=";
		    // Manual check: the sample ends with a second encoded-word whose data is empty, which
		    // exercises the joined base64 path. The block after it prints MimeUtility's B encoding
		    // of a sample subject.
		    encode = decode(encode, "UTF-8");
		    
		    System.err.println("decode:" + encode);
		    
		    
			String org = "[내용수정] 고궁에서 우리음악듣기-꿈꾸다, 꿈을주다 / 명품명인전";
			
			String encodeText = javax.mail.internet.MimeUtility.encodeText(org, "EUC-KR", "B");
			System.err.println("--> encodeText is :" + encodeText);
	}
	

	/**
	 * Builds one JSON object for row i, or "" when the list is null or i is out of range. Column
	 * keys differ in case from the JSON keys, for example "imptyn" becomes "imptYn". Only sender
	 * and replyTo pass through toJsonFilter; the other values are placed between quotes as they
	 * are.
	 */
	public static String makeMailJson(SQLData mailList, int i) {
		if (mailList == null || mailList.size() <= i) return "";
		StringBuffer	chkIds = new StringBuffer();
		
		chkIds.append("{");
			chkIds.append("\"mailId\":");chkIds.append("\"").append(mailList.getString(i,"mailId","")).append("\"");
			chkIds.append(",");
			chkIds.append("\"imptYn\":");chkIds.append("\"").append(mailList.getString(i,"imptyn","")).append("\"");
			chkIds.append(",");
			chkIds.append("\"readYn\":");chkIds.append("\"").append(mailList.getString(i, "readyn", "")).append("\"");
			chkIds.append(",");
			chkIds.append("\"sender\":");chkIds.append("\"").append(StringUtils.toJsonFilter(mailList.getString(i, "sender", ""))).append("\"");
			chkIds.append(",");
			chkIds.append("\"replyTo\":");chkIds.append("\"").append(StringUtils.toJsonFilter(mailList.getString(i, "replyto", ""))).append("\"");
			chkIds.append(",");
			chkIds.append("\"sendUserId\":");chkIds.append("\"").append(mailList.getString(i,"senduserid","")).append("\"");
			chkIds.append(",");
			chkIds.append("\"boxLinkId\":");chkIds.append("\"").append(mailList.getString(i,"boxLinkId","")).append("\"");
			chkIds.append(",");
			chkIds.append("\"upBoxLinkId\":");chkIds.append("\"").append(mailList.getString(i,"upBoxLinkId","")).append("\"");
			chkIds.append(",");
			// rcvShareLinkYn is the one field with a non-empty default, "N".
			chkIds.append("\"rcvShareLinkYn\":");chkIds.append("\"").append(mailList.getString(i,"rcvShareLinkYn","N")).append("\"");
			chkIds.append(",");
			chkIds.append("\"mailBoxId\":");chkIds.append("\"").append(mailList.getString(i,"mailboxid","")).append("\"");
			chkIds.append(",");
			chkIds.append("\"contentFileId\":");chkIds.append("\"").append(mailList.getString(i,"contentFileId","")).append("\"");
			chkIds.append(",");
			chkIds.append("\"systemMailYn\":");chkIds.append("\"").append(mailList.getString(i,"systemMailYn","")).append("\"");
			chkIds.append(",");
			chkIds.append("\"securityYn\":");chkIds.append("\"").append(mailList.getString(i,"securityYn","")).append("\"");
		chkIds.append("}");
		
		return chkIds.toString();
	}
	
	/**
	 * Same object built from a MailVO, with a title field added. StringBuffer.append writes the
	 * text "null" for any null getter value.
	 */
	public static String makeMailJson(MailVO mailVO) {
		if ( mailVO == null ) return "";
		
		StringBuffer	chkIds = new StringBuffer();
		
		chkIds.append("{");
		    chkIds.append("\"mailId\":");chkIds.append("\"").append(mailVO.getMailId()).append("\"");
			chkIds.append(",");
			// Title, sender and replyTo are the only values passed through toJsonFilter.
			chkIds.append("\"title\":");String title = StringUtils.toJsonFilter(mailVO.getTitle());chkIds.append("\"").append(title).append("\"");
			chkIds.append(",");
			chkIds.append("\"imptYn\":");chkIds.append("\"").append(mailVO.getImptYn()).append("\"");
			chkIds.append(",");
			chkIds.append("\"readYn\":");chkIds.append("\"").append(mailVO.getReadYn()).append("\"");
			chkIds.append(",");
			chkIds.append("\"sender\":");chkIds.append("\"").append(StringUtils.toJsonFilter(mailVO.getSender())).append("\"");
			chkIds.append(",");
			chkIds.append("\"replyTo\":");chkIds.append("\"").append(StringUtils.toJsonFilter(mailVO.getReplyTo())).append("\"");
			chkIds.append(",");
			chkIds.append("\"sendUserId\":");chkIds.append("\"").append(mailVO.getSendUserId()).append("\"");
			chkIds.append(",");
			chkIds.append("\"boxLinkId\":");chkIds.append("\"").append(mailVO.getBoxLinkId()).append("\"");
			chkIds.append(",");
			chkIds.append("\"upBoxLinkId\":");chkIds.append("\"").append(mailVO.getUpBoxLinkId()).append("\"");
			chkIds.append(",");
			chkIds.append("\"rcvShareLinkYn\":");chkIds.append("\"").append(mailVO.getRcvShareLinkYn()).append("\"");
			chkIds.append(",");
			chkIds.append("\"contentFileId\":");chkIds.append("\"").append(mailVO.getContentFileId()).append("\"");
			chkIds.append(",");
			chkIds.append("\"mailBoxId\":");chkIds.append("\"").append(mailVO.getMailBoxId()).append("\"");
			chkIds.append(",");
			chkIds.append("\"systemMailYn\":");chkIds.append("\"").append(mailVO.getSystemMailYn()).append("\"");
			chkIds.append(",");
			chkIds.append("\"securityYn\":");chkIds.append("\"").append(mailVO.getSecurityYn()).append("\"");
		chkIds.append("}");
		
		 return chkIds.toString();
	}
	
	/**
	 * Decodes a multi-line header that starts with an encoded-word. Each piece between "?="
	 * markers is transfer-decoded into one char per byte, the bytes of all pieces are joined, and
	 * the whole is read once in the given charset. Headers that fail the entry test or throw give
	 * "".
	 */
	public static String getMergeDecoding(String header, String charset) {
		StringBuffer buf = new StringBuffer();
		String[] val=null;
		String encoding = "";
		String decodingVal = "";
		
		try {
			 
			// The header must hold a CRLF after position 0, start with "=?", contain "?=", and
			// contain a ?q? or ?b? marker.
			if (header.indexOf("\r\n") > 0 && header.indexOf("=?")==0 && header.indexOf("?=")>0 
					&& (header.toLowerCase().indexOf("?q?") > 0 || header.toLowerCase().indexOf("?b?") > 0)) {
				
				int encPos = header.toLowerCase().indexOf("?q?");
				
				// encPos moves to the ?b? position whenever one exists, so it is positive on every
				// path that passes the entry test.
				if (encPos ==-1 || header.toLowerCase().indexOf("?b?")>-1 )	encPos = header.toLowerCase().indexOf("?b?"); 
				
				header = StringUtils.replace(header, "?q?", "?Q?");
				header = StringUtils.replace(header, "?b?", "?B?");
				
				// Markers are upper-cased first, so the splits below on "?B?" and "?Q?" catch
				// either case.
				String[] line = StringUtils.split(header, "?=");
				
				for (int i=0;i<line.length;i++) {
					
					if (!StringUtils.isEmpty(line[i])) {
						if (line[i].indexOf("?B?")>-1) {
							val = StringUtils.split(line[i], "?B?");
							encoding = "base64";
						} else {
							val = StringUtils.split(line[i], "?Q?");
							encoding = "quoted-printable";
						}
						
						for (int j=0;j<val.length;j++) {
							if (j!=0) {
								val[j] = val[j].trim();
								val[j] = StringUtils.replace(val[j], "\r\n", "");
								if ("quoted-printable".equals(encoding)) val[j] = StringUtils.replace(val[j], "_", "=20");
								
								// Index 0 of each split is the "=?charset" prefix and is skipped.
								// Q data gets "_" turned into "=20" so quoted-printable decoding
								// yields a space.
								buf.append(MailUtils.PrintQuatableDecoding(StringUtils.replace(val[j], "?=", ""), 
										                                   encoding, 
										                                   "ISO-8859-1"));
							}
						}
					}
				}
				
				if (encPos > 0) {
					// MimeUtility.javaCharset maps the MIME charset name to a Java one; an empty
					// result falls back to the platform default.
					String javaCs = javax.mail.internet.MimeUtility.javaCharset(charset);
					byte[] rawVal = buf.toString().getBytes("ISO-8859-1");
					String encVal = StringUtils.isEmpty(javaCs) ? new String(rawVal) : new String(rawVal, javaCs);

					if (!StringUtils.isEmpty(encVal)) {
						// Q encoding writes spaces as '_'; those were turned into "=20" before
						// quoted-printable transfer decoding.
						decodingVal = encVal;
					}
				}
			}
		} catch (Exception ex) {
			// Any failure is only printed, and decodingVal stays "".
			ex.printStackTrace();
		}
		
		return decodingVal;
	}

}
