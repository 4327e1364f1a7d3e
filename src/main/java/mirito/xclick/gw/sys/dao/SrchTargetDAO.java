/*
 * Writes search target definitions: a single insert and update from one SrchTargetVO, and a batch
 * update of use flags from an array. Each method opens and closes its own data source around one
 * fragment of the XML resource and returns the affected counts from update.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.sys.vo.SrchTargetVO;

/**
 * SrchTarget DAO
 *
 */
public class SrchTargetDAO extends BaseDAO {
	
	private static final String SrchTargetDAO_XML = "GW-SYS-SrchTargetDAO";
	
	/**
	 * 검색 항목을 insert한다.
	 * @param targetVO
	 * @return int
	 * @throws BusinessException
	 */
	public int insert(SrchTargetVO targetVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchTargetDAO_XML);
			
			buf.appendXml("//insert");
			// Returns the number of rows inserted for this VO.
			return datasource.update(buf.toString(), targetVO);
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 검색 항목 정보를 update한다.
	 * @param targetVO
	 * @return int
	 * @throws BusinessException
	 */
	public int update(SrchTargetVO targetVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchTargetDAO_XML);
			
			buf.appendXml("//update");
		
			// Returns the affected row count; 0 means no row matched the values bound from the VO.
			return datasource.update(buf.toString(), targetVO);
			
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 검색 항목 사용여부를 update 일괄한다.
	 * @param targetVO
	 * @return int[]
	 * @throws BusinessException
	 */
	public int[] updateBatchUseYn(SrchTargetVO[] targetVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchTargetDAO_XML);
			
			buf.appendXml("//updateBatchUseYn");
		
			// The whole array goes to one update call, and the data source's int array of results
			// comes back unchanged.
			return datasource.update(buf.toString(), targetVO);
			
		} finally {
			if(datasource != null) datasource.close();
		}
		
	}
	
	
}
