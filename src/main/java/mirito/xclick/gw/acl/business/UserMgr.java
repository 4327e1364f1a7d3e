/*
 * Manages gateway user accounts. It builds user, config and additional-job value objects from
 * submitted form data, writes them through DAOs, and answers list, lookup and duplicate-id
 * queries. List queries turn a JSON sort list into an ORDER BY string and ask the system broker
 * for a search fragment, and both reach the DAO through the same FormData. Deleting a user first
 * records a queue row that carries a retention date, then updates the status. Mail-account linking
 * is deferred: the …Transaction methods register listeners on the current XClickContext
 * transaction so that external mail linking runs only after commit, and failures are logged and
 * can be mailed out by background threads.
 */
package mirito.xclick.gw.acl.business;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.edms.broker.EDMSBrokerFactory;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.dao.UserAddJobDAO;
import mirito.xclick.gw.acl.dao.UserConfigDAO;
import mirito.xclick.gw.acl.dao.UserDAO;
import mirito.xclick.gw.acl.dao.UserItemListDAO;
import mirito.xclick.gw.acl.dao.UserQueueDAO;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.vo.ComDomainVO;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.acl.vo.UserConfigVO;
import mirito.xclick.gw.acl.vo.UserItemListVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.addr.broker.AddrBroker;
import mirito.xclick.gw.addr.broker.AddrBrokerFactory;
import mirito.xclick.gw.bbs.broker.BBSBroker;
import mirito.xclick.gw.bbs.broker.BBSBrokerFactory;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.link.mail.broker.MailLink;
import mirito.xclick.gw.link.mail.broker.MailLinkFactory;
import mirito.xclick.gw.link.mail.thread.MailLinkErrorSystemMailWorker;
import mirito.xclick.gw.link.mail.vo.MailLinkErrorVO;
import mirito.xclick.gw.link.mail.vo.MailLinkResultVO;
import mirito.xclick.gw.link.mail.vo.MailLinkVO;
import mirito.xclick.gw.mail.broker.MailBroker;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.schedule.dao.ScheduleApprepDAO;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.business.MobileSecureFacade;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.utils.Base64Utils;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.SystemException;

import org.apache.log4j.Logger;

public class UserMgr {

	/**
	 * Shared logger that records mail-link failures and the elapsed time of each run.
	 */
	public static final Logger log = Logger.getLogger(UserMgr.class.getName());
	
	/**
	 * Declared volatile so that the double-checked locking in getInstance hands other threads a
	 * fully constructed instance.
	 */
	private static volatile UserMgr  instance = null;
	
    /**
     * The private constructor forces all callers through getInstance, so the process holds a
     * single shared manager.
     */
    private UserMgr() {
    }
    
    /**
     * Creates the manager lazily. The second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static UserMgr getInstance() {
    	if (instance == null) {
    		synchronized(UserMgr.class) {
    			if (instance == null) {
    				instance = new UserMgr();
    			}
    		}
    	}
    	return instance;
    }
	
    /**
     * 조건 리스트를 불러옴
     * @param formData
     * @return
     * @throws BusinessException
     */
    public List<UserVO> getUserList(FormData formData) throws BusinessException {
    	// The DAO is fetched per call, so the manager keeps no per-request state of its own.
    	UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
    	
    	// When the form already names an order field, sortInfoList is ignored and orderSQL stays
    	// empty.
    	String orderField = formData.getOrderField();
    	String sortInfoList = formData.getString("sortInfoList");
    	
    	String orderSQL = "";
    	if (StringUtils.isEmpty(orderField)) {
	        if (!StringUtils.isEmpty(sortInfoList)) {
	        	try{
		            // sortInfoList is a JSON array of objects with columnId and orderby. For
		            // example,
		            // [{"columnId":"userName","orderby":"asc"},{"columnId":"loginId","orderby":"DESC"}]
		            // yields "userName asc,loginId DESC".
		            JSONArray oArr = new JSONArray(sortInfoList);
		            for (int i = 0; i < oArr.length(); i++) {
		                JSONObject oJson = oArr.getJSONObject(i);
		                String columnId = oJson.getString("columnId");
		                String orderby = oJson.getString("orderby");
		                
		                // ORDER BY 절에는 컬럼명과 정렬 방향만 허용
		                if (!columnId.matches("[A-Za-z0-9_.]+") || !orderby.trim().matches("(?i)(ASC|DESC)?")) {
		                	// A rejected entry, such as a columnId holding a space or an orderby
		                	// of "up", is dropped while the other entries still join. An empty
		                	// orderby passes and leaves the column with no direction.
		                	continue;
		                }
		                
		                // The comma is added only between accepted entries, so skipping the first
		                // entry never leaves a leading comma.
		                if (orderSQL.length() > 0) {
		                	orderSQL += ",";
		                }            	
		                orderSQL += columnId + " " + orderby;
		            }	        		
	        	} catch (JSONException e) {
	        		// Malformed JSON discards every entry built so far, so no partial ordering
	        		// reaches the query.
	        		orderSQL = "";
	        	}
	        }
    	}
    	// Always set, even when empty, so a stale orderSQL left in a reused FormData is
    	// overwritten.
    	formData.setObject("orderSQL", orderSQL);
    	// The query reads multiCompanyYn as "Y" or "N", following the ConstantsManager setting.
    	formData.setObject("multiCompanyYn",ConstantsManager.isMultiCompanySupport() ? "Y" : "N");
    	
    	//Search Target SQL
    	String srchTargetSQL = "";
    	// The search fragment is built only when srchkeyword (lower-case k) is non-empty;
    	// otherwise an empty fragment is stored.
    	if(!StringUtils.isEmpty(formData.getString("srchkeyword"))) {
    		String xmlfileName = "GW-ACL-UserDAO";
    		String upPath = "//query";
    		// Wraps the single srchTarget value in a one-element list, because the broker takes a
    		// list of targets.
    		List<String> srchTarget = Arrays.asList(new String[] {new String(formData.getString("srchTarget"))});
    		// The broker builds the fragment from the query definition named GW-ACL-UserDAO at
    		// path //query, using the keyword.
    		srchTargetSQL = SysBrokerFactory.getBroker().getSrchTargetSQL(xmlfileName, upPath, srchTarget, formData.getString("srchkeyword"));
    	}
    	formData.setObject("srchTargetSQL", srchTargetSQL);
    	// The same formData, now carrying orderSQL, multiCompanyYn and srchTargetSQL, drives the
    	// DAO query.
    	SQLData sqlData = userDAO.query(formData);
    	return sqlData.getVOList();
    }
    
    /**
     * 최종 사용자 유저 리스트 
     * @param formData
     * @param user
     * @return
     * @throws BusinessException
     */
    public List<UserVO> getUserList(FormData formData,SessionUser user) throws BusinessException {
    	// Fills blank scope fields from the session user, then hands off to the single-argument
    	// getUserList.
    	String companyId = formData.getString("companyId");
    	String deptId = formData.getString("deptId");

		// Only an empty-string companyId falls back to the session user's company.
		if("".equals(companyId)) {
			formData.setObject("companyId", user.getCompanyId());
		}
		
		// deptName is copied along with deptId, so the default department also carries its display
		// name.
		if("".equals(deptId)) {
			formData.setObject("deptId", user.getDeptId());
			formData.setObject("deptName", user.getDeptName());
		}
		
    	return getUserList(formData);
    }
    
    /**
     * 사용자 기본 설정 정보를 불러옴
     * @param formdata
     * @param isAllInfo
     * @return
     * @throws BusinessException
     */
    public UserVO getUserInfo(FormData formdata, boolean isAllInfo) throws BusinessException {
    	// Three DAOs are fetched, but config and add-job rows are read only when the base user
    	// exists and isAllInfo is true.
    	UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
    	UserConfigDAO userConfigDAO = (UserConfigDAO)DAOFactory.getDAO(UserConfigDAO.class);
    	UserAddJobDAO userAddJobDAO = (UserAddJobDAO)DAOFactory.getDAO(UserAddJobDAO.class);
    	
    	// The same formdata selects the user, config and add-job rows, so it must carry the keys
    	// all three DAOs read.
    	SQLData userSqlData = userDAO.select(formdata);
    	UserVO userVO = (UserVO)userSqlData.getVO();
    	
    	// When no user row is found, null comes back and no further queries run.
    	if (userVO != null && isAllInfo) {
    		SQLData cnfgSqlData = userConfigDAO.select(formdata);
    		userVO.setUserConfigVO((UserConfigVO)cnfgSqlData.getVO());
    		
    		// Writes addJobType ADDJOB into the caller's formdata, so only additional jobs are
    		// loaded and the caller's form is changed.
    		formdata.setObject("addJobType","ADDJOB");
    		SQLData sqlData =  userAddJobDAO.query(formdata);
        	userVO.setUserAddJobVO((List<UserAddJobVO>)sqlData.getVOList());    		
    	}
    	
		return userVO;
    }
    
    /**
     * 사용자 기본 관련 정보 생성
     * @param userVO
     * @throws BusinessException
     */
    public void addUserRelInfo(UserVO userVO)throws BusinessException{
    	
    	// 메일 사용자 설정 정보 
    	MailBroker mailBroker = MailBrokerFactory.getBroker();
		// Expects userConfigVO to be set, because the mail capacity comes from it. The mail, board
		// and address-book setup run in that order, and an exception stops the later ones.
		mailBroker.initUserMailConfig(userVO.getUserId(), userVO.getUserConfigVO().getEmailCapacity());

		// 사내 게시판 설정 정보
		BBSBroker bbsBroker = BBSBrokerFactory.getBroker();
		bbsBroker.addBBSUserConfig(userVO.getUserId());
		
		// 주소록 사용자 폴더
		AddrBroker addrBroker = AddrBrokerFactory.getBroker();
		addrBroker.addAddrUserFolder(userVO.getUserId(),userVO.getLocale());
		
		 // EDMS
	    LicenseVO license = LicenseService.getLicenseInfo();
	    // The EDMS base data is created only when the license says EDMS is in use.
	    boolean isEdmsUseYn = license.isEdmsUseYn();

	    if ( isEdmsUseYn ) {
			EDMSBrokerFactory.getBroker().insertUserBaseData(userVO.getUserId());
	    }
    }
    
    /**
     * 사용자 기본 정보 생성
     * @param userVO
     * @throws BusinessException
     */
    public void addUserBasicInfo(UserVO userVO) throws BusinessException, VolumeException {
    	// The user row, then its config, then its job list are inserted, in that order.
    	UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
    	UserAddJobDAO jobDAO = (UserAddJobDAO)DAOFactory.getDAO(UserAddJobDAO.class);
    	UserConfigDAO cnfgDAO = (UserConfigDAO)DAOFactory.getDAO(UserConfigDAO.class);
    	
    	FileMetaVO metaVO = null;
    	
    	// A photo is processed only when a temp file id is supplied as something other than an
    	// empty string.
    	if(!"".equals(userVO.getPhotoTempFileId())){
	    	metaVO = XFileAgent.getFile(userVO.getPhotoTempFileId());
	    	// Only temp files are copied into permanent USERPHOTO storage. The new file id is
	    	// placed on userVO before the insert, so the stored user row references it.
	    	if(metaVO.isTempFile()){
	    		XFileAgent fileAgent = new XFileAgent(userVO.getUserId(),userVO.getUserId(),"USERPHOTO");
	    		
	    		userVO.setPhotoFileId(fileAgent.addImgFile(userVO.getPhotoTempFileId(),metaVO.getAbsolutePath(),"N","ETC"));
	    	}
    	}
    	// The user row goes first, so the config and job rows that share its userId follow it.
    	userDAO.insert(userVO);
		cnfgDAO.insert(userVO.getUserConfigVO());
		jobDAO.insertBatch(userVO.getUserAddJobVO());
    }

    /**
     * 사용자 기본 정보 하나 복원(기능 없음)
     */
    public void restoreUserBasicInfo() {
    }

    /**
     * 사용자 기본 정보 하나 삭제
     * @param userVO
     * @throws BusinessException
     */
    public void delUserBasicInfo(UserVO userVO) throws BusinessException, MessageException {
    	// Queues the user's data for later handling and then updates the user's status.
    	UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
    	UserQueueDAO usrQueueDAO = (UserQueueDAO)DAOFactory.getDAO(UserQueueDAO.class);
    	
    	// saveTerm comes from the //acl/user-data setting, defaults to "7", and must parse as an
    	// integer or Integer.parseInt throws.
    	String saveTerm = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//acl/user-data[@saveTerm]"),"7");
    	FormData queueData = new FormData();
    	queueData.setObject("userId", userVO.getUserId());
    	queueData.setObject("type", userVO.getStatus());
    	// The queue date is the current time advanced by saveTerm through DateUtils.getAddDate,
    	// which gives 7 units ahead when the setting is absent.
    	queueData.setRegDate(new Timestamp(DateUtils.getAddDate(new Date(),Integer.parseInt(saveTerm),0,0,0).getTime()));
    	
    	// isExistQueue throws MessageException when an existing queue row has ingYn "Y", which
    	// stops the deletion before any write. Otherwise an existing row is updated and a missing
    	// one is inserted.
    	if(isExistQueue(userVO.getUserId())){
    		usrQueueDAO.update(queueData);
    	}else{
    		usrQueueDAO.insert(queueData);
    	}
    	
    	// The status update comes after the queue write; the same status value was stored as the
    	// queue type.
    	userDAO.updateStatus(userVO);
    	
        //모바일 보안 설정 정보(백그라운드 여부, 공유기기 여부 등)가 존재할 경우 삭제.
	    boolean isSecurity = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/security[@useYn]"),"false").equals("true")?true:false;
	    if(isSecurity){
	    	MobileSecureFacade.delMobileSecureList(userVO.getUserId());
	    }
    }

    /**
     * 데이타를 기반으로 UserVO 생성
     * @param formdata
     * @return
     * @throws BusinessException
     */
    public UserVO makeUserVO(FormData formdata) throws BusinessException {
    	// Converts raw form data into a UserVO, handling new-user ids and password encryption.
    	UserVO userVO = new UserVO();

    	// Copies the form entries onto matching UserVO properties by reflection, before any of the
    	// adjustments below.
    	ReflectUtil.setBean(formdata.getMap(), userVO);
    	
    	// An empty userId marks a new user, who gets a generated id with prefix "AL", status "1"
    	// and an encrypted password.
    	if("".equals(userVO.getUserId())) {
    		userVO.setUserId(UUID.generateId("AL"));
    		userVO.setStatus("1");
    		userVO.setPassWd(URLSecure.encrypt(userVO.getPassWd(), "xclick6_passwd"));
    	}else{
	    	// For an existing user, the form resends the stored password as orgPassWd. An
	    	// unchanged value is kept as is, and only a new one is encrypted, which keeps an
	    	// already stored value from being encrypted twice.
	    	String orgPassWd = formdata.getString("orgPassWd");
	    	if(!orgPassWd.equals(userVO.getPassWd())){
	    		userVO.setPassWd(URLSecure.encrypt(userVO.getPassWd(), "xclick6_passwd"));
	    	}
    	}
    	
    	// The Google password is re-encrypted whenever the submitted value differs from
    	// orgGooglePassWd.
    	if("".equals(userVO.getUserId()) || !formdata.getString("orgGooglePassWd").equals(userVO.getGooglePasswd())) {
    		userVO.setGooglePasswd(URLSecure.encrypt(userVO.getGooglePasswd(), "xclick6_passwd"));
    	}
    	
    	// For the TERMWK user kind, useStartDate and useEndDate are parsed from yyyy-MM-dd form
    	// strings.
    	if("TERMWK".equals(userVO.getUserKind())) {
    		userVO.setUseStartDate(new Timestamp(DateUtils.getDate(formdata.getString("useStartDate"),"yyyy-MM-dd").getTime()));
    		userVO.setUseEndDate(new Timestamp(DateUtils.getDate(formdata.getString("useEndDate"),"yyyy-MM-dd").getTime()));
    	}

    	String defaultLocale = ConstantsManager.getDefaultLocale();
    	// The user name comes from the default-locale field; for example, default locale "ko"
    	// reads "_name_ko".
    	userVO.setUserName(formdata.getString("_name_" + defaultLocale));
		
    	// Dashes are stripped, so a yyyy-MM-dd value becomes yyyyMMdd and is joined with time
    	// "000000" for midnight. An empty value leaves cef_enterDate unset.
    	String enterDateStr = StringUtils.replace(formdata.getString("cef_enterDate",""),"-","");
		if(!enterDateStr.equals("")) {
			Timestamp enterDate = DateUtils.getDetailTimestamp(enterDateStr,"000000");
			userVO.setCef_enterDate(enterDate);
		}
		
		// A non-empty cef_ssn2 is stored Base64-encoded from its platform-default-charset bytes.
		if (userVO.getCef_ssn2() != null && !userVO.getCef_ssn2().equals("")) {
			userVO.setCef_ssn2(Base64Utils.encode(userVO.getCef_ssn2().getBytes()));
		}
    	
    	//! 추후 그룹웨어 인스턴스 ID과 관련한 설정을 별도 처리 필요
    	userVO.setInstId(formdata.getString("instid",System.getProperty("instanceId","1")));

		return userVO;
    }

    /**
     * 데이타를 기반으로 UserConfigVO 생성
     * @param formdata
     * @param userVO
     * @return
     * @throws BusinessException
     */
    public UserConfigVO makeUserConfigVO(FormData formdata,UserVO userVO) throws BusinessException {
    	// Copies the form onto the config bean. An empty userId is taken from userVO, so for a new
    	// user makeUserVO must run first to generate the id.
    	UserConfigVO cnfgVO = new UserConfigVO();
    	ReflectUtil.setBean(formdata.getMap(), cnfgVO);

    	if("".equals(cnfgVO.getUserId())) {
    		cnfgVO.setUserId(userVO.getUserId());
    	} 
    	
    	return cnfgVO;
    }

    /**
     * 데이타를 기반으로 UserAddJobVO 생성
     * @param formdata
     * @param userVO
     * @return
     * @throws BusinessException
     */
    public List<UserAddJobVO> makeUserAddJobVO(FormData formdata,UserVO userVO) throws BusinessException {
    	// Builds the job list: element 0 is the BASIC job from the single-valued fields, followed
    	// by one ADDJOB per extra row.
    	List<UserAddJobVO> jobList = new ArrayList<UserAddJobVO>();
    	UserAddJobVO baseJobVO = new UserAddJobVO();

    	baseJobVO.setCompanyId(formdata.getString("companyId"));
    	baseJobVO.setDeptId(formdata.getString("deptId"));
    	baseJobVO.setUserId(formdata.getString("userId"));
    	baseJobVO.setAddJobType("BASIC");
    	baseJobVO.setPositionId(formdata.getString("positionId"));
    	baseJobVO.setFunctionId(formdata.getString("functionId"));
    	baseJobVO.setRollId(formdata.getString("rollId"));
    	baseJobVO.setOfcLevelId(formdata.getString("ofcLevelId"));
    	// The BASIC job's sort number is read from userSortNo, not from the addJobSortNo list.
    	baseJobVO.setSortNo(formdata.getInt("userSortNo"));
    	
    	// As in makeUserConfigVO, an empty form userId falls back to the id already set on userVO.
    	if("".equals(baseJobVO.getUserId())) {
    		baseJobVO.setUserId(userVO.getUserId());
    	}
    	
    	jobList.add(baseJobVO);
    	
    	// These are parallel lists indexed together; each must be at least as long as
    	// addJobCompanyId.
    	List<String> jobComList = formdata.getList("addJobCompanyId");
    	List<String> jobDeptList = formdata.getList("addJobDeptId");
    	List<String> jobPositionList = formdata.getList("addJobPositionId");
    	List<String> jobFunctionList = formdata.getList("addJobFunctionId");
    	List<String> jobRollList = formdata.getList("addJobRollId");
    	List<String> jobOfcLevelList = formdata.getList("addJobOfcLevelId");
    	List<String> jobSortNo = formdata.getList("addJobSortNo");
    	
    	// Index 0 of the add-job lists is skipped; three submitted entries yield two ADDJOB rows.
    	// A null company list yields only the BASIC job.
    	for (int i = 1; jobComList != null && i < jobComList.size(); i++) {
    		UserAddJobVO jobVO = new UserAddJobVO();
    		
        	jobVO.setCompanyId(jobComList.get(i));
        	jobVO.setDeptId(jobDeptList.get(i));
        	jobVO.setUserId(formdata.getString("userId"));
        	jobVO.setAddJobType("ADDJOB");
        	jobVO.setPositionId(jobPositionList.get(i));
        	jobVO.setFunctionId(jobFunctionList.get(i));
        	jobVO.setRollId(jobRollList.get(i));
        	jobVO.setOfcLevelId(jobOfcLevelList.get(i));
        	// The sort number must parse as an integer or NumberFormatException escapes.
        	jobVO.setSortNo(Integer.parseInt(jobSortNo.get(i)));
        	
        	if("".equals(jobVO.getUserId())) {
        		jobVO.setUserId(userVO.getUserId());
        	}
	    	
    		jobList.add(jobVO);
    	}

    	return jobList;
    }
    
    /**
     * 사용자 기본 정보 변경
     * @param userVO
     * @throws BusinessException
     */
    public void editUserBasicInfo(UserVO userVO) throws BusinessException {
    	// The user and config rows are always updated; the job rows are replaced only when a job
    	// list is supplied.
    	UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
    	UserAddJobDAO jobDAO = (UserAddJobDAO)DAOFactory.getDAO(UserAddJobDAO.class);
		UserConfigDAO cnfgDAO = (UserConfigDAO)DAOFactory.getDAO(UserConfigDAO.class);
		userDAO.update(userVO);
		cnfgDAO.update(userVO.getUserConfigVO());
		
		if(userVO.getUserAddJobVO() != null) {
			FormData formData = new FormData();
			formData.setObject("userId", userVO.getUserId());
			formData.setObject("companyId", userVO.getCompanyId());
			formData.setObject("repCompanyId", userVO.getCompanyId());
			// addJobType "*" together with companyId and repCompanyId selects the user's existing
			// jobs of every type.
			formData.setObject("addJobType","*");
			
			// The existing jobs are read before deleteAll, so their old department ids are still
			// known for the schedule update below.
			List<UserAddJobVO> userAddJobVOs = jobDAO.query(formData).getVOList();

			// Delete then batch insert replaces the whole job set, rather than merging it.
			jobDAO.deleteAll(userVO);
			jobDAO.insertBatch(userVO.getUserAddJobVO());
			
			ScheduleApprepDAO scheduleApprepDAO = (ScheduleApprepDAO) DAOFactory.getDAO(ScheduleApprepDAO.class);
			
			UserAddJobVO userAddJobVO;
			int cnt = userAddJobVOs.size();
			// For each previous job, orgDeptId is its old department and deptId is the user's
			// current department. BASIC jobs go through updateDept and the others through
			// updateAddJobDept.
			for ( int i=0; i<cnt; i++){				
				userAddJobVO = userAddJobVOs.get(i);
				formData.setObject("orgDeptId", userAddJobVO.getDeptId());
				formData.setObject("deptId", userVO.getDeptId());
				if (userAddJobVO.getAddJobType().equals("BASIC")){
					scheduleApprepDAO.updateDept(formData);					
				}else{
					scheduleApprepDAO.updateAddJobDept(formData);	
				}
			}
		}
    }
    
    /**
     * 사용자 기본 관련 정보 변경(기능 없음)
     * @param userVO
     * @throws BusinessException
     */
    public void editUserRelInfo(UserVO userVO) throws BusinessException {
    	
    }
    
    /**
     * 로그인 아이디 중복 유무
     * @param loginId
     * @param status
     * @return
     * @throws BusinessException 
     */
    public boolean isDupLoginId(String loginId, String status) throws BusinessException {
    	// The status is passed to the DAO along with the loginId, so the check is scoped by
    	// status.
    	UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
    	
    	FormData formData = new FormData();
    	formData.setObject("loginId", loginId);
    	formData.setObject("status", status);
    	
    	return userDAO.isLoginIdExists(formData);
    }
    
    /**
     * 사번 중복 유무
     * @param sabun
     * @param status
     * @return
     * @throws BusinessException
     */
    public boolean isDupSabun(String sabun, String status) throws BusinessException {
    	// The same status-scoped check as isDupLoginId, keyed by sabun.
    	UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
    	
    	FormData formData = new FormData();
    	formData.setObject("sabun", sabun);
    	formData.setObject("status", status);
    	
    	return userDAO.isSabunExists(formData);
    }
    
    /**
     * 사용자 리스트에서 유저아이디를 변환
     * @param userIds
     * @return
     * @throws BusinessException
     */
    public UserVO[] makeUserList(List<String> userIds) throws BusinessException {
    	// Builds bare UserVOs holding only userId, in the input order; an empty list gives an
    	// empty array.
    	UserVO[] rtnList = new UserVO[userIds.size()];
    	
    	for(int i=0;i<userIds.size(); i++) {
    		UserVO tmpVO = new UserVO();
    		tmpVO.setUserId(userIds.get(i));
    		
    		rtnList[i] = tmpVO;
    	}
    	
    	return rtnList;
    }
    
    /**
     * 메일 사용자 관리 리스트
     * @param formData(companyId, sortInfoList, srchTarget, srchKeyword)
     * @param user
     * @return
     * @throws BusinessException
     */
    public SQLData getUserMailCapList(FormData formData,SessionUser user) throws BusinessException {
		// An empty companyId falls back to the session company, and that value is the one stored
		// in formData.
		String companyId = formData.getString("companyId");
		if("".equals(companyId)) {
			formData.setObject("companyId", user.getCompanyId());
		}
		
    	UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
    	
    	String orderField = formData.getOrderField();
    	String sortInfoList = formData.getString("sortInfoList");
    	
    	StringBuilder orderSQL = new StringBuilder();
    	if (StringUtils.isEmpty(orderField)) {
    		// With no sort supplied, the company's saved MAILCAP layout is loaded, and its display
    		// and sort lists are stored in formData for the caller. The built-in default layout
    		// has an empty sort list, which gives no ordering.
    		if (StringUtils.isEmpty(sortInfoList)) {
    			UserItemListVO listItemVO = this.getUserItemList(companyId, "MAILCAP");
    			formData.setObject("dispInfoList", listItemVO.getDispInfoList());
    			formData.setObject("sortInfoList", listItemVO.getSortInfoList());
    			sortInfoList = listItemVO.getSortInfoList();
    		}
    		
	        // The same column and direction filter as getUserList; for example,
	        // [{"columnId":"mailUsed","orderby":"desc"}] gives "mailUsed desc".
	        if (!StringUtils.isEmpty(sortInfoList)) {
	        	try{
		            JSONArray oArr = new JSONArray(sortInfoList);
		            for (int i = 0; i < oArr.length(); i++) {
		                JSONObject oJson = oArr.getJSONObject(i);
		                String columnId = oJson.getString("columnId");
		                String orderby = oJson.getString("orderby");
		                
		                // ORDER BY 절에는 컬럼명과 정렬 방향만 허용
		                if (!columnId.matches("[A-Za-z0-9_.]+") || !orderby.trim().matches("(?i)(ASC|DESC)?")) {
		                	continue;
		                }
		                
		                if (orderSQL.length() > 0) {
		                	orderSQL.append(",");
		                }            	
		                orderSQL.append(columnId).append(" ").append(orderby);
		            }	        		
	        	} catch (JSONException e) {
	        		// Appending "" leaves the builder as it was, so entries accepted before a
	        		// parse error stay in orderSQL, unlike getUserList, which resets.
	        		orderSQL.append("");
	        	}
	        }
    	}
    	formData.setObject("orderSQL", orderSQL.toString());
    	
    	//Search Target SQL
    	String srchTargetSql ="";
    	// This path reads srchKeyword (capital K), queries //queryUserMailCap and stores the
    	// result under srchTargetSql.
    	if(!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
    		String xmlfileName = "//GW-ACL-UserDAO.xml";
    		srchTargetSql = SysBrokerFactory.getBroker().getSrchTargetSQL(xmlfileName, "//queryUserMailCap", Arrays.asList(new String[] {formData.getString("srchTarget")}), formData.getString("srchKeyword"));
    	}
    	formData.setObject("srchTargetSql", srchTargetSql);
    	
    	// Returns the raw SQLData instead of a VO list, so the caller reads rows directly.
    	return userDAO.queryUserMailCap(formData);
    }
    
    /**
     * 메일 사용자 용량 변경
     * @param userMailCapList
     * @param attachCap
     * @param chgMethod(CAPADD: 추가, CAPCHANGE: 변경)
     * @param chgUserTgt(USER_TGT: 선택 사용자, USER_ALL: 전체)
     * @throws BusinessException
     */
    public void editUserMailCap(List<String> userMailCapList, int attachCap, String chgMethod, String chgUserTgt) throws BusinessException {
    	// Changes the attachment capacity either for the listed users or for all users, adding to
    	// it or replacing it.
    	UserConfigDAO userCnfgDAO = (UserConfigDAO)DAOFactory.getDAO(UserConfigDAO.class);
    	
    	int size = userMailCapList.size();
    	
    	// Selected users need a non-empty list with USER_TGT, and all users need an empty list
    	// with USER_ALL. Any other combination, or a chgMethod other than CAPADD or CAPCHANGE,
    	// changes nothing.
    	if ((size > 0) && "USER_TGT".equals(chgUserTgt)) {
			// One config VO per listed user, each carrying the same attachCap, feeds the batch
			// update.
			UserConfigVO[] configVO = new UserConfigVO[size];
	    	for(int i = 0; i < size; i++){
		    	configVO[i] = new UserConfigVO();
		    	configVO[i].setUserId(userMailCapList.get(i));
		    	configVO[i].setAttachCapacity(attachCap);    		
	    	}
	    	
	    	if ("CAPADD".equals(chgMethod)){
	    		userCnfgDAO.updateBatchMailCapAddUser(configVO);	//추가
	    	}else if ("CAPCHANGE".equals(chgMethod)){
	    		userCnfgDAO.updateBatchMailCapChgUser(configVO);	//변경
	    	}    		
	    	
    	}else if ((size <= 0) && "USER_ALL".equals(chgUserTgt)) {
    		// A single VO without a userId carries the capacity for the all-users update.
    		UserConfigVO configVO = new UserConfigVO();
    		configVO.setAttachCapacity(attachCap);
    		
	    	if ("CAPADD".equals(chgMethod)){
	    		userCnfgDAO.updateBatchMailCapAdd(configVO);	//추가
	    	}else if ("CAPCHANGE".equals(chgMethod)){
	    		userCnfgDAO.updateBatchMailCapChg(configVO);	//변경
	    	}    		
    	}
    }
    
    /**
     * Queue 존재 유무(삭제된 사용자 아이디 인지 검사)
     * @param userId
     * @return
     * @throws BusinessException 
     */
    public boolean isExistQueue(String userId) throws BusinessException, MessageException {
    	// Returns true when a queue row exists for the user and fails when that row's ingYn is
    	// "Y".
    	UserQueueDAO queueDAO = (UserQueueDAO)DAOFactory.getDAO(UserQueueDAO.class);
    	
    	FormData formdata = new FormData();
    	formdata.setObject("userId", userId);
    	boolean isExist = false;
    	SQLData sqldata = queueDAO.select(formdata);
    	if(sqldata.size()>0){
    		isExist = true;
    		// ingYn defaults to "N" when the column is absent, so only an explicit "Y" blocks.
    		String ingYn = sqldata.getString(0, "ingYn", "N");
    		if("Y".equals(ingYn)){
    			// The message locale is taken from this freshly built FormData, not from any
    			// caller request.
    			String msg = MessageServiceManager.getInstance().getValue("ACL-000353", formdata.getLocale());
    			throw new MessageException(msg);
    		}
    	}
    	return isExist;
    }
    
    /**
     * 데이타를 기반으로 MailPop3VO 생성
     * @param formdata
     * @param userVO
     * @throws BusinessException
     */
    public void makeUserMailPop3VO(FormData formdata,UserVO userVO) throws BusinessException {
    	// Works out which company-domain mail accounts to add and which to delete, and which one
    	// is the default, and stores all three on userVO.
    	List<ComDomainVO> comDomainList = CompanyService.getComDomainList(userVO.getCompanyId(),"Y");
		List<MailPop3VO> currentMailList = MailBrokerFactory.getBroker().getPop3List(userVO.getUserId(),"Y");
		// When the mail-OEM setting is "Y", every built account gets pop3SameUseYn "Y".
		String isMailOEM = ConfigServiceManager.getInstance().getValue("xclick-system","//mail/mail-OEM-yn");
		String pop3SameUseYn = "N";
		if("Y".equals(isMailOEM)) {
			pop3SameUseYn = "Y";
		}

		//메일계정setting
		List<MailPop3VO> allPop3List = new ArrayList<MailPop3VO>(1);
		List<MailPop3VO> addPop3List = new ArrayList<MailPop3VO>(1);
		List<MailPop3VO> delPop3List = new ArrayList<MailPop3VO>(1);
		Map<String,String> defaultPop3 = new HashMap<String,String>();
			
		List<String> idList = formdata.getList("emailId");
		List<String> domainList = formdata.getList("emailDomain");
		String defaultMail = formdata.getString("defaultMail");
		// Submitted accounts are processed only when both ids and active company domains exist.
		// Otherwise allPop3List stays empty, and every current account ends up in the delete list.
		if(idList != null && idList.size() > 0 && comDomainList != null && comDomainList.size() > 0) {
			String domain = "", pop3ImapType = "", pop3Server = "", pop3SslYn = "";
			String email = "", smtpServer = "", smtpCnnctType = "", smtpScrtyYn = "";
			int pop3Port = 0, smtpPort = 0;
			String defaultYn = "N";
			
			for (int i=0;i<idList.size();i++){
				defaultYn = "N";
				// emailDomain is parallel to emailId, so both lists must have the same length.
				domain = domainList.get(i);
				// The first company domain whose name matches supplies the POP3/IMAP and SMTP
				// server settings for this account.
				for(ComDomainVO comDomainVO : comDomainList) {
					if(domain.equals(comDomainVO.getDomain())) {
						pop3ImapType = comDomainVO.getPop3ImapType();
						pop3Server = comDomainVO.getPop3Server();
						pop3Port = comDomainVO.getPop3Port();
						pop3SslYn = comDomainVO.getPop3SslYn();
						smtpServer = comDomainVO.getSmtpServer();
						smtpPort = comDomainVO.getSmtpPort();
						smtpCnnctType = comDomainVO.getSmtpCnnctType();
						smtpScrtyYn = comDomainVO.getSmtpScrtyYn();
						break;
					}
				}
				
				MailPop3VO pop3VO = new MailPop3VO();
				// The address is the id and domain joined with "@", and it is compared with
				// defaultMail to set defaultYn.
				email = idList.get(i).concat("@").concat(domainList.get(i));
				if(email.equals(defaultMail)) {
					defaultYn = "Y";
				}
				pop3VO.setEmail(email);
				pop3VO.setUserId(userVO.getUserId());
				pop3VO.setSenderName(userVO.getUserName());
				pop3VO.setCompanyMailYn("Y");
				pop3VO.setPop3ImapType(pop3ImapType);
				pop3VO.setPop3Id(idList.get(i));
				// The POP3 and SMTP passwords both take the value currently held in userVO's
				// passWd.
				pop3VO.setPop3Passwd(userVO.getPassWd());
				pop3VO.setPop3Server(pop3Server);
				pop3VO.setPop3Port(pop3Port);
				pop3VO.setPop3SslYn(pop3SslYn);
				pop3VO.setPop3SameUseYn(pop3SameUseYn);
				pop3VO.setSmtpId(idList.get(i));
				pop3VO.setSmtpPasswd(userVO.getPassWd());
				pop3VO.setSmtpServer(smtpServer);
				pop3VO.setSmtpPort(smtpPort);
				pop3VO.setSmtpCnnctType(smtpCnnctType);
				pop3VO.setSmtpScrtyYn(smtpScrtyYn);
				pop3VO.setDefaultYn(defaultYn);
				pop3VO.setMailBoxId("INBOX");
				pop3VO.setCompanyMailYn("Y");
				allPop3List.add(pop3VO);
				
				// contains relies on MailPop3VO.equals: accounts already on the server are not
				// re-added, and repeats within the form are added once.
				if (currentMailList.contains(pop3VO) == false){
					if(addPop3List.contains(pop3VO) == false)
						addPop3List.add(pop3VO);
				}
				
				// The default map holds the userId and email of the account matching defaultMail;
				// it stays empty when none matches.
				if (email.equals(defaultMail) && "Y".equals(defaultYn)) {
					defaultPop3.put("userId", pop3VO.getUserId());
					defaultPop3.put("email", pop3VO.getEmail());
				}
			}
			userVO.setAddMailPop3(addPop3List);
		}
		
		// Existing accounts missing from the submitted set are queued for deletion.
		for (MailPop3VO currPop3VO : currentMailList) {
			if (allPop3List.contains(currPop3VO) == false){
				delPop3List.add(currPop3VO);
			}
		}
		
		userVO.setDelMailPop3(delPop3List);
		userVO.setDefaultMailPop3(defaultPop3);
    }
    
    /**
     * 사용자 컬럼 리스트 값 가져오기
     * @param companyId, listCd
     * @return
     * @throws BusinessException
     */
    public UserItemListVO getUserItemList(String companyId,String listCd) throws BusinessException {
    	// Loads the company's saved column layout for a list type, or builds a default when none
    	// is stored.
    	UserItemListDAO userItemListDAO = (UserItemListDAO)DAOFactory.getDAO(UserItemListDAO.class);
    	FormData formData = new FormData();
    	
    	formData.setObject("companyId", companyId);
    	formData.setObject("listType", listCd);
    	
    	SQLData sqlData = userItemListDAO.select(formData);
    	UserItemListVO userItemInfo = (UserItemListVO)sqlData.getVO();
    	
    	//등록된  정보가 없다면 default info 가져옴
    	if(userItemInfo == null) {
    		userItemInfo = new UserItemListVO();
    		userItemInfo.setCompanyId(companyId);
    		userItemInfo.setListType(listCd);
    		
    		//기본 정보 생성
    		userItemInfo.setDispInfoList("[{\"columnId\":\"userName\",\"width\":\"70\",\"align\":\"CENTER\",\"disabled\":\"disabled\",\"msgId\":\"ACL-000081\"},{\"columnId\":\"loginId\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"disabled\",\"msgId\":\"ACL-000082\"},{\"columnId\":\"deptUpName\",\"width\":\"90\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000302\"},{\"columnId\":\"positionName\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000223\"},{\"columnId\":\"comPhoneNo\",\"width\":\"80\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000108\"},{\"columnId\":\"cellPhoneNo\",\"width\":\"80\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000109\"}]");
    		userItemInfo.setSortInfoList("");
    	}
    	return userItemInfo;
    }
    
	/**
	 * 로그인 아이디 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public UserVO getUserInfoByLoginId(FormData formData) throws BusinessException {
    	// Looks up a user by login id; the result is null when the DAO finds no row.
    	UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
    	
    	SQLData userSqlData = userDAO.selectUserByLoginId(formData);
    	return (UserVO)userSqlData.getVO();
    }
	
    /***
     * 메일계정 Link 처리 : 트랜젝션처리
     * @param formData
     * @param userVO
     * @throws BusinessException
     */
    public void addUserMailLinkTransaction(final FormData formData, final UserVO userVO) throws BusinessException {
		// Needs an active transaction in XClickContext. The listener links the mail accounts (ADD)
		// only after commit, so a rolled-back user creation never reaches the mail system.
		XClickTransaction xt = XClickContext.getTransaction();
		xt.addListener(new TransactionListener() {	  		    
	  		public void beforeCommit() throws SystemException {
	  		}
	
	  		public void afterCommit() throws SystemException {
	  			userMailLink(formData, userVO, "ADD");
	  		}
  
  		  	public void beforeRollback() throws SystemException {
  		  	}
  		
  		  	public void afterRollback() throws SystemException {
  		  	}
  		});
    }
    
    /**
     * 메일링커 수정 트랜젝션
     * @param formData
     * @param userVO
     * @param mailPassSyncYn
     * @throws BusinessException
     */
    public void editMailLinkTransaction(final FormData formData, final UserVO userVO, final String mailPassSyncYn) throws BusinessException {
		// After commit, deletions run first, then additions, then the optional password sync on
		// the remaining accounts.
		XClickTransaction xt = XClickContext.getTransaction();
		xt.addListener(new TransactionListener() {	  		    
	  		public void beforeCommit() throws SystemException {
	  		}
	
	  		public void afterCommit() throws SystemException {
	  			try {
	  				if (userVO.getDelMailPop3() != null && userVO.getDelMailPop3().size() > 0) {
	  					userMailLink(formData, userVO, "DEL");
	  				}
	  				
	  				if (userVO.getAddMailPop3() != null && userVO.getAddMailPop3().size() > 0) {
	  					userMailLink(formData, userVO, "ADD");
	  				}
	  				
	  				//비밀번호 동기화 설정인 경우 회사도메인 메일계정의 비밀번호 변경.
    				if ("Y".equals(mailPassSyncYn)) {	  				
    					// The account list is fetched after the DEL and ADD links run; a
    					// BusinessException here is only logged.
    					List<MailPop3VO> currentMailList = null;
    					try {    						
    						currentMailList = MailBrokerFactory.getBroker().getPop3List(userVO.getUserId(), "Y");	//회사도메인만 팝3멜계정을 가져옴.
    					}catch (BusinessException e) {
    						log.error(e.getLocalizedMessage());
    					}
    					
    					//비밀번호 변경할 메일계정리스트에서 입력, 삭제된 메일계정 제거
    					List<MailPop3VO> addMailPop3 = userVO.getAddMailPop3() != null ? userVO.getAddMailPop3() : new ArrayList<MailPop3VO>();
    					for (MailPop3VO addVO : addMailPop3) {
    						if (currentMailList.contains(addVO)) {
    							currentMailList.remove(addVO);
    						}
    					}
    					
    					List<MailPop3VO> delMailPop3 = userVO.getDelMailPop3() != null ? userVO.getDelMailPop3() : new ArrayList<MailPop3VO>();
    					for (MailPop3VO delVO : delMailPop3) {
    						if (currentMailList.contains(delVO)) {
    							currentMailList.remove(delVO);
    						}
    					}
    					
    					//남은 메일계정의 비밀번호 변경 연동
    					editPasswdMailLink(formData, currentMailList, userVO);
    				}
	  			} catch (Exception e) {
	  				// Failures are logged and swallowed, because the commit has already happened
	  				// and cannot be undone here.
	  				log.error(e);
	  			}
	  		}
  
  		  	public void beforeRollback() throws SystemException {
  		  	}
  		
  		  	public void afterRollback() throws SystemException {
  		  	}
  		});
    }
    
    /**
     * 메일연동 사용자 패스워드변경 트랜젝션
     * @param formData
     * @param editPasswdMailList
     * @param userVO
     * @throws BusinessException
     */
    public void editUserPasswdMailLinkTransaction(final FormData formData, final List<MailPop3VO> editPasswdMailList, final UserVO userVO) throws BusinessException {
		// Defers the password change on the given mail accounts until the surrounding transaction
		// commits.
		XClickTransaction xt = XClickContext.getTransaction();
		xt.addListener(new TransactionListener() {	  		    
	  		public void beforeCommit() throws SystemException {
	  		}
	
	  		public void afterCommit() throws SystemException {
				editPasswdMailLink(formData, editPasswdMailList, userVO);
	  		}
  
  		  	public void beforeRollback() throws SystemException {
  		  	}
  		
  		  	public void afterRollback() throws SystemException {
  		  	}
  		});
    }
    
    /**
     * MailLink Action(추가,삭제)
     * @param formData
     * @param userVO
     * @param mode
     */
	private void userMailLink(FormData formData, UserVO userVO, String mode) {
		// Links each mail account and gathers failure details. Every exception is printed and none
		// is thrown, so the afterCommit callers never see a failure.
		try {
			long stTime = System.currentTimeMillis();
			
			String resultCode = "";
			String resultMsg = "";
			String errorAlertMsg = "";
			StringBuffer errorMailContents = new StringBuffer();
			errorMailContents.append("* LoginId : ").append(userVO.getLoginId()).append("<BR>");
			errorMailContents.append("* Name : ").append(userVO.getUserName()).append("<BR>");
			errorMailContents.append("* Dept. : ").append(userVO.getDeptFullName()).append("<BR>");
			
			//MailLink 로직
			MailLink linkBroker = MailLinkFactory.getLinkMail();
			List<MailLinkVO> linkVOs = linkBroker.makeMailLinkVO(userVO, mode);
			
			if (linkVOs != null && linkVOs.size() > 0) {
				for (MailLinkVO linkVO : linkVOs) {
					MailLinkResultVO resultVO = null;
					// A mode other than ADD or DEL leaves resultVO null for every entry.
					if ("ADD".equalsIgnoreCase(mode)) {
						resultVO = linkBroker.addUser(linkVO);
					} else if ("DEL".equalsIgnoreCase(mode)) {
						resultVO = linkBroker.delUser(linkVO);
					}
					
					// When resultVO is null, resultCode keeps its value from the previous entry,
					// or "" for the first entry, which then counts as a failure.
					if (resultVO != null) {
						resultCode = resultVO.getResultCode();
						resultMsg = resultVO.getResultMsg();
					}
					
					if (!"SUCCESS".equalsIgnoreCase(resultCode)) {
						// errorAlertMsg accumulates across entries, so each log call below prints
						// all failures so far.
						errorAlertMsg += linkVO.getId() + "@" + linkVO.getDomain() + "\n";
						errorAlertMsg += "Error Code : " + resultCode + "\n";
						errorAlertMsg += "Msg : " + resultMsg + "\n\n";
						
						errorMailContents.append("&nbsp; - MailId : ").append(linkVO.getId()).append("@").append(linkVO.getDomain()).append("<BR>");
						errorMailContents.append("&nbsp; - Error Code : ").append(resultCode).append("<BR>");
						errorMailContents.append("&nbsp; - Message : ").append(resultMsg).append("<BR><BR>");
						
						log.error(errorAlertMsg);
					}
				}
			}
			
			if (!StringUtils.isEmpty(errorAlertMsg)) {
				// The whole error text is URL-encoded as UTF-8 into resultData on the caller's
				// formData before the alert mail is sent.
				formData.setObject("resultData", URLEncoder.encode("<MailLinkErr>\n\n-- Error !!!---\n\n".concat(errorAlertMsg),"utf-8"));
				sendMailLinkErrorMail(userVO, errorMailContents, formData, mode);
				
				log.error(errorAlertMsg);
			}
			
			log.debug("user mail link elapsed time : " + (System.currentTimeMillis() - stTime) + "ms");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /***
     * 메일연동 사용자 패스워드변경
     * @param formData
     * @param editPasswdMailList
     * @param userVO
     */
	private void editPasswdMailLink(FormData formData, List<MailPop3VO> editPasswdMailList, UserVO userVO) {
		// Sends the new password to each linked mail account, collecting failures the same way
		// userMailLink does.
		try {
			long stTime = System.currentTimeMillis();
			
			String resultCode = "";
			String resultMsg = "";
			String errorAlertMsg = "";
			
			StringBuffer errorMailContents = new StringBuffer();
			errorMailContents.append("* LoginId : ").append(userVO.getLoginId()).append("<BR>");
			errorMailContents.append("* Name : ").append(userVO.getUserName()).append("<BR>");
			errorMailContents.append("* Dept. : ").append(userVO.getDeptFullName()).append("<BR>");
			
			//MailLink 로직
			MailLink linkBroker = MailLinkFactory.getLinkMail();
			// The link entries are built from the account list, the user's previous password
			// (orgPassWd) and the company.
			List<MailLinkVO> linkVOs = linkBroker.makeEditPasswdLinkVO(editPasswdMailList, userVO.getOrgPassWd(), userVO.getCompanyId());
			
			// parseBoolean yields false for a missing value or anything other than "true" in any
			// case.
			boolean isForcePasswd = Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-link-editPasswd-isForce"));
			
			if (linkVOs != null && linkVOs.size() > 0) {
				for (MailLinkVO linkVO : linkVOs) {
					MailLinkResultVO resultVO = null;
					// The stored password is decrypted before being sent as the new mail password.
					resultVO = linkBroker.editPasswd(linkVO, URLSecure.decrypt(userVO.getPassWd(), "xclick6_passwd",true),isForcePasswd);
					resultCode = resultVO.getResultCode();
					resultMsg = resultVO.getResultMsg();
					
					if (!"SUCCESS".equalsIgnoreCase(resultCode)) {
						errorAlertMsg += linkVO.getId() + "@" + linkVO.getDomain() + "\n";
						errorAlertMsg += "Error Code : " + resultCode + "\n";
						errorAlertMsg += "Msg : " + resultMsg + "\n\n";
						
						errorMailContents.append("&nbsp; - MailId : ").append(linkVO.getId()).append("@").append(linkVO.getDomain()).append("<BR>");
						errorMailContents.append("&nbsp; - Error Code : ").append(resultCode).append("<BR>");
						errorMailContents.append("&nbsp; - Message : ").append(resultMsg).append("<BR><BR>");
					}
				}
			}
			
			if (!StringUtils.isEmpty(errorAlertMsg)) {
				formData.setObject("resultData", URLEncoder.encode("<MailLinkErr>\n\n-- Error !!!---\n\n".concat(errorAlertMsg),"utf-8"));
				sendMailLinkErrorMail(userVO, errorMailContents, formData, "EDIT");
				
				log.error(errorAlertMsg);
			}
			
			log.debug("add mail elapsed time : " + (System.currentTimeMillis() - stTime) + "ms");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /***
     * 메일 연동 실패 알림 메일 발송(설정에 따라)
     * @param userVO
     * @param errMsg
     * @param formData
     * @param mode
     * @throws BusinessException
     */
	private void sendMailLinkErrorMail(UserVO userVO, CharSequence errMsg, FormData formData, String mode) throws BusinessException {
		// Alert mail is sent only when the mail-link-error setting equals "Y", ignoring case.
		String mailLnkErrSendMailYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-link-error-system-mailsend");
		
		if ("Y".equalsIgnoreCase(mailLnkErrSendMailYn)) {
			// The user's locale is used when set, otherwise the default locale; that value goes
			// only on the error VO.
			String locale = StringUtils.isEmpty(userVO.getLocale()) ? ConstantsManager.getDefaultLocale() : userVO.getLocale();
			String userType = formData.getString("userMode", "USER");
			StringBuffer mailLinkErrorMsg = new StringBuffer(errMsg);
			
			List<String> rcvIdList = new ArrayList<String>();
			
			// In ADMIN mode, every holder of the GWADMIN role in the user's company is notified;
			// otherwise only the user is.
			if ("ADMIN".equals(userType)) {
				List<OrgUserListVO> userListVOs = ACLAuthBrokerFactory.getBroker().parseRole("GWADMIN", "COMPANY", userVO.getCompanyId());
				
				for (OrgUserListVO vo : userListVOs) {
					rcvIdList.add(vo.getUserId());
				}
			} else {
				rcvIdList.add(userVO.getUserId());
			}
			
			if (rcvIdList.size() > 0) {
				String modeMsg = "";
				
				// The mode label is chosen for ADD, DEL or EDIT; any other mode leaves it empty.
				if ("ADD".equalsIgnoreCase(mode)) {
					modeMsg = MessageServiceManager.getInstance().getValue("COMMON-000017", userVO.getLocale());
				} else if ("DEL".equalsIgnoreCase(mode)) {
					modeMsg = MessageServiceManager.getInstance().getValue("COMMON-000075", userVO.getLocale());
				} else if ("EDIT".equalsIgnoreCase(mode)) {
					modeMsg = MessageServiceManager.getInstance().getValue("COMMON-000016", userVO.getLocale());
				}
				
				for (String rcvUserId : rcvIdList) {
					MailLinkErrorVO errorVO = new MailLinkErrorVO();
					errorVO.setRcvUserId(rcvUserId);
					// The title and body messages use userVO.getLocale() directly, not the
					// fallback locale computed above.
					errorVO.setTitle(MessageServiceManager.getInstance().getValue("SYS-000162", userVO.getLocale()));
					errorVO.setContent( new StringBuilder(String.valueOf(MessageServiceManager.getInstance().getValue("SYS-000163", userVO.getLocale() )))
											.append("<BR>")
											.append("<B><").append(modeMsg).append(" Mode><B><BR>&nbsp;")
											.append(mailLinkErrorMsg.toString())
										.toString());
					errorVO.setLocale(locale);
					
					// Each recipient gets its own minimum-priority thread; being non-daemon, these
					// threads keep the JVM alive until they finish.
					MailLinkErrorSystemMailWorker mailWorker = new MailLinkErrorSystemMailWorker(errorVO);
					mailWorker.setDaemon(false);
					mailWorker.setPriority(Thread.MIN_PRIORITY);
					mailWorker.start();
				}
			}
		}
	}
}
