/*
 * Keeps user mail in the database and file store, and builds and queues outgoing mail, through
 * static calls only. addMail stores every attachment and the HTML body through one XFileAgent and
 * writes each returned file id back into the MailVO. It then builds EML header and body records
 * where required and inserts the mail, sender and recipient rows. sendSystemMail resolves
 * recipients, fills a MailVO through MailMgr, stores it with addMail, and passes a clone to a
 * MailSendWorker thread. procLargeAttachFile stores oversized files and swaps a placeholder in the
 * body for a download table. The remaining methods are thin wrappers over DAOs for read flags,
 * quota, portlet lists and POP3 locks.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.broker.FileBroker;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.mail.business.MailBoxLinkMgr;
import mirito.xclick.gw.mail.business.MailMgr;
import mirito.xclick.gw.mail.dao.MailAbsntReplyDAO;
import mirito.xclick.gw.mail.dao.MailDAO;
import mirito.xclick.gw.mail.dao.MailPop3LockDAO;
import mirito.xclick.gw.mail.dao.MailQueryDAO;
import mirito.xclick.gw.mail.dao.MailRcvInfoDAO;
import mirito.xclick.gw.mail.dao.MailRcvListDAO;
import mirito.xclick.gw.mail.dao.MailRcvListSearchDAO;
import mirito.xclick.gw.mail.dao.MailSendInfoDAO;
import mirito.xclick.gw.mail.dao.MailSignatureDAO;
import mirito.xclick.gw.mail.dao.MailSimpleContentDAO;
import mirito.xclick.gw.mail.dao.MailStatusDAO;
import mirito.xclick.gw.mail.dao.MailUseSizeDAO;
import mirito.xclick.gw.mail.service.imap.IMAPMailService;
import mirito.xclick.gw.mail.thread.MailOvercapProcessWorker;
import mirito.xclick.gw.mail.thread.MailSendWorker;
import mirito.xclick.gw.mail.utils.HTMLCleaner;
import mirito.xclick.gw.mail.vo.MailAbsntReplyVO;
import mirito.xclick.gw.mail.vo.MailFileMetaVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailSignatureVO;
import mirito.xclick.gw.mail.vo.MailStatusVO;
import mirito.xclick.gw.mail.vo.MailUseSizeVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.Base64Utils;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Stateless: no instance fields, and every method gets its DAOs from DAOFactory at each call.
 */
public class MailService {

	/**
	 * Only addMail writes to this logger, as elapsed-time debug lines marking each stage.
	 */
	private static final Logger log = Logger.getLogger(MailService.class.getName());
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private MailService(){
		
	}
	
	/**
	 * 휴지통의 목록을 조회한다.
	 * @return SQLData
	 * @throws BusinessException
	 */
	public static SQLData getTrashList() throws BusinessException{
		// No filter is passed; the DAO decides whose trash rows come back.
		MailDAO mailDAO = (MailDAO)DAOFactory.getDAO(MailDAO.class);
		return mailDAO.queryTrashMail();
	}
	
	/**
	 * rcvListId로 메일을 읽음으로 표시한다.
	 * @param rcvListId - 수신자 순번
	 * @throws BusinessException
	 */
	public static void procReadMailByRcvListId(String rcvListId, String mailId, String chgUserId) throws BusinessException{
		MailDAO		mailDAO	= (MailDAO)DAOFactory.getDAO(MailDAO.class);
		MailRcvListDAO rcvDAO	= (MailRcvListDAO)DAOFactory.getDAO(MailRcvListDAO.class);
		
		FormData formData	= new FormData();
		formData.setObject("rcvListId", rcvListId);
		formData.setObject("mailId",	mailId);
		formData.setObject("readDate",		DateUtils.getCurTimestamp());
		formData.setObject("chgUserId",		chgUserId);
		formData.setObject("chgDate",		DateUtils.getCurTimestamp());
		
		// updateReadDate returns the number of recipient rows it changed, and the mail's read
		// counter is raised only when that number is above zero. If rcvListId matches no row,
		// nothing else is touched.
		int updCnt = rcvDAO.updateReadDate(formData);
		if(updCnt > 0){
			mailDAO.updateReadCnt(formData);
		}
	}
	
	/**
	 * 사용자의 메일 용량 조회
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public static MailUseSizeVO getUserMailTotalCap(String userId) throws BusinessException{

		MailUseSizeDAO mailUseDAO = (MailUseSizeDAO)DAOFactory.getDAO(MailUseSizeDAO.class);
		SQLData sizeData	= mailUseDAO.selectMailUseSize(userId);
		return (MailUseSizeVO)sizeData.getVO();
	}
	
	/**
	 * 메일을 DB에 저장한다.
	 * @param mailVO
	 * @throws BusinessException
	 * @throws VolumeException
	 */
	public static void addMail(MailVO mailVO) throws BusinessException, VolumeException{

		// Start time for the "소요시간" debug lines, which each log milliseconds elapsed since this
		// point.
		long start = System.currentTimeMillis();
		
		MailDAO					mailDAO			= (MailDAO)DAOFactory.getDAO(MailDAO.class);
		MailSimpleContentDAO	simpleDAO		= (MailSimpleContentDAO)DAOFactory.getDAO(MailSimpleContentDAO.class);
		MailSendInfoDAO			senderDAO		= (MailSendInfoDAO)DAOFactory.getDAO(MailSendInfoDAO.class);
		MailRcvInfoDAO			rcvInfoDAO		= (MailRcvInfoDAO)DAOFactory.getDAO(MailRcvInfoDAO.class);
		MailRcvListDAO			rcvListDAO		= (MailRcvListDAO)DAOFactory.getDAO(MailRcvListDAO.class);
		MailStatusDAO			statusDAO		= (MailStatusDAO)DAOFactory.getDAO(MailStatusDAO.class);
		MailRcvListSearchDAO	rcvListSearchDAO= (MailRcvListSearchDAO)DAOFactory.getDAO(MailRcvListSearchDAO.class);
		// This one agent, keyed by mail id, sender id and the "MAIL" group, stores the
		// attachments, the inline images and the body, so all of them share the same owner
		// reference.
		XFileAgent 				fileAgent		= new XFileAgent(mailVO.getMailId(), mailVO.getSendUserId(), "MAIL");
		
		log.debug("메일발송AddMail 1: 소요시간:"+(System.currentTimeMillis()-start));
		
		/***************
		 * 첨부파일 처리
		 **************/

		// 1. 일반 첨부 파일
		List fileList = mailVO.getFileAttachList();
		// The null check sits in the loop condition, so a null list simply skips the loop. Each
		// returned file id is written back into its VO so the later inserts point at the stored
		// file.
		for(int i = 0 ; fileList != null && i < fileList.size(); i++){
			MailFileMetaVO fileVO = (MailFileMetaVO)fileList.get(i);
			String fileId = fileAgent.addFile("", fileVO.getAbsolutePath(), fileVO.getDownYn(), "FILE", fileVO.getFileName(), "ATTACH", fileVO.getSortNo());

			fileVO.setFileId(fileId);
		}

		log.debug("메일발송AddMail 2: 소요시간:"+(System.currentTimeMillis()-start));
		
		// 2. 이미지 첨부파일
		List imgList = mailVO.getImgAttachList();
		for(int i = 0 ; imgList != null && i < imgList.size(); i++){
			MailFileMetaVO fileVO = (MailFileMetaVO)imgList.get(i);
			// An image keeps any file id it already carries, because that id is passed into
			// addImgFile; the id returned is stored back either way.
			String fileId = fileAgent.addImgFile(fileVO.getFileId(), fileVO.getAbsolutePath(), fileVO.getDownYn(), "IMAGE");
			fileVO.setFileId(fileId);
			
			// popmail의 경우 cid check, src 교체
			if (mailVO.isPOP3Mail()) {

				if (mailVO.getContent().indexOf("cid:" + fileVO.getContentId()) >= 0) {			
					String chgPath  = ConstantsManager.getContextPath()+"/DownController?"+"fileId"+"="+fileId;
					mailVO.setContent(StringUtils.replace(mailVO.getContent(), "cid:" + fileVO.getContentId(), chgPath));

				} else { // inline으로 되어 있지 않은 이미지 파일만 첨부처리
					fileVO.setDownYn("Y");
					fileAgent.addFile(fileVO.getAbsolutePath(), fileVO.getDownYn(), fileVO.getFileName(), "ATTACH");
					if(!"Y".equals(mailVO.getFileAttachYn())) mailVO.setFileAttachYn("Y");
				}
			}
		}

		// 3.Outlook TNEF 첨부파일 처리
		List tnefList = mailVO.getTnefAttachList();
		// Outlook TNEF parts are stored under the "TNEF" type, separate from ordinary attachments.
		if(tnefList != null) {
			for(int i=0; i < tnefList.size(); i++) {
				MailFileMetaVO fileVO = (MailFileMetaVO)tnefList.get(i);
				String fileId = fileAgent.addFile(fileVO.getAbsolutePath(), fileVO.getDownYn(), fileVO.getFileName(), "TNEF");
				fileVO.setFileId(fileId);
			}
		}
		
		log.debug("메일발송AddMail 3: 소요시간:"+(System.currentTimeMillis()-start));
		
		String metaHtml	= "<head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"></head>";
		// Both searches are case-sensitive. A body that has a meta tag but writes "charset=UTF-8"
		// still gets this head prepended in front of its own.
		if(mailVO.getContent().indexOf("<meta") == -1 || mailVO.getContent().indexOf("charset=utf-8") == -1){
			mailVO.setContent(metaHtml+mailVO.getContent());
		}
		
		log.debug("메일발송AddMail 3-1: 소요시간:"+(System.currentTimeMillis()-start));
		
		// The tag-stripped text feeds two fields: an upper-cased search copy, written only when
		// the content-search config is true, and the preview cut to 130 bytes.
		String simpleContent = HTMLCleaner.allClean(mailVO.getContent());
		if(Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/content-search"))){
			mailVO.setSearchContent(simpleContent.toUpperCase());
		}
		
		log.debug("메일발송AddMail 3-2: 소요시간:"+(System.currentTimeMillis()-start));
		
		mailVO.setSimpleContent(StringUtils.SubstringInByte(simpleContent, 130));
		// System mail keeps its HTML unchanged; all other mail is passed through HTMLCleaner.clean
		// before it is stored.
		if(mailVO.isSystemMail()){
			mailVO.setContent(mailVO.getContent());
		}else{
			mailVO.setContent(HTMLCleaner.clean(mailVO.getContent()));
		}
		
		// Encryption and charset for the stored body come from config. The returned file id is
		// what the mail row later uses to find the body.
		boolean isContentEncoding	= Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-system", "//file/content-default-encrypt[@mail]"));
		String contentCharset		= ConfigServiceManager.getInstance().getValue("xclick-system", "//file/content-default-charset[@mail]");
		String contentFileId		= fileAgent.addContent(mailVO.getContent(), "", isContentEncoding, contentCharset);
		mailVO.setContentFileId(contentFileId);
		
		log.debug("메일발송AddMail 4: 소요시간:"+(System.currentTimeMillis()-start));
		
		
		//POP3 메일이 아니거나 Outlook 메일인 경우 EML 생성
		//임시보관함 메일은 제외
		if(!mailVO.isPOP3Mail() || mailVO.isOutlookMail()){
			if(!"TEMPBOX".equals(mailVO.getBoxId())){
				Object empObj[]	= MailSmtpService.makeMimeMessage(mailVO);
				MimeMessage orgMsg	= (MimeMessage)empObj[0];
				Multipart orgMp	= (Multipart)empObj[1];
				
				log.debug("메일발송AddMail 4-1: 소요시간:"+(System.currentTimeMillis()-start));
				try {
					// Each header line ends in CRLF, and then the final CRLF becomes a single LF.
					// Headers "A: 1" and "B: 2" give "A: 1\r\nB: 2\n". With no headers the length
					// is 0 and the trim is skipped.
					StringBuffer emlHeaderContent	= new StringBuffer();
					Enumeration<String> em	= orgMsg.getAllHeaderLines();
					while(em.hasMoreElements()){
						emlHeaderContent.append(em.nextElement()).append("\r\n");
					}
					
					/** 마지막 줄바꿈(\r\n)을 \n으로 변경 **/
					if(emlHeaderContent.length() > 1){
						emlHeaderContent.setLength(emlHeaderContent.length()-2);
						emlHeaderContent.append("\n");
					}	
					
					log.debug("메일발송AddMail 4-2: 소요시간:"+(System.currentTimeMillis()-start));
					String emlHeaderId	= MailBackUpService.makeEMLHeader(mailVO.getMailId(), mailVO.getSendUserId(), emlHeaderContent.toString());
					mailVO.setEmlHeaderId(emlHeaderId);
					
					log.debug("메일발송AddMail 4-3: 소요시간:"+(System.currentTimeMillis()-start));
					
					// A new, header-free message holding only the original multipart, so the EML
					// body record is kept apart from the header record made above.
					MimeMessage contMsg = new MimeMessage(Session.getInstance(System.getProperties(), null));
					contMsg.setContent(orgMp);
					
					String emlFileId	= MailBackUpService.makeEMLContent(mailVO, contMsg);
					mailVO.setEmlFileId(emlFileId);
					
					//IMAP 사용 시 헤더 정보 추가
					String imapUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/imap/imap-use-yn");
					// The IMAP headers are added only when the imap-use-yn config is exactly "Y",
					// and only after both EML ids are set.
					if("Y".equals(imapUseYn)){
						IMAPMailService.addHeader(orgMsg.getAllHeaders(), contMsg.getAllHeaders(), mailVO);
					}
					
					log.debug("메일발송AddMail 4-4: 소요시간:"+(System.currentTimeMillis()-start));
				} catch (MessagingException me) {
					throw new BusinessException(me);
				}finally{
					orgMp = null;
					orgMsg = null;
				}
			}
		}
		
		log.debug("메일발송AddMail 5: 소요시간:"+(System.currentTimeMillis()-start));
		
		//예약메일 내용을 xml로 보관함
		if("Y".equals(mailVO.getSendInfo().getBookYn())){
			XFileAgent xFile	= new XFileAgent(mailVO.getMailId(), mailVO.getSendUserId(), "MAIL");
			String bookFileId	= xFile.addObject2Xml(mailVO, mailVO.getMailId()+".xml");
			
			mailVO.getSendInfo().setBookFileId(bookFileId);
		}
		
		// Each entry resets the sort order of one stored file; an entry without "sortno" passes
		// -1.
		List<FormData> sortUpdateList	= mailVO.getSortUpdateList();
		FileBroker broker		= FileBrokerFactory.getBroker();
		
		for (int i = 0; sortUpdateList != null && i < sortUpdateList.size(); i++) {
			FormData data	= sortUpdateList.get(i);	
			broker.editSortNo(data.getString("fileId"), data.getInt("sortno", -1));
		}
		
		// The inserts run only after every file is stored, so the VO already carries attachment,
		// content, EML and reservation file ids. Sender and recipient rows follow the mail row in
		// this order.
		mailDAO.insert(mailVO);
		simpleDAO.insert(mailVO);
		senderDAO.insert(mailVO.getSendInfo());
		rcvInfoDAO.insertBatch(mailVO);
		rcvListDAO.insertBatch(mailVO);
		rcvListSearchDAO.insert(mailVO);
		
		log.debug("메일발송AddMail 6: 소요시간:"+(System.currentTimeMillis()-start));
		
		//회신/전달 mail상태값 변경
		if(!StringUtils.isEmpty(mailVO.getOrgMailId()) && "Y".equals(mailVO.getDeliveryYn())){	//전달메일
			
			 MailStatusVO statusVO = MailBoxLinkMgr.getInstance().makeMailStatusVO(mailVO.getOrgMailId(), mailVO.getSendUserId(),
					 "N", "N", "N", "Y", "N");
			 
			 statusDAO.updateDeliveryYn(statusVO);
			 
		}else if(!StringUtils.isEmpty(mailVO.getOrgMailId()) && "Y".equals(mailVO.getReplyYn())){ //회신메일
			
			MailStatusVO statusVO = MailBoxLinkMgr.getInstance().makeMailStatusVO(mailVO.getOrgMailId(), mailVO.getSendUserId(),
					"N", "N", "Y", "N", "N");
			statusDAO.updateReplyYn(statusVO);
		}
		
		log.debug("메일발송AddMail7: 소요시간:"+(System.currentTimeMillis()-start));
	}

	/**
	 * 용량을 초과한 첨부파일을 처리한다.
	 * @param mailVO
	 * @param largeList
	 * @throws BusinessException
	 */
	public static void procLargeAttachFile(MailVO mailVO, List<MailFileMetaVO> largeList) throws BusinessException{
		
		// Needs a user in XClickContext: labels, messages and the icon path all use that user's
		// locale.
		SessionUser _user	= XClickContext.getUser();
		ComConfigVO comConfigVO	= mailVO.getComConfigVO();
		StringBuffer largeFileContent = new StringBuffer();
		
		largeFileContent.append("\n\t<table cellpadding='0px' cellspacing='0px' style='width:100%; '>");	// 다운로드 정보 테이블 시작
		largeFileContent.append("\n " +
					"\t<tr>" +
					"\n\t\t\t<td style='height:30px; border-top:1px solid #ECECEC; background-color:#F9F7F3; padding:0px 10px; font-size:9pt; '>\t" +
					"" );
		
		String headerLabel = MessageServiceManager.getInstance().getValue("MAIL-000269", _user.getLocale());
		String dateLabel = MessageServiceManager.getInstance().getValue("MAIL-000270", _user.getLocale());
		
		String noticeMsg = MessageServiceManager.getInstance().getValue("MAIL-000271", _user.getLocale());
		// The retention period in days comes from the company's large-mail setting and is put into
		// the notice text.
		int duration = comConfigVO.getlMailRpstnPeriod();//다운로드 가능한 기간을 라지메일 설정에서 확인
		
		noticeMsg = StringUtils.replace(noticeMsg, "$[duration]", String.valueOf(duration));	// 유효기간
		
		// Reserved mail counts its window from the reservation time, not from now.
		Date toDay  = new Date();	// 현재 날짜
		
		if("Y".equals(mailVO.getSendInfo().getBookYn())){
			toDay = new Date(mailVO.getSendInfo().getBookDate().getTime());
		}
		
		// The end date is start + (duration - 1) days, so both ends count. With duration 7 the
		// range shown ends six days after the start.
		Date downDate = DateUtils.getAddDate(toDay, (duration - 1), 0, 0, 0); 	//첨부파일 다운로드 가능 한 날짜 계산
		
		largeFileContent.append("\n <B>").append(headerLabel).append("</b>&nbsp;").append(dateLabel).append(" : ").append(DateUtils.getStrDate(toDay, "yyyy/MM/dd"))
			.append(" ~ ").append(DateUtils.getStrDate(downDate, "yyyy/MM/dd")) ; 
		largeFileContent.append("\n \t\t</td>\t" +
					"\n \t</tr>\t\t" +
					"\n \t<tr>\t\t" +
					"\n \t\t<td style='padding:10px 20px; '>");
		
		largeFileContent.append("\n \t\t\t<table cellpadding='0' cellspacing='0' style='width:100%; '>\t"); 
		
		String port 	= "";
		// Port "80" is left out of the link; any other port is added as ":port".
		if(!"80".equals(ConstantsManager.getPort())){
			port = (":"+ConstantsManager.getPort());
		}
		
		String domain			= ConstantsManager.getProtocol()+"://"+ConstantsManager.getDomain()+port;
		String domainUrl		= domain+ConstantsManager.getContextPath();
		String comDir 			= domainUrl+"_resource/themes/"+_user.getLocale()+"/common";
		
		// When the resource contextpath config is not empty, icons are loaded from that path on
		// the same domain instead of from the web app's "_resource" folder.
		String resource_context = ConfigServiceManager.getInstance().getValue("xclick-config",
				"//resource"	/* path */
				+ "[@" + "contextpath"	/* prop */
				+ "]");
		
		if (resource_context != null && !resource_context.equals("")) {
			comDir = domain + resource_context+ "/themes/"+_user.getLocale()+"/common";
		}
		
		//예약메일의 경우 다운로드 날짜의 기준이 예약메일 기준임
		if("Y".equals(mailVO.getSendInfo().getBookYn())){
			Calendar scal = Calendar.getInstance();
			Calendar ecal = Calendar.getInstance();
			ecal.setTime(downDate);
			
			duration	= DateUtils.getDurationDays(scal, ecal);
		}
		
		try {
			// A separate agent in the "LARGEMAIL" group, given the retention days, so these files
			// are kept apart from normal mail files.
			XFileAgent fileAgent	= new XFileAgent(mailVO.getMailId(), mailVO.getSendUserId(), "LARGEMAIL", duration);
			for(int i = 0 ; largeList != null && i < largeList.size(); i++){
				MailFileMetaVO fileVO	= largeList.get(i);
				// Each file is stored as downloadable and gets one row. The row holds an extension
				// icon and the escaped file name, plus a download link carrying its fileId and the
				// file name URL-encoded as UTF-8.
				String fileId	= fileAgent.addFile(fileVO.getAbsolutePath(), "Y", "ATTACH");
				
				
				largeFileContent.append(" \t\t\t\t<TR>");
				largeFileContent.append(" \t\t\t\t\t<td style='font-size:9pt'>");
				largeFileContent.append(" <img src='").append(comDir).append("/img/ext/i-file-").append(escapeHtml(FileUtils.getFileImgExt(fileVO.getFileName()))).append(".png' align='absmiddle'> ");
				largeFileContent.append("&nbsp;").append(escapeHtml(fileVO.getFileName()));
				largeFileContent.append(" \t\t\t\t\t</td>");
				largeFileContent.append(" \t\t\t\t\t<td style='font-size:9pt'>");
				largeFileContent.append("&nbsp;<A href='").append(domainUrl).append("/DownController.do?");
				largeFileContent.append("fileId").append("=").append(fileId);
				largeFileContent.append("&").append("down_filename").append("=").append(URLEncoder.encode(fileVO.getFileName(), "UTF-8"));
				largeFileContent.append("' style='text-decoration: none;'>").append(MessageServiceManager.getInstance().getValue("COMMON-000022", _user.getLocale())).append("</A>"); //다운로드
				largeFileContent.append("\t\t\t\t\t</td>");
				largeFileContent.append("\t\t\t\t</tr>");
				largeFileContent.append("\t\t\t\t<tr>\t");
				largeFileContent.append("\t\t\t\t<td height='5' colspan='2'></td>\t");
				largeFileContent.append("\t\t\t\t</tr>\t");
			}
			
			largeFileContent.append("\n\t\t\t\t\t<tr>");
			largeFileContent.append("\n\t\t\t\t\t\t<td style='padding:10 0 5 0;font-size:9pt' colspan='2' class='gray04 p11 ls'>");
			// The notice row closes the inner table, and the closing tags below match the outer
			// table opened at the top.
			largeFileContent.append("\n\t\t\t\t\t\t<img src='").append(comDir).append("/img/icon_notice.png' align='absmiddle'> ").append(noticeMsg).append("</td>");
			largeFileContent.append("\n\t\t\t\t\t</tr>");
			largeFileContent.append("\n\t\t\t\t</table>");
			largeFileContent.append("\n\t\t\t</td>");
			largeFileContent.append("\n\t\t</tr>");
			largeFileContent.append("\n\t</table>");
		
			String content = mailVO.getContent();
			// Every "\fLARGEMAIL\f" marker in the body is replaced by the table. A body with no
			// marker is left as it was, while the files above stay stored.
			content = StringUtils.replace(content, "\fLARGEMAIL\f", largeFileContent.toString());
			mailVO.setContent(content);
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}
	
	/**
	 * Escapes the five HTML-special characters, and null becomes an empty string. For example,
	 * "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return "";
		}
		// Sized to the input length; each escape adds characters, so the builder grows as needed.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 시스템사용자가 메일발송하는 API
	 * @param sender
	 * @param rcvId
	 * @param title
	 * @param content
	 * @param locale
	 * @throws BusinessException
	 */
	public static void sendSystemMail(String sender, String rcvId, String title, String content, String locale) throws BusinessException{
		
		// Wraps the single id in a one-element array. Every overload ends in the seven-argument
		// version, with null for a missing refId or addParam.
		String rcvIds[] = new String[1];
		rcvIds[0]		= rcvId;
		
		sendSystemMail(sender, rcvIds, title, content, locale);
	}

	/**
	 * 지정된 사용자에게 시스템 사용자가 메일을 발송한다.
	 * @param sender 송신자 아이디
	 * @param rcvId 수신자 아이디
	 * @param title 제목
	 * @param content 내용
	 * @param locale 언어
	 * @param refId refId
	 * @throws BusinessException
	 */
	public static void sendSystemMail(String sender, String rcvId, String title, String content, String locale, String refId) throws BusinessException{
		
		String rcvIds[] = new String[1];
		rcvIds[0]		= rcvId;
		
		sendSystemMail(sender, rcvIds, title, content, locale, refId);
	}
	
	/**
	 * 지정된 사용자에게 시스템 사용자가 메일을 발송한다.
	 * @param sender 송신자 아이디
	 * @param rcvId 수신자 아이디
	 * @param title 제목
	 * @param content 내용
	 * @param locale 언어
	 * @param refId refId
	 * @param addParam 추가파라미터
	 * @throws BusinessException
	 */
	public static void sendSystemMail(String sender, String rcvId, String title, String content, String locale, String refId, Map<String, Object> addParam) throws BusinessException{
		
		String rcvIds[] = new String[1];
		rcvIds[0]		= rcvId;
		
		sendSystemMail(sender, rcvIds, title, content, locale, refId, addParam);
	}

	/**
	 * 지정된 사용자에게 시스템 사용자가 메일을 발송한다.
	 * @param sender 송신자 아이디
	 * @param rcvIds 수신자 아이디
	 * @param title 제목
	 * @param content 내용
	 * @param locale 언어
	 * @throws BusinessException
	 */
	public static void sendSystemMail(String sender, String[] rcvIds, String title, String content, String locale) throws BusinessException {
		// Passes null as refId, which the next overload passes on with a null addParam.
		sendSystemMail(sender, rcvIds, title, content, locale, null);
	}
	
	/**
	 * 지정된 사용자에게 시스템 사용자가 메일을 발송한다.
	 * @param sender 송신자 아이디
	 * @param rcvIds 수신자 아이디
	 * @param title 제목
	 * @param content 내용
	 * @param locale 언어
	 * @param refId refId
	 * @throws BusinessException
	 */
	public static void sendSystemMail(String sender, String[] rcvIds, String title, String content, String locale, String refId) throws BusinessException{
		sendSystemMail(sender, rcvIds, title, content, locale, refId, null);
	}
	
	/**
	 * 지정된 사용자에게 시스템 사용자가 메일을 발송한다.
	 * @param sender 송신자 아이디
	 * @param rcvIds 수신자 아이디
	 * @param title 제목
	 * @param content 내용
	 * @param locale 언어
	 * @param refId refId
	 * @param addParam 추가파라미터
	 * @throws BusinessException
	 */
	public static void sendSystemMail(String sender, String[] rcvIds, String title, String content, String locale, String refId, Map<String, Object> addParam) throws BusinessException {

		ACLBroker aclBroker	= ACLBrokerFactory.getBroker();
		MailAbsntReplyDAO replyDAO = (MailAbsntReplyDAO)DAOFactory.getDAO(MailAbsntReplyDAO.class);
		
		try{

			// The caller's HTML is wrapped in a full UTF-8 document. It is then Base64-encoded
			// from its UTF-8 bytes as "editorContent", next to an "encoding" value of "utf-8".
			content = " <HTML><HEAD>  <meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">  </HEAD>  <BODY style=\"FONT-SIZE: 10pt;\"> "+content+"</BODY></HTML>";
			
			FormData formdata	= new FormData();
			formdata.setObject("title", title);
			formdata.setObject("editorContent", Base64Utils.encode(content.getBytes("utf-8")));
			formdata.setObject("encoding", "utf-8");
			// "N" is passed to MailMgr as the setting for saving to the sent box.
			formdata.setObject("outBoxSaveYn", "N");
			
			UserVO usrVO	= null;
			// The sender is looked up only when an id is given. With no id, or an id with no user,
			// id, name, smtp and login all become "System".
			if(!StringUtils.isEmpty(sender)){
				usrVO	= aclBroker.getUserSummaryInfo(sender, locale);
			}
			
			MailVO mailVO	= null;
			String senderName = "";
			String senderLoginId = "";
			
			if(usrVO != null){
				
				mailVO	= new MailVO(usrVO.getUserId());
				
				formdata.setObject("sender", usrVO.getUserName());
				formdata.setObject("smtp", usrVO.getUserEmail());
				
				senderName = usrVO.getUserName();
				senderLoginId = usrVO.getLoginId();
				
				// A sender with no email uses the login id as the smtp address.
				if(StringUtils.isEmpty(usrVO.getUserEmail())){
					formdata.setObject("smtp", usrVO.getLoginId());
				}
				
			}else{
				
				mailVO	= new MailVO("System");
				
				formdata.setObject("sender", "System");
				formdata.setObject("smtp", "System");
				
				senderName = "System";
				senderLoginId = "System";
			}
			
			List<MailRcvInfoVO> rcvInfoList	= new ArrayList<MailRcvInfoVO>();
			List<MailRcvListVO> rcvList		= new ArrayList<MailRcvListVO>();			//MailRcvList rcvVO
			
			List<MailRcvListVO> rcvEmailList		= new ArrayList<MailRcvListVO>();			//MailRcvList rcvVO
			
			UserVO rcvUserVO = null;
			String rcvUserEmail = "";
			String rcvUserId = "";
			String rcvUserName = "";
			String rcvIdType = "";
			boolean isEmail = false;
			
			// Null or empty ids are skipped. An id without "@" is a user id, and an unknown user
			// is skipped. An id with "@" is an external address.
			for(int i = 0 ; i < rcvIds.length ; i++){
			
				if(rcvIds[i] == null || "".equals(rcvIds[i])){
					continue;
				}
				
				if(rcvIds[i].indexOf("@") == -1){			//USER
					
					rcvUserVO	= aclBroker.getUserSummaryInfo(rcvIds[i], locale);
					
					if(rcvUserVO == null){
						continue;										//실제 사용자가 아닌 탈퇴로 되어 있는 경우 처리 하지 않아야 한다.
					}
					
					rcvUserEmail	= rcvUserVO.getUserEmail();
					rcvUserId		= rcvUserVO.getUserId();
					rcvUserName		= rcvUserVO.getUserName();
					rcvIdType		= "USER";
					
				}else{
					
					// isEmail stays true once any external address is seen, even if later
					// recipients are users.
					isEmail		= true;
					rcvIdType	= "EMAIL";
					
					rcvUserEmail	= rcvIds[i];
					rcvUserName		= "";
					
					//이메일 + 사용자명인 경우
					if(rcvUserEmail.indexOf("<") != -1 && rcvUserEmail.indexOf(">") != -1){
						
						rcvUserName	= rcvUserEmail.substring(0, rcvUserEmail.indexOf("<"));
						rcvUserEmail= rcvUserEmail.substring(rcvUserEmail.indexOf("<") + 1, rcvUserEmail.indexOf(">"));
					}
					
					rcvUserId	= rcvUserEmail;
				}
				
				MailRcvInfoVO rcvInfoVO	= new MailRcvInfoVO(mailVO.getMailId());
				rcvInfoVO.setRcvType("TO");
				rcvInfoVO.setRcvIdType(rcvIdType);
				rcvInfoVO.setRcvId(rcvUserId);
				rcvInfoVO.setRcvName(rcvUserName);
				
				MailRcvListVO rcvListVO	= new MailRcvListVO(mailVO.getMailId());
				rcvListVO.setRcvType("TO");
				rcvListVO.setRcvIdType(rcvIdType);
				rcvListVO.setRcvUserId(rcvUserId);
				rcvListVO.setRcvName(rcvUserName);
				rcvListVO.setRcvEmail(rcvUserEmail);
				rcvListVO.setRcvInfo(rcvListVO.getRcvName(), rcvListVO.getRcvEmail());
				
				// The info list and the email list get every valid entry. The recipient list skips
				// entries equal to one already added, by MailRcvListVO equality.
				rcvInfoList.add(rcvInfoVO);
				
				rcvEmailList.add(rcvListVO);
				
				if(!rcvList.contains(rcvListVO)){
					rcvList.add(rcvListVO);
				}
			}
			
			mailVO.setToRcvList(rcvInfoList);
			mailVO.setRcvList(rcvList);
			mailVO.setRcvEmailList(rcvEmailList);
			
			//수신자 목록이 없을 경우 발송하지 않음
			if(mailVO.getRcvList().size() < 1){
				return;
			}
			
			//외부 이메일 수신자가 있는 경우 SMTP 정보 세팅
			if(isEmail && usrVO != null){
				MailPop3VO smtpVO	= MailPop3Service.getMailPop3UserInfo(usrVO.getUserEmail(), usrVO.getUserId());
				mailVO.setSmtpInfo(smtpVO);
			}
			
			
			//발송용 메일 정보 생성
			MailMgr.getInstance().makeSendMailVO(formdata,mailVO, "","",senderLoginId,senderName);
			
			//부재중 답신 시 이미지 attach
			int fileTotalSize = 0;
			String newContent = mailVO.getContent();
			List<MailFileMetaVO> fileList = new ArrayList<MailFileMetaVO>();
			
			// Absence replies are detected from the current request's form data. Absence images
			// are stored under "AB_" + sender id, cut to 40 characters.
			if(XClickContext.getFormData() != null && XClickContext.getFormData().getBoolean("isAbsnt", false)) {

				String abRefId = "AB_" + mailVO.getSendUserId();
				abRefId = (abRefId.length() > 40) ? abRefId.substring(0, 40) : abRefId;
				
				List<FileMetaVO> imgFileList 	= XFileAgent.getFileList(abRefId, "N", "IMAGE");
				for (FileMetaVO vo :  imgFileList) {
					MailFileMetaVO fileVO = new MailFileMetaVO();
					
					// Each absence image gets a new "ML" id. The body's "fileId=<old>" references
					// are rewritten to it, and the VO points at the image's existing volume and
					// file path.
					String newMailId = UUID.generateId("ML");
					newContent = StringUtils.replace(newContent, "fileId=" + vo.getFileId(), "fileId=" + newMailId);
					
					fileVO.setFileId(newMailId);
					fileVO.setVolumeGrpId("MAIL");
					fileVO.setRefId(mailVO.getMailId());
					fileVO.setVolumeType("FILE");
					fileVO.setFileName(vo.getFileName());
					fileVO.setVolumePath(vo.getVolumePath());
					fileVO.setFilePath(vo.getFilePath());
					fileVO.setFileSize(vo.getFileSize());
					fileVO.setDownYn("N");
					
					// Image bytes are summed so the mail size below includes them.
					fileTotalSize += vo.getFileSize();
					
					fileList.add(fileVO);
					
					mailVO.setImgAttachYn("Y");
				}
				
				formdata = new FormData();
				formdata.setObject("userId", mailVO.getSendUserId());
				SQLData sqldata = replyDAO.select(formdata);
				MailAbsntReplyVO replyVO= (MailAbsntReplyVO)sqldata.getVO();

				String signatureId = replyVO.getSignatureId();
				
				//sign tag insert
				if (!StringUtils.isEmpty(signatureId)) {

					// Only the part before the first "\f" is used. The id is kept only when that
					// signature's manager type is "USER".
					signatureId = StringUtils.split(signatureId, "\f")[0];
					
					MailSignatureDAO signatureDAO = (MailSignatureDAO)DAOFactory.getDAO(MailSignatureDAO.class);
					MailSignatureVO signVO = (MailSignatureVO)signatureDAO.select(signatureId).getVO();
					
					//사용자 서명인 경우에만 서명아이디 설정
					if("USER".equals(signVO.getMgrType())){
						mailVO.setSignaureId(signatureId);
					}
				}
				
			}

			// Both attachment lists are reset, so a system mail carries only the absence images,
			// or nothing.
			mailVO.setFileAttachList(new ArrayList<MailFileMetaVO>());
			mailVO.setImgAttachList(new ArrayList<MailFileMetaVO>());
			
			mailVO.getImgAttachList().addAll(fileList);
			
			// System mail makes addMail skip HTMLCleaner.clean, so the wrapped body is stored as
			// built.
			mailVO.setSystemMail(true);
			mailVO.setMailSize(mailVO.getMailSize() + fileTotalSize);
			
			mailVO.setContent(newContent);
			
			//sendBox 저장이 안되도록 해야 함(보낸메일)
			mailVO.setSystemMailYn("Y");
			addMail(mailVO);
			
			// refId and addParam are set after addMail, so they are not in the inserted rows and
			// reach only the clone handed to the worker.
			if(!StringUtils.isEmpty(refId)){
				mailVO.setObject("_refSyncKey", refId);
			}
			
			if(addParam != null){
				Iterator itr = addParam.keySet().iterator();
	
				while(itr.hasNext()) {
					String key = (String) itr.next();
					Object val = addParam.get(key);
	
					mailVO.setObject(key, val);
				}
			}
			
			// The worker gets its own clone, and it runs as a non-daemon thread, so the JVM waits
			// for the send to finish.
			MailVO cloneMailVO = (MailVO)mailVO.clone();

			MailSendWorker smtpThread	= new MailSendWorker(cloneMailVO, mailVO.getSendUserId(), locale);
			
			smtpThread.setDaemon(false);
			smtpThread.setPriority(Thread.NORM_PRIORITY);
			smtpThread.start();
			
		}catch(Exception e){
			throw new BusinessException(e);
		}
		
	}

	/**
	 * 전체 메일 용량을  변경한다.
	 * @param userMailCapList - 사용자 리스트
	 * @param emailCap - 용량(MByte)
	 * @param chgMethod - 변경 형태
	 *                     CAPADD = 메일 용량 증량
	 *                     CAPCHANGE = 메일 용량 변경
	 * @param chgUserTgt - 변경 대상(전체, 개별)
	 *                      USER_ALL = 전체 사용자
	 *                      USER_TGT = 지정 사용자
	 * @throws BusinessException
	 */
	public static void updateMailTotCap(List<String> userMailCapList, int emailCap, String chgMethod, String chgUserTgt) throws BusinessException{
		
		MailUseSizeDAO sizeDAO	= (MailUseSizeDAO)DAOFactory.getDAO(MailUseSizeDAO.class);
		
		// The list must not be null, because its size selects the branch.
		int size	= userMailCapList.size();
		
		//개별 사용자의 용량 변경시
		if(size > 0  && "USER_TGT".equals(chgUserTgt)){
			
			MailUseSizeVO sizeVO[]	= new MailUseSizeVO[size];	
			
			//배치화 작업을 진행 하여야 한다.
			for(int i = 0 ; i < size ; i++){
				sizeVO[i]	= new MailUseSizeVO();
				sizeVO[i].setUserId(userMailCapList.get(i));
				sizeVO[i].setTotCap(emailCap);
			}
			
			if("CAPADD".equals(chgMethod)){					//용량 증량을 포함한 경우 (용량이 없는 사용자 자동 생성) 
				sizeDAO.updateBatchMailTotCapAddUser(sizeVO);
			}else if("CAPCHANGE".equals(chgMethod)){ 		//용량 변경의 경우 (용량이 없는 사용자 자동 생성안함)
				sizeDAO.updateBatchMailTotCapChgUser(sizeVO);
			}
			
			
		}else if(size <= 0 && "USER_ALL".equals(chgUserTgt)){ //전체 사용자의 용량 변경시
			
			MailUseSizeVO sizeVO = new MailUseSizeVO();
			sizeVO.setTotCap(emailCap);
			
			if("CAPADD".equals(chgMethod)){					//용량 증량을 포함한 경우 (용량이 없는 사용자 자동 생성) 
				sizeDAO.updateBatchMailTotCapAdd(sizeVO);
			}else if("CAPCHANGE".equals(chgMethod)){		//용량 변경의 경우 (용량이 없는 사용자 자동 생성안함)
				sizeDAO.updateBatchMailTotCapChg(sizeVO);
			}
		}

		// The over-capacity worker starts in every case, even when no branch updated anything,
		// with the list and the target type. It runs at minimum priority as a non-daemon thread.
		MailOvercapProcessWorker thread	= new MailOvercapProcessWorker(userMailCapList, chgUserTgt);
		
		thread.setDaemon(false);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	/**
	 * Portlet용 메일 데이터를 조회한다.
	 * @param userId : 사용자아이디
	 * @param mailBoxId : 메일함아이디
	 * @param unReadMailYn : 메일정렬여부(읽지않은 메일 우선정렬)
	 * @param locale :  언어
	 * @param listCnt :  조회건수
	 * @param pageNo :  조회페이지
	 * @param recentRcvDate :  최신메일조회시 메시지 최고 수신일자
	 * @param lastRcvDate : 이전메일조회시 메시지 최소 수신일자
	 * @return mailList : 쿼리 결과
	 * @throws BusinessException
	 */
	public static SQLData getPortletMail(String userId,String mailBoxId, String unReadMailYn,
			String locale, int listCnt, int pageNo, String recentRcvDate, String lastRcvDate) throws BusinessException{
		
		MailQueryDAO mailDAO = (MailQueryDAO)DAOFactory.getDAO(MailQueryDAO.class);
		
		FormData formData = new FormData();
		formData.setObject("userId", userId);
		formData.setObject("mailBoxId", mailBoxId);
		formData.setObject("unReadMailYn",unReadMailYn);
		// Page size and page number are passed as strings.
		formData.setObject("paging_listcnt",String.valueOf(listCnt));
		formData.setObject("currpage_no",String.valueOf(pageNo));
		formData.setLocale(locale);
		// Both dates are parsed into timestamps. recentRcvDate alone selects the mobile query;
		// lastRcvDate is only passed as a parameter.
		if(!StringUtils.isEmpty(recentRcvDate)){
			formData.setObject("recentRcvDate", DateUtils.getDetailMiliSecondTimestamp(recentRcvDate));
		}
		if(!StringUtils.isEmpty(lastRcvDate)){
			formData.setObject("lastRcvDate", DateUtils.getDetailMiliSecondTimestamp(lastRcvDate));
		}
		
		SQLData mailList = new SQLData();
		if(!StringUtils.isEmpty(recentRcvDate)){// 1. 모바일용 기능
			mailList = mailDAO.queryPortletMailForMobile(formData);
		}else{// 2. 포틀릿 메일용 기능
			mailList = mailDAO.queryPortletMail(formData);
		}

		return mailList;
	}
	
	/**
	 * 읽지 않은 메일 갯수를 조회한다.
	 * @param userId : 사용자아이디
	 * @param mailBoxId : 메일함아이디
	 * @throws BusinessException
	 */
	public static int getPortletUnReadMailCnt(String userId, String mailBoxId) throws BusinessException{

		// Counts unread mail for one user and one box through the query DAO.
		MailQueryDAO mailDAO = (MailQueryDAO)DAOFactory.getDAO(MailQueryDAO.class);
		
		FormData formData = new FormData();
		formData.setObject("userId", userId);
		formData.setObject("mailBoxId", mailBoxId);

		int unReadCnt = mailDAO.queryPortletUnReadMailCnt(formData);
		
		return unReadCnt;
	}
	
	/**
	 * 메일 정보를 반환한다.
	 * @param mailId : 메일아이디
	 * @throws BusinessException
	 */
	public static MailVO getMailInfo(String mailId) throws BusinessException{
		MailDAO		mailDAO	= (MailDAO)DAOFactory.getDAO(MailDAO.class);
		
		FormData formData	= new FormData();
		// The DAO reads the id under the key "srchMailId".
		formData.setObject("srchMailId", mailId);
		
		MailVO mailVO	= (MailVO)mailDAO.select(formData).getVO();
		
		return mailVO;
	}
	
	public static int getPop3RunningCnt(MailPop3VO pop3VO, boolean isUserIdUse){				//실행중인 pop3 체크
		 
		MailPop3LockDAO pop3LockDAO = (MailPop3LockDAO)DAOFactory.getDAO(MailPop3LockDAO.class);	
		
		int runningCnt = 0;
		
		// A failed lookup is printed and returns 0, the same value as no running POP3 session.
		try {
			runningCnt = pop3LockDAO.select(pop3VO, isUserIdUse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return runningCnt;
	}
	
	public static void addPop3Lock(MailPop3VO pop3VO) throws BusinessException{	//pop3 locking 처리
		MailPop3LockDAO pop3LockDAO = (MailPop3LockDAO)DAOFactory.getDAO(MailPop3LockDAO.class);
		
		FormData formData = new FormData();
		
		formData.setObject("userid", pop3VO.getUserId());
		formData.setObject("email", pop3VO.getEmail());
		// The lock row records the server instance from the "instanceId" system property. Unlike
		// select and delete, a failed insert is thrown to the caller.
		formData.setObject("instid", System.getProperty("instanceId"));
		
		pop3LockDAO.insert(formData);
	}
	
	public static void delPop3Lock(MailPop3VO pop3VO){			//pop3 locking 해제 처리 
	
		  MailPop3LockDAO pop3LockDAO = (MailPop3LockDAO)DAOFactory.getDAO(MailPop3LockDAO.class);	
		  
		  // A failed delete is printed and not thrown, so callers go on as if the lock was
		  // released.
		  try {
			pop3LockDAO.delete(pop3VO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 메일 발송완료후, 한꺼번에 발송실패처리 업데이트
	 */
	public static void updateRcvSendFailYn(List<String> sendFailRcvListIds){
		
		MailRcvListDAO rcvListDAO = (MailRcvListDAO)DAOFactory.getDAO(MailRcvListDAO.class);
		try {
			FormData formData = new FormData();
			
			// The whole id list goes into one FormData, so all failed recipients are updated in a
			// single DAO call; errors are printed and not thrown.
			formData.setObject("sendFailRcvListIds", sendFailRcvListIds);
			
			rcvListDAO.updateRcvSendFailYn(formData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
