package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.MenuVO;
import mirito.xclick.gw.common.vo.TreeVO;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 설 	명 : 메뉴 트리 관리 DAO
 * </pre>
 */
public class MenuDAO extends BaseDAO {

    /**
     * Name of the SQL definition set that all menu statements below read.
     */
    private static final String MenuDAO_XML = "GW-ACL-MenuDAO";

    /**
     * [메서드 설명] 1.삽입
     *
     * @param menuVO
     * @return int
     * @throws BusinessException
     */
    public int insert(MenuVO menuVO) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();
            // The datasource's XSS filter is turned off so menu values are stored as given. The
            // finally block turns it back on.
            datasource.setXssFilterApply(false);

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            buf.appendXml("//addMenu");

            // 3. Data Access & Return
            datasource.setReturnVO(MenuVO.class);
            return datasource.update(buf.toString(), menuVO);
        } finally {
            // The filter is switched back on here so that it is restored even when update throws.
            // This runs after close, on the same instance.
            if (datasource != null){
                datasource.close();
                datasource.setXssFilterApply(true);
            }
        }
    }

    /**
     * [메서드 설명] 2.수정
     *
     * @param menuVO
     * @return int
     * @throws BusinessException
     */
    public int update(MenuVO menuVO) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();
            // As in insert, the filter is off only for this edit and is turned back on in finally.
            datasource.setXssFilterApply(false);

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            buf.appendXml("//editMenu");

            // 3. Data Access & Return
            datasource.setReturnVO(MenuVO.class);
            return datasource.update(buf.toString(), menuVO);
        } finally {
            if (datasource != null) {
                datasource.close();
                datasource.setXssFilterApply(true);
            }
        }
    }

    /**
     * [메서드 설명] 2.1.사용여부 일괄수정
     *
     * @param formData
     * @return int
     * @throws BusinessException
     */
    public int updateMultiUseYn(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            // Unlike insert and update, this statement keeps the datasource's default filter
            // setting.
            buf.appendXml("//updateMultiUseYn");

            // 3. Data Access & Return
            datasource.setReturnVO(MenuVO.class);
            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 4.조회
     *
     * @param formData
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData select(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            buf.appendXml("//viewMenu");

            // 3. Data Access & Return
            datasource.setReturnVO(MenuVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 조회
     *
     * @param menuId
     *            메뉴 id
     * @return sqlData sqlData
     * @throws BusinessException
     *             시 예외처리
     */
    public SQLData select(String menuId) throws BusinessException {
        FormData formData = new FormData();
        // The id is wrapped under the menuId key so that both select overloads run the same query.
        formData.setObject("menuId", menuId);

        return select(formData);
    }

    /**
     * [메서드 설명] 5.삭제
     *
     * @param menuVO
     * @return int
     * @throws BusinessException
     */
    public int delete(MenuVO menuVO) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            buf.appendXml("//delete");

            // 3. Data Access & Return
            return datasource.update(buf.toString(), menuVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 8.1 메뉴순서정보조회//queryMenuSort
     *
     * @param formData
     * @return list
     * @throws BusinessException
     */
    public SQLData queryMenuSort(FormData formData) throws BusinessException {
        // 1. DataSource Open
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            // The order fragment is appended after select so that ordering comes last in the
            // statement.
            buf.appendXml("//queryMenuSort/select").appendXml("//queryMenuSort/order");

            // 3. Data Access
            datasource.setReturnVO(MenuVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 8.8 상위트리의 레이블,이름 조회
     *
     * @param treeId
     *            상위트리 ID
     * @return sqlData
     * @throws BusinessException
     *             예외처리
     */
    public SQLData selectMenuTreeInfo(String treeId) throws BusinessException {
    	DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            Map<String, Object> map = new HashMap<String, Object>();
			// The tree id is bound under upTreeId, the only key in this map.
			map.put("upTreeId", treeId);

            buf.appendXml("//selectMenuTreeInfo");

            // 3. Data Access
            return datasource.query(buf.toString(), map);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
    /**
     * [메서드 설명] 11.3 메뉴트리전체조회
     *
     * @param formData
     * @return list
     * @throws BusinessException
     */
    public SQLData queryMenuTree(FormData formData) throws BusinessException {
        // 1. DataSource Open
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);

			// An empty srchUseYn is replaced by "Y" and written back into the caller's formData.
			// The query then binds "Y", and the caller sees the new value afterwards.
			formData.setObject("srchUseYn", formData.getString("srchUseYn").equals("") ? "Y" : formData.getString("srchUseYn"));
			// "ALL" drops the use-yn condition. For example, "" becomes "Y" and returns only Y
			// rows, while "ALL" returns every row.
			boolean useYnAll = formData.getString("srchUseYn").equals("ALL");

            // The optional condition goes between select and order, so it always precedes the
            // ordering.
            buf.appendXml("//queryMenuTree/select").appendXml(
                    "//queryMenuTree/condition-useyn", !useYnAll).appendXml(
                    "//queryMenuTree/order");

            // 3. Data Access
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 11.5 메뉴트리서브트리조회
     *
     * @param formData
     * @return list
     * @throws BusinessException
     */
    public SQLData queryMenuDynamicTree(FormData formData) throws BusinessException {
        // 1. DataSource Open
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);

            // Unlike queryMenuTree, an empty srchUseYn is not defaulted here. The use-yn condition
            // is still added and binds the empty value.
            boolean useYnAll = formData.getString("srchUseYn").equals("ALL");

            buf.appendXml("//queryMenuDynamicTree/select").appendXml(
                    "//queryMenuDynamicTree/condition-useyn", !useYnAll).appendXml(
                    "//queryMenuDynamicTree/order");

            // 3. Data Access
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 메뉴트리루트트리조회
     *
     * @param formData
     * @return list
     * @throws BusinessException
     */
    public SQLData queryMenuRootTree(FormData formData) throws BusinessException {
        // 1. DataSource Open
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);

            // The root tree has no use-yn condition, so srchUseYn has no effect here.
            buf.appendXml("//queryMenuRootTree/select").appendXml("//queryMenuRootTree/order");

            // 3. Data Access
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 11.7 상위트리ID조회
     *
     * @param formData
     * @return list
     * @throws BusinessException
     */
    public SQLData selectMenuUpTreeId(FormData formData) throws BusinessException {
        // 1. DataSource Open
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            buf.appendXml("//selectMenuUpTreeId");

            // 3. Data Access
            datasource.setReturnVO(MenuVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 11.9 메뉴트리서브트리조회//queryMenuSubTree
     *
     * @param formData
     * @return list
     * @throws BusinessException
     */
    public SQLData queryMenuSubTree(FormData formData) throws BusinessException {
        // 1. DataSource Open
    	DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);

            // As in queryMenuDynamicTree, only "ALL" removes the use-yn condition, and an empty
            // value is bound as is.
            boolean useYnAll = formData.getString("srchUseYn").equals("ALL");

            buf.appendXml("//queryMenuSubTree/select").appendXml(
                    "//queryMenuSubTree/condition-useyn", !useYnAll).appendXml(
                    "//queryMenuSubTree/order");

            // 3. Data Access
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 12.6 메뉴트리정보존재여부체크
     *
     * @param menuVO
     * @return boolean
     * @throws BusinessException
     */
    public boolean isMenuExists(MenuVO menuVO) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            buf.appendXml("//isMenuExists");

            // Parameters are bound from the MenuVO's properties.
            SQLData rst = datasource.query(buf.toString(), menuVO);
            boolean isValid = true;
            if (rst.getInt(0, "cnt") > 0) {
                isValid = false;
            }

            // isValid holds the inverse, so this returns true exactly when the first row's cnt is
            // above 0.
            return !isValid;
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 7.11 트리순서 일괄변경
     *
     * @param menuList
     *            menuList
     * @return int[]
     * @throws BusinessException
     *             BusinessException
     */
    public int[] updateBatchSort(MenuVO[] menuList) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            // Each array element is one set of parameters, and one update count is returned per
            // element.
            buf.appendXml("//updateBatchSort");

            // 3. Data Access
            return datasource.update(buf.toString(), menuList);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 7.12 트리순서 일괄이동
     *
     * @param menuList
     *            menuList
     * @return int[]
     * @throws BusinessException
     *             BusinessException
     */
    public int[] updateBatchMove(MenuVO[] menuList) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            // Same batch shape as updateBatchSort: one parameter set and one count per element.
            buf.appendXml("//updateBatchMove");

            // 3. Data Access
            return datasource.update(buf.toString(), menuList);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * [메서드 설명] 7.21 메뉴트리 정보 조회
     *
     * @param formData
     * @return list
     * @throws BusinessException
     */
    public SQLData querySubMenu(FormData formData) throws BusinessException {
        // 1. DataSource Open
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            buf.appendXml("//querySubMenu");

            // 3. Data Access
            datasource.setReturnVO(MenuVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
    /**
     * [메서드 설명] 7.21 메뉴트리 전체 id 조회
     *
     * @param srcTreeId
     * @return list
     * @throws BusinessException
     */
    public SQLData querySubMenuId(String srcTreeId) throws BusinessException {
    	Map<String, Object> map = new HashMap<String, Object>();
        // The source tree id is bound under the treeId key.
        map.put("treeId", srcTreeId);

        // 1. DataSource Open
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            buf.appendXml("//querySubMenuId");

            // 3. Data Access
            datasource.setReturnVO(MenuVO.class);
            return datasource.query(buf.toString(), map);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

	/**
	 * Parameters are bound from the MenuVO's properties, and rows are mapped back to MenuVO.
	 */
	public SQLData selectDefaultMenu(MenuVO menuVO) throws BusinessException {
		DataSource datasource = null;
       try {
           // 1. DataSource Open
           datasource = DBFactory.getDataSource();

           // 2. SQL Buffer 작성
           SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
           buf.appendXml("//selectDefaultMenu");

           // 3. Data Access & Return
           datasource.setReturnVO(MenuVO.class);
           return datasource.query(buf.toString(), menuVO);
       } finally {
           if (datasource != null)
               datasource.close();
       }
	}

	/**
	 * Parameters come from the MenuVO, and each row is returned as a MenuVO.
	 */
	public SQLData querySubMenuAll(MenuVO menuVO) throws BusinessException {
		DataSource datasource = null;
        // 1. DataSource Open
        try {
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(MenuDAO_XML);
            buf.appendXml("//querySubMenuAll");

            // 3. Data Access
            datasource.setReturnVO(MenuVO.class);

            return datasource.query(buf.toString(), menuVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
	}

}
