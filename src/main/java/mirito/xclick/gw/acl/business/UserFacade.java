package mirito.xclick.gw.acl.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.bpm.broker.BpmBrokerFactory;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.dao.UserAddJobDAO;
import mirito.xclick.gw.acl.dao.UserAlarmDAO;
import mirito.xclick.gw.acl.dao.UserDAO;
import mirito.xclick.gw.acl.dao.UserQueryDAO;
import mirito.xclick.gw.acl.dao.UserQueueDAO;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.service.TitleService;
import mirito.xclick.gw.acl.service.UserService;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.acl.vo.ComDomainVO;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.TitleOptVO;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.acl.vo.UserAlarmVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.gw.acl.vo.UserConfigVO;
import mirito.xclick.gw.acl.vo.UserItemListVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.app.broker.AppBrokerFactory;
import mirito.xclick.gw.app.vo.AppUserConfigVO;
import mirito.xclick.gw.mail.broker.MailBroker;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.schedule.dao.ScheduleApprepDAO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.business.MobileSecureFacade;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.gw.sys.vo.MobileSecureVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.portal.broker.PortalBrokerFactory;
import mirito.xclick.sync.dao.SyncOrgDAO;
import mirito.xclick.sync.process.acl.SyncUSERProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UserFacade extends BaseFacade {
    private static final Logger log = Logger.getLogger(UserFacade.class.getName());

    public void listUserMain(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("USERLIST", user.getLocale());
        svrData.setObject("srchTargetList", srchTargetList);
    }

    public void listUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String companyId = StringUtils.getString(formData.getString("companyId"), user.getCompanyId());
        String userListType = StringUtils.getString(formData.getString("userListType"), "COMMON");
        UserItemListVO listItemVO = UserMgr.getInstance().getUserItemList(companyId, userListType);
        formData.setObject("dispInfoList", listItemVO.getDispInfoList());
        formData.setObject("sortInfoList", listItemVO.getSortInfoList());
        List<UserVO> userList = UserMgr.getInstance().getUserList(formData, user);
        svrData.setObject("userList", userList).setObject("dispInfoList", formData.getString("dispInfoList"));
    }

    public void chkPosFuncExists(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String companyId = formData.getString("companyId");
        boolean isPosFuncExists = TitleService.isTitleExists(companyId);
        svrData.setObject("ajax_result_data", isPosFuncExists);
    }

    public void chkDupLoginIdAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String loginId = formData.getString("loginId");
        boolean isValid = !UserMgr.getInstance().isDupLoginId(loginId, "1");
        String rtnStr = new StringBuilder("{\"result\":\"").append(isValid).append("\"}").toString();
        svrData.setObject("ajax_result_data", rtnStr);
    }

    public void chkDupSabunAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String sabun = formData.getString("sabun");
        boolean isValid = !UserMgr.getInstance().isDupSabun(sabun, "1");
        String rtnStr = new StringBuilder("{\"result\":\"").append(isValid).append("\"}").toString();
        svrData.setObject("ajax_result_data", rtnStr);
    }

    public void viewUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
        UserDAO userDAO = (UserDAO) DAOFactory.getDAO(UserDAO.class);
        UserAddJobDAO userAddJobDAO = (UserAddJobDAO) DAOFactory.getDAO(UserAddJobDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        
        String userId = formData.getString("userId");
        
        SQLData infoData = new SQLData();
        SQLData jobInfoData = new SQLData();
        List<MailPop3VO> mailData = new ArrayList<MailPop3VO>();
        AppUserConfigVO appConfig = new AppUserConfigVO();
        

        List<ComConfigVO> comCnfgList = CompanyService.getCompanyConfigList();
        List<ComDomainVO> comDomainList = CompanyService.getComDomainList();
        //일반 인사체계 조회
        List<TitleOptVO> titleTypeList = TitleService.getTitleTypeAllList("Y");        
        //부가겸직 인사체계 조회
        SQLData positionData = TitleService.getTitleAll("POSITION", "Y");        
        SQLData functionData = TitleService.getTitleAll("FUNCTION", "Y");
        SQLData rollData = TitleService.getTitleAll("ROLL", "Y");
        SQLData ofclevelData = TitleService.getTitleAll("OFCLEVEL", "Y");        
       
        List<CodeVO> localeCd = sysBroker.getCdList("LOCALE");
        List<CodeVO> timezoneCd = sysBroker.getCdList("TIMEZONE");
        List<CodeVO> editorCd = sysBroker.getCdList("EDITOR_TYPE");
        List<CodeVO> attachCd = sysBroker.getCdList("ATTACH_TYPE");
        List<CodeVO> userKindCd = sysBroker.getCdList("USER_KIND");
        List<CodeVO> genderCd = sysBroker.getCdList("CEF_USER_GENDER");
        List<CodeVO> syncServerVOs = sysBroker.getCdList("SYNC_SERVER");
        List<CodeVO> reloadTypeCd = sysBroker.getCdList("PORTAL_RELOAD_TYPE");
        
        if(!"".equals(userId)){
            MailBroker mailBroker = MailBrokerFactory.getBroker();
        
            infoData = userDAO.select(formData);

            //현재 소속 부가정보
            String formdataCompanyId = formData.getString("companyId");
            formData.setObject("addJobType", null).setObject("companyId", "*");
            jobInfoData = userAddJobDAO.query(formData);
            formData.setObject("companyId", formdataCompanyId);
            
            mailData = mailBroker.getPop3List(userId, "Y");
            
            UserConfigVO cfgVO = UserService.getUserConfig(userId);
            infoData.setColumnData(0, "locale", cfgVO.getLocale());
            
            appConfig = AppBrokerFactory.getBroker().getAppUserConfig(userId);
        }

        svrData.setObject("infoData", infoData).setObject("jobInfoData", jobInfoData).setObject("mailData", mailData)
               .setObject("comCnfgList", comCnfgList).setObject("comDomainList", comDomainList).setObject("titleTypeList", titleTypeList)
               .setObject("positionData", positionData).setObject("functionData", functionData).setObject("rollData", rollData)
               .setObject("ofclevelData", ofclevelData).setObject("localeCd", localeCd).setObject("timezoneCd", timezoneCd)
               .setObject("editorCd", editorCd).setObject("attachCd", attachCd).setObject("userKindCd", userKindCd)
               .setObject("appConfig", appConfig).setObject("genderCd", genderCd).setObject("syncServerVOs", syncServerVOs)
               .setObject("reloadTypeCd", reloadTypeCd);
        
        boolean isSecurity= StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/security[@useYn]"), "false").equals("true");
        
        if(isSecurity){
            List<MobileSecureVO> secureList = MobileSecureFacade.selectUserDeviceList(userId);
        
            svrData.setObject("secureList", secureList);
            
            List<CodeVO> statusCd = sysBroker.getCdList("MOBILE_REQ_STATUS");
            svrData.setObject("statusCd" , statusCd);
        }
       
    }
    
    public void viewSessionUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
        formData.setObject("userId", user.getUserId());
        viewUser(formData, svrData, user);
    }
    
    public void checkMultiUserAppDocAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
        UserVO[] delUserList = UserMgr.getInstance().makeUserList(formData.getList("chkUserLists", "\u000b"));
        StringBuffer buf = new StringBuffer();
        StringBuffer edmsBuf = new StringBuffer();
        UserAddJobDAO addJobDAO = (UserAddJobDAO) DAOFactory.getDAO(UserAddJobDAO.class);
        
        LicenseVO license = LicenseService.getLicenseInfo();
        boolean isEdmsUseYn =  license.isEdmsUseYn();
        int acceptDocCnt = 0;
        
        String msg = MessageServiceManager.getInstance().getValue("EDMS-000055", user.getLocale());
        String msgContent = "";
        
        for(int i=0; i<delUserList.length; i++) {
            acceptDocCnt = 0;
            formData.setObject("chkUSerId", delUserList[i].getUserId());
            formData.setObject("status","4");
            String[] rtnVal = addJobDAO.getUserchgApp(formData);
            
            if(rtnVal[0] != null && rtnVal[1] != null){
                if(rtnVal[0].equals("-1")){
                    if (buf.length() > 0) buf.append(" , ");
                    formData.setObject("userId",delUserList[i].getUserId());
                    buf.append(rtnVal[1]);
                }
            }
            
            if(isEdmsUseYn) {
                SQLData acceptDoc = BpmBrokerFactory.getBroker().isExistsAcceptDoc(delUserList[i].getUserId());
                acceptDocCnt = acceptDoc.getInt("cnt");
                
                if(acceptDocCnt > 0) {
                    if(edmsBuf.length() > 0) edmsBuf.append(" , ");
                    msgContent = StringUtils.replace(msg, "$1", acceptDoc.getString("username"));
                    msgContent = StringUtils.replace(msgContent, "$2", acceptDoc.getString("cnt"));
                    edmsBuf.append(msgContent);
                }
            }
        }
        svrData.setObject("erroruserInfo", buf.toString());
        
        
        Map<String, String> result = new HashMap<String, String>(2);
        String status = "OK";
       
        if(buf.length() > 0 || edmsBuf.length() > 0) {
            status = "ERROR";
        }
        
        result.put("status", status);
        result.put("userInfo", new StringBuilder(buf.toString()).append("\n").append(edmsBuf.toString()).toString());
        
        svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromHashMap(result));
    }
    
    public void checkUserAppDocAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
        UserVO[] delUserList = UserMgr.getInstance().makeUserList(formData.getList("chkUserLists", "\u000b"));
        StringBuffer buf = new StringBuffer();
        StringBuffer edmsBuf = new StringBuffer();
        UserVO userVO;
        ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
        UserAuthVO userAuth;
        UserAddJobDAO addJobDAO = (UserAddJobDAO) DAOFactory.getDAO(UserAddJobDAO.class);
        
        LicenseVO license = LicenseService.getLicenseInfo();
        boolean isEdmsUseYn =  license.isEdmsUseYn();
        int acceptDocCnt = 0;
        
        String msg = MessageServiceManager.getInstance().getValue("EDMS-000055", user.getLocale());
        String msgContent = "";
        
        for( int i = 0; i < delUserList.length; i++ ) {
            userVO = UserService.getUserInfo(delUserList[i].getUserId(), user.getLocale(), false);
            if( userVO != null ) {
                userAuth = authBroker.getUserAuthInfo(userVO.getUserId(), userVO.getCompanyId(), null);
                boolean isDocMgr = authBroker.isExistsDtAuth(userAuth, "AUTH_APP_DOCMGR", userVO.getCef_docprocdeptid(), "DOCMGR");
                if( isDocMgr ) {
                    if( buf.length() > 0 ) buf.append(" , ");
                    buf.append(MessageServiceManager.getInstance().getValue("ACL-000436", user.getLocale(), userVO.getUserName()));
                }
            }
            
            //받은문서 처리대기건 조회
            formData.setObject("chkUSerId", delUserList[i].getUserId());
            formData.setObject("status","4");
            String[] rtnVal = addJobDAO.getUserchgApp(formData);
            
            if(rtnVal[0] != null && rtnVal[1] != null){
                if(rtnVal[0].equals("-1")){
                    if (buf.length() > 0) buf.append(" , ");
                    formData.setObject("userId",delUserList[i].getUserId());
                    buf.append(rtnVal[1]);
                }
            }
            
            //접수대기건 조회
            if(isEdmsUseYn) {
                SQLData acceptDoc = BpmBrokerFactory.getBroker().isExistsAcceptDoc(delUserList[i].getUserId());
                acceptDocCnt = acceptDoc.getInt("cnt");
                
                if(acceptDocCnt > 0) {
                    if(edmsBuf.length() > 0) edmsBuf.append(" , ");
                    msgContent = StringUtils.replace(msg, "$1", acceptDoc.getString("username"));
                    msgContent = StringUtils.replace(msgContent, "$2", acceptDoc.getString("cnt"));
                    edmsBuf.append(msgContent);
                }
            }
        }
        svrData.setObject("erroruserInfo", buf.toString());
        
        Map<String, String> result = new HashMap<String, String>(2);
        String status = "OK";
       
        if(buf.length() > 0 || edmsBuf.length() > 0) {
            status = "ERROR";
        }
        
        result.put("status", status);
        result.put("userInfo", new StringBuilder(buf.toString()).append("\n").append(edmsBuf.toString()).toString());
        
        svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromHashMap(result));
    }
    
    public void delMultiUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException, ScriptException {
        if (formData.isValidTransaction()) {
            UserVO[] delUserList = UserMgr.getInstance().makeUserList(formData.getList("chkUserList", "\u000b"));
            UserAddJobDAO addJobDAO = (UserAddJobDAO) DAOFactory.getDAO(UserAddJobDAO.class);
            
            LicenseVO license = LicenseService.getLicenseInfo();
            boolean isEdmsUseYn =  license.isEdmsUseYn();
            int acceptDocCnt = 0;
            
            //받은문서 처리대기건 조회
            for(int i=0; i<delUserList.length; i++) {
                formData.setObject("chkUSerId", delUserList[i].getUserId());
                String[] rtnVal = addJobDAO.getUserchgApp(formData);
                if(rtnVal[0] != null && rtnVal[1] != null){
                    if(rtnVal[0].equals("-1")){
                        throw new ScriptException(new StringBuilder("alert('").append(rtnVal[1]).append("');").toString());
                    }
                }
                
                if(isEdmsUseYn) {
                    //접수대기건 조회
                    SQLData acceptDoc = BpmBrokerFactory.getBroker().isExistsAcceptDoc(delUserList[i].getUserId());
                    acceptDocCnt = acceptDoc.getInt("cnt");
                    
                    if(acceptDocCnt > 0) {
                        String msg = MessageServiceManager.getInstance().getValue("EDMS-000054", user.getLocale());
                        throw new ScriptException(new StringBuilder("alert('").append(msg).append("');").toString());
                    }
                }
            }

            for(int i=0; i<delUserList.length; i++) {
                delUserList[i].setStatus("4");
                UserMgr.getInstance().delUserBasicInfo(delUserList[i]);
            }
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                for(int i=0; i<delUserList.length; i++) {
                    UserVO tmpVO = UserService.getUserInfo(delUserList[i].getUserId(), user.getLocale(), false);
                    delUserList[i].setCompanyId(tmpVO.getCompanyId());
                    SyncUSERProcess.addSyncModule(delUserList[i], "DEL", null, user);
                }
            }
        }
    }
    
    public void addUser(FormData formData, SvrData svrData, SessionUser user)
            throws BusinessException, VolumeException, MessageException, CloneNotSupportedException {
        if (formData.isValidTransaction()) {
            String reqLocale = formData.getString("locale");
            
            SysBroker sysBroker = SysBrokerFactory.getBroker();
            MailBroker mailBroker = MailBrokerFactory.getBroker();
            
            String isMailOEM = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-OEM-yn");
            
            String userKind = formData.getString("userKind", "NORMAL");
            if (!userKind.equals("TESTWK")){
                int normalUserCount = UserService.getNormalUserCount();
                LicenseVO license = LicenseService.getLicenseInfo();
                if (license == null || ( license.getUsers() <= normalUserCount && license.getUsers() != -1 )){
                    String msg = "";
                    if (license == null) {
                        msg = "License is invalid!";
                    }
                    else {
                        msg = MessageServiceManager.getInstance().getValue("SYS-000112", user.getLocale(), String.valueOf(license.getUsers()));
                    }
                    throw new MessageException(msg);
                } 
            }
            else{
                int testUserCount = UserService.getTestUserCount();
                LicenseVO license = LicenseService.getLicenseInfo();
                if (license == null || license.getTestUsers() <= testUserCount){
                    String msg = "";
                    if (license == null) {
                        msg = "License is invalid!";
                    }
                    else {
                        msg = MessageServiceManager.getInstance().getValue("SYS-000245", user.getLocale(), String.valueOf(license.getTestUsers()));    
                    }
                    throw new MessageException(msg);
                }
            }            
            String companyId = formData.getString("companyId");
            
            UserVO userVO = UserMgr.getInstance().makeUserVO(formData);
            ComConfigVO comCnfgVO = CompanyService.getCompanyConfig(companyId);
            
            if (UserMgr.getInstance().isDupLoginId(userVO.getLoginId(), "1")) {
                String msg = MessageServiceManager.getInstance().getValue("ACL-000161", user.getLocale(), userVO.getLoginId());
                throw new MessageException(msg);
            } else if(!"".equals(userVO.getSabun()) && UserMgr.getInstance().isDupSabun(userVO.getSabun(), "1")) {
            	String msg = MessageServiceManager.getInstance().getValue("ACL-000198", user.getLocale(), userVO.getSabun());
                throw new MessageException(msg);
            } else {
                userVO.setUserConfigVO(UserMgr.getInstance().makeUserConfigVO(formData, userVO));
                userVO.getUserConfigVO().setLocale(reqLocale);
                userVO.setUserAddJobVO(UserMgr.getInstance().makeUserAddJobVO(formData, userVO));
                UserMgr.getInstance().makeUserMailPop3VO(formData, userVO);
                
                mailBroker.addMailPop3(userVO.getAddMailPop3());
                
                List<MailPop3VO> mailPopList = userVO.getAddMailPop3();
                if(mailPopList != null){
                    for(MailPop3VO tmpVO : mailPopList){
                        if("Y".equals(tmpVO.getDefaultYn())){
                            userVO.setUserEmail(tmpVO.getEmail());
                        }
                    }
                }
                
                UserMgr.getInstance().addUserBasicInfo(userVO);
                
                AppUserConfigVO appConf = new AppUserConfigVO();
                ReflectUtil.setBean(formData.getMap(), appConf);
                appConf.setUserId(userVO.getUserId());
                AppBrokerFactory.getBroker().saveAppUserConfig(appConf);
                
                formData.setObject("_refId", userVO.getUserId());
                sysBroker.addBatchResource(formData);
                UserMgr.getInstance().addUserRelInfo(userVO);
                
                if ("Y".equals(comCnfgVO.getMailLnkYn()) 
                     && (userVO.getAddMailPop3()!=null && userVO.getAddMailPop3().size()>0)
                     && "N".equals(isMailOEM)){
                    UserMgr.getInstance().addUserMailLinkTransaction(formData, userVO);
                }
                
                if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                    SyncHashMap addParam = new SyncHashMap();
                    if ("Y".equals(comCnfgVO.getMailLnkYn()) 
                        && (userVO.getAddMailPop3()!=null && userVO.getAddMailPop3().size()>0)
                         && "N".equals(isMailOEM)){
                        addParam.put("idList", formData.getList("emailId"));
                        addParam.put("domainList", formData.getList("emailDomain"));     
                        addParam.put("defaultMail", formData.getString("defaultMail"));
                        addParam.put("userMode", formData.getString("userMode"));
                        addParam.put("passwd", userVO.getPassWd());
                    }
                    SyncUSERProcess.addSyncModule(userVO, "ADD", addParam, user);
                }
            }
        }
    }
    
    
    public void editUser(FormData formData, SvrData svrData, SessionUser user)
            throws BusinessException {
        if (formData.isValidTransaction()) {
            String reqLocale = formData.getString("locale");
            String userType = formData.getString("userMode", "ADMIN");
            
            SysBroker sysBroker = SysBrokerFactory.getBroker();
            
            MailBroker mailBroker = MailBrokerFactory.getBroker();
            
            UserVO userVO = UserMgr.getInstance().makeUserVO(formData);
            UserConfigVO cfgVO = UserMgr.getInstance().makeUserConfigVO(formData, userVO);
            cfgVO.setLocale(reqLocale);
            userVO.setUserConfigVO(cfgVO);
            
            if("ADMIN".equals(userType)){
                userVO.setUserAddJobVO(UserMgr.getInstance().makeUserAddJobVO(formData, userVO));
            }
            
            UserMgr.getInstance().editUserBasicInfo(userVO);
            
            if("ADMIN".equals(userType)){
                AppUserConfigVO appConf = new AppUserConfigVO();
                ReflectUtil.setBean(formData.getMap(), appConf);
                appConf.setUserId(userVO.getUserId());
                appConf.setObject("orgAppPassWd", formData.getString("orgAppPassWd"));
                AppBrokerFactory.getBroker().saveAppUserConfig(appConf);
            }
            
            
            formData.setObject("_refId", userVO.getUserId());
            sysBroker.addBatchResource(formData);
            
            ComConfigVO comCfgVO = null;
            
            String isMailOEM = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-OEM-yn");
            
            if("ADMIN".equals(userType)){
                UserMgr.getInstance().makeUserMailPop3VO(formData, userVO);
                comCfgVO = CompanyService.getCompanyConfig(userVO.getCompanyId());
                mailBroker.delMailPop3(userVO.getDelMailPop3());
                mailBroker.addMailPop3(userVO.getAddMailPop3());
                Map<String,String> defaultMailPop3 = userVO.getDefaultMailPop3();
                MailPop3VO pop3VO = new MailPop3VO();
                pop3VO.setEmail(defaultMailPop3.get("email"));
                pop3VO.setUserId(defaultMailPop3.get("userId"));
                mailBroker.updateOtherMailPop3NotDefault(pop3VO);
                mailBroker.setDefaultPop3(defaultMailPop3);
                
                ACLBrokerFactory.getBroker().setUserDefaultEmail(userVO.getUserId());
                
                if ("Y".equals(comCfgVO.getMailPassSyncYn())){
                    mailBroker.editMailPop3PasswdcompanyMail(userVO.getPassWd(), userVO.getUserId());
                }
                //신규메일시스템 메일연동
                if (   "Y".equals(comCfgVO.getMailLnkYn())
                         && "N".equals(isMailOEM) ) {
                    UserMgr.getInstance().editMailLinkTransaction(formData, userVO, comCfgVO.getMailPassSyncYn());
                }
            }
            
            if("ADMIN".equals(userType)){
                mailBroker.updateMailTotCap(Arrays.asList((new String[]{userVO.getUserId()})), formData.getInt("emailCapacity"), "CAPCHANGE", "USER_TGT");
            }
            
            UserMgr.getInstance().editUserRelInfo(userVO);
            
            boolean isSecurity= StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/security[@useYn]"), "false").equals("true");
            
            if(isSecurity){
                MobileSecureFacade.editMobileSecureList(formData, userVO);
            }
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("usertype", userType);
                
                if("ADMIN".equals(userType) && "Y".equals(comCfgVO.getMailLnkYn()) && "N".equals(isMailOEM)){
                    addParam.put("idList", formData.getList("emailId"));
                    addParam.put("domainList", formData.getList("emailDomain"));     
                    addParam.put("defaultMail", formData.getString("defaultMail"));
                    addParam.put("userMode", formData.getString("userMode"));
                    addParam.put("orgPasswd", userVO.getOrgPassWd());
                    addParam.put("passwd", userVO.getPassWd());
                }
                SyncUSERProcess.addSyncModule(userVO, "EDIT", addParam, user);
            }
        }
    }
    
    public void retireUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException, ScriptException {
        if (formData.isValidTransaction()) {
            UserVO userVO = UserMgr.getInstance().makeUserVO(formData);
            UserAddJobDAO addJobDAO = (UserAddJobDAO) DAOFactory.getDAO(UserAddJobDAO.class);
            formData.setObject("chkUSerId", userVO.getUserId());
            formData.setObject("status","9");
            String[] rtnVal = addJobDAO.getUserchgApp(formData);
            if(rtnVal[0] != null && rtnVal[1] != null){
                if(rtnVal[0].equals("-1")){
                    throw new ScriptException(new StringBuilder("alert('").append(rtnVal[1]).append("');").toString());
                }
            }
            
            LicenseVO license = LicenseService.getLicenseInfo();
            boolean isEdmsUseYn =  license.isEdmsUseYn();
            int acceptDocCnt = 0;
            
            if(isEdmsUseYn) {
                SQLData acceptDoc = BpmBrokerFactory.getBroker().isExistsAcceptDoc(userVO.getUserId());
                acceptDocCnt = acceptDoc.getInt("cnt");
                
                if(acceptDocCnt > 0) {
                    String msg = MessageServiceManager.getInstance().getValue("EDMS-000054", user.getLocale());
                    throw new ScriptException(new StringBuilder("alert('").append(msg).append("');").toString());
                }
            }
            
            userVO.setStatus("9");
            UserMgr.getInstance().delUserBasicInfo(userVO);
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                SyncUSERProcess.addSyncModule(userVO, "RETIRE", null, user);
            }
        }
    }
    
    public void retireMultiUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException, ScriptException {
        if (formData.isValidTransaction()) {
            UserVO[] retireUserList = UserMgr.getInstance().makeUserList(formData.getList("chkUserList", "\u000b"));
            UserAddJobDAO addJobDAO = (UserAddJobDAO) DAOFactory.getDAO(UserAddJobDAO.class);
            
            LicenseVO license = LicenseService.getLicenseInfo();
            boolean isEdmsUseYn =  license.isEdmsUseYn();
            int acceptDocCnt = 0;
            
            for(int i=0; i<retireUserList.length; i++) {
                formData.setObject("chkUSerId", retireUserList[i].getUserId());
                String[] rtnVal = addJobDAO.getUserchgApp(formData);
                if(rtnVal[0] != null && rtnVal[1] != null){
                    if(rtnVal[0].equals("-1")){
                        throw new ScriptException(new StringBuilder("alert('").append(rtnVal[1]).append("');").toString());
                    }
                }
                
                if(isEdmsUseYn) {
                    SQLData acceptDoc = BpmBrokerFactory.getBroker().isExistsAcceptDoc(retireUserList[i].getUserId());
                    acceptDocCnt = acceptDoc.getInt("cnt");
                    
                    if(acceptDocCnt > 0) {
                        String msg = MessageServiceManager.getInstance().getValue("EDMS-000054", user.getLocale());
                        throw new ScriptException(new StringBuilder("alert('").append(msg).append("');").toString());
                    }
                }
            }
            

            for(int i=0; i<retireUserList.length; i++) {
                retireUserList[i].setStatus("9");
                UserMgr.getInstance().delUserBasicInfo(retireUserList[i]);
            }
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                for(int i=0; i<retireUserList.length; i++) {
                    UserVO tmpVO = UserService.getUserInfo(retireUserList[i].getUserId(), user.getLocale(), false);
                    retireUserList[i].setCompanyId(tmpVO.getCompanyId());
                    SyncUSERProcess.addSyncModule(retireUserList[i], "RETIRE", null, user);
                }
            }
        }
    }
    
    public void restoreUser(FormData formData, SvrData svrData, SessionUser user)
            throws BusinessException, MessageException {
        if (formData.isValidTransaction()) {
            SysBroker sysBroker = SysBrokerFactory.getBroker();
            
            MailBroker mailBroker = MailBrokerFactory.getBroker();
            
            UserDAO userDAO = (UserDAO) DAOFactory.getDAO(UserDAO.class);
            UserQueueDAO userQueueDAO = (UserQueueDAO) DAOFactory.getDAO(UserQueueDAO.class);
            
            String userKind = formData.getString("userKind", "NORMAL");

            if (!userKind.equals("TESTWK")){
                int normalUserCount = UserService.getNormalUserCount();
                LicenseVO license = LicenseService.getLicenseInfo();
                if (license == null || ( license.getUsers() <= normalUserCount && license.getUsers() != -1 )){
                    String msg = "";
                    if (license == null) {
                        msg = "License is invalid!";
                    }
                    else {
                        msg = MessageServiceManager.getInstance().getValue("SYS-000112", user.getLocale(), String.valueOf(license.getUsers()));
                    }
                    throw new MessageException(msg);
                } 
            }
            else{
                int testUserCount = UserService.getTestUserCount();
                LicenseVO license = LicenseService.getLicenseInfo();
                if (license == null || license.getTestUsers() <= testUserCount){
                    String msg = "";
                    if (license == null) {
                        msg = "License is invalid!";
                    }
                    else {
                        msg = MessageServiceManager.getInstance().getValue("SYS-000245", user.getLocale(), String.valueOf(license.getTestUsers()));
                    }
                    throw new MessageException(msg);
                }
            }            
            
            UserVO userVO = UserMgr.getInstance().makeUserVO(formData);
            userVO.setUserConfigVO(UserMgr.getInstance().makeUserConfigVO(formData, userVO));
            
            if(UserMgr.getInstance().isExistQueue(userVO.getUserId())){
                userQueueDAO.delete(userVO.getUserId());
            }
            else {
                UserMgr.getInstance().addUserRelInfo(userVO);
            }

            if (UserMgr.getInstance().isDupLoginId(userVO.getLoginId(), "1")) {
                String msg = MessageServiceManager.getInstance().getValue("ACL-000265", user.getLocale(), userVO.getLoginId());
                throw new MessageException(msg);
            } else {
                userDAO.updateRestore(userVO);
                
                formData.setObject("_refId", userVO.getUserId());
                sysBroker.addBatchResource(formData);
                ComConfigVO comCnfgVO = CompanyService.getCompanyConfig(userVO.getCompanyId());
                if ("Y".equals(comCnfgVO.getMailLnkYn())){
                    UserMgr.getInstance().makeUserMailPop3VO(formData, userVO);
                    ComConfigVO comCfgVO = CompanyService.getCompanyConfig(userVO.getCompanyId());
                    mailBroker.delMailPop3(userVO.getDelMailPop3());
                    mailBroker.addMailPop3(userVO.getAddMailPop3());
                    Map<String,String> defaultMailPop3 = userVO.getDefaultMailPop3();
                    MailPop3VO pop3VO = new MailPop3VO();
                    pop3VO.setEmail(defaultMailPop3.get("email"));
                    pop3VO.setUserId(defaultMailPop3.get("userId"));
                    mailBroker.updateOtherMailPop3NotDefault(pop3VO);
                    mailBroker.setDefaultPop3(defaultMailPop3);
                    
                    ACLBrokerFactory.getBroker().setUserDefaultEmail(userVO.getUserId());
                    
                    if ("Y".equals(comCfgVO.getMailPassSyncYn())){
                        mailBroker.editMailPop3PasswdcompanyMail(userVO.getPassWd(), userVO.getUserId());
                    }
                    //신규메일시스템 메일연동
                    String isMailOEM = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-OEM-yn");
                    if (   "Y".equals(comCfgVO.getMailLnkYn())
                            && "N".equals(isMailOEM) ) {
                        UserMgr.getInstance().editMailLinkTransaction(formData, userVO, comCfgVO.getMailPassSyncYn());
                    }
                    
                }
                if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                    SyncUSERProcess.addSyncModule(userVO, "RESTORE", null, user);
                }
            }
        }
    }

    public void viewUserPasswd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        UserDAO userDAO = (UserDAO) DAOFactory.getDAO(UserDAO.class);
        formData.setObject("userId", user.getUserId());
        SQLData passWdInfo = userDAO.selectPasswd(formData);
        svrData.setObject("passWdInfo", passWdInfo);
    }

    public void delUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException, ScriptException {
        if (formData.isValidTransaction()) {
            UserVO userVO = UserMgr.getInstance().makeUserVO(formData);
            UserAddJobDAO addJobDAO = (UserAddJobDAO) DAOFactory.getDAO(UserAddJobDAO.class);
            formData.setObject("chkUSerId", userVO.getUserId());
            formData.setObject("status","4");
            String[] rtnVal = addJobDAO.getUserchgApp(formData);
            if(rtnVal[0] != null && rtnVal[1] != null){
                if(rtnVal[0].equals("-1")){
                    throw new ScriptException(new StringBuilder("alert('").append(rtnVal[1]).append("');").toString());
                }
            }
            
            LicenseVO license = LicenseService.getLicenseInfo();
            boolean isEdmsUseYn =  license.isEdmsUseYn();
            int acceptDocCnt = 0;
            
            if(isEdmsUseYn) {
                SQLData acceptDoc = BpmBrokerFactory.getBroker().isExistsAcceptDoc(userVO.getUserId());
                acceptDocCnt = acceptDoc.getInt("cnt");
                
                if(acceptDocCnt > 0) {
                    String msg = MessageServiceManager.getInstance().getValue("EDMS-000054", user.getLocale());
                    throw new ScriptException(new StringBuilder("alert('").append(msg).append("');").toString());
                }
            }
            
            userVO.setStatus("4");
            UserMgr.getInstance().delUserBasicInfo(userVO);
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                SyncUSERProcess.addSyncModule(userVO, "DEL", null, user);
            }
        }
    }

    @SuppressWarnings("static-access")
    public void moveMultiUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException, ScriptException {
        UserVO userVO;
        ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
        UserAuthVO userAuth;
        
        List<String> moveUserList = formData.getList("chkUserList", "\u000b");
        formData.setObject("userIdList", moveUserList);
        
        UserAddJobDAO addJobDAO = (UserAddJobDAO) DAOFactory.getDAO(UserAddJobDAO.class);        
        boolean isDupUserDept = addJobDAO.isDupUserDept(formData);
        if (isDupUserDept) {
            String msg = MessageServiceManager.getInstance().getValue("ACL-000164", user.getLocale());
            throw new MessageException(msg);
        }

        UserVO[] moveUserListVO = UserMgr.getInstance().makeUserList(formData.getList("chkUserList", "\u000b"));
        for( int i = 0; i < moveUserListVO.length; i++ ) {
            userVO = UserService.getUserInfo(moveUserListVO[i].getUserId(), user.getLocale(), false);
            if( userVO != null ) {
                userAuth = authBroker.getUserAuthInfo(userVO.getUserId(), userVO.getCompanyId(), null);
                boolean isDocMgr = authBroker.isExistsDtAuth(userAuth, "AUTH_APP_DOCMGR", userVO.getCef_docprocdeptid(), "DOCMGR");
                if( isDocMgr ) {
                    throw new ScriptException(new StringBuilder("alert('")
                                              .append(MessageServiceManager.getInstance().getValue("ACL-000436", user.getLocale(), userVO.getUserName()))
                                              .append("');").toString());
                }
            }
            //받은문서함 받은문서 대기건 조회
            formData.setObject("chkUSerId", moveUserListVO[i].getUserId());
            String[] rtnVal = addJobDAO.getUserchgApp(formData);
            if(rtnVal[0] != null && rtnVal[1] != null){
                if(rtnVal[0].equals("-1")){
                    throw new ScriptException(new StringBuilder("alert('").append(rtnVal[1]).append("');").toString());
                }
            }
        }
        
        FormData apprepData = new FormData();
        apprepData.setObject("addJobType", "BASIC");
        apprepData.setObject("companyId", formData.getString("companyId" ,"*"));
        apprepData.setObject("repCompanyId", formData.getString("moveCompanyId"));
        apprepData.setObject("deptId", formData.getString("moveDeptId"));
        List<UserAddJobVO> userAddJobVOs;
        UserAddJobVO userAddJobVO;
        String userId;
        ScheduleApprepDAO scheduleApprepDAO = (ScheduleApprepDAO) (Object) DAOFactory.getDAO(ScheduleApprepDAO.class);
        int cnt = moveUserList.size();
        int userCnt;
        
        for(int i=0; i<cnt; i++) {
            userId = moveUserList.get(i);
            
            apprepData.setObject("userId", userId);
            userAddJobVOs = addJobDAO.query(apprepData).getVOList();
            
            List<String> moveUser = new ArrayList<String>(1);
            moveUser.add(userId);
            formData.setObject("userIdList", moveUser);
            
            addJobDAO.updateMultiUserDept(formData);
            
            userCnt = userAddJobVOs.size();
            for(int j=0; j<userCnt; j++) {
                userAddJobVO = userAddJobVOs.get(j);
                
                apprepData.setObject("orgDeptId", userAddJobVO.getDeptId());
                
                if(userAddJobVO.getAddJobType().equals("BASIC")){
                    scheduleApprepDAO.updateDept(apprepData);
                }
            }
        }

        if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
            SyncOrgDAO syncOrgDAO = (SyncOrgDAO) (Object) DAOFactory.getDAO(SyncOrgDAO.class);
            for(int i=0; i<moveUserListVO.length; i++) {
                UserVO tmpVO = UserService.getUserInfo(moveUserListVO[i].getUserId(), user.getLocale(), false);
                moveUserListVO[i].setCompanyId(tmpVO.getCompanyId());
                syncOrgDAO.updateInstId(moveUserListVO[i].getUserId());
                SyncUSERProcess.addSyncModule(moveUserListVO[i], "MOVE", null, user);
            }
        }
    }
    
    public void viewUserSummary(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        UserVO userVO = UserMgr.getInstance().getUserInfo(formData, false);
        svrData.setObject("userVO", userVO);
    }
    
    public void sortUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (formData.isValidTransaction()) {
            UserAddJobDAO addJobDAO = (UserAddJobDAO) DAOFactory.getDAO(UserAddJobDAO.class);
            List<String> sortInfo = formData.getList("sortInfo", "\u000b");
            UserAddJobVO[] sortUserList = new UserAddJobVO[sortInfo.size()];
            String companyId = formData.getString("companyId");
            String deptId = formData.getString("deptId");
            for (int i = 0; i < sortInfo.size(); i++) {
                UserAddJobVO jobVO = new UserAddJobVO();
                jobVO.setUserId(sortInfo.get(i));
                jobVO.setCompanyId(companyId);
                jobVO.setDeptId(deptId);
                jobVO.setSortNo(i + 1);
                sortUserList[i] = jobVO;
            }
            addJobDAO.updateBatchUserSort(sortUserList);
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                for(int i=0; i<sortUserList.length; i++) {
                    UserAddJobVO jobVO = sortUserList[i];
                    
                    UserVO userVO = new UserVO();
                    userVO.setUserId(jobVO.getUserId());
                    userVO.setCompanyId(jobVO.getCompanyId());
                    
                    SyncUSERProcess.addSyncModule(userVO, "SORT", null, user);
                }
                
            }
        }
    }
    
    public void listUserMailCapSrchTarget(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        List<SrchTargetVO> srchTargetList = SrchTargetService.getSrchTargetList("MAILCAPLIST", user.getLocale());
        svrData.setObject("srchTargetList", srchTargetList);
    }
    
    public void listUserMailCap(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        
        String companyId = formData.getString("companyId");
        UserItemListVO listItemVO = UserMgr.getInstance().getUserItemList(companyId, "MAILCAP");
        formData.setObject("dispInfoList", listItemVO.getDispInfoList());
        formData.setObject("sortInfoList", listItemVO.getSortInfoList());
        
        SQLData userList = UserMgr.getInstance().getUserMailCapList(formData, user);
        
        svrData.setObject("userList", userList).setObject("dispInfoList", formData.getString("dispInfoList"));
    }
    
    public void editUserMailCap(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (formData.isValidTransaction()) {
            List<String> userMailCapList = formData.getList("chkId");
            int emailCap = Integer.parseInt(formData.getString("emailCapacity"));
            int attachCap = Integer.parseInt(formData.getString("attachCapacity"));
            String chgMethod = formData.getString("chgMethod");
            String chgUserTgt = formData.getString("chgUserTgt");
            UserMgr.getInstance().editUserMailCap(userMailCapList, attachCap, chgMethod, chgUserTgt);
            
            MailBroker mailBroker = MailBrokerFactory.getBroker();
            mailBroker.updateMailTotCap(userMailCapList, emailCap, chgMethod, chgUserTgt);
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                UserVO userVO = new UserVO();
                userVO.setUserId("dummy");
                userVO.setCompanyId(user.getCompanyId());
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("userMailCapList", userMailCapList);
                addParam.put("attachCap", attachCap);
                addParam.put("emailCap", emailCap);
                addParam.put("chgMethod", chgMethod);
                addParam.put("chgUserTgt", chgUserTgt);
                SyncUSERProcess.addSyncModule(userVO, "MAILSIZE", addParam, user);
            }
        }
    }
    
    // 파일이 이 사용자의 사진 파일일 때만 삭제
    private static void removeUserPhoto(String userId, String fileId, String locale) throws BusinessException, VolumeException {
        UserVO oldUserVO = UserService.getUserInfo(userId, locale, false);
        if (oldUserVO != null && fileId.equals(oldUserVO.getPhotoFileId())) {
            XFileAgent.removeFile(fileId);
        }
    }
    
    public void editUserImage(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, VolumeException {
        if (formData.isValidTransaction()) {
            String userId = formData.getString("userId");
            String delImgFileId = formData.getString("imgFileId");
            String newImgFileId = formData.getString("imgSelectFileId");
            if (!"".equals(delImgFileId)) {
                removeUserPhoto(userId, delImgFileId, formData.getLocale());
            }
            
            FileMetaVO metaVO = null;
            XFileAgent fileAgent = new XFileAgent(userId, userId, "USERPHOTO");
            metaVO = XFileAgent.getFile(newImgFileId);
            fileAgent.addImgFile(newImgFileId, metaVO.getAbsolutePath(), "N", "ETC");
            
            UserVO userVO = new UserVO();
            userVO.setUserId(userId);
            userVO.setPhotoFileId(newImgFileId);
            UserDAO userDAO = (UserDAO) DAOFactory.getDAO(UserDAO.class);
            userDAO.updatePhoto(userVO);
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                userVO = UserService.getUserInfo(userId, formData.getLocale(), false);
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("delimgfileid", delImgFileId);
                addParam.put("fileid", newImgFileId);
                SyncUSERProcess.addSyncModule(userVO, "PHOTO_ADD", addParam, user);
            }
            svrData.setObject("result", "OK").setObject("newImgFileId", newImgFileId);
        }
    }
    
    public void editSignImage(FormData formData, SvrData svrData, SessionUser user)
            throws BusinessException {
        if (formData.isValidTransaction()) {
            String userId = formData.getString("userId");
            String delImgFileId = formData.getString("imgFileId");
            String newImgFileId = formData.getString("imgSelectFileId");

            AppBrokerFactory.getBroker().editSignImage(userId, delImgFileId, newImgFileId);

            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                UserVO userVO = UserService.getUserInfo(userId, formData.getLocale(), false);
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("delimgfileid", delImgFileId);
                addParam.put("fileid", newImgFileId);
                SyncUSERProcess.addSyncModule(userVO, "SIGN_ADD", addParam, user);
            }
            svrData.setObject("result", "OK").setObject("newImgFileId", newImgFileId);
        }
    }
    
    public void delUserImage(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, VolumeException {
        if (formData.isValidTransaction()) {
            String userId = formData.getString("userId");
            String delImgFileId = formData.getString("imgFileId");
            
            removeUserPhoto(userId, delImgFileId, formData.getLocale());
            
            UserVO userVO = new UserVO();
            userVO.setUserId(userId);
            userVO.setPhotoFileId("");

            UserDAO userDAO = (UserDAO) DAOFactory.getDAO(UserDAO.class);
            userDAO.updatePhoto(userVO);
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                userVO = UserService.getUserInfo(userId, formData.getLocale(), false);
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("delimgfileid", delImgFileId);
                SyncUSERProcess.addSyncModule(userVO, "PHOTO_DEL", addParam, user);
            }
            svrData.setObject("result", "OK");
        }
        formData.resetTransactionTokenKey();
    }
    
    public void delSignImage(FormData formData, SvrData svrData, SessionUser user)
            throws BusinessException {
        if (formData.isValidTransaction()) {
            String userId = formData.getString("userId");
            String delImgFileId = formData.getString("imgFileId");

            AppBrokerFactory.getBroker().delSignImage(userId, delImgFileId);
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                UserVO userVO = UserService.getUserInfo(userId, formData.getLocale(), false);
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("delimgfileid", delImgFileId);
                SyncUSERProcess.addSyncModule(userVO, "SIGN_DEL", addParam, user);
            }
            svrData.setObject("result", "OK");
        }
        formData.resetTransactionTokenKey();
    }
    
    public void licenseCheckAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
        String userKind = formData.getString("userKind", "");
        Map<String, String> map = new HashMap<String, String>(2);
        
        if(StringUtils.isEmpty(userKind)) {
            int normalUserCount = UserService.getNormalUserCount();
            int testUserCount = UserService.getTestUserCount();
            LicenseVO license = LicenseService.getLicenseInfo();
            
            boolean isNormalOver = false;
            boolean isTestOver = false;
            
            if(license == null) {
                map.put("status", "LICENSEERROR");
                map.put("users", "");
            } else {
                if (license.getUsers() <= normalUserCount && license.getUsers() != -1) isNormalOver = true;
                if (license.getTestUsers() <= testUserCount) isTestOver = true;
                if(isNormalOver && isTestOver) {
                    map.put("status","ALLERROR");
                    map.put("users", String.valueOf(license.getUsers()).concat("\u000b").concat(String.valueOf(license.getTestUsers())));
                } else if(isNormalOver && !isTestOver) {
                    map.put("status","TESTOK");
                    map.put("users", String.valueOf(license.getUsers()));
                } else if(!isNormalOver && isTestOver) {
                    map.put("status","USEROK");
                    map.put("users", String.valueOf(license.getTestUsers()));
                } else {
                    map.put("status","OK");
                }
            }
        } else {
            if (!userKind.equals("TESTWK")){
                int normalUserCount = UserService.getNormalUserCount();
                LicenseVO license = LicenseService.getLicenseInfo();
                if (license == null || ( license.getUsers() <= normalUserCount && license.getUsers() != -1 )){
                    if(license != null){
                        map.put("status","USERERROR");
                        map.put("users", String.valueOf(license.getUsers()));
                    }else{
                        map.put("status","LICENSEERROR");
                        map.put("users", "");
                    }
                } else map.put("status", "OK");
            } else {
                int testUserCount = UserService.getTestUserCount();
                LicenseVO license = LicenseService.getLicenseInfo();
                if (license == null || license.getTestUsers() <= testUserCount) {
                    if (license != null) {
                        map.put("status","TESTERROR");
                        map.put("users", String.valueOf(license.getTestUsers()));
                    } else {
                        map.put("status","LICENSEERROR");
                        map.put("users", "");
                    }
                } else map.put("status", "OK");
            }
        }
        svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromHashMap(map));
    }
    
    public void editUserTheme(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (formData.isValidTransaction()) {
            String userId = user.getUserId();
            String themeBgType = formData.getString("themeBgType");
            String themeContentType = formData.getString("themeContentType");
            String themeTabType = formData.getString("themeTabType");
            
            String[] themeTypeSet = StringUtils.split(formData.getString("themeTypeSet"), ":");
            if( themeTypeSet != null && themeTypeSet.length == 3 ) {
                themeBgType = themeTypeSet[0];
                themeContentType = themeTypeSet[1];
                themeTabType = themeTypeSet[2];
            }else if( themeTypeSet != null && themeTypeSet.length == 8 ){
                themeBgType = "APPLYNEW";
                themeContentType = formData.getString("themeTypeSet");
                themeTabType = "dummy";
            }else if( themeTypeSet != null && themeTypeSet.length == 1 ){
                themeBgType = "METRO";
                themeContentType = formData.getString("themeTypeSet");
                themeTabType = "dummy";
            }
            
            PortalBrokerFactory.getBroker().editUserTheme(userId, themeBgType, themeContentType, themeTabType);

            formData.resetTransactionTokenKey();
            
            if( themeTypeSet != null && themeTypeSet.length == 3 ) {
                ((XClickUser) user).setThemeBgType(themeBgType);
                ((XClickUser) user).setThemeContentType(themeContentType);
                ((XClickUser) user).setThemeTabType(themeTabType);
                ((XClickUser) user).setThemeBg_new("");
                ((XClickUser) user).setThemeTab_new("");
                ((XClickUser) user).setThemeUnit_new("");
                ((XClickUser) user).setThemeTop_new("");
                ((XClickUser) user).setThemeLeft_new("");
                ((XClickUser) user).setThemeFrame_new("");
                ((XClickUser) user).setThemeHeader_new("");
                ((XClickUser) user).setThemeContent_new("");
            }else if( themeTypeSet != null && themeTypeSet.length == 8 ){
                ((XClickUser) user).setThemeBgType(themeBgType);
                ((XClickUser) user).setThemeContentType(themeContentType);
                ((XClickUser) user).setThemeTabType(themeTabType);
                ((XClickUser) user).setThemeBg_new(String.valueOf(themeTypeSet[0]));
                ((XClickUser) user).setThemeTab_new(String.valueOf(themeTypeSet[1]));
                ((XClickUser) user).setThemeUnit_new(String.valueOf(themeTypeSet[2]));
                ((XClickUser) user).setThemeTop_new(String.valueOf(themeTypeSet[3]));
                ((XClickUser) user).setThemeLeft_new(String.valueOf(themeTypeSet[4]));
                ((XClickUser) user).setThemeFrame_new(String.valueOf(themeTypeSet[5]));
                ((XClickUser) user).setThemeHeader_new(String.valueOf(themeTypeSet[6]));
                ((XClickUser) user).setThemeContent_new(String.valueOf(themeTypeSet[7]));
            }else if( themeTypeSet != null && themeTypeSet.length == 1 ){
                ((XClickUser) user).setThemeBgType(themeBgType);
                ((XClickUser) user).setThemeContentType(themeContentType);
                ((XClickUser) user).setThemeTabType(themeTabType);
                ((XClickUser) user).setThemeBg_new(new StringBuilder("_").append(themeContentType).toString());
                ((XClickUser) user).setThemeTab_new(new StringBuilder("_").append(themeContentType).toString());
                ((XClickUser) user).setThemeUnit_new(new StringBuilder("_").append(themeContentType).toString());
                ((XClickUser) user).setThemeTop_new(new StringBuilder("_").append(themeContentType).toString());
                ((XClickUser) user).setThemeLeft_new(new StringBuilder("_").append(themeContentType).toString());
                ((XClickUser) user).setThemeFrame_new(new StringBuilder("_").append(themeContentType).toString());
                ((XClickUser) user).setThemeHeader_new(new StringBuilder("_").append(themeContentType).toString());
                ((XClickUser) user).setThemeContent_new(new StringBuilder("_").append(themeContentType).toString());

            }


            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                UserVO userVO = UserService.getUserInfo(userId, formData.getLocale(), false);
                SyncHashMap addParam = new SyncHashMap();
                SyncUSERProcess.addSyncModule(userVO, "THEME", addParam, user);
            }
        }
    }

    public void changeSessionCompany(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        XClickUser xUser = (XClickUser)user;
        String companyId = formData.getString("companyId");
        CompanyVO comInfo = CompanyService.getCompanyInfo(companyId);
        List<UserAddJobVO> addjobList = UserService.getUserAddJobList(companyId, user.getUserId(), user.getLocale(), "*");
        
        //소속부서 필터 목록
        List<String> filterDeptList = null;
        
        UserAuthVO userAuth = ACLAuthBrokerFactory.getBroker().getUserAuthInfo(user.getUserId(), companyId, filterDeptList);
        xUser.setUserAuthVO(userAuth);
        xUser.setSysAdmin(userAuth.isSysAdmin());
        xUser.setGwAdmin(userAuth.isGwAdmin());
        xUser.setCompanyAdmin(userAuth.isCompanyAdmin());
        xUser.setEDMSAdmin(userAuth.isEDMSAdmin());
        xUser.setCompanyId(companyId);
        xUser.setCompanyName(comInfo.getCompanyName());
        
        xUser.setDeptId(addjobList.get(0).getDeptId());
        xUser.setDeptName(addjobList.get(0).getDeptName());
        xUser.setDeptType(addjobList.get(0).getDeptType());
        
        xUser.setPositionId(addjobList.get(0).getPositionId());
        xUser.setPositionName(addjobList.get(0).getPositionName());
        xUser.setFunctionId(addjobList.get(0).getFunctionId());
        xUser.setFunctionName(addjobList.get(0).getFunctionName());
        xUser.setOfcLevelId(addjobList.get(0).getOfcLevelId());
        xUser.setOfcLevelName(addjobList.get(0).getOfcLevelName());
        xUser.setRollId(addjobList.get(0).getRollId());
        xUser.setRollName(addjobList.get(0).getRollName());
        xUser.setAppTitleName(addjobList.get(0).getAppTitleName());
        xUser.setRepTitleName(addjobList.get(0).getRepTitleName());
        xUser.setCompanyLogoFileId(CompanyService.getCompanyLogoFileId(companyId));
        
    }
    
    public void viewUserTheme(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        SQLData themeType = PortalBrokerFactory.getBroker().getUserTheme(user.getUserId());
        svrData.setObject("themeBgType", themeType.getString("bgType"));
        svrData.setObject("themeContentType", themeType.getString("contentType"));
        svrData.setObject("themeTabType", themeType.getString("tabType"));
        
        if( "APPLYNEW".equals(themeType.getString("bgType")) || "METRO".equals(themeType.getString("bgType")) ){
            svrData.setObject("themeTypeSet", themeType.getString("contentType"));
        }else{
            svrData.setObject("themeTypeSet"
                    , new StringBuilder(String.valueOf(themeType.getString("bgType"))).append(":")
                    .append(themeType.getString("contentType")).append(":")
                    .append(themeType.getString("tabType")).toString());
        }
    }
    
    public void checkSearchListAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
        UserQueryDAO queryDAO = (UserQueryDAO) DAOFactory.getDAO(UserQueryDAO.class);
        String srchTarget = "";
        
        if( !StringUtils.isEmpty(formData.getString("srchKeyword")) ) {
            srchTarget = formData.getString("srchTarget");
            String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
            formData.setObject("srchTarget", dbColumnNm);
        }
        
        SQLData userList = queryDAO.queryExitstSearch(formData);
        formData.setObject("srchTarget", srchTarget);
        svrData.setObject("ajax_result_data", JSONObject.toJSONString(userList));
    }
    

    public void viewSearchUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String userId = formData.getString("userId");
        UserVO userVO = UserService.getUserInfo(userId, user.getLocale(), true);
        UserItemListVO listItemVO = UserService.getUserItemList(userVO.getCompanyId(), "TEL_DETAIL");
        String dispInfoList = listItemVO.getDispInfoList();
        List<TitleOptVO> titleOptList = TitleService.getTitleTypeList(userVO.getCompanyId(), "Y");
        svrData.setObject("userVO", userVO).setObject("userDispInfo", dispInfoList).setObject("titleOptList", titleOptList);
    }
    
    public void listSearchUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        UserQueryDAO queryDAO = (UserQueryDAO) DAOFactory.getDAO(UserQueryDAO.class);
        String srchTarget = "";
        
        if( !StringUtils.isEmpty(formData.getString("srchKeyword")) ) {
            srchTarget = formData.getString("srchTarget");
            String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
            formData.setObject("srchTarget", dbColumnNm);
        }
        
        SQLData sqldata = queryDAO.querySearch(formData);
        formData.setObject("srchTarget", srchTarget);
        svrData.setObject("userList", sqldata);
    }
    
    public void viewUserAlarm(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        UserAlarmVO alarmVO = AlarmMgr.getInstance().getUserAlarm(user.getUserId(), user.getCompanyId());
        svrData.setObject("alarmInfo", alarmVO);
    }
    
    public void addUserAlarm(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
        if( formData.isValidTransaction() ) {
            UserAlarmDAO alarmDAO = (UserAlarmDAO) DAOFactory.getDAO(UserAlarmDAO.class);
            UserAlarmVO alarmVO = (UserAlarmVO) (Object) formData;
            alarmDAO.insert(alarmVO);
            alarmVO.setNew(false);
            svrData.setObject("alarmInfo", alarmVO);
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                UserVO userVO = UserService.getUserInfo(user.getUserId(), formData.getLocale(), false);
                SyncHashMap addParam = new SyncHashMap();
                
                SyncUSERProcess.addSyncModule(userVO, "ADDALARM", addParam, user);
            }
        }
    }
    
    public void editUserAlarm(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
        if( formData.isValidTransaction() ) {
            UserAlarmDAO alarmDAO = (UserAlarmDAO) DAOFactory.getDAO(UserAlarmDAO.class);
            UserAlarmVO alarmVO = (UserAlarmVO) (Object) formData;
            alarmDAO.update(alarmVO);
            alarmVO.setNew(false);
            svrData.setObject("alarmInfo", alarmVO);
            
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")){
                UserVO userVO = UserService.getUserInfo(user.getUserId(), formData.getLocale(), false);
                SyncHashMap addParam = new SyncHashMap();
                
                SyncUSERProcess.addSyncModule(userVO, "EDITALARM", addParam, user);
            }
        }
    }
}
