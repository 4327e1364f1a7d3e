/*
 * Manages sharing grants on folders and documents. These are security records with category
 * FOLDER_SHARE or DOC_SHARE and shareAuthYn "Y". procFolderShare and procDocShare parse JSON
 * entries from "chkval", update those with a securityId, insert the rest with fresh ids, and
 * delete the ids listed in "delList". New folder shares also get link rows for the folder and for
 * every subfolder. New document shares get link rows built through
 * EDMSSecurityMgr.makeDocSecurityVOs. procFolderShareRelease removes a folder's share links and
 * its FOLDER_SHARE records.
 */
package mirito.xclick.edms.business;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSFolderSecurityDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.vo.EDMSDocSecurityVO;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EDMSShareMgr {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile EDMSShareMgr instance = null;

	public static EDMSShareMgr getInstance() {

		if (instance == null) {
			synchronized (EDMSShareMgr.class) {
				if (instance == null)
					instance = new EDMSShareMgr();
			}
		}
		return instance;
	}

	public void procFolderShare(FormData formData, SessionUser user) throws BusinessException {
		try {
			EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
			EDMSFolderSecurityDAO fldSecurityDAO = (EDMSFolderSecurityDAO) DAOFactory
					.getDAO(EDMSFolderSecurityDAO.class);
			EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);

			List<String> authList = formData.getList("chkval");
			List<String> delList = formData.getList("delList", "\f");
			List<EDMSSecurityVO> insertVOs = new ArrayList<>(authList.size());
			List<EDMSSecurityVO> updateVOs = new ArrayList<>(authList.size());
			List<FormData> insertDatas = new ArrayList<>(authList.size());
			JSONObject jo = null;
			FormData folderSecData = null;

			if (authList != null) {
				for (String jsonStr : authList) {
					jo = new JSONObject(jsonStr);
					folderSecData = new FormData();

					EDMSSecurityVO secVO = new EDMSSecurityVO();
					// Levels are set before the branch, so updates and inserts both carry them.
					// Share defaults are "F1"/"D1", against "F0"/"D0" for plain grants.
					secVO.setTgtExctDiv(jo.optString("tgtExctDiv", "T"));
					secVO.setFolderAuthLvl(jo.optString("folderAuthLvl", "F1"));
					secVO.setDocAuthLvl(jo.optString("docAuthLvl", "D1"));

					// There is no upAuthYn check here, so any non-empty securityId means an
					// update.
					if (!jo.optString("securityId").isEmpty()) {
						secVO.setSecurityId(jo.getString("securityId"));
						updateVOs.add(secVO);
					} else {
						secVO.setSecurityId(UUID.generateId("ES"));
						secVO.setCatId("FOLDER_SHARE");
						secVO.setAuthId(jo.getString("authId"));
						secVO.setAuthIdType(jo.getString("idType"));
						secVO.setCompanyId(jo.optString("companyId", "*"));
						secVO.setSubIncludeYn(jo.optString("subIncludeYn"));
						secVO.setAuthUnion("T" + secVO.getAuthId()
								+ ("DEPT".equals(secVO.getAuthIdType())
										? secVO.getSubIncludeYn()
										: ""));
						secVO.setFolderId(formData.getString("folderid"));
						secVO.setShareAuthYn("Y");

						folderSecData.setObject("folderid", secVO.getFolderId());
						folderSecData.setObject("securityid", secVO.getSecurityId());
						folderSecData.setObject("upauthyn", "N");

						insertVOs.add(secVO);
						insertDatas.add(folderSecData);
					}
				}
			}

			formData.setObject("securityIds", delList);
			securityDAO.delete(formData);
			securityDAO.update(updateVOs);
			securityDAO.insert(insertVOs);

			// Unlike folder security, this takes every subfolder, not only those with propagation
			// on.
			SQLData subFolderIds = folderDAO.querySubFolderByFolderId(formData);
			int len = insertDatas.size();
			insertVOs = new ArrayList<>(subFolderIds.getTotalCount());
			FormData addData = null;

			// Only the first len rows, the new direct shares, are expanded. For example, 1 new
			// share and 4 subfolders add 4 "Y" rows.
			for (int i = 0; i < len; i++) {
				FormData fd = insertDatas.get(i);

				for (int j = 0; j < subFolderIds.getTotalCount(); j++) {
					addData = new FormData();
					addData.setObject("folderid", subFolderIds.getString(j, "folderid"));
					addData.setObject("securityid", fd.getString("securityid", ""));
					addData.setObject("upauthyn", "Y");

					insertDatas.add(addData);
				}

			}

			securityDAO.insert(insertVOs);
			// The same deleted ids that removed the share records now remove their folder link
			// rows.
			formData.setObject("securityIds", delList);
			fldSecurityDAO.deleteBySecurityId(formData);
			fldSecurityDAO.insertBatch(insertDatas);

			// When sync is on, the deleted ids and all inserted link rows are left on formData
			// under sync keys.
			if (ConstantsManager.isSync()) {
				formData.setObject("syncTargetDelFldSecList", delList);
				formData.setObject("syncTargetInsertDatas", insertDatas);
			}
		} catch (JSONException e) {
			throw new BusinessException(e);
		}
	}

	/**
	 * Ends sharing of the form's folder: first its share link rows are deleted, then its
	 * FOLDER_SHARE security records.
	 */
	public void procFolderShareRelease(FormData formData) throws BusinessException {
		EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
		EDMSFolderSecurityDAO fldSecDAO = (EDMSFolderSecurityDAO) DAOFactory.getDAO(EDMSFolderSecurityDAO.class);
		String folderId = formData.getString("folderid");

		fldSecDAO.deleteShareLink(formData);

		// The folder id is wrapped in a one-element list, and only records of category
		// FOLDER_SHARE are targeted.
		securityDAO.deleteSecurityByFolderId(new ArrayList<>(Arrays.asList(new String[] { folderId })),
				"FOLDER_SHARE");
	}

	/**
	 * Saves document share edits. Document shares carry no folder level and have no propagation.
	 * The document id comes from "docId" and the link id from "doclinkid".
	 */
	public void procDocShare(FormData formData, SessionUser user) throws BusinessException {
		try {
			EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
			EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);

			List<String> authList = formData.getList("chkval");
			List<String> delList = formData.getList("delList", "\f");
			List<EDMSSecurityVO> insertVOs = new ArrayList<>(authList.size());
			List<EDMSSecurityVO> updateVOs = new ArrayList<>(authList.size());
			JSONObject jo = null;
			EDMSSecurityVO secVO = null;
			if (authList != null) {
				for (String jsonStr : authList) {
					jo = new JSONObject(jsonStr);
					secVO = new EDMSSecurityVO();
					secVO.setTgtExctDiv(jo.optString("tgtExctDiv", "T"));
					secVO.setDocAuthLvl(jo.optString("docAuthLvl", "D1"));

					if (!jo.optString("securityId").isEmpty()) {
						secVO.setSecurityId(jo.getString("securityId"));
						updateVOs.add(secVO);
					} else {
						secVO.setSecurityId(UUID.generateId("ES"));
						secVO.setCatId("DOC_SHARE");
						secVO.setAuthId(jo.getString("authId"));
						secVO.setAuthIdType(jo.getString("idType"));
						secVO.setCompanyId(jo.optString("companyId", "*"));
						secVO.setSubIncludeYn(jo.optString("subIncludeYn"));
						secVO.setAuthUnion("T" + secVO.getAuthId()
								+ ("DEPT".equals(secVO.getAuthIdType())
										? secVO.getSubIncludeYn()
										: ""));
						secVO.setDocId(formData.getString("docId"));
						secVO.setShareAuthYn("Y");
						secVO.setDocLinkId(formData.getString("doclinkid"));

						insertVOs.add(secVO);
					}
				}
			}

			formData.setObject("securityIds", delList);
			securityDAO.delete(formData);
			securityDAO.update(updateVOs);
			securityDAO.insert(insertVOs);

			// Only new shares get document link rows. Updated shares keep their existing links.
			if (insertVOs != null && insertVOs.size() > 0) {
				List<EDMSDocSecurityVO> docSecurityVOs = EDMSSecurityMgr.getInstance().makeDocSecurityVOs(insertVOs);

				if (docSecurityVOs != null && docSecurityVOs.size() > 0)
					docSecurityDAO.insert(docSecurityVOs);
			}

			// formData still holds delList under securityIds, so link rows of removed shares are
			// deleted after the new ones are inserted.
			docSecurityDAO.deleteBySecurityId(formData);
		} catch (JSONException e) {
			throw new BusinessException(e);
		}
	}
}
