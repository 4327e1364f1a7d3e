/*
 * Builds, stores and removes address-book entries. The three makeAddrVO overloads build an AddrVO
 * in one of three ways: with defaults, from submitted form fields, or from stored rows. The save
 * methods then write its extra items and a versioned XML snapshot. Every database step goes
 * through a DAO from DAOFactory, with a FormData carrying keys such as addrId, userId and folderId
 * as parameters. Extra items are keyed by codes from the ADDR_ITEM_TYPE code list and read from
 * form fields named "ETC_" plus the code. getConfigVO merges user, company and built-in display
 * settings, and the delete methods choose between full removal and unlinking one user or folder.
 */
package mirito.xclick.gw.addr.business;

import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.addr.dao.AddrComConfigDAO;
import mirito.xclick.gw.addr.dao.AddrDAO;
import mirito.xclick.gw.addr.dao.AddrEtcInfoDAO;
import mirito.xclick.gw.addr.dao.AddrFavoriteDAO;
import mirito.xclick.gw.addr.dao.AddrHistoryDAO;
import mirito.xclick.gw.addr.dao.AddrShareDAO;
import mirito.xclick.gw.addr.dao.AddrUserConfigDAO;
import mirito.xclick.gw.addr.dao.AddrUserDAO;
import mirito.xclick.gw.addr.vo.AddrConfigVO;
import mirito.xclick.gw.addr.vo.AddrEtcInfoVO;
import mirito.xclick.gw.addr.vo.AddrHistoryVO;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.gw.outlook.service.OutlookService;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * <pre>
 * 전사연락처 매니저
 * </pre>
 *
 */
public class AddrMgr {
	
	/**
	 * Lazily created shared instance; volatile so that the double-checked locking in getInstance
	 * hands other threads a fully constructed object.
	 */
	private static volatile AddrMgr instance = null;
    
    public static AddrMgr getInstance(){
    	// The unsynchronized check skips the lock once the instance exists; the second check
    	// inside the lock stops two threads that both saw null from each creating an instance.
    	if ( instance == null ) {
            synchronized ( AddrMgr.class ) {
                if ( instance == null )
                    instance = new AddrMgr();
            }
        }
        
    	return instance;
    }
    
    /**
     * 신규 VO를 생성한다.
     * @return AddrVO
     * @throws BusinessException
     */
    public AddrVO makeAddrVO() throws BusinessException {
    	// A fresh entry gets a newly generated id, version 1, solType "S", all flags "N" and an
    	// empty extra-item map, so callers can read getEtcInfo without a null check.
    	AddrVO addrVO = new AddrVO();
    	
    	addrVO.makeAddrId();
    	addrVO.setVerNo(1);
    	addrVO.setSolType("S");
    	addrVO.setCalendarSyncYn("N");
    	addrVO.setShareYn("N");
    	addrVO.setEtcInfo(new HashMap<String, String>());
    	addrVO.setFavoriteYn("N");
    	
    	return addrVO;
    }
    
    /**
     * 전송된 값이 담겨 있는 formData로부터 VO를 생성한다.
     * @param formData
     * @param strUserId
     * @param strLocale
     * @return AddrVO
     * @throws BusinessException
     */
    public AddrVO makeAddrVO(FormData formData, String strUserId, String strLocale) throws BusinessException {
    	ACLBroker aclBroker = ACLBrokerFactory.getBroker();
    	
    	// An empty addrId means a new entry. The generated id is written back into formData, so
    	// later calls reading "addrId" from the same formData, such as makeEtcInfoVOs, use that
    	// same id.
    	String strAddrId = formData.getString("addrId");
    	AddrVO addrVO = new AddrVO();
    	if (StringUtils.isEmpty(strAddrId)) {
    		// 신규 addrId 생성
    		addrVO.makeAddrId();
    		formData.setObject("addrId", addrVO.getAddrId());
    	} else {
    		addrVO.setAddrId(strAddrId);
    	}
    	
    	// The version falls back to 1 when the form carries no verNo.
    	addrVO.setVerNo(formData.getInt("verNo", 1));
    	addrVO.setName(formData.getString("name"));
    	addrVO.setPhotoFileId(formData.getString("photoFileId"));
    	addrVO.setEmail(formData.getString("email"));
    	addrVO.setEmail2(formData.getString("email2"));
    	addrVO.setCellPhoneNo(formData.getString("cellPhoneNo"));
    	addrVO.setTelNo(formData.getString("telNo"));
    	addrVO.setCompanyName(formData.getString("companyName"));
    	addrVO.setDeptName(formData.getString("deptName"));
    	addrVO.setPositionName(formData.getString("positionName"));
    	addrVO.setFunctionName(formData.getString("functionName"));
    	addrVO.setComPhoneNo(formData.getString("comPhoneNo"));
    	addrVO.setComFaxNo(formData.getString("comFaxNo"));
    	// Zip codes and the holiday date are kept without hyphens, e.g. "123-45" becomes "12345";
    	// the "" default means replace is never called on a missing field.
    	addrVO.setComZipCode(formData.getString("comZipCode", "").replace("-", ""));
    	addrVO.setComAddr1(formData.getString("comAddr1"));
    	addrVO.setComAddr2(formData.getString("comAddr2"));
    	addrVO.setHomeZipCode(formData.getString("homeZipCode", "").replace("-", ""));
    	addrVO.setHomeAddr1(formData.getString("homeAddr1"));
    	addrVO.setHomeAddr2(formData.getString("homeAddr2"));
    	addrVO.setHomePhoneNo(formData.getString("homePhoneNo"));
    	addrVO.setHomePage(formData.getString("homePage"));
    	addrVO.setHoliDate(formData.getString("holiDate", "").replace("-", ""));
    	addrVO.setSolType(formData.getString("solType", "S"));
    	addrVO.setHoliDescription(formData.getString("holiDescription"));
    	addrVO.setCalendarSyncYn(formData.getString("calendarSyncYn", "N"));
    	addrVO.setMemo(formData.getString("memo"));
    	addrVO.setShareYn(formData.getString("shareYn", "N"));
    	// The registering user falls back to the current user when the form has none, while the
    	// changing user and change time are set from the current user and the current time.
    	addrVO.setRegUserId(formData.getString("regUserId", strUserId));
    	String strRegDate = formData.getString("regDate");
    	// An empty regDate is treated as a new record stamped now; otherwise the submitted text is
    	// parsed by DateUtils.getDetailTimestamp.
    	if (StringUtils.isEmpty(strRegDate)) {
    		addrVO.setRegDate(DateUtils.getCurTimestamp());
    	} else {
    		addrVO.setRegDate(DateUtils.getDetailTimestamp(strRegDate));
    	}
    	addrVO.setChgUserId(strUserId);
    	addrVO.setChgDate(DateUtils.getCurTimestamp());
    	
    	// 기타항목
    	List<CodeVO> etcInfo = SysBrokerFactory.getBroker().getCdList("ADDR_ITEM_TYPE", strLocale);
    	HashMap<String, String> hmEtcInfo = new HashMap<String, String>();
    	
    	// Only codes in the ADDR_ITEM_TYPE list are read, each from the field "ETC_" plus the
    	// code, and empty values are left out. For example, code X with field ETC_X="abc" yields
    	// the map entry X→abc, while an empty ETC_Y leaves Y absent.
    	for (CodeVO etcInfoItem : etcInfo) {
    		String strCode = etcInfoItem.getCd();
    		String strValue = formData.getString("ETC_" + strCode);
    		if (!StringUtils.isEmpty(strValue)) {
    			hmEtcInfo.put(strCode, strValue);
    		}
    	}
    	addrVO.setEtcInfo(hmEtcInfo);
    	
    	// Display text for the registering and last-changing users is assembled as "name position
    	// / dept" from their ACL user records in the given locale.
    	UserVO regUserVO = aclBroker.getUserInfo(addrVO.getRegUserId(), strLocale);
    	addrVO.setRegUserInfo(regUserVO.getUserName() + " " + regUserVO.getPositionName() + " / " + regUserVO.getDeptName());
    	UserVO chgUserVO = aclBroker.getUserInfo(addrVO.getChgUserId(), strLocale);
    	addrVO.setChgUserInfo(chgUserVO.getUserName() + " " + chgUserVO.getPositionName() + " / " + chgUserVO.getDeptName());
    	
    	return addrVO;
    }
    
    /**
     * DB에 저장된 값으로부터 AddrVO를 생성한다.
     * @param strAddrId
     * @param user
     * @return AddrVO
     * @throws BusinessException
     */
    public AddrVO makeAddrVO(String strAddrId, SessionUser user) throws BusinessException {
    	ACLBroker aclBroker = ACLBrokerFactory.getBroker();
    	AddrDAO addrDAO = (AddrDAO)DAOFactory.getDAO(AddrDAO.class);
    	AddrEtcInfoDAO ectInfoDAO = (AddrEtcInfoDAO)DAOFactory.getDAO(AddrEtcInfoDAO.class);
    	String strLocale = user.getLocale();
    	FormData formData = new FormData();
    	// addrId is the only parameter, so both the base row select and the extra-item query are
    	// keyed by the entry id alone.
    	formData.setObject("addrId", strAddrId);
    	
    	// 기본정보
    	AddrVO addrVO = (AddrVO)addrDAO.select(formData).getVO();
    	// A missing row raises BusinessException naming the id rather than returning null.
    	if (addrVO == null) {
    		throw new BusinessException("Address not found: " + strAddrId);
    	}
    	
    	// 기타정보
    	List<AddrEtcInfoVO> etcInfoVOs = ectInfoDAO.query(formData).getVOList();
    	HashMap<String, String> hmEtcInfo = new HashMap<String, String>();
    	
    	// Rebuilds the code→value map from the stored rows without checking them against the
    	// ADDR_ITEM_TYPE list, so every stored row appears; if an item type repeats, the last
    	// row's value wins.
    	for (AddrEtcInfoVO ectInfoVO : etcInfoVOs) {
    		hmEtcInfo.put(ectInfoVO.getAddrItemType(), ectInfoVO.getItemVal());
    	}
    	addrVO.setEtcInfo(hmEtcInfo);
    	
    	UserVO regUserVO = aclBroker.getUserInfo(addrVO.getRegUserId(), strLocale);
    	addrVO.setRegUserInfo(regUserVO.getUserName() + " " + regUserVO.getPositionName() + " / " + regUserVO.getDeptName());
    	UserVO chgUserVO = aclBroker.getUserInfo(addrVO.getChgUserId(), strLocale);
    	addrVO.setChgUserInfo(chgUserVO.getUserName() + " " + chgUserVO.getPositionName() + " / " + chgUserVO.getDeptName());
    	
    	return addrVO;
    }
	
	/**
	 * 기타 정보 리스트를 생성한다.
	 * @param etcInfo
	 * @param formData
	 * @return List<AddrEtcInfoVO>
	 * @throws BusinessException
	 */
	public List<AddrEtcInfoVO> makeEtcInfoVOs(List<CodeVO> etcInfo, FormData formData) throws BusinessException {
		// Uses the same field lookup as makeAddrVO's extra-item loop but yields one row object per
		// non-empty value, tagged with formData's addrId. Call it after makeAddrVO(formData, ...)
		// so that a generated id is already in formData. Returns an empty list when no extra field
		// is filled.
		String strAddrId = formData.getString("addrId");
		List<AddrEtcInfoVO> etcInfoVOs = new ArrayList<AddrEtcInfoVO>();
		
		for (CodeVO etcInfoItem : etcInfo) {
    		String strCode = etcInfoItem.getCd();
    		String strValue = formData.getString("ETC_" + strCode);
    		if (!StringUtils.isEmpty(strValue)) {
    			AddrEtcInfoVO etcInfoVO = new AddrEtcInfoVO();
    			etcInfoVO.setAddrId(strAddrId);
    			etcInfoVO.setAddrItemType(strCode);
    			etcInfoVO.setItemVal(strValue);
    			etcInfoVOs.add(etcInfoVO);
    		}
    	}
		
		return etcInfoVOs;
	}
	
	/**
	 * 기타 정보를 저장한다.
	 * @param addrVO
	 * @param strLocale
	 * @throws BusinessException
	 */
	public void saveEtcInfo(AddrVO addrVO, String strLocale) throws BusinessException {
		// Rows are built only for codes in the current ADDR_ITEM_TYPE list, so map keys no longer
		// in that list are dropped when the entry is saved.
		AddrEtcInfoDAO etcInfoDAO = (AddrEtcInfoDAO)DAOFactory.getDAO(AddrEtcInfoDAO.class);
		// 기타항목
    	List<CodeVO> etcInfo = SysBrokerFactory.getBroker().getCdList("ADDR_ITEM_TYPE", strLocale);
    	HashMap<String, String> hmEctInfo = addrVO.getEtcInfo();
    	FormData formData = new FormData();
    	String strAddrId = addrVO.getAddrId();
    	List<AddrEtcInfoVO> etcInfoVOs = new ArrayList<AddrEtcInfoVO>();
    	
    	for (CodeVO etcInfoItem : etcInfo) {
    		String strCode = etcInfoItem.getCd();
    		String strValue = hmEctInfo.get(strCode);
    		if (!StringUtils.isEmpty(strValue)) {
    			AddrEtcInfoVO etcInfoVO = new AddrEtcInfoVO();
    			etcInfoVO.setAddrId(strAddrId);
    			etcInfoVO.setAddrItemType(strCode);
    			etcInfoVO.setItemVal(strValue);
    			etcInfoVOs.add(etcInfoVO);
    		}
    	}
    	
    	// All stored items for the addrId are deleted before the new rows are inserted, so
    	// afterwards the stored set is exactly the new list and cleared values disappear.
    	formData.setObject("addrId", strAddrId);
	    // 삭제
		etcInfoDAO.delete(formData);
		// 입력
		etcInfoDAO.insertMulti(etcInfoVOs);
	}
	
	/**
	 * 버전을 저장한다. 
	 * @param addrVO
	 * @param strUserId
	 * @throws BusinessException
	 * @throws VolumeException
	 */
	public void saveHistory(AddrVO addrVO, String strUserId) throws BusinessException, VolumeException {
		// The file agent is bound to this entry id, the user and the "ADDR" area, which is where
		// the XML snapshot is written.
		XFileAgent fileAgent = new XFileAgent(addrVO.getAddrId(), strUserId, "ADDR");
		AddrHistoryDAO historyDAO = (AddrHistoryDAO)DAOFactory.getDAO(AddrHistoryDAO.class);
		FormData formData = new FormData();
		
		formData.setObject("addrId", addrVO.getAddrId());
		formData.setObject("verNo", addrVO.getVerNo());
		
		// History holds one row per addrId and verNo. If a row already exists, its XML file and
		// row are removed first, so saving the same version again replaces the snapshot instead of
		// adding a second one.
		AddrHistoryVO historyVO = (AddrHistoryVO)historyDAO.select(formData).getVO();
		if (historyVO == null) {
			historyVO = new AddrHistoryVO();
			historyVO.setAddrId(addrVO.getAddrId());
			historyVO.setVerNo(addrVO.getVerNo());
		} else {
			// 이력 파일 삭제
			XFileAgent.removeFile(historyVO.getVerFileId());
			// 이력 삭제
			historyDAO.delete(formData);
		}
		// The whole VO is serialized to XML under a newly generated "AR" id plus ".xml", and the
		// returned file id is what the history row stores.
		historyVO.setVerFileId(fileAgent.addObject2Xml(addrVO, UUID.generateId("AR") + ".xml"));
		historyDAO.insert(historyVO);
	}
	
	/**
	 * 즐겨찾기 지정/해제를 처리한다.
	 * @param strAddrId
	 * @param strUserId
	 * @param strFavoriteYn
	 * @throws BusinessException
	 */
    public void processFavorite(String strAddrId, String strUserId, String strFavoriteYn) throws BusinessException {
    	AddrFavoriteDAO favoriteDAO = (AddrFavoriteDAO)DAOFactory.getDAO(AddrFavoriteDAO.class);
    	FormData formData = new FormData();
    	formData.setObject("addrId", strAddrId);
    	formData.setObject("userId", strUserId);
    	
    	// The table is touched only when the requested flag differs from the stored favoriteYn, so
    	// repeating a request neither inserts a second row nor deletes an absent one.
    	// strFavoriteYn must be non-null because equals is called on it, and any differing value
    	// other than "Y" is treated as removal.
    	if (!strFavoriteYn.equals(favoriteDAO.selectFavoriteYn(formData).getString("favoriteYn"))) {
    		if ("Y".equals(strFavoriteYn)) {
    			favoriteDAO.insert(formData);
    		} else {
    			favoriteDAO.delete(formData);
    		}
    	}
    }
    
    /**
	 * 사용자 설정을 조회한다.(컬럼 설정, 표시 항목 설정, 정렬 설정)
	 * @param strUserId
	 * @param strCompanyId
	 * @return AddrConfigVO
	 * @throws BusinessException
	 */
	public AddrConfigVO getConfigVO(String strUserId, String strCompanyId) throws BusinessException {
		AddrUserConfigDAO userConfigDAO = (AddrUserConfigDAO)DAOFactory.getDAO(AddrUserConfigDAO.class);
		AddrComConfigDAO comConfigDAO = (AddrComConfigDAO)DAOFactory.getDAO(AddrComConfigDAO.class);
		
		FormData formData = new FormData();
    	formData.setObject("userId", strUserId);
    	formData.setObject("companyId", strCompanyId);
    	
    	AddrConfigVO configVO = new AddrConfigVO();
    	// 사용자 설정
    	AddrConfigVO userConfigVO = (AddrConfigVO)userConfigDAO.select(formData).getVO();
    	// 사내 기본값
    	AddrConfigVO comConfigVO = (AddrConfigVO)comConfigDAO.select(formData).getVO();
    	
    	// These flags drive the branches below and tell the caller which sources were found. List
    	// type prefers the user row even when its value is empty, then the company row, then
    	// "CARD".
    	configVO.setUserExist(userConfigVO == null ? false : true);
    	configVO.setComExist(comConfigVO == null ? false : true);
    	
		// 리스트 형태 - 사용자 설정 > 사내 기본값 > 카드타입
		if(configVO.isUserExist()) {
			configVO.setListType(userConfigVO.getListType());
		} else if(configVO.isComExist()) {
			configVO.setListType(comConfigVO.getListType());
		} else {
			configVO.setListType("CARD");
		}
		
		// 표시항목 - 사용자 설정 > 사내 기본값 > 시스템 기본값
		if(configVO.isUserExist() && !StringUtils.isEmpty(userConfigVO.getDispInfoList())) {
			// The display list, unlike the list type, skips a source whose value is empty: a user
			// row with an empty list falls through to the company row. If neither source has a
			// value, a fixed JSON array of seven columns is used. NAME and FOLDERNAME are marked
			// disabled, the first four columns have briefYn "Y" and the last three "N".
			configVO.setDispInfoList(userConfigVO.getDispInfoList());
		} else if(configVO.isComExist() && !StringUtils.isEmpty(comConfigVO.getDispInfoList())) {
			configVO.setDispInfoList(comConfigVO.getDispInfoList());
		} else {
			// 시스템 기본값
			configVO.setDispInfoList("[" +
					// 성명
					"{\"" +
					"itemname_msgid\":\"ADDR-000018\"," +
					"\"columnnm\":\"NAME\"," +
					"\"align\":\"LEFT\"," +
					"\"briefYn\":\"Y\"," +
					"\"disabled\":\"disabled\"" +
					"}," +
					// 속한폴더
					"{\"" +
					"itemname_msgid\":\"ADDR-000002\"," +
					"\"columnnm\":\"FOLDERNAME\"," +
					"\"align\":\"LEFT\"," +
					"\"briefYn\":\"Y\"," +
					"\"disabled\":\"disabled\"" +
					"}," +
					// 이메일
					"{\"" +
					"itemname_msgid\":\"COMMON-000107\"," +
					"\"columnnm\":\"EMAIL\"," +
					"\"align\":\"LEFT\"," +
					"\"briefYn\":\"Y\"," +
					"\"disabled\":\"\"" +
					"}," +
					// 휴대폰번호
					"{\"" +
					"itemname_msgid\":\"ADDR-000019\"," +
					"\"columnnm\":\"CELLPHONENO\"," +
					"\"align\":\"LEFT\"," +
					"\"briefYn\":\"Y\"," +
					"\"disabled\":\"\"" +
					"}," +
					// 전화번호
					"{\"" +
					"itemname_msgid\":\"ADDR-000020\"," +
					"\"columnnm\":\"TELNO\"," +
					"\"align\":\"LEFT\"," +
					"\"briefYn\":\"N\"," +
					"\"disabled\":\"\"" +
					"}," +
					// 회사명
					"{\"" +
					"itemname_msgid\":\"ADDR-000030\"," +
					"\"columnnm\":\"COMPANYNAME\"," +
					"\"align\":\"LEFT\"," +
					"\"briefYn\":\"N\"," +
					"\"disabled\":\"\"" +
					"}," +
					// 회사전화번호
					"{\"" +
					"itemname_msgid\":\"ADDR-000031\"," +
					"\"columnnm\":\"COMPHONENO\"," +
					"\"align\":\"LEFT\"," +
					"\"briefYn\":\"N\"," +
					"\"disabled\":\"\"" +
					"}" +
				"]");
		}
		
		// 정렬
		if (configVO.isUserExist()) {
			// Sort settings have no built-in fallback: with neither row present, the sort list
			// stays unset on the new VO.
			configVO.setSortInfoList(userConfigVO.getSortInfoList());
		} else if (configVO.isComExist()) {
			configVO.setSortInfoList(comConfigVO.getSortInfoList());
		}
		
		return configVO;
	}
	
	/**
	 * 검색 항목에 대한 검색 쿼리를 반환한다.
	 * @param formData
	 * @throws BusinessException
	 */
	public void setSrchTargetSql(FormData formData) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		// Selected search columns arrive as one string split on form-feed characters.
		List<String> srchTarget = formData.getList("srchChkTargetList", "\f");
		String strLocale = formData.getString("srchLocale");
		
		// 선택한 값이 없는 경우 기본검색항목
		if (srchTarget == null || srchTarget.size() <= 0) {
			if (srchTarget == null) {
				srchTarget = new ArrayList<String>();
			}
			// When nothing is selected, every ADDRLISTDETAIL search target whose defaultYn is "Y",
			// compared case-insensitively, contributes its DB column instead.
			List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("ADDRLISTDETAIL", strLocale);
			for (int i=0; i<srchTargetList.size(); i++) {
				if ("Y".equalsIgnoreCase(srchTargetList.get(i).getDefaultYn())) {
					srchTarget.add(srchTargetList.get(i).getSearchDbColumnNm());
				}
			}
		}
        // The SQL is built with empty fixed and exclude parts plus the keyword, and is stored
        // under "srchTargetSQL" in the caller's formData. If there are still no columns, that key
        // is left unset.
        if (srchTarget != null && srchTarget.size() > 0) {
			// 고정 쿼리문 & exclude 쿼리문은 없음
			formData.setObject("srchTargetSQL", sysBroker.getSrchTargetSQL("", "", srchTarget, formData.getString("srchKeyword")));
		}
	}
	
	/**
	 * 주소를 삭제한다.(전사주소록 삭제 시에만 인자 isDelAll에 true)
	 * @param strAddrId
	 * @param strUserId
	 * @param strFolderId
	 * @param isDelAll
	 * @throws BusinessException 
	 */
	public void delAddr(String strAddrId, String strUserId, String strFolderId, boolean isDelAll) throws BusinessException {
		AddrDAO addrDAO = (AddrDAO)DAOFactory.getDAO(AddrDAO.class);
		AddrUserDAO userDAO = (AddrUserDAO)DAOFactory.getDAO(AddrUserDAO.class);
		AddrShareDAO shareDAO = (AddrShareDAO)DAOFactory.getDAO(AddrShareDAO.class);
		AddrEtcInfoDAO etcInfoDAO = (AddrEtcInfoDAO)DAOFactory.getDAO(AddrEtcInfoDAO.class);
		AddrHistoryDAO historyDAO = (AddrHistoryDAO)DAOFactory.getDAO(AddrHistoryDAO.class);
		AddrFavoriteDAO favoriteDAO = (AddrFavoriteDAO)DAOFactory.getDAO(AddrFavoriteDAO.class);
		FormData formData = new FormData();
		
		formData.setObject("addrId", strAddrId);
		formData.setObject("userId", strUserId);
		formData.setObject("folderId", strFolderId);
		
		AddrVO addrVO = (AddrVO)addrDAO.select(formData).getVO();
		// The entry counts as shared when other users have it in their address book, or when its
		// own shareYn is "Y".
		boolean isShared = userDAO.selectOtherUser(formData).getInt("COUNT") > 0;	// 다른 사용자가 등록한 주소인지
		
		if (addrVO != null && !isShared) {
			isShared = "Y".equals(addrVO.getShareYn());	
		}
		boolean isExistMyOtherFolder = userDAO.isExistOtherFolder(formData);	// 다른 폴더에 등록한 주소인지
		// Full deletion happens when the row exists and isDelAll is set, or when the entry is
		// unshared and either no folder was given or the user has it in no other folder. Example:
		// unshared, folderId F1, held only in F1 → full delete; if it is also held in F2, only the
		// F1 link is removed and the favorite stays.
		if ((addrVO != null && isDelAll) || (!isShared && (StringUtils.isEmpty(strFolderId) || !isExistMyOtherFolder))) {
			// 사용자 전체로서, 완전삭제
			addrDAO.delete(formData);
			// 기타정보 삭제
			etcInfoDAO.delete(formData);
			// 즐겨찾기 삭제
			favoriteDAO.deleteAdmin(formData);
			// 사용자 삭제
			userDAO.deleteAdmin(formData);
			// 공유대상 삭제
			shareDAO.deleteByAddr(formData);
			// 사진 및 이력 파일 삭제
			List<AddrHistoryVO> historyVOs = historyDAO.query(formData).getVOList();
			// History rows are read before deleteMulti removes them, because the snapshot file ids
			// live only there. Each snapshot is loaded to find that version's photo, and
			// unreadable snapshots are skipped. addrVO is reused as the loop variable, so
			// afterwards it no longer holds the loaded row.
			for (AddrHistoryVO historyVO : historyVOs) {
				addrVO = (AddrVO)XFileAgent.getXmlContent(historyVO.getVerFileId());
				if (addrVO == null) {
					continue;
				}
				if (!StringUtils.isEmpty(addrVO.getPhotoFileId())) {
					XFileAgent.removeFile(addrVO.getPhotoFileId());
				}
				XFileAgent.removeFile(historyVO.getVerFileId());
			}
			// 이력 삭제
			historyDAO.deleteMulti(formData);
			// Outlook 연동 항목 삭제
			List<String> refIds = new ArrayList<String>(1);
			refIds.add(strAddrId);
			OutlookService.delMultiItem(OutlookItemVO.ITEM_TYPE_ADDR, strUserId, refIds, null);
		} else {
			// With no folder, the favorite and this user's links in all folders are removed. With
			// a folder, only that folder's link is removed, and the favorite goes only when no
			// other folder of the user still holds the entry.
			if (StringUtils.isEmpty(strFolderId)) {
				// 등록사용자 주소록에서 삭제
				// 즐겨찾기 삭제
				favoriteDAO.delete(formData);
				// 전체폴더의 사용자 삭제
				userDAO.deleteUser(formData);
			} else {
				// 폴더 주소 삭제 strFolderId와 일치하는 폴더의 사용자 삭제
				if (!isExistMyOtherFolder) {
					// 즐겨찾기 삭제
					favoriteDAO.delete(formData);
				}
				userDAO.delete(formData);
			}
		}
	}
	
	/**
	 * 공유를 해지한다.
	 * @param strAddrId
	 * @param strUserId
	 * @param strFolderId
	 * @throws BusinessException
	 */
	public void delShareAddr(String strAddrId, String strUserId, String strFolderId) throws BusinessException {
		AddrDAO addrDAO = (AddrDAO)DAOFactory.getDAO(AddrDAO.class);
		AddrShareDAO shareDAO = (AddrShareDAO)DAOFactory.getDAO(AddrShareDAO.class);
		FormData formData = new FormData();
		
		// Keyed by addrId alone: every share target of the entry is removed, and the entry's share
		// flag is then set to "N".
		formData.setObject("addrId", strAddrId);
		formData.setObject("shareYn", "N");
		
		// 주소록 공유 항목 삭제
		shareDAO.deleteByAddr(formData);
		// 주소록 공유 정보 갱신
		addrDAO.updateShareYn(formData);
	}
}
