/*
 * Builds the menu-list SQL from fragments of the named XML resource, splices in caller-supplied
 * role-check SQL, and runs it with the menu VO's values as parameters, returning MenuVO rows.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.acl.vo.MenuVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuQueryDAO extends BaseDAO {
	
	/**
	 * Resource name handed to SQLBuffer; the XPath keys below are looked up in it.
	 */
	private static final String MenuQueryDAO_XML = "GW-ACL-MenuQueryDAO";

	/**
	 * 역할권한 조건을 적용한 메뉴리스트 반환.<br><br>
	 * 
	 * 전체 메뉴리스트를 출력한다. 출력되는 메뉴에 대한 역할체크는 menuAuthSQL을 쿼리에 합하여<br>
	 * 하고 있으며, 파라미터와 설정에 따라 조건이 추가된다.<br><br>
	 * 
	 * @param menuVO, String menuAuthSQL
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryMenuList(MenuVO menuVO, String menuAuthSQL) 
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MenuQueryDAO_XML);
			
			String menuTreeId = menuVO.getTreeId();
			
			boolean isClp = false;
			
			String docRegType = ConfigServiceManager.getInstance().getValue("xclick-system", "//app/docRegType");
			
			// Only when the setting is exactly "ARC" are the exclusions stored on menuVO and the
			// arc condition appended; this has to happen before getMap() is read below.
			if("ARC".equals(docRegType)) {
				isClp = true;
				
				List<String> exceptMenus = new ArrayList<String>();
				exceptMenus.add("APP_DOCMGR");	// 문서관리 영역
				exceptMenus.add("DOCBOX_MNG");	// 공용함
				
				menuVO.setExceptMenus(exceptMenus);
			}
						
			// A null tree id still passes the inequality test, so only an empty string drops the
			// tree condition.
			buf.appendXml( "//queryMenuList/select" ).
			appendXml( "//queryMenuList/condition-treeId" , !"".equals(menuTreeId) ).
			appendXml( "//queryMenuList/condition-extAccessYn" ,
					"Y".equals(menuVO.getExtAccessYn())).			    
			appendXml( "//queryMenuList/condition-arc" ,  isClp ).
			appendXml( "//queryMenuList/orderby" );
			
			
			// Substitution runs on the assembled text, so the placeholder only takes effect if one
			// of the appended fragments contains it.
			String sql = StringUtils.replace( buf.toString(), "*{selectCondition-menu-dtauth}" , menuAuthSQL );
			datasource.setReturnVO( MenuVO.class );
			return datasource.query( sql, menuVO.getMap() );
			
		} finally {
			// Closing in finally releases the data source even when the query throws.
			if( datasource != null ) {
				datasource.close();
			}
		}
	}
	
}
