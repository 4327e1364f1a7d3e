/*
 * Keeps a list of search keywords per user and system type through SrchHistoryDAO. Recording a
 * keyword refreshes the stored row when the keyword already exists, and otherwise inserts a new
 * row with an "SS"-prefixed generated id, first deleting the last listed row when the list holds
 * ten.
 */
package mirito.xclick.gw.sys.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.sys.dao.SrchHistoryDAO;
import mirito.xclick.gw.sys.vo.SrchHistoryVO;
import mirito.xclick.utils.UUID;

import java.util.List;

public class SrchHistoryService {
    /**
     * Filters by userId and sysType only, and returns the DAO's row list as it comes.
     */
    public static List<SrchHistoryVO> getSrchHistoryList(String userId,String sysType) throws BusinessException {
        SrchHistoryDAO historyDAO = (SrchHistoryDAO) DAOFactory.getDAO(SrchHistoryDAO.class);
        SrchHistoryVO targetVO = new SrchHistoryVO();
        targetVO.setUserId(userId);
        targetVO.setSysType(sysType);
        SQLData listData = historyDAO.select(targetVO);
        return listData.getVOList();
    }

    public static void addSrchHistory(String userId, String sysType, String srchKeyword) throws BusinessException {
        SrchHistoryDAO historyDAO = (SrchHistoryDAO) DAOFactory.getDAO(SrchHistoryDAO.class);
        // The id is generated before the existence check but is used only on the insert path; the
        // update path reuses the stored id.
        String srchHistoryId = UUID.generateId("SS");
        SrchHistoryVO targetVO = new SrchHistoryVO();
        targetVO.setSrchHistoryId(srchHistoryId);
        targetVO.setUserId(userId);
        targetVO.setSysType(sysType);
        targetVO.setSrchKeyword(srchKeyword);

        SQLData isExistsData = historyDAO.isExistsSrchKeyword(targetVO);
        SQLData historyData = historyDAO.select(targetVO);
        if(isExistsData == null || isExistsData.size() == 0) {
            // 10건이 차 있으면 마지막 이력을 지우고 등록
            if(historyData != null && historyData.size() == 10) {
                SrchHistoryVO deleteTargetVO = new SrchHistoryVO();
                // Takes the row at index size-1 of the select result, e.g. index 9 for ten rows.
                String trgtHistoryId = historyData.getString( historyData.size() -1 , "srchHistoryId");
                deleteTargetVO.setSrchHistoryId(trgtHistoryId);
                historyDAO.delete(deleteTargetVO);
            }
            historyDAO.insert(targetVO);
        } else {
            // Only the existing row's id is set here, so the update is keyed by that id alone.
            SrchHistoryVO updateTargetVO = new SrchHistoryVO();
            String trgtHistoryId = isExistsData.getString("srchHistoryId");
            updateTargetVO.setSrchHistoryId(trgtHistoryId);
            historyDAO.update(updateTargetVO);
        }
    }

    public static void delSrchHistory(String srchHistoryId) throws BusinessException {
        SrchHistoryDAO historyDAO = (SrchHistoryDAO) DAOFactory.getDAO(SrchHistoryDAO.class);
        SrchHistoryVO targetVO = new SrchHistoryVO();
        targetVO.setSrchHistoryId(srchHistoryId);
        historyDAO.delete(targetVO);
    }
}
