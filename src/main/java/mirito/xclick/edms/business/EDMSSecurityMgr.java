/*
 * Builds and stores access grants ("security" records) for folders and documents, plus the rows
 * that link each grant to a folder or document. makeSecurityVOs turns read requests into per-user
 * document grants. makeDocSecurityVOs turns grants into document link rows, and EDMSShareMgr
 * reuses it. procFolderSecurity and procDocSecurity parse JSON grant entries from the form and
 * split them into updates (known securityId) and inserts (new id). They then delete, update and
 * insert security rows before rewriting the link rows. Two small methods set the propagation flag
 * on a folder or a document link.
 */
package mirito.xclick.edms.business;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSFolderSecurityDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.vo.EDMSDocReqReadVO;
import mirito.xclick.edms.vo.EDMSDocSecurityVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EDMSSecurityMgr {
	/**
	 * volatile is needed for the double-checked locking below, so a thread that sees a non-null
	 * value also sees a fully built instance.
	 */
	private static volatile EDMSSecurityMgr instance = null;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static EDMSSecurityMgr getInstance() {

		if (instance == null) {
			synchronized (EDMSSecurityMgr.class) {
				if (instance == null)
					instance = new EDMSSecurityMgr();
			}
		}
		return instance;
	}

	/**
	 * Each read request becomes one DOC-category, USER-type grant at document level edmsSecGrade,
	 * with no folder level. The result has the same size and order as readVOs. The requester's
	 * company comes from one ACL broker lookup per request.
	 */
	public List<EDMSSecurityVO> makeSecurityVOs(List<EDMSDocReqReadVO> readVOs, String edmsSecGrade)
			throws BusinessException {
		List<EDMSSecurityVO> securityVOs = new ArrayList<EDMSSecurityVO>();
		UserVO userVO = null;
		EDMSSecurityVO securityVO = null;

		for (EDMSDocReqReadVO readVO : readVOs) {
			securityVO = new EDMSSecurityVO();
			userVO = ACLBrokerFactory.getBroker().getUserInfo(readVO.getReqUserId(), "");

			securityVO.setSecurityId(readVO.getSecurityId());
			securityVO.setCatId("DOC");
			securityVO.setAuthId(readVO.getReqUserId());
			securityVO.setAuthIdType("USER");
			securityVO.setTgtExctDiv("X");
			securityVO.setCompanyId(userVO.getCompanyId());
			securityVO.setFolderAuthLvl("");
			securityVO.setDocAuthLvl(edmsSecGrade);
			securityVO.setSubIncludeYn("N");
			// The union key is "T" plus the user id, so requester "u01" gives "Tu01". User grants
			// in the methods below get the same form, with no suffix.
			securityVO.setAuthUnion("T" + readVO.getReqUserId());
			securityVO.setFolderId("");
			securityVO.setDocId(readVO.getDocId());
			securityVO.setShareAuthYn("N");
			securityVO.setDocLinkId(readVO.getDocLinkId());
			securityVOs.add(securityVO);
			userVO = null;
		}

		return securityVOs;
	}

	/**
	 * Copies the document id, security id and document link id of each grant into one link row,
	 * keeping the input order. procDocShare calls this for its newly inserted shares.
	 */
	public List<EDMSDocSecurityVO> makeDocSecurityVOs(List<EDMSSecurityVO> securityVOs) throws BusinessException {
		List<EDMSDocSecurityVO> docSecurityVOs = new ArrayList<EDMSDocSecurityVO>();
		EDMSDocSecurityVO docSecurityVO = null;

		for (EDMSSecurityVO securityVO : securityVOs) {
			docSecurityVO = new EDMSDocSecurityVO();
			docSecurityVO.setDocId(securityVO.getDocId());
			docSecurityVO.setSecurityId(securityVO.getSecurityId());
			docSecurityVO.setDocLinkId(securityVO.getDocLinkId());
			docSecurityVOs.add(docSecurityVO);
		}

		return docSecurityVOs;
	}

	/**
	 * Saves the folder grant edits from one form. Grants that are edited are updated in place. New
	 * grants are inserted with fresh ids, and each one also gets a link row for the folder itself
	 * and one for every subfolder that uses propagation. When search is licensed, document change
	 * dates are refreshed for the affected folders.
	 */
	public void procFolderSecurity(FormData formData, SessionUser user) throws BusinessException {
		try {
			EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
			EDMSFolderSecurityDAO fldSecurityDAO = (EDMSFolderSecurityDAO) DAOFactory
					.getDAO(EDMSFolderSecurityDAO.class);
			EDMSFolderDAO fldDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);

			// Each "chkval" entry is a JSON object for one grant. delList is split on form feed
			// and holds the securityIds to remove.
			List<String> authList = formData.getList("chkval");
			List<String> delList = formData.getList("delList", "\f");
			List<EDMSSecurityVO> insertVOs = new ArrayList<EDMSSecurityVO>(authList.size());
			List<EDMSSecurityVO> updateVOs = new ArrayList<EDMSSecurityVO>(authList.size());
			List<FormData> insertDatas = new ArrayList<FormData>(authList.size());
			List<String> delFldSecList = new ArrayList<String>();
			List<String> chgDateFolderList = new ArrayList<String>();
			JSONObject jo = null;

			EDMSSecurityVO secVO = null;
			FormData folderSecData = null;
			FormData map = null;

			if (authList != null) {
				for (String jsonStr : authList) {
					folderSecData = new FormData();
					jo = new JSONObject(jsonStr);
					secVO = new EDMSSecurityVO();

					// securityId 가 같아도, 상하위 전파를 사용하는 경우는 강제로 insert
					// securityId 가 다르면, insert
					// securityId 가 같으면, update
					if (!jo.optString("securityId").isEmpty() && !"Y".equals(jo.optString("upAuthYn"))) {
						// The VO is added before its fields are filled in. The list holds the same
						// reference, so the level setters after the branch still reach it.
						updateVOs.add(secVO);
						secVO.setSecurityId(jo.getString("securityId"));
					} else {
						secVO.setSecurityId(UUID.generateId("ES"));
						secVO.setCatId("FOLDER");
						secVO.setAuthId(jo.getString("authId"));
						secVO.setAuthIdType(jo.getString("idType"));
						secVO.setCompanyId(jo.optString("companyId", "*"));
						secVO.setSubIncludeYn(jo.optString("subIncludeYn"));

						// Department grants append subIncludeYn, so department "D10" with "Y"
						// gives "TD10Y", while user "U5" gives "TU5". Two grants that differ only
						// in sub-department inclusion therefore get different keys.
						secVO.setAuthUnion("T" + secVO.getAuthId()
								+ ("DEPT".equals(secVO.getAuthIdType())
										? secVO.getSubIncludeYn()
										: ""));

						secVO.setFolderId(formData.getString("folderid"));
						secVO.setShareAuthYn("N");

						// upauthyn "N" marks a link row that is assigned directly to this folder.
						// Propagated copies below use "Y".
						folderSecData.setObject("folderid", secVO.getFolderId());
						folderSecData.setObject("securityid", secVO.getSecurityId());
						folderSecData.setObject("upauthyn", "N");
						insertDatas.add(folderSecData);
						insertVOs.add(secVO);
					}

					// These lines run for updates and inserts alike. Missing fields default to
					// target "T", folder level "F0" and document level "D0".
					secVO.setTgtExctDiv(jo.optString("tgtExctDiv", "T"));
					secVO.setFolderAuthLvl(jo.optString("folderAuthLvl", "F0"));
					secVO.setDocAuthLvl(jo.optString("docAuthLvl", "D0"));
				}
			}

			// Removed grants are deleted first, then edited ones are updated and new ones
			// inserted.
			formData.setObject("securityIds", delList);
			securityDAO.delete(formData);
			securityDAO.update(updateVOs);
			securityDAO.insert(insertVOs);

			// Looks up the subfolders that use propagation for the form's folder.
			SQLData subFolders = fldDAO.querySubUpAuthUseFolder(formData);
			// len is fixed before the loop, so rows appended inside it are not expanded again. For
			// example, 2 new grants and 3 subfolders add 6 "Y" rows.
			int len = insertDatas.size();

			for (int i = 0; i < len; i++) {
				FormData fd = insertDatas.get(i);
				FormData addData = null;

				for (int j = 0; j < subFolders.getTotalCount(); j++) {
					addData = new FormData();
					addData.setObject("folderid", subFolders.getString(j, "folderid"));
					addData.setObject("securityid", fd.getString("securityId"));
					addData.setObject("upauthyn", "Y");
					insertDatas.add(addData);
					chgDateFolderList.add(subFolders.getString(j, "folderid"));
				}
			}

			// Folder link rows for the deleted grant ids are removed before the new rows are
			// batch-inserted.
			delFldSecList.addAll(delList);
			formData.setObject("securityIds", delFldSecList);
			fldSecurityDAO.deleteBySecurityId(formData);
			fldSecurityDAO.insertBatch(insertDatas);

			// When sync is on, the deleted ids and every inserted link row, propagated ones
			// included, are left on formData under sync keys.
			if (ConstantsManager.isSync()) {
				formData.setObject("syncTargetDelFldSecList", delFldSecList);
				formData.setObject("syncTargetInsertDatas", insertDatas);
			}

			// The form's own folder is added last. A subfolder is listed once per new grant, so
			// with two new grants its change date is updated twice, each time stamped with the
			// acting user.
			if (LicenseService.getLicenseInfo().isSearchUseYn()) {
				EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
				chgDateFolderList.add(formData.getString("folderid"));

				for (String folderId : chgDateFolderList) {
					docDAO.updateChgDateByFolder(folderId, user.getUserId());
				}
			}
		} catch (JSONException e) {
			throw new BusinessException(e);
		}
	}

	// 상하위 폴더 전파 사용여부 변경
	public void editFolderUpAuthUseYn(String upAuthUseYn, String folderId) throws BusinessException {
		// The form keys here are camel case, unlike the lowercase link-row keys used above.
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		FormData formData = new FormData();
		formData.setObject("folderId", folderId).setObject("upAuthUseYn", upAuthUseYn);
		folderDAO.updateUpAuthUseYn(formData);
	}

	/**
	 * Same as the folder version, but the flag is set on the document link named by docLinkId.
	 */
	public void editDocUpAuthUseYn(String upAuthUseYn, String docLinkId) throws BusinessException {
		EDMSDocLinkDAO linkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
		FormData formData = new FormData();
		formData.setObject("docLinkId", docLinkId).setObject("upAuthUseYn", upAuthUseYn);
		linkDAO.updateUpAuthUseYn(formData);
	}

	/**
	 * Saves document grant edits much like procFolderSecurity, except that any non-empty
	 * securityId is always an update and nothing is propagated. New grants get one document link
	 * row each.
	 */
	public void procDocSecurity(FormData formData, EDMSDocVO docVO) throws BusinessException {
		try {
			EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
			EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);

			List<String> authList = formData.getList("chkval");
			List<String> delList = formData.getList("authDelList", "\f");
			List<EDMSSecurityVO> insertVOs = new ArrayList<EDMSSecurityVO>(authList.size());
			List<EDMSSecurityVO> updateVOs = new ArrayList<EDMSSecurityVO>(authList.size());
			List<EDMSDocSecurityVO> insertDatas = new ArrayList<EDMSDocSecurityVO>(authList.size());
			List<String> delDocSecList = new ArrayList<String>();
			JSONObject jo = null;

			EDMSSecurityVO secVO = null;
			EDMSDocSecurityVO docSecData = null;

			if (authList != null && authList.size() > 0) {
				for (String jsonStr : authList) {
					docSecData = new EDMSDocSecurityVO();
					jo = new JSONObject(jsonStr);
					secVO = new EDMSSecurityVO();

					if (jo.optString("securityId").isEmpty() == false) {
						updateVOs.add(secVO);
						secVO.setSecurityId(jo.getString("securityId"));
					} else {
						secVO.setSecurityId(UUID.generateId("ES"));
						secVO.setCatId("DOC");
						secVO.setAuthId(jo.getString("authId"));
						secVO.setAuthIdType(jo.getString("idType"));
						secVO.setCompanyId(jo.optString("companyId", "*"));
						secVO.setSubIncludeYn(jo.optString("subIncludeYn"));

						secVO.setAuthUnion("T" + secVO.getAuthId()
								+ ("DEPT".equals(secVO.getAuthIdType())
										? secVO.getSubIncludeYn()
										: ""));

						secVO.setDocId(docVO.getDocId());
						secVO.setShareAuthYn("N");
						// The link id falls back to "regDocLinkId" when "docLinkId" is absent. A
						// form with only regDocLinkId "L7" stores "L7" on both the grant and its
						// link row.
						secVO.setDocLinkId(formData.getString("docLinkId", formData.getString("regDocLinkId")));

						docSecData.setDocLinkId(formData.getString("docLinkId", formData.getString("regDocLinkId")));
						docSecData.setDocId(secVO.getDocId());
						docSecData.setSecurityId(secVO.getSecurityId());
						insertDatas.add(docSecData);
						insertVOs.add(secVO);
					}

					secVO.setTgtExctDiv(jo.optString("tgtExctDiv", "T"));
					secVO.setFolderAuthLvl(jo.optString("folderAuthLvl", "F0"));
					secVO.setDocAuthLvl(jo.optString("docAuthLvl", "D0"));
				}
			}

			formData.setObject("securityIds", delList);
			securityDAO.delete(formData);
			securityDAO.update(updateVOs);
			securityDAO.insert(insertVOs);
			delDocSecList.addAll(delList);
			// The same deleted ids are reused to clear the link rows, and the document id is put
			// on the form for that delete call.
			formData.setObject("securityIds", delDocSecList).setObject("docid", docVO.getDocId());
			docSecurityDAO.deleteBySecurityId(formData);
			docSecurityDAO.insert(insertDatas);
		} catch (JSONException e) {
			throw new BusinessException(e);
		}
	}
}
