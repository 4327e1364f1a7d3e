package mirito.xclick.gw.acl.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.dao.ComAlarmDAO;
import mirito.xclick.gw.acl.dao.ComConfigDAO;
import mirito.xclick.gw.acl.dao.ComDomainDAO;
import mirito.xclick.gw.acl.dao.CompanyDAO;
import mirito.xclick.gw.acl.dao.UserAlarmDAO;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.service.DeptService;
import mirito.xclick.gw.acl.service.TitleService;
import mirito.xclick.gw.acl.service.UserService;
import mirito.xclick.gw.acl.vo.ComAlarmVO;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.acl.vo.ComDomainVO;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.gw.addr.broker.AddrBroker;
import mirito.xclick.gw.addr.broker.AddrBrokerFactory;
import mirito.xclick.gw.addr.dao.AddrTabDAO;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.acl.SyncCOMPANYProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CompanyFacade extends BaseFacade {

    private static final Logger log = Logger.getLogger(CompanyFacade.class.getName());

    //계열사 리스트
    public void listCompany(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        //기본으로 사용중 회사를 조회하기 위한 처리
        String srchUseYn = formData.getString("srchuseyn", "Y");
        formData.setObject("srchuseyn", srchUseYn);

        //시스템 및 대표관리자가 아닌 경우는 자기가 관리하는 Company만 조회해야 한다.
        UserAuthVO authVO = user.getUserAuthVO();
        if(authVO.isCompanyAdmin() == true && authVO.isSysAdmin() == false && authVO.isGwAdmin() == false) {
            List<UserAddJobVO>	addjobVOs 		= UserService.getUserCompanyList(user.getUserId(), user.getLocale());

            List<String>		companyIdList 	= new ArrayList<String>(addjobVOs.size());

            for(UserAddJobVO vo : addjobVOs) {
                companyIdList.add(vo.getCompanyId());
            }
            formData.setObject("companyIds", companyIdList);
        }

        String srchTarget = "";
        //검색조건은  srchKeyword가 있을 경우만 처리되도록 한다.
        if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
            //검색대상이 프론트에서 넘어올 경우 search target table에서 조회해서 사용한다.
            srchTarget 			= formData.getString("srchTarget");

            String dbColumnNm 	= SrchTargetService.getSrchTargetName(srchTarget);
            formData.setObject("srchTarget",dbColumnNm);
        }

        List<CompanyVO> companyVOs = CompanyService.getCompanyList(formData);

        SysBroker sysBroker = SysBrokerFactory.getBroker();
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("COMPANYLIST",user.getLocale());

        formData.setObject("srchTarget", srchTarget);

        svrData.setObject("companyList", companyVOs).setObject("srchTargetList", srchTargetList);
    }

    //계열사 추가
    public void addCompany(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (formData.isValidTransaction()) {
            SysBroker      		sysBroker    	= SysBrokerFactory.getBroker();
            AddrBroker 	 		addrBroker   	= AddrBrokerFactory.getBroker();
            CompanyDAO     		companyDAO   	= (CompanyDAO) DAOFactory.getDAO(CompanyDAO.class);
            ComConfigDAO   		configDAO    	= (ComConfigDAO) DAOFactory.getDAO(ComConfigDAO.class);
            ComAlarmDAO			alarmDAO		= (ComAlarmDAO) DAOFactory.getDAO(ComAlarmDAO.class);
            CompanyVO      		companyVO    	= (CompanyVO) (Object) formData;

			AddrTabDAO			addrTabDAO		= (AddrTabDAO) (Object) DAOFactory.getDAO(AddrTabDAO.class);

			String 				seq 			= SEQService.getSeq("COMPANY", "COMPANY");

            String companyId = "COM" +seq;
            companyVO.setCompanyId(companyId);
            String homePageUrl = companyVO.getHomePage();
            if (!StringUtils.isEmpty(homePageUrl)) {
                if(!homePageUrl.regionMatches(true, 0, "http", 0, 4)) {
                    companyVO.setHomePage("http://"+homePageUrl);
                }
            }
            companyDAO.insert(companyVO);
            
            //회사명을 import 함
            formData.setObject("_refId", companyId);
            
           	sysBroker.addBatchResource(formData);
            
            //루트부서 추가(부서명은 회사명이 된다.)
            String defaultLocale = formData.getString("_defaultLocale");
           	String companyName 	 = formData.getString("_name_"+defaultLocale);
            formData.setObject("companyName", companyName);
        	String deptId 		 = DeptService.addRootDept(formData, svrData, user);
        	
            //직책옵션 기본으로 세팅해준다.
            TitleService.addTitleOpt(companyId, user.getCompanyId(), user.getUserId());
            
            //서비스 설정 기본값 넣어줌
            ComConfigVO configVO = new ComConfigVO(companyId);
            configDAO.insert(configVO);
            
           	//공유폴더 root 추가
           	addrBroker.addShareFolderRoot(companyId);;
           	
           	
			addrTabDAO.insertAddrTab(companyVO);
           	//alarm 추가
            ComAlarmVO alarmVO = new ComAlarmVO(companyId);
            alarmDAO.insert(alarmVO);
            
	        /** 동기화 모듈추가 */
	        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("COMPANY")) {
	        	SyncHashMap addParam = new SyncHashMap();
	        	addParam.put("rootDeptId", deptId);
	        	SyncCOMPANYProcess.addSyncModule(companyVO.getCompanyId(), "ADD", addParam, user);
	        }
        }
    }

    //계열사 보기
    public void viewCompany(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String 		companyId  = formData.getString("companyId");
        CompanyVO 	companyVO  = CompanyService.getCompanyInfo(companyId);

        svrData.setObject("companyInfo", companyVO);
    }

    //계열사 수정
    public void editCompany(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
        if (formData.isValidTransaction()) {
            SysBroker		sysBroker 	= SysBrokerFactory.getBroker();
            
            CompanyVO companyVO = (CompanyVO) (Object) formData;
            editCompany(companyVO);
           	
           	sysBroker.addBatchResource(formData);
            
         	String deptId = DeptService.editRootDeptName(formData);
         	
         	if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("COMPANY")) {
				SyncHashMap addParam = new SyncHashMap();
				addParam.put("rootDeptId", deptId);
				SyncCOMPANYProcess.addSyncModule(companyVO.getCompanyId(), "EDIT", addParam, user);
			}
        }
    }

    //계열사 다중 폐기
    public void disableMultiCompany(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (formData.isValidTransaction()) {
            CompanyDAO companyDAO = (CompanyDAO) DAOFactory.getDAO(CompanyDAO.class);
            Map<String,Object> rtnMap = makeCompanyDisableList(formData);
            CompanyVO[] disableList = (CompanyVO[])rtnMap.get("rtnList");
            companyDAO.updateMultiCompanyUseYn(disableList);

            if(ConstantsManager.isSync() && (SyncServiceManager.getInstance().isSyncModule("COMPANY"))
					&& disableList != null){
				for (CompanyVO companyVO : disableList) {
					SyncCOMPANYProcess.addSyncModule(companyVO.getCompanyId(), "DISABLE", null, user);
				}
			}

            String errorList = (String)rtnMap.get("errorList");
            if(!errorList.equals("")) {
                svrData.setObject("disableResult", "alert('"+errorList+"')");
            }
            listCompany(formData,svrData,user);
        }
    }

    //계열사 폐기
    public void disableCompany(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
        if (formData.isValidTransaction()) {
            CompanyDAO companyDAO = (CompanyDAO) DAOFactory.getDAO(CompanyDAO.class);
            CompanyVO companyVO = (CompanyVO) (Object) formData;
            companyVO.setUseYn("N");
            if(!isUnUse(companyVO.getCompanyId(),"Y","1")) {
                String alertMSG = MessageServiceManager.getInstance().getValue("ACL-000001",formData.getLocale());
                FormData newFormData = new FormData();
                newFormData.setObject("companyId", companyVO.getCompanyId());
                newFormData.setLocale(formData.getLocale());
                viewCompany(newFormData,svrData,user);
                throw new MessageException(alertMSG);
            }
            companyDAO.updateCompanyUseYn(companyVO);
			CompanyVO[] disableList = {companyVO};
			if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("COMPANY")){
				SyncCOMPANYProcess.addSyncModule(companyVO.getCompanyId(), "DISABLE", null, user);
			}
        }
    }

    //계열사 미사용 여부 체크 Ajax
    public void chkUnUseAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String  companyId       = formData.getString("companyId");
        boolean rtn             = isUnUse(companyId,"Y","1");
        svrData.setObject("checkResult", rtn);

        String rtnStr = "{\"result\":\""+rtn+"\"}";
        svrData.setObject("ajax_result_data", rtnStr);
    }

    //계열사 레거시코드 중복 체크
    public void chkDupLegacyCodeAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        CompanyDAO companyDAO = (CompanyDAO) DAOFactory.getDAO(CompanyDAO.class);

        boolean isValid = companyDAO.isExistLegacyCode(formData);
        String rtnStr = "{\"result\":\""+isValid+"\"}";
        svrData.setObject("ajax_result_data", rtnStr);
    }

    /**
     * isUnUse : 계열사 폐기시 체크하기 위한 부서 미사용 체크 함수
     * 사용설명) UseYN='Y'인 부서와 UserStatus = '1'인 (정상사용자)계열사의 존재여부를 인자값으로 받아서 Check
     * return true  : 미사용 가능
     * return false : 미사용 불가
     * Exception    : 각각의 서비스를 실행하는 도중 Exception
     * @param        String : 계열사 ID
     * */
    private boolean isUnUse(String companyId, String useYn, String userStatus) throws BusinessException {
        boolean hasUsingDept     = DeptService.isDeptInCompany(companyId,useYn);
        boolean hasHoldUser      = UserService.isUserInCompany(companyId,userStatus);

        if(hasUsingDept == false && hasHoldUser == false) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * makeCompanyDisableList : 계열사 다중 폐기 대상 리스트와 폐기불가 메시지를 만드는 함수
     * @param formData 데이타
     */
    private Map<String,Object> makeCompanyDisableList(FormData formData) throws BusinessException {
        List<String>        companyIds      = formData.getList("chkList", "\u000b");                                              //다중 폐기시 체크리스트
        List<CompanyVO>     disableList     = new ArrayList<CompanyVO>();
        String              errorList       = "";                                                                                //폐기불가 리스트

        Map<String,Object>  rtnMap          = new HashMap<String,Object>();
        Timestamp           ts              = formData.getChgDate();
        String              userId          = formData.getChgUserId();

        for(int i = 0; i < companyIds.size(); i++) {
            CompanyVO tmpVO = new CompanyVO();
            tmpVO.setCompanyId(companyIds.get(i));
            if(!(isUnUse(companyIds.get(i),"Y","1"))) {
                errorList+= companyIds.get(i)+",";
            }
            else {
                tmpVO.setUseYn("N");
                tmpVO.setChgDate(ts);
                tmpVO.setChgUserId(userId);
                disableList.add(tmpVO);
            }
        }

        CompanyVO[] rtnList = new CompanyVO[0];
        rtnList = disableList.toArray(rtnList);

        //errorList alert용 메시지..
        if(!errorList.equals("")) {
            String alertMSG = MessageServiceManager.getInstance().getValue("ACL-000001",formData.getLocale());
            errorList = alertMSG+" ["+errorList.substring(0,errorList.length()-1)+"]";
        }

        rtnMap.put("rtnList",rtnList);
        rtnMap.put("errorList",errorList);
        return rtnMap;
    }

    //계열사 수정
    private void editCompany(CompanyVO companyVO) throws BusinessException, MessageException {
        CompanyDAO companyDAO = (CompanyDAO) DAOFactory.getDAO(CompanyDAO.class);
        String homePageUrl = companyVO.getHomePage();
        if (!StringUtils.isEmpty(homePageUrl)) {
            if(!homePageUrl.regionMatches(true, 0, "http", 0, 4)) {
                companyVO.setHomePage("http://"+homePageUrl);
            }
        }
        if(companyVO.getUseYn().equals("N") && !isUnUse(companyVO.getCompanyId(),"Y","1")) {
            String alertMSG = MessageServiceManager.getInstance().getValue("ACL-000001", companyVO.getLocale());
            throw new MessageException(alertMSG);
        }

        companyDAO.update(companyVO);

        if (companyVO.getString("useYnChg").equals("Y")) {
			if(companyVO.getUseYn().equals("N")) {
				CompanyVO[] disableList = {companyVO};
			} else if(companyVO.getUseYn().equals("Y")) {
				CompanyVO[] disableList = {companyVO};
			}
        }
    }

    //계열사 설정 보기
    public void viewCompanyConfig(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        ComConfigDAO configDAO = (ComConfigDAO) DAOFactory.getDAO(ComConfigDAO.class);
        ComDomainDAO domainDAO = (ComDomainDAO) DAOFactory.getDAO(ComDomainDAO.class);

        String 			companyId  	= formData.getString("companyId");
        ComConfigVO 	configVO  	= new ComConfigVO(companyId);
        ComDomainVO		domainVO  	= new ComDomainVO(companyId);
        SQLData			configData 	= configDAO.select(configVO);
        configVO 					= (ComConfigVO)configData.getVO();
        SQLData			domainData 	= domainDAO.query(domainVO);
        List<ComDomainVO> domainList = domainData.getVOList();

        svrData.setObject("configInfo", configVO).setObject("domainList", domainList);
    }

    //계열사 설정 수정
    public void editCompanyConfig(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
        if (formData.isValidTransaction()) {
            ComConfigDAO configDAO = (ComConfigDAO) DAOFactory.getDAO(ComConfigDAO.class);
            ComDomainDAO domainDAO = (ComDomainDAO) DAOFactory.getDAO(ComDomainDAO.class);
            ComConfigVO configVO = (ComConfigVO) (Object) formData;

            ComDomainVO	domainVO = new ComDomainVO(configVO.getCompanyId());

            List<ComDomainVO> domainVOs = makeCompanyDomainList(formData,user.getLocale());

            configDAO.update(configVO);
            domainDAO.delete(domainVO);
            domainDAO.insert(domainVOs);

            // 계열사 설정 변경 동기화
            if(ConstantsManager.isSync() && (SyncServiceManager.getInstance().isSyncModule("COMPANY"))){
            	SyncCOMPANYProcess.addSyncModule(configVO.getCompanyId(), "COMCONFIG", null, user);
            }
        }
    }

    /**
     * makeCompanyDomainList : 계열사 도메인 VO를 만들어 리스트로 반환하는 함수
     * @param formData 데이타
     */
    private List<ComDomainVO> makeCompanyDomainList(FormData formData, String locale) throws BusinessException, ScriptException {
        List<ComDomainVO>  domainVOs = new ArrayList<ComDomainVO>();
        List<String> formSeqs = formData.getList("seq");
        List<String> tmpDomains = new ArrayList<String>();
        
        for(int i=0;i<formSeqs.size();i++) {
            ComDomainVO domainVO    = new ComDomainVO(formData.getString("companyId"));
            String      domain      = formData.getString("domain_"+formSeqs.get(i));

            if(!StringUtils.isEmpty(domain)) {
                if(tmpDomains.contains(domain)) {
                  	String alertMsg="alert('";
                  	alertMsg += MessageServiceManager.getInstance().getValue("ACL-000348", locale, domain);
                  	alertMsg += "');";
                  	
                  	throw new ScriptException(alertMsg);
                } else {
                    tmpDomains.add(domain);
                }
                
                String      repDomainYn      		= formData.getString("repDomainYn_"+formSeqs.get(i),"N");
                String      mailDfltApplYn      	= formData.getString("mailDfltApplYn_"+formSeqs.get(i),"N");
                String      useYn      				= formData.getString("useYn_"+formSeqs.get(i),"N");

                domainVO.setDomain(domain);
                domainVO.setRepDomainYn(repDomainYn);
                domainVO.setMailDfltApplYn(mailDfltApplYn);
                domainVO.setUseYn(useYn);

                domainVO.setPop3ImapType(formData.getString("pop3ImapType_"+formSeqs.get(i)));
                domainVO.setPop3Server(formData.getString("pop3Server_"+formSeqs.get(i)));
                domainVO.setPop3Port(formData.getInt("pop3Port_"+formSeqs.get(i)));
                domainVO.setPop3SslYn(formData.getString("pop3SslYn_"+formSeqs.get(i),"N"));

                domainVO.setSmtpServer(formData.getString("smtpServer_"+formSeqs.get(i)));
                domainVO.setSmtpScrtyYn(formData.getString("smtpScrtyYn_"+formSeqs.get(i),"N"));
                domainVO.setSmtpPort(formData.getInt("smtpPort_"+formSeqs.get(i)));
                domainVO.setSmtpCnnctType(formData.getString("smtpCnnctType_"+formSeqs.get(i)));

                domainVO.setInstId(formData.getString("instId_"+formSeqs.get(i)));
                domainVOs.add(domainVO);
            }
        }
        
        return domainVOs;
    }

    /**
     * SMTP 인증 타입 리스트 조회
     * */
    public void listSmtpCnnctTypeCd(FormData formData,SvrData svrData, SessionUser user) throws BusinessException {
        List<CodeVO>             smtpCnnctTypeList = SysBrokerFactory.getBroker().getCdList("SMTP_CNNCT_TYPE", user.getLocale());
        svrData.setObject("smtpCnnctTypeList", smtpCnnctTypeList);

        //동기화 서버 대상 리스트
        if(ConstantsManager.isSync()) {
			List<CodeVO> syncServerVOs = SysBrokerFactory.getBroker().getCdList("SYNC_SERVER");
			svrData.setObject("syncServerVOs", syncServerVOs);
		}
    }

    /**
     * editCompanyLogoImg : 회사 로고 이미지 수정
     * @param formData 데이타
     * */
    public void editCompanyLogoImg(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, VolumeException {
        if (formData.isValidTransaction()) {
            CompanyDAO companyDAO = (CompanyDAO) DAOFactory.getDAO(CompanyDAO.class);

            String companyId        = formData.getString("companyId");
            String newLogoFileId    = formData.getString("imgSelectFileId","");
            String delLogoFileId    = formData.getString("imgFileId","");
            String mode             = formData.getString("mode","EDIT");
            
            //기존이미지삭제 (이 회사의 로고 파일일 때만)
			if(!"".equals(delLogoFileId) && delLogoFileId.equals(companyDAO.selectCompanyLogoFileId(formData).getString("logofileid"))) {
				XFileAgent.removeFile(delLogoFileId);
			}

            String logoFileId      = "";
            if("EDIT".equals(mode) && !"".equals(newLogoFileId)) {

                XFileAgent      fileAgent   = new XFileAgent(companyId, user.getUserId(), "PORTAL");
                FileMetaVO      metaVO      = XFileAgent.getFile(newLogoFileId);
                logoFileId = fileAgent.addImgFile(newLogoFileId,metaVO.getAbsolutePath(), "N",  "ETC");
            }

            FormData logoFileForm = new FormData();
            logoFileForm.setObject("companyid",companyId);
            logoFileForm.setObject("logofileid",logoFileId);
            companyDAO.updateCompanyLogoFileId(logoFileForm);
            svrData.setObject("result","OK");
        }
    }

    //계열사 알람 보기
    public void viewCompanyAlarm(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        ComAlarmDAO alarmDAO = (ComAlarmDAO) DAOFactory.getDAO(ComAlarmDAO.class);

        String 			companyId  	= formData.getString("companyId");
        ComAlarmVO 	alarmVO  	= new ComAlarmVO(companyId);
        SQLData			alarmData 	= alarmDAO.select(alarmVO);
        alarmVO 					= (ComAlarmVO)alarmData.getVO();

        svrData.setObject("alarmInfo", alarmVO);
    }

    //계열사 알람 수정
    public void editCompanyAlarm(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
        if (formData.isValidTransaction()) {
            ComAlarmDAO alarmDAO = (ComAlarmDAO) DAOFactory.getDAO(ComAlarmDAO.class);
            ComAlarmVO alarmVO = (ComAlarmVO) (Object) formData;

            alarmDAO.update(alarmVO);
            AlarmMgr.getInstance().setCompanyAlarm(alarmVO);

			//소속사용자 모두 적용 요청
			if ("Y".equals(formData.getString("applyAll", "N"))) {
				UserAlarmDAO userAlarmDAO = (UserAlarmDAO) DAOFactory.getDAO(UserAlarmDAO.class);
				userAlarmDAO.deleteCompany(alarmVO.getCompanyId());

				if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")) {
					SyncCOMPANYProcess.addSyncModule(alarmVO.getCompanyId(), "DELALARM", null, user);
				}
			}

            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("COMPANY")) {
            	SyncCOMPANYProcess.addSyncModule(alarmVO.getCompanyId(), "COMALARM", null, user);
            }
        }
    }
}
