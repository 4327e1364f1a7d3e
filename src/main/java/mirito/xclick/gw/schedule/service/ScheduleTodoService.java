package mirito.xclick.gw.schedule.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.business.ScheduleTodoMgr;
import mirito.xclick.gw.schedule.dao.ScheduleTodoDAO;
import mirito.xclick.gw.schedule.vo.ScheduleTodoVO;
import mirito.xclick.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ScheduleTodoService {
    /**
     * 대상자의 TODO리스트 조회 (미구현, 항상 null 반환)
     * 
     * @return
     * @throws BusinessException 
     */
    public static List<ScheduleTodoVO> getTodoAlarmList() throws BusinessException {             
        return null;
    }
    
    /**
     * TODO 등록
     * 
     */
    public static int addTODOList(String content, String userId, String linkUrl, String refId) throws BusinessException {
        try {
            if(StringUtils.isEmpty(content)|| StringUtils.isEmpty(userId)) return 1;
                    
            ScheduleTodoVO todoVO = new ScheduleTodoVO();
            
            // 내용은 UTF-8 기준 최대 600바이트까지 저장
            int offsetByte = 600;            
            byte[] ba = content.getBytes("UTF-8");       
            // A 250-byte content is kept whole; a 900-byte content keeps at most its first 600 bytes, ending on a whole character.
            if( ba.length <= offsetByte) offsetByte = ba.length;
            else while( offsetByte > 0 && (ba[offsetByte] & 0xC0) == 0x80 ) offsetByte--;
                            
            String newContent = new String(ba, 0, offsetByte, "UTF-8");
                
            todoVO.setContent(newContent);
            
            todoVO.setLinkUrl(linkUrl);   
            todoVO.setRefId(refId);   
            
            ScheduleTodoMgr.getInstance().addScheduleTodo(todoVO, userId);
            
            return 0;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset, so this path turns only an encoding lookup failure into
            // a BusinessException.
            throw new BusinessException(e.getLocalizedMessage());
        }
    }
    
    /**
     * TODO 조회 후 LinkUrl 업데이트
     */
    public static void updateTODOLinkUrl(String linkUrl, String refId) throws BusinessException {
        ScheduleTodoDAO todoDAO = (ScheduleTodoDAO) DAOFactory.getDAO(ScheduleTodoDAO.class);
        
        FormData formData = new FormData();
        formData.setObject("refId", refId);
        SQLData tododata = todoDAO.select(formData);

        if( tododata.getRowCount() > 0 ) {
            ScheduleTodoVO todoVO = new ScheduleTodoVO();
            
            todoVO.setTodoId(tododata.getString("todoid"));
            todoVO.setLinkUrl(linkUrl);   
            todoDAO.updateLinkUrl(todoVO);
        }
    }
}
