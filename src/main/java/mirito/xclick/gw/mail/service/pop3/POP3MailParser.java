/*
 * Turns a POP3-fetched MimeMessage into an inbound MailVO. parse drives the whole flow. It runs
 * the MailUtils charset conversions, then fills the subject, sender, reply address, dates and
 * TO/CC/BCC recipients through static helpers, several of which ask getMessageCharset for a
 * fallback charset. The body goes to POP3MailContentParser.dumpPart with a MailParserVO that
 * carries the mail ID, charsets and locale and collects the attachment lists, and the result
 * passes through HTMLCleaner. makeRcvList runs last because it flattens the three recipient lists
 * already stored on the MailVO. Header-derived strings are capped by UTF-8 byte length through
 * cutUtf8.
 */
package mirito.xclick.gw.mail.service.pop3;

import mirito.framework.config.ConfigServiceManager;
import mirito.xclick.gw.mail.utils.HTMLCleaner;
import mirito.xclick.gw.mail.utils.MailAddressList;
import mirito.xclick.gw.mail.utils.MailCharset;
import mirito.xclick.gw.mail.utils.MailUtils;
import mirito.xclick.gw.mail.vo.MailParserVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * All members are static; the public constructor holds no state, so callers use the class methods
 * directly.
 */
public class POP3MailParser {

	private static final Logger log = Logger.getLogger(POP3MailParser.class);
	
	public POP3MailParser() {

	}

	/**
	 * Builds a complete inbound MailVO from one message, or returns null when any step throws;
	 * callers must handle that null.
	 */
	public static MailVO parse(MimeMessage message, String uId, MailPop3VO pop3VO) {
		long begin = System.currentTimeMillis();
		MailVO mailVO = new MailVO("");
		MailParserVO parserVO = new MailParserVO();
		try {
			// These conversions run before any header or body is read, so every helper below sees
			// the message after them.
			MailUtils.cvtGB2312(message);
			MailUtils.cvtBIG5(message);

			mailVO.setPOP3Mail(true);
			mailVO.setPop3Email(pop3VO.getEmail());
			mailVO.setBoxId(pop3VO.getMailBoxId());
			mailVO.setEmailUID(uId);
			
			mailVO.setTitle(getSubject(message));
			mailVO.setSender(getFrom(message));
			mailVO.setReplyTo(getReplyTo(message));
			mailVO.setSendDate(getSendDate(message));
			mailVO.setRcvDate(getRcvDate(message));
			// mailVO is passed in because getRcvList's last fallback reads getPop3Email, which is
			// set above; moving these calls before setPop3Email would break that fallback.
			mailVO.setToRcvList(getRcvList(message, Message.RecipientType.TO, mailVO));
			mailVO.setCcRcvList(getRcvList(message, Message.RecipientType.CC, mailVO));
			mailVO.setBccRcvList(getRcvList(message, Message.RecipientType.BCC, mailVO));
			mailVO.setInOutType("IN");
			mailVO.setMakeDate(DateUtils.getCurTimestamp());

			// The parser VO reuses the MailVO's ID, so attachments collected during body parsing
			// carry the same mail ID as the mail itself.
			parserVO.setMailId(mailVO.getMailId());		// 메일 ID는 동일하게..
			parserVO.setTitle(mailVO.getTitle());
			parserVO.setMessageCharset(getMessageCharset(message));
			parserVO.setTnefCharset(getTnefContentCharset(message));
			parserVO.setLocale(pop3VO.getLocale());
			// dumpPart fills the file, image and TNEF lists on parserVO as a side effect, so the
			// reads below must come after this call.
			mailVO.setContent(disableScript(POP3MailContentParser.dumpPart(message, parserVO)));
			mailVO.setLocale(pop3VO.getLocale());
			mailVO.setFileAttachList(parserVO.getFileList());
			mailVO.setImgAttachList(parserVO.getImgAttachList());
			mailVO.setFileAttachYn((parserVO.isAttachFile() == true) ? "Y" : "N");
			// Only the "Y" case is set here; with no inline images, ImgAttachYn keeps whatever
			// MailVO holds by default.
			if (parserVO.getImgAttachList() != null && parserVO.getImgAttachList().size() > 0)
				mailVO.setImgAttachYn("Y");

			mailVO.setRegUserId(pop3VO.getUserId());
			mailVO.setChgUserId(pop3VO.getUserId());
			mailVO.setTnefAttachList(parserVO.getTnefFileList());
			mailVO.setImptYn("N");

			// If any of the three recipient lists is null, its size() call throws here and parse
			// returns null through the catch below.
			makeRcvList(mailVO);
			return mailVO;
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		}
		return null;
	}

	/**
	 * 제목정보를 추출한다.
	 * 
	 * @param message MimeMessage 객체
	 * @return 메일 제목문자열, 값이 없을 경우 no title리턴
	 * @throws UnsupportedEncodingException
	 */
	public static String getSubject(MimeMessage message)
			throws UnsupportedEncodingException {
		
		// Always returns a non-empty string, at most 1000 UTF-8 bytes long, with "no title" when
		// nothing usable is found.
		String subject = null;
		String subjectHeader = null;
		String charset = "8859_1";
		
		try {
			// getHeader with a delimiter joins all Subject values with "" between them and returns
			// null only when the header is absent.
			subjectHeader = message.getHeader("Subject", "");
		} catch (MessagingException e) {
			subjectHeader = null;
		}
		
		if (subjectHeader != null) {
			try {
				String contentTypeCharset = getMessageCharset(message);
				
				charset = MailCharset.getCharSet(subjectHeader);
				subject = MailUtils.decode(subjectHeader, charset).trim();
				if (!StringUtils.isEmpty(contentTypeCharset)){
					// When the subject's encoded form yields "8859_1", the raw header bytes are
					// reread as ISO-8859-1 and decoded with the Content-Type charset, which
					// recovers unencoded 8-bit subjects; this replaces the decode result above.
					if("8859_1".equals(charset)) {
						subject = new String(subjectHeader.getBytes("8859_1") ,contentTypeCharset );
					}
				}
				
				
			} catch (Exception _ex) {
				log.error(new StringBuilder("subject Error:")
						.append(_ex.getMessage()).toString());
				subject = null;
			}
		}
		
		if (subject != null && !subject.equals("")) {
			subject = MailUtils.cvtISO2022KR(subject);
		}
 
		// Only CRLF pairs are removed; a lone LF or CR stays in the subject.
		if (subject != null)	// 개행문자 삭제
			subject = StringUtils.replace(subject, "\r\n", "");
 
		log.debug(new StringBuilder(" getSubject- charset:").append(charset)
				.append(", subject:").append(subject).toString());
	
		if (subject == null) {
			subject = "";
		}
		
		// 제목 길이 제한 (byte 기준)
		byte[] fromByte = subject.getBytes("UTF-8");
		// The limit is 1000 UTF-8 bytes, not 1000 characters. For example, 400 Hangul characters
		// take 3 bytes each, so 1200 bytes are cut to at most 1000, ending on a whole character.
		int len = subject.getBytes("UTF-8").length;
		if (len > 1000) {
			subject = cutUtf8(fromByte, 1000);
		}
		
		// The empty check comes after the cut, so a subject that was blank or failed to decode
		// becomes "no title" here.
		return StringUtils.isEmpty(subject) ? "no title" : subject;		
	}

	/**
	 * 발신자정보를 추출한다.
	 * 
	 * @param message	MimeMessage 객체
	 * @return 발신자의 이름과 이메일주소가 문자열로 리턴된다. 예)홍길동 <sender@mail.example>
	 * @throws UnsupportedEncodingException
	 */
	public static String getFrom(MimeMessage message)
			throws UnsupportedEncodingException {

		// Prefers the first parsed From address in its formatted name-and-address form; it falls
		// back to the decoded raw From header when parsing gives nothing or throws
		// AddressException.
		String from = null;
		String charset = null;

		try {
			try {
				String contentTypeCharset = getMessageCharset(message);
				MailAddressList addrList = MailUtils.getAddressList(message
						.getFrom(), contentTypeCharset);

				from = ((addrList.getCount() > 0) ? addrList.getEmailAddress(0)
						.toString() : "");

			} catch (AddressException _ex) {
			}

			// The fallback also runs when the address list is empty; a missing From header gives
			// null from getHeader.
			if (from == null || from.equals("")) {
				charset = MailCharset.getCharSet(message.getHeader(
						"From", ""));
				from = MailUtils.decode(message.getHeader("From", ""),
						charset);
			}
		} catch (MessagingException _mex) {
			log.error(new StringBuilder("From Error:")
					.append(_mex.getMessage()).toString());
		} catch (IOException e) {
			log.error(new StringBuilder("From Error:").append(e.getMessage())
					.toString());
		}
		
		if (from == null) {
			from = "";
		}
		
		// 길이 제한 (byte 기준)
		byte[] fromByte = from.getBytes("UTF-8");
		int len = from.getBytes("UTF-8").length;
		// Capped at 200 UTF-8 bytes, on a whole-character boundary.
		if (len > 200) {
			from = cutUtf8(fromByte, 200);
		}		

		// Quotes are stripped after the cut, so the final string can be shorter than 200 bytes.
		return StringUtils.replace(from, "\"", "");
	}

	/**
	 * 회신주소를 추출한다.
	 * 
	 * @param message MimeMessage 객체
	 * @return 이메일주소
	 * @throws UnsupportedEncodingException
	 */
	public static String getReplyTo(MimeMessage message)
			throws UnsupportedEncodingException {

		// Picks a reply address from the first Reply-To value, then the first From address, then
		// Return-Path, taking the next source only while the result is still null or empty.
		String returnPath = null;
		try {
			String tmpStr = "";
			
			//(1) Reply-To
			String[] Replytos = message.getHeader("Reply-To");
			// Only the first Reply-To header is considered; later ones are ignored.
			if(Replytos!=null) 
				returnPath = Replytos[0];
			// indexOf > 0 demands an "@" that is not the first character, so "@host" or a value
			// without "@" discards Reply-To entirely.
			if (returnPath != null && returnPath.indexOf("@") > 0) {
				if (returnPath.lastIndexOf("<") >= 0
						&& returnPath.lastIndexOf(">") >= 0) {
					returnPath = returnPath.substring(returnPath
							.lastIndexOf("<") + 1, returnPath.lastIndexOf(">"));
				}
			} else {
				returnPath = null;
			}
			
			//(2) From
			if (returnPath == null || returnPath.equals("")) {
				try {
					String contentTypeCharset = getMessageCharset(message);
					MailAddressList addrList = MailUtils.getAddressList(message
							.getFrom(), contentTypeCharset);
					// Here only the bare address is taken, not the display name that getFrom
					// keeps.
					tmpStr = ((addrList.getCount() > 0) ? addrList.getEmailAddress(0).getEmailAddress() : "");
				} catch (AddressException _ex) {
				}
				if(tmpStr!=null && tmpStr.indexOf("@")>0){
					returnPath = tmpStr;
				}
			}
			
			//(3) Return-Path 헤더 파싱
			if (returnPath == null || returnPath.equals("")) {
				tmpStr = message.getHeader("Return-Path", "");
				if (tmpStr != null && tmpStr.indexOf("@") > 0) {
					if (tmpStr.lastIndexOf("<") >= 0
							&& tmpStr.lastIndexOf(">") >= 0) {
						// Return-Path is reduced to the bracketed address when brackets exist,
						// otherwise trimmed as is.
						returnPath = tmpStr.substring(tmpStr.lastIndexOf("<") + 1,
								tmpStr.lastIndexOf(">"));
					} else {
						returnPath = tmpStr.trim();
					}
				}
			}
		} catch (AddressException ae) {
			log.error(new StringBuilder("getReturnPath Error:").append(
					ae.getMessage()).toString());
			returnPath = null;
		} catch (IOException e) {
			log.error(new StringBuilder("getReturnPath Error:").append(
					e.getMessage()).toString());
			returnPath = null;
		} catch (MessagingException e) {
			log.error(new StringBuilder("getReturnPath Error:").append(
					e.getMessage()).toString());
			returnPath = null;
		}
		if (returnPath == null) {
			returnPath = "";
		}
		
		// 길이 제한 (byte 기준)
		byte[] fromByte = returnPath.getBytes("UTF-8");
		int len = returnPath.getBytes("UTF-8").length;
		// Same 200-byte UTF-8 cap as the sender.
		if (len > 200) {
			returnPath = cutUtf8(fromByte, 200);
		}		
		
		return returnPath;
	}	

	/**
	 * 발신일시
	 * @param message
	 * @return
	 */
	public static Timestamp getSendDate(MimeMessage message) {

		Date sendDate = null;
		try {
			
			// 원본의 전송시간
			sendDate = message.getSentDate();
	
		} catch (MessagingException e) {
			log.error(new StringBuilder("getSendDate Error:").append(
					e.getMessage()).toString());
		}

		// A missing or unreadable Date header falls back to the current time, so the result is
		// never null.
		if (sendDate == null) {
			sendDate = new Date();
		}	
		return new Timestamp(sendDate.getTime());		
	}

	/**
	 * 수신일시
	 * @param message
	 * @return
	 */
	private static Timestamp getRcvDate(MimeMessage message) {

		Date rcvDate = null;
		try {
			
			// 메일서버에 수신된 시간
			rcvDate = message.getReceivedDate();
			
			// Received 헤더를 찾으려 시도해볼것
			if (rcvDate == null) {
				// Only the first Received header is used; getHeader returns them in stored order.
				String[] rcvd = message.getHeader("Received");
				if (rcvd != null && rcvd.length > 0) {
					// The header is split on ';' and the second token is parsed as a date, e.g.
					// "from a by b; Tue, 1 Jan" gives " Tue, 1 Jan"; text after a second ';' is
					// ignored.
					StringTokenizer st = new StringTokenizer(rcvd[0], ";");
					// With fewer than two tokens no date is parsed and rcvDate stays null, ending
					// as the current time below.
					if (st.countTokens() >= 2) {
						String recvStr = st.nextToken();
						String date = st.nextToken();
						rcvDate = new POP3DateParser().parse(date);
					}
				} else {
					// Used only when there is no Received header at all.
					String date = message.getHeader("Date", "");
					rcvDate = new POP3DateParser().parse(date);
				}
			}
		} catch (MessagingException e) {
			log.error(new StringBuilder("getRcvDate Error:").append(
					e.getMessage()).toString());
		}

		// Like getSendDate, the result is never null.
		if (rcvDate == null) {
			rcvDate = new Date();
		}

		return new Timestamp(rcvDate.getTime());
	}

	/**
	 * 수신자정보를 추출한다.
	 * @param message
	 * @param rcvType
	 * @param mailVO
	 * @return
	 */
	private static List<MailRcvInfoVO> getRcvList(MimeMessage message, Message.RecipientType rcvType, MailVO mailVO) {

		// First attempt: the recipients as parsed by JavaMail, decoded with the message charset.
		try {
			String contentTypeCharset = getMessageCharset(message);

			MailAddressList mailAddressList = MailUtils.getAddressList(message
					.getRecipients(rcvType), contentTypeCharset);

			return mailAddressList.getMailRcvVO(mailVO, rcvType);
			
		} catch (Exception e) {
			log.info(new StringBuilder("getRcvList Error:").append(e.getMessage()).append(" retry parsing...").toString());
		}

		/** RETRY TRIAL **/
		try {
			// Second attempt: the raw header named by rcvType.toString() ("To", "Cc" or "Bcc"),
			// with ';' turned into ',' so it splits as an address list.
			String address = StringUtils.replace(message.getHeader(rcvType.toString(), ""), ";", ",");
			address = StringUtils.replace(address, "'", ""); // 작은따옴표 ' 제거

			// The false flag selects non-strict parsing, which accepts looser address syntax than
			// the first attempt did.
			MailAddressList mailAddressList = MailUtils.getAddressList(InternetAddress.parse(address, false));

			return mailAddressList.getMailRcvVO(mailVO, rcvType);

		} catch (Exception e) {
		}
		
		// Last resort: the POP3 account's own address stands in as the recipient for this type, so
		// even CC and BCC get that single entry when their headers cannot be parsed.
		try{
			MailAddressList mailAddressList = MailUtils.getAddressList(InternetAddress.parse(mailVO.getPop3Email(), false));
			return mailAddressList.getMailRcvVO(mailVO, rcvType);
		} catch(Exception ae){
			log.error(new StringBuilder("getRcvList Error2:").append(ae.getMessage()).toString());
		}
		return null;
	}
	
	/**
	 * 원본 메시지를 얻는다.
	 *
	 * @return
	 * @throws IOException
	 * @throws MessagingException
	 */
	public static String getOriginalContent(MimeMessage message)
			throws IOException, MessagingException {
		// Returns the whole message as text; it never throws from its fallback branch and instead
		// returns an "EML FILE Error" string.
		String result = null;
		ByteArrayOutputStream baos = null;
		InputStream bis;
		OutputStream bos;
		ByteArrayOutputStream bodyOs;

		try {
			baos = new ByteArrayOutputStream();
			message.writeTo(baos);
			// toString decodes the bytes with the platform default charset.
			result = baos.toString();

			return result;
		} catch(Exception me) {
			bis = null;
			bos = null;
			bodyOs = null;
			try {
				StringBuffer buf = new StringBuffer();
	            // Rebuilds the header block with each line ended by CRLF, because the fallback
	            // cannot use writeTo.
	            for (Enumeration e = message.getAllHeaderLines(); e.hasMoreElements(); buf.append(e.nextElement()).append("\r\n"))
	            ;
				bis = message.getRawInputStream();
				bos = bodyOs = new ByteArrayOutputStream();
				byte[] block = new byte[1024];
				int read = 0;
				while ((read = bis.read(block)) > -1) {
					bos.write(block, 0, read);
				}
			    bos.flush();
			    // The extra CRLF restores the blank line that separates headers from body.
			    return buf.toString()+"\r\n"+bodyOs.toString();
	        } catch (Exception e) {
	            return "EML FILE Error :"+e.toString();
	        } finally {
	            if(bis != null) bis.close();
	            if(bos != null) bos.close();
	            if(bodyOs != null) bodyOs.close();
	        }
		} finally {
			if (baos != null) {
				baos.close();
			}
		}
	}

	/**
	 * 메시지의 헤더정보를 추출한다.
	 *
	 * @return
	 * @throws IOException
	 * @throws MessagingException
	 */
	private static String getMessageHeader(MimeMessage message)
			throws IOException, MessagingException {

		// Header lines are concatenated with no separators between them.
		StringBuffer buf = new StringBuffer();

		Enumeration em = message.getAllHeaderLines();

		for (; em.hasMoreElements();) {
			buf.append((String) em.nextElement());
		}
		return buf.toString();
	}

	/**
	 * 메시지의 charset 판별
	 *
	 * @return charset
	 * @throws IOException
	 * @throws MessagingException
	 */
	private static String getMessageCharset(MimeMessage message) throws IOException, MessagingException {
		// Tries each Content-Type value, then the Subject and From encodings, then the first text
		// part of a multipart body, then the configured default; the first non-empty result wins.
		String[] contentTypes = message.getHeader("Content-Type");
		String charset = "";

		if (contentTypes != null) {
			for (int i = 0; i < contentTypes.length; i++) {
				String contentType = contentTypes[i];
				charset = MailCharset.getContentCharset(contentType);
				if (!StringUtils.isEmpty(charset)) {
					break;
				}
			}
		}
		if (StringUtils.isEmpty(charset)) {
			String subjectHeader = message.getHeader("Subject", "");

			charset = MailCharset.getCharSet(subjectHeader, "");
		}

		if (StringUtils.isEmpty(charset)) {
			String fromHeader = message.getHeader("From", "");
			charset = MailCharset.getCharSet(fromHeader, "");
		}

		// getContent reads the body, so this step costs a full parse and is reached only when the
		// headers give no charset.
		if (StringUtils.isEmpty(charset)
				&& message.getContent() instanceof Multipart) {
			charset = getMultipartCharset((Multipart) message.getContent());
		}

		if (StringUtils.isEmpty(charset)) {
			// The configured default is the final fallback; an empty or absent setting leaves the
			// charset empty.
			charset = ConfigServiceManager
					.getInstance()
					.getValue("xclick-system", "//mail/pop3/default-message-charset");
		}

		return charset;
	}
	
	/**
	 * 첨부된 TNEF문서의 Contents Charset
	 * @param message
	 * @return
	 * @throws IOException
	 * @throws MessagingException
	 */
	private static String getTnefContentCharset(MimeMessage message) throws IOException, MessagingException {
		// The result is the display name of the JVM default charset, localized to the first
		// Content-Language value when present; no charset is read from the message itself.
		String[] contentLang = message.getHeader("Content-Language");
		String charset = "UTF-8";
		if(contentLang!=null && contentLang.length>0){
			// The Content-Language value is used as the locale's language with an empty country.
			Locale loc = new Locale( contentLang[0], "" );
			charset = java.nio.charset.Charset.defaultCharset().displayName( loc );
		} else {
			charset = java.nio.charset.Charset.defaultCharset().displayName();
		}
		return charset;
	}


	/**
	 * 수신자 리스트를 생성한다.
	 * MailVO의 RCV정보는 TO, CC, BCC가 구분되어 있다.
	 * mail_rcv_list는 받는사람, 참조, 숨은참조를 구분하지 않고 수신자의 정보만 저장한다.
	 * @param mailVO
	 */
	private static void makeRcvList(MailVO mailVO) {
		// Flattens TO, CC and BCC into one list in that order, keeping each entry's own type and
		// ID type.
		List<MailRcvListVO> rcvList = new ArrayList<MailRcvListVO>();
		MailRcvListVO rcvListVO = null;
		MailRcvInfoVO rcvInfoVO = null;
		
		for (int i=0; i<mailVO.getToRcvList().size(); i++){
			rcvInfoVO = mailVO.getToRcvList().get(i);
			rcvListVO = new MailRcvListVO();
			rcvListVO.setMailId(mailVO.getMailId());
			rcvListVO.setRcvType(rcvInfoVO.getRcvType());
			rcvListVO.setRcvIdType(rcvInfoVO.getRcvIdType());
			// An empty recipient ID becomes "unknown" for the user ID, while the email field keeps
			// the empty ID.
			rcvListVO.setRcvUserId(StringUtils.isEmpty(rcvInfoVO.getRcvId()) ? "unknown" : rcvInfoVO.getRcvId());
			rcvListVO.setRcvEmail(rcvInfoVO.getRcvId());
			rcvListVO.setRcvInfo(rcvInfoVO.getRcvName(), rcvInfoVO.getRcvId());
			// Only when both name and ID are empty is the display info replaced by "unknown".
			if(StringUtils.isEmpty(rcvInfoVO.getRcvName()) && StringUtils.isEmpty(rcvInfoVO.getRcvId())){
				rcvListVO.setRcvInfo("unknown");
			}
			rcvList.add(rcvListVO);
		}
		for (int i=0; i<mailVO.getCcRcvList().size(); i++){
			rcvInfoVO = mailVO.getCcRcvList().get(i);
			rcvListVO = new MailRcvListVO();
			rcvListVO.setMailId(mailVO.getMailId());
			rcvListVO.setRcvType(rcvInfoVO.getRcvType());
			rcvListVO.setRcvIdType(rcvInfoVO.getRcvIdType());
			rcvListVO.setRcvUserId(StringUtils.isEmpty(rcvInfoVO.getRcvId()) ? "unknown" : rcvInfoVO.getRcvId());
			rcvListVO.setRcvEmail(rcvInfoVO.getRcvId());
			rcvListVO.setRcvInfo(rcvInfoVO.getRcvName(), rcvInfoVO.getRcvId());
			if(StringUtils.isEmpty(rcvInfoVO.getRcvName()) && StringUtils.isEmpty(rcvInfoVO.getRcvId())){
				rcvListVO.setRcvInfo("unknown");
			}
			rcvList.add(rcvListVO);
		}
		for (int i=0; i<mailVO.getBccRcvList().size(); i++){
			rcvInfoVO = mailVO.getBccRcvList().get(i);
			rcvListVO = new MailRcvListVO();
			rcvListVO.setMailId(mailVO.getMailId());
			rcvListVO.setRcvType(rcvInfoVO.getRcvType());
			rcvListVO.setRcvIdType(rcvInfoVO.getRcvIdType());
			rcvListVO.setRcvUserId(StringUtils.isEmpty(rcvInfoVO.getRcvId()) ? "unknown" : rcvInfoVO.getRcvId());
			rcvListVO.setRcvEmail(rcvInfoVO.getRcvId());
			rcvListVO.setRcvInfo(rcvInfoVO.getRcvName(), rcvInfoVO.getRcvId());
			if(StringUtils.isEmpty(rcvInfoVO.getRcvName()) && StringUtils.isEmpty(rcvInfoVO.getRcvId())){
				rcvListVO.setRcvInfo("unknown");
			}
			rcvList.add(rcvListVO);
		}

		mailVO.setRcvList(rcvList);
		
		// The first-recipient summary and the count are filled only for the "OUTBOX" box; other
		// boxes leave these MailVO fields untouched.
		if("OUTBOX".equals(mailVO.getBoxId())){
			// 첫 번째 수신자 정보와 수신자 수를 MailVO에 설정
			if(mailVO.getRcvList()!=null && mailVO.getRcvList().size()>0){
				rcvListVO = mailVO.getRcvList().get(0);
				mailVO.setRcvListInfo(rcvListVO.getRcvInfo());
				mailVO.setRcvUserId(rcvListVO.getRcvUserId());
				mailVO.setRcvTotCnt(mailVO.getRcvList().size());
			}
		}
	}
	
	
	/**
	 * Decodes at most max UTF-8 bytes, ending before any character that would be split.
	 */
	private static String cutUtf8(byte[] bytes, int max) throws UnsupportedEncodingException {
		// Bytes matching 10xxxxxx are UTF-8 continuation bytes, so the cut moves left until it
		// lands on a character start. For example, with max 1000 and a 3-byte character in bytes
		// 999 to 1001, byte 1000 is a continuation byte, end becomes 999, and 999 bytes are
		// decoded.
		int end = max;
		while (end > 0 && end < bytes.length && (bytes[end] & 0xC0) == 0x80) {
			end--;
		}
		return new String(bytes, 0, end, "UTF-8");
	}

	/**
	 * 파싱된 내용에 포함된 악성스크립트 삭제<br>
	 * @param content
	 * @return
	 */
	private static String disableScript(String content){
		// All script removal is left to HTMLCleaner; this method adds nothing.
		return HTMLCleaner.clean(content);
	}
	
	/**
	 * Searches depth-first for the first part whose content type contains "text" and has a
	 * charset; non-text parts are entered only if their content is itself a Multipart.
	 */
	private static String getMultipartCharset(Multipart mp)
			throws IOException, MessagingException {
		String charset = "";
		int count = mp.getCount();

		for (int x = 0; x < count; x++) {
			Part p = mp.getBodyPart(x);
			String ct = p.getContentType();
			// The match is case-insensitive and anywhere in the type string, so "text/plain" and
			// "text/html" both count.
			if (ct.toLowerCase().indexOf("text") < 0) {
				if (p.getContent() instanceof Multipart) {
					charset = getMultipartCharset((Multipart) p.getContent());
				}
			} else {
				charset = MailCharset.getContentCharset(ct);
			}

			// Stops at the first non-empty charset, so earlier parts take precedence over later
			// ones.
			if (!StringUtils.isEmpty(charset)) {
				break;
			}
		}
		return charset;
	}	



}
