/*
 * Provides the address book operations as stateless static methods: folder trees that join
 * personal and shared folders, address lists, mail recipient folder lookup and expansion, listing
 * folders with the same name, root folder setup, adding an address, deleting a user's data,
 * duplicate checks and single address lookup. Each method gets its DAOs from DAOFactory and packs
 * its inputs into a fresh FormData under string keys that the DAO queries read. Results come back
 * as SQLData, a VO, or a VO list taken from SQLData. Work that goes beyond one query is handed to
 * the AddrMgr, AddrUserMgr and AddrShareMgr singletons.
 */
package mirito.xclick.gw.addr.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.gw.addr.business.AddrMgr;
import mirito.xclick.gw.addr.business.AddrShareMgr;
import mirito.xclick.gw.addr.business.AddrUserMgr;
import mirito.xclick.gw.addr.dao.AddrDAO;
import mirito.xclick.gw.addr.dao.AddrShareFolderDAO;
import mirito.xclick.gw.addr.dao.AddrUserFolderDAO;
import mirito.xclick.gw.addr.vo.AddrShareFolderVO;
import mirito.xclick.gw.addr.vo.AddrUserFolderVO;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 설  명 	 : 주소록 트리
 * </pre>
 */
public class AddrService {
	/**
	 * <pre>
	 * addr 트리
	 * </pre>
	 *
	 * @param strUserId
	 * @param strCompanyId
	 * @param srchTarget
	 * @param srchKeyword
	 * @return
	 * @throws BusinessException
	 *
	 */
	public static List<TreeVO> getAddrGenTree(String strUserId, String strCompanyId, String srchTarget, String srchKeyword) throws BusinessException {
		List<TreeVO> treeList = new ArrayList<TreeVO>();
		
		FormData formData = new FormData();
		formData.setObject("userId", strUserId);
		formData.setObject("companyId", strCompanyId);
		// This one FormData goes to both tree queries, so the personal and shared queries get the
		// same search target, keyword and the fixed "Y" use filter.
		formData.setObject("srchUseYn", "Y");
		formData.setObject("srchTarget", srchTarget);
		formData.setObject("srchKeyword", srchKeyword);
		
		// 개인 주소록 트리
		treeList.addAll(getUserGenTree(formData));
		
		// 공유 주소록 트리
		treeList.addAll(getShareGenTree(formData));
		
		// Personal folder nodes always come before shared folder nodes, because the two lists are
		// appended in that order.
		return treeList;
	}

	/**
	 * <pre>
	 * 공유 주소록 트리
	 * </pre>
	 *
	 * @param formData
	 * @return
	 * @throws BusinessException
	 *
	 */
	public static List<TreeVO> getShareGenTree(FormData formData) throws BusinessException {
		List<TreeVO> treeList = new ArrayList<TreeVO>();
		AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO)DAOFactory.getDAO(AddrShareFolderDAO.class);
		
		// The caller's FormData is passed through unchanged, so the keys it holds decide what this
		// shared folder query returns.
		SQLData sqlData = shareFolderDAO.queryGenTree(formData);
		treeList.addAll(sqlData.getVOList());
		
		return treeList;
	}
	
	/**
	 * <pre>
	 * 개인 주소록 트리
	 * </pre>
	 *
	 * @param formData
	 * @return
	 * @throws BusinessException
	 *
	 */
	public static List<TreeVO> getUserGenTree(FormData formData) throws BusinessException {
		List<TreeVO> treeList = new ArrayList<TreeVO>();
		AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO)DAOFactory.getDAO(AddrUserFolderDAO.class);
		
		// Uses the caller's FormData as given, so a search keyword that getAddrGenTree set also
		// filters the personal tree.
		SQLData sqlData = userFolderDAO.queryGenTree(formData);
		treeList.addAll(sqlData.getVOList());
		
		return treeList;
	}

	/**
	 * <pre>
	 * 개인주소록 트리 메일발송용
	 * </pre>
	 *
	 * @param strUserId
	 * @return
	 * @throws BusinessException
	 *
	 */
	public static List<TreeVO> getUserGenTree(String strUserId) throws BusinessException {
		List<TreeVO> treeList = new ArrayList<TreeVO>();
		AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO)DAOFactory.getDAO(AddrUserFolderDAO.class);
		FormData formData = new FormData();
		formData.setObject("userId", strUserId);
		// Only userId and forMoveYn "N" are set here, so this mail tree has no company or search
		// filter, unlike the FormData from getAddrGenTree.
		formData.setObject("forMoveYn", "N");
		
		SQLData sqlData = userFolderDAO.queryGenTree(formData);
		treeList.addAll(sqlData.getVOList());
		
		return treeList;
	}
	
	/**
	 * <pre>
	 * 주소록 리스트
	 * </pre>
	 *
	 * @param strFolderType
	 * @param strFolderId
	 * @param strUserId
	 * @param orderField
	 * @param sortCond
	 * @param companyId
	 * @return
	 * @throws BusinessException
	 *
	 */
	public static SQLData getAddrList(String strFolderType, String strFolderId, String strUserId, String orderField, String sortCond, String companyId) throws BusinessException {
		AddrDAO addrDAO = (AddrDAO)DAOFactory.getDAO(AddrDAO.class);
		
		FormData formData = new FormData();
		formData.setObject("companyId"    , companyId);
		formData.setObject("folderType"   , strFolderType);
		formData.setObject("folderId"     , strFolderId);
		formData.setObject("userId"       , strUserId);
		formData.setObject("sort_column"  , orderField);
		formData.setObject("sort_cond"    , sortCond);
		// The caller picks sort_column and sort_cond, but orderby is always fixed to "NAME".
		formData.setObject("orderby"      , "NAME");

		return addrDAO.query(formData, "query", false);
	}
	
	/**
	 * <pre>
	 * 메일발송 ( 주소 체크 )
	 * </pre>
	 *
	 * @param orgInfoVO
	 * @param strUserId
	 * @throws BusinessException
	 *
	 */
	public static OrgInfoVO parseCheckAddr(OrgInfoVO orgInfoVO, String strUserId) throws BusinessException {
		AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO)DAOFactory.getDAO(AddrUserFolderDAO.class);
		AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO)DAOFactory.getDAO(AddrShareFolderDAO.class);

		FormData formData = new FormData();
		formData.setObject("userId", strUserId);

		// Only one lookup key is set: the id when it is present, otherwise the display name.
		if (!StringUtils.isEmpty(orgInfoVO.getOrgId())) {
			formData.setObject("folderId", orgInfoVO.getOrgId());
		} else {
			formData.setObject("folderName",  orgInfoVO.getOrgName());
		}

		SQLData addrFolderInfo = userFolderDAO.queryForMail(formData);
		SQLData tempFolderInfo = shareFolderDAO.queryForMail(formData);

		// Personal and shared matches are merged, so the row counts below cover both kinds of
		// folder together.
		addrFolderInfo.addAll(tempFolderInfo);

		// 폴더 ID로 찾지 못하면 ID 값을 폴더명으로 다시 조회
		if (addrFolderInfo.getRowCount() == 0) {
			// The retry runs whenever the first lookup found nothing. It blanks folderId and
			// searches with the orgId text as a folder name. For example, an orgId of "Sales" that
			// matches no folder id is tried again as the name "Sales".
			formData.setObject("folderId",  "");
			formData.setObject("folderName",  orgInfoVO.getOrgId());

			addrFolderInfo = userFolderDAO.queryForMail(formData);
			tempFolderInfo = shareFolderDAO.queryForMail(formData);

			addrFolderInfo.addAll(tempFolderInfo);
		}

		// There are three outcomes. With exactly one match, the VO's id and name are replaced by
		// the stored ones. With none, exist is set to false. With several, for example a personal
		// and a shared folder both named "Team", singleExist is set to false and the VO's id and
		// name are left as they were.
		if (addrFolderInfo.getRowCount() == 1) {
			orgInfoVO.setOrgId(addrFolderInfo.getString("FOLDERID"));
			orgInfoVO.setOrgName(addrFolderInfo.getString("FOLDERNAME"));
		} else if (addrFolderInfo.getRowCount() < 1) {
			orgInfoVO.setExist(false);
		} else if (addrFolderInfo.getRowCount() > 1) {
			orgInfoVO.setSingleExist(false);
		}

		return orgInfoVO;
	}

	/**
	 * <pre>
	 * 메일발송 ( 주소록 주소 분석 )
	 * </pre>
	 *
	 * @param strFolderId
	 * @param strUserId
	 * @param orgBoundary
	 * @param companyId
	 * @return
	 * @throws BusinessException
	 *
	 */
	public static List<OrgUserListVO> parseAddr(String strFolderId, String strUserId, String orgBoundary, String companyId) throws BusinessException {
		AddrDAO addrDAO = (AddrDAO)DAOFactory.getDAO(AddrDAO.class);
		FormData formData = new FormData();

		// strFolderId must not be null. An id that begins with "AS", such as "AS001", is treated
		// as a shared folder, and any other id as a personal folder.
		if (strFolderId.startsWith("AS")) {
			formData.setObject("folderType",     "SHARE");
		} else {
			formData.setObject("folderType",     "USER");
		}

		formData.setObject("folderId",    strFolderId);
		formData.setObject("userId",      strUserId);
		formData.setObject("orgBoundary", orgBoundary);
		formData.setObject("companyId", companyId);

		return  addrDAO.queryParseAddr(formData).getVOList();
	}

	/**
	 * <pre>
	 * 폴더명이 같은 주소록 폴더 조회
	 * </pre>
	 *
	 * @param strFolderName
	 * @param strUserId
	 * @param strLocale
	 * @return
	 * @throws BusinessException
	 *
	 */
	public static SQLData getDupADDRList(String strFolderName, String strUserId, String strLocale) throws BusinessException {
		AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO)DAOFactory.getDAO(AddrUserFolderDAO.class);
		AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO)DAOFactory.getDAO(AddrShareFolderDAO.class);

		FormData formData = new FormData();
		formData.setObject("folderName", strFolderName);
		formData.setObject("userId", strUserId);
		// folderId is blank, so the first query matches on folder name alone. Inside the loop the
		// same key is overwritten with each row's id to look up its path.
		formData.setObject("folderId", "");

		//개인주소록
		SQLData addrFolderInfo = userFolderDAO.queryForMail(formData);

		for (int i = 0; i < addrFolderInfo.getRowCount(); i++) {
			formData.setObject("folderId", addrFolderInfo.getString(i, "FOLDERID"));

			String strFolderPath = MessageServiceManager.getInstance().getValue("ADDR-000016", strLocale);
			// The FOLDERTYPE column is overwritten with a display label: the localized personal
			// address book text, then the folder path in parentheses.
			strFolderPath = strFolderPath + " (" + AddrUserMgr.getInstance().getUserFolderPath(formData) + ")";

			addrFolderInfo.setColumnData(i, "FOLDERTYPE", strFolderPath);
		}

		//공유주소록
		formData.setObject("folderId", "");
		// folderId must be cleared again, because the personal loop left the last row's id in it.
		// Otherwise the shared query would not match on name alone.
		SQLData tempFolderInfo = shareFolderDAO.queryForMail(formData);

		for (int i = 0; i < tempFolderInfo.getRowCount(); i++) {
			formData.setObject("folderId", tempFolderInfo.getString(i, "FOLDERID"));
			// companyId is set only here, row by row, so the shared path lookup resolves inside
			// the company that owns each folder.
			formData.setObject("companyId", tempFolderInfo.getString(i, "COMPANYID"));

			String strFolderPath = MessageServiceManager.getInstance().getValue("ADDR-000017", strLocale);
			strFolderPath = strFolderPath + " (" + AddrShareMgr.getInstance().getShareFolderPath(formData)  + ")";
			// The company name follows the shared label, for example "<shared label> (<path>) -
			// <company>", so folders from different companies can be told apart.
			strFolderPath += " - " +  tempFolderInfo.getString(i, "COMPANYNAME");

			tempFolderInfo.setColumnData(i, "FOLDERTYPE", strFolderPath);
		}

		// The returned rows list personal folders first, then shared folders.
		addrFolderInfo.addAll(tempFolderInfo);

		return addrFolderInfo;
	}

	/**
	 * <pre>
	 * 공유 주소록 루트
	 * </pre>
	 * @param companyId
	 * @throws BusinessException
	 *
	 */
	public static void addShareFolderRoot(String companyId) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();

		AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO)DAOFactory.getDAO(AddrShareFolderDAO.class);

		AddrShareFolderVO shareFolderVO = new AddrShareFolderVO();
		shareFolderVO.setCompanyId(companyId);
		// An upTreeId of "*" with depth 0 marks this as the company's root shared folder. Its
		// folderId is the companyId itself.
		shareFolderVO.setUpTreeId("*");
		shareFolderVO.setDepth(0);
		shareFolderVO.setSortNo(0);
		shareFolderVO.setUseYn("Y");
		shareFolderVO.setFolderId(companyId);//folderId
		shareFolderVO.setTreeId("SHARE");
		// The folder row is inserted before any locale check, so the root exists even when no
		// locale codes are defined.
		shareFolderDAO.insert(shareFolderVO);

		// 로케일별 루트 폴더명 리소스 등록
		List<CodeVO> localeList = sysBroker.getCdList("LOCALE");
		ResourceVO[] resources = null;
		ResourceVO rscVO = null;
		// When the LOCALE code list is null or empty, no name resources are created at all.
		if ( (localeList != null) && (localeList.size() > 0) ) {
			resources = new ResourceVO[localeList.size()];
			int i = 0;
			for (CodeVO localeCd : localeList) {
				rscVO = new ResourceVO();
				rscVO.setLocale(localeCd.getCd());
				rscVO.setTableId("t_addr_sharefolder");
				rscVO.setResTableName("t_sys_resource");
				rscVO.setRefId(companyId);
				// Each locale gets the same ADDR-000017 message text that getDupADDRList uses for
				// its shared folder label, tied to the folder through refId = companyId.
				rscVO.setName(MessageServiceManager.getInstance().getValue("ADDR-000017", localeCd.getCd()));
				resources[i] = rscVO;
				i++;
			}

			// All locale names are written in one batch call. The array length equals the number
			// of locales, so every slot is filled.
			sysBroker.addBatchResource(resources);
		}
	}

	/**
	 * <pre>
	 *
	 * 주소록 추가
	 *
	 * </pre>
	 *
	 * @param strFolderId
	 * @param strFavoriteYn
	 * @param strName
	 * @param strEmail
	 * @param strCellPhoneNo
	 * @param strCompanyName
	 * @param strUserId
	 * @param strLocale
	 * @throws BusinessException
	 * @throws VolumeException
	 *
	 */
	public static void addUserFolderAddr(String strFolderId, String strFavoriteYn, String strName,
										String strEmail, String strCellPhoneNo, String strCompanyName,
										String strUserId, String strLocale) throws BusinessException, VolumeException {

		AddrDAO addrDAO = (AddrDAO)DAOFactory.getDAO(AddrDAO.class);

		FormData formData = new FormData();
		// The folder id is stored under "userFolderIds" because the same FormData is passed on to
		// saveUser to link the new address to that folder.
		formData.setObject("userFolderIds", strFolderId);
		formData.setObject("name", strName);
		formData.setObject("email", strEmail);
		formData.setObject("cellPhoneNo", strCellPhoneNo);
		formData.setObject("companyName", strCompanyName);
		// A newly added address always starts at version 1.
		formData.setObject("verNo", 1);

		// The VO has to be built and inserted first, because the user link, history and favorite
		// steps all use the same addrVO and its getAddrId.
		AddrVO addrVO = AddrMgr.getInstance().makeAddrVO(formData, strUserId, strLocale);
		addrDAO.insert(addrVO);

		//개인주소록 User
		AddrUserMgr.getInstance().saveUser(formData, false);

		//이력 저장
		AddrMgr.getInstance().saveHistory(addrVO, strUserId);

		//즐겨찾기
		AddrMgr.getInstance().processFavorite(addrVO.getAddrId(), strUserId, strFavoriteYn);
	}

	/**
	 * <pre>
	 * 개인 주소록 초기화
	 * </pre>
	 * @param userId
	 * @param locale
	 * @throws BusinessException
	 *
	 */
	public static void addAddrUserFolder(String userId, String locale) throws BusinessException {
		AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO)DAOFactory.getDAO(AddrUserFolderDAO.class);

		AddrUserFolderVO userFolderVO = new AddrUserFolderVO();
		// The root personal folder's id is the user id itself, with upTreeId "*" and depth 0. Its
		// name is the localized ADDR-000016 text.
		userFolderVO.setFolderId(userId);
		userFolderVO.setUserId(userId);
		userFolderVO.setFolderName(MessageServiceManager.getInstance().getValue("ADDR-000016", locale));
		userFolderVO.setTreeId("USER");
		userFolderVO.setUpTreeId("*");
		userFolderVO.setDepth(0);
		userFolderVO.setSortNo(0);
		userFolderVO.setUseYn("Y");
		userFolderDAO.insert(userFolderVO);
	}

	/**
	 * <pre>
	 * 개인주소록 데이터 삭제
	 * </pre>
	 * @param userId
	 * @throws BusinessException
	 *
	 */
	public static void delUserAddrData(String userId) throws BusinessException {
		AddrDAO addrDAO = (AddrDAO)DAOFactory.getDAO(AddrDAO.class);
		AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO)DAOFactory.getDAO(AddrUserFolderDAO.class);

		// Each address the query returns is removed one at a time through AddrMgr.delAddr, with an
		// empty third argument and false.
		SQLData delData = addrDAO.queryForDelUser(userId);
		for (int i = 0; i < delData.getRowCount(); i++) {
			AddrMgr.getInstance().delAddr(delData.getString(i, "ADDRID"), userId, "", false);
		}

		// The folder rows are deleted only after the per-address deletions have run.
		userFolderDAO.deleteByUser(userId);
	}

	/**
	 * <pre>
	 * 중복 주소 조회
	 * </pre>
	 * @param dupType
	 * @param dupValue
	 * @param userId
	 * @param companyId
	 * @return
	 * @throws BusinessException
	 *
	 */
	public static boolean isDupAddr(String dupType, String dupValue, String userId, String companyId) throws BusinessException {
		AddrDAO addrDAO = (AddrDAO)DAOFactory.getDAO(AddrDAO.class);

		FormData formData = new FormData();
		formData.setObject("dupType", dupType);
		formData.setObject("dupValue", dupValue);
		formData.setObject("userId", userId);
		formData.setObject("companyId", companyId);

		// Returns true as soon as the duplicate query yields at least one row for the given type
		// and value within the user and company.
		if (addrDAO.selectDupAddr(formData).getRowCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <pre>
	 * 주소록 VO 조회
	 * </pre>
	 * @param addrId
	 * @return
	 * @throws BusinessException
	 *
	 */
	public static AddrVO getAddrInfo(String addrId) throws BusinessException {
		AddrDAO addrDAO = (AddrDAO)DAOFactory.getDAO(AddrDAO.class);
		FormData formData = new FormData();
		formData.setObject("addrId", addrId);
		SQLData sqldata = addrDAO.select(formData);

		// The single row from the select on addrId is returned, cast to AddrVO.
		return (AddrVO) sqldata.getVO();
	}
}
