/*
 * Creates, reads, updates and deletes search history rows, each time binding the fields of a
 * SrchHistoryVO to one fragment of the XML resource. Every method opens and closes its own data
 * source in finally. select maps its rows into SrchHistoryVO, while isExistsSrchKeyword returns
 * raw rows for the caller to test.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.sys.vo.SrchHistoryVO;

public class SrchHistoryDAO extends BaseDAO {
	
	private static final String SrchHistoryDAO_XML = "GW-SYS-SrchHistoryDAO";
	
	// 검색이력 생성
	public int insert(SrchHistoryVO targetVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchHistoryDAO_XML);
			
			buf.appendXml("//insert");
			// Returns the affected row count from update.
			return datasource.update(buf.toString(), targetVO);
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	// 검색이력 삭제
	public int delete(SrchHistoryVO targetVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchHistoryDAO_XML);
			
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), targetVO);
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	public SQLData select(SrchHistoryVO targetVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchHistoryDAO_XML);
			
			buf.appendXml("//select");
			
			// Registered before query so the rows map into SrchHistoryVO.
			datasource.setReturnVO(SrchHistoryVO.class);
			
			return datasource.query(buf.toString(), targetVO);
			
		} finally {
			if(datasource != null) datasource.close();
		}
		
	}

	// 검색이력 정보 변경
	public int update(SrchHistoryVO targetVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchHistoryDAO_XML);
			
			buf.appendXml("//update");
		
			// Returns the affected row count; 0 means no row matched the values bound from the VO.
			return datasource.update(buf.toString(), targetVO);
			
		} finally {
			if(datasource != null) datasource.close();
		}
		
	}
	
	// 검색이력 존재여부 확인
	public SQLData isExistsSrchKeyword(SrchHistoryVO targetVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchHistoryDAO_XML);
			
			buf.appendXml("//isExistsSrchKeyword");
			 
			// No return VO is set, so the rows come back in the default SQLData form, and the
			// caller judges existence from them.
			return datasource.query(buf.toString(), targetVO);
			
		} finally {
			if(datasource != null) datasource.close();
		}
		
	}
}
