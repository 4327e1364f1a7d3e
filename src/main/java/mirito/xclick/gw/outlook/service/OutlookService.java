/*
 * Static facade over OutlookItemDAO for the stored Outlook item records. Each method gets the DAO
 * from DAOFactory, packs its arguments into an OutlookItemVO or FormData, and returns the DAO's
 * result unchanged. Methods keep no state between calls.
 */
package mirito.xclick.gw.outlook.service;

import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.outlook.dao.OutlookItemDAO;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;

import java.util.ArrayList;
import java.util.List;

public class OutlookService {

	/**
	 * Builds a VO holding only the item id, so the existence check depends on that one field.
	 */
	public static boolean isExists(String outlookItemId) throws BusinessException {
		OutlookItemDAO itemDAO = (OutlookItemDAO) DAOFactory.getDAO(OutlookItemDAO.class);
		OutlookItemVO itemVO = new OutlookItemVO();
		itemVO.setItemId(outlookItemId);
		
		return itemDAO.isExists(itemVO);
	}
    
    public static int insert(OutlookItemVO itemVO) throws BusinessException {
    	OutlookItemDAO itemDAO = (OutlookItemDAO) DAOFactory.getDAO(OutlookItemDAO.class);
   	
    	return itemDAO.insert(itemVO);
    }
    
    public static int delete(OutlookItemVO itemVO) throws BusinessException {
    	OutlookItemDAO itemDAO = (OutlookItemDAO) DAOFactory.getDAO(OutlookItemDAO.class);
   	
    	return itemDAO.delete(itemVO);
    }

    /**
     * Unlike the other deletes, the user id goes to the DAO as the "userId" key of a FormData
     * rather than in a VO.
     */
    public static int deleteUserData(String userId) throws BusinessException {
        OutlookItemDAO itemDAO = (OutlookItemDAO) DAOFactory.getDAO(OutlookItemDAO.class);
        FormData formData = new FormData();
        formData.setObject("userId", userId);

        return itemDAO.deleteUserData(formData);
    }

    public static int deleteByItemId(OutlookItemVO itemVO) throws BusinessException{

        OutlookItemDAO itemDAO = (OutlookItemDAO) DAOFactory.getDAO(OutlookItemDAO.class);

        return itemDAO.deleteByItemId(itemVO);
    }

    /**
     * Builds one VO per ref id, each with the same user, item type and schedule date, then deletes
     * them in one DAO call. Returns the DAO's int array. An empty refIds list still reaches the
     * DAO as an empty list. A null list throws NullPointerException at refIds.size().
     */
    public static int[] delMultiItem(String itemType, String userId, List<String> refIds, String scheduleDate) throws BusinessException{
        OutlookItemDAO itemDAO = (OutlookItemDAO) DAOFactory.getDAO(OutlookItemDAO.class);
        OutlookItemVO itemVO = null;
        // The list is sized to refIds up front because it ends up with exactly one VO per ref id.
        List<OutlookItemVO> itemVOs = new ArrayList<OutlookItemVO>(refIds.size());

        for(String refId : refIds){
            itemVO = new OutlookItemVO();
            itemVO.setUserId(userId);
            itemVO.setRefId(refId);
            itemVO.setItemType(itemType);
            itemVO.setScheduleDate(scheduleDate);
            itemVOs.add(itemVO);
        }

        return itemDAO.deleteMulti(itemType, itemVOs);
    }

    /**
     * Only the user id is set on the VO, so the DAO gets no item, ref or type to narrow the
     * delete.
     */
    public static int deleteByMail(String userId) throws BusinessException {
        OutlookItemDAO itemDAO = (OutlookItemDAO) DAOFactory.getDAO(OutlookItemDAO.class);
        OutlookItemVO itemVO = new OutlookItemVO();
        itemVO.setUserId(userId);

        return itemDAO.deleteByMail(itemVO);
    }
}
