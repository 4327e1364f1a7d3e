/*
 * Reads and writes per-user capacity records (total and used capacity) through SQL fragments held
 * in the EDMS-EDMSUserCapDAO XML resource. Each method gets its own DataSource from DBFactory and
 * builds its statement by appending XML fragments to an SQLBuffer. It binds parameters from a
 * FormData or Map, runs the statement, and closes the DataSource in a finally block even when the
 * query throws. Calls share no state beyond the resource name, so the methods can be called in any
 * order.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class EDMSUserCapDAO extends BaseDAO {
    /**
     * Name of the XML resource that every SQLBuffer in this class is built from; all fragment
     * paths below refer to it.
     */
    private static final String EDMSUserCapDAO_XML = "EDMS-EDMSUserCapDAO";

    /**
     * Inserts one capacity row; the keys userid, totCap and useCap must match the parameter names
     * in the //insert fragment, and the update count is discarded.
     */
    public void insert(String userId, int totCap, float useCap) throws BusinessException {
        DataSource dataSource = null;
        try {
            dataSource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSUserCapDAO_XML);

            FormData formData = new FormData();

            formData.setObject("userid", userId);
            formData.setObject("totCap", totCap);
            formData.setObject("useCap", useCap);

            buf.appendXml("//insert");
            dataSource.update(buf.toString(), formData.getMap());
        } finally {
            // dataSource stays null if getDataSource throws, and the null check keeps close from
            // being called on null in that case; the same pattern repeats in every method.
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }

    /**
     * Returns one page of capacity rows as UserVO objects, with an optional search condition and
     * one of three ORDER BY forms.
     */
    public SQLData queryUserCap(FormData formdata) throws BusinessException {
        DataSource dataSource = null;

        try {
            String orderSQL = formdata.getString("orderSQL");   // 저장된 정렬 쿼리
            String orderField = formdata.getOrderField();       // 마지막 소팅 필드
            boolean isAscDesc = formdata.isOrderAsc();          // 오름 차순, 내림차순 true or false

            int currPage = formdata.getCurrPage();              // 현재 페이지
            int listSize = formdata.getUserListCnt();              // 한페이지에 몇개의 데이타를 보지 (페이징처리 단위단위)

            String srchTargetSql = formdata.getString("srchTargetSql");
            dataSource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSUserCapDAO_XML);

            // The condition fragment is appended only when srchTargetSql is non-empty, with
            // srchTargetSql supplied for the *{condition-srchTarget} placeholder.
            buf.appendXml("//queryUserCap/select")
                    .appendXml("//queryUserCap/condition-srchTarget", !StringUtils.isEmpty(srchTargetSql), "*{condition-srchTarget}", srchTargetSql);

            // orderField is used only if it is non-empty and made solely of letters, digits,
            // underscore and dot; e.g. "userName" is accepted, while "userName desc" has a space
            // and falls back to the saved or default order.
            if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")) {
                if (StringUtils.isEmpty(orderSQL)) {        // 소팅이 없는 경우 > 기본 소팅
                    buf.appendXml("//queryUserCap/orderby-default");
                } else {                                    // 저장된 소팅조건 존재
                    buf.appendXml("//queryUserCap/orderby-condition");
                    // The saved order is appended as given, with userSortNo ASC as a final
                    // tiebreaker, e.g. "deptName DESC" becomes "deptName DESC, userSortNo ASC".
                    buf.append(orderSQL).append(", userSortNo ASC");
                }
            } else {                                        // 소팅 필드 지정
                buf.appendXml("//queryUserCap/orderby-condition");
                // isAscDesc true gives e.g. "userName asc"; false gives "userName desc " with a
                // trailing space.
                buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
            }

            // The page is cut from the full result using currPage and listSize, taken from the
            // form's current page and user list count.
            dataSource.setReturnVO(UserVO.class);
            return dataSource.query(buf.toString(), formdata.getMap(), currPage, listSize);
        } finally {
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }

    /**
     * 사용자 용량 변경 ( 공통 update )
     *
     * @param formData (chgusertgt = USER_TGT, USER_ALL, chgmethod = CAPCHANGE, CAPADD)
     * @throws BusinessException
     */
    public void updateUserBoxCap(FormData formData) throws BusinessException {
        DataSource dataSource = null;
        try {
            dataSource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSUserCapDAO_XML);

            String chgUserTgt = formData.getString("chgusertgt");
            String chgMethod = formData.getString("chgmethod");

            // The two chgmethod checks choose the SET fragment and the two chgusertgt checks
            // choose the WHERE fragment; a value equals at most one constant of its pair, and a
            // value matching neither adds no fragment from that pair.
            buf.appendXml("//updateTotCap/update-chg", "CAPCHANGE".equals(chgMethod))
                    .appendXml("//updateTotCap/update-add", "CAPADD".equals(chgMethod))
                    .appendXml("//updateTotCap/condition-userid", "USER_TGT".equals(chgUserTgt))
                    .appendXml("//updateTotCap/condition-userall", "USER_ALL".equals(chgUserTgt));

            dataSource.update(buf.toString(), formData.getMap());
        } finally {
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }

    /**
     * Select
     *
     * @param formData
     * @return
     * @throws BusinessException
     */
    public SQLData select(FormData formData) throws BusinessException {
        DataSource dataSource = null;
        try {
            dataSource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSUserCapDAO_XML);
            buf.appendXml("//EDMSUserCapDAO/select");
            return dataSource.query(buf.toString(), formData.getMap());
        } finally {
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }

    /**
     * updateUseCap
     *
     * @param formData(userid, usecap)
     * @return
     * @throws BusinessException
     */
    public int updateUseCap(FormData formData) throws BusinessException {
        DataSource dataSource = null;
        try {
            dataSource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSUserCapDAO_XML);
            buf.appendXml("//updateUseCap");
            // Returns the affected row count, binding form keys such as userid and usecap.
            return dataSource.update(buf.toString(), formData.getMap());
        } finally {
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }

    /**
     * 유저 용량 삭제
     *
     * @param userId
     * @return
     * @throws BusinessException
     */
    public int deleteByUserId(String userId) throws BusinessException {
        DataSource dataSource = null;
        try {
            dataSource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSUserCapDAO_XML);
            // A fresh map holding only userId is the whole parameter set for the delete.
            Map<String, Object> queryMap = new HashMap<>();
            queryMap.put("userId", userId);

            buf.appendXml("//deleteCap/delete");
            // The condition fragment must follow the delete fragment so the WHERE clause narrows
            // the delete to this user; the returned count is the number of rows removed.
            buf.appendXml("//deleteCap/condition-userid");
            return dataSource.update(buf.toString(), queryMap);
        } finally {
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }
}
