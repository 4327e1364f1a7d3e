/*
 * Runs the common-configuration SQL operations, each in one self-contained call that gets a
 * DataSource from DBFactory, builds SQL text with an SQLBuffer keyed by the shared resource name
 * plus a per-operation path, executes it and closes the DataSource in a finally block. The read
 * methods return SQLData with ComConfigVO set as the return VO type, while the write methods
 * return the int from update. No state other than the constant is shared, so the calls need no
 * order.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.acl.vo.ComConfigVO;

public class ComConfigDAO  extends BaseDAO {
	/**
	 * Resource name given to every SQLBuffer in this class, so each operation's path is looked up
	 * under it.
	 */
	private final static String ComConfigDAO_XML = "GW-ACL-ComConfigDAO"; 
	/**
	 * 공통설정목록
	 * @return
	 * @throws BusinessException
	 */
	public SQLData query() throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComConfigDAO_XML);
			buf.appendXml("//query");
			datasource.setReturnVO(ComConfigVO.class);
			// The result is computed before the finally block runs, so the DataSource is closed
			// only after the query has returned its SQLData.
			return datasource.query(buf.toString()); 
		} finally {
			// The null check matters when getDataSource throws, since datasource is then still
			// null and there is nothing to close.
			if (datasource != null) datasource.close();
		}
	}
	/**
	 * 공통설정 (id 기준)
	 * @param configVO
	 * @return
	 * @throws BusinessException
	 */
	public SQLData select(ComConfigVO configVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComConfigDAO_XML);
			buf.appendXml("//select");
			datasource.setReturnVO(ComConfigVO.class);
			// Unlike query(), this passes configVO with the SQL, so the select runs with values
			// from that object.
			return datasource.query(buf.toString(), configVO); 
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	/**
	 * 공통설정 추가
	 * @param configVO
	 * @return
	 * @throws BusinessException
	 */
	public int insert(ComConfigVO configVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComConfigDAO_XML);
			buf.appendXml("//insert");
			// Returns whatever int DataSource.update reports for the insert.
			return datasource.update(buf.toString(),configVO);
		} finally{
			if(datasource != null) datasource.close();
		}
	}
	/**
	 * 공통설정 갱신
	 * @param configVO
	 * @return
	 * @throws BusinessException
	 */
	public int update(ComConfigVO configVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComConfigDAO_XML);
			buf.appendXml("//update");
			return datasource.update(buf.toString(),configVO);
		} finally{
			if(datasource != null) datasource.close();
		}
	}
	/**
	 * 공통설정 삭제
	 * @param configVO
	 * @return
	 * @throws BusinessException
	 */
	public int delete(ComConfigVO configVO) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComConfigDAO_XML);
			buf.appendXml("//delete");
			// Delete goes through update as well, and configVO again supplies the statement's
			// values.
			return datasource.update(buf.toString(),configVO);
		} finally{
			if(datasource != null) datasource.close();
		}
	}
	
}
