/*
 * Reads, inserts and updates code-group rows using statements from the GW-SYS-GrpCDDAO XML
 * resource, and checks whether a group code is already taken. Each method obtains a DataSource,
 * appends one named statement with no optional conditions, binds either a GrpCdVO, an array of
 * them or the FormData map, and closes the DataSource in finally.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.vo.GrpCdVO;

public class GrpcdDAO extends BaseDAO {

	private static final String GrpCDDAO_XML = "GW-SYS-GrpCDDAO";

	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource =null;
		try{
			datasource = DBFactory.getDataSource();
	   		SQLBuffer buf = new SQLBuffer(GrpCDDAO_XML);
	   		buf.appendXml("//select");
	   		datasource.setReturnVO(GrpCdVO.class);
			return datasource.query(buf.toString(),formData.getMap());
		}finally{
			if(datasource !=null)datasource.close();
		}
	}

	//코드유형관리
	public int insert(GrpCdVO grpCdVO) throws BusinessException {
		DataSource datasource =null;
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(GrpCDDAO_XML);
			buf.appendXml("//insert");
			datasource.setReturnVO(GrpCdVO.class);
			// Returns the row count reported by update.
			return datasource.update(buf.toString(),grpCdVO);
		}finally{
			if(datasource !=null)datasource.close();
		}
	}
	public void update(GrpCdVO grpcdVO) throws BusinessException {
		DataSource datasource = null;
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(GrpCDDAO_XML);
			buf.appendXml("//update");
			datasource.update(buf.toString(),grpcdVO);
		}finally{
			if(datasource!=null)datasource.close();
		}
	}

	public void updateBatch(GrpCdVO[] updateList) throws BusinessException {
		DataSource datasource = null;
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(GrpCDDAO_XML);
			buf.appendXml("//updateBatch");
			// The array is handed to a single update call, so all entries go through one
			// DataSource.
			datasource.update(buf.toString(), updateList);
		}finally{
			if(datasource!=null)datasource.close();
		}
	}

	/**
	 * 코드유형 중복 체크
	 * @param FormData
	 * @return 사용 가능 여부(true: 존재하지 않음, false: 이미 존재)
	 * @throws BusinessException
	 */
	public boolean isExistGrpCd(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(GrpCDDAO_XML);
			buf.appendXml("//isExistGrpCd");
			// The statement is expected to return a row with a cnt column; only row 0 is read.
			SQLData rst = datasource.query(buf.toString(), formData.getMap());

			boolean isValid = true;
			// A count of 0 keeps the result true; any positive count, for example 2 matching rows,
			// turns it false.
			if(rst.getInt(0, "cnt") > 0) {
				isValid = false;
			}

			return isValid;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
}
