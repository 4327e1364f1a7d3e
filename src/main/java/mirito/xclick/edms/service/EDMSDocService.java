/*
 * Supplies document lists for portlets and removes a user's document data. getFromDate turns a
 * period code into a start timestamp counted back from now. getPortletRecentDoc uses it with a
 * configured period, asks EDMSAuthService for folder and document permission SQL fragments, and
 * passes them with their bind values and paging settings to the query DAO in one FormData.
 * getPortletFolderDoc checks folder permission first and returns an empty SQLData without querying
 * when it fails. delUserEDMSData deletes the user's rows through many DAOs, then marks documents
 * in the user's own folders as deleted before removing those folders. No state is shared between
 * calls.
 */
package mirito.xclick.edms.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.business.EDMSDocMgr;
import mirito.xclick.edms.business.EDMSFolderMgr;
import mirito.xclick.edms.dao.EDMSDocClassRoleDAO;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocFileUserStatusDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocReqReadDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSDocUserStatusDAO;
import mirito.xclick.edms.dao.EDMSFavoriteDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSFolderSecurityDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.dao.EDMSUserCapDAO;
import mirito.xclick.edms.dao.EDMSUserConfigDAO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSDocService {

	public static EDMSDocVO getEDMSDocVO(String docId, String userId) throws BusinessException{
		return EDMSDocMgr.getInstance().makeEDMSVO(docId, userId);
	}

	/**
	 * The letters are tested in the order "M", then "W", then "Y". The first one found is
	 * stripped, the rest is parsed as an int and negated, so "3M" becomes three months before now
	 * and "2W" two weeks before now. A code with none of these letters returns null. A remainder
	 * that is not a number makes Integer.parseInt throw NumberFormatException, and a null code
	 * throws NullPointerException at indexOf.
	 */
	public static Timestamp getFromDate(String periodStr)
	{
		Timestamp srchFromDate = null;
		String intStr="";

		if (periodStr.indexOf("M")!=-1)
		{
			//월인 경우
			intStr = StringUtils.replace(periodStr, "M", "");
			srchFromDate = DateUtils.getAddMonthTimetamp(DateUtils.getCurTimestamp(), -Integer.parseInt(intStr));
		}
		else if (periodStr.indexOf("W")!=-1)
		{
			//주인 경우
			intStr = StringUtils.replace(periodStr, "W", "");
			srchFromDate = DateUtils.getAddWeekTimetamp(DateUtils.getCurTimestamp(), -Integer.parseInt(intStr));
		}
		else if (periodStr.indexOf("Y")!=-1)
		{
			//년인 경우
			intStr = StringUtils.replace(periodStr, "Y", "");
			srchFromDate = DateUtils.getAddYearTimetamp(DateUtils.getCurTimestamp(), -Integer.parseInt(intStr));
		}
		return srchFromDate;
	}

	/**
	 * 포틀릿 문서최근등록
	 * @param user
	 * @param listCnt
	 * @return
	 * @throws BusinessException
	 */
	public static Map<String,Object> getPortletRecentDoc(SessionUser user, int listCnt, int pageNo) throws BusinessException {
		EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

		// The period is read from configuration on every call. A value without M, W or Y leaves
		// fromDate null.
		String srchPeriodMonth = ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-recent-reg-months"); //xconfig 의 전자문서 포탈 최근등록화일 조회 기간 설정

		Timestamp srchFromDate = getFromDate(srchPeriodMonth);
		String folderType = "COMPANY";

		//권한 처리
		Map<String, Object> docAuthMap = EDMSAuthService.getAuthFolderIds(user,new FormData(),"USER","F1","Y",folderType);
		@SuppressWarnings("unchecked")
		List<String> _authFolderIds = (List<String>)docAuthMap.get("idlist");

		FormData formData = new FormData();

		// Each SqlINVO carries an SQL fragment together with its bind values. The values are
		// merged into formData's map so the fragment and its values reach the DAO together.
		SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", _authFolderIds, "");
		String folderAuthSQL = sqlINVO.getSql();
		formData.getMap().putAll(sqlINVO.getMapdata());

		// The aliases given here are "fld", "doc" and "lnk". getPortletFolderDoc passes "d", "a"
		// and "c" for its own query, so the aliases are chosen per query.
		sqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "lnk", user.getUserAuthVO(), false, user.getCompanyId());
		String docAuthSql = sqlINVO.getSql();
		formData.getMap().putAll(sqlINVO.getMapdata());

		formData.setObject("_folderAuthSql", folderAuthSQL);
		formData.setObject("_docAuthSql", docAuthSql);
		formData.setObject("userid",	user.getUserId());
		formData.setObject("curdate",	DateUtils.getCurTimestamp());
		// The paging count and page number are passed as strings, not ints.
		formData.setObject("paging_listcnt",	String.valueOf(listCnt));
		formData.setObject("currpage_no",	String.valueOf(pageNo));
		formData.setObject("folderType", folderType);
		formData.setObject("fromDate", srchFromDate);

		SQLData listData = queryDAO.queryPortletRecentReg(formData);

		// The security map is built from the rows just returned, and both are handed back together
		// under "listData" and "docSecurityMap".
		Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");

		Map<String,Object> rtnMap = new HashMap<String,Object>();
		rtnMap.put("listData", listData);
		rtnMap.put("docSecurityMap", docSecurityMap);

		return rtnMap;
	}

	/**
	 * 포틀릿 폴더 문서 목록
	 * @param user
	 * @param listCnt
	 * @return
	 * @throws BusinessException
	 */
	public static Map<String,Object> getPortletFolderDoc(SessionUser user, int listCnt, int pageNo, String folderId) throws BusinessException {
		EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

		SQLData listData;
		// Stays null when the user lacks folder permission. Callers then receive an empty list and
		// a null docSecurityMap.
		Map<String, String> docSecurityMap = null;
		String folderType = "COMPANY";

		//폴더 권한 체크
		boolean isExistsFolderAuth = EDMSAuthService.isFolderAuth(user.getUserAuthVO(),folderId,"F1",user.getCompanyId());
		if(isExistsFolderAuth){

			//문서 권한 체크
			SqlINVO sqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
			String docAuthSql = sqlINVO.getSql();

			FormData formData = new FormData();
			formData.setObject("authSql",	docAuthSql);
			formData.setObject("curfolderid",folderId);
			formData.setObject("userid",	user.getUserId());
			formData.setObject("fileSearchYn", "Y");
			formData.setObject("paging_listcnt",	String.valueOf(listCnt));
			formData.setObject("currpage_no",	String.valueOf(pageNo));
			// The bind values are merged after the named keys, so any entry with the same key from
			// sqlINVO replaces the value set above.
			formData.getMap().putAll(sqlINVO.getMapdata());

			listData = queryDAO.queryGenList(formData, "query");

			docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");
		} else {
			listData = new SQLData();
		}

		Map<String,Object> rtnMap = new HashMap<String,Object>();
		rtnMap.put("listData", listData);
		rtnMap.put("docSecurityMap", docSecurityMap);

		return rtnMap;
	}

	/**
	 * Removes favourites, config, capacity, security entries registered for the user as "USER",
	 * and read statuses first. Only after that are the user's owned folders and their documents
	 * handled, and finally class roles and read requests are removed.
	 */
	public static void delUserEDMSData(String userId) throws BusinessException{
		EDMSFavoriteDAO dao = (EDMSFavoriteDAO) DAOFactory.getDAO(EDMSFavoriteDAO.class);

		EDMSUserConfigDAO cfgDAO = (EDMSUserConfigDAO) DAOFactory.getDAO(EDMSUserConfigDAO.class);
		EDMSUserCapDAO capDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
		EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
		EDMSFolderSecurityDAO folderSecurityDAO = (EDMSFolderSecurityDAO) DAOFactory.getDAO(EDMSFolderSecurityDAO.class);
		EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);

		EDMSDocUserStatusDAO docUserStatusDAO = (EDMSDocUserStatusDAO) DAOFactory.getDAO(EDMSDocUserStatusDAO.class);
		EDMSDocFileUserStatusDAO docFileUserStatusDAO = (EDMSDocFileUserStatusDAO) DAOFactory.getDAO(EDMSDocFileUserStatusDAO.class);

		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);

		EDMSDocReqReadDAO docReqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);
		EDMSDocClassRoleDAO docClassRoleDAO = (EDMSDocClassRoleDAO) DAOFactory.getDAO(EDMSDocClassRoleDAO.class);


		dao.deleteByUserId(userId);

		cfgDAO.deleteByUserId(userId);
		capDAO.deleteByUserId(userId);
		docSecurityDAO.deleteDocSecurity(userId,"USER");
		folderSecurityDAO.deleteFolderSecurity(userId,"USER");
		securityDAO.deleteSecurityByAuthId(userId,"USER");
		docUserStatusDAO.deleteByUserId(userId);
		docFileUserStatusDAO.deleteByUserId(userId);

		SQLData folderData = folderDAO.queryFolderByOwner(userId,"USER","USER");
		List<String> folderIds = new ArrayList<String>();
		// Nothing is done for folders when the query returns null or a zero total. Folder ids
		// missing in a row are collected as "".
		if(folderData != null && folderData.getTotalCount() > 0){
			for(int i = 0 ; i < folderData.getRowCount() ; i++){
				folderIds.add(folderData.getString(i,"folderid",""));
			}
			// Documents in the collected folders are set to "DEL" before EDMSFolderMgr removes the
			// folders themselves.
			docDAO.updateStatusByFolderId(folderIds,"DEL");
			EDMSFolderMgr.getInstance().delAllInfoFolder(folderIds);
		}
		docClassRoleDAO.deleteUserRole(userId);
		docReqReadDAO.deleteDocReqReadByUserId(userId);
		
	}
}
