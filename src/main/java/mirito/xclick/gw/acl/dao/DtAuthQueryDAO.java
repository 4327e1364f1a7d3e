package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.utils.StringUtils;

/**
 * <pre>
 * 설명 : 카테고리데이터 권한 조회
 * </pre>
 */
public class DtAuthQueryDAO extends BaseDAO {

    /**
     * Name of the SQL definition set that every query in this class reads; each XPath below is
     * looked up inside it.
     */
    private static final String DtAuthQueryDAO_XML = "GW-ACL-DtAuthQueryDAO";

    /**
     * 카테고리데이터권한 리스트 조회
     *
     * @param formData
     * @return
     * @throws BusinessException
     */
    public SQLData queryDtAuthList(FormData formData) throws BusinessException {
        // Declared outside the try so the finally block can close it. It stays null when
        // getDataSource throws, hence the null check before close.
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthQueryDAO_XML);
            // The tgtexctdiv condition is added only when that field is non-empty, so an empty
            // value lists rows with no tgtexctdiv filter.
            buf.appendXml("//query-dtauthlist/select")
                    .appendXml("//query-dtauthlist/condition-tgtexctdiv",
                            !StringUtils.isEmpty(formData.getString("tgtexctdiv")));

            // 3. Data Access & Return
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 카테고리데이터권한 존재 여부 확인
     * 직접 추가된 항목이 있는지 확인
     *
     * @param formData
     * @return
     * @throws BusinessException
     */
    public boolean isDtAuthExistsByUser(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthQueryDAO_XML);
            SQLData sqlData = null;
            boolean isAdmin = false;
            buf.appendXml("//select-userdtauthexists/select").appendXml(
                    "//select-userdtauthexists/condition-targetId", !StringUtils.isEmpty(formData.getString("targetId")));
            sqlData = datasource.query(buf.toString(), formData.getMap());
            // A null result and a count of 0 both give false; only a cnt above 0 gives true.
            if (null != sqlData && sqlData.getLong("cnt") > 0L)
                isAdmin = true;

            return isAdmin;
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 카테고리데이터권한 존재 여부 확인
     * @param formData
     * @return
     * @throws BusinessException
     */
    public boolean isDtAuthExistsByCatId(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthQueryDAO_XML);
            SQLData sqlData = null;
            boolean isAuth = false;
            // targetId needs a non-empty value to add its condition, while the authKinds condition
            // is added whenever that object is present, whatever it holds.
            buf.appendXml("//select-dtauthexists/select-from").appendXml(
                    "//select-dtauthexists/condition-targetid", !StringUtils.isEmpty(formData.getString("targetId"))).appendXml(
                    "//select-dtauthexists/condition-authkinds", (null != formData.getObject("authKinds")));
            sqlData = datasource.query(buf.toString(), formData.getMap());
            // Same rule as the user check: a null result or cnt 0 gives false.
            if (null != sqlData && sqlData.getLong("cnt") > 0L)
                isAuth = true;

            return isAuth;
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 유저의 카테고리데이터권한 리스트 조회
     *
     * @param formData
     * @return
     * @throws BusinessException
     */
    public SQLData queryDtAuthListByUser(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthQueryDAO_XML);
            String subIncludeYn = formData.getString("subIncludeYn");
            // Only an exact "Y" adds condition-subIncludeY, and an empty value or "N" adds
            // condition-subIncludeN. Any other value, including lowercase "y", adds neither, so no
            // sub-include condition is applied.
            buf.appendXml("//query-dtauthbyuser/select-from").appendXml(
                    "//query-dtauthbyuser/condition-subIncludeY", !StringUtils.isEmpty(subIncludeYn) && subIncludeYn.equals("Y"))
                    .appendXml("//query-dtauthbyuser/condition-subIncludeN", (StringUtils.isEmpty(subIncludeYn) || subIncludeYn.equals("N")));

            // 3. Data Access & Return
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 대상자 정보 리스트 분리 조회
     *
     * @param formData
     * @return
     * @throws BusinessException
     */
    public SQLData getDtAuthPureTargetUserList(FormData formData, String authidComId) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthQueryDAO_XML);
            // "*" leaves out the authidcomid condition. authidComId only decides whether the
            // fragment is added and is never bound itself, so formData must carry the value the
            // fragment uses.
            buf.appendXml("//dtauthuserlist/select-from").appendXml(
                    "//dtauthuserlist/condition-authidcomid", !"*".equals(authidComId));

            // Every vendor other than mssql and mysql must have a hint fragment named after it in
            // lowercase. For example, vendor "Oracle" reads
            // "//dtauthuserlist/condition-hint-oracle".
            if (!"mssql".equals(datasource.getVendor().toLowerCase())
                    && !"mysql".equals(datasource.getVendor().toLowerCase())) {
                buf.appendXml("//dtauthuserlist/condition-hint-" + datasource.getVendor().toLowerCase());
            }

            // 3. Data Access & Return
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 권한 정보 유무 확인
     *
     * @param formData
     * @return
     * @throws BusinessException
     */
    public int getDtAuthKindCount(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthQueryDAO_XML);
            // The count comes from the cnt column, with 0 passed as the fallback argument.
            buf.appendXml("//dtauthkindcount");

            // 3. Data Access & Return
            return datasource.query(buf.toString(), formData.getMap()).getInt("cnt", 0);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 권한 정보 상위관리자와 차이점 유무 확인
     *
     * @param formData
     * @return
     * @throws BusinessException
     */
    public int queryUpperDiffCount(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthQueryDAO_XML);
            // Same count pattern as getDtAuthKindCount: cnt is read with 0 as the fallback
            // argument.
            buf.appendXml("//dtauthUpperDiffCount");

            // 3. Data Access & Return
            return datasource.query(buf.toString(), formData.getMap()).getInt("cnt", 0);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Document 작업 대상 조회
     *
     * @param formData
     * @return
     * @throws BusinessException
     */
    public SQLData queryDtAuthTargetList(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthQueryDAO_XML);
            buf.appendXml("//sql-dtauthtargetlist");

            // 3. Data Access & Return
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
}
