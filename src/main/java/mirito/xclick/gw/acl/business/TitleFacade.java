/*
 * Handles the web actions for job titles of a company: listing, viewing, adding, editing,
 * reordering, disabling several at once, Excel template download and upload, and two Ajax checks.
 * Each action takes the request's FormData, fills the response SvrData, and gets the SessionUser,
 * whose company and locale supply defaults. Add, edit, sort and disable run only when
 * formData.isValidTransaction() is true. After writing through TitleDAO, they queue a "TITLE" sync
 * record when sync is on and that module is registered. Add and edit also pass the form to
 * SysBroker.addBatchResource. Excel work is handed to the TitleMgr singleton.
 */
package mirito.xclick.gw.acl.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.dao.TitleDAO;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.service.TitleService;
import mirito.xclick.gw.acl.service.UserService;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.TitleOptVO;
import mirito.xclick.gw.acl.vo.TitleVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.sync.process.acl.SyncTITLEProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TitleFacade extends BaseFacade {

    private static final Logger log = Logger.getLogger(TitleFacade.class.getName());

    /**
     * Fills in missing filters, writes them back into formData so titleDAO.query sees them, then
     * returns the title types, the matching titles and the company info.
     */
    public void listTitle(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        TitleDAO   titleDAO    = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
        String     companyId   = formData.getString("companyId");
        SQLData    result      = null;

        // With no companyId in the request, the list falls back to the logged-in user's company.
        if (StringUtils.isEmpty(companyId)) {
            companyId   = user.getCompanyId();
            formData.setObject("companyId", companyId);
        }

        CompanyVO          companyVO     = CompanyService.getCompanyInfo(companyId);
        // The type list fetched with flag "Y" is used both for the view and, below, as the source
        // of the default titleType.
        List<TitleOptVO>   titleTypeList = TitleService.getTitleTypeList(companyId, "Y");
        String             titleType     = formData.getString("titleType");

        // With no titleType given, the first entry of the type list is used; an empty type list
        // leaves titleType unset.
        if (StringUtils.isEmpty(titleType) && titleTypeList.size() > 0)
            formData.setObject("titleType", titleTypeList.get(0).getTitleType());

        // An empty srchuseyn filter becomes "Y" before the query runs.
        if (StringUtils.isEmpty(formData.getString("srchuseyn")))
            formData.setObject("srchuseyn", "Y");

        result = titleDAO.query(formData);

        svrData.setObject("titleTypeList", titleTypeList)
                .setObject("titleList", result)
                .setObject("companyVO", companyVO);
    }

    /**
     * Looks up one title by the keys in formData and exposes the row as titleInfoVO.
     */
    public void viewTitle(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        TitleDAO titleDAO = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
        SQLData  result   =  titleDAO.select(formData);
        svrData.setObject("titleInfoVO", result.getVO());
    }

    /**
     * On a valid submit, inserts the title, queues its resource entry and, when enabled, an "ADD"
     * sync record. Otherwise it shows an empty TitleVO so the form opens blank.
     */
    public void addTitle(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (formData.isValidTransaction()) {
            SysBroker      sysBroker      = SysBrokerFactory.getBroker();
            TitleDAO       titleDAO       = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
            // The request object itself is the TitleVO, so formData must be a TitleVO instance
            // here or the cast fails.
            TitleVO        titleVO        = (TitleVO) formData;

            titleDAO.insert((TitleVO) formData);

            // The resource entry is keyed by the title id read from the VO after the insert, via
            // "_refId".
            formData.setObject("_refId", titleVO.getTitleId());
            sysBroker.addBatchResource(formData);

            //동기화처리 관련
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("TITLE")) {
                // This runs only when global sync is on and the "TITLE" module is registered for
                // sync.
                SyncTITLEProcess.addSyncModule(titleVO, "ADD", null, user);
            }

        } else {
            svrData.setObject("titleInfoVO", new TitleVO());
        }
    }

    /**
     * Same flow as addTitle, but it updates the existing row and sends an "EDIT" sync record.
     */
    public void editTitle(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (formData.isValidTransaction()) {
            SysBroker      sysBroker      = SysBrokerFactory.getBroker();
            TitleDAO       titleDAO       = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
            TitleVO        titleVO        = (TitleVO) formData;

            titleDAO.update((TitleVO) formData);
            sysBroker.addBatchResource(formData);

            //동기화처리 관련
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("TITLE")) {
                SyncTITLEProcess.addSyncModule(titleVO, "EDIT", null, user);
            }

        } else {
            svrData.setObject("titleInfoVO", new TitleVO());
        }
    }

    /**
     * Saves a new order for the titles listed in "sortInfo". The kind of order follows
     * "appSortKind": "Y" updates sortNo, any other value updates dispSortNo.
     */
    public void sortTitle(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (formData.isValidTransaction()) {
            TitleDAO  titleDAO = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
            // "sortInfo" is split on form feed characters; its order becomes the 1-based
            // positions.
            TitleVO[] titleVO  = makeTitleVOList(formData.getList("sortInfo", "\f"), formData, user);

            if (formData.getString("appSortKind").equals("Y"))
                titleDAO.updateSort(titleVO);
            else
                titleDAO.updateDispSort(titleVO);

            //동기화처리 관련
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("TITLE")) {
                // Each reordered title gets its own "SORT" sync record.
                for (int i = 0; titleVO != null && i < titleVO.length; i++) {
                    SyncTITLEProcess.addSyncModule(titleVO[i], "SORT", null, user);
                }
            }
        }
    }

    /**
     * Create Excel Template Download
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void downloadExcelTemplate(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Builds the Excel upload template in the user's locale and returns its location through
        // formData as down_path and down_filename.
        ExcelDownConfigManager configMgr = new ExcelDownConfigManager("ACL", user.getUserId(), user.getLocale());
        // The sheet name is "template_" plus the localized ACL-000018 text. The file name adds
        // ".xls", so the workbook and its first sheet share one base name.
        String sheetName = new StringBuilder("template_")
                                            .append(MessageServiceManager.getInstance().getValue("ACL-000018", user.getLocale()))
                                            .toString();

        configMgr.setExcelFileName(new StringBuilder(sheetName).append(".xls").toString());
        TitleMgr.getInstance().excelTemplateDown(configMgr, sheetName);

        formData.setObject("down_path", configMgr.getExcelFilePath());
        formData.setObject("down_filename", configMgr.getExcelFileName());
    }

    /**
     * Upload Excel
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void uploadExcel(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        TitleMgr.getInstance().excelUpload(formData);
    }

    /**
     * Sets useYn to "N" for each checked title that no user holds, according to isUserInTitle with
     * flag "1". Titles still held are left unchanged and reported in an alert script. After that
     * the list is rebuilt.
     */
    public void disableMultiTitle(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
        if (formData.isValidTransaction()) {
            TitleDAO titleDAO = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
            String titleType = formData.getString("titleType");
            String companyId = formData.getString("companyId");

            // Titles checked on screen arrive as a single form-feed-separated value.
            List<String> titleIdList = formData.getList("chkTitleList", "\f");
            StringBuffer sf = new StringBuffer();
            List<String> disabledIdList = new ArrayList<String>();
            boolean isValid = true;
            String titleId = "";

            for(int i=0; i<titleIdList.size(); i++) {
                titleId = titleIdList.get(i);
                // formData's "titleId" is overwritten on each pass, so after the loop it holds the
                // last checked id.
                formData.setObject("titleId", titleId);

                // True means the title is still in use; such titles are only reported, never
                // disabled.
                isValid = UserService.isUserInTitle(companyId, titleType, titleId, "1");

                if (!isValid) {
                    TitleVO tmpVO = new TitleVO();
                    tmpVO.setTitleId(titleIdList.get(i));
                    tmpVO.setUseYn("N");
                    titleDAO.updateMulti(tmpVO);
                    disabledIdList.add(titleId);
                }
                else {
                    // Ids go into JavaScript string text, so each is escaped before it is joined
                    // with ", ".
                    sf.append(escapeJs(titleId)).append(", ");
                }
            }

            if(sf.toString().length() > 0) {
                String notiList = sf.toString();
                // Drops the trailing ", "; for blocked ids A and B, "A, B, " becomes "A, B".
                notiList = notiList.substring(0, notiList.length()-2);
                String addMsg = MessageServiceManager.getInstance().getValue("ACL-000215", user.getLocale());
                String msg = MessageServiceManager.getInstance().getValue("ACL-000012", user.getLocale(), addMsg);
                // The page runs this as script: alert("<message> [A, B]");.
                svrData.setObject("rtnScript", new StringBuilder("alert(\"").append(msg).append(" [").append(notiList).append("]\");").toString());
            }

            //동기화처리 관련
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("TITLE")) {
                // One DISABLE sync record goes out per disabled id, and it carries only the id.
                for (int i = 0; i < disabledIdList.size(); i++) {
                    TitleVO vo = new TitleVO();
                    vo.setTitleId(disabledIdList.get(i));
                    SyncTITLEProcess.addSyncModule(vo, "DISABLE", null, user);
                }
            }

            // Rebuilds the list with the same formData so the page shows the updated useYn values.
            listTitle(formData, svrData, user);
        }
    }

    /**
     * Returns {"result": "true"|"false"} taken straight from isDupTitleId. TitleMgr treats true
     * there as "id is free".
     */
    public void chkDupTitleIdAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        TitleDAO titleDAO = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
        boolean  isValid  = titleDAO.isDupTitleId(formData);
        String   rtnStr   = JSONObject.makeJSONString("result", String.valueOf(isValid));

        svrData.setObject("ajax_result_data", rtnStr);
    }

    public void chkUnUseTitleIdAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String titleId   = formData.getString("titleId");
        String titleType = formData.getString("titleType");
        String companyId = formData.getString("companyId");

        boolean  isValid  = UserService.isUserInTitle(companyId, titleType, titleId, "1");
        // The result is negated, so "true" means no user holds this title and it can be turned
        // off.
        isValid = !isValid;
        String   rtnStr   = JSONObject.makeJSONString("result", String.valueOf(isValid));

        svrData.setObject("ajax_result_data", rtnStr);
    }

    private static String escapeJs(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '/' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds one TitleVO per id, with company and type from formData. The position is set 1-based,
     * in sortNo or dispSortNo as appSortKind decides.
     */
    private TitleVO[] makeTitleVOList(List<String> titleIds, FormData formData, SessionUser user) throws BusinessException {
        TitleVO[]  rtnList = new TitleVO[titleIds.size()];
        String     titleId = "";
        // One timestamp is taken before the loop, so every reordered row gets the same chgDate.
        Timestamp  ts = DateUtils.getCurTimestamp();
        
        for (int i = 0; i < titleIds.size(); i++) {
            titleId   = titleIds.get(i);
            rtnList[i] = new TitleVO();
            rtnList[i].setTitleId(titleId);
            rtnList[i].setCompanyId(formData.getString("companyId"));
            rtnList[i].setTitleType(formData.getString("titleType"));

            if (formData.getString("appSortKind").equals("Y"))
                rtnList[i].setSortNo(i + 1);
            else
                rtnList[i].setDispSortNo(i + 1);

            rtnList[i].setChgDate(ts);
        }

        return rtnList;
    }

}
