/*
 * Handles a user's own mail signatures: listing them with the company's admin signatures in use,
 * adding, editing, deleting, previewing and choosing the default. Add and edit take the submitted
 * form, which is itself the signature VO, through makeSignatureContent. That method decodes the
 * body, drops inline images the body no longer references, registers new temp images, copies a
 * chosen admin signature's images, stores the body as a file and sets the ids on the VO. Edit and
 * delete first load the stored row and return silently unless it belongs to the caller. The
 * default is kept in two places: a defaultyn flag on signature rows and a per-user default
 * signature id written by updateDefaultSignature.
 */
package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.mail.dao.MailSignatureAdminDAO;
import mirito.xclick.gw.mail.dao.MailSignatureDAO;
import mirito.xclick.gw.mail.service.MailUserConfigService;
import mirito.xclick.gw.mail.vo.MailSignatureVO;
import mirito.xclick.gw.mail.vo.MailUserConfigVO;
import mirito.xclick.utils.Base64Utils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @description 		메일 서명 서비스 
 * 						
 *
 */
public class MailSignatureFacade extends BaseFacade { 
	
	private static final Logger log = Logger.getLogger(MailSignatureFacade.class.getName());	
	
	/**
	 * function name	: listSignature
	 * description		:작성한 서명리스트 조회
	 *  
	 */
	public void listSignature(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {		
		//대상 DAO
		MailSignatureDAO signDAO = (MailSignatureDAO)DAOFactory.getDAO(MailSignatureDAO.class);
		MailSignatureAdminDAO signAdminDAO = (MailSignatureAdminDAO)DAOFactory.getDAO(MailSignatureAdminDAO.class);
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();
		String companyId = user.getCompanyId();		
		
		//기본리스트 조회
		SQLData sqldata = signDAO.querySignature(user.getUserId());
		// 사용자 데이터 조회
		UserVO userData = aclBroker.getUserInfo(user.getUserId(), user.getLocale());
		//관리자 서명설정 리스트 조회
		SQLData setData = signAdminDAO.querySignSetUse(companyId);
		//유저 메일설정정보
		MailUserConfigVO configVO = MailUserConfigService.getMailUserConfig(user.getUserId());

		// defaultSignatureId comes from the user's mail config, not from the per-row default flag
		// in listData.
		svrData.setObject("listData", sqldata.getVOList())
			   .setObject("setData", setData.getVOList())
			   .setObject("userData", userData)
			   .setObject("defaultSignatureId", configVO.getDefaultSignatureId());
	}	
	
	/**
	 * function name	: addSignature
	 * description		: 신규 서명 추가
	 *  
	 */
	public void addSignature(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()) {
			MailSignatureDAO mailSignatureDAO = (MailSignatureDAO) DAOFactory.getDAO(MailSignatureDAO.class);
			MailSignatureVO signVO = (MailSignatureVO)formData;
			//컨텍스트명
			String weburl = ConstantsManager.getContextPath();			
			signVO.setUserId(user.getUserId());		
			
			// adminSign is empty, ALL, or a form-feed separated value whose second part names the
			// admin signature to copy images from, so a\fb gives b; empty or ALL means no copy.
			String adminSign = formData.getString("adminSign","");			
			String comSignatureId="";
			if(!StringUtils.isEmpty(adminSign) && !adminSign.equals("ALL")){				
				String[] adminSigns = StringUtils.split(adminSign, "\f");
				comSignatureId = adminSigns[1];
			}
			// Generates the new id and body file; this must come before the default updates, which
			// use the new signatureId.
			makeSignatureContent(signVO, weburl, "ADD", comSignatureId);			
			signVO.setMgrType("USER");			
			
			//기본서명 업데이트
			if(signVO.getDefaultYn().equalsIgnoreCase("Y")){
		    	mailSignatureDAO.updateDefaultYnByUser(user.getUserId());
		    	mailSignatureDAO.updateDefaultSignature(signVO.getSignatureId(), signVO.getUserId());
		    }
		    
			mailSignatureDAO.insert(signVO);				
		}
	}
	
	/**
	 * function name	: editSignature
	 * description		: 서명 수정
	 *  
	 */
	public void editSignature(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		MailSignatureVO signVO = null;				 
		String delFileId = null;
		String newFileId = null;
		try {
			if(formData.isValidTransaction()) {
				MailSignatureDAO mailSignatureDAO = (MailSignatureDAO) DAOFactory.getDAO(MailSignatureDAO.class);
				//기존 서명내역 삭제를 위한 FileId
				MailSignatureVO preVO = (MailSignatureVO)mailSignatureDAO.select(formData.getString("signatureId")).getVO();
				// A missing row or another user's signature ends the call with no error and no
				// change.
				if (preVO == null || !user.getUserId().equals(preVO.getUserId())) {
					return;
				}
				// The old body file id is kept so that the file is removed only after the edit
				// succeeds.
				delFileId = preVO.getSignatureFileId();
				
				signVO = (MailSignatureVO)formData;
				//컨텍스트명
				String weburl = ConstantsManager.getContextPath();
				signVO.setUserId(user.getUserId());
				signVO.setMgrType("USER");
				
				//본문에 화면에서 삭제된 이미지를 실질적으로 removeFile 삭제처리
				makeSignatureContent(signVO, weburl, "EDIT","");
				// newFileId is set only after makeSignatureContent returns, so the catch removes
				// the new body file only when a later step fails.
				newFileId = signVO.getSignatureFileId();
				
				//기본서명 업데이트
				if(signVO.getDefaultYn().equalsIgnoreCase("Y")){
			    	mailSignatureDAO.updateDefaultYnByUser(user.getUserId());
			    	mailSignatureDAO.updateDefaultSignature(signVO.getSignatureId(), signVO.getUserId());
			    }else{
			    	mailSignatureDAO.updateDefaultSignatureRemove(signVO.getSignatureId(), signVO.getUserId());
			    }
				
				mailSignatureDAO.update(signVO);
			}
		} catch (XClickException e) {
			// On failure the newly written body is removed and the old one is kept, so the row,
			// which still holds delFileId, points to an existing file.
			if (newFileId != null) {
				XFileAgent.removeFile(newFileId);
			}
			throw new BusinessException(e);
		}
		//기존 서명내역 삭제
		if (delFileId != null) {
			XFileAgent.removeFile(delFileId);
		}
	}
	
	/**
	 * function name	: delSignature
	 * description		: 서명 삭제
	 *  
	 */
	public void delSignature(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()) {
			MailSignatureDAO signDAO = (MailSignatureDAO)DAOFactory.getDAO(MailSignatureDAO.class);
			//대상 사용자ID
			String userId = user.getUserId();					
        	String signatureId = formData.getString("signatureId");
        	//대상 서명정보
        	SQLData info = signDAO.select(signatureId);	
        	MailSignatureVO infoVO = (MailSignatureVO)info.getVO();
        	// Only the owner may delete; otherwise the method returns with nothing changed.
        	if (infoVO == null || !userId.equals(infoVO.getUserId())) {
        		return;
        	}
        	String defaultYn = info.getString("defaultyn","");
        	// If this was the default, the user's default signature id is reset to an empty string
        	// before the row is deleted.
        	if(defaultYn.equals("Y")){
        		signDAO.updateDefaultSignature("", userId);
        	}
			
			//서명 정보 삭제
			signDAO.delete(formData);
					
			// 본문에 등록된 이미지 파일 삭제
			List<FileMetaVO> preFileList = XFileAgent.getFileList(signatureId,"N","IMAGE");
			// Images are found by their owner signatureId; after them, the body file id read from
			// the row before deletion is removed.
			for (FileMetaVO fileVO : preFileList) {
				XFileAgent.removeFile(fileVO.getFileId());          
		    }
			//서명 본문 삭제
			XFileAgent.removeFile(infoVO.getSignatureFileId());
		}
	}
	
	/**
	 * function name	: viewSignContent
	 * description		: 서명 미리보기
	 *  
	 */
	public void viewSignContent(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    	//대상 서명ID
    	String signatureId = formData.getString("signatureId");    	
    	//대상 데이터
    	MailSignatureDAO signDAO = (MailSignatureDAO)DAOFactory.getDAO(MailSignatureDAO.class);
    	SQLData signData =signDAO.select(signatureId);   	
    	
    	svrData.setObject("signData", signData);
	}
	
	/**
	 * function name	: viewSignUserData
	 * description		: 내정보 불러오기
	 *  
	 */
	public void viewSignUserData(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {		
		//대상 DAO
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();
		//사용자 조회
		UserVO userData = aclBroker.getUserInfo(user.getUserId(), user.getLocale());
		svrData.setObject("userData", userData);
	}
	/**
	 * function name	: editSignatureDefault
	 * description		: 기본서명 변경
	 *  
	 */
	public void editSignatureDefault(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {		
		//대상 서명ID
		String signatureId = formData.getString("signatureId");
		
		//대상 서명조회
		MailSignatureDAO signDAO = (MailSignatureDAO)DAOFactory.getDAO(MailSignatureDAO.class);
		MailSignatureVO signatureVO = (MailSignatureVO)signDAO.select(signatureId).getVO();
		// The user's flags are cleared first and set again only on a personal signature; an ADMIN
		// row is not updated, so for it the choice is recorded only through
		// updateDefaultSignature.
		signDAO.updateDefaultYnByUser(user.getUserId());
		//개인서명일 경우 서명테이블 defaultyn 업데이트
		if (!"ADMIN".equals(signatureVO.getMgrType())) {
			signatureVO.setDefaultYn("Y");
			signDAO.update(signatureVO);
		}
		//mailusers defaultSignature 업데이트
    	signDAO.updateDefaultSignature(signatureId, user.getUserId());
	}
	
	/**
	 * 서명을 등록처리하는
	 * FileId를 생성하고, Content를 작성한다.
	 */
	private void makeSignatureContent(MailSignatureVO signVO, String weburl,String mode,String comSignatureId) throws BusinessException {
		try {
			String signatureId  = "";  
			
			if(mode.equals("ADD")){
				//존재하지 않는 경우에만 생성
				signatureId = UUID.generateId("ML");
			}else if(mode.equals("EDIT")){
				signatureId = signVO.getSignatureId();
			}			
			
			// 본문내용
			String editorContent = signVO.getEditorContent();			
			try {
				//html content 구분
				if (editorContent != null && editorContent.toLowerCase().indexOf("<html") < 0) {
					editorContent = new String(Base64Utils.decode(editorContent), "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				throw new BusinessException(e);
			}
			
			//본문에 포함되지 않은 Inline Image를 삭제한다.
			List<FileMetaVO> fileList = XFileAgent.getFileList(signVO.getSignatureId(),"N","IMAGE");
			for (FileMetaVO fileVO : fileList) {
				if(editorContent.indexOf(fileVO.getFileId()) == -1){
 					XFileAgent.removeFile(fileVO.getFileId());
				}
		    }					
						
			String contentFileIdLists = signVO.getContentFileIdLists();
			List<String> contentFileIdArray = null;			

			// contentFileIdLists is form-feed separated; an empty string leaves the list null and
			// skips the loop.
			if(!contentFileIdLists.equals("")) {
				contentFileIdArray = signVO.getList("contentFileIdLists", "\f");
			} 
	
			// 파일 첨부처리
			String volumeGrpId = "MAIL";
			XFileAgent fa = new XFileAgent(signatureId, signVO.getUserId(), volumeGrpId);			
			
			FileMetaVO tmpVO = null;
			for(int i=0; contentFileIdArray != null && i<contentFileIdArray.size(); i++) {								
				String fileId = contentFileIdArray.get(i);							
				tmpVO = XFileAgent.getFile(fileId);					
				// Only temporary uploads are registered under this signature; ids that are already
				// stored are left untouched.
				if(tmpVO.isTempFile()){
					fa.addImgFile(fileId,tmpVO.getAbsolutePath(), "N", "IMAGE");					
				}
			}
			
			//관리자 서명설정 가져오기 (서명 추가의 경우만)
			if(mode.equals("ADD") && !StringUtils.isEmpty(comSignatureId)){
				//대상 서명파일
				List<FileMetaVO> _fileList = null;
				// Runs only for ADD with an admin signature chosen. Each of its images is copied
				// as a new file for this signature, and the old id in the body is replaced by the
				// copy's id. For example, a body referencing id A then references the new id B.
				_fileList = XFileAgent.getFileList(comSignatureId,"N","IMAGE");
				for (int k = 0; _fileList != null && k < _fileList.size(); k++) {
					// 파일 처리
					FileMetaVO comFileVO = _fileList.get(k);
					String addFileId  = fa.addFile(comFileVO.getAbsolutePath(), "N", comFileVO.getFileName(),"IMAGE");					
					//본문의 파일ID를 새로 등록한 파일ID로 교체
					editorContent = StringUtils.replace(editorContent, comFileVO.getFileId(), addFileId);
				}
			}
			
							
			// 서명본문
			boolean isContentEncoding = Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-system", "//file/content-default-encrypt[@mail]"));	// 메일 본문 암호화 여부
			String contentCharset = ConfigServiceManager.getInstance().getValue("xclick-system", "//file/content-default-charset[@mail]");				// 메일 본문 Charset
			// The body stored here already has its decoding and id replacements applied; the
			// returned id becomes signatureFileId.
			String fileId = fa.addContent(editorContent, "", isContentEncoding, contentCharset);

			// 기본 서명 정보 설정
			signVO.setSignatureId(signatureId);
			signVO.setSignatureFileId(fileId);			
		} catch (VolumeException ve) {
			// Volume errors are wrapped, so callers see only BusinessException.
			throw new BusinessException(ve);
		}
	}	
}
