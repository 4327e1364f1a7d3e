package mirito.xclick.gw.acl.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.broker.EDMSBrokerFactory;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.dao.DeptDAO;
import mirito.xclick.gw.acl.dao.DeptQueryDAO;
import mirito.xclick.gw.acl.service.UserService;
import mirito.xclick.gw.acl.vo.DeptVO;
import mirito.xclick.gw.app.broker.AppBrokerFactory;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.link.acl.service.ACLLinkService;
import mirito.xclick.gw.link.acl.vo.ACLLinkComOptVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.sync.dao.SyncOrgDAO;
import mirito.xclick.sync.process.acl.SyncDEPTProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

  /**
   * 부서단위를 정의한다.
   */
  public class DeptFacade extends BaseFacade
  {
    private static final Logger             log                             = Logger.getLogger(DeptFacade.class.getName());

    /**
     * 부서트리(삭제부서제외) 정보를 조회한다
     * <p>
     * 
     * @param formData FormData
     *          조회 조건에 대한 (aclCompany) VO
     * @param svrData SvrData
     *          조회에 대한 결과 VO
     * @param user SessionUser
     *          사용자의 정보
     */
    public void treeDept(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      // treeDept, listDeptSubTree and genTreeDept all publish under "treedataList", so one view
      // can render any of them.
      final List<TreeVO> deptTreeList = DeptMgr.getInstance().getDeptTree(formData, user);
      svrData.setObject("treedataList", deptTreeList);
    }
    
    
    /**
     * 부서트리 - 하위부서 정보를 조회한다
     * <p>
     * 
     * @param formData FormData
     *          조회 조건에 대한 (aclDept) VO
     * @param svrData SvrData
     *          조회에 대한 결과 VO
     * @param user SessionUser
     *          사용자의 정보
     */
    public void listDeptSubTree(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      final List<TreeVO> deptSubTreeList = DeptMgr.getInstance().getDeptSubTree(formData, user);
      svrData.setObject("treedataList", deptSubTreeList);
    }
    
    
    /**
     * 부서 상세 정보를 조회한다<br/>
     * 부서정보, 부서유형/동기화서버 코드, 문서함담당자 권한 목록을 SvrData에 담아 반환한다<br/>
     * 
     * @param formData FormData
     *          조회 조건에 대한 (aclDept) VO 
     * @param svrData SvrData
     *          조회에 대한 결과 VO
     * @param user SessionUser
     *          사용자의 정보
     */
    public void viewDept(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      // When the form has no deptId, the viewing user's own department is shown instead.
      final String deptId = StringUtils.getString(formData.getString("deptId"), user.getDeptId());
      final DeptVO deptVOInfoVO = DeptMgr.getInstance().getDeptInfo(deptId);

      final SysBroker sysBroker = SysBrokerFactory.getBroker();
      final List<CodeVO> deptTypeCdList = sysBroker.getCdList("DEPT_TYPE");
      final List<CodeVO> syncServerVOs = sysBroker.getCdList("SYNC_SERVER");
      final String catId = "AUTH_APP_SEAL";
      final String targetId = deptId;
      final String authKind = "ADMIN";
      
      // EDMS용 문서함담당자 권한 설정 추가
      final String catId_docadmin = "AUTH_APP_DOCMGR";
      final String authKind_docadmin = "DOCMGR";
      // These two queries differ only in the last argument, "TARGET" or "EXCEPT". They fill the
      // two lists that editDept and addDept read back as docAdminAuthTrgtList and
      // docAdminAuthExctList.
      final SQLData docAdminAuthTrgtList = DtAuthMgr.getInstance().getDtAuthListByUser(user, authKind, catId_docadmin, targetId, authKind_docadmin, user.getCompanyId(), "TARGET");
      final SQLData docAdminAuthExctList = DtAuthMgr.getInstance().getDtAuthListByUser(user, authKind, catId_docadmin, targetId, authKind_docadmin, user.getCompanyId(), "EXCEPT");
      
      // Sync options come from the viewed department's company, not from the viewing user's
      // company.
      final ACLLinkComOptVO comOptVO = ACLLinkService.getSyncCompanyOpt(deptVOInfoVO.getCompanyId());
      
      svrData.setObject("deptVOInfoVO", deptVOInfoVO)
             .setObject("docAdminAuthTrgtList", docAdminAuthTrgtList)
             .setObject("docAdminAuthExctList", docAdminAuthExctList)
             .setObject("deptTypeCdList", deptTypeCdList)
             .setObject("syncServerVOs", syncServerVOs);
      svrData.setObject("comOptVO", comOptVO);
    }
    
    
    /**
     * 부서코드 중복체크<br/>
     * 사용 가능한 부서코드일 때 true 반환<br/>
     * 
     * @param formData FormData
     *          조회 조건에 대한 (aclCompany) VO 
     * @param svrData SvrData
     *          조회에 대한 결과 VO
     * @param user SessionUser
     *          사용자의 정보
     */
    public void chkDupLegacyDeptAjax(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      final boolean isValid = DeptMgr.getInstance().isDupLegacyDept(formData);  
      
      // "result" is "true" when the legacy code is free to use, following isDupLegacyDept.
      final String rtnStr   = JSONObject.makeJSONString("result", String.valueOf(isValid));
      svrData.setObject("ajax_result_data", rtnStr);
    }
    
    
    /**
     * 부서정보를 수정한다<br/>
     * 부서수정 폼의 값을 받아 DB에 저장한다<br/>
     * 
     * @param formData FormData
     *          폼의 결과에 대한 (aclCompany) VO 
     * @param svrData SvrData
     *          폼의 결과 및 사용자 작업 후 게시할 추가 데이터
     * @param user SessionUser
     *          사용자의 정보
     */
    public void editDept(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException, MessageException
    {
      // When the transaction check fails, the method returns without writing and without an error.
      // The same guard wraps every write method in this class.
      if (formData.isValidTransaction())
      {
        final SysBroker sysBroker = SysBrokerFactory.getBroker();
        // The form object itself is the DeptVO. A form of any other type fails here with a
        // ClassCastException.
        final DeptVO deptVO = (DeptVO)formData;
        
        final String useYn = deptVO.getUseYn();
        // A department may be switched to "N" only when isDeptUnusePosbYn finds no sub departments
        // or users. The check runs before DeptMgr.editDept, so a refused request writes nothing.
        if (useYn.equals("N"))
        {
          final boolean isDeptUnusePosbYn = DeptMgr.getInstance().isDeptUnusePosbYn(formData);
          if (isDeptUnusePosbYn) { // 하위 부서 / 사용자가 존재 
            final String msg = MessageServiceManager.getInstance().getValue("ACL-000244", user.getLocale());
            throw new MessageException(msg);
          }
        }
        
        DeptMgr.getInstance().editDept(deptVO);
        // Resources are stored only after the department row is saved.
        sysBroker.addBatchResource(formData);
        
        // EDMS용 문서함담당자 권한 설정 저장 처리 추가
        final String catId = "AUTH_APP_DOCMGR";
        final String authKind = "DOCMGR";
        final String targetId = deptVO.getDeptId();
        
        final List<String> docAdminAuthTrgtList = formData.getList("docAdminAuthTrgtList");
        final List<String> docAdminAuthExctList = formData.getList("docAdminAuthExctList");
        // This call matches the one in addDept except for the eighth argument, which is "N" here
        // and "Y" there.
        DtAuthMgr.getInstance().saveDtAuthInfo("ADMIN", catId, targetId, "TGT", "Y", 
            authKind, deptVO.getCompanyId(), "N", deptVO.getCompanyId(), docAdminAuthTrgtList, docAdminAuthExctList, user);

        final SyncHashMap syncAddParam = new SyncHashMap();

        // orgDeptType defaults to "". A form without it therefore counts as a type change whenever
        // the department has a non-empty type.
        final String orgDeptType = formData.getString("orgDeptType", "");
        // The new type is pushed through updateDeptType only for a depth-1 department. The DAO
        // reads the type and tree id from the "updepttype" and "orgtreeid" keys put on formData.
        // The "deptTypeChanged" flag is then handed to the sync queue.
        if (!deptVO.getDeptType().equals(orgDeptType) && deptVO.getDepth() == 1)
        {
          final DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
          formData.setObject("updepttype", deptVO.getDeptType());
          formData.setObject("orgtreeid", deptVO.getTreeId());
          deptDAO.updateDeptType(formData);

          syncAddParam.put("deptTypeChanged", true);
        }

        final String cef_docmanagerdeptyn = formData.getString("cef_docmanagerdeptyn", "N");
        final List<String> subDeptList = new ArrayList<String>();
        // When cef_docmanagerdeptyn is "Y", the same target and except lists are saved for every
        // department returned by querySubDocDept. Their ids are collected for sync, and a row
        // without deptId contributes "".
        if (cef_docmanagerdeptyn.equals("Y"))
        {
          final DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
          final SQLData deptList = deptDAO.querySubDocDept(formData);
          for (int ii=0; ii<deptList.getRowCount(); ii++)
          {
            DtAuthMgr.getInstance().saveDtAuthInfo("ADMIN", catId, deptList.getString(ii,"deptId",""), "TGT", "Y", 
                authKind, deptVO.getCompanyId(), "N", deptVO.getCompanyId(), docAdminAuthTrgtList, docAdminAuthExctList, user);
            subDeptList.add(deptList.getString(ii,"deptId",""));
          }
          syncAddParam.put("subDeptList", subDeptList);
        }
        
        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("DEPT")){
          SyncDEPTProcess.addSyncModule(deptVO, "EDIT", syncAddParam, user); // Sync Module 에 추가한다.
        }
        
      }
    }
    
    
    /**
     * 부서 정보를 등록다.<br/>
     * 신규부서 폼의 값을 받아 DB에 저장한다.<br/>
     * 
     * @param formData FormData
     *          폼의 결과에 대한 (aclCompany) VO 
     * @param svrData SvrData
     *          폼의 결과 및 사용자 작업 후 게시할 추가 데이터
     * @param user SessionUser
     *          사용자의 정보
     */
    public void addDept(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException, MessageException
    {
      if (formData.isValidTransaction())
      {
        final SysBroker sysBroker = SysBrokerFactory.getBroker();
        final DeptVO deptVO = (DeptVO)formData;
        
        final String legacyDeptCode = deptVO.getLegacyDeptCode();
        boolean isValid = true;
        // An empty legacy code skips the duplicate check, and isValid stays true. isDupLegacyDept
        // returns true when the code is usable, not when it is a duplicate.
        if (!StringUtils.isEmpty(legacyDeptCode)) {
          isValid = DeptMgr.getInstance().isDupLegacyDept(formData);
        }
        if (!isValid) {
          final String msg = MessageServiceManager.getInstance().getValue("ACL-000245", user.getLocale());
          throw new MessageException(msg);
        }
        
        DeptMgr.getInstance().addDept(deptVO);
        // The id is read from deptVO only after addDept has run. The resource batch, the authority
        // rows and the "deptId" form field all use the id addDept leaves on the VO.
        formData.setObject("_refId", deptVO.getDeptId());
        sysBroker.addBatchResource(formData);
        
        // EDMS용 문서함담당자 권한 설정 저장 처리 추가
        final String catId = "AUTH_APP_DOCMGR";
        final String authKind = "DOCMGR";
        final String targetId = deptVO.getDeptId();
        
        final List<String> docAdminAuthTrgtList = formData.getList("docAdminAuthTrgtList");
        final List<String> docAdminAuthExctList = formData.getList("docAdminAuthExctList");
        // The eighth argument is "Y" here and "N" in editDept. Every other argument has the same
        // meaning in both calls.
        DtAuthMgr.getInstance().saveDtAuthInfo("ADMIN", catId, targetId, "TGT", "Y", 
            authKind, deptVO.getCompanyId(), "Y", deptVO.getCompanyId(), docAdminAuthTrgtList, docAdminAuthExctList, user);
        
        formData.setObject("deptId", deptVO.getDeptId());
        
        // isValid is always true at this point, because a false value has already thrown.
        if (isValid && ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("DEPT")){
          SyncDEPTProcess.addSyncModule(deptVO, "ADD", null, user); // Sync Module 에 추가한다.
        }
      }
    }
    
    
    /**
     * 부서 사용안함 체크<br/>
     * 하위 부서나 사용자 존재 시 false 반환<br/>
     * 
     * @param formData FormData
     *          조회 조건에 대한 (aclDept) VO 
     * @param svrData SvrData
     *          조회에 대한 결과 VO
     * @param user SessionUser
     *          사용자의 정보
     */
    public void chkUnusePosbYnAjax(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      final boolean isValid = DeptMgr.getInstance().isDeptUnusePosbYn(formData);  
      
      // The result is the negation of isDeptUnusePosbYn. That method returns true when sub
      // departments or users exist, which is how editDept uses it, so "result" is "true" only when
      // the department may be marked unused.
      final String rtnStr   = JSONObject.makeJSONString("result", String.valueOf(!isValid));
      svrData.setObject("ajax_result_data", rtnStr);
    }
    
    
    /**
     * 부서를 삭제한다.<br/>
     * 부서삭제 폼의 값을 받아 DB에서 삭제한다.<br/>
     * 
     * @param formData FormData
     *          폼의 결과에 대한 (aclDept) VO 
     * @param svrData SvrData
     *          폼의 결과 및 사용자 작업 후 게시할 추가 데이터
     * @param user SessionUser
     *          사용자의 정보
     */
    public void delDept(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException, ScriptException
    {
      // Every refusal below throws a ScriptException carrying a localized alert before anything is
      // deleted. The department, its resources and the sync entry are removed only when all checks
      // pass.
      if (formData.isValidTransaction())
      {
        final DeptVO deptVO = (DeptVO)formData;
        
        // EDMS문서 존재 시 부서 삭제 금지
        final String companyId = formData.getString("companyId");
        final String deptId = formData.getString("deptId");
        final String userStatus = "1";
        final boolean includeSubDeptYn = true;
        final LicenseVO license = LicenseService.getLicenseInfo();
        final boolean isEdmsUseYn = license.isEdmsUseYn();
        // The EDMS folder check runs only when the license enables EDMS.
        if (isEdmsUseYn){
          final boolean isFolderDoc = EDMSBrokerFactory.getBroker().isExistsFolderDoc(deptId, "END", "DEPT");
          if (isFolderDoc) {
            final String msg = MessageServiceManager.getInstance().getValue("EDMS-000053", user.getLocale());
            throw new ScriptException("alert('"+msg+"');");
          }
        }
        
        // 하위부서 / 유저 존재 시 부서 삭제 금지
        final boolean isUserInDept = UserService.isUserInDept(companyId, deptId, userStatus, includeSubDeptYn);
        if (isUserInDept) {
          final String msg = MessageServiceManager.getInstance().getValue("ACL-000244", user.getLocale());
          throw new ScriptException("alert('"+msg+"');");
        }
        
        // 전자결재문서 존재시 부서 삭제 금지
        boolean isAppTodo = false;
        isAppTodo = AppBrokerFactory.getBroker().isExistsTodoAppDoc("DEPT", deptId);
        if (isAppTodo) {
          final String msg = MessageServiceManager.getInstance().getValue("APP-000004", user.getLocale());
          throw new ScriptException("alert('"+msg+"');");
        }
        
        boolean isApp = false;
        // 연결된 문서함 존재시 부서 삭제 금지 
        isApp = AppBrokerFactory.getBroker().isAppDocBoxInDept(deptId);
        
        if (isApp) {
          final String msg = MessageServiceManager.getInstance().getValue("APP-000410", user.getLocale());
          throw new ScriptException("alert('"+msg+"');");
        }
        
        // The department is deleted before its resources, using the table name, table id and ref
        // id sent as hidden form fields.
        DeptMgr.getInstance().delDept(deptVO);
        
        final String resTableName = formData.getString("_resTableName");
        final String tableId      = formData.getString("_tableId");
        final String refId        = formData.getString("_refId");
        
        final SysBroker sysBroker = SysBrokerFactory.getBroker();
        sysBroker.delMultiResource(resTableName, tableId, refId);
        
        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("DEPT")){
          SyncDEPTProcess.addSyncModule(deptVO, "DEL", null, user); // Sync Module 에 추가한다.
        }
      }
    }
    
    
    /**
     * 부서를 병합한다.<br/>
     * 원본 부서 + 대상 부서를 받아 부서병합을 수행한다.<br/>
     * 
     * @param formData FormData
     *          폼의 결과에 대한 (aclDept) VO 
     * @param svrData SvrData
     *          폼의 결과 및 사용자 작업 후 게시할 추가 데이터
     * @param user SessionUser
     *          사용자의 정보
     */
    public void unionDept(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException, ScriptException
    {
      if (formData.isValidTransaction())
      {
        final String companyId  = formData.getString("companyId");
        final String orgDeptId  = formData.getString("orgDeptId");
        final String trgtDeptId = formData.getString("trgtDeptId");
        
        // The merge is refused with ACL-000246 whenever isSubDeptYn returns false for this pair of
        // departments.
        boolean isSubDeptYn = DeptMgr.getInstance().isSubDeptYn(companyId, orgDeptId, trgtDeptId);  
        if (!isSubDeptYn) {
          final String msg = MessageServiceManager.getInstance().getValue("ACL-000246", user.getLocale());
          throw new ScriptException("alert('"+msg+"');");
        }
        
        DeptMgr.getInstance().unionDept(companyId, orgDeptId, trgtDeptId, user.getLocale());
        
        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("DEPT")){
          SyncOrgDAO syncOrgDAO = (SyncOrgDAO)DAOFactory.getDAO(SyncOrgDAO.class);
          
          // The target's instance ids are updated before the UNION entry is queued. The queued VO
          // carries only the original department and company, and the target travels in addParam
          // as "trgtdeptid".
          syncOrgDAO.updateInstIdByDept(trgtDeptId);
          
          final DeptVO deptVO  = new DeptVO();
          deptVO.setDeptId(orgDeptId);
          deptVO.setCompanyId(companyId);
          
          SyncHashMap addParam = new SyncHashMap();
          addParam.put("chguserid", user.getUserId());
          addParam.put("trgtdeptid", trgtDeptId);
          
          SyncDEPTProcess.addSyncModule(deptVO, "UNION", addParam, user); // Sync Module 에 추가한다.
        }
      }
    }
    
    
    /**
     * 부서 트리구조를 변경한다.<br/>
     * 이동대상 부서 + 대상 부서를 받아 부서이동을 수행한다.<br/>
     * 
     * @param formData FormData
     *          폼의 결과에 대한 (aclDept) VO 
     * @param svrData SvrData
     *          폼의 결과 및 사용자 작업 후 게시할 추가 데이터
     * @param user SessionUser
     *          사용자의 정보
     */
    public void moveDept(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException, ScriptException
    {
      if (formData.isValidTransaction())
      {
        final String companyId  = formData.getString("companyId");
        final String orgDeptId  = formData.getString("orgDeptId");
        final String trgtDeptId = formData.getString("trgtDeptId");
        
        // The same isSubDeptYn check as unionDept applies here, but a refusal uses ACL-000247.
        boolean isSubDeptYn = DeptMgr.getInstance().isSubDeptYn(companyId, orgDeptId, trgtDeptId);  
        if (!isSubDeptYn) {
          final String msg = MessageServiceManager.getInstance().getValue("ACL-000247", user.getLocale());
          throw new ScriptException("alert('"+msg+"');");
        }
        
        DeptMgr.getInstance().moveDeptTrgtDept(orgDeptId, trgtDeptId, user.getLocale());
        
        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("DEPT")){
          DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
          DeptVO trgDeptVO = DeptMgr.getInstance().getDeptInfo(trgtDeptId);
          // After the move, every row of the target department's sub list is queued as a MOVE. A
          // null result queues nothing.
          SQLData trgDeptData = deptDAO.queryDeptSubList(trgDeptVO);
          
          for (int idx = 0; trgDeptData != null && idx < trgDeptData.getRowCount(); idx++){
            DeptVO deptVO        = new DeptVO();
            deptVO.setCompanyId(companyId);
            deptVO.setDeptId(trgDeptData.getString(idx, "deptid", ""));
            
            SyncDEPTProcess.addSyncModule(deptVO, "MOVE", null, user); // Sync Module 에 추가한다.
          }
        }
      }
    }
    
    
    /**
     * 하위 부서 목록을 조회한다<br/>
     * 조회 조건에 대한 하위 부서 목록을 조회하여 정렬용 데이터로 SvrData에 담아 반환한다<br/>
     * 
     * @param formData FormData
     *          조회 조건에 대한 (aclDept) VO 
     * @param svrData SvrData
     *          조회에 대한 결과 VO
     * @param user SessionUser
     *          사용자의 정보
     */
    public void listDept(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      final DeptQueryDAO queryDAO = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);
      
      final SQLData sqldata = queryDAO.queryDeptSubTreeList(formData);
      // The sub tree rows are published as "sortData".
      svrData.setObject("sortData", sqldata);
    }  
    
    
    /**
     * 부서 순서를 정의한다<br/>
     * 
     * @param formData FormData
     *          폼의 결과에 대한 (aclDept) VO 
     * @param svrData SvrData
     *          폼의 결과 및 사용자 작업 후 게시할 추가 데이터
     * @param user SessionUser
     *          사용자의 정보
     */
    public void sortDept(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    { 
      if (formData.isValidTransaction())
      {
        final String companyId = formData.getString("companyId");
        final String curDeptId = formData.getString("deptId");
        // sortInfo is split on form-feed characters. The list order is the new display order
        // passed to sortDept.
        final List<String> deptIds = formData.getList("sortInfo", "\f");
        
        DeptMgr.getInstance().sortDept(companyId, curDeptId, deptIds);
        
        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("DEPT")){
          DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
          DeptVO curDeptVO = DeptMgr.getInstance().getDeptInfo(curDeptId);
          
          DeptVO srchDeptVO = new DeptVO();
          // Siblings are found through the current department's parent tree id. Every department
          // under the same parent is re-queued as SORT, not only the ones sent in sortInfo.
          srchDeptVO.setTreeId(curDeptVO.getUpTreeId());
          srchDeptVO.setCompanyId(companyId);
          SQLData orgDeptData = deptDAO.queryDeptSubList(srchDeptVO, "Y");
          // getVOList returns a raw List, and each element is cast to DeptVO in the loop.
          List deptVoList = orgDeptData.getVOList();
          
          for (int idx = 0; deptVoList != null && idx < deptVoList.size(); idx++){
            DeptVO deptVO        = (DeptVO)deptVoList.get(idx);
            
            SyncDEPTProcess.addSyncModule(deptVO, "SORT", null, user); // Sync Module 에 추가한다.
          }
        }
      }
    }
    
    
    /**
     * Excel 탬플릿 다운로드.<br/>
     * <br/>
     * 
     * @param formData FormData
     *          폼의 결과에 대한 (aclUser) VO 
     * @param svrData SvrData
     *          폼의 결과 및 사용자 작업 후 게시할 추가 데이터
     * @param user SessionUser
     *          사용자의 정보
     */
    public void downloadExcelTemplate(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      // 설정에 필요한 변수 지정
      final ExcelDownConfigManager configMgr = new ExcelDownConfigManager("ACL", user.getUserId(), user.getLocale());

      // 양식 제목
      final String sheetName = "template_" + MessageServiceManager.getInstance().getValue("ACL-000241", user.getLocale());

      // 다운로드 excel 파일명
      configMgr.setExcelFileName(sheetName+".xls");
      DeptMgr.getInstance().excelTemplateDown(configMgr, sheetName);

      // 다운
      formData.setObject("down_path", configMgr.getExcelFilePath());
      formData.setObject("down_filename", configMgr.getExcelFileName());
    }
    
    
    /**
     * Excel 업로드.<br/>
     * <br/>
     * 
     * @param formData FormData
     *          폼의 결과에 대한 (aclUser) VO 
     * @param svrData SvrData
     *          폼의 결과 및 사용자 작업 후 게시할 추가 데이터
     * @param user SessionUser
     *          사용자의 정보
     */
    public void uploadExcel(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      DeptMgr.getInstance().excelUpload(formData);
    }
    
    
    /**
     * 상위부서 이름 조회
     * <p>
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void getDeptUpNameAjax(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      try
      {
        final DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);

        final SQLData deptName = deptDAO.getDeptUpNameAjax(formData);
        
        final String rtnStr = JSONObject.makeJSONString("upDeptName", deptName.getString("updeptname"));
        svrData.setObject("ajax_result_data", rtnStr);
      }
      catch (XClickException e) {
        // The cause is logged, and the original exception is rethrown wrapped in a
        // BusinessException.
        log.error(e.getCause().getLocalizedMessage(), e.getCause());
        throw new BusinessException(e.getLocalizedMessage(), e);
      }
    }
    
    /**
     * 최대 부서 깊이 및 상위부서 이름 조회
     * <p>
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException  예외처리
     */
    public void getMaxDeptUpNameAjax(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      try
      {
        final DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);

        final SQLData deptInfo = deptDAO.getMaxDeptUpNameAjax(formData);
        // The JSON is assembled by hand. A missing column yields an empty string value rather than
        // an absent key.
        final String rtnStr = "{\"cef_updept_depth\":" + JSONObject.quote(deptInfo.getString("cef_updept_depth", "")) + ",\"updeptname\":" + JSONObject.quote(deptInfo.getString("updeptname", "")) + "}";
        svrData.setObject("ajax_result_data", rtnStr);
      }
      catch (XClickException e) {
        log.error(e.getCause().getLocalizedMessage(), e.getCause());
        throw new BusinessException(e.getLocalizedMessage(), e);
      }
    }
    


    /**
     * 부서 문서함담당자 목록을 조회하여 JSON으로 반환한다
     */
    public void getDeptDocMgrAjax(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException, JSONException
    {
      try
      {
        final DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);

        final SQLData mgrList = deptDAO.getDeptDocMgrAjax(formData);
        // The whole SQLData result is serialized as the AJAX payload.
        svrData.setObject("ajax_result_data", JSONObject.toJSONString(mgrList));
      }
      catch (XClickException e) {
        log.error(e.getCause().getLocalizedMessage(), e.getCause());
        throw new BusinessException(e.getLocalizedMessage(), e);
      }
    }

  
    /**
     * 결재관리 주관부서용 부서 트리(삭제부서제외) 정보를 조회한다<br/>
     * <br/>
     * 
     * @param formData Form 데이터
     * @param svrData Transaction 데이터
     * @param user SessionUser
     * @throws BusinessException 예외처리
     */
    public void genTreeDept(final FormData formData, final SvrData svrData, final SessionUser user) throws BusinessException
    {
      final List<TreeVO> deptTreeList = DeptMgr.getInstance().getDeptGenTree(formData, user);

      svrData.setObject("treedataList", deptTreeList);
    }
    
  }
