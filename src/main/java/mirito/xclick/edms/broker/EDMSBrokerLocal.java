/*
 * Implements every EDMSBroker operation in-process by passing the arguments unchanged to static
 * methods of the EDMS doc-class, folder, document and interface services, or to the folder and
 * share manager singletons. It holds no state of its own. Return values and exceptions pass
 * straight back to the caller.
 */
package mirito.xclick.edms.broker;

import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.business.EDMSFolderMgr;
import mirito.xclick.edms.business.EDMSShareMgr;
import mirito.xclick.edms.service.EDMSDocClassService;
import mirito.xclick.edms.service.EDMSDocService;
import mirito.xclick.edms.service.EDMSFolderService;
import mirito.xclick.edms.service.EDMSIFService;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.app.vo.AppVO;

import java.util.Map;

public class EDMSBrokerLocal implements EDMSBroker{

    @Override
    public void editEDMSFormId(String docClassId, String formId, String chgUserId) throws BusinessException {
        EDMSDocClassService.editEDMSFormId(docClassId, formId, chgUserId);
    }

    @Override
    public void disableDocClassUdfForm(String formId) throws BusinessException {
        EDMSDocClassService.disableDocClassUdfForm(formId);
    }

    @Override
    public void edmsFolderByDeptMerge(String destDeptId, String srcDeptId) throws BusinessException {
        EDMSFolderService.edmsFolderByDeptMerge(destDeptId, srcDeptId);
    }

    @Override
    public boolean isExistsFolderDoc(String deptId, String status,String folderType) throws BusinessException {
        return EDMSFolderService.isExistsFolderDoc(deptId, status, folderType);
    }

    /**
     * Deletes by department, status and folder type. The delFolder(String) overload below instead
     * deletes one folder by id through EDMSFolderMgr.
     */
    @Override
    public void delFolder(String deptId, String status,String folderType) throws BusinessException {
        EDMSFolderService.delFolder(deptId,status,folderType);
    }

	/**
	 * User base data is set up by the folder service.
	 */
	@Override
	public void insertUserBaseData(String userId) throws BusinessException {
		EDMSFolderService.insertUserBaseData(userId);
	}

    @Override
    public EDMSDocVO getEDMSDocVO(String docId, String userId) throws BusinessException {
        return EDMSDocService.getEDMSDocVO(docId, userId);
    }

    @Override
    public Map<String, Object> getPortletRecentDoc(SessionUser user, int listCnt, int pageNo) throws BusinessException {
        return EDMSDocService.getPortletRecentDoc(user, listCnt, pageNo);
    }

    @Override
    public Map<String, Object> getPortletFolderDoc(SessionUser user, int listCnt, int pageNo, String folderId) throws BusinessException {
        return EDMSDocService.getPortletFolderDoc(user, listCnt, pageNo, folderId);
    }
    @Override
    public void delUserEDMSData(String userId) throws BusinessException {
        EDMSDocService.delUserEDMSData(userId);
    }
    /**
     * The broker method addIfDoc maps to EDMSIFService.addIFDoc, whose name differs in case.
     */
    @Override
    public void addIfDoc(SessionUser user, EDMSDocVO docVO) throws BusinessException {
        EDMSIFService.addIFDoc(user, docVO);
    }
    @Override
    public void addSealDoc(SessionUser user, AppVO appVO) throws BusinessException {
        EDMSIFService.addSealDoc(user, appVO);
        
    }
	/**
	 * Unlike most methods here, this goes through the EDMSFolderMgr singleton rather than a static
	 * service, and it is the only one declaring MessageException.
	 */
	@Override
	public void delFolder(String folderId) throws BusinessException, MessageException {
		EDMSFolderMgr.getInstance().delFolder(folderId);
	}

    /**
     * Hands the raw form data to the EDMSShareMgr singleton; the broker itself reads none of its
     * fields.
     */
    @Override
    public void procFolderShareRelease(FormData formData) throws BusinessException {
        EDMSShareMgr.getInstance().procFolderShareRelease(formData);
    }
}
