/*
 * Reads and writes common code rows through SQL fragments kept in the GW-SYS-CdDAO XML. Each
 * method takes its own DataSource from DBFactory, appends one named statement, runs it with a map
 * or VO as the parameters and closes the DataSource in finally, so no connection is shared between
 * calls.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.vo.CodeVO;

/**
 * 공통코드 관리 DAO 클래스.
 */
public class CdDAO extends BaseDAO {

	private static final String CdDAO_XML = "GW-SYS-CdDAO";

	/**
	 * 공통코드 상세 조회
	 * @param formData cdSysId
	 * @return 공통코드 정보
	 * @throws BusinessException
	 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CdDAO_XML);
			buf.appendXml("//select");
			// Rows come back as CodeVO objects instead of generic row maps.
			datasource.setReturnVO(CodeVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		}finally{
			// Closing in finally releases the DataSource even when the query throws; the null
			// check covers getDataSource itself failing.
			if(datasource != null) datasource.close();
		}
	}

	//공통코드 등록
	public int insert(CodeVO codeVO) throws BusinessException {
		DataSource datasource = null;
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CdDAO_XML);
			buf.appendXml("//insert");
			// Returns the affected row count reported by the DataSource.
			return datasource.update(buf.toString(), codeVO);
		}finally{
			if(datasource != null) datasource.close();
		}
	}

	//공통코드 수정
	public int update(CodeVO codeVO) throws BusinessException {
		DataSource datasource = null;
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CdDAO_XML);
			buf.appendXml("//update");
			return datasource.update(buf.toString(), codeVO);
		}finally{
			if(datasource != null) datasource.close();
		}
	}

	//공통코드 사용여부 일괄 수정
	public int[] updateBatch(CodeVO[] updateList) throws BusinessException {
		DataSource datasource = null;
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CdDAO_XML);
			buf.appendXml("//updateBatch");
			// The array overload runs the statement for each element and returns one count per
			// element.
			return datasource.update(buf.toString(), updateList);
		}finally{
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 공통코드 중복 체크
	 * @param formData grpCd, cd
	 * @return 사용 가능 여부(true: 존재하지 않음, false: 이미 존재)
	 * @throws BusinessException
	 */
	public boolean isDupCd(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CdDAO_XML);
			buf.appendXml("//isDupCd");
			SQLData rst = datasource.query(buf.toString(), formData.getMap());

			// Reads column cnt of the first row: a count of 0 means the code is not taken, so true
			// means usable and false means it already exists.
			return rst.getInt(0, "cnt") == 0;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
}
