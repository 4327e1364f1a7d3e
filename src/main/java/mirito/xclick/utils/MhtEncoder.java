package mirito.xclick.utils;

import mirito.framework.mobile.ContentMime;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MhtEncoder {
	private MimeMessage contMsg = new MimeMessage(Session.getInstance(System.getProperties(), null));
	private MimeBodyPart mbp1 = new MimeBodyPart(); // originHead send( MIME BODY )
	private Multipart mp = new MimeMultipart();

	/**
	 * 
	 * <p>
	 * 
	 * Title : setMessageHeader
	 * </p>
	 * <p>
	 * Description : Message Header 설정
	 * </p>
	 * 
	 * @param headerName
	 * @param headerVale
	 * @throws MessagingException
	 */
	public void setMessageHeader(String headerName, String headerVale) throws MessagingException {
		try {
			contMsg.setHeader(headerName, headerVale);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw me;
		}

	}

	/**
	 * 
	 * <p>
	 * 
	 * Title : setBodyPartHeader
	 * </p>
	 * <p>
	 * Description : Body Part Header 설정
	 * </p>
	 * 
	 * @param headerName
	 * @param headerValue
	 * @throws MessagingException
	 */
	public void setBodyPartHeader(String headerName, String headerValue) throws MessagingException {

		try {
			mbp1.setHeader(headerName, headerValue);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw me;
		}

	}

	/**
	 * 
	 * <p>
	 * 
	 * Title : setBodyContent
	 * </p>
	 * <p>
	 * Description : HTML 본문 설정
	 * </p>
	 * 
	 * @param articleContent
	 * @throws MessagingException
	 */
	public void setBodyContent(String articleContent) throws MessagingException {
		try {
			mbp1.setContent(articleContent, "text/html; charset=\"UTF-8\"");
			mbp1.setHeader("Content-Transfer-Encoding", "base64");
			mp.addBodyPart(mbp1);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw me;
		}

	}

	/**
	 * 
	 * <p>
	 * 
	 * Title : addBodyContent
	 * </p>
	 * <p>
	 * Description : Content-ID 를 가진 첨부 파트 추가
	 * </p>
	 * 
	 * @param filePath
	 * @param fileName
	 * @param hString
	 * @param disposition
	 * @throws MessagingException
	 * @throws UnsupportedEncodingException
	 * @throws Exception
	 */
	public void addBodyContent(String filePath, String fileName, String hString, String disposition) throws MessagingException, UnsupportedEncodingException, Exception {
		try {
			MimeBodyPart att = new MimeBodyPart(); // attach part
			FileDataSource fds = new FileDataSource(URLDecoder.decode(filePath, "UTF-8"));
			String fileEncodeName = MimeUtility.encodeWord(fileName, "UTF-8", "B");
			att.setText(fileEncodeName);
			att.setFileName(fileEncodeName);
			att.setDataHandler(new DataHandler(fds));
			if (!StringUtils.isEmpty(hString)) {
				att.setHeader("Content-ID", hString);
			}
			if (!StringUtils.isEmpty(disposition)) {
				att.setDisposition(disposition);
			}
			mp.addBodyPart(att);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw me;
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
			throw ue;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * 
	 * <p>
	 * 
	 * Title : addBodyContent
	 * </p>
	 * <p>
	 * Description : Content-Location 을 가진 첨부 파트 추가
	 * </p>
	 * 
	 * @param contentLocation
	 * @param filePath
	 * @param fileName
	 * @throws MessagingException
	 * @throws UnsupportedEncodingException
	 * @throws Exception
	 */
	public void addBodyContent(String contentLocation, String filePath, String fileName) throws MessagingException, UnsupportedEncodingException, Exception {
		try {
			String contentType = "application/smnet";
			MimeBodyPart att = new MimeBodyPart(); // attach part
			FileDataSource fds = new FileDataSource(URLDecoder.decode(filePath, "UTF-8"));
			if (!StringUtils.isEmpty(fileName)) {
				String fileEncodeName = MimeUtility.encodeWord(fileName, "UTF-8", "B");
				att.setText(fileEncodeName);
				att.setFileName(fileEncodeName);
				String fileExt = FileUtils.getExtension(fileName);
				contentType = ContentMime.getMime(fileExt);
			}
			att.setDataHandler(new DataHandler(fds));
			att.setHeader("Content-Type", contentType);
			att.setHeader("Content-Location", contentLocation);

			mp.addBodyPart(att);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw me;
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
			throw ue;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * <p>
	 * Title :getMimeMessage
	 * </p>
	 * <p>
	 * Description : create MimeMessage
	 * </p>
	 * 
	 * @return
	 * @throws MessagingException
	 * @throws Exception
	 */
	public MimeMessage getMimeMessage() throws MessagingException, Exception {
		try {
			String contentType = mp.getContentType();
			// keep only the part after the first ';' (the boundary parameter)
			contentType = contentType.substring(contentType.indexOf(";") + 1);
			contMsg.setContent(mp, "multipart/related;" + contentType);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw me;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return contMsg;
	}// end of getMimeMessage()
}// end of class....
