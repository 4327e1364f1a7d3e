/*
 * Implements EDMSBroker with methods that do nothing. Void operations return at once,
 * isExistsFolderDoc always reports false, and the document and portlet queries return null. Code
 * given this broker must handle null results, and no write takes effect.
 */
package mirito.xclick.edms.broker;

import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.app.vo.AppVO;

import java.util.Map;

/**
 * 아무 작업도 하지 않는 EDMS Broker
 */
public class EDMSBrokerRemote implements EDMSBroker {

    @Override
    public void editEDMSFormId(String docClassId, String formId, String chgUserId) throws BusinessException {

    }

    @Override
    public void disableDocClassUdfForm(String formId) throws BusinessException {

    }

    @Override
    public void edmsFolderByDeptMerge(String destDeptId, String srcDeptId) throws BusinessException {

    }

    /**
     * False is the same answer an empty folder would give, so the two cannot be told apart.
     */
    @Override
    public boolean isExistsFolderDoc(String deptId, String status, String folderType) throws BusinessException {
        return false;
    }

    @Override
    public void delFolder(String deptId, String status, String folderType) throws BusinessException {

    }

    @Override
    public void insertUserBaseData(String userId) throws BusinessException {

    }

    /**
     * Null stands in for a document, so callers must check before dereferencing.
     */
    @Override
    public EDMSDocVO getEDMSDocVO(String docId, String userId) throws BusinessException {
        return null;
    }

    /**
     * Returns null rather than an empty map, so callers must check before reading keys.
     */
    @Override
    public Map<String, Object> getPortletRecentDoc(SessionUser user, int listCnt, int pageNo) throws BusinessException {
        return null;
    }

    @Override
    public Map<String, Object> getPortletFolderDoc(SessionUser user, int listCnt, int pageNo, String folderId) throws BusinessException {
        return null;
    }

    @Override
    public void delUserEDMSData(String userId) throws BusinessException {

    }

    @Override
    public void addIfDoc(SessionUser user, EDMSDocVO docVO) throws BusinessException {

    }

    @Override
    public void addSealDoc(SessionUser user, AppVO appVO) throws BusinessException {

    }

    @Override
    public void delFolder(String folderId) throws BusinessException, MessageException {

    }

    @Override
    public void procFolderShareRelease(FormData formData) throws BusinessException {

    }
}
