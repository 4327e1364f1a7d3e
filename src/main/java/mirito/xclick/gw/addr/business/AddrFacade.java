/*
 * Serves the address-book screens and Ajax calls: listing, viewing, adding, editing, version
 * restore, duplicate checks, favorites, folder copy and move, deletion, Excel export and import,
 * and share cancellation. Each public method reads request values from FormData and puts its
 * results into SvrData, either as named objects for the view or as a JSON string under
 * "ajax_result_data". FormData also serves as the parameter bag for DAO queries and the AddrMgr,
 * AddrUserMgr, AddrShareMgr and AddrFileMgr singletons, so values such as userId, folderId and
 * addrId must be set on it before the call that reads them. The writing methods other than
 * cancelAddrShare do their work only when formData.isValidTransaction() returns true.
 */
package mirito.xclick.gw.addr.business;

import mirito.framework.BaseFacade;
import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.controller.ExcelFileDownHandler;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.addr.dao.AddrDAO;
import mirito.xclick.gw.addr.dao.AddrFavoriteDAO;
import mirito.xclick.gw.addr.dao.AddrHistoryDAO;
import mirito.xclick.gw.addr.dao.AddrShareDAO;
import mirito.xclick.gw.addr.dao.AddrTabDAO;
import mirito.xclick.gw.addr.dao.AddrUserDAO;
import mirito.xclick.gw.addr.service.AddrService;
import mirito.xclick.gw.addr.vo.AddrConfigVO;
import mirito.xclick.gw.addr.vo.AddrHistoryVO;
import mirito.xclick.gw.addr.vo.AddrTabVO;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.read.biff.BiffException;

import org.apache.log4j.Logger;

/**
 * Holds no instance state; every method gets its brokers and DAOs inside the call and works only
 * on the FormData, SvrData and SessionUser it is given.
 */
public class AddrFacade extends BaseFacade
{
    private static final Logger log = Logger.getLogger(AddrFacade.class.getName());

    /**
     * Accepts a non-null name that starts with a letter or underscore, followed only by letters,
     * digits, underscores or dots. For example "NAME" and "addr.NAME" pass, while "1col" and "NAME
     * DESC" fail. listAddr pastes the value straight into the ORDER BY text, so any entry that
     * fails is skipped there.
     */
    private static boolean isSortColumn(String strColumn)
    {
        return strColumn != null && strColumn.matches("[A-Za-z_][A-Za-z0-9_.]*");
    }

    /**
     * Null, blank, or ASC/DESC in any letter case with surrounding spaces all pass. For example "
     * desc " passes and listAddr trims it, while "DOWN" fails.
     */
    private static boolean isSortDirection(String strDirection)
    {
        if (strDirection == null)
            return true;
        String strTrimmed = strDirection.trim();
        return strTrimmed.length() == 0 || "ASC".equalsIgnoreCase(strTrimmed) || "DESC".equalsIgnoreCase(strTrimmed);
    }

    /**
     * Builds the list page in this order: scope the query to a folder tree or a keyword search,
     * pick the tab filter, build the ORDER BY from the user's stored sort settings, then run the
     * address query. It returns the result with the tabs, list types, config, folder path and an
     * admin flag.
     */
    public void listAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException
    {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
        AddrTabDAO tabDAO = (AddrTabDAO) DAOFactory.getDAO(AddrTabDAO.class);
        String strFolderType = formData.getString("folderType");
        String strAdminYn = "N";
        String strUserId = user.getUserId();
        String strCompanyId = user.getCompanyId();
        String strLocale = user.getLocale();
        // The DAOs and manager calls below read these keys from formData, so they are set before
        // any query runs.
        formData.setObject("userId", strUserId);
        formData.setObject("companyId", strCompanyId);
        formData.setObject("srchLocale", strLocale);
        formData.setObject("srchTargetSQL", ""); // 검색조건 SQL은 요청 값이 아닌 setSrchTargetSql이 만든 값만 쓴다
        String strFolderPath = "";
        // Personal folders are rooted at the user id, and a missing folderId defaults to that
        // root. Whenever the root is shown, curFolderOnlyYn is forced to "N" whatever the request
        // sent.
        if ("USER".equals(strFolderType)) {
            String rootId = user.getUserId();
            if (StringUtils.isEmpty(formData.getString("folderId")))
                formData.setObject("folderId", rootId);
            if (rootId.equals(formData.getString("folderId"))) {
                formData.setObject("curFolderOnlyYn", "N");
            }
            strFolderPath = AddrUserMgr.getInstance().getUserFolderPath(formData);
        }
        else if ("SHARE".equals(strFolderType)) {
            // Same scheme for shared folders, except that the root is the company id rather than
            // the user id.
            String rootId = user.getCompanyId();
            if (StringUtils.isEmpty(formData.getString("folderId")))
                formData.setObject("folderId", rootId);
            if (rootId.equals(formData.getString("folderId"))) {
                formData.setObject("curFolderOnlyYn", "N");
            }
            strFolderPath = AddrShareMgr.getInstance().getShareFolderPath(formData);
        }
        else {
            // The keyword search SQL is built only for folder types other than USER and SHARE. In
            // those two branches srchTargetSQL keeps the empty value set above.
            if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
                AddrMgr.getInstance().setSrchTargetSql(formData);
            }
        }
        // The tab query below reads srchUseYn from formData.
        formData.setObject("srchUseYn", "Y");
        List<AddrTabVO> tabVOs = tabDAO.query(formData).getVOList();
        String srchTab = "";
        // tabId defaults to "ALL", which means no tab filter. For any other id, the first tab with
        // that id adds "AND " plus its condition, so a condition X becomes "AND X". An id that no
        // tab has leaves srchTab empty, so the list is not filtered.
        String strTabId = formData.getString("tabId", "ALL");
        if (!"ALL".equals(strTabId)) {
            for (AddrTabVO tabVO : tabVOs) {
                if (strTabId.equals(tabVO.getTabId())) {
                    srchTab = new StringBuilder("AND ").append(tabVO.getCondition()).toString();
                    break;
                }
            }
        }
        formData.setObject("srchTab", srchTab);
        List<CodeVO> listTypes = sysBroker.getCdList("ADDR_LIST_TYPE", strLocale);
        // The sort order comes from the user's stored config, not from the request. sortInfoList
        // is a JSON array of objects with "columnnm" and "orderby". For example, entries
        // NAME/"ASC" and EMAIL/" desc" give "NAME ASC, EMAIL desc".
        AddrConfigVO configVO = AddrMgr.getInstance().getConfigVO(strUserId, strCompanyId);
        String strOrderby = "";
        if (!StringUtils.isEmpty(configVO.getSortInfoList())) {
            JSONArray arJoSort = new JSONArray(configVO.getSortInfoList());
            JSONObject joSort;
            for (int i = 0; i < arJoSort.length(); i++) {
                joSort = arJoSort.getJSONObject(i);
                String strSortColumn = joSort.getString("columnnm");
                String strSortDirection = joSort.getString("orderby");
                // An entry with a bad column or direction is dropped on its own, and the remaining
                // entries still apply.
                if (!isSortColumn(strSortColumn) || !isSortDirection(strSortDirection)) {
                    continue;
                }
                // The comma goes in only before the second and later accepted entries, so skipped
                // entries leave no stray separators.
                if (!StringUtils.isEmpty(strOrderby)) {
                    strOrderby = new StringBuilder(strOrderby).append(", ").toString();
                }
                strOrderby = new StringBuilder(strOrderby).append(strSortColumn).append(" ").append(strSortDirection == null ? "" : strSortDirection.trim()).toString();
            }
            // If every stored entry was rejected, or nothing is stored at all, the list falls back
            // to sorting by NAME.
            if (StringUtils.isEmpty(strOrderby)) {
                strOrderby = "NAME";
            }
        }
        else {
            strOrderby = "NAME";
        }

        formData.setObject("orderby", strOrderby);
        SQLData addrData = addrDAO.query(formData, "query");
        // The ADDRADMIN role only sets the flag passed to the view; it does not change the query
        // above.
        if (aclAuthBroker.isHasRole("ADDRADMIN", strUserId))
            strAdminYn = "Y";
        svrData.setObject("folderPath", strFolderPath);
        svrData.setObject("tabVOs", tabVOs);
        svrData.setObject("listTypes", listTypes);
        svrData.setObject("configVO", configVO);
        svrData.setObject("addrData", addrData);
        svrData.setObject("adminYn", strAdminYn);
    }

    /**
     * Prepares the write form. With no addrId it runs in ADD mode: a new VO is made and preset
     * with the folders from userFolderIds and shareFolderIds. Otherwise it runs in EDIT mode: the
     * stored record, or an older version of it, is loaded and filled in with folder details, the
     * solution type name, the highest version number, the favorite flag, the edit and admin flags,
     * and optionally the previous and next records.
     */
    public void writeAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        String strAddrId = formData.getString("addrId");
        String strCommandMode = StringUtils.isEmpty(strAddrId) ? "ADD" : "EDIT";
        SQLData prevNextData = null;
        // Stays 1 in ADD mode. In EDIT mode it holds the version of the current record even when
        // an older snapshot is shown, so the view receives both numbers.
        int nProductVerNo = 1;
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
        AddrHistoryDAO historyDAO = (AddrHistoryDAO) DAOFactory.getDAO(AddrHistoryDAO.class);
        AddrFavoriteDAO favoriteDAO = (AddrFavoriteDAO) DAOFactory.getDAO(AddrFavoriteDAO.class);
        String strFolderType = formData.getString("folderType");
        String strAdminYn = "N";
        String strEditYn = "N";
        String strUserId = user.getUserId();
        String strLocale = user.getLocale();
        formData.setObject("userId", strUserId);
        formData.setObject("locale", strLocale);
        formData.setObject("srchTargetSQL", ""); // 검색조건 SQL은 요청 값이 아닌 setSrchTargetSql이 만든 값만 쓴다
        AddrVO addrVO;
        if ("ADD".equals(strCommandMode)) {
            addrVO = AddrMgr.getInstance().makeAddrVO();
            AddrUserMgr.getInstance().setUserParamInfo(addrVO, formData.getString("userFolderIds"), user.getUserId());
            AddrShareMgr.getInstance().setShareParamInfo(addrVO, formData.getString("shareFolderIds"), user.getCompanyId(), strLocale);
        }
        else {
            addrVO = AddrMgr.getInstance().makeAddrVO(strAddrId, user);
            nProductVerNo = addrVO.getVerNo();
            // An older version is shown only when the request is not prev/next navigation, asks
            // for a nonzero verNo, and that verNo differs from the current one. For example, with
            // current version 3 and verNo 2, the VO is replaced by the XML snapshot stored under
            // the history row's verFileId; verNo 0 or 3 keeps the current record.
            if (!"Y".equals(formData.getString("prevNextYn")) && formData.getInt("verNo") != 0 && nProductVerNo != formData.getInt("verNo")) {
                AddrHistoryVO historyVO = (AddrHistoryVO) historyDAO.select(formData).getVO();
                addrVO = (AddrVO) XFileAgent.getXmlContent(historyVO.getVerFileId());
            }
            // These run after the version choice, so they act on the snapshot whenever one was
            // loaded.
            AddrUserMgr.getInstance().setUserExistInfo(addrVO, strUserId);
            AddrShareMgr.getInstance().setShareExistInfo(addrVO, strLocale);
            CodeVO solTypeVO = sysBroker.getCdInfo("SOL_TYPE", addrVO.getSolType(), strLocale);
            addrVO.setSolTypeName(solTypeVO.getCdName());
            // maxVerNo falls back to 1 when the history query yields no value.
            addrVO.setMaxVerNo(historyDAO.selectMaxVerNo(formData).getInt("maxVerNo", 1));
            addrVO.setFavoriteYn(favoriteDAO.selectFavoriteYn(formData).getString("favoriteYn"));
            // Admins get both the edit and admin flags. Other users may edit only when the record
            // has at least one personal folder id set on the VO.
            if (aclAuthBroker.isHasRole("ADDRADMIN", strUserId)) {
                strEditYn = strAdminYn = "Y";
            }
            else if (!StringUtils.isEmpty(addrVO.getUserFolderIds()))
                strEditYn = "Y";
            // In the favorite view, the user's favorite list is scanned for this ADDRID and its
            // ascending sequence is stored as "position" for queryBefNext. If the record is not in
            // the list, position keeps whatever the request carried.
            if ("FAVORITE".equals(strFolderType)) {
                SQLData favoriteList = favoriteDAO.query(formData, "query");
                for (int i = 0; i < favoriteList.getRowCount(); i++) {
                    if (addrVO.getAddrId().equals(favoriteList.getString(i, "ADDRID"))) {
                        formData.setObject("position", String.valueOf(favoriteList.getAscSeq(i)));
                        break;
                    }
                }

                prevNextData = favoriteDAO.query(formData, "queryBefNext");
            }
            else if (!StringUtils.isEmpty(formData.getString("orderby"))) {
                if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
                    AddrMgr.getInstance().setSrchTargetSql(formData);
                }
                prevNextData = addrDAO.query(formData, "queryBefNext");
            }
        }
        // The code lists are loaded in both modes because the form needs them for a new record
        // too.
        List<CodeVO> etcInfo = sysBroker.getCdList("ADDR_ITEM_TYPE", strLocale);
        List<CodeVO> solTypes = sysBroker.getCdList("SOL_TYPE", strLocale);
        svrData.setObject("commandMode", strCommandMode);
        svrData.setObject("etcInfo", etcInfo);
        svrData.setObject("solTypes", solTypes);
        svrData.setObject("addrVO", addrVO);
        svrData.setObject("editYn", strEditYn);
        svrData.setObject("productVerNo", nProductVerNo);
        svrData.setObject("prevNextData", prevNextData);
        svrData.setObject("adminYn", strAdminYn);
    }
    /**
     * Creates an address. The VO is built from the form, the uploaded photo is promoted, the row
     * is inserted, and then extra items, folder links, the history snapshot and the favorite state
     * are saved. The dependent saves come after the insert.
     */
    public void addAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, VolumeException
    {
        if (formData.isValidTransaction()) {
            String photoTempFileId;
            FileMetaVO metaVO;
            AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
            String strUserId = user.getUserId();
            String strLocale = user.getLocale();
            AddrVO addrVO = AddrMgr.getInstance().makeAddrVO(formData, strUserId, strLocale);
            photoTempFileId = formData.getString("photoTempFileId");
            if (!StringUtils.isEmpty(photoTempFileId)) {
                metaVO = XFileAgent.getFile(photoTempFileId);
                // Only a file still marked as temporary is moved into the ADDR image store;
                // otherwise the photo id stays as makeAddrVO set it.
                if (metaVO.isTempFile()) {
                    XFileAgent fileAgent = new XFileAgent(addrVO.getAddrId(), strUserId, "ADDR");
                    addrVO.setPhotoFileId(fileAgent.addImgFile(photoTempFileId, metaVO.getAbsolutePath(), "N", "IMAGE"));
                }
            }
            addrDAO.insert(addrVO);
            AddrMgr.getInstance().saveEtcInfo(addrVO, strLocale);
            // saveUser and saveShare read userId from formData, so it must be set before they run;
            // both are passed false here and true in editAddr.
            formData.setObject("userId", strUserId);
            AddrUserMgr.getInstance().saveUser(formData, false);
            AddrShareMgr.getInstance().saveShare(formData, false);
            AddrMgr.getInstance().saveHistory(addrVO, strUserId);
            AddrMgr.getInstance().processFavorite(addrVO.getAddrId(), strUserId, formData.getString("favoriteYn"));
        }
    }

    /**
     * Updates an address, optionally as a new version, then runs the same dependent saves as
     * addAddr with true passed to saveUser and saveShare.
     */
    public void editAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, VolumeException
    {
        if (formData.isValidTransaction()) {
            XFileAgent fileAgent;
            FileMetaVO metaVO;
            AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
            boolean isVerUp = "Y".equals(formData.getString("verUpYn"));
            String strUserId = user.getUserId();
            String strLocale = user.getLocale();
            AddrVO addrVO = AddrMgr.getInstance().makeAddrVO(formData, strUserId, strLocale);
            // For a version-up, the version becomes maxVerNo + 1 (for example 4 gives 5), and the
            // registration user, date and info are copied from the change fields, so the new
            // version is recorded as created by this editor at this time.
            if (isVerUp) {
                addrVO.setVerNo(formData.getInt("maxVerNo") + 1);
                addrVO.setRegUserId(addrVO.getChgUserId());
                addrVO.setRegDate(addrVO.getChgDate());
                addrVO.setRegUserInfo(addrVO.getChgUserInfo());
            }
            fileAgent = new XFileAgent(addrVO.getAddrId(), strUserId, "ADDR");
            String strPhotoFileId = addrVO.getPhotoFileId();
            String photoTempFileId = formData.getString("photoTempFileId");
            boolean isDelete = "Y".equals(formData.getString("delPhotoYn"));
            // The temp file is fetched only when photoTempFileId is non-empty, because of the
            // short-circuit. There are three cases: a new temp photo replaces the stored one, a
            // delete request clears the id, or a version-up without changes copies the stored
            // photo. The old file is removed only when this is not a version-up, because earlier
            // version snapshots still refer to that id.
            if (!StringUtils.isEmpty(photoTempFileId) && (metaVO = XFileAgent.getFile(photoTempFileId)).isTempFile()) {
                if (!StringUtils.isEmpty(strPhotoFileId) && !isVerUp)
                    XFileAgent.removeFile(strPhotoFileId);
                addrVO.setPhotoFileId(fileAgent.addImgFile(photoTempFileId, metaVO.getAbsolutePath(), "N", "IMAGE"));
            }
            else if (!StringUtils.isEmpty(strPhotoFileId) && isDelete) {
                if (!isVerUp)
                    XFileAgent.removeFile(strPhotoFileId);
                addrVO.setPhotoFileId("");
            }
            else if (!StringUtils.isEmpty(strPhotoFileId) && isVerUp) {
                // A version-up with an unchanged photo gets its own copy of the file, not a shared
                // id.
                addrVO.setPhotoFileId(fileAgent.addCopyFile(strPhotoFileId));
            }
            addrDAO.update(addrVO);
            AddrMgr.getInstance().saveEtcInfo(addrVO, strLocale);
            formData.setObject("userId", strUserId);
            AddrUserMgr.getInstance().saveUser(formData, true);
            AddrShareMgr.getInstance().saveShare(formData, true);
            AddrMgr.getInstance().saveHistory(addrVO, strUserId);
            AddrMgr.getInstance().processFavorite(addrVO.getAddrId(), strUserId, formData.getString("favoriteYn"));
        }
    }

    /**
     * Restores an older version: reads the history row selected by formData, loads that version's
     * XML snapshot, writes it over the current record, and saves its extra items again. Folder
     * links, history and favorites are not touched here.
     */
    public void editProduction(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        if (formData.isValidTransaction()) {
            AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
            AddrHistoryDAO historyDAO = (AddrHistoryDAO) DAOFactory.getDAO(AddrHistoryDAO.class);
            AddrHistoryVO historyVO = (AddrHistoryVO) historyDAO.select(formData).getVO();
            AddrVO addrVO = (AddrVO) XFileAgent.getXmlContent(historyVO.getVerFileId());
            addrDAO.update(addrVO);
            AddrMgr.getInstance().saveEtcInfo(addrVO, user.getLocale());
        }

    }

    public void viewDupAddrAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        // Returns a JSON string whose "dupyn" key is "Y" or "N", depending on whether AddrService
        // finds a match for dupType and dupValue within the user's and company's scope.
        svrData.setObject("ajax_result_data", JSONObject.makeJSONString("dupyn", AddrService.isDupAddr(formData.getString("dupType"), formData.getString("dupValue"), user.getUserId(), user.getCompanyId()) ? "Y" : "N"));
    }

    /**
     * Unlike the Ajax check, this returns the matching rows themselves; the DAO reads userId and
     * companyId, which are set on formData first.
     */
    public void viewDupAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());
        SQLData dupData = addrDAO.selectDupAddr(formData);
        svrData.setObject("dupData", dupData);
    }

    /**
     * Adds an existing address to more folders. User links are always saved; share links are saved
     * after the share flag is updated. A favorite is only ever added here, never removed.
     */
    public void addFolderInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        if (formData.isValidTransaction()) {
            AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
            String strUserId = user.getUserId();
            formData.setObject("userId", strUserId);
            AddrUserMgr.getInstance().saveUser(formData, false);
            // A record marked unshared that is being placed in share folders is first switched to
            // shareYn "Y" on the address row.
            if ("N".equals(formData.getString("shareYn")) && !StringUtils.isEmpty(formData.getString("shareFolderIds"))) {
                formData.setObject("shareYn", "Y");
                addrDAO.updateShareYn(formData);
            }
            AddrShareMgr.getInstance().saveShare(formData, false);
            String strFavoriteYn = formData.getString("favoriteYn");
            if ("Y".equals(strFavoriteYn))
                AddrMgr.getInstance().processFavorite(formData.getString("addrId"), strUserId, strFavoriteYn);
        }
    }

    /**
     * Returns one address as JSON, using the same version rule as writeAddr but without the
     * prev/next condition.
     */
    public void viewAddrAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, IllegalAccessException, InvocationTargetException, IntrospectionException
    {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        AddrHistoryDAO historyDAO = (AddrHistoryDAO) DAOFactory.getDAO(AddrHistoryDAO.class);
        String strLocale = user.getLocale();
        AddrVO addrVO = AddrMgr.getInstance().makeAddrVO(formData.getString("addrId"), user);
        if (formData.getInt("verNo") != 0 && addrVO.getVerNo() != formData.getInt("verNo")) {
            AddrHistoryVO historyVO = (AddrHistoryVO) historyDAO.select(formData).getVO();
            addrVO = (AddrVO) XFileAgent.getXmlContent(historyVO.getVerFileId());
        }
        HashMap<String, String> hmEtcInfo = addrVO.getEtcInfo();
        List<CodeVO> etcInfos = sysBroker.getCdList("ADDR_ITEM_TYPE", strLocale);
        // Every ADDR_ITEM_TYPE code gets a key, with an empty string where no value is stored, so
        // the client always sees the full set. For example, codes A and B with stored {A: x} give
        // {A: x, B: ""}.
        if (hmEtcInfo == null)
            hmEtcInfo = new HashMap<String, String>();
        for (CodeVO etcInfo : etcInfos) {
            if (StringUtils.isEmpty(hmEtcInfo.get(etcInfo.getCd())))
                hmEtcInfo.put(etcInfo.getCd(), "");
        }

        addrVO.setEtcInfoJSON(JSONObject.toJSONStringFromHashMap(hmEtcInfo));
        String strPhotoFileId = addrVO.getPhotoFileId();
        // A copy of the stored photo is registered as a temp file, which gives the client an id in
        // the photoTempFileId form that addAddr and editAddr accept.
        if (!StringUtils.isEmpty(strPhotoFileId))
            addrVO.setPhotoTempFileId(XFileAgent.getTempFileId(XFileAgent.getCopyFile(strPhotoFileId).getPath()));
        CodeVO solTypeVO = sysBroker.getCdInfo("SOL_TYPE", addrVO.getSolType(), strLocale);
        addrVO.setSolTypeName(solTypeVO.getCdName());
        svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromObject(addrVO, BaseVO.class));
    }

    /**
     * Sets or clears the favorite according to favoriteYn. The SUCCESS reply is written only when
     * the transaction check passes.
     */
    public void processFavoriteAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        if (formData.isValidTransaction()) {
            AddrMgr.getInstance().processFavorite(formData.getString("addrId"), user.getUserId(), formData.getString("favoriteYn"));
            svrData.setObject("ajax_result_data", JSONObject.makeJSONString("result", "SUCCESS"));
        }
    }

    public void listFavorite(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        AddrFavoriteDAO favoriteDAO = (AddrFavoriteDAO) DAOFactory.getDAO(AddrFavoriteDAO.class);
        // The favorite query is limited to the user id set on formData.
        formData.setObject("userId", user.getUserId());
        SQLData favoriteData = favoriteDAO.query(formData, "query");
        svrData.setObject("favoriteData", favoriteData);
    }

    public void listSrchTarget(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        // Returns the search targets defined under the ADDRLISTDETAIL key, in the user's locale.
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("ADDRLISTDETAIL", user.getLocale());
        svrData.setObject("srchTargetList", srchTargetList);
    }

    /**
     * Deletes addresses, either as a batch from the list screen or as a single record. In the list
     * case, delAddrInfo holds form-feed-separated JSON objects with addrId and folderId, plus
     * folderType outside the share view. Otherwise addrId and addrFolderId are read directly.
     * delAddrInfos stays null outside the list case, but it is only iterated inside that case.
     */
    public void delAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException
    {
        if (formData.isValidTransaction()) {
            ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
            String strFolderType = formData.getString("folderType");
            String strUserId = user.getUserId();
            List<String> delAddrInfos = null;
            formData.setObject("userId", strUserId);
            if ("ADDR_LIST".equals(formData.getString("menuGbn")))
                delAddrInfos = formData.getList("delAddrInfo", "\f");
            // In the share view every item is removed as a share entry, whatever its own folder
            // type.
            if ("SHARE".equals(strFolderType)) {
                if ("ADDR_LIST".equals(formData.getString("menuGbn"))) {
                    for (String delAddrInfo : delAddrInfos) {
                        JSONObject jo = new JSONObject(delAddrInfo);
                        AddrMgr.getInstance().delShareAddr(jo.getString("addrId"), strUserId, jo.getString("folderId"));
                    }

                }
                else {
                    AddrMgr.getInstance().delShareAddr(formData.getString("addrId"), strUserId, formData.getString("addrFolderId"));
                }
            }
            else {
                // A full delete is allowed only for an ADDRADMIN user whose request has no folder
                // type. In a batch, each item is routed by its own folderType.
                boolean isDelAll = aclAuthBroker.isHasRole("ADDRADMIN", strUserId) && StringUtils.isEmpty(strFolderType);
                if ("ADDR_LIST".equals(formData.getString("menuGbn"))) {
                    for (String delAddrInfo : delAddrInfos) {
                        JSONObject jo = new JSONObject(delAddrInfo);
                        if ("SHARE".equals(jo.getString("folderType")))
                            AddrMgr.getInstance().delShareAddr(jo.getString("addrId"), strUserId, jo.getString("folderId"));
                        else
                            AddrMgr.getInstance().delAddr(jo.getString("addrId"), strUserId, jo.getString("folderId"), isDelAll);
                    }

                }
                else {
                    AddrMgr.getInstance().delAddr(formData.getString("addrId"), strUserId, formData.getString("addrFolderId"), isDelAll);
                }
            }
        }
    }

    /**
     * Copies or moves addresses between folders. formData carries folderId set to the origin
     * folder and, on each pass, the current addrId; both the address select and the DAO deletes
     * read these values.
     */
    public void processFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        if (formData.isValidTransaction()) {
            AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
            AddrUserDAO userDAO = (AddrUserDAO) DAOFactory.getDAO(AddrUserDAO.class);
            AddrShareDAO shareDAO = (AddrShareDAO) DAOFactory.getDAO(AddrShareDAO.class);
            List<String> strAddrIds = formData.getList("addrIds", "\f");
            String strOriginFolderId = formData.getString("originFolderId");
            String strProcessFolderId = formData.getString("processFolderId");
            formData.setObject("folderId", strOriginFolderId);
            for (String strAddrId : strAddrIds) {
                formData.setObject("addrId", strAddrId);
                AddrVO addrVO = (AddrVO) addrDAO.select(formData).getVO();
                // MOVE first removes the link from the origin folder, and any other mode only
                // adds, so it acts as a copy. With curFolderOnlyYn "N", removal goes through
                // deleteUserChildren or deleteShareChildren with the origin folder; otherwise the
                // user or share DAO delete runs on formData.
                if ("MOVE".equals(formData.getString("processMode"))) {
                    if ("USER".equals(formData.getString("originFolderType"))) {
                        if ("N".equals(formData.getString("curFolderOnlyYn")))
                            AddrUserMgr.getInstance().deleteUserChildren(strOriginFolderId, strAddrId, user.getUserId());
                        else
                            userDAO.delete(formData);
                    }
                    else if ("N".equals(formData.getString("curFolderOnlyYn")))
                        AddrShareMgr.getInstance().deleteShareChildren(strOriginFolderId, strAddrId, user.getCompanyId());
                    else
                        shareDAO.delete(formData);
                }
                // The new link always goes to processFolderId: personal folders take the address's
                // version number, and shared folders take its shareYn.
                if ("USER".equals(formData.getString("processFolderType")))
                    AddrUserMgr.addUser(strProcessFolderId, strAddrId, addrVO.getVerNo());
                else
                    AddrShareMgr.addShare(strProcessFolderId, strAddrId, addrVO.getShareYn());
            }

        }
    }

    public void listAddrShareCancel(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
        // Lists the user's records for the share-cancel screen; queryCancel reads userId from
        // formData.
        formData.setObject("userId", user.getUserId());
        SQLData addrCancelData = addrDAO.queryCancel(formData);
        svrData.setObject("addrCancelData", addrCancelData);
    }

    /**
     * Exports the current folder's addresses as an .xls file. The file name is a base message, an
     * underscore, a label for USER, SHARE or any other folder type, a space and a timestamp in
     * yyyy-MM-dd HHmmss form. The handler writes the file, and its path and name are left in
     * formData as down_path and down_filename.
     */
    public void downloadAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException
    {
        String strUserId = user.getUserId();
        String strLocale = user.getLocale();
        String strFolderType = formData.getString("folderType", "");
        ExcelDownConfigManager fileConfigManager = new ExcelDownConfigManager("ADDR", strUserId, strLocale);
        String strFileName = MessageServiceManager.getInstance().getValue("ADDR-000001", strLocale);
        if ("USER".equals(strFolderType))
            strFileName = (new StringBuilder(String.valueOf(strFileName))).append("_").append(MessageServiceManager.getInstance().getValue("ADDR-000016", strLocale)).toString();
        else if ("SHARE".equals(strFolderType))
            strFileName = (new StringBuilder(String.valueOf(strFileName))).append("_").append(MessageServiceManager.getInstance().getValue("ADDR-000017", strLocale)).toString();
        else
            strFileName = (new StringBuilder(String.valueOf(strFileName))).append("_").append(MessageServiceManager.getInstance().getValue("ADDR-000083", strLocale)).toString();
        fileConfigManager.setExcelFileName((new StringBuilder(String.valueOf(strFileName))).append(" ").append(DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd HHmmss")).append(".xls").toString());
        ExcelDownSheetConfigManager sheet1Config = new ExcelDownSheetConfigManager(strFolderType, 0);
        // AddrFileMgr fills the single sheet's settings from the request and the user's ids and
        // locale before the sheet is added to the file config.
        AddrFileMgr.getInstance().setDownLoadConfig(sheet1Config, formData, strUserId, user.getCompanyId(), strLocale);
        fileConfigManager.addSheetConfig(sheet1Config);
        ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
        downHandler.init(fileConfigManager, "", "");
        downHandler.exec();
        formData.setObject("down_path", fileConfigManager.getExcelFilePath());
        formData.setObject("down_filename", fileConfigManager.getExcelFileName());
    }

    /**
     * Imports addresses from an uploaded spreadsheet into one personal or shared folder. For each
     * row it inserts the address, saves a history entry, then links it to the folder.
     */
    public void uploadAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, BiffException, IOException, VolumeException
    {
        if (formData.isValidTransaction()) {
            SQLData refData = null;
            Map<String, String> refMap = null;
            AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
            String strUserId = user.getUserId();
            String strLocale = user.getLocale();
            // overwriteProc defaults to "IGNORE", and only "SKIP" turns on the duplicate check;
            // any other value inserts every row.
            boolean overwriteSkip = "SKIP".equals(formData.getString("overwriteProc", "IGNORE"));
            String folderType = formData.getString("folderType");
            String folderId = formData.getString("folderId");
            List<AddrVO> addrVOs = AddrFileMgr.getInstance().makeAddrVOs(formData, strLocale);
            if ("USER".equals(folderType)) {
                formData.setObject("userId", strUserId);
                formData.setObject("userFolderIds", folderId);
            }
            else {
                formData.setObject("shareFolderIds", folderId);
            }
            // With SKIP, the emails already in the target folder alone are collected as map keys,
            // and "xx" only marks presence. Any row whose email is found is skipped. For example,
            // if the folder holds E1 and the upload has E1 and E2, only E2 is inserted.
            if (overwriteSkip) {
                formData.setObject("curFolderOnlyYn", "Y");
                formData.setObject("srchTargetSQL", ""); // 검색조건 SQL은 요청 값이 아닌 setSrchTargetSql이 만든 값만 쓴다
                refData = addrDAO.queryDownload(formData);
                refMap = new HashMap<String, String>();
                for (int i = 0; refData != null && i < refData.getRowCount(); i++)
                    refMap.put(refData.getString(i, "email", ""), "xx");

            }
            for (AddrVO addrVO : addrVOs) {
                if (overwriteSkip && refMap != null && refMap.get(addrVO.getEmail()) != null)
                    continue;
                addrDAO.insert(addrVO);
                AddrMgr.getInstance().saveHistory(addrVO, strUserId);
                // addrId is updated on each pass so that each folder link points at the row just
                // inserted.
                formData.setObject("addrId", addrVO.getAddrId());
                if ("USER".equals(folderType))
                    AddrUserMgr.getInstance().saveUser(formData, false);
                else
                    AddrShareMgr.getInstance().saveShare(formData, false);
            }

        }
    }

    /**
     * Cancels sharing for a set of addresses. With cancelPopYn "Y", the addrId list is taken as
     * already confirmed and cancelled directly. Otherwise the chkid ids are checked first, and the
     * cancel goes ahead only if every id is cancellable.
     */
    public void cancelAddrShare(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException
    {
        AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
        AddrShareDAO shareDAO = (AddrShareDAO) DAOFactory.getDAO(AddrShareDAO.class);
        boolean isPossible = "Y".equals(formData.getString("cancelPopYn"));
        // A new mutable list is needed in the check path because the loop below appends each
        // distinct id to it.
        List<String> strCancelAddrIds = isPossible ? formData.getList("addrId") : new ArrayList<String>();
        if (!isPossible) {
            HashMap<String, String> hmExistAddrIds = new HashMap<String, String>();
            // The ids come form-feed-separated when the request comes from the popup, and as a
            // plain list otherwise.
            List<String> addrIds = "Y".equals(formData.getString("openPopYn")) ? formData.getList("chkid", "\f") : formData.getList("chkid");
            String strConditionAddrIds = "";
            for (String addrId : addrIds) {
                // Repeated ids are dropped, so chkid A, B, A gives "AND addr.ADDRID IN ('A', 'B')"
                // and two ids to cancel.
                if ("Y".equals(hmExistAddrIds.get(addrId)))
                    continue;
                if (!StringUtils.isEmpty(strConditionAddrIds))
                    strConditionAddrIds = (new StringBuilder(String.valueOf(strConditionAddrIds))).append(", ").toString();
                // quotes are doubled so the id stays a single SQL string literal
                strConditionAddrIds = (new StringBuilder(String.valueOf(strConditionAddrIds))).append("'").append(addrId == null ? null : addrId.replace("'", "''")).append("'").toString();
                hmExistAddrIds.put(addrId, "Y");
                strCancelAddrIds.add(addrId);
            }

            if (!StringUtils.isEmpty(strConditionAddrIds))
                strConditionAddrIds = (new StringBuilder("AND addr.ADDRID IN (")).append(strConditionAddrIds).append(")").toString();
            formData.setObject("addrIds", strConditionAddrIds);
            formData.setObject("userId", user.getUserId());
            SQLData addrCancelData = addrDAO.queryCancel(formData);
            // If queryCancel returns fewer or more rows than there are distinct ids, nothing is
            // cancelled. A request from the main screen throws a ScriptException carrying the
            // script that opens the popup; a request from the popup gets the rows back for
            // display.
            if (addrCancelData.getRowCount() != strCancelAddrIds.size()) {
                if (!"Y".equals(formData.getString("openPopYn")))
                    throw new ScriptException("parent.openShareCancelPop();");
                svrData.setObject("addrCancelData", addrCancelData);
            }
            else {
                isPossible = true;
            }
        }
        // Each record is marked unshared and its share links are deleted, one address at a time.
        if (isPossible) {
            formData.setObject("shareYn", "N");
            for (String strAddrId : strCancelAddrIds) {
                formData.setObject("addrId", strAddrId);
                addrDAO.updateShareYn(formData);
                shareDAO.deleteByAddr(formData);
            }

        }
    }
}
