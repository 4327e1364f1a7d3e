/*
 * Serves the document-category screens: listing, viewing, checking, adding, editing and deleting
 * categories. Each public method works from the request FormData through EDMSCategoryDAO and the
 * system and ACL brokers, and puts results into SvrData under fixed keys. Write methods run only
 * when formData.isValidTransaction() holds. After changing the row they register resources through
 * SysBroker and, when sync is on and the EDMSCAT module is enabled, queue an ADD, EDIT or DEL
 * entry keyed by the category id. Business errors reach the page as a ScriptException carrying a
 * JavaScript alert built from a localized message.
 */
package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSCategoryDAO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.sync.process.edms.SyncEDMSCATProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文档目录
 */
public class EDMSCategoryFacade extends BaseFacade {

    /**
     * 文档目录列表，按用户的数据权限过滤.
     * @param formData 请求数据格式
     * @param svrData 响应数据格式
     * @param user SessionUser 用户会话
     * @throws BusinessException .
     */
    public void listCategory(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);
        // themeType defaults to USER and is passed to the ACL broker as the theme; an ADMIN value
        // also decides the company-admin flag below.
        String themeType = formData.getString("themeType", "USER");

        //////////////////////////////////////////////////////////////////////////////////////
        //取得企业部门权限资讯 START
        ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
        // Only the READER kind is requested, so the returned SQL limits the list to categories the
        // user may read.
        List<String> authKindList = new ArrayList<String>();

        authKindList.add("READER");

        //取得公司id
        String companyId = formData.getString("companyid", user.getCompanyId());
        // Builds a data-permission SQL fragment for resource type AUTH_EDMS_CATEGORY, matched on
        // the categoryid column of the table aliased cat. It is scoped to the request's companyid,
        // or to the user's own company when that parameter is absent.
        DtAuthSQLVO dtAuthSQLVO = authBroker.getDtAuthSQLByUser(themeType, user.getUserAuthVO(), Arrays.asList(new String[]{"AUTH_EDMS_CATEGORY"}),
                authKindList, "cat", "categoryid", companyId, false);

        String dtAuthSql = dtAuthSQLVO.getSql();
        // The fragment's bind values are merged into the request map and the SQL is stored as
        // _dtAuthSql, so queryCategory reads both from the same FormData; this has to happen
        // before the query runs.
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());
        formData.setObject("_dtAuthSql", dtAuthSql);

        boolean isAuthMgrCom = false;
        // True only for the ADMIN theme when the user is a company admin but neither a system nor
        // a groupware admin; for example, a system admin who also has company-admin rights gets
        // false.
        if ("ADMIN".equals(formData.getString("themeType", "USER"))
                && !user.isSysAdmin()
                && !user.isGwAdmin()
                && user.isCompanyAdmin()) {
            isAuthMgrCom = true;
        }
        formData.setObject("isAuthMgrCom", isAuthMgrCom); //是否为授权管理者(企业管理员)
        //取得企业部门权限资讯 END

        SQLData categoryList = categoryDAO.queryCategory(formData);
        svrData.setObject("categoryList", categoryList);
    }

    /**
     * 查看文档目录
     * @param formData 请求数据格式
     * @param svrData 响应数据格式
     * @param user SessionUser 用户会话
     * @throws BusinessException .
     */
    public void viewCategory(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);

        SQLData categoryInfo = categoryDAO.selectCategory(formData);
        svrData.setObject("categoryInfo", categoryInfo);
    }

    /**
     * CheckCategoryAjax
     * @param formData FormData
     * @param svrData SvrData
     * @param user SessionUser
     * @throws BusinessException .
     */
    public void chkCategoryAjax(FormData formData, SvrData svrData, SessionUser user)
                             throws BusinessException {
        //判断是否目录存在
        EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);
        boolean isCategoryExist = categoryDAO.isCategoryExist(formData);
        // The result is true when the category does not exist, meaning the id is free to use; it
        // is returned as a JSON string under ajax_result_data.
        String rtnStr = JSONObject.makeJSONString("result", String.valueOf(!isCategoryExist));
        svrData.setObject("ajax_result_data", rtnStr);
    }

      /**
   * 添加文档目录
   * @param formData FormData 请求数据格式
   * @param svrData SvrData 响应数据格式<br/>
   * @param user SessionUser 用户会话
   * @throws BusinessException .
   * @throws ScriptException .
   */
    public void addCategory(FormData formData, SvrData svrData, SessionUser user)
                         throws BusinessException, ScriptException {
        // Nothing is written unless the transaction check passes; an invalid request returns
        // without any change or message.
        if (formData.isValidTransaction()) {
            SysBroker sysBroker = SysBrokerFactory.getBroker();
            EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);

            //取得文档目录id(参数传来)START
            String categoryId = formData.getString("categoryid").toUpperCase();
            //END
            formData.setObject("categoryId", categoryId);

            //判断是非目录Id是否存在
            if (!chkCategoryId(categoryId)) {
                // chkCategoryId returned false, so the upper-cased id already exists. The
                // localized EDMS-000020 message is shown as an alert and no insert takes place.
                String dupMsg = MessageServiceManager.getInstance().
                                getValue("EDMS-000020", user.getLocale());
                throw new ScriptException("alert('" + dupMsg + "')");
            }
            categoryDAO.insertCategory(formData);
////////////////////////////////////////////////////////////////////////////////
            formData.setObject("_refid", categoryId);
            // _refid tells addBatchResource which category the request's resources belong to, so
            // it must be set before this call.
            sysBroker.addBatchResource(formData);
////////////////////////////////////////////////////////////////////////////////

            formData.setObject("resultData", categoryId);

            //resync
            if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSCAT")) {
                // The sync entry is queued only after the insert and the resource registration
                // have completed without an exception.
                SyncEDMSCATProcess.addSyncModule(categoryId, "ADD", null, user);
            }
        }
    }

    /**
     * 编辑文档目录
     * @param formData FormData 请求数据格式<br/>
     * @param svrData SvrData 响应数据格式<br/>
     * @param user SessionUser 用户会话<br/>
     * @throws BusinessException .<br/>
     */
    public void editCategory(FormData formData, SvrData svrData, SessionUser user)
                          throws BusinessException {
        if (!formData.isValidTransaction()) {
            return;
        }
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);

        // Unlike add, no existence or duplicate check is made here; the update works from the
        // request values as given.
        categoryDAO.updateCategory(formData);
/////////////////////////////////////////////////////////////////////////
        formData.setObject("_refid", formData.getString("categoryid"));
        // Resources are registered against the categoryid exactly as the request sends it, without
        // the upper-casing applied in add.
        sysBroker.addBatchResource(formData);
/////////////////////////////////////////////////////////////////////////

        //resync
        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSCAT")) {
            SyncEDMSCATProcess.addSyncModule(formData.getString("categoryid"), "EDIT", null, user);
        }

    }

    /**
     * 删除文档目录
     * @param formData FormData 请求数据格式<br/>
     * @param svrData SvrData 响应数据格式<br/>
     * @param user SessionUser 用户会话<br/>
     * @throws BusinessException .
     * @throws ScriptException .
     */
    public void delCategory(FormData formData, SvrData svrData, SessionUser user)
                         throws BusinessException, ScriptException {
        if (!formData.isValidTransaction()) {
            return;
        }
        String categoryId = formData.getString("categoryid");

        SysBroker sysBroker = SysBrokerFactory.getBroker();
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);

        // 检测本目录是否包含子目录
        if (EDMSFolderMgr.getInstance().isExistSubFolder(categoryId)) {
            // A category that still has sub-folders cannot be deleted. The check runs before
            // anything is removed, so a refusal leaves permissions, resources and the row intact.
            throw new ScriptException("alert('" + MessageServiceManager.getInstance().
                                          getValue("EDMS-000021", user.getLocale()) +
                                          "');");
        }

        // delete all auth info
        aclAuthBroker.delMultiDtAuthInfo("AUTH_EDMS_CATEGORY", categoryId);

        // Permission entries and linked resources are removed before the category row itself, so
        // dependent records go first.
        sysBroker.delMultiResource("t_edms_resource",
                                   "t_edms_category",
                                   categoryId);

        categoryDAO.deleteCategory(formData);

        //resync
        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSCAT")) {
            // The DEL sync entry uses the id read before the delete, so it still names the removed
            // category.
            SyncEDMSCATProcess.addSyncModule(categoryId, "DEL", null, user);
        }
    }

    /**
     * 添加Class目录
     * @param formData  FormData
     * @param categoryId String
     * @throws BusinessException Exception
     */
    protected void addClassFolderRootTree(FormData formData, String categoryId) throws
            BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        //设置为根目录 START
        EDMSFolderVO folderVO = new EDMSFolderVO();
        // Builds a CLASS root folder whose tree id is the category id, with parent and owner set
        // to "*", depth 0 and sort number 1; the id gets a generated value with the ES prefix.
        folderVO.setFolderId(UUID.generateId("ES"));
        folderVO.setFolderType("CLASS");
        folderVO.setTreeId(categoryId);
        folderVO.setUpFolderId("*");
        folderVO.setDepth(0);
        folderVO.setSortNo(1);
        folderVO.setOwnerId("*");
        EDMSFolderMgr.getInstance().addFolder(folderVO);
        //END

        // 保存资源
        formData.setObject("_refId", folderVO.getFolderId());
        // The new folder id and the t_edms_folder table tell addBatchResource where the request's
        // resources attach. The folder is added first, so its id exists when the resources are
        // linked.
        formData.setObject("_tableId", "t_edms_folder");
        sysBroker.addBatchResource(formData);
    }

    /**
     * 判断是非目录Id是否存在
     * @param categoryId String
     * @throws BusinessException Exception
     * @return boolean true:不存在，false:存在
     */
    protected boolean chkCategoryId(String categoryId) throws BusinessException {
        EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);
        // A fresh FormData carries only the id, so the existence check ignores every other field
        // of the caller's request.
        FormData formData = new FormData();
        formData.setObject("categoryId", categoryId);

        boolean isExists = categoryDAO.isCategoryExist(formData);

        // The result is inverted: true means the id is free, false means it already exists.
        return !isExists;
    }

}
