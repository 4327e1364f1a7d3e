/*
 * Manages company-wide admin mail signatures. It lists them per company and adds, edits or deletes
 * them along with their stored files. Each add or edit takes the submitted form, which is itself
 * the signature VO, through makeSignatureContent before the DAO write. That method picks the
 * signature id, registers inline images, writes the body as a content file, and sets the signature
 * id and body file id on the VO. Edit and delete read the old body file id from the signature
 * table before changing anything. When sync is on and the MAILSIGNATURE module is enabled, each
 * change is also queued with its mode and the relevant file ids.
 */
package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.mail.dao.MailSignatureAdminDAO;
import mirito.xclick.gw.mail.dao.MailSignatureDAO;
import mirito.xclick.gw.mail.vo.MailSignatureVO;
import mirito.xclick.sync.process.mail.SyncMAILSIGNATUREProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.UUID;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @description 		메일 서명 서비스 
 * 						
 *
 */
public class MailSignatureAdminFacade extends BaseFacade { 
	
	private static final Logger log = Logger.getLogger(MailSignatureAdminFacade.class.getName());	
	
	/**
	 * function name	: listSignSet
	 * description		:작성한 서명관리 리스트 조회
	 *  
	 */
	public void listSignSet(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// 대상 DAO
		MailSignatureAdminDAO signDAO = (MailSignatureAdminDAO)DAOFactory.getDAO(MailSignatureAdminDAO.class);
		//대상회사아이디
		String companyId = formData.getString("companyId");
		// An empty companyId in the form falls back to the signed-in user's company, so a plain
		// request lists the caller's own company signatures.
		if(companyId.isEmpty()){
			companyId = user.getCompanyId();
		}		
		SQLData listData = signDAO.querySignSet(companyId);		
		svrData.setObject("listData", listData.getVOList());
	}		
	
	/**
	 * function name	: addAdminSignSet
	 * description		: 신규 서명 추가
	 *  
	 */
	public void addAdminSignSet(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()) {
			MailSignatureAdminDAO signDAO = (MailSignatureAdminDAO)DAOFactory.getDAO(MailSignatureAdminDAO.class);
			// The form object is the signature VO itself, so fields set on signVO here are the
			// ones the DAO and the sync step receive.
			MailSignatureVO signVO = (MailSignatureVO)formData;
			signVO.setUserId(user.getUserId());
			
			//컨텍스트명
			String weburl = getRequest().getContextPath();
			// Must run before insert, because it generates the new signature id and sets it and
			// the body file id on the VO.
			makeSignatureContent(signVO, weburl, "ADD");	//write a signature file
			signVO.setMgrType("ADMIN");
				
			signDAO.insert(signVO);			
			
			//동기화
			if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MAILSIGNATURE")){
				// An add passes an empty SyncHashMap, since there is no earlier body file to
				// report.
				SyncMAILSIGNATUREProcess.addSyncModule(signVO, "ADD", new SyncHashMap(), user);			
			}			 
		}
	}
	
	/**
	 * function name	: editAdminSignSet
	 * description		: 서명 수정
	 *  
	 */
	public void editAdminSignSet(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()) {
			MailSignatureAdminDAO signDAO = (MailSignatureAdminDAO)DAOFactory.getDAO(MailSignatureAdminDAO.class);
			//기존 서명내역 삭제를 위한 FileId
			String delFileId = ((MailSignatureDAO)DAOFactory.getDAO(MailSignatureDAO.class)).select(formData.getString("signatureId")).getString("signatureFileId", "");
			
			// delFileId is read from the stored row first, because makeSignatureContent replaces
			// the VO's signatureFileId with the id of the newly written body.
			MailSignatureVO signVO = (MailSignatureVO)formData;		
			//컨텍스트명
			String weburl = getRequest().getContextPath();
			signVO.setUserId(user.getUserId());
			
			//기존 서명내역 삭제
			XFileAgent.removeFile(delFileId);
			
			// The old body file is already removed at this point; EDIT mode keeps the form's
			// signatureId, so images registered earlier stay under the same owner id.
			makeSignatureContent(signVO, weburl, "EDIT");
			signVO.setMgrType("ADMIN");			
			signDAO.update(signVO);	
			
			//동기화
			if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MAILSIGNATURE")){
				SyncHashMap syncHashMap = new SyncHashMap();				
				// The removed body file id is sent to sync under the key delFileId, alongside the
				// edited VO.
				syncHashMap.put("delFileId", delFileId);					
				SyncMAILSIGNATUREProcess.addSyncModule(signVO, "EDIT", syncHashMap, user);			
			}
				
		}
	}		
	
	/**
	 * function name	: delAdminSignSet
	 * description		: 서명 삭제
	 *  
	 */
	public void delAdminSignSet(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()) {
			// The body file id is fetched before the row is deleted, because the select would no
			// longer find it afterwards.
			MailSignatureAdminDAO signDAO = (MailSignatureAdminDAO)DAOFactory.getDAO(MailSignatureAdminDAO.class);
			//삭제할 서명 본문 FileId
			String signatureFileId = ((MailSignatureDAO)DAOFactory.getDAO(MailSignatureDAO.class)).select(formData.getString("signatureId")).getString("signatureFileId", "");
			
			//서명 정보 삭제
			signDAO.delete(formData.getString("signatureId"));
			
			//본문에 등록된 이미지 파일 삭제
			List<FileMetaVO> fileList = XFileAgent.getFileList(formData.getString("signatureId"),"N","IMAGE");
			// Inline images are stored with the signature id as owner, so listing by signatureId
			// returns the images added for this signature.
			for (FileMetaVO fileVO : fileList) {
				XFileAgent.removeFile(fileVO.getFileId());          
		    }
			//서명 본문 삭제
			XFileAgent.removeFile(signatureFileId);			
			
			//동기화
			if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MAILSIGNATURE")){				
				// The row is already gone, so only the id and companyId are set on a fresh VO; the
				// removed body file id goes in the map as signatureFileId.
				MailSignatureVO signVO = new MailSignatureVO();
				signVO.setSignatureId(formData.getString("signatureId"));
				signVO.setCompanyId(formData.getString("companyId"));
				SyncHashMap syncHashMap = new SyncHashMap();				
				syncHashMap.put("signatureFileId", signatureFileId);					
				SyncMAILSIGNATUREProcess.addSyncModule(signVO,"DEL",syncHashMap,user);
			}
		}	
	}	
	
	/**
	 * 서명을 등록처리하는
	 * FileId를 생성하고, Content를 작성한다.
	 */
	private void makeSignatureContent(MailSignatureVO signVO, String weburl, String mode) throws BusinessException {
		try {
			String signatureId  = "";  
			
			// ADD generates a fresh id and EDIT reuses the id from the form; any other mode would
			// leave the id empty.
			if(mode.equals("ADD")){
				//존재하지 않는 경우에만 생성
				signatureId = UUID.generateId("ML");
			}else if(mode.equals("EDIT")){
				signatureId = signVO.getSignatureId();
			}			
			
			// 본문내용
			String editorContent = signVO.getEditorContent();
			String contentFileLists = signVO.getContentFileLists();
			List<String> contentFileArray = null;
			List<String> contentFileIdArray = null;

			// contentFileLists and contentFileIdLists are form-feed separated lists matched by
			// index, so path i belongs to file id i; an empty paths string skips image handling
			// entirely.
			if(!contentFileLists.equals("")) {
				contentFileArray = signVO.getList("contentFileLists", "\f");
				contentFileIdArray = signVO.getList("contentFileIdLists", "\f");
			} 			
					
			// 파일 첨부처리
			String volumeGrpId = "MAIL";
			// Files added through this agent are tied to this signature id and user in the MAIL
			// volume group.
			XFileAgent fa = new XFileAgent(signatureId, signVO.getUserId(), volumeGrpId);			
			
			// 본문이미지 처리
			for(int i=0; contentFileArray != null && contentFileIdArray != null && i<contentFileArray.size(); i++) {
				
				String fileId = contentFileIdArray.get(i);
				String filePath = contentFileArray.get(i);					
				
				File file = null;
				// Each path is tried in turn: first an existing local file inside the temp dir,
				// then a file already registered under fileId, then the path taken relative to the
				// temp dir. The last case is skipped when it resolves outside the temp dir, for
				// example through ../ segments.
				File localFile = new File(filePath);
				// 로컬 경로에 존재하는 임시파일 (localpath 체크)
				if( localFile.exists() && isInTempDir(localFile) ) {
					file = localFile;
				// 파일ID로 등록된 임시파일 (fileid 체크)
				}else if(XFileAgent.getFile(fileId) != null){
					FileMetaVO imgFileVO = XFileAgent.getFile(fileId);
					file = new File(imgFileVO.getAbsolutePath());
					filePath = imgFileVO.getFilePath(); 
				}
				else {
					file = new File(ConstantsManager.getTempDir()+"/"+filePath);
					if(!isInTempDir(file)) {
						continue;
					}
				}
				fa.addImgFile(fileId, file.getAbsolutePath(), "N", "IMAGE");
			}			
			
			// 서명본문
			boolean isContentEncoding = Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-system", "//file/content-default-encrypt[@mail]"));	// 메일 본문 암호화 여부
			// isContentEncoding is false unless the configured value equals true ignoring case;
			// parseBoolean also gives false for a missing value.
			String contentCharset = ConfigServiceManager.getInstance().getValue("xclick-system", "//file/content-default-charset[@mail]");				// 메일 본문 Charset
			String fileId = fa.addContent(editorContent, "", isContentEncoding, contentCharset);

			// 기본 서명 정보 설정
			signVO.setSignatureId(signatureId);
			// The VO gets the final id only here, so callers read signatureId and signatureFileId
			// from signVO after this returns.
			signVO.setSignatureFileId(fileId);			
		} catch (VolumeException ve) {
			// Volume errors are wrapped, so callers see only BusinessException.
			throw new BusinessException(ve);
		}
	}

	/**
	 * 파일이 임시 디렉토리 하위에 위치하는지 확인한다.
	 */
	private static boolean isInTempDir(File file) {
		try {
			// Both paths are canonicalized before comparison, which resolves .. segments and
			// symbolic links.
			String base = new File(ConstantsManager.getTempDir()+"/").getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator stops a sibling such as /tmp/xc2/a from matching a base of
			// /tmp/xc.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the temp dir.
			return false;
		}
	}
}
