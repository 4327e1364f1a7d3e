/*
 * Sends a system mail over SMTP: the public send opens a Transport through connect, retrying once
 * after a pause on general messaging errors but not on authentication failure, then builds the
 * message with makeMimeMessage and delivers it through the private send overload. makeMimeMessage
 * returns a two-element array holding the message and its multipart body, which the caller must
 * set as the message content before sending. connect builds JavaMail session properties from the
 * configured timeout and the account's server settings, switching to the smtps protocol for SSL.
 * The Transport is closed in the finally block whatever the outcome.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailSystemSmtpVO;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

/**
 * <PRE>
 * 시스템메일 발송
 * </PRE>
 */
public class MailSystemSmtpService {

  private static final Logger log = Logger.getLogger(MailSystemSmtpService.class);

  /**
   * smtpVO must not be null, because the finally block logs its server even when connecting
   * failed; locale is only used to look up the authentication failure message.
   */
  public static void send(MailSystemSmtpVO sendVO, MailPop3VO smtpVO, String locale) throws Exception {
    Transport smtpTP = null;
    try {
      // At most two connect attempts: if both throw MessagingException, the loop runs attempt 1,
      // waits 5 s, runs attempt 2, waits 5 s again, then exits with smtpTP still null.
      int tryCnt = 0;
      String errMsg = "";
      /* SMTP Connect */
      while (tryCnt < 2) {
        try {
          log.info(" SMTP Server:" + smtpVO.getSmtpServer() + " 접속시작[" + (tryCnt + 1) + "]...");
          smtpTP = connect(smtpVO);
          break;
        } catch (AuthenticationFailedException e) {
          errMsg = MessageServiceManager.getInstance().getValue("MAIL-000424", locale);
          break;
        } catch (MessagingException e) {
          errMsg = e.getLocalizedMessage();
          tryCnt++;
          try {
            // Interruption during the pause is swallowed and the loop simply continues.
            Thread.sleep(5000);
          } catch (InterruptedException e1) {
          }
        }
      }

      // A null transport here means authentication failed or both attempts failed; errMsg holds
      // the reason from the last failure.
      if (smtpTP == null) {
        throw new BusinessException("SMTP Server Connect Fail Exception - " + errMsg);
      }
      log.info(" SMTP Server:" + smtpVO.getSmtpServer() + " 접속성공!");

      /** 원본 메시지(eml) 생성 */
      long start = System.currentTimeMillis();
      Object[] obj = makeMimeMessage(sendVO);
      // obj[0] is the MimeMessage and obj[1] is either the plain alternative part or the mixed
      // part with attachments.
      MimeMessage message = (MimeMessage) obj[0];
      message.setContent((Multipart) obj[1]);
      log.info("----원본 메시지 EML로 생성시간 :" + (System.currentTimeMillis() - start) + " ms...");
      try {
        // Passing an empty address string makes the overload deliver to every recipient already
        // set on the message.
        send(smtpTP, message, "");
      } catch (SendFailedException e) {
        // The cause's text is preferred when present, because it usually names the underlying SMTP
        // or I/O error.
        errMsg = (e.getCause() == null) ? e.toString() : e.getCause().toString();
        log.error("SendFailedException:" + errMsg);
      } catch (Exception e) {
        errMsg = (e.getCause() == null) ? e.toString() : e.getCause().toString();
        log.error("Exception:" + errMsg);
      }
    } catch (Exception e) {
      log.error("MailSmtpService send error:" + e.toString());
      // The exception is logged and rethrown unchanged, so callers still receive the
      // BusinessException raised when connecting fails.
      throw e;
    } finally {
      log.info(" SMTP Server:" + smtpVO.getSmtpServer() + " 접속종료!");
      if (smtpTP != null) {
        smtpTP.close();
      }
    }
  }

  /**
   * mimemessage 생성
   * 
   * @param sendVO
   * @return
   * @throws BusinessException
   */
  @SuppressWarnings("unchecked")
  private static Object[] makeMimeMessage(MailSystemSmtpVO sendVO) throws BusinessException {
    try {
      Properties props = new Properties();
      // Relaxed parsing lets header addresses that are not strictly RFC 822 compliant be accepted.
      props.put("mail.mime.address.strict", "false");
      Session session = Session.getInstance(props, null);
      MimeMessage msg = new MimeMessage(session);

      msg.setFrom(new InternetAddress(sendVO.getSenderEmail(), sendVO.getSenderName(), sendVO.getEncoding()));

      List<String> rcvList = sendVO.getRcvList();
      List<InternetAddress> toAddress = new ArrayList<InternetAddress>();
      if (rcvList != null) {
        for (String rcvEmail : rcvList) {
          // A malformed recipient throws here and is wrapped in a BusinessException below; a null
          // list leaves the message with an empty TO array.
          toAddress.add(new InternetAddress(rcvEmail));
        }
      }
      msg.setRecipients(Message.RecipientType.TO, toAddress.toArray(new InternetAddress[toAddress.size()]));
      msg.setSubject(sendVO.getTitle(), sendVO.getEncoding());
      msg.setSentDate(new Date());
      /* 본문 처리. */
      String content = sendVO.getContent();
      String in_find_Context = ConstantsManager.getContextPath() + "/DownController.do?";
      String baseHref = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain();
      content = StringUtils.replace(content, in_find_Context, baseHref + ConstantsManager.getContextPath() + "/DownController.do?");
      // Links without the ".do" suffix are rewritten the same way, and they also gain the ".do"
      // form.
      in_find_Context = ConstantsManager.getContextPath() + "/DownController?";
      content = StringUtils.replace(content, in_find_Context, baseHref + ConstantsManager.getContextPath() + "/DownController.do?");

      /* 첨부 파일 */
      List fileList = sendVO.getFileAttachList();
      boolean isFileAttach = false;
      MimeMultipart mixed = null;
      // The HTML body is always wrapped as the first part of a mixed multipart, but that mixed
      // part is returned only if at least one file was attached.
      MimeMultipart alter = new MimeMultipart("alternative");
      MimeBodyPart alterWrap = new MimeBodyPart();
      alterWrap.setContent(content, "text/html; charset=\"" + sendVO.getEncoding() + "\"");
      alterWrap.setHeader("Content-Transfer-Encoding", "base64");
      alter.addBodyPart(alterWrap);

      mixed = new MimeMultipart("mixed");
      MimeBodyPart mixedWrap = new MimeBodyPart();
      mixedWrap.setContent(alter);
      mixed.addBodyPart(mixedWrap);

      for (int i = 0; fileList != null && i < fileList.size(); i++) {
        FileMetaVO fileVO = (FileMetaVO) fileList.get(i);
        MimeBodyPart att = new MimeBodyPart();

        /* 첨부파일 추가 */
        String filePath = fileVO.getAbsolutePath();
        // Attachments whose file is missing on disk are skipped without error.
        if (new File(filePath).exists()) {
          FileDataSource fds = new FileDataSource(filePath);
          // The file name is encoded as a base64 ("B") encoded word so that non-ASCII names
          // survive in the header.
          String fileName = MimeUtility.encodeWord(fileVO.getFileName(), sendVO.getEncoding(), "B");
          att.setFileName(fileName);
          att.setDataHandler(new DataHandler(fds));
          mixed.addBodyPart(att);
          isFileAttach = true;
        }
      }

      if (isFileAttach) {
        return new Object[] {msg, mixed};
      }

      return new Object[] {msg, alter};

    } catch (Exception e) {
      throw new BusinessException(e);
    }
  }


  /**
   * send를 담당한다.
   * 
   * @param Transport t
   * @param MimeMessage msg
   * @param String toAddress
   * @throws Exception
   * @see
   */
  private static void send(Transport t, MimeMessage msg, String toAddress) throws Exception {
    // The sent date is set again at delivery time, so it reflects when the message left rather
    // than when it was built.
    msg.setSentDate(new Date());
    if (!"".equals(toAddress)) {
      InternetAddress[] address = InternetAddress.parse(toAddress);
      t.sendMessage(msg, address);
    } else {
      t.sendMessage(msg, msg.getAllRecipients());
    }
  }

  /**
   * SMTP서버 연결한다.
   * 
   * @param smtpVO
   * @return
   * @exception MessagingException
   * @see
   */
  private static Transport connect(MailPop3VO smtpVO) throws MessagingException {
    try {
      /* 소켓 타임아웃(초)을 구한다. */
      String socketTimeout = ConfigServiceManager.getInstance().getValue("xclick-system", "//smtp/sockect.timeout");
      // A missing or non-numeric config value falls back to 30 seconds; the value is later
      // multiplied by 1000, so "30" becomes "30000" ms.
      if (NumberUtils.isNaN(socketTimeout)) {
        socketTimeout = "30"; // 기본 30초
      }
      Properties props = new Properties();
      props.put("mail.transport.protocol", "smtp");
      props.put("mail.smtp.host", smtpVO.getSmtpServer());
      props.put("mail.smtp.port", smtpVO.getSmtpPort());
      // With sendpartial the message still goes to the valid recipients when some addresses are
      // rejected.
      props.put("mail.smtp.sendpartial", "true"); // 일부만 보내도 true
      props.put("mail.smtp.connectiontimeout", String.valueOf(Integer.parseInt(socketTimeout) * 1000));
      props.put("mail.smtp.timeout", String.valueOf(Integer.parseInt(socketTimeout) * 1000));
      props.put("mail.smtp.localhost", "XClickMailService");

      props.put("mail.from", smtpVO.getEmail());

      MyAuthenticator auth = null;

      if ("Y".equalsIgnoreCase(smtpVO.getSmtpScrtyYn())) {
        auth = new MyAuthenticator(smtpVO.getSmtpId(), smtpVO.getDecodeSmtpPasswd());
        props.put("mail.smtp.auth", "true");
      }

      // Both TLS and SSL enable STARTTLS; SSL additionally switches to an SSL socket and the smtps
      // protocol below.
      if ("TLS".equals(smtpVO.getSmtpCnnctType()) || "SSL".equals(smtpVO.getSmtpCnnctType())) {
        props.put("mail.smtp.starttls.enable", "true");
      }

      if ("SSL".equals(smtpVO.getSmtpCnnctType())) {
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.ssl.enable", "true");

        props.put("mail.smtps.auth", "true");
        // With protocol smtps, getTransport returns the SMTPS transport, which reads the
        // mail.smtps.* keys instead of mail.smtp.*.
        props.put("mail.transport.protocol", "smtps");
        props.put("mail.smtps.host", smtpVO.getSmtpServer());
        props.put("mail.smtps.port", smtpVO.getSmtpPort());
        props.put("mail.smtps.sendpartial", "true"); // 일부만 보내도 true
        props.put("mail.smtps.connectiontimeout", String.valueOf(Integer.parseInt(socketTimeout) * 1000));
        props.put("mail.smtps.timeout", String.valueOf(Integer.parseInt(socketTimeout) * 1000));
        props.put("mail.smtps.localhost", "XClickMailService");
      }

      Session session = Session.getInstance(props, auth);
      Transport t = session.getTransport();

      if ("Y".equalsIgnoreCase(smtpVO.getSmtpScrtyYn())) {
        // When authentication is on, credentials are passed to connect explicitly as well as
        // through the session authenticator.
        t.connect(smtpVO.getSmtpServer(), smtpVO.getSmtpPort(), smtpVO.getSmtpId(), smtpVO.getDecodeSmtpPasswd());
      } else {
        t.connect();
      }

      return t;
    } catch (MessagingException e) {
      // The exception is logged and rethrown unchanged, so the retry loop in send can tell
      // authentication failures from other errors.
      log.debug("SMTPServer[" + smtpVO.getSmtpServer() + "] 접속실패:" + e.toString());
      throw e;
    }
  }
}
