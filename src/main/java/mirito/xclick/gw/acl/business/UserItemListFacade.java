/*
 * Manages a company's settings for which items the user list displays, and how it aligns and sorts
 * them. Each setting row is identified here by companyId and listType: delete keys are built from
 * those two fields, and edit and init re-set them from the form before updating. listUserItem
 * loads the list, and viewUserItem prepares the form for either add or edit mode. addUserItem,
 * editUserItem, delUserItem and initUserItem write only when the form passes isValidTransaction.
 * Add, edit and delete queue sync entries under "USERITEM" when sync is enabled, and init does
 * not. chkDupAjax answers an ajax check with the DAO's isUnUse result.
 */
package mirito.xclick.gw.acl.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.dao.UserItemListDAO;
import mirito.xclick.gw.acl.vo.UserItemListVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.sys.SyncUSERITEMProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 사용자 목록표시 항목설정 처리하는 Business Logic 클래스임
 *
 */
public class UserItemListFacade extends BaseFacade {

    /**
     * Logging
     */
    private final static Logger log = Logger.getLogger(UserItemListFacade.class.getName());

    /**
     * <pre>
    * 메소드명 : listUserItem
    * </pre>
     * <p>
     * 사용자 탭 항목설정 목록 화면 호출 로직
     *
     * @param    formData
     * @param    svrData
     * @param    user
     * @throws BusinessException
     */
    public void listUserItem(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            boolean isSysAdmin = false;

            // System admins and groupware admins both pass true to the DAO query.
            if (user.isSysAdmin() || user.isGwAdmin()) isSysAdmin = true;

            UserItemListDAO userItemListDAO = (UserItemListDAO) DAOFactory.getDAO(UserItemListDAO.class);
            SQLData listData = userItemListDAO.query(formData, isSysAdmin);
            // The USER_LIST code list is returned alongside the rows so the screen can show the
            // list types.
            List<CodeVO> cdList = CodeService.getCdList("USER_LIST");

            svrData.setObject("userItemList", listData.getVOList())
                    .setObject("cdList", cdList);

        } catch (XClickException xe) { // 시스템 예외처리		
            log.error(xe.getCause().getLocalizedMessage(), xe.getCause());
            throw new BusinessException(xe.getLocalizedMessage(), xe);
        }
    }

    /**
     * <pre>
     * 메소드명 : viewUserItem
     * </pre>
     * <p>
     * 사용자 설정 항목 화면 세부정보를 호출하는 로직
     *
     * @param    formData
     * @param    svrData
     * @param    user
     * @throws BusinessException
     */
    public void viewUserItem(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        UserItemListDAO userItemListDAO = (UserItemListDAO) DAOFactory.getDAO(UserItemListDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        String strCompanyId = formData.getString("mgrCompanyId");
        // Only a commandMode of exactly "ADD" takes the add branch. Any other value, including
        // none, is treated as edit and loads the existing row.
        boolean isAdd = "ADD".equals(formData.getString("commandMode"));
        List<CodeVO> listTypes = null;
        String companyName = null;
        UserItemListVO userItemListVO = null;

        if (isAdd) {
            listTypes = CodeService.getCdList("USER_LIST");
            
            // The company name is looked up only for admins. For everyone else, and in edit mode,
            // companyName stays null.
            if (user.isSysAdmin() || user.isGwAdmin()) companyName = ACLBrokerFactory.getBroker().getCompanyInfo(strCompanyId).getCompanyName();
        } else {
            userItemListVO = (UserItemListVO) userItemListDAO.select(formData).getVO();
        }

        // In add mode, or when the select yields no VO, the view still receives a non-null, empty
        // UserItemListVO.
        if (userItemListVO == null) userItemListVO = new UserItemListVO();

        // The alignment and sort code lists are loaded in both modes. listTypes is null in edit
        // mode.
        List<CodeVO> alignTypes = sysBroker.getCdList("ALIGN_TYPE");
        List<CodeVO> sortTypes = sysBroker.getCdList("ASCDESC_DIV");

        svrData.setObject("listTypes", listTypes);
        svrData.setObject("companyName", companyName);
        svrData.setObject("userItemListVO", userItemListVO);
        svrData.setObject("alignTypes", alignTypes);
        svrData.setObject("sortTypes", sortTypes);
    }

    /**
     * <pre>
     * 회면설명 : 사용자 설정 항목 추가
     * 메소드명 : addUserItem
     * </pre>
     * <p>
     * 사용자 설정 항목 추가 로직
     *
     * @param    formData
     * @param    svrData
     * @param    user
     * @throws BusinessException
     */
    public void addUserItem(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            if (formData.isValidTransaction()) {
                UserItemListVO userItemListVO = new UserItemListVO();
                // The new row is populated from the whole form map through ReflectUtil.setBean, so
                // its field values come straight from the request.
                ReflectUtil.setBean(formData.getMap(), userItemListVO);

                UserItemListDAO userItemListDAO = (UserItemListDAO) DAOFactory.getDAO(UserItemListDAO.class);
                userItemListDAO.insert(userItemListVO);

                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                // 연동관련 로직
                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                // Sync Module 사용여부
                boolean isSync = ConstantsManager.isSync();
                // The sync entry is queued only after insert returns without an exception. It
                // carries an empty SyncHashMap and the "ADD" type.
                if (isSync && SyncServiceManager.getInstance().isSyncModule("USERITEM"))
                    SyncUSERITEMProcess.addSyncModule(userItemListVO, "ADD", new SyncHashMap(), user);
            }
            
        } catch (XClickException xe) { // 시스템 예외처리
            log.error(xe.getCause().getLocalizedMessage(), xe.getCause());
            throw new BusinessException(xe.getLocalizedMessage(), xe);
        }
    }

    /**
     * <pre>
     * 회면설명 : 사용자 설정 항목 수저
     * 메소드명 : editUserItem
     * </pre>
     * <p>
     * 사용자 설정 항목 수저하는 로직
     *
     * @param    formData
     * @param    svrData
     * @param    user
     * @throws BusinessException
     */
    public void editUserItem(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {	    // 트렌젝션 체크		
            if (formData.isValidTransaction()) {
                UserItemListDAO userItemListDAO = (UserItemListDAO) DAOFactory.getDAO(UserItemListDAO.class);

                UserItemListVO userItemListVO = new UserItemListVO();
                ReflectUtil.setBean(formData.getMap(), userItemListVO);

                // 수정시 변경되면 안되는 값은 다시 세팅한다.
                userItemListVO.setListType(formData.getString("listType"));
                userItemListVO.setCompanyId(formData.getString("companyId"));

                // Update runs on the bean copied from the form, after companyId and listType have
                // been re-set.
                userItemListDAO.update(userItemListVO);

                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                // 연동관련 로직
                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                // Sync Module 사용여부
                boolean isSync = ConstantsManager.isSync();
                if (isSync && SyncServiceManager.getInstance().isSyncModule("USERITEM")) {
                    // Edit is queued with the "EDIT" type, after the update has succeeded.
                    SyncUSERITEMProcess.addSyncModule(userItemListVO, "EDIT", new SyncHashMap(), user);                  
                }
            }
           
        } catch (XClickException xe) { // 시스템 예외처리		
            log.error(xe.getCause().getLocalizedMessage(), xe.getCause());
            throw new BusinessException(xe.getLocalizedMessage(), xe);
        }
    }

    /**
     * <pre>
     * 회면설명 : 사용자 설정 항목 삭제
     * 메소드명 : delUserItem
     * </pre>
     * <p>
     * 사용자 설정 항목 삭제하는 로직
     *
     * @param    formData
     * @param    svrData
     * @param    user
     * @throws BusinessException
     */
    public void delUserItem(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            if (formData.isValidTransaction()) {
                UserItemListDAO userItemListDAO = (UserItemListDAO) DAOFactory.getDAO(UserItemListDAO.class);
                // Delete keys are parsed from the delList JSON before anything is deleted. A JSON
                // error therefore aborts the request before any row is removed.
                UserItemListVO[] voArr = makeDelList(formData);

                userItemListDAO.delete(voArr);

                // This runs after the delete, so the userItemList it puts into svrData no longer
                // contains the removed rows. It reuses the same formData, which still carries
                // delList.
                listUserItem(formData, svrData, user);

                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                // 연동관련 로직
                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                // Sync Module 사용여부
                boolean isSync = ConstantsManager.isSync();
                if (isSync && SyncServiceManager.getInstance().isSyncModule("USERITEM")){
                    // One "DEL" sync entry is queued per deleted key. Each VO holds only companyId
                    // and listType.
                    for (UserItemListVO userItemVO : voArr)
                        SyncUSERITEMProcess.addSyncModule(userItemVO, "DEL", new SyncHashMap(), user);
                }
            }
           
        } catch (JSONException je) { // 시스템 예외처리		
            // JSON parse failures from makeDelList are wrapped without being logged.
            throw new BusinessException(je.getLocalizedMessage(), je);
        } catch (XClickException xe) { // 시스템 예외처리		
            log.error(xe.getCause().getLocalizedMessage(), xe.getCause());
            throw new BusinessException(xe.getLocalizedMessage(), xe);
        }
    }

    /**
     * <pre>
     * 회면설명 : 사용자 설정 항목 초기화
     * 메소드명 : initUserItem
     * </pre>
     * <p>
     * 사용자 설정 항목 초기화하는 로직
     *
     * @param    formData
     * @param    svrData
     * @param    user
     * @throws BusinessException
     */
    public void initUserItem(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            // 트렌젝션 체크		
            if (formData.isValidTransaction()) {
                UserItemListDAO userItemListDAO = (UserItemListDAO) DAOFactory.getDAO(UserItemListDAO.class);
                UserItemListVO userItemListVO = new UserItemListVO();

                ReflectUtil.setBean(formData.getMap(), userItemListVO);

                // 기본 표시항목 설정정보
                String dispInfoList = "[{\"columnId\":\"userName\",\"width\":\"70\",\"align\":\"CENTER\",\"disabled\":\"disabled\",\"msgId\":\"ACL-000081\"},{\"columnId\":\"loginId\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"disabled\",\"msgId\":\"ACL-000082\"},{\"columnId\":\"deptUpName\",\"width\":\"90\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000302\"},{\"columnId\":\"positionName\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000223\"},{\"columnId\":\"comPhoneNo\",\"width\":\"80\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000108\"},{\"columnId\":\"cellPhoneNo\",\"width\":\"80\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000109\"}]";
                
                // 기본 정렬정보
                String sortInfoList = "";

                // Init overwrites both the display layout and the sort settings, with sort info
                // reset to an empty string.
                userItemListVO.setDispInfoList(dispInfoList);
                userItemListVO.setSortInfoList(sortInfoList);

                // 수정시 변경되면 안되는 값은 다시 세팅한다.
                userItemListVO.setListType(formData.getString("listType"));
                userItemListVO.setCompanyId(formData.getString("companyId"));

                // Init issues an update, not an insert, so it applies only to a row that already
                // exists. Unlike edit, it queues no sync entry.
                userItemListDAO.update(userItemListVO);
            }
           
        } catch (XClickException xe) { // 시스템 예외처리		
            log.error(xe.getCause().getLocalizedMessage(), xe.getCause());
            throw new BusinessException(xe.getLocalizedMessage(), xe);
        }
    }

    /**
     * <pre>
     * 메소드명 : chkDupAjax
     * </pre>
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void chkDupAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            UserItemListDAO userItemListDAO = (UserItemListDAO) DAOFactory.getDAO(UserItemListDAO.class);
            boolean isUnUse = userItemListDAO.isUnUse(formData);
            // The JSON is built by hand with the boolean quoted, producing {"result":"true"} or
            // {"result":"false"}.
            String rtnStr = new StringBuilder("{\"result\":\"").append(isUnUse).append("\"}").toString();

            svrData.setObject("ajax_result_data", rtnStr);
        } catch (XClickException xe) { // 시스템 예외처리		
            log.error(xe.getCause().getLocalizedMessage(), xe.getCause());
            throw new BusinessException(xe.getLocalizedMessage(), xe);
        }
    }

    /**
     * DB 삭제할 UserItemListVO 목록 만든다.
     *
     * @param formData
     * @return
     * @throws BusinessException
     */
    private UserItemListVO[] makeDelList(FormData formData) throws BusinessException, JSONException {
        // delList must be JSON array text of objects, each with companyId and listType. For
        // example, [{"companyId":"C01","listType":"A"}] yields one VO with only those two fields
        // set. An empty array yields a zero-length array, so the delete receives no keys.
        String delListInfo = formData.getString("delList");
        JSONArray delInfo = new JSONArray(delListInfo);
        UserItemListVO[] rtnArr = new UserItemListVO[delInfo.length()];

        for (int i = 0; i < delInfo.length(); i++) {
            UserItemListVO tmpVO = new UserItemListVO();
            JSONObject obj = delInfo.getJSONObject(i);
            
            tmpVO.setCompanyId(obj.getString("companyId"));
            tmpVO.setListType(obj.getString("listType"));
            rtnArr[i] = tmpVO;
        }
        return rtnArr;
    }

}
