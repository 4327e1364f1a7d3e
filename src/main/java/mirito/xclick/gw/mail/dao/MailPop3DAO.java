/*
 * Reads and writes per-user POP3 account settings through SQL fragments stored under the
 * GW-MAIL-MailPop3DAO resource key. Each method takes a fresh DataSource from DBFactory and builds
 * its statement by appending named XML fragments to an SQLBuffer. It then runs the statement with
 * a FormData map, a local map or a MailPop3VO as the bind source, and closes the DataSource in a
 * finally block so the connection is released even when the statement throws. Optional clauses are
 * appended only when their guard holds. In queryPop3List and queryPop3Info the parameter map is
 * filled under the same guard, so the SQL text and its binds stay in step. Queries that return
 * POP3 rows call setReturnVO(MailPop3VO.class) before running so results come back as MailPop3VO
 * objects.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailPop3VO;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title : POP3 정보 MailPop3DAO</p>
 **/
@SuppressWarnings("deprecation")
public class MailPop3DAO extends BaseDAO {

    /**
     * Key of the XML SQL resource; every SQLBuffer in this class is built from it, so fragment
     * paths such as //insert or //delete are looked up inside that resource only.
     */
    private static final String MailPop3DAO_XML = "GW-MAIL-MailPop3DAO";

    /**
     * Runs the isExistPop3 count query and returns false when the cnt column of the first row is
     * above zero, true when it is zero, so a true result means no matching row was counted; for
     * example cnt 1 gives false and cnt 0 gives true.
     */
    public boolean isExistPop3(FormData formdata) throws BusinessException {
        boolean isValid = true;
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//isExistPop3");
            SQLData rtn = datasource.query(buf.toString(), formdata.getMap());
            if (rtn.getInt(0, "cnt") > 0) {
                isValid = false;
            }
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }

        return isValid;
    }

    /**
     * Uses the opposite polarity to isExistPop3: the flag starts false and becomes true only when
     * the first row's cnt is above zero, so cnt 0 gives false and cnt 2 gives true.
     */
    public boolean isExistDefaultMail(FormData formdata) throws BusinessException {
        boolean isValid = false;
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//isExistDefaultMail");
            SQLData rtn = datasource.query(buf.toString(), formdata.getMap());
            if (rtn.getInt(0, "cnt") > 0) {
                isValid = true;
            }
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }

        return isValid;
    }

    /**
     * Inserts one POP3 row, taking bind values from the VO's properties, and returns the update
     * count reported by DataSource.update.
     */
    public int insert(MailPop3VO vo) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//insert");

            return datasource.update(buf.toString(), vo);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    public int update(MailPop3VO vo) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//update");

            return datasource.update(buf.toString(), vo);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }


    /**
     * Same pattern as insert and update, differing only in running the updatePasswdCompanyMail
     * fragment with the VO as bind source.
     */
    public int updatePasswdCompanyMail(MailPop3VO vo) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//updatePasswdCompanyMail");

            return datasource.update(buf.toString(), vo);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    public int delete(MailPop3VO vo) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//delete");

            return datasource.update(buf.toString(), vo);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * Runs the same //delete fragment as the VO overload but binds from the FormData map, so the
     * map must carry the keys that fragment names.
     */
    public int delete(FormData formdata) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//delete");

            return datasource.update(buf.toString(), formdata.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }

    }

    /*    기본 수신 설정 수정 */
    public int updateMailPop3Default(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//updateMailPop3Default");

            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * <p>Method Name : updatePop3TodayInit</p>
     * <p>Description : 금일 수신 초기화 작업</p>
     * <p>param 'pop3VO' 사용자 POP3 정보</p>
     */
    public int updatePop3TodayInit(MailPop3VO pop3VO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//updatePop3TodayInit");

            return datasource.update(buf.toString(), pop3VO);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * <pre>
     * MethodName : updatePop3Result
     * Comment    : 수신 결과를 갱신 한다.
     * </pre>
     *
     * @param pop3VO mirito.xclick. gw.mail.vo.MailPop3VO
     * @return int
     */
    public int updatePop3Result(MailPop3VO pop3VO) throws BusinessException {
        DataSource ds = null;

        try {
            ds = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            // 수신 결과를 갱신 한다.
            buf.appendXml("//updatePop3Result/update");
            // Path of the failure clause, //updatePop3Result/lastFail-Condition, appended after
            // the base update text.
            String hasErrorCondition = "//updatePop3Result" + "/" + "lastFail-Condition";

            // 실패 횟수가 0보다 클 경우에만 실패 조건을 추가한다.
            buf.appendXml(hasErrorCondition, (pop3VO.getFailCnt() > 0));

            // The VO supplies the bind values for the base update and, when failCnt is above zero,
            // for the appended failure clause as well.
            return ds.update(buf.toString(), pop3VO);

        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    /**
     * <pre>
     * MethodName : queryPop3UserInfo
     * Comment    : POP 서버 접속을 위한 정보를 가져 온다.
     * </pre>
     *
     * @param formdata 사용자 정보
     * @return SQLData 사용자 POP3 정보
     */
    public SQLData queryPop3UserInfo(FormData formdata) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);

            buf.appendXml("//queryPop3UserInfo");

            // Set before query so rows are mapped to MailPop3VO objects instead of generic rows.
            datasource.setReturnVO(MailPop3VO.class);

            return datasource.query(buf.toString(), formdata.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * <pre>
     * MethodName : queryPop3List
     * Comment    : 다중 POP3 수신을 하기 위한 정보를 리턴한다.
     * </pre>
     *
     * @param failCnt 실패 횟수 (0보다 클 때만 조건 적용)
     * @param isMailOEM MailOEM 사용 여부
     * @return SQLData 사용자 POP3 정보
     */
    public SQLData queryPop3List(int failCnt, String isMailOEM) throws BusinessException {
        DataSource ds = null;

        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);

            // Reads the companyPop3YN flag from the xclick-system configuration; any value other
            // than exactly "Y", including null, counts as off in the OEM check below.
            String companyPop3Yn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/companyPop3YN");
            Map<String, String> m = new HashMap<String, String>(1);
            // failCnt is bound only when positive, and its fragment is appended under the same
            // test; failCnt 3 gives the map {failCnt="3"} plus the clause, while failCnt 0 leaves
            // the map empty and adds no clause.
            if (failCnt > 0) {
                m.put("failCnt", String.valueOf(failCnt));
            }

            // 다중 POP3 수신을 하기 위한 정보를 리턴한다.
            buf.appendXml("//queryPop3List/select");

            buf.appendXml("//queryPop3List/condition-failCnt", (failCnt > 0));

            // MailOEM 사용 시, 회사 POP3 수신을 쓰지 않는 경우에만 조건 추가
            boolean condition = ("Y".equals(isMailOEM)) && (!"Y".equals(companyPop3Yn));
            // Example: isMailOEM "Y" with companyPop3YN "N" adds the clause, while isMailOEM "Y"
            // with "Y", or isMailOEM "N", leaves it out.
            buf.appendXml("//queryPop3List/condition-isMailOEM", condition);

            // The ORDER BY fragment is chosen per database by appending getVendor() as returned,
            // without changing case; it goes last because fragments are concatenated in call
            // order.
            String tempXml = "//queryPop3List/orderby-" //
                    + ds.getVendor();
            buf.appendXml(tempXml);

            ds.setReturnVO(MailPop3VO.class);

            // Binds from the local map m, so failCnt is the only parameter that can reach this
            // SQL.
            return ds.query(buf.toString(), m);

        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    /*    사용자 POP3 삭제  */
    public int deleteUserPop3(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//deleteUserPop3");

            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /*    사용자 POP3  기본 수신 NOT 수정 */
    public void updateOtherMailPop3NotDefault(MailPop3VO pop3vo) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//updateOtherMailPop3NotDefault");
            // The update count is discarded, so callers learn nothing about how many rows the
            // statement changed.
            datasource.update(buf.toString(), pop3vo);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /*    사용자 기본 이메일 주소   */
    public SQLData selectDefaultEmail(FormData formdata) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);

            // 사용자 기본 이메일 주소
            buf.appendXml("//selectDefaultEmail");

            datasource.setReturnVO(MailPop3VO.class);
            return datasource.query(buf.toString(), formdata.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * <pre>
     * MethodName : queryPop3Info
     * Comment    : 이메일 주소에 해당하는 POP3 계정 정보 쿼리
     * </pre>
     *
     * @param email String (이메일주소)
     * @param failCnt int  (실패 횟수)
     * @return SQLData   (POP3 계정 정보)
     */
    public SQLData queryPop3Info(String email, int failCnt) throws BusinessException {

        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            // Map sized for the two possible keys: email is always bound, failCnt only when it is
            // above zero.
            Map<String, String> m = new HashMap<String, String>(2);
            if (failCnt > 0) {
                m.put("failCnt", String.valueOf(failCnt));
            }

            m.put("email", email);

            buf.appendXml("//queryPop3Info");
            // Reuses the failCnt condition fragment defined under queryPop3List, appended after
            // the queryPop3Info text under the same guard as the map entry.
            buf.appendXml("//queryPop3List/condition-failCnt", (failCnt > 0));

            datasource.setReturnVO(MailPop3VO.class);
            return datasource.query(buf.toString(), m);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /*    메일 POP3 박스 존재  */
    public boolean isExistPop3Box(FormData formdata) throws BusinessException {
        boolean bExist = false;
        DataSource ds = null;

        try {
            ds = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(MailPop3DAO_XML);
            buf.appendXml("//isExistPop3MailBox");
            SQLData rtn = ds.query(buf.toString(), formdata.getMap());

            // Returns true only when the isExistPop3MailBox count in the first row is above zero.
            if (rtn.getInt(0, "cnt") > 0) {
                bExist = true;
            }
        } finally {
            if (ds != null) {
                ds.close();
            }
        }

        return bExist;
    }
}
