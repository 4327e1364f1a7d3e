/*
 * Registers documents handed over from another module and attaches the final sealed approval
 * output to them. addIFDoc takes the document class and save setting from the target folder,
 * replaces any earlier document with the same interface ID, then builds and stores the new
 * document. For finished or in-progress documents it records history, queues a favorite alarm for
 * after commit and adds a sync entry. addSealDoc picks the HWP or HTML path by content type. Both
 * paths find the stored document by the approval ID and pass a file list to
 * EDMSFileFacade.addFile, and any failure is rethrown as BusinessException.
 */
package mirito.xclick.edms.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.business.EDMSDocClassMgr;
import mirito.xclick.edms.business.EDMSDocFileMgr;
import mirito.xclick.edms.business.EDMSDocMgr;
import mirito.xclick.edms.business.EDMSFileFacade;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.thread.EDMSFavoriteAlarmWorker;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.app.dao.AppSealListDAO;
import mirito.xclick.gw.app.vo.AppSealListVO;
import mirito.xclick.gw.app.vo.AppVO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.HttpRequestor;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.StringUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.SystemException;

/**
 * <pre>
 * EDMS IF SERVICE.
 */
public class EDMSIFService {

	/**
	 * 인계철 문서 등록.
	 * 
	 * @param user
	 * @param docVO
	 * @throws BusinessException
	 */
	public static void addIFDoc(SessionUser user, EDMSDocVO docVO) throws BusinessException {
		try {
			EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			
			// docclassid가 폴더에 설정된 값의 우선순위가 높음
			SQLData folderinfo = folderDAO.select(docVO);
			// The folder's settings override whatever docVO already carried; "GENERAL" and "ZZ"
			// apply only when the folder row has no value.
			docVO.setObject("docclassid", folderinfo.getString("docclassid", "GENERAL"));
			docVO.setObject("docsave", folderinfo.getString("docsave", "ZZ"));
			
			// The default here is "*", so a folder with no class (already set to "GENERAL" above)
			// also takes this branch. The first class in the company's active list then replaces
			// it, and an empty list leaves the earlier value.
			if ("*".equals(folderinfo.getString("docclassid", "*"))) {
				List<EDMSDocClassVO> docClassList = EDMSDocClassMgr.getInstance().listDocClass("Y", user.getCompanyId());
				if (docClassList != null && docClassList.size() > 0) {
					docVO.setObject("docclassid", docClassList.get(0).getDocClassId());
				}
			}
			
			docVO.setObject("reguserid", user.getUserId());
			docVO.setObject("chguserid", user.getUserId());
			
			// 같은 인터페이스 ID로 등록된 기존 인계철 삭제
			if (docDAO.isExistsIfId(docVO)) {
				// Deleting first makes a repeated hand-over with the same interface ID replace the
				// earlier copy instead of adding a second one.
				docDAO.deleteIfId(docVO);
			}
			
			// 문서번호 생성
			EDMSDocMgr.getInstance().makeNewDocVO(docVO, docVO, user);
			EDMSDocFileMgr.getInstance().makeDocFileVO(docVO, docVO);
			
			EDMSDocMgr.getInstance().addDoc(docVO);
						
			// historyVO stays null for "ING", so only "END" documents carry a historyId into the
			// sync parameters.
			EDMSDocHistoryVO historyVO = null;
			// 확정, 진행중 상태의 워크플로 문서에 대하여 처리
			//END : 결재완료 문서, ING : 진행중인 문서
			if ("END".equals(docVO.getStatus()) || "ING".equals(docVO.getStatus())) {
				if ("END".equals(docVO.getStatus())) {
					historyVO = new EDMSDocHistoryVO();
					historyVO.setWorkId("ADD");
					historyVO.setDocId(docVO.getDocId());
					EDMSHistoryService.addDocHistory(historyVO, user);
					
					// favorite alarm send to user
					final EDMSDocVO cloneVO = (EDMSDocVO) docVO.clone();
					XClickTransaction xt = XClickContext.getTransaction();
					xt.addListener(new TransactionListener() {
						public void beforeRollback () throws SystemException {}
						public void beforeCommit () throws SystemException {}
						public void afterRollback () throws SystemException {}
						// The alarm thread starts only once the transaction commits, so a rollback
						// sends no alarm.
						public void afterCommit () throws SystemException {
						new EDMSFavoriteAlarmWorker(cloneVO).start();
						}
					});
				}
				
				// 연계모듈 인터페이스 동기화
				if ( ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC") ) {
					
					// Sync applies only to documents that isCompanyDoc accepts; other documents
					// are stored without a sync entry.
					if ( SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId()) ) {
						SyncHashMap addParam = new SyncHashMap();
						addParam.put("docVO", docVO);
						addParam.put("tagList", docVO.getObject("tagList"));
						addParam.put("regdoclinkid", docVO.getObject("regdoclinkid"));
						
						if(historyVO != null){
							addParam.put("historyId", historyVO.getHistoryId());
						}
						
						SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "TRANSFER", addParam, user);
					}
				}
			}	
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}
	
	/**
	 * 결재 최종 관보 등록.
	 * 
	 * @param user
	 * @param appVO
	 * @throws BusinessException
	 */
	public static void addSealDoc(SessionUser user, AppVO appVO) throws BusinessException {
		
		try {			
			
			// Any content type other than exactly "HWP", including null, goes to the HTML path.
			if("HWP".equals(appVO.getContentType())) {
				addHwpSealDoc(user, appVO);
			} else {
				addHtmlSealDoc(user, appVO);
			}
			
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
		
	}
	
	public static void addHwpSealDoc(SessionUser user, AppVO appVO) throws BusinessException {
		try {
			EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
			EDMSDocVO docVO = (EDMSDocVO) docQueryDAO.selectByIfId(appVO.getAppId()).getVO();
			
			// If no document was registered for this approval ID, the method returns quietly
			// instead of raising an error.
			if (docVO == null || StringUtils.isEmpty(docVO.getDocId())) {
				return;
			}
			
			FileMetaVO metaVO = XFileAgent.getFile(appVO.getCefDistSealFileId());
			
			String msg = ConfigServiceManager.getInstance().getValue("xclick-system", "//app/edmTransfer[@msg]");
			
			List<String> contentPaths = new ArrayList<String>();
			StringBuffer buf = new StringBuffer();
			
			if (metaVO != null && !StringUtils.isEmpty(metaVO.getFileId())) {
				String srcPath = metaVO.getVolumePath() + metaVO.getFilePath();
				// The sealed file is copied under a temp folder and named after the cleaned title
				// plus the configured message. For example, the title "A/B" yields a name starting
				// "A_B" and ending in ".hwp".
				String targetPath = ConstantsManager.getTempDir() + FileUtils.makeTempFolderPath("FE") + "/" + toFileName(appVO.getTitle()) + msg + ".hwp";
				FileUtils.copyFile(srcPath, targetPath);
				contentPaths.add(targetPath);
			}
			
			// At most one path is added above, so the list holds zero or one entry here.
			for (String path : contentPaths) {
				buf.append("\f");
				buf.append(path);
			}
			
			String filelist = buf.toString();
			FormData _formData = new FormData();
			// Each path is prefixed with "\f", and cutting after the first one drops the leading
			// separator, so "\f/tmp/x.hwp" becomes "/tmp/x.hwp". With no seal file the buffer is
			// empty, indexOf gives -1 and substring(0) passes "".
			_formData.setObject("newfilelists", filelist.substring(filelist.indexOf("\f") + 1));
			_formData.setObject("docId", docVO.getDocId());
			_formData.setObject("status", docVO.getStatus());
			_formData.setValidTransaction(true);
			
			EDMSFileFacade fileFacade = new EDMSFileFacade();
			fileFacade.addFile(_formData, new SvrData(), user);
			
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}
	
	private static String toFileName(String name) {
		if (name == null) {
			return null;
		}
		// Slash, backslash and NUL become underscores so the title cannot add folder levels to the
		// target path, e.g. "Q1/Q2" gives "Q1_Q2".
		return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
	}
	
	public static void addHtmlSealDoc(SessionUser user, AppVO appVO) throws BusinessException {
		try {
			EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
			EDMSDocVO docVO = (EDMSDocVO) docQueryDAO.selectByIfId(appVO.getAppId()).getVO();
			
			if (docVO == null || StringUtils.isEmpty(docVO.getDocId())) {
				return;
			}

			AppSealListDAO sealListDAO = (AppSealListDAO) DAOFactory.getDAO(AppSealListDAO.class);
			AppSealListVO sealVO = (AppSealListVO) sealListDAO.selectByAppId(appVO).getVO();
			
			// Without a seal record there is no task ID to render, so nothing is attached.
			if (sealVO == null || StringUtils.isEmpty(sealVO.getSealId())) {
				return;
			}
			
			String weburl = ConstantsManager.getBaseHref() + ConstantsManager.getContextPath();
			// The form is saved through this application's own web endpoint for the seal task, and
			// the response body is read as the saved file's path.
			HttpRequestor req = new HttpRequestor(new URL(weburl + "/XClickController.do?nextpage=/bpm/wih/appHandler/appFormSave.jsp"));
			req.addParameter("taskId", sealVO.getTaskId()+"");
			
			InputStream is = req.sendPost(false, "");
			String appFormPath = StreamUtils.getString(is);
			
			req.clearParameters();
			req = null;
			
			String fileExt = FileUtils.getExtension(appFormPath);
			// The extension and its dot are swapped for ".MHTSEALDOC". For example, "/tmp/f.mht"
			// with the extension "mht" cuts at index 6, giving "/tmp/f", then "/tmp/f.MHTSEALDOC".
			appFormPath = appFormPath.substring(0, appFormPath.lastIndexOf(fileExt)-1);
			appFormPath += ".MHTSEALDOC";
			
			StringBuffer buf = new StringBuffer();
			// Anything up to the first "\f" is dropped. When no "\f" is present, indexOf gives -1
			// and the whole path is kept.
			buf.append(appFormPath.substring(appFormPath.indexOf("\f") + 1));
			
			FormData _formData = new FormData();
			_formData.setObject("newfilelists", buf.toString());
			_formData.setObject("docId", docVO.getDocId());
			_formData.setObject("status", docVO.getStatus());
			_formData.setValidTransaction(true);
			
			EDMSFileFacade fileFacade = new EDMSFileFacade();
			fileFacade.addFile(_formData, new SvrData(), user);
			
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}
}
