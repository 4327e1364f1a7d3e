/*
 * Read-only department-tree lookups built from the DeptQueryDAO_XML statement set. Each method
 * gets a DataSource from DBFactory, appends fragments to an SQLBuffer, runs one query and closes
 * the DataSource in finally. The tree methods mostly append a base query, then condition fragments
 * whose boolean argument is computed from request values such as srchUseYn or docProcDeptYn, then
 * an order-by. Their rows are mapped to TreeVO. Binds come from the FormData map in every method
 * except select, which binds a DeptVO, and selectSubDeptYn is the only method that reduces its
 * result to a boolean.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DeptVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StringUtils;

/**
 * 그룹웨어_조직관리_부서조회디티오.
 */
public class DeptQueryDAO extends BaseDAO {

    /**
     * Statement-set key for every SQLBuffer in this class; the //path strings select fragments
     * within it.
     */
    private static final String DeptQueryDAO_XML = "GW-ACL-DeptQueryDAO";
    
    /**
     * 부서조회
     * @param deptVO
     * @return
     * @throws BusinessException
     */
    public SQLData select(DeptVO deptVO) throws BusinessException{
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            buf.appendXml("//select");
            // Rows are mapped to DeptVO and binds are taken from the same DeptVO type.
            datasource.setReturnVO(DeptVO.class);
            return datasource.query(buf.toString(),deptVO);
        }finally {
            if (datasource != null) {
                datasource.close();
            }
        }

    }
    
    public boolean selectSubDeptYn(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            buf.appendXml("//selectSubDeptYn");
            SQLData rst = datasource.query(buf.toString(), formData.getMap());

            // True only when the selectSubDeptYn count is 0; any cnt of 1 or more gives false, so
            // false signals matching records.
            boolean isValid = true;
            if (rst.getInt(0, "cnt") > 0) {
                isValid = false; // false이면, 조건에 맞는 레코드 있음.
            }
            return isValid;

        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /** 부서 트리 목록 조회. */
    public SQLData queryDeptTreeList(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            
            // The use-flag argument is true for any srchUseYn other than "ALL": "Y" or "N" give
            // true, "ALL" gives false.
            buf.appendXml("//queryDeptTreeList/query")
                .appendXml("//queryDeptTreeList/condition-useyn", !formData.getString("srchUseYn").equals("ALL") )
                .appendXml("//queryDeptTreeList/condition-orderby");
            
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
    
    /** 레거시부서 트리 */
    public SQLData queryDeptTreeSearch(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            
            // Same shape and srchUseYn rule as queryDeptTreeList, built from the
            // queryDeptTreeSearch fragments.
            buf.appendXml("//queryDeptTreeSearch/query")
                .appendXml("//queryDeptTreeSearch/condition-useyn", !formData.getString("srchUseYn").equals("ALL") )
                .appendXml("//queryDeptTreeSearch/condition-orderby");
            
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /** 깊이별 부서 Root 트리 조회. */
    public SQLData queryDeptDepthRootTree(FormData formData) throws BusinessException  {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            
            // Two flags come from one value: srchUseYn "N" gives N-flag false and ALL-flag true;
            // "ALL" gives N-flag true and ALL-flag false; "Y" gives both true.
            buf.appendXml("//queryDeptDepthRootTree/query")
                .appendXml("//queryDeptDepthRootTree/condition-useyn-N", !formData.getString("srchUseYn").equals("N") )
                .appendXml("//queryDeptDepthRootTree/condition-useyn-ALL", !formData.getString("srchUseYn").equals("ALL") )
                .appendXml("//queryDeptDepthRootTree/condition-orderby");
            
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    
    }

    /**
     * 사용여부가 'N'인 상위부서가 도출 될 경우 하위부서 Root를 가지고 오지 못하기 때문에 
     * 사용여부 조건 제외하고 상위부서 Tree로 조회함.
     * @param formData
     * @return
     * @throws BusinessException
     */
    public SQLData queryDeptRootTree(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            
            // No use-flag fragment is appended, so srchUseYn has no part in building this query.
            buf.appendXml("//queryDeptRootTree");
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }        
    }

    /**
     * 상위부서인덱스에 해당하는 하위부서 List구성
     */
    public SQLData queryDeptSubTreeList(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            // Exactly "Y" in docProcDeptYn selects query_two and anything else selects query. The
            // same test feeds the cefprocdept flag, so that flag is true only together with
            // query_two.
            if (formData.getString("docProcDeptYn").equals("Y")) {
                buf.appendXml("//queryDeptSubTreeList/query_two");
            } else {
                buf.appendXml("//queryDeptSubTreeList/query");
            }
            buf.appendXml("//queryDeptSubTreeList/condition-useyn", !formData.getString("srchUseYn").equals("ALL") )
                 .appendXml("//queryDeptIdTree/condition-cefprocdept", formData.getString("docProcDeptYn").equals("Y"))
                .appendXml("//queryDeptSubTreeList/condition-orderby");
            
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }        
    }

    /**
    * 부서이름,ID 체크
    * @param formData
    * @return
    * @throws BusinessException
    */
    public SQLData selectParseCheck(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);

            // The base fragment comes first, then the deptId and deptName conditions. Each flag is
            // true when its form value is not the empty string, so deptId "D01" with deptName ""
            // sets only the deptId flag.
            buf.appendXml("//selectDeptParseCheck");
            buf.appendXml("//selectDeptParseCheck/condition-deptid", !"".equals(formData.getString("deptId")));
            buf.appendXml("//selectDeptParseCheck/condition-deptname", !"".equals(formData.getString("deptName")));

            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    public SQLData queryParseDept(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            // subIncludeYn is read through StringUtils.getString with "Y" as the second argument.
            // The Y flag is true only for "Y" and the N flag only for "N", so a value like "X"
            // leaves both false. The company flag needs orgBoundary to be exactly "COMPANY".
            String subIncludeYn = StringUtils.getString(formData.getString("subIncludeYn"),"Y");
            String orgBoundary = formData.getString("orgBoundary", "");
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            buf.appendXml("//queryParseDept")
            .appendXml("//queryParseDept/condition-subInclude-Y", "Y".equals(subIncludeYn))
            .appendXml("//queryParseDept/condition-subInclude-N", "N".equals(subIncludeYn))
            .appendXml("//queryParseDept/condition-company", (!orgBoundary.isEmpty() && "COMPANY".equals(orgBoundary)))
            .appendXml("//queryParseDept/default-orderby");
            // Unlike the other tree lookups, rows here are mapped to OrgUserListVO.
            datasource.setReturnVO(OrgUserListVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
    /**
     * 부서ID로 조회.
     * @param formData
     * @return
     * @throws BusinessException
     */
    public SQLData selectByTreeId(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            buf.appendXml("//selectByTreeId");

            // Mapped to TreeVO, matching the tree queries above.
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
    
    
    
    //부서ID Tree조회
    public SQLData queryDeptIdTree(FormData formData)  throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            // Uses the same docProcDeptYn switch as queryDeptSubTreeList: "Y" selects query_two
            // and sets the cefprocdept flag, and any other value selects query with the flag
            // false.
            if (formData.getString("docProcDeptYn").equals("Y")) {
                buf.appendXml("//queryDeptIdTree/query_two");
            } else {
                buf.appendXml("//queryDeptIdTree/query");
            }
            buf.appendXml("//queryDeptIdTree/condition-useyn", !formData.getString("srchUseYn").equals("ALL") )
                 .appendXml("//queryDeptIdTree/condition-cefprocdept", formData.getString("docProcDeptYn").equals("Y"))
                .appendXml("//queryDeptIdTree/condition-orderby");

            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap()); 
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
    
    //부서 Tree조회
    public SQLData queryDeptGenTree(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptQueryDAO_XML);
            // Only the "ALL" use condition is driven here, true for any srchUseYn except "ALL",
            // and docProcDeptYn plays no part.
            buf.appendXml("//queryDeptGenTree/query")
                .appendXml("//queryDeptGenTree/condition-useyn-ALL", !formData.getString("srchUseYn").equals("ALL") )
                .appendXml("//queryDeptGenTree/condition-orderby");
            
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
    
}
