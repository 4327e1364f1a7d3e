/*
 * Creates to-do records and turns them into JSON strings for ajax responses. addScheduleTodo sets
 * a generated id and the given user id, inserts through the DAO, then returns the record
 * serialized by makeJSONObject; makeJSONList serializes each item of a list into a JSON array.
 * Both write the keys id, content, endYn, imptYn and linkUrl, pass content through
 * StringUtils.toHtml and give linkUrl a default of empty string, but only the list version also
 * runs content through FrameworkUtils.XSSNoFilter first. A shared instance comes from getInstance.
 */
package mirito.xclick.gw.schedule.business;

import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.gw.schedule.dao.ScheduleTodoDAO;
import mirito.xclick.gw.schedule.vo.ScheduleTodoVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.List;

public class ScheduleTodoMgr {

    public ScheduleTodoMgr() {

    }

    private static volatile ScheduleTodoMgr instance = null;

    /**
     * The outer check skips the lock once the instance exists; the inner check under the class
     * lock stops two threads that both saw null from each creating one, and volatile makes the
     * built object visible to other threads.
     */
    public static ScheduleTodoMgr getInstance() {
        if (instance == null) {
            synchronized (ScheduleTodoMgr.class) {
                if (instance == null)
                    instance = new ScheduleTodoMgr();
            }
        }
        return instance;
    }

    /**
     * 할일 데이터를 추가한다.
     *
     * @param todoVO
     * @param userId
     * @return
     * @throws BusinessException
     */
    public String addScheduleTodo(ScheduleTodoVO todoVO, String userId) throws BusinessException {
        ScheduleTodoDAO todoDAO = (ScheduleTodoDAO) DAOFactory.getDAO(ScheduleTodoDAO.class);
        // The id and user id are written into the caller's VO before the insert, so both the
        // stored row and the returned JSON carry them.
        todoVO.setTodoId(UUID.generateId("SCHEDULE"));
        todoVO.setUserId(userId);
        todoDAO.insert(todoVO);

        return getInstance().makeJSONObject(todoVO);
    }

    /**
     * 할일 목록을 JSON형태로 만든다.
     *
     * @param todoList
     * @return
     * @throws BusinessException
     */
    public String makeJSONList(List<ScheduleTodoVO> todoList) throws BusinessException {
        try {
            JSONArray ja = new JSONArray();

            // A null or empty list leaves the loop at once and yields "[]"; otherwise entries keep
            // the list's order.
            for (int i = 0; (todoList != null) && (i < todoList.size()); i++) {
                ScheduleTodoVO todoVO = todoList.get(i);
                JSONObject jo = new JSONObject();
                jo.put("id", todoVO.getTodoId())
                            .put("content", StringUtils.toHtml(FrameworkUtils.XSSNoFilter(todoVO.getContent())))
                            .put("endYn", todoVO.getEndYn()).put("imptYn", todoVO.getImptYn())
                            .put("linkUrl", StringUtils.getString(todoVO.getLinkUrl(), ""));
                ja.put(jo);
            }
            return ja.toString();
        } catch (JSONException e) {
            // Wrapping JSONException lets callers handle only BusinessException.
            throw new BusinessException(e);
        }
    }

    /**
     * 할일 데이터를 JSON형태로 만든다.
     *
     * @param todoVO
     * @return
     * @throws BusinessException
     */
    public String makeJSONObject(ScheduleTodoVO todoVO) throws BusinessException {
        try {
            JSONObject jo = new JSONObject();
            jo.put("id", todoVO.getTodoId()).put("content", StringUtils.toHtml(todoVO.getContent()))
                        .put("endYn", todoVO.getEndYn()).put("imptYn", todoVO.getImptYn())
                        .put("linkUrl", StringUtils.getString(todoVO.getLinkUrl(), ""));
            return jo.toString();
        } catch (JSONException e) {
            throw new BusinessException(e);
        }
    }
}
