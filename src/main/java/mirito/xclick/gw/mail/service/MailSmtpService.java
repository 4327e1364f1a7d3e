package mirito.xclick.gw.mail.service;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.service.FileService;
import mirito.xclick.file.service.VolumeServiceManager;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.mail.utils.MailAddress;
import mirito.xclick.gw.mail.utils.MailAddressList;
import mirito.xclick.gw.mail.utils.MailUtils;
import mirito.xclick.gw.mail.vo.MailFileMetaVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailSmtpErrVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import com.sun.mail.smtp.SMTPSSLTransport;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

/**
 * SMTP 발송 서비스
 * 
 *
 */
public class MailSmtpService {

	private static final Logger log = Logger.getLogger(MailSmtpService.class);

	
	/**
	 * SMTP 서버에 접속(최대 2회 시도)하여 수신자들에게 메일을 발송한다.
	 * 발송 실패가 있으면 성공/실패 목록을 errVO에 담고 예외를 던진다.
	 * 
	 * @param sendVO
	 * @param errVO
	 * @param locale
	 * @throws Exception
	 */
	public static void send(MailVO sendVO, MailSmtpErrVO errVO, String locale) throws Exception{
		Transport smtpTP = null;
		int errNo = -1;
		List succList = new ArrayList();
		List failList = new ArrayList();
		boolean isContainSendFail = false;  // 메일발송실패도중에 다른 메일이 성공적으로 보내진 경우 처리하기 위해 플래그 사용.
		boolean isAllRecipients = false;  // 모든 받는사람에 적용 여부.
		try{
			int tryCnt = 0;
			String errMsg = "";
			while(tryCnt < 2){
				try {
					log.debug(new StringBuilder(" SMTP Server:")
							.append(sendVO.getSmtpInfo().getSmtpServer())
							.append(" 접속시작[").append(tryCnt+1).append("]...").toString());
					smtpTP = connect(sendVO.getSmtpInfo());
					break;
				} catch (javax.mail.AuthenticationFailedException e) {
					errMsg = MessageServiceManager.getInstance().getValue("MAIL-000424", locale);
					break;
				} catch (MessagingException e) {
					errMsg = e.getLocalizedMessage();
					tryCnt ++;
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
					}
				}
			}
			// 접속실패
			if(smtpTP == null){
				isContainSendFail = true;
				isAllRecipients = true;
				Map checkMap = new HashMap(sendVO.getRcvList().size());
				for(int i=0; i < sendVO.getRcvList().size(); i++){
					MailRcvListVO rcvListVO = sendVO.getRcvList().get(i);
					if(checkMap.get(rcvListVO.getRcvUserId())==null){
						checkMap.put(rcvListVO.getRcvUserId(), rcvListVO.getRcvUserId());
						if("EMAIL".equals(rcvListVO.getRcvIdType())){
							String errInfo = new StringBuilder()
								.append(rcvListVO.getRcvInfo()).append("\u0007")
								.append(errMsg).append("\u0007")
								.append(rcvListVO.getRcvListId()).toString();
							failList.add(errInfo);
						}else{
							succList.add(rcvListVO.getRcvInfo());
						}
					}
				}
				errVO.setAllRecipients(isAllRecipients);
				errVO.addFailList(failList);
				errVO.addSuccList(succList);
				throw new BusinessException(new StringBuilder("SMTP Server Connect Fail Exception - ").append(errMsg).toString());
			}
			log.debug(new StringBuilder(" SMTP Server:")
					.append(sendVO.getSmtpInfo().getSmtpServer())
					.append(" 접속성공!").toString());
			
			List<MailRcvListVO> list = sendVO.getRcvList();
			Map checkMap = new HashMap(list.size());
			
			long start = System.currentTimeMillis();
			Object[] obj = makeMimeMessage(sendVO);
			MimeMessage message = (MimeMessage)obj[0];
			message.setContent((Multipart)obj[1]);
			
			try{
				InternetAddress addr = null;
				List<InternetAddress> toAddressList = new ArrayList<InternetAddress>();
				List<InternetAddress> ccAddressList = new ArrayList<InternetAddress>();
				List<InternetAddress> bccAddressList = new ArrayList<InternetAddress>();
				List<MailRcvListVO> rcvEmailList = sendVO.getRcvEmailList();
				for(MailRcvListVO rcvVO : rcvEmailList){
					if(!StringUtils.isEmpty(rcvVO.getRcvEmail())){
						addr = new InternetAddress(rcvVO.getRcvEmail(), rcvVO.getRcvName(), sendVO.getEncoding());
						if(rcvVO.getRcvType().equals("TO"))
							toAddressList.add(addr);
						else if(rcvVO.getRcvType().equals("CC"))
							ccAddressList.add(addr);
						else if(rcvVO.getRcvType().equals("BCC"))
							bccAddressList.add(addr);
					}
				}
				message.setRecipients(Message.RecipientType.TO, toAddressList.toArray(new InternetAddress[toAddressList.size()]));
				message.setRecipients(Message.RecipientType.CC, ccAddressList.toArray(new InternetAddress[ccAddressList.size()]));
				message.setRecipients(Message.RecipientType.BCC, bccAddressList.toArray(new InternetAddress[bccAddressList.size()]));
			}catch(Exception e){
				throw new BusinessException(e);
			}
			
			log.debug(new StringBuilder("----원본 메시지 EML로 생성시간 :")
				.append((System.currentTimeMillis()-start)).append(" ms...").toString());                	
			
			// 수신자 중 사용자(USER) 유형이 있는지 확인
			boolean isUserType = false;
			for(MailRcvListVO rcvListVO : list){
				if("USER".equals(rcvListVO.getRcvIdType()))
					isUserType = true;
			}
			// 개별발송 인경우나 보관함에 저장이면 메시지 별도로 생성.
			if("Y".equals(sendVO.getSendInfo().getIndividualSendYn())
					|| "Y".equals(sendVO.getSendInfo().getOutBoxSaveYn()) || isUserType){
				for(int i=0; i < list.size(); i++){
					errNo ++;
					MailRcvListVO rcvListVO = list.get(i);
					if("EMAIL".equals(rcvListVO.getRcvIdType()) && checkMap.get(rcvListVO.getRcvUserId())==null){
						checkMap.put(rcvListVO.getRcvUserId(), rcvListVO.getRcvUserId());
						try{
							start = System.currentTimeMillis();
							MimeMessage msg = getNewMessage(message, sendVO, rcvListVO);
							log.debug(new StringBuilder("----신규 메시지 EML로 생성시간 :")
								.append((System.currentTimeMillis()-start)).append(" ms...").toString());
							if(!StringUtils.isEmpty(rcvListVO.getRcvEmail())){
								send(smtpTP, msg, rcvListVO.getRcvEmail());
								succList.add(rcvListVO.getRcvInfo());
							}
						}catch(Exception e){
							isContainSendFail = true;
							errMsg = e.getCause() == null ? e.toString() : e.getCause().toString();
							String errInfo = new StringBuilder()
								.append(rcvListVO.getRcvInfo()).append("\u0007")
								.append(errMsg).append("\u0007")
								.append(rcvListVO.getRcvListId())
								.toString();
							failList.add(errInfo);
							log.error(new StringBuilder("MailSmtpService SendFailedException:")
									.append(errMsg).toString(), e);
						}
					}
				}
			}else{  // 받은사람에게 개별 발송 아닌 경우,
				isAllRecipients = true;
				try{
					send(smtpTP, message, "");
				}catch (SendFailedException e){
					isContainSendFail = true;
					// 올바른 이메일주소 체크
					MailAddressList validAddress = MailUtils.getAddressList(e.getValidSentAddresses());
					// 올바르지 못한 이메일주소 체크
					MailAddressList invalidAddress = MailUtils.getAddressList(e.getInvalidAddresses());
					// 올바르지만 발송되지 않은 이메일주소 체크
					MailAddressList validUnsentAddress = MailUtils.getAddressList(e.getValidUnsentAddresses());
					
					for (int i = 0; i < validAddress.getCount(); i++) {
						MailAddress mailAddress = validAddress.getEmailAddress(i);
						succList.add(mailAddress.getEmailAddress());
					}					
					// 올바르지 못한 주소와 발송되지 않은 주소는 실패 처리
					for (MailAddressList failAddress : new MailAddressList[] { invalidAddress, validUnsentAddress }) {
						for (int i = 0; i < failAddress.getCount(); i++) {
							MailAddress mailAddress = failAddress.getEmailAddress(i);
							errMsg = e.getCause() == null ? e.toString() : e.getCause().toString();
							String errInfo = new StringBuilder()
								.append(mailAddress.getEmailAddress()).append("\u0007")
								.append(errMsg).append("\u0007")
								.append(getRcvListId(list, mailAddress.getEmailAddress())).toString();
							failList.add(errInfo);
							log.error(new StringBuilder("SendFailedException:").append(errMsg).toString());
						}
					}
				}catch(Exception e){
					isContainSendFail = true;
					errMsg = e.getCause() == null ? e.toString() : e.getCause().toString();
					for(int i=0; i < list.size(); i++){
						MailRcvListVO rcvListVO = list.get(i);
						if(checkMap.get(rcvListVO.getRcvUserId())==null){
							checkMap.put(rcvListVO.getRcvUserId(), rcvListVO.getRcvUserId());
							String errInfo =  new StringBuilder()
								.append(rcvListVO.getRcvInfo()).append("\u0007")
								.append(errMsg).append("\u0007")
								.append(rcvListVO.getRcvListId()).toString();
							failList.add(errInfo);
						}
					}
					log.error(new StringBuilder("Exception:").append(errMsg).toString());
				}
			}
			if(errVO != null && isContainSendFail){
				errVO.setAllRecipients(isAllRecipients);
				errVO.addFailList(failList);
				errVO.addSuccList(succList);
				throw new BusinessException("Contain Send Fail Exception");
			}

		}catch(Exception e){
			log.error(new StringBuilder("MailSmtpService send error:").append(e.toString()).toString());
			throw e;
		}finally {
			log.debug(new StringBuilder(" SMTP Server:")
			.append(sendVO.getSmtpInfo().getSmtpServer())
			.append(" 접속종료!").toString());
			if(smtpTP != null){
				smtpTP.close();
			}
		}

	}
	
	public static Object[] makeMimeMessage(MailVO sendVO) throws BusinessException{
		try{
			Properties props = new Properties();
			props.put("mail.mime.address.strict", "false");
			Session session = Session.getInstance(props, null);
			
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(sendVO.getReplyTo(), sendVO.getSenderName(), sendVO.getEncoding()));
			
			/******************
			 * Receivers *
			 *****************
			 */
			// 메일 본문상에 받는사람이 나오도록 되어있는지 check.
			String emlHeaderParse = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/eml-header-parse"),"false");
			if(!Boolean.valueOf(emlHeaderParse)){
				InternetAddress[] toAddresss = null;
				List<MailRcvInfoVO> rcvToVO = sendVO.getToRcvList();
				List<InternetAddress> address = new ArrayList<InternetAddress>();
				for (int i = 0; rcvToVO != null && i < rcvToVO.size(); i++) {
					MailRcvInfoVO rcvVO = rcvToVO.get(i);
					String rcvId = StringUtils.isEmpty(rcvVO.getRcvUserEmail()) ? rcvVO.getRcvId() : rcvVO.getRcvUserEmail();
					address.add(new InternetAddress(rcvId, rcvVO.getRcvName(), sendVO.getEncoding()));
				}
				toAddresss = address.toArray(new InternetAddress[address.size()]);
				msg.setRecipients(Message.RecipientType.TO, toAddresss);
				
				if (sendVO.getCcRcvList() != null && sendVO.getCcRcvList().size() > 0) {
					InternetAddress[] ccAddresss = null;
					List<MailRcvInfoVO> rcvCcVO = sendVO.getCcRcvList();
					address.clear();
					for (int i = 0; rcvCcVO != null && i < rcvCcVO.size(); i++) {
						MailRcvInfoVO rcvVO = rcvCcVO.get(i);
						String rcvId = StringUtils.isEmpty(rcvVO.getRcvUserEmail()) ? rcvVO.getRcvId() : rcvVO.getRcvUserEmail();
						address.add(new InternetAddress(rcvId, rcvVO.getRcvName(), sendVO.getEncoding()));
					}
					ccAddresss = address.toArray(new InternetAddress[address.size()]);
					msg.setRecipients(Message.RecipientType.CC, ccAddresss);
				}
			}else{
				List<MailRcvListVO> rcvList = sendVO.getRcvEmailList();
				List<InternetAddress> toAddress = new ArrayList<InternetAddress>();
				List<InternetAddress> ccAddress = new ArrayList<InternetAddress>();
				if(rcvList != null){
					for(MailRcvListVO rcvListVO : rcvList){
						if ("TO".equals(rcvListVO.getRcvType())) {
							toAddress.add(new InternetAddress(rcvListVO.getRcvEmail(), rcvListVO.getRcvName(), sendVO.getEncoding()));
						}else if ("CC".equals(rcvListVO.getRcvType())) {
							ccAddress.add(new InternetAddress(rcvListVO.getRcvEmail(), rcvListVO.getRcvName(), sendVO.getEncoding()));
						}
					}
				}
				msg.setRecipients(Message.RecipientType.TO, toAddress.toArray(new InternetAddress[toAddress.size()]));
				if(ccAddress.size() > 0)
					msg.setRecipients(Message.RecipientType.CC, ccAddress.toArray(new InternetAddress[ccAddress.size()]));
			}
			/***********************
			* Subject / Date *
			***********************
			*/
			msg.setSubject(sendVO.getTitle(), sendVO.getEncoding()); // 제목
			
			if("Y".equals(sendVO.getSendInfo().getBookYn())){
				msg.setSentDate(sendVO.getSendInfo().getBookDate());			
			}else{
				msg.setSentDate(sendVO.getSendDate());
			}
			
			/***********************
			 * Contents *
			 **********************
			 */
			// 본문에 들어 온 Image 파일들...
			List imgList = sendVO.getImgAttachList();
			String[] CIDs = new String[imgList != null ? imgList.size() : 0];
			String content = sendVO.getContent(); // 변환될 원본 메시지.
			
			// 이미지는 메일 발송시 상대서버에서 접근하기 위해 web 접근경로또는 cid 적용을 한다.
			//http://127.0.0.1:9999/gw/DownController.do?fileId=7b2d146b5095de4101509800b1f60012
			String baseHref = new StringBuilder(String.valueOf(ConstantsManager.getProtocol())).append("://")
				.append(ConstantsManager.getDomain()).append(":").append(ConstantsManager.getPort()).toString();
			if("80".equals(ConstantsManager.getPort()))
				baseHref = new StringBuilder(String.valueOf(ConstantsManager.getProtocol())).append("://").append(ConstantsManager.getDomain()).toString();
			for (int i = 0; imgList != null && i < imgList.size(); i++) {
				MailFileMetaVO fileVO = (MailFileMetaVO) imgList.get(i);
				String CID = UUID.generateId("ML");
				CIDs[i] = CID;
				String in_find = new StringBuilder(baseHref)
					.append(ConstantsManager.getContextPath())
					.append("/DownController?")
					.append("fileId").append("=").append(fileVO.getFileId()).toString();
				content = StringUtils.replace(content, in_find, new StringBuilder("cid:").append(CID).append("@mirito.net").toString());
				
				
				in_find= new StringBuilder(baseHref)
					.append(ConstantsManager.getContextPath())
					.append("/DownController.do?")
					.append("fileId").append("=").append(fileVO.getFileId()).toString();
				content = StringUtils.replace(content, in_find, new StringBuilder("cid:").append(CID).append("@mirito.net").toString());
				
				
				in_find =  new StringBuilder(String.valueOf(ConstantsManager.getContextPath()))
					.append("/DownController?")
					.append("fileId").append("=").append(fileVO.getFileId()).toString();
				content = StringUtils.replace(content, in_find, new StringBuilder("cid:").append(CID).append("@mirito.net").toString());
				
				
				in_find = new StringBuilder(String.valueOf(ConstantsManager.getContextPath()))
						.append("/DownController.do?")
						.append("fileId").append("=").append(fileVO.getFileId()).toString();
				
				content = StringUtils.replace(content, in_find, new StringBuilder("cid:").append(CID).append("@mirito.net").toString());
				
				
				content = StringUtils.replace(content, new StringBuilder("cid:").append(fileVO.getContentId()).toString(),
										  			 new StringBuilder("cid:").append(CID).append("@mirito.net").toString());
				
				String[] orgContentPaths = sendVO.getOrgContentArray();
				String orgContentPath = "";
				for(int k=0; orgContentPaths != null && k < orgContentPaths.length; k++){
					if(orgContentPaths[k].indexOf(fileVO.getFileName()) > 0)
						orgContentPath = orgContentPaths[k];
				}
				if(!orgContentPath.equals("")){
					content = StringUtils.replace(content, new StringBuilder(String.valueOf(ConstantsManager.getContextPath())).append(orgContentPath).toString(),
		  			  									  new StringBuilder("cid:").append(CID).append("@mirito.net").toString());
				}
			}
			String in_find_Context = new StringBuilder(String.valueOf(ConstantsManager.getContextPath()))
				.append("/DownController.do?").toString();
			content = StringUtils.replace(content, in_find_Context, new StringBuilder(baseHref).append(in_find_Context).toString());
			in_find_Context = new StringBuilder(String.valueOf(ConstantsManager.getContextPath()))
				.append("/DownController?").toString();
			content = StringUtils.replace(content, in_find_Context, new StringBuilder(baseHref).append(ConstantsManager.getContextPath() ).append("/DownController.do?").toString());
			
			
			// 모바일 서버에서 발송시 처리..[S]
			String mobileCtxPath = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/pc-web-contextpath");
			if(!StringUtils.isEmpty(mobileCtxPath)){
				in_find_Context = new StringBuilder(mobileCtxPath)
					.append("/DownController.do?").toString();
				content = StringUtils.replace(content, in_find_Context, new StringBuilder(baseHref).append(in_find_Context).toString());
				in_find_Context = new StringBuilder(mobileCtxPath).append("/DownController?").toString();
				content = StringUtils.replace(content, in_find_Context, new StringBuilder(baseHref).append(mobileCtxPath).append("/DownController.do?").toString());
			}
			// 모바일 서버에서 발송시 처리[E]

			content = StringUtils.replace(content, new StringBuilder(baseHref).append(baseHref).append(ConstantsManager.getContextPath()).append("/DownController.do?").toString(), new StringBuilder(baseHref).append(ConstantsManager.getContextPath()).append("/DownController.do?").toString());
			
			in_find_Context = new StringBuilder(String.valueOf(ConstantsManager.getContextPath())).append("_resource").toString();
			// context partt 가 빠진경우.
			content = StringUtils.replace(content, in_find_Context, new StringBuilder(baseHref).append(in_find_Context).toString());
			
			// baseHref가 중복으로 붙은 경우 하나로 정리.
			content = StringUtils.replace(content, new StringBuilder(baseHref).append(baseHref).append(ConstantsManager.getContextPath()).append("_resource").toString(),
											  			 new StringBuilder(baseHref).append(ConstantsManager.getContextPath()).append("_resource").toString());
			
			StringBuffer secutxt = new StringBuffer();
			if("Y".equalsIgnoreCase(sendVO.getSecurityYn())){
				secutxt.append("<table  border='0' cellspacing='0' cellpadding='0' style='BACKGROUND-COLOR: silver;COLOR:red;width:100%;'>");
				secutxt.append("<tr> ");
				secutxt.append("<td colspan='4' height='30' align='right'>");
				secutxt.append(new StringBuilder("<font size='6'>").append(MessageServiceManager.getInstance().getValue("MAIL-000264", sendVO.getLocale())).append("</font>").toString());
				secutxt.append("</td>");
				secutxt.append("</tr>");
				secutxt.append("</table>");
			}
			
			List fileList = sendVO.getFileAttachList(); // 첨부파일 정보.
			boolean isContentAttach = imgList != null && imgList.size() > 0;
			boolean isFileAttach = fileList != null && fileList.size() > 0;
			MimeMultipart mixed = null;
			MimeMultipart alter = new MimeMultipart("alternative");
			MimeBodyPart alterWrap = new MimeBodyPart();

			if (isContentAttach) {
				MimeMultipart related = new MimeMultipart("related");
				
				MimeBodyPart html = new MimeBodyPart();
				html.setContent(new StringBuilder(String.valueOf(content)).append(secutxt.toString()).toString(), new StringBuilder("text/html; charset=\"").append(sendVO.getEncoding()).append("\"").toString());
				html.setHeader("Content-Transfer-Encoding", "base64");
				related.addBodyPart(html);
				for (int i = 0; imgList != null && i < imgList.size(); i++) {
					
					/*
					 * 원본 콘텐츠와 비교하여 불필요한 이미지 태그는 처리해주지 않는다.
					 */
					if(content.indexOf(new StringBuilder("cid:").append(CIDs[i]).append("@mirito.net").toString())!=-1){
						MailFileMetaVO fileVO = (MailFileMetaVO) imgList.get(i);
						MimeBodyPart att = new MimeBodyPart();
						
						String filePath = fileVO.getAbsolutePath();
						if(!new File(filePath).exists()){
							String volumePath = VolumeServiceManager.getInstance().getVolume("MAIL", "FILE", fileVO.getFileSize()).getVolumePath();
							List<FileMetaVO> imageFileList = FileService.getMetaList(sendVO.getMailId(), "N", "IMAGE");
							if(imageFileList != null){
								FileMetaVO fileMetaVO = imageFileList.get(i);
								filePath = new StringBuilder(String.valueOf(volumePath)).append("/").append(fileMetaVO.getFilePath()).toString();
							}
						}
						FileDataSource fds = new FileDataSource(URLDecoder.decode(filePath, "UTF-8"));
						
						String fileName = MimeUtility.encodeWord(fileVO.getFileName(), sendVO.getEncoding(), "B");
						
						att.setText(fileName);
						att.setFileName(fileName);
						att.setDataHandler(new DataHandler(fds));
						String contentType = URLConnection.guessContentTypeFromName(fileVO.getFileName());
						if (!StringUtils.isEmpty(contentType)) {
							att.setHeader("Content-Type", new StringBuilder(contentType)
									.append("; name=\"")
									.append(fileName)
									.append("\"").toString());
						}
						att.setHeader("Content-ID", new StringBuilder("<").append(CIDs[i]).append("@mirito.net").append(">").toString());
						att.setDisposition("inline");
						related.addBodyPart(att);
					}
				}
				alterWrap.setContent(related);
				alter.addBodyPart(alterWrap);
			} else {
				alterWrap.setContent(new StringBuilder(String.valueOf(content)).append(secutxt.toString()).toString(), new StringBuilder("text/html; charset=\"").append(sendVO.getEncoding()).append("\"").toString());
				alterWrap.setHeader("Content-Transfer-Encoding", "base64");
				alter.addBodyPart(alterWrap);
			}
			
			if (isFileAttach) {
				mixed = new MimeMultipart("mixed");
				MimeBodyPart mixedWrap = new MimeBodyPart();
				mixedWrap.setContent(alter);
				mixed.addBodyPart(mixedWrap);
				for (int i = 0; fileList != null && i < fileList.size(); i++) {
					MailFileMetaVO fileVO = (MailFileMetaVO) fileList.get(i);
					MimeBodyPart att = new MimeBodyPart();
					String filePath = new StringBuilder(String.valueOf(ConstantsManager.getTempDir())).append("/").append(fileVO.getFilePath()).toString();
					if(!new File(filePath).exists()){
						String volumePath = "";
						if("LARGEMAIL".equals(fileVO.getVolumeGrpId())){
							volumePath = VolumeServiceManager.getInstance().getVolume("LARGEMAIL", "FILE", fileVO.getFileSize()).getVolumePath();
						}else{
							volumePath = VolumeServiceManager.getInstance().getVolume("MAIL", "FILE", fileVO.getFileSize()).getVolumePath();
						}
						List<FileMetaVO> attachfileList = FileService.getMetaList(sendVO.getMailId(), "Y", "ATTACH");
						if(attachfileList != null){
							FileMetaVO fileMetaVO = attachfileList.get(i);
							filePath = new StringBuilder(String.valueOf(volumePath)).append("/").append(fileMetaVO.getFilePath()).toString();
						}
					}
					FileDataSource fds = new FileDataSource(URLDecoder.decode(filePath, "UTF-8"));
					
					String fileName = MimeUtility.encodeWord(fileVO.getFileName(), sendVO.getEncoding(), "B");
					
					att.setFileName(fileName);
					att.setDataHandler(new DataHandler(fds));
					mixed.addBodyPart(att);
				}
			}
			
			if (isFileAttach) {
				return new Object[]{msg, mixed};
			}else{
				return new Object[]{msg, alter};
			}
			
		}catch(Exception e){
			throw new BusinessException(e);
		}
	}
	
	public static String makeEmlHeaderString(MailVO sendVO, MailRcvListVO rcvListVO) throws BusinessException{
		try{
			String rcvEmail = rcvListVO.getRcvEmail();
			String rcvName = rcvListVO.getRcvName();
			
			Properties props = System.getProperties();
			
			Session session = Session.getInstance(props,null);
			
			MimeMessage msg = new MimeMessage(session);
			
			//Set Sender
			msg.setFrom(new InternetAddress(sendVO.getReplyTo(), sendVO.getSenderName(),sendVO.getEncoding() ));
			
			msg.setRecipient(Message.RecipientType.TO, new InternetAddress(rcvEmail, rcvName,sendVO.getEncoding()));
			
			msg.setSubject(sendVO.getTitle(),sendVO.getEncoding());
			
			msg.setSentDate(sendVO.getSendDate());
			
			StringBuffer sb = new StringBuffer();
			
	    	Enumeration<String> em = msg.getAllHeaderLines();
	    	
	    	while(em.hasMoreElements()){
	    		sb.append(em.nextElement()).append("\n");
	    	}
	    	
	    	return sb.toString();
		}catch(Exception e){
			throw new BusinessException(e);
		}
	}
	
	private static void send(Transport t, MimeMessage msg, String toAddress) throws Exception{
		
		msg.setSentDate(new Date());
		
		if(!"".equals(toAddress)){
			InternetAddress[] address = InternetAddress.parse(toAddress);
			t.sendMessage(msg,address);
		}else{
			t.sendMessage(msg, msg.getAllRecipients());
		}
	}

	
	public static Transport connect(MailPop3VO smtpVO) throws MessagingException{
		try {
			String socketTimeout = ConfigServiceManager.getInstance().getValue("xclick-system", "//smtp/sockect.timeout");
			if(NumberUtils.isNaN(socketTimeout)){
				socketTimeout = "30";
			}
			Properties props = new Properties();			
			props.put("mail.transport.protocol", "smtp");			
			props.put("mail.smtp.host", smtpVO.getSmtpServer());	
			props.put("mail.smtp.port", smtpVO.getSmtpPort());
			props.put("mail.smtp.sendpartial", "true");			
			props.put("mail.smtp.connectiontimeout", String.valueOf(Integer.parseInt(socketTimeout)*1000));		// connection time out
			props.put("mail.smtp.timeout", String.valueOf(Integer.parseInt(socketTimeout)*1000));				// read time out
			props.put("mail.smtp.localhost", "XClickMailService");
			props.put("mail.from", smtpVO.getEmail());
			MyAuthenticator auth = null;
	
			if ("Y".equalsIgnoreCase(smtpVO.getSmtpScrtyYn())) {
				// 인증 객체 생성
				auth = new MyAuthenticator(smtpVO.getSmtpId(), smtpVO.getDecodeSmtpPasswd());
	
				props.put("mail.smtp.auth", "true");
			}
	
			if ("TLS".equals(smtpVO.getSmtpCnnctType()) || "SSL".equals(smtpVO.getSmtpCnnctType())) {
				props.put("mail.smtp.starttls.enable", "true");
			}
	
			if ("SSL".equals(smtpVO.getSmtpCnnctType())) {
				// --- SMTPS KEY
				props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				props.put("mail.smtp.ssl.enable", "true");
				props.put("mail.smtps.auth", "true");
				// --- SMTPS
				props.put("mail.transport.protocol", "smtps");
				props.put("mail.smtps.host", smtpVO.getSmtpServer());
				props.put("mail.smtps.port", smtpVO.getSmtpPort());
				props.put("mail.smtps.sendpartial", "true");
				props.put("mail.smtps.connectiontimeout", String.valueOf(Integer.parseInt(socketTimeout)*1000));	// connection time out
				props.put("mail.smtps.timeout", String.valueOf(Integer.parseInt(socketTimeout)*1000));				// read time out
				props.put("mail.smtps.localhost", "XClickMailService");
				
			}
	
	
			Session session = Session.getInstance(props, auth);
			Transport t = session.getTransport();
			
			if ("Y".equalsIgnoreCase(smtpVO.getSmtpScrtyYn())) {
				t.connect(smtpVO.getSmtpServer(), smtpVO.getSmtpPort(), smtpVO.getSmtpId(), smtpVO.getDecodeSmtpPasswd());
			} else{
				t.connect();
			}
			return t;
		} catch (MessagingException e) {
			log.debug(new StringBuilder("SMTPServer[").append(smtpVO.getSmtpServer()).append("] 접속실패:").append(e.toString()).toString());
			throw e;
		}
	}
	
	private static String getRcvListId(List<MailRcvListVO> list, String email) {
		for (MailRcvListVO rcvListVO : list) {
			if (email != null && email.equalsIgnoreCase(rcvListVO.getRcvEmail()))
				return rcvListVO.getRcvListId();
		}
		return "";
	}
	
	private static URLName getUrlName(MailPop3VO smtpVO) {
		URLName urln = new URLName(
				"smtp",
				smtpVO.getSmtpServer(),
				smtpVO.getSmtpPort(),
				"",
				smtpVO.getSmtpId(),
				smtpVO.getSmtpPasswd());
		
		return urln;
	}
	private static SMTPSSLTransport getSmtpsslTransport(URLName urlName, Session session) {
		return new SMTPSSLTransport(session, urlName);
	}
	
	/**
	 * [0] 수신확인용 HTML 생성
	 * [1] 신규 Message 생성
	 * @param message
	 * @param sendVO
	 * @param rcvListVO
	 * @return
	 * @throws BusinessException
	 */
	private static MimeMessage getNewMessage(MimeMessage message, MailVO sendVO, MailRcvListVO rcvListVO) throws BusinessException {
		try {
    		String rcvEmail  = rcvListVO.getRcvEmail();
    		String rcvName   = rcvListVO.getRcvName();
    		String rcvListId = rcvListVO.getRcvListId();
    		
    		Properties props = System.getProperties();
    		
    		Session session = Session.getDefaultInstance(props);
    		
    		MimeMessage newMessage = new MimeMessage(session);
    		
    		//Set Sender
    		newMessage.setFrom(new InternetAddress(sendVO.getReplyTo(), sendVO.getSenderName(),sendVO.getEncoding() ));
    		
    		newMessage.setSubject(sendVO.getTitle(),sendVO.getEncoding());
    		
    		//Set Sent Date
    		newMessage.setSentDate(sendVO.getSendDate());
    		
    		//Set for Receive Confirm
    		if(!"".equals(rcvEmail) && "Y".equals(sendVO.getSendInfo().getIndividualSendYn())){
    			newMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(rcvEmail, rcvName,sendVO.getEncoding()));
    		}else{
    			newMessage.setRecipients(Message.RecipientType.TO, message.getRecipients(Message.RecipientType.TO));
    			newMessage.setRecipients(Message.RecipientType.CC, message.getRecipients(Message.RecipientType.CC));
				newMessage.setRecipients(Message.RecipientType.BCC, message.getRecipients(Message.RecipientType.BCC));
		    }
        	
        	//Set for Receive Confirm[start]
        	BodyPart confirmBodyPart = new MimeBodyPart();
        	StringBuilder sb = new StringBuilder();
            String domainUrl = new StringBuilder(String.valueOf(ConstantsManager.getProtocol())).append("://").append(ConstantsManager.getDomain()).append(":").append(ConstantsManager.getPort()).append(ConstantsManager.getContextPath()).toString();
            sb.append("<img src=").append(domainUrl).append("/mail/mailReceiveConfirm.jsp?rcvListId=").append(rcvListId).append("&mailId=").append(sendVO.getMailId()).append(" height=1 width=1>");
    		confirmBodyPart.setContent(sb.toString(), new StringBuilder("text/html; charset=\"").append(sendVO.getEncoding()).append("\"").toString());
    		
    		Multipart tmpPart = new MimeMultipart();
			
    		tmpPart = (Multipart) message.getContent();
			
			String contentType = tmpPart.getContentType();
			//THIS CASE IS MULTIPART/MIXED.
			Multipart multipart;
			
			if (contentType.indexOf("multipart/mixed") > -1) {
				MimeMultipart mixed = new MimeMultipart("mixed");
				MimeBodyPart mixedWrap = new MimeBodyPart();
				int k = tmpPart.getCount();
				for(int i = 0 ; i < k; i ++){
					MimeBodyPart mixedBodyPart = (MimeBodyPart) tmpPart.getBodyPart(i);
					if(i == 0){
						Multipart alterPart = new MimeMultipart();						
						alterPart = (Multipart)mixedBodyPart.getContent();
						Multipart newAlterPart = setAlternative(alterPart, sb,sendVO);
						mixedWrap.setContent(newAlterPart);
						mixed.addBodyPart(mixedWrap);//본문.							
					} else {
						//First Index is Alternative Type. other part is attached files.						
						mixed.addBodyPart(mixedBodyPart);
					}
				}
				multipart = mixed;
			} else {
				multipart = setAlternative(tmpPart,sb,sendVO);
			}
			
	        newMessage.setContent(multipart);
	        return newMessage;
    	} catch(Exception e) {
    		log.error(e.getLocalizedMessage(),e);
    		throw new BusinessException(e);
    	}
	}
	
    private static Multipart setAlternative(Multipart mimePart, StringBuilder confirmBuf, MailVO sendVO) throws MessagingException, IOException{
		MimeMultipart alter = new MimeMultipart("alternative");
		MimeBodyPart alterWrap = new MimeBodyPart();
		MimeBodyPart bodyPart = (MimeBodyPart) mimePart.getBodyPart(0);
		if (bodyPart.getContent() instanceof Multipart) {
			Multipart subPart = new MimeMultipart();
			subPart = (Multipart) bodyPart.getContent();
			MimeBodyPart relatedBodyPart = (MimeBodyPart) subPart.getBodyPart(0);
			String content = (String) relatedBodyPart.getContent();
			content = new StringBuilder(String.valueOf(content)).append(confirmBuf.toString()).toString();
			MimeMultipart related = new MimeMultipart("related");
			MimeBodyPart relatedWrap = new MimeBodyPart();
			relatedWrap.setContent(content, new StringBuilder("text/html; charset=\"").append(sendVO.getEncoding()).append("\"").toString());
			relatedWrap.setHeader("Content-Transfer-Encoding", "base64");
			related.addBodyPart(relatedWrap);
			int relatedCnt = subPart.getCount();
			for (int j = 1; j < relatedCnt; j++) { //첨부 이미지 부분
				MimeBodyPart imgBodyPart = (MimeBodyPart) subPart.getBodyPart(j);
				related.addBodyPart(imgBodyPart);
			}
			alterWrap.setContent(related);
			alter.addBodyPart(alterWrap);
			return alter;
		} else if (bodyPart.getContent() instanceof String) {
			String content = (String) bodyPart.getContent();
			content = new StringBuilder(String.valueOf(content)).append(confirmBuf.toString()).toString();
			alterWrap.setContent(content, new StringBuilder("text/html; charset=\"").append(sendVO.getEncoding()).append("\"").toString());
			alterWrap.setHeader("Content-Transfer-Encoding", "base64");
			alter.addBodyPart(alterWrap);
		}	
		return alter;
	}
}
