package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.MenuJspVO;
import mirito.xclick.gw.acl.vo.MenuVO;

/**
 * <pre>
 * 설 	명 : 메뉴와 JSP 연계 DAO
 * </pre>
 */
public class MenuJspDAO extends BaseDAO {

    /**
     * Name of the SQL definition set for the menu-to-JSP link statements.
     */
    private static final String MenuJspDAO_XML = "GW-ACL-MenuJspDAO";

	/**
     * [메서드 설명] 1.삭제
     * @param menuVO
     * @return
     * @throws BusinessException
     */
    public int delete(MenuVO menuVO) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuJspDAO_XML);
            // The parameter is a MenuVO, so the rows removed are selected by the menu's properties
            // rather than by a MenuJspVO.
            buf.appendXml("//delete");

            // 3. Data Access & Return
            return datasource.update(buf.toString(), menuVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }


	/**
     * [메서드 설명] 2.일괄 추가
     * @param menuJspVO
     * @return
     * @throws BusinessException
     */
	public int[]  insertBatch(MenuJspVO[] menuJspVO) throws BusinessException {
		DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuJspDAO_XML);
            // Each array element is inserted as one parameter set, and one count is returned per
            // element.
            buf.appendXml("//insert");

            // 3. Data Access & Return
            return datasource.update(buf.toString(), menuJspVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
	}



	/**
     * [메서드 설명] 3.조회
     * @param formData
     * @return
     * @throws BusinessException
     */
	public SQLData query(FormData formData) throws BusinessException {
	    DataSource datasource = null;
	    try {
	        // 1. DataSource Open
	        datasource = DBFactory.getDataSource();

	        // 2. SQL Buffer 작성
	        SQLBuffer buf = new SQLBuffer(MenuJspDAO_XML);
	        buf.appendXml("//query");

	        // 3. Data Access & Return
	        datasource.setReturnVO(MenuJspVO.class);
	        // Rows are mapped to MenuJspVO through the setReturnVO call just above.
	        return datasource.query(buf.toString(), formData.getMap());
	    } finally {
	        if (datasource != null)
	            datasource.close();
	    }
	}
}
