/*
 * Handles the admin screens for search targets, which are grouped under SRCH_TARGET codes and hold
 * per-screen search field definitions. List and view actions fill dropdown data (SYSTEM codes,
 * search target codes) into SvrData. Add, edit and disable write through SrchTargetDAO. They then
 * clear SrchTargetService caches, ask other instances to reload targets, and queue SRCHTARGET sync
 * entries when sync is on. Most actions catch XClickException, log its cause and rethrow it as a
 * BusinessException, so callers see only that one exception type.
 */
package mirito.xclick.gw.sys.business;

import mirito.framework.BaseFacade;
import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.dao.CodeQueryDAO;
import mirito.xclick.gw.sys.dao.SrchTargetDAO;
import mirito.xclick.gw.sys.dao.SrchTargetQueryDAO;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.service.ResourceService;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.gw.sys.vo.SrchTargetCodeVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.sys.SyncSRCHTARGETProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.log4j.Logger;

public class SrchTargetFacade extends BaseFacade{
	private static final Logger log = Logger.getLogger(SrchTargetFacade.class.getName());
	
	public void listSearch(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try{
			List<CodeVO> systemCdList = CodeService.getCdList("SYSTEM");
			svrData.setObject("systemCdList", systemCdList);
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Fills srchCdList with search target codes from CodeFacade, filtered by use flag and system
	 * type. Several other actions call it first and rely on that list being in svrData.
	 */
	public void listSrchCd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try{
			CodeFacade cdFacade = new CodeFacade();
			
			// An empty filter defaults to used codes only ("Y") and to every system type ("ALL"),
			// so the first page load shows active codes for all systems.
			if(formData.getString("srchUseYn").isEmpty()){
				formData.setObject("srchUseYn", "Y");
			}
			
			if(formData.getString("srchSysType").isEmpty()){
				formData.setObject("srchSysType", "ALL");
			}
			
			List<SrchTargetCodeVO> srchCdList = null;
			
			srchCdList = cdFacade.getSrchTgtCdList(formData);
			
			svrData.setObject("srchCdList", srchCdList);
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	public void listSrchTarget(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try{
			// useYn is set to "ALL" before the list query, which reads its filters from formData.
			formData.setObject("useYn", "ALL");
			
			// Loads the group code for the chosen searchTgtCode. Its resource row supplies the
			// localized description, and its etcParam2 and etcParam3 go to the view as xmlFile and
			// xPath.
			CodeVO srchTargetGroup = CodeService.getCdInfo("SRCH_TARGET", formData.getString("searchTgtCode"), user.getLocale(), formData.getString("srchuseyn","Y"));
			
			ResourceVO srchTargetGroupResource = ResourceService.getResource("t_code_resource", "t_sys_cd", srchTargetGroup.getCdSysId(), user.getLocale());
			
			List<SrchTargetVO> srchTargetList = SrchTargetService.getSrchTargetList(formData);
			
			svrData.setObject("srchTargetList", srchTargetList);
			svrData.setObject("groupDescription", srchTargetGroupResource.getDescription());
			svrData.setObject("xmlFile", srchTargetGroup.getEtcParam2());
			svrData.setObject("xPath", srchTargetGroup.getEtcParam3());
			
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Prepares the add form: the code dropdown first, then the SYSTEM codes.
	 */
	public void listSrchTargetAdd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try{
			listSrchCd(formData, svrData, user);
			listSearch(formData, svrData, user);
			
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	public void addSrchTarget(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException{
		try{
			if(formData.isValidTransaction()){
				SrchTargetDAO targetDAO = (SrchTargetDAO) DAOFactory.getDAO(SrchTargetDAO.class);
				
				String searchTgtId = UUID.generateId("SS");
				SrchTargetVO targetVO = new SrchTargetVO();
				// Copies the form map into the VO by bean property names, so any field posted
				// under a matching name is set.
				ReflectUtil.setBean(formData.getMap(), targetVO);
				// The generated "SS" key replaces any searchTgtId the form may have carried.
				targetVO.setSearchTgtId(searchTgtId);
				targetDAO.insert(targetVO);
				
				// Both caches are cleared, one keyed by the target's code and one by its id, so
				// later lookups re-read the table.
				SrchTargetService.clearSrchTgtMap(targetVO.getSearchTgtCode());
				SrchTargetService.clearSrchTgtAutoMap(targetVO.getSearchTgtId());
				
				String  webapp = getRequest().getContextPath();
				InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
				im.xmlReload("reloadSrchtarget");
				
				if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SRCHTARGET")) {
					SyncSRCHTARGETProcess.addSyncModule(searchTgtId, "ADD", new SyncHashMap(),user);					
				}
			} else {
				// When the transaction check fails, the view gets an empty VO to render a blank
				// form.
				svrData.setObject("srchTgtVO", new SrchTargetVO());
			}
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	public void editSrchTarget(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		try{
			if(formData.isValidTransaction()){
				SrchTargetDAO targetDAO = (SrchTargetDAO) DAOFactory.getDAO(SrchTargetDAO.class);
				
				SrchTargetVO targetVO = new SrchTargetVO();
				ReflectUtil.setBean(formData.getMap(), targetVO);
				// Updates the row named by the posted searchTgtId with every property the form map
				// supplied.
				targetDAO.update(targetVO);
				
				SrchTargetService.clearSrchTgtMap(targetVO.getSearchTgtCode());
				SrchTargetService.clearSrchTgtAutoMap(targetVO.getSearchTgtId());
				
				String  webapp = getRequest().getContextPath();
				InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
				im.xmlReload("reloadSrchtarget");
					
				if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SRCHTARGET")) {
					SyncSRCHTARGETProcess.addSyncModule(targetVO.getSearchTgtId(), "EDIT", new SyncHashMap(),user);					
				}
			} else {
				svrData.setObject("srchTgtVO", new SrchTargetVO());
			}
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	public void viewSrchDbQuery(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		try{
			String searchTgtCode = formData.getString("searchTgtCode");
			
			// refId becomes "SRCH_TARGET" followed by the code, with no separator; for example
			// code DOC gives "SRCH_TARGETDOC".
			formData.setObject("refId", new StringBuilder("SRCH_TARGET").append(searchTgtCode).toString());
			
			// listSrchCd must run first, because getSrchDbQuery reads the srchCdList it leaves in
			// svrData.
			listSrchCd(formData, svrData, user);
			
			String queryStr = getSrchDbQuery(svrData);
			svrData.setObject("queryStr", queryStr);
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Reads the query text from config: the first code's etcParam2 names the config file and
	 * etcParam3 gives the path inside it.
	 */
	private String getSrchDbQuery(SvrData svrData) throws BusinessException{  
		String dbConfigNameXclick = "xclick";
		// the vendor value is read but not used for the lookup below
		ConfigServiceManager.getInstance().getValue("xclick-config", new StringBuilder("//db/").append(dbConfigNameXclick).append("/vendor").toString());
		
		String queryFileNm = "";
		String queryPath = "";
		String[] xmlName = {".xml",".XML"};
		
		List<CodeVO> srchCdList = (List<CodeVO>) svrData.getObject("srchCdList");
		
		if(srchCdList != null && srchCdList.size() > 0){
			queryFileNm = srchCdList.get(0).getEtcParam2();
			// Strips the extension so the file name works as a config name; for example
			// "srch_query.xml" becomes "srch_query".
			queryFileNm = StringUtils.replaceMulti(queryFileNm, xmlName, "");
			queryPath = srchCdList.get(0).getEtcParam3();
		}
		
		// With no codes in svrData, both the name and the path stay empty strings when passed to
		// the lookup.
		return ConfigServiceManager.getInstance().getValue(queryFileNm, queryPath); 
	}
	
	public void disableSrchTarget(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		try{
			if(formData.isValidTransaction()){
				SrchTargetDAO targetDAO = (SrchTargetDAO) DAOFactory.getDAO(SrchTargetDAO.class);
				
				// The checked ids arrive as one value split on form-feed characters, and each
				// becomes a VO marked unused under the current code.
				SrchTargetVO[] chkSrchTgtIdList = makeSrchTgtDisableList(formData.getList("chkSrchTgtIdList", "\f"), formData.getString("searchTgtCode"));
				
				targetDAO.updateBatchUseYn(chkSrchTgtIdList);
				// searchTgtCode is handed back so the view can return to the same group after
				// disabling.
				svrData.setObject("searchTgtCode", formData.getString("searchTgtCode"));
				
				SrchTargetService.clearSrchTgtMap(chkSrchTgtIdList);
				String  webapp = getRequest().getContextPath();
				InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
				im.xmlReload("reloadSrchtarget");
				
				if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SRCHTARGET")) {
					for(SrchTargetVO srchTargetVO : chkSrchTgtIdList){
						
						// One DISABLE sync entry is queued for each id in the batch.
						SyncSRCHTARGETProcess.addSyncModule(srchTargetVO.getSearchTgtId(), "DISABLE", new SyncHashMap(), user);
					}
				}
			}
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Builds one VO per id, in input order, each with useYn "N" and the shared code; an empty id
	 * list gives an empty array.
	 */
	public SrchTargetVO[] makeSrchTgtDisableList(List<String> chkSrchTgtIdList, String searchTgtCode)throws BusinessException{
		SrchTargetVO[] rtnList = new SrchTargetVO[chkSrchTgtIdList.size()];
		
		for(int i = 0; i < chkSrchTgtIdList.size(); i++){
			SrchTargetVO tmpVO = new SrchTargetVO();
			tmpVO.setSearchTgtId(chkSrchTgtIdList.get(i));
			tmpVO.setSearchTgtCode(searchTgtCode);
			tmpVO.setUseYn("N");
			
			rtnList[i] = tmpVO;
		}
		
		return rtnList;
	}
	
	public void viewSrchTarget(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		try{
			SrchTargetQueryDAO queryDAO = (SrchTargetQueryDAO) DAOFactory.getDAO(SrchTargetQueryDAO.class);
			SQLData srchTgtVO = queryDAO.selectSrchTarget(formData);
			
			// The record is read before the dropdown lists are filled; all three go to the view.
			listSrchCd(formData, svrData, user);
			listSearch(formData, svrData, user);
			
			svrData.setObject("srchTgtVO", srchTgtVO.getVO());
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	public void listTgtCodeAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException,IntrospectionException, InvocationTargetException, IllegalAccessException{
		CodeQueryDAO queryDAO = (CodeQueryDAO)DAOFactory.getDAO(CodeQueryDAO.class);
		// The Ajax list always returns only codes in use, whatever the request sent for srchUseYn.
		formData.setObject("srchUseYn", "Y");
		
		List<SrchTargetCodeVO> srchCdList = queryDAO.querySrchTgtCdList(formData).getVOList();
				
		// The VO list is turned into a JSON string, with BaseVO.class passed to the serializer,
		// and returned in the ajax_result_data slot.
		svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromList(srchCdList, BaseVO.class));
	}
}
