/*
 * Serves the address book settings screens: one method gathers code lists and current settings for
 * display, and two methods write a settings record for the signed-in user or for a company named
 * in the form. The form field configType picks the target, and only the exact string "USER" picks
 * the user path, so any other value, even a missing one, goes to the company path. Writes run only
 * when the form passes its duplicate-request check. After storing through the matching DAO, they
 * queue an ADD or EDIT sync entry when sync is on and the ADDRCFG module is registered.
 */
package mirito.xclick.gw.addr.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.addr.dao.AddrComConfigDAO;
import mirito.xclick.gw.addr.dao.AddrUserConfigDAO;
import mirito.xclick.gw.addr.vo.AddrConfigVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.addr.SyncADDRCFGProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;

import java.util.List;

import org.apache.log4j.Logger;

//클라이언트 요청을 받는 Facade 클래스
public class AddrConfigFacade extends BaseFacade {

    /** Logger */
    private static final Logger log = Logger.getLogger(AddrConfigFacade.class
            .getName());


    /**
     * 주소록 설정 정보 조회
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewConfig(FormData formData, SvrData svrData,
            SessionUser user) throws BusinessException {

        SysBroker sysBroker = SysBrokerFactory.getBroker();
        // The session locale goes to each code lookup, so all three lists come back for the user's
        // language.
        String strLocale = user.getLocale();

        // 주소록 유형 조회
        List<CodeVO> listTypes = sysBroker.getCdList("ADDR_LIST_TYPE", strLocale);

        // 정렬속성 조회
        List<CodeVO> alignTypes = sysBroker.getCdList("ALIGN_TYPE", strLocale);

        // 정렬방식 조회
        List<CodeVO> sortTypes = sysBroker.getCdList("ASCDESC_DIV", strLocale);

        AddrConfigVO configVO = null;

        // USER일 경우 사용자 설정, COMPANY의 경우 기본설정
        if("USER".equals(formData.getString("configType"))) {
            // For a user setting, both ids come from the session, not from the form.
            configVO = AddrMgr.getInstance().getConfigVO(user.getUserId(), user.getCompanyId());
        } else {
            // The company path passes an empty user id and takes the company id from the form
            // rather than the session.
            configVO = AddrMgr.getInstance().getConfigVO("", formData.getString("companyId"));
        }

        // 데이터 serverData에 set
        svrData.setObject("listTypes", listTypes);
        svrData.setObject("alignTypes", alignTypes);
        svrData.setObject("sortTypes", sortTypes);
        svrData.setObject("configVO", configVO);
    }


    /**
     * 주소록 설정 추가
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void addConfig(FormData formData, SvrData svrData,
            SessionUser user) throws BusinessException {

        // 트랜잭션이 유효한 경우 (중복된 요청 X)에만 수행
        if (formData.isValidTransaction()) {

            AddrUserConfigDAO userConfigDAO =
                (AddrUserConfigDAO)DAOFactory.getDAO(AddrUserConfigDAO.class);

            AddrComConfigDAO comConfigDAO =
                (AddrComConfigDAO)DAOFactory.getDAO(AddrComConfigDAO.class);

            AddrConfigVO configVO = new AddrConfigVO();

            // 주소록 설정 set
            configVO.setListType(formData.getString("listType"));
            // The display and sort lists are stored as the raw form strings, with no parsing or
            // checks here.
            configVO.setDispInfoList(formData.getString("dispInfoList"));
            configVO.setSortInfoList(formData.getString("sortInfoList"));

            // configType이 USER일경우 SessionUser 정보, COMPANY의 경우 기업정보 set 후 insert
            if("USER".equals(formData.getString("configType"))) {
                // On the user path only the user id is set on the record; the company id is set
                // only on the company path.
                configVO.setUserId(user.getUserId());

                userConfigDAO.insert(configVO);
            } else {
                configVO.setCompanyId(formData.getString("companyId"));

                comConfigDAO.insert(configVO);
            }

            /* sync 작업 */
            if(ConstantsManager.isSync() &&
                    SyncServiceManager.getInstance().isSyncModule("ADDRCFG")) {

                // sync 파라미터 생성
                SyncHashMap syncAddParam = new SyncHashMap();
                syncAddParam.put("configType", formData.getString("configType"));

                // The company id sent to sync comes from the form on both paths, with configType
                // carried alongside it in the parameter map.
                SyncADDRCFGProcess.addSyncModule(formData.getString("companyId"), 
                                                "ADD",
                                                syncAddParam, 
                                                user);
            }
        }
    }


    /**
     * 주소록 설정 수정
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editConfig(FormData formData, SvrData svrData,
            SessionUser user) throws BusinessException {

        // 트랜잭션이 유효한 경우 (중복된 요청 X)에만 수행
        if (formData.isValidTransaction()) {

            AddrUserConfigDAO userConfigDAO =
                (AddrUserConfigDAO)DAOFactory.getDAO(AddrUserConfigDAO.class);

            AddrComConfigDAO comConfigDAO =
                (AddrComConfigDAO)DAOFactory.getDAO(AddrComConfigDAO.class);

            // Built the same way as in addConfig; only the DAO call (update instead of insert) and
            // the sync action name EDIT differ.
            AddrConfigVO configVO = new AddrConfigVO();

            // 주소록 설정 정보 set
            configVO.setListType(formData.getString("listType"));
            configVO.setDispInfoList(formData.getString("dispInfoList"));
            configVO.setSortInfoList(formData.getString("sortInfoList"));

            // configType이 USER일경우 SessionUser 정보, COMPANY의 경우 기업정보 set 후 update
            if("USER".equals(formData.getString("configType"))) {
                configVO.setUserId(user.getUserId());

                userConfigDAO.update(configVO);
            } else {
                configVO.setCompanyId(formData.getString("companyId"));

                // As in addConfig, any configType other than "USER" updates the company record.
                comConfigDAO.update(configVO);
            }

            /* sync작업 */
            if(ConstantsManager.isSync() &&
                    SyncServiceManager.getInstance().isSyncModule("ADDRCFG")) {

                // sync 파라미터 생성
                SyncHashMap syncAddParam = new SyncHashMap();
                syncAddParam.put("configType", formData.getString("configType"));

                // Sync is queued only after the update call returns; if the DAO throws, the
                // exception leaves the method before this point.
                SyncADDRCFGProcess.addSyncModule(formData.getString("companyId"), 
                                                "EDIT",
                                                syncAddParam, 
                                                user);
            }
        }
    }
}
