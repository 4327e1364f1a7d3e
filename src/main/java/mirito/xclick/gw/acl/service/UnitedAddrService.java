/*
 * Runs one search in the unified address book across the tabs the request names. Before querying,
 * it takes out any tab condition SQL or LDAP table that came in with the request. When a keyword
 * is present, it asks SysBroker for a condition SQL for each tab, built from the query XML and a
 * path made from the tab name, and stores it under a per-tab key. UnitedAddrQueryDAO then runs the
 * query with the updated form.
 */
package mirito.xclick.gw.acl.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.dao.UnitedAddrQueryDAO;
import mirito.xclick.gw.app.broker.AppBroker;
import mirito.xclick.gw.app.broker.AppBrokerFactory;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnitedAddrService {
    public UnitedAddrService() {
    }

    /**
     * <pre>
     * 통합 주소록 탭별 검색
     *
     * @param formData (srchKeyword, srchTab:List,srchTarget)
     * @return SQLData 검색 결과
     * @throws BusinessException
     * <pre>
     */

    public static SQLData getSearchData(FormData formData) throws BusinessException {
        // The DAO runs last, so it sees the form only after every tab key below has been set.
        UnitedAddrQueryDAO queryDAO = (UnitedAddrQueryDAO) DAOFactory.getDAO(UnitedAddrQueryDAO.class);
        String srchKeyword = formData.getString("srchKeyword");

        //검색할 탭 목록
        List<String> srchTabConditions = formData.getList("srchTab");
        // 탭별 검색 조건 SQL(srchTargetSql_)과 LDAP 테이블(fromSql)은 요청 값이 아닌 아래에서 만든 값만 쓴다.
        formData.getMap().keySet().removeIf(key -> key.startsWith("srchtargetsql_") || "fromsql".equals(key));
        if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
            String xmlfileName = "GW-ACL-UnitedAddrQueryDAO";
            String upPath = "";
            // The request must carry srchTarget whenever a keyword is given, because new String on
            // a null value throws. Only the first element is read in the branches below.
            List<String> srchTarget = Arrays.asList(new String[]{new String(formData.getString("srchTarget"))});
            String srchTargetSql = "";
            SysBroker sysBroker = SysBrokerFactory.getBroker();

            for (String srchTab : srchTabConditions) {
                // Default XML path for a tab. For tab "ORG" this gives "//query/select-org"; some
                // branches below change it or build their own.
                upPath = new StringBuilder("//query/select-").append(srchTab.toLowerCase()).toString();
                // The ADDR tab needs two conditions, so for tab "ADDR" it stores
                // srchTargetSql_ADDR_SHARE and srchTargetSql_ADDR_USER, built from paths under
                // "//query/select-addr".
                if ("ADDR".equals(srchTab)) {
                    //공유 주소록 검색 조건 SQL
                    upPath = new StringBuilder("//query/select-").append(srchTab.toLowerCase()).append("/select-addr-share").toString();
                    srchTargetSql = sysBroker.getSrchTargetSQL(xmlfileName, upPath, srchTarget, srchKeyword);

                    //공유/개인 주소록 검색 조건을 각각 _SHARE, _USER 키로 저장
                    formData.setObject(new StringBuilder("srchTargetSql_").append(srchTab).append("_SHARE").toString(), srchTargetSql);
                    upPath = new StringBuilder("//query/select-").append(srchTab.toLowerCase()).append("/select-addr-user").toString();
                    srchTargetSql = sysBroker.getSrchTargetSQL(xmlfileName, upPath, srchTarget, srchKeyword);
                    formData.setObject(new StringBuilder("srchTargetSql_").append(srchTab).append("_USER").toString(), srchTargetSql);
                } else {
                    // A search by org name on the ORG tab uses the "//query/select-apprcv" path
                    // with the name condition instead of the tab's own path.
                    if ("ORG-name".equals(srchTarget.get(0)) && srchTab.equals("ORG")) {
                        upPath = "//query/select-apprcv";
                        List<String> tmpTarget = new ArrayList<>();
                        tmpTarget.add("//condition-name");
                        srchTargetSql = sysBroker.getSrchTargetSQL(xmlfileName, upPath, tmpTarget, srchKeyword);

                        //탭별 검색 조건 SQL 저장
                        formData.setObject(new StringBuilder("srchTargetSql_").append(srchTab).toString(), srchTargetSql);
                    } else if ("ORG-name".equals(srchTarget.get(0)) && srchTab.equals("USER")) {
                        List<String> tmpTarget = new ArrayList<>();
                        tmpTarget.add("//condition-name");   //조직명 검색이면 사용자 탭은 이름 조건으로 검색합니다.
                        // The path is the default one for the USER tab, that is
                        // "//query/select-user".
                        srchTargetSql = sysBroker.getSrchTargetSQL(xmlfileName, upPath, tmpTarget, srchKeyword);

                        //탭별 검색 조건 SQL 저장
                        formData.setObject(new StringBuilder("srchTargetSql_").append(srchTab).toString(), srchTargetSql);
                    } else if ("LDAPRCV-name".equals(srchTarget.get(0)) && srchTab.equals("LDAPRCV")) {
                        AppBroker appBroker = AppBrokerFactory.getBroker();

                        List<String> tmpTarget = new ArrayList<>();
                        tmpTarget.add("//condition-name");
                        srchTargetSql = sysBroker.getSrchTargetSQL(xmlfileName, upPath, tmpTarget, srchKeyword);

                        //탭별 검색 조건 SQL과 LDAP 테이블 저장
                        formData.setObject(new StringBuilder("srchTargetSql_").append(srchTab).toString(), srchTargetSql);
                        // Only the two LDAPRCV branches set fromSql, and they get the table from
                        // AppBroker.
                        formData.setObject("fromSql", appBroker.getLdapTable("Y", false));
                        // Ends the loop over tabs, so any tab listed after LDAPRCV gets no
                        // condition key.
                        break;
                    } else if ("LDAPRCV-fullname".equals(srchTarget.get(0)) && srchTab.equals("LDAPRCV")) {
                        AppBroker appBroker = AppBrokerFactory.getBroker();

                        List<String> tmpTarget = new ArrayList<>();
                        tmpTarget.add("//condition-fullname");
                        srchTargetSql = sysBroker.getSrchTargetSQL(xmlfileName, upPath, tmpTarget, srchKeyword);

                        //탭별 검색 조건 SQL과 LDAP 테이블 저장
                        formData.setObject(new StringBuilder("srchTargetSql_").append(srchTab).toString(), srchTargetSql);
                        formData.setObject("fromSql", appBroker.getLdapTable("Y", false));
                        break;
                    } else if (!"ORG-name".equals(srchTarget.get(0)) && !"LDAPRCV-name".equals(srchTarget.get(0)) && !"LDAPRCV-fullname".equals(srchTarget.get(0))) {
                        srchTargetSql = sysBroker.getSrchTargetSQL(xmlfileName, upPath, srchTarget, srchKeyword);

                        //탭별 검색 조건 SQL 저장
                        formData.setObject(new StringBuilder("srchTargetSql_").append(srchTab).toString(), srchTargetSql);
                    }
                }
            }
        }

        // With an empty keyword, the form reaches the DAO with no tab condition keys and no
        // fromSql, because those were removed earlier.
        return queryDAO.query(formData);
    }
}
