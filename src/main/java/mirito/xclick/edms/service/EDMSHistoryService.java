/*
 * Records audit history for folders, documents and document files in the electronic document
 * system. Each history method copies the acting user's identity fields (user, company, dept,
 * position, function, office level, roll) onto the value object, stamps the current timestamp and
 * a new "ES"-prefixed id, then inserts it through the matching history DAO. The SessionUser
 * single-document variant also refreshes the document's change date, while the list variant builds
 * one column map per entry and inserts them all in one batch. procFileHistory copies file rows
 * into the version table before removing them from the file table.
 */
package mirito.xclick.edms.service;

import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocFileDAO;
import mirito.xclick.edms.dao.EDMSDocFileVerDAO;
import mirito.xclick.edms.dao.EDMSDocHistoryDAO;
import mirito.xclick.edms.dao.EDMSFolderHistoryDAO;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSFolderHistoryVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.UUID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 전자문서 히스토리 서비스
 *
 */
public class EDMSHistoryService {
    /**
     * Any user or id fields already set on the VO are overwritten, so the caller only needs to
     * fill the folder-specific fields before calling.
     */
    public static void addFolderHistory(EDMSFolderHistoryVO folderHistoryVO, SessionUser user) throws BusinessException {
        EDMSFolderHistoryDAO histDAO = (EDMSFolderHistoryDAO) DAOFactory.getDAO(EDMSFolderHistoryDAO.class);
        folderHistoryVO.setUserId(user.getUserId());
        folderHistoryVO.setCompanyId(user.getCompanyId());
        folderHistoryVO.setDeptId(user.getDeptId());
        folderHistoryVO.setPositionId(user.getPositionId());
        folderHistoryVO.setFunctionId(user.getFunctionId());
        folderHistoryVO.setOfcLevelId(user.getOfcLevelId());
        folderHistoryVO.setRollId(user.getRollId());
        folderHistoryVO.setWorkDate(DateUtils.getCurTimestamp());
        folderHistoryVO.setHistoryId(UUID.generateId("ES"));
        histDAO.insert(folderHistoryVO);
    }

    /**
     * Unlike the SessionUser overload below, this version inserts the history row only and does
     * not touch the document's change date.
     */
    public static void addDocHistory(EDMSDocHistoryVO docHistoryVO, UserVO userVO) throws BusinessException {
        EDMSDocHistoryDAO histDAO = (EDMSDocHistoryDAO) DAOFactory.getDAO(EDMSDocHistoryDAO.class);

        docHistoryVO.setUserId(userVO.getUserId());
        docHistoryVO.setCompanyId(userVO.getCompanyId());
        docHistoryVO.setDeptId(userVO.getDeptId());
        docHistoryVO.setPositionId(userVO.getPositionId());
        docHistoryVO.setFunctionId(userVO.getFunctionId());
        docHistoryVO.setOfcLevelId(userVO.getOfcLevelId());
        docHistoryVO.setRollId(userVO.getRollId());
        docHistoryVO.setWorkDate(DateUtils.getCurTimestamp());
        docHistoryVO.setHistoryId(UUID.generateId("ES"));
        histDAO.insert(docHistoryVO);
    }
    public static void addDocHistory(EDMSDocHistoryVO docHistoryVO, SessionUser user) throws BusinessException {
    	EDMSDocHistoryDAO histDAO = (EDMSDocHistoryDAO) DAOFactory.getDAO(EDMSDocHistoryDAO.class);
    	EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
    	docHistoryVO.setUserId(user.getUserId());
    	docHistoryVO.setCompanyId(user.getCompanyId());
    	docHistoryVO.setDeptId(user.getDeptId());
    	docHistoryVO.setPositionId(user.getPositionId());
    	docHistoryVO.setFunctionId(user.getFunctionId());
    	docHistoryVO.setOfcLevelId(user.getOfcLevelId());
    	docHistoryVO.setRollId(user.getRollId());
    	docHistoryVO.setWorkDate(DateUtils.getCurTimestamp());
    	docHistoryVO.setHistoryId(UUID.generateId("ES"));
    	histDAO.insert(docHistoryVO);
    	// Runs after the history insert and marks the document as last changed by this user.
    	docDAO.updateChgDate(docHistoryVO.getDocId(), user.getUserId());
    }

	/**
	 * Each generated historyId is written back onto its VO, so the caller can still read the ids
	 * after the batch insert; an empty list yields a zero-length array for insertBatch.
	 */
	public static void addDocHistory(List<EDMSDocHistoryVO> docHistoryVO, SessionUser user) throws BusinessException {
		EDMSDocHistoryDAO histDAO = (EDMSDocHistoryDAO) DAOFactory.getDAO(EDMSDocHistoryDAO.class);
		Map[] mapList = new HashMap[docHistoryVO.size()];
		for (int i = 0; i < docHistoryVO.size(); i++) {
			EDMSDocHistoryVO docHisVO = docHistoryVO.get(i);
			// Keys are lowercase column-style names, unlike the camelCase setters used by the
			// single-row methods.
			Map<String,Object> map = new HashMap<String,Object>(10);
			
			map.put("docid", docHisVO.getDocId());
			map.put("etc", docHisVO.getEtc());
			map.put("workid", docHisVO.getWorkId());
			map.put("userid", user.getUserId());
			map.put("companyid", user.getCompanyId());
			map.put("deptid", user.getDeptId());
			map.put("positionid", user.getPositionId());
			map.put("functionid", user.getFunctionId());
			map.put("ofclevelid", user.getOfcLevelId());
			map.put("rollid", user.getRollId());
			// The timestamp is taken per entry, so rows in one batch may carry slightly different
			// work dates.
			map.put("workdate", DateUtils.getCurTimestamp());
			map.put("historyid", UUID.generateId("ES"));
			docHisVO.setHistoryId((String) map.get("historyid"));
			mapList[i] = map;
		}
		histDAO.insertBatch(mapList);
	}

    public static void procFileHistory(List<String> docFileId,String delYn,String docId,String revType) throws BusinessException {

        EDMSDocFileVerDAO fileVerDAO = (EDMSDocFileVerDAO)DAOFactory.getDAO(EDMSDocFileVerDAO.class);
        EDMSDocFileDAO DAO = (EDMSDocFileDAO)DAOFactory.getDAO(EDMSDocFileDAO.class);
        EDMSDocDAO docDAO = (EDMSDocDAO)DAOFactory.getDAO(EDMSDocDAO.class);
        FormData _formData = new FormData();
        _formData.setObject("docId", docId);

        // This copy must run before the delete on the next line, otherwise the file rows to
        // preserve as a version would already be gone.
        fileVerDAO.insertBySelectFile(docFileId,delYn,revType); // 버전 테이블에 사본으로 저장 -> 파일 태이블에서 삭제 처리
        DAO.deleteFileByDocFileIds(docFileId);
        // 문서 테이블 수정내용 처리
        if("Y".equalsIgnoreCase(delYn)){
            docDAO.updateFileEdit(_formData);
        }

    }

}
