package mirito.xclick.edms.broker;

import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.app.vo.AppVO;

import java.util.Map;

/**
 * EDMS operations for other modules. EDMSBrokerLocal forwards each call to the EDMS services and
 * managers. EDMSBrokerRemote does nothing: its getters return null or false, so callers must
 * handle both.
 */
public interface EDMSBroker {
    /**
     * 문서분류의 EDMS기본정보를 변경한다.
     * 
     * @param docClassId
     * @param formId
     * @param chgUserId
     * @throws BusinessException
     */
	public void editEDMSFormId(String docClassId, String formId, String chgUserId) throws BusinessException ;

	/**
     * UDF 양식을 비활성화 한다.
     * 
     * @param formId
     * @throws BusinessException
     */
    public void disableDocClassUdfForm(String formId) throws BusinessException ;

    /**
     * 부서병합시 EDMS관련 폴더를 병합한다.
     * 
     * @param destDeptId
     * @param srcDeptId
     * @throws BusinessException
     */
    public void  edmsFolderByDeptMerge(String destDeptId, String srcDeptId) throws BusinessException;

    /**
     * 폴더에 문서 여부를 확인함.
     * 문서가 있으면 true, 없으면 false
     * 
     * @param deptId
     * @param status
     * @param folderType
     * @throws BusinessException
     */
    public boolean isExistsFolderDoc(String deptId,String status,String folderType) throws BusinessException ;

    /**
     * 폴더내 문서 리스트를 삭제한다.
     * 
     * @param deptId
     * @param status
     * @param folderType
     * @throws BusinessException
     */
    public void delFolder(String deptId,String status,String folderType) throws BusinessException ;

	/**
	 * 사용자 기본 정보등록
	 * 
	 * @param userId
	 * @throws BusinessException
	 */
	public void insertUserBaseData(String userId)  throws BusinessException ;
	
    /**
     * 문서상세정보를 읽어온다.
     * 
     * @param docId
     * @param userId
     * @throws BusinessException
     */
    public EDMSDocVO getEDMSDocVO(String docId, String userId) throws BusinessException ;

    /**
     * PORTLET 최근문서 
     * @param user
     * @param listCnt
     * @param pageNo
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> getPortletRecentDoc(SessionUser user, int listCnt, int pageNo) throws BusinessException ; 
    
    /**
     * 포틀릿 폴더문서 리스트 
     * @param user
     * @param listCnt
     * @param pageNo
     * @param folderId
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> getPortletFolderDoc(SessionUser user, int listCnt, int pageNo, String folderId) throws BusinessException ; 
    
    
	 /**
     * 사용자 기본 EDMS 데이타삭제
     * @param userId
     * @throws BusinessException
     */
    public void delUserEDMSData(String userId) throws BusinessException ;
    
    /**
     * EDMSBrokerLocal passes these arguments to EDMSIFService.addIFDoc.
     */
    public void addIfDoc(SessionUser user, EDMSDocVO docVO) throws BusinessException ;

    /**
     * EDMSBrokerLocal passes the approval AppVO to EDMSIFService.addSealDoc.
     */
    public void addSealDoc(SessionUser user, AppVO appVO) throws BusinessException ;
	
    /*
     * 폴더삭제
     */
    public void delFolder(String folderId)  throws BusinessException ,MessageException ;
    
    // Folder Share 에 의한 Release
    public void procFolderShareRelease(FormData formData) throws BusinessException ;
	
}
