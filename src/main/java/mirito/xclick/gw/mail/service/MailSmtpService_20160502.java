/*
 * Builds outgoing mail as JavaMail objects. makeMimeMessage fills a MimeMessage with sender, TO/CC
 * recipients, subject and date, rewrites image links in the HTML so they point at inline parts by
 * Content-ID, and builds a mixed multipart: an HTML part plus inline images inside a related
 * multipart, then ordinary attachments. It returns the message and that multipart separately,
 * without joining them. getNewMessage reads a message whose content has that same layout and
 * builds a copy that has a 1x1 receipt image appended to the HTML. The copy is addressed either to
 * one recipient or to all of the original's TO/CC/BCC. Both methods build URLs from the same
 * ConstantsManager protocol, domain, port and context path.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.service.FileService;
import mirito.xclick.file.service.VolumeServiceManager;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.mail.vo.MailFileMetaVO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

// 메일 발송을 위한 SMTP처리 부분 정의
public class MailSmtpService_20160502 {

	private static final Logger log = Logger.getLogger(MailSmtpService_20160502.class);	

	// -----------------------------------------------------------------
	// makeMimeMessage
	// -----------------------------------------------------------------	
	public static Object[] makeMimeMessage(MailVO sendVO) throws BusinessException {
		// Returns a two-element array: index 0 holds the MimeMessage with headers only, and index
		// 1 holds the mixed multipart body. The body is not set on the message here, so the caller
		// must attach it. Any exception, including a bad address or encoding, is wrapped in
		// BusinessException.
		try {		
			// 메일 전송을 위해서 MimeMessage 생성 
			Properties props = new Properties();	
			// 주소 헤더의 엄격한 검사를 끈다
			props.put("mail.mime.address.strict", "false");		
			// This session is only used to build the MIME structure; nothing in this method
			// connects to a server or sends.
			Session session = Session.getInstance(props, null);
			MimeMessage msg = new MimeMessage(session);
	
			//===========================================================
			// 보내는 사람 정보 입력 
			//===========================================================		
			msg.setFrom(new InternetAddress(sendVO.getReplyTo(), sendVO.getSenderName(), sendVO.getEncoding()));		
			
			// eml-header-parse :true(rcvEmail 사용), false(rcvUserEmail 또는 rcvId 사용)
			String emlHeaderParse = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/eml-header-parse"), "false");
			
			
			//===========================================================
			// 받는 사람 정보 입력 - TO , CC          
			//===========================================================			
			if (!Boolean.valueOf(emlHeaderParse)) {
				
				// When the config flag is false or missing, recipients come from the TO/CC lists
				// and each address uses rcvUserEmail, falling back to rcvId when that is empty.
				List<MailRcvInfoVO> rcvToVO = sendVO.getToRcvList();
				List<InternetAddress> address = new ArrayList<InternetAddress>();
				for (int i=0; rcvToVO != null && i < rcvToVO.size(); i++) {
					MailRcvInfoVO rcvVO = rcvToVO.get(i);
					String rcvId = StringUtils.isEmpty(rcvVO.getRcvUserEmail()) ? rcvVO.getRcvId() : rcvVO.getRcvUserEmail();
					address.add(new InternetAddress(rcvId, rcvVO.getRcvName(), sendVO.getEncoding()));		
				} // for
					
				InternetAddress[] toAddresss = address.toArray(new InternetAddress[address.size()]);
				msg.setRecipients(Message.RecipientType.TO, toAddresss);
						
				if ( sendVO.getCcRcvList() != null && sendVO.getCcRcvList().size() > 0) { // CC가 있는 경우
					List<MailRcvInfoVO> rcvCcVO = sendVO.getCcRcvList();		
					
					// The list was already copied into the TO array, so clearing it lets CC reuse
					// it without repeating TO addresses.
					address.clear(); // cc에 대해서는 다시 사용 하기 위해서 
					for (int i=0; rcvCcVO != null && i < rcvCcVO.size(); i++) {
						MailRcvInfoVO rcvVO = rcvCcVO.get(i);
						
						String rcvId = StringUtils.isEmpty(rcvVO.getRcvUserEmail()) ? rcvVO.getRcvId() :  rcvVO.getRcvUserEmail();			 			
						address.add(new InternetAddress(rcvId, rcvVO.getRcvName(), sendVO.getEncoding()));		
					} // for
										
					InternetAddress[] ccAddresss = address.toArray(new InternetAddress[address.size()]);
					msg.setRecipients(Message.RecipientType.CC, ccAddresss);
				}
				
			} else {
				// With header parsing on, one list carries the type; only the exact strings "TO"
				// and "CC" are used, and entries of any other type are left out of the headers.
				List<MailRcvListVO> rcvList = sendVO.getRcvEmailList();
				
				List<InternetAddress> toAddress = new ArrayList<InternetAddress>();
				List<InternetAddress> ccAddress = new ArrayList<InternetAddress>();
				if (rcvList != null) {
					for (MailRcvListVO rcvListVO : rcvList) {
						if ("TO".equals(rcvListVO.getRcvType())) {
							toAddress.add(new InternetAddress(rcvListVO.getRcvEmail(), rcvListVO.getRcvName(), sendVO.getEncoding()));
						} else if ("CC".equals(rcvListVO.getRcvType())) {
							ccAddress.add(new InternetAddress(rcvListVO.getRcvEmail(), rcvListVO.getRcvName(), sendVO.getEncoding()));
						}
					}	
				}		
			
				// TO is always set, even when the list is empty; CC is only set when at least one
				// CC entry exists.
				msg.setRecipients(Message.RecipientType.TO, toAddress.toArray(new InternetAddress[toAddress.size()]));	// 메일 받는 사람
				if (ccAddress.size() > 0) {
					msg.setRecipients(Message.RecipientType.CC, ccAddress.toArray(new InternetAddress[ccAddress.size()]));	// 메일 받는 사람-참조
				}								
			} // else	
			
			//===========================================================
			// 제목 입력 
			//===========================================================
			msg.setSubject(sendVO.getTitle(), sendVO.getEncoding());
 
			//===========================================================
			// 메일 발송일(예약일) 입력 
			//===========================================================
			if( "Y".equals(sendVO.getSendInfo().getBookYn())) {	// 예약메일일 경우
				// A booked mail carries its reservation time as the Date header. getSendInfo must
				// not be null, or the resulting exception surfaces as BusinessException.
				msg.setSentDate(sendVO.getSendInfo().getBookDate()); // 예약일 설정 
			} else {
				msg.setSentDate(sendVO.getSendDate()); // 메일 등록 일시 설정 
			}
							
			//===========================================================
			// 첨부문서중 이미지 첨부 
			//===========================================================		
			List imgList = sendVO.getImgAttachList();
			// CIDs is indexed in parallel with imgList so the attachment loop below can match each
			// image to the ID written into the HTML.
			String[] CIDs = new String[imgList != null? imgList.size() : 0];
			String content = sendVO.getContent();
			
			// 도메인 정보 설정 (이미지의 경로를 res방식으로 변경하기 위해)		
			String baseHref = ConstantsManager.getProtocol()+"://"+ConstantsManager.getDomain()+":"+ConstantsManager.getPort();
			if("80".equals(ConstantsManager.getPort())) {
				baseHref = ConstantsManager.getProtocol()+"://"+ConstantsManager.getDomain();
			}	
			for (int i=0; imgList != null && i < imgList.size(); i++) {
				MailFileMetaVO fileVO = (MailFileMetaVO)  imgList.get(i);		
				// 본문 <img> 태그의 이미지 경로를 src='cid:...' 형식으로 변경해준다
				String CID =  UUID.generateId("ML");
				CIDs[i] = CID;
 				// DownController?fileId= 형식의 이미지 URL 처리
				String in_find = baseHref+ConstantsManager.getContextPath()+"/DownController?"+"fileId"+"="+fileVO.getFileId();
				content = StringUtils.replace(content, in_find, "cid:"+CID+"@mailer.example");
				// DownController.do?fileId= 형식의 이미지 URL 처리
				in_find = baseHref+ConstantsManager.getContextPath()+"/DownController.do?"+"fileId"+"="+fileVO.getFileId();
				content = StringUtils.replace(content, in_find, "cid:"+CID+"@mailer.example");
				
				// 도메인 없이 컨텍스트 패스로 시작하는 URL 처리
				in_find = ConstantsManager.getContextPath()+"/DownController?"+"fileId"+"="+fileVO.getFileId();
				content = StringUtils.replace(content, in_find, "cid:"+CID+"@mailer.example");	
				in_find = ConstantsManager.getContextPath()+"/DownController.do?"+"fileId"+"="+fileVO.getFileId();
				content = StringUtils.replace(content, in_find, "cid:"+CID+"@mailer.example");	
				// 기존 Content-ID 참조를 새 CID로 변경
				content = StringUtils.replace(content, "cid:"+fileVO.getContentId(), "cid:"+CID+"@mailer.example");	
				String[] orgContentPaths = sendVO.getOrgContentArray();
				String orgContentPath = "";
				// The last entry that contains the file name at a position after 0 wins; a match
				// at index 0 is ignored.
				for (int k=0; orgContentPaths != null && k<orgContentPaths.length; k++) {
					if (orgContentPaths[k].indexOf(fileVO.getFileName()) > 0 ) {
						orgContentPath = orgContentPaths[k];
					} // if
				}	
				if (!orgContentPath.equals("")) {
					// 컨텍스트 패스 + 원본 경로 --> cid:...
					content = StringUtils.replace(content, ConstantsManager.getContextPath()+orgContentPath, "cid:"+CID+"@mailer.example");				
				}			
			} // for
			
			// 도메인이 없는 이미지 URL에 도메인 추가
			String in_find_Context = ConstantsManager.getContextPath()+"/DownController.do?";
			// Links that were not turned into cid references, such as downloads of ordinary files,
			// are made absolute so they work outside the application. The "?" form is normalised
			// to ".do?".
			content = StringUtils.replace(content, in_find_Context,  baseHref + in_find_Context);
			in_find_Context = ConstantsManager.getContextPath()+"/DownController?";
			content = StringUtils.replace(content, in_find_Context,  baseHref + ConstantsManager.getContextPath()+"/DownController.do?");
			
			String mobileCtxPath = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/pc-web-contextpath"); 

			// The mobile web context path is optional; when it is configured, its download links
			// get the same absolute prefix.
			if (!StringUtils.isEmpty(mobileCtxPath)) {
				in_find_Context = mobileCtxPath + "/DownController.do?";
				content = StringUtils.replace(content, in_find_Context,  baseHref + in_find_Context);
				in_find_Context = mobileCtxPath + "/DownController?";
				content = StringUtils.replace(content, in_find_Context,  baseHref + mobileCtxPath+"/DownController.do?");				
			}
				
			content = StringUtils.replace(content, baseHref+baseHref+ConstantsManager.getContextPath()+"/DownController.do?"
					, baseHref+ConstantsManager.getContextPath()+"/DownController.do?");
			
			// 도메인이 없는 이미지 - 컨텍스트 패스 resource
			in_find_Context = ConstantsManager.getContextPath()+"_resource";
			// The same prefix-then-collapse pattern applies to resource URLs under the context
			// path.
			content = StringUtils.replace(content, in_find_Context,  baseHref + in_find_Context);
			content = StringUtils.replace(content, baseHref+baseHref+ConstantsManager.getContextPath()+"_resource"
					, baseHref+ConstantsManager.getContextPath()+"_resource");
			
			// 비밀메일 문구
			StringBuffer secutxt = new StringBuffer();
			// The secure-mail banner is localised by message key and appended after the body, so
			// it appears at the bottom of the HTML.
			if( "Y".equalsIgnoreCase(sendVO.getSecurityYn() ) ) {
				secutxt.append("<table  border='0' cellspacing='0' cellpadding='0' style='BACKGROUND-COLOR: silver;COLOR:red;width:100%;'>");
				secutxt.append("<tr> ");
				secutxt.append("<td colspan='4' height='30' align='right'>");
				secutxt.append("<font size='6'>"+MessageServiceManager.getInstance().getValue("MAIL-000264", sendVO.getLocale())+"</font>");
				secutxt.append("</td>");
				secutxt.append("</tr>");
				secutxt.append("</table>");
			}

			//===========================================================
			// 원문(본문) 입력 
			//===========================================================		
			MimeMultipart mmpContent = new MimeMultipart("mixed");
			// The layout is mixed > [wrap(related > [html, inline images…]), attachments…].
			// getNewMessage reads index 0 and the related part's index 0 by position, so changing
			// this order breaks it.
			MimeBodyPart wrap = new MimeBodyPart();
			MimeMultipart cover = new MimeMultipart("related");
			MimeBodyPart html = new MimeBodyPart();
			html.setContent(content+secutxt.toString(), "text/html; charset=\""+sendVO.getEncoding()+"\""); // <br>, <b> 등의 글자가 HTML태그라인식해서 내용만 보이게 처리
			// Setting the header explicitly forces base64 instead of letting JavaMail choose the
			// transfer encoding.
			html.setHeader("Content-Transfer-Encoding", "base64"); 
			cover.addBodyPart(html);
			wrap.setContent(cover);
			mmpContent.addBodyPart(wrap);
			
			for (int i=0; imgList != null && i < imgList.size(); i++) {
				// Only images whose cid still appears in the final HTML are attached; images the
				// body does not reference are skipped.
				if (content.indexOf("cid:"+CIDs[i]+"@mailer.example") != -1 ) { // 이미지 첨부 
					MailFileMetaVO fileVO = (MailFileMetaVO)  imgList.get(i);
					MimeBodyPart att = new MimeBodyPart(); 
					String filePath = fileVO.getAbsolutePath();		
					
					// If the stored absolute path is missing, the IMAGE metadata entry at the same
					// index i in the MAIL volume is used instead. A shorter stored list throws
					// IndexOutOfBounds, which is wrapped in BusinessException.
					if( !new File(filePath).exists() ) { // 파일이 없는 경우 볼륨 경로에서 찾는다 
						String volumePath = VolumeServiceManager.getInstance().getVolume("MAIL", "FILE", fileVO.getFileSize()).getVolumePath();
						// 첨부 실제 첨부 이미지 파일 목록 
						List<FileMetaVO> imageFileList =  FileService.getMetaList(sendVO.getMailId(), "N", "IMAGE");
						if( imageFileList != null ) {
							FileMetaVO fileMetaVO =imageFileList.get(i); // 수신 해 온 이미지와 순서가 같다고 가정함  
							filePath = volumePath+"/"+fileMetaVO.getFilePath();							
						}							
					}		
					// The path is URL-decoded as UTF-8 before it is opened, so "%20" and "+"
					// become spaces.
					FileDataSource fds = new FileDataSource(URLDecoder.decode(filePath, "UTF-8"));
					// The name is RFC 2047 "B" (base64) encoded in the mail's charset so non-ASCII
					// names survive in headers.
					String fileName = MimeUtility.encodeWord(fileVO.getFileName(), sendVO.getEncoding(), "B"); 
					att.setText(fileName); // 파일 이름 설정 
					att.setFileName(fileName);// 인코딩된 파일 이름 설정 
					att.setDataHandler(new DataHandler(fds));
									
					// The type is guessed from the file extension; when the guess is empty, the
					// DataHandler's own type is kept.
					String contentType = URLConnection.guessContentTypeFromName(fileVO.getFileName());
					if( !StringUtils.isEmpty(contentType)) {
						att.setHeader("Content-Type", contentType+"; name=\""+fileName+"\"");
					}						
					// This value must equal the cid in the HTML without the "cid:" prefix, wrapped
					// in angle brackets, or the client will not link the image.
					att.setHeader("Content-ID", "<" + CIDs[i] + "@mailer.example" + ">"); // Content-ID 설정 (테그 <>안의 한개의 문자열로 구성된다. )		
					att.setDisposition("inline"); // 파일 이미지를 메일 본문에 출력하기위해 Disposition을 inline으로 설정한다.
					cover.addBodyPart(att); // html 문서에 추가 
				} // if
			} // for

			//===========================================================
			// 첨부문서중 이미지 첨부한것을 제외하고 나머지 첨부 
			//===========================================================		
			List fileList = sendVO.getFileAttachList();
			for (int i=0; fileList != null && i < fileList.size(); i++) { 
				MailFileMetaVO fileVO = (MailFileMetaVO) fileList.get(i);
				MimeBodyPart att = new MimeBodyPart(); 
				String tempDir = ConstantsManager.getTempDir();
				String filePath = tempDir+"/"+fileVO.getFilePath();	// 임시폴더
				// The check runs on the decoded path. A value like "../other/x" that resolves
				// outside the temp directory makes inTempDir false, which forces the volume lookup
				// below.
				boolean inTempDir = isInsideDir(tempDir, URLDecoder.decode(filePath, "UTF-8"));
				
				// This fallback is taken when the path leaves the temp directory or the file is
				// absent. Large attachments come from the LARGEMAIL volume group and all others
				// from MAIL; the ATTACH metadata entry at index i supplies the relative path.
				if( !inTempDir || !new File(filePath).exists() ) { // 파일이 없는 경우 볼륨 경로에서 찾는다					
					String volumePath = "";
					if ("LARGEMAIL".equals(fileVO.getVolumeGrpId())) { // 대용량 첨부일 경우
						volumePath = VolumeServiceManager.getInstance().getVolume("LARGEMAIL", "FILE", fileVO.getFileSize()).getVolumePath();
					} else {
						volumePath = VolumeServiceManager.getInstance().getVolume("MAIL", "FILE", fileVO.getFileSize()).getVolumePath();
					}
					
					// 첨부 실제 첨부파일 목록 
					List<FileMetaVO> attachfileList =  FileService.getMetaList(sendVO.getMailId(), "Y", "ATTACH");
					if( attachfileList != null ) {
						FileMetaVO fileMetaVO =attachfileList.get(i); // 첨부파일 목록과 순서가 같다고 가정함  
						filePath = volumePath+"/"+fileMetaVO.getFilePath();							
					} else if (!inTempDir) {
						// With no metadata list, an out-of-temp path is rejected. An in-temp path
						// that is merely missing falls through and is used as is.
						throw new IOException("Invalid attachment path: " + fileVO.getFilePath());
					}							
				}					
				FileDataSource fds = new FileDataSource(URLDecoder.decode(filePath, "UTF-8"));
				String fileName = MimeUtility.encodeWord(fileVO.getFileName(), sendVO.getEncoding(), "B"); 
				att.setFileName(fileName);// 인코딩된 파일 이름 설정 
				att.setDataHandler(new DataHandler(fds));
				// Ordinary attachments go directly into the outer mixed multipart, after the
				// related block.
				mmpContent.addBodyPart(att); 
			} // for
 
			return new Object[]{msg, mmpContent};
			
		} catch (Exception e) {
			throw new BusinessException(e);	
		}
	} // makeMimeMessage
	
	// 경로가 기준 폴더 안에 있는지 확인
	private static boolean isInsideDir(String baseDir, String path) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the two paths are compared.
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The trailing separator stops a sibling such as "/tmp/ab2" from counting as inside
		// "/tmp/ab".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	

	
	// -----------------------------------------------------------------
	// Message객체 복사 생성
	// 메일 수신 확인 삽입을 위함
	// 단일 메일 발송을 위함
	// -----------------------------------------------------------------	
	private static MimeMessage getNewMessage(MimeMessage message, MailVO sendVO, MailRcvListVO rcvListVO) throws BusinessException  {
		// Builds a per-recipient copy that reuses the original's body parts. It needs message
		// content in the layout makeMimeMessage produces, otherwise the casts below throw and the
		// error is logged and wrapped.
		try {		
 
			String rcvEmail = rcvListVO.getRcvEmail();	// 받는 사람 이메일 
			String rcvName = rcvListVO.getRcvName();	// 받는 사람 이름 
			String rcvListId =  rcvListVO.getRcvListId(); // 수신 목록 ID 			
			Properties props = System.getProperties();

			Session session = Session.getDefaultInstance(props);
			MimeMessage newMessage = new MimeMessage(session);

			//===========================================================
			// 보내는 사람 정보 입력
			//===========================================================		
			newMessage.setFrom(new InternetAddress(sendVO.getReplyTo(), sendVO.getSenderName(), sendVO.getEncoding()));
			
			//===========================================================
			// 제목 입력 
			//===========================================================
			newMessage.setSubject(sendVO.getTitle(), sendVO.getEncoding());
			
			//===========================================================
			// 메일 등록 일시 
			//===========================================================	
			newMessage.setSentDate(sendVO.getSendDate()); // 메일 등록 일시 설정 
			
			//===========================================================
			// 개별 발송일 경우 받는 사람 정보 입력
			//===========================================================			
			if (!"".equals(rcvEmail) && "Y".equals(sendVO.getSendInfo().getIndividualSendYn())) {	// 개별 발송일 경우
				// Individual sending puts only this recipient in TO and sets no CC or BCC.
				// Otherwise TO, CC and BCC are copied from the original unchanged.
				newMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(rcvEmail, rcvName, sendVO.getEncoding())); // 메일 받는 사람
			} else {
				newMessage.setRecipients(Message.RecipientType.TO, message.getRecipients(Message.RecipientType.TO));
				newMessage.setRecipients(Message.RecipientType.CC, message.getRecipients(Message.RecipientType.CC));
				newMessage.setRecipients(Message.RecipientType.BCC, message.getRecipients(Message.RecipientType.BCC));
			}
			
			//===========================================================
			// 메일 수신 확인 코드 삽입
			//===========================================================
			BodyPart confirmBodyPart = new MimeBodyPart();
			StringBuilder sb = new StringBuilder();
			// Unlike baseHref in makeMimeMessage, this URL always includes the port, even 80.
			String domainUrl = new StringBuilder(String.valueOf(ConstantsManager.getProtocol())).append("://")
										.append(ConstantsManager.getDomain())
										.append(":")
										.append(ConstantsManager.getPort())
										.append(ConstantsManager.getContextPath())
										.toString();

			// Appends a 1x1 image whose URL carries rcvListId and mailId; fetching it calls
			// mailReceiveConfirm.jsp.
			sb.append("<img src=").append(domainUrl).append("/mail/mailReceiveConfirm.jsp?rcvListId=").append(rcvListId)
							.append("&mailId=").append(sendVO.getMailId()).append(" height=1 width=1>");
			confirmBodyPart.setContent(sb.toString(), new StringBuilder("text/html; charset=\"")
							.append(sendVO.getEncoding()).append("\"").toString());
			
			//===========================================================
			// 원문과 수신 확인 코드를 삽입하여 전체 메시지 생성
			//===========================================================
			Multipart multipart = new MimeMultipart("mixed");
			Multipart tmpPart = new MimeMultipart();
			// Casting requires the original content to already be a Multipart.
			tmpPart = (Multipart)message.getContent();
				
			int k = tmpPart.getCount();
			for (int i=0; i<k; i++) {
				MimeBodyPart mbp = (MimeBodyPart)tmpPart.getBodyPart(i);
				
				// Part 0 is the wrap holding the related multipart. Its HTML part is rebuilt with
				// the receipt tag appended, and every other top-level part (the attachments) is
				// copied unchanged.
				if (i == 0) {
					Multipart relatedPart = new MimeMultipart();
					relatedPart = (Multipart)mbp.getContent();
					MimeBodyPart htmlPart;
					htmlPart = (MimeBodyPart)relatedPart.getBodyPart(0);
					// The HTML part's content must be a String for this cast to work.
					String htmlContent = (String)htmlPart.getContent();
					htmlContent = new StringBuilder(String.valueOf(htmlContent)).append(sb.toString()).toString(); // 원문에 수신 확인 코드 삽입
					
					MimeBodyPart wrap = new MimeBodyPart();
					MimeMultipart cover = new MimeMultipart("related");
					MimeBodyPart html = new MimeBodyPart();
					html.setContent(htmlContent, new StringBuilder("text/html; charset=\"").
							append(sendVO.getEncoding()).append("\"").toString());
					html.setHeader("Content-Transfer-Encoding", "base64"); 
					cover.addBodyPart(html);
					int l = relatedPart.getCount();
					
					// Starting at 1 skips the old HTML part and re-adds the inline images in their
					// original order, so their cid references still resolve.
					for (int j=1; j<l; j++) {
						MimeBodyPart mbp2 = (MimeBodyPart)relatedPart.getBodyPart(j);
						cover.addBodyPart(mbp2);	
					}
					
					wrap.setContent(cover);
					multipart.addBodyPart(wrap);	
				} else {
					multipart.addBodyPart(mbp);
				}
			}

			// 최종적으로 보낼 메시지(NewMessage) 생성
			newMessage.setContent(multipart);
			
			return newMessage;
		}catch (Exception e) {
			// The error is logged here before wrapping; makeMimeMessage wraps its errors without
			// logging.
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e);	
		}
	}

}
