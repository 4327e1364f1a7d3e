/*
 * Manages search-period rules, each tying a JSP URL and company to a day window, for list, view,
 * add, edit, delete and duplicate-check requests. Each public method takes the request's FormData,
 * fills SvrData for the view, and checks the caller's admin flags where access matters. The write
 * methods share one order: guard the transaction, change the table through SrchPeriodDAO, update
 * batch resources, clear the cached period for the affected JSP URL, tell instances to reload, and
 * queue a sync entry only when sync is on and SRCHPERIOD is a sync module.
 */
package mirito.xclick.gw.sys.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.dao.SrchPeriodDAO;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.service.SrchPeriodService;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.sys.SyncSRCHPERIODProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Facade for search-period records. Every write keeps the batch resource rows and the SRCHPERIOD
 * sync queue in step with the table, and clears the period cache.
 */
public class SrchPeriodFacade extends BaseFacade{
	
	/**
	 * While the query runs, the form's srchTarget holds the DB column name from SrchTargetService,
	 * and the user's value is put back afterwards. With no keyword the column is never looked up
	 * and srchTarget ends up as "". The admin flag passed to query is true for system or groupware
	 * admins.
	 */
	public void listSrchPeriod(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SrchPeriodDAO srchPeriodDAO = (SrchPeriodDAO) DAOFactory.getDAO(SrchPeriodDAO.class);
		
		List<CodeVO> systemCdList = CodeService.getCdList("SYSTEM");
		List<SrchTargetVO> srchTargetList = SysBrokerFactory.getBroker().getSrchTargetList("PERIOD", user.getLocale());
		
		String srchTarget = "";
		if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
			formData.setObject("srchTarget", dbColumnNm);
		}
		SQLData srchPeriodList = srchPeriodDAO.query(formData, user.isSysAdmin() || user.isGwAdmin());
		formData.setObject("srchTarget", srchTarget);
		
		svrData.setObject("systemCdList", systemCdList);
		svrData.setObject("srchTargetList", srchTargetList);
		svrData.setObject("srchPeriodList", srchPeriodList);
	}
	
	/**
	 * In ADD mode nothing is read from the table and the defaults are a window of 180 days back to
	 * 0 days, jspType "*" and wholeYn "N". The company name is looked up only for system or
	 * groupware admins, so it stays null for other users and in edit mode.
	 */
	public void viewSrchPeriod(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SrchPeriodDAO srchPeriodDAO = (SrchPeriodDAO) DAOFactory.getDAO(SrchPeriodDAO.class);
		boolean isAdd = "ADD".equals(formData.getString("commandMode"));
		String strCompanyId = formData.getString("companyId");
		SrchPeriodVO srchPeriodVO = null;
		String companyName = null;
		if (isAdd) {
			srchPeriodVO = new SrchPeriodVO();
			srchPeriodVO.setJspType("*");
			srchPeriodVO.setWholeYn("N");
			srchPeriodVO.setFromDays(180);
			srchPeriodVO.setToDays(0);
			if(user.isSysAdmin() || user.isGwAdmin()){
				companyName = ACLBrokerFactory.getBroker().getCompanyInfo(strCompanyId).getCompanyName();
			}
		} else {
			srchPeriodVO = (SrchPeriodVO) srchPeriodDAO.select(formData).getVO();
		}
		
		List<CodeVO> systemCdList = CodeService.getCdList("SYSTEM");
		svrData.setObject("srchPeriodVO", srchPeriodVO);
		svrData.setObject("companyName", companyName);
		svrData.setObject("systemCdList", systemCdList);
	}
	
	public void addSrchPeriod(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		// A failed transaction check returns without writing or reporting an error.
		if (!formData.isValidTransaction()) {
			return;
		}
		
		SrchPeriodDAO srchPeriodDAO = (SrchPeriodDAO) DAOFactory.getDAO(SrchPeriodDAO.class);
		
		SrchPeriodVO srchPeriodVO = makeSrchPeriodVO(formData);
		srchPeriodVO.setSearchPrdId(UUID.generateId("SS"));
		srchPeriodDAO.insert(srchPeriodVO);
		
		// addBatchResource reads its reference from the form, so _refId must hold the newly
		// generated id before the call.
		formData.setObject("_refId", srchPeriodVO.getSearchPrdId());
		SysBrokerFactory.getBroker().addBatchResource(formData);
		
		SrchPeriodService.setSrchPeriodMapClear(srchPeriodVO.getJspUrl());
		
		String  webapp = getRequest().getContextPath();
		InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
		im.xmlReload("reloadSrchperiod");
		
		if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SRCHPERIOD")){
			SyncSRCHPERIODProcess.addSyncModule(srchPeriodVO.getSearchPrdId(), "ADD", new SyncHashMap(), user);
		}
	}
	
	/**
	 * The id comes from the form rather than being generated, so searchPrdId must name an existing
	 * row.
	 */
	public void editSrchPeriod(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		if (!formData.isValidTransaction()) {
			return;
		}
		
		SrchPeriodDAO srchPeriodDAO = (SrchPeriodDAO) DAOFactory.getDAO(SrchPeriodDAO.class);
		
		SrchPeriodVO srchPeriodVO = makeSrchPeriodVO(formData);
		srchPeriodDAO.update(srchPeriodVO);
		
		formData.setObject("_refId", srchPeriodVO.getSearchPrdId());
		SysBrokerFactory.getBroker().addBatchResource(formData);
		
		SrchPeriodService.setSrchPeriodMapClear(srchPeriodVO.getJspUrl());
		
		String  webapp = getRequest().getContextPath();
		InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
		im.xmlReload("reloadSrchperiod");
		
		if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SRCHPERIOD")){
			SyncSRCHPERIODProcess.addSyncModule(srchPeriodVO.getSearchPrdId(), "EDIT", new SyncHashMap(), user);
		}
	}
	
	public void delSrchPeriod(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		if (!formData.isValidTransaction()) {
			return;
		}
		
		SrchPeriodDAO srchPeriodDAO = (SrchPeriodDAO) DAOFactory.getDAO(SrchPeriodDAO.class);
		
		// Each id is used to re-read its row before deletion, because jspUrl is needed both for
		// the cache clear and for the sync entry after the row is gone.
		List<String> searchPrdIds = formData.getList("chkid");
		
		List<SrchPeriodVO> srchPeriodVOs = new ArrayList<SrchPeriodVO>();
		List<ResourceVO> resourceVOs = new ArrayList<ResourceVO>();
		ResourceVO resourceVO = null;
		
		for (String searchPrdId : searchPrdIds) {
			// select reads its key from the form, so searchPrdId is overwritten on each pass and
			// holds the last id after the loop.
			formData.setObject("searchPrdId", searchPrdId);
			SrchPeriodVO srchPeriodVO = (SrchPeriodVO) srchPeriodDAO.select(formData).getVO();
			
			srchPeriodVOs.add(srchPeriodVO);
			SrchPeriodService.setSrchPeriodMapClear(srchPeriodVO.getJspUrl());
			
			// Each resource key pairs the period id with t_sys_srchperiod in t_sys_resource, so
			// delBatchResource can find the rows that addBatchResource made for it.
			resourceVO = new ResourceVO();
			resourceVO.setRefId(searchPrdId);
			resourceVO.setTableId("t_sys_srchperiod");
			resourceVO.setResTableName("t_sys_resource");
			resourceVOs.add(resourceVO);
		}
		
		// All rows are removed in one call after the loop, so a failed select earlier in the loop
		// leaves every row in place.
		srchPeriodDAO.deleteMulti(srchPeriodVOs);
		
		String  webapp = getRequest().getContextPath();
		InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
		im.xmlReload("reloadSrchperiod");
		
		SysBrokerFactory.getBroker().delBatchResource(resourceVOs);
		
		if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SRCHPERIOD")){
			for (SrchPeriodVO srchPeriodVO : srchPeriodVOs) {
				SyncHashMap syncHashMap = new SyncHashMap();
				// The map carries jspUrl because the deleted row can no longer supply it.
				syncHashMap.put("jspUrl", srchPeriodVO.getJspUrl());
				SyncSRCHPERIODProcess.addSyncModule(srchPeriodVO.getSearchPrdId(), "DEL", syncHashMap, user);
			}
		}
	}
	
	/**
	 * Builds a VO from form fields alone, without a database read. wholeYn is normalised so that
	 * only an exact "Y" stays "Y", while null, "y" or any other value becomes "N".
	 */
	private SrchPeriodVO makeSrchPeriodVO(FormData formData){
		SrchPeriodVO srchPeriodVO = new SrchPeriodVO();
		
		srchPeriodVO.setSearchPrdId(formData.getString("searchPrdId"));
		srchPeriodVO.setJspUrl(formData.getString("jspUrl"));
		srchPeriodVO.setCompanyId(formData.getString("companyId"));
		srchPeriodVO.setJspType(formData.getString("jspType"));
		srchPeriodVO.setSysType(formData.getString("sysType"));
		srchPeriodVO.setFromDays(formData.getInt("fromDays"));
		srchPeriodVO.setToDays(formData.getInt("toDays"));
		srchPeriodVO.setWholeYn("Y".equals(formData.getString("wholeYn")) ? "Y" : "N");
		
		return srchPeriodVO;
	}
	
	public void chkDupSrchPrdAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SrchPeriodDAO srchPeriodDAO = (SrchPeriodDAO) DAOFactory.getDAO(SrchPeriodDAO.class);
		
		boolean isValid = srchPeriodDAO.isDupSrchPrd(formData);
		
		// The boolean from isDupSrchPrd goes out as the string "true" or "false" under the key
		// "result", for example {"result":"true"}.
		String rtnStr = JSONObject.makeJSONString("result", String.valueOf(isValid));
		
		svrData.setObject("ajax_result_data", rtnStr);		
	}
}
