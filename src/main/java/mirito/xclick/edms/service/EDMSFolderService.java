package mirito.xclick.edms.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.business.EDMSFolderMgr;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSFolderSecurityDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.dao.EDMSUserCapDAO;
import mirito.xclick.edms.dao.EDMSUserConfigDAO;
import mirito.xclick.edms.vo.EDMSSecurityVO;

import java.util.ArrayList;
import java.util.List;

public class EDMSFolderService {

    /**
     * 부서 변경에 따른 폴더및 보안 이동처리
     * @param destDeptId
     * @param srcDeptId
     * @throws BusinessException
     */
    public static void edmsFolderByDeptMerge(String destDeptId, String srcDeptId) throws BusinessException{

        EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
        EDMSFolderSecurityDAO folderSecurityDAO = (EDMSFolderSecurityDAO) DAOFactory.getDAO(EDMSFolderSecurityDAO.class);
        EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);

        FormData _formData = new FormData();
        _formData.setObject("destDeptId", destDeptId);
        _formData.setObject("srcDeptId", srcDeptId);
        _formData.setObject("folderType", "DEPT");
        // Folders move first, then their parent links, both driven by the same form data.
        folderDAO.updateFolderByDeptMerge(_formData);
        folderDAO.updateUpFolderByDeptMerge(_formData);

        // Both lists must be read before the deletes and updates below change the security rows;
        // they drive the batch deletes at the end.
        List<EDMSSecurityVO> folderSecList = securityDAO.queryFolderByDeptMerge(_formData).getVOList(); // 기존 부서 폴더 보안 조회
        List<EDMSSecurityVO> docSecList = securityDAO.queryDocByDeptMerge(_formData).getVOList(); // 기존 부서 문서 보안 조회

        // The deletes run before the updates that move the remaining entries to the destination
        // department.
        securityDAO.deleteFolderByDeptMerge(_formData); // EDMSSecurityVO 에 부서 폴더 보안 삭제
        securityDAO.deleteDocByDeptMerge(_formData); // EDMSSecurityVO 에 부서 문서 보안 삭제
        securityDAO.updateFolderByDeptMerge(_formData); // EDMSSecurityVO 부서 폴더 보안 이동
        securityDAO.updateDocByDeptMerge(_formData); // EDMSSecurityVO 부서 문서 보안 이동

        // These batch deletes use the lists captured before any security row changed.
        folderSecurityDAO.deleteBatch(folderSecList); // EDMSFolderSecurityVO 부서 폴더 보안 삭제
        docSecurityDAO.deleteBatch(docSecList); // EDMSDocSecurityVO 부서 문서 보안 삭제
    }

    /**
     * 폴더 문서 존재 체크
     * @param deptId
     * @param status
     * @param folderType
     * @return
     * @throws BusinessException
     */
    public static boolean isExistsFolderDoc(String deptId,String status,String folderType) throws BusinessException{
        EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
        FormData _formData = new FormData();
        _formData.setObject("deptId", deptId);
        _formData.setObject("status", status);
        _formData.setObject("folderType", folderType);
        return folderDAO.isExistsFolderDoc(_formData);
    }
    /**
     * 폴더 완전 삭제 처리 / 삭제 안된 문서 처리
     * @throws BusinessException
     */
    public static void delFolder(String deptId,String status,String folderType) throws BusinessException{

        // DAO 선언
        EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
        EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);

        FormData _formData = new FormData();
        _formData.setObject("deptId", deptId);
        _formData.setObject("status", status);
        // The key is spelled "foldertype" here but "folderType" in isExistsFolderDoc; renaming it
        // changes what the DAO receives.
        _formData.setObject("foldertype", folderType);
        // Documents are handled before the folders below are removed.
        docDAO.updateStatusDelCloseList(_formData); // 삭제 안된 문서 예외처리

        SQLData folderData = folderDAO.queryFolderListByDept(_formData);
        String folderId="";
        List<String> folderList = new ArrayList<String>();

        for(int i =0 ; i < folderData.getRowCount();i++){
            folderId = folderData.getString(i, "folderId", "");
            folderList.add(folderId);
        }

        // An empty folder list skips the removal call.
        if(folderList.size() > 0){
            EDMSFolderMgr.getInstance().delAllInfoFolder(folderList);
        }

    }

    /**
     * 사용자 전자문서 기본 설정 데이타 추가 함께 추가
     * @param userId
     * @throws BusinessException
     */
    public static void insertUserBaseData(String userId)throws BusinessException{

        EDMSUserCapDAO userCapDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
        EDMSUserConfigDAO userConfigDAO = (EDMSUserConfigDAO) DAOFactory.getDAO(EDMSUserConfigDAO.class);
        // The configured capacity is parsed as an int; a missing or non-numeric value throws
        // before any row is inserted. Used space starts at 0.0.
        userCapDAO.insert(userId, Integer.parseInt(ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/defaultPrivateBoxCap")), 0.0F); // 개인 보관함 용량 초기화
        userConfigDAO.insert(userId,"Y","Y","N");
    }
}
