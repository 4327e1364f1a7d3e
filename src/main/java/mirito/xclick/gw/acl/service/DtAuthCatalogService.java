/*
 * Reads, creates and deletes multi-dimensional authority catalogs and keeps each catalog's
 * localized name in the system resource table in step with the catalog row. A read goes through
 * the catalog DAO and then splits the stored auth type flag string into one flag per dimension on
 * the VO. Every save overload funnels into the seven-argument saveDtAuthCatalog. That method
 * checks the catalog ID for duplicates, inserts the catalog row, its base authority kinds and a
 * name resource, and rejects a duplicate with a localized alert script thrown as ScriptException.
 * A delete removes base types, the catalog row and its resources, and by default first refuses
 * when authority values still use the catalog.
 */
package mirito.xclick.gw.acl.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.business.DtAuthCatalogFacade;
import mirito.xclick.gw.acl.dao.DtAuthBaseTypeDAO;
import mirito.xclick.gw.acl.dao.DtAuthBaseTypeQueryDAO;
import mirito.xclick.gw.acl.dao.DtAuthCatalogDAO;
import mirito.xclick.gw.acl.dao.DtAuthTypeDAO;
import mirito.xclick.gw.acl.vo.DtAuthCatalogVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class DtAuthCatalogService {

	/**
	 * Queries by catalog ID and locale, then passes the single VO through makeAuthFlag so callers
	 * get the per-dimension flag fields already filled in.
	 */
	public static DtAuthCatalogVO getDtAuthCatalogInfo(String catId, String locale) throws BusinessException {
		DtAuthCatalogDAO dtAuthCatalogDAO = (DtAuthCatalogDAO) DAOFactory.getDAO(DtAuthCatalogDAO.class);

		FormData formData = new FormData();
		formData.setObject("catid", catId);
		formData.setObject("locale", locale);
		SQLData sqlData = dtAuthCatalogDAO.selectDtAuthCatalog(formData);
		DtAuthCatalogVO dtAuthCatalogVO = (DtAuthCatalogVO) sqlData.getVO();
		dtAuthCatalogVO = makeAuthFlag(dtAuthCatalogVO);

		return dtAuthCatalogVO;
	}
	
	/**
	 * Copies characters 0 to 5 of the flag, one per dimension; a seventh character, as in the
	 * default, is not read. The flag needs at least six characters or charAt throws. Example:
	 * "1110000" gives dept 1, user 1, role 1, title 0, copGrade 0, copGrp 0.
	 */
	private static DtAuthCatalogVO makeAuthFlag(DtAuthCatalogVO catalogVO) throws BusinessException{
		// Falls back to "1110000" when the VO carries no flag, the same default the five-argument
		// save writes.
		String authTypeFlag = StringUtils.getString(catalogVO.getAuthTypeFlag(),"1110000");
		catalogVO.setAuthTypeFlagDept(String.valueOf(authTypeFlag.charAt(0)));
		catalogVO.setAuthTypeFlagUser(String.valueOf(authTypeFlag.charAt(1)));
		catalogVO.setAuthTypeFlagRole(String.valueOf(authTypeFlag.charAt(2)));
		catalogVO.setAuthTypeFlagTitle(String.valueOf(authTypeFlag.charAt(3)));
		catalogVO.setAuthTypeFlagCopGrade(String.valueOf(authTypeFlag.charAt(4)));
		catalogVO.setAuthTypeFlagCopGrp(String.valueOf(authTypeFlag.charAt(5)));
		
		return catalogVO;
	}

	/**
	 * 권한종류리스트를 조회한다.
	 * @param formData
	 * @return SQLData
	 * @exception BusinessException
	 */
	public static SQLData getDtAuthBaseTypeList(FormData formData) throws BusinessException {
		DtAuthBaseTypeQueryDAO queryDAO = (DtAuthBaseTypeQueryDAO) DAOFactory.getDAO(DtAuthBaseTypeQueryDAO.class);
		return queryDAO.queryDtAuthBaseTypeList(formData);
	}

	/**
	 * 기본권한을 등록/수정한다.
	 * @param catId
	 * @param mgrComAssgnYn
	 * @param authKindlist
	 * @return int
	 * @exception BusinessException, ScriptException
	 */
	public static int saveDtAuthCatalog(String catId, String catName, String mgrComAssgnYn, List<String> authKindlist) throws BusinessException, ScriptException {
		// Passes an empty FormData, so the save registers the name as a single Korean resource row
		// built from catName.
		return saveDtAuthCatalog(catId, catName, mgrComAssgnYn, authKindlist, new FormData());
	}

	/**
	 * 다차원권한을 등록/수정한다
	 * @param catId
	 * @param catName
	 * @param mgrComAssgnYn
	 * @param authKindlist
	 * @param authTypeFlag
	 * @param copYn
	 * @return int
	 * @exception BusinessException, ScriptException
	 */
	public static int saveDtAuthCatalog(String catId, String catName, String mgrComAssgnYn, List<String> authKindlist, String authTypeFlag, String copYn) throws BusinessException, ScriptException {
		// Keeps the caller's flag and cop setting but passes an empty FormData, so the name
		// resource is built from catName.
		return saveDtAuthCatalog(catId, catName, mgrComAssgnYn, authKindlist,  new FormData(), authTypeFlag, copYn);
	}
	
	/**
	 * 다차원권한을 등록/수정한다.
	 * @param catId
	 * @param mgrComAssgnYn
	 * @param authValList
	 * @param formData
	 * @return int
	 * @exception BusinessException, ScriptException
	 */
	public static int saveDtAuthCatalog(String catId, String catName, String mgrComAssgnYn, List<String> authValList, FormData formData) throws BusinessException, ScriptException {
		// Saves with the default flag "1110000" and copYn "N"; formData decides how the name
		// resource is written.
		return saveDtAuthCatalog(catId, catName, mgrComAssgnYn, authValList, formData, "1110000", "N");
	}

	/**
	 * Returns the catalog insert's result; catName is not stored on the catalog VO and is used
	 * only for the name resource.
	 */
	public static int saveDtAuthCatalog(String catId, String catName, String mgrComAssgnYn, List<String> authValList, FormData formData, String authTypeFlag,  String copYn) throws BusinessException, ScriptException {
		int rtn = 0;
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		DtAuthCatalogDAO dtAuthCatalogDAO = (DtAuthCatalogDAO) DAOFactory.getDAO(DtAuthCatalogDAO.class);
		DtAuthCatalogFacade catFacade = new DtAuthCatalogFacade();
		DtAuthCatalogVO catalogVO = new DtAuthCatalogVO();

			catalogVO.setCatId(catId);
			catalogVO.setMgrComAssgnYn(mgrComAssgnYn);
			catalogVO.setAuthTypeFlag(authTypeFlag);
			catalogVO.setCopYn(copYn);

		// 기존에 등록되어 있는지 여부 체크
		boolean isValid = true;
		// isValid ends up holding the duplicate-check result, and it stays true when catId is
		// empty. Either case leads to the rejection branch below, so an insert happens only for a
		// non-empty ID the facade reports as not yet registered.
		if(!StringUtils.isEmpty(catId)){
			isValid = catFacade.isDupDtAuthCatalog(catId);
		}
		if (!isValid) {
			// The catalog row is written before its base authority kinds, which are keyed by the
			// same catId.
			rtn = dtAuthCatalogDAO.insert(catalogVO); // 다차원권한 테이블에 입력
			
				catFacade.insertAuthBaseType(authValList, catId); // 기본권한 테이블에 입력

				// When the form carries no catId value, a resource VO is built by hand; otherwise
				// the whole form, with _refId pointing at the new catalog, is handed to the
				// broker.
				if("".equals(formData.getString("catId"))){
				// 차원명에 해당되는 다국어 등록
				ResourceVO[] resVO = new ResourceVO[1];
				
				resVO[0] = new ResourceVO();
				// These table and ID names must match the ones delDtAuthCatalog passes to
				// delMultiResource, or the name would survive a delete.
				resVO[0].setResTableName("t_sys_resource");
				resVO[0].setTableId("t_acl_dtauthcatalog");
				resVO[0].setRefId(catId);
				resVO[0].setLocale("ko");
				resVO[0].setName(catName);
				resVO[0].setDescription("");
				resVO[0].setEtcname1("");
				resVO[0].setEtcname2("");
				resVO[0].setEtcname3("");
				resVO[0].setEtcname4("");
				resVO[0].setEtcname5("");
				
				sysBroker.addBatchResource(resVO);
			}else{
				
				// 차원명에 해당되는 다국어 등록
				formData.setObject("_refId", catId);
				sysBroker.addBatchResource(formData);
				
			}
		} else {
			SessionUser _user 	= XClickContext.getUser();
			String userLocale = _user.getLocale();
			
			// Uses the current session user's locale, so this branch needs a logged-in user in
			// XClickContext.
			String msg = MessageServiceManager.getInstance().getValue("ACL-000297", userLocale);
			throw new ScriptException("alert('" + msg + "');"); // 기존에 생성되어 있는 카탈로그ID입니다.
		}
		return rtn;
	}

	/**
	 * 다차원권한을 삭제한다.
	 * @param catId
	 * @return int
	 * @exception BusinessException, ScriptException
	 */
	public static int delDtAuthCatalog(String catId) throws BusinessException, ScriptException {
		// Deletes with the usage check switched on.
		return delDtAuthCatalog(catId, true);
	}

	/**
	 * 다차원권한을 삭제한다.
	 * @param catId
	 * @param bCheckDtAuthType
	 * @return int
	 * @exception BusinessException, ScriptException
	 */
	public static int delDtAuthCatalog(String catId, boolean bCheckDtAuthType) throws BusinessException, ScriptException {
		int rtn = 0;

		DtAuthTypeDAO typeDAO = (DtAuthTypeDAO) DAOFactory.getDAO(DtAuthTypeDAO.class);
		DtAuthBaseTypeDAO baseTypeDAO = (DtAuthBaseTypeDAO) DAOFactory.getDAO(DtAuthBaseTypeDAO.class);
		DtAuthCatalogDAO catalogDAO = (DtAuthCatalogDAO) DAOFactory.getDAO(DtAuthCatalogDAO.class);

		// With the check on, a catalog still referenced by authority values is rejected before
		// anything is removed. Passing false skips this and deletes regardless.
		if (bCheckDtAuthType) {
			// 등록된 권한값 존재 여부 확인
			if (typeDAO.isDtAuthType(catId)) {
				SessionUser _user 	= XClickContext.getUser();
				String userLocale = _user.getLocale();
				String msg = MessageServiceManager.getInstance().getValue("ACL-000296", userLocale);
				throw new ScriptException("alert('" + msg + "');"); // 사용되는 다차원권한이 있습니다.
			}
		}
		// 기본권한 삭제
		baseTypeDAO.delete(catId);
		// 다차원권한 카탈로그 삭제
		catalogDAO.deleteDtAuthCatalog(catId);
		// 해당 차원이름에 대한 다국어 삭제
		String resTableName = "t_sys_resource";
		// Base types go first, then the catalog row, then its name resources in every locale. The
		// method returns 0 whenever it does not throw.
		String tableId = "t_acl_dtauthcatalog";
		String refId = catId;
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		sysBroker.delMultiResource(resTableName, tableId, refId);

		return rtn;
	}

}
