package mirito.xclick.gate.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.vo.LoginVO;

/**
 * 로그인 정보를 DB와 처리하는 DAO 클래스
 */
public class LoginDAO extends BaseDAO{
	/**
	 * Key of the XML file that every appendXml path in this class is looked up in.
	 */
	private final static String LoginDAO_XML = "GATE-LoginDAO";
    
	/**
	 * 지정한 세션키에 해당하는 현재 세션을 검색한다.
	 * @step
	 *    1. DBFactory.getDataSource()
	 *    2. Query String 생성
	 *    3. 데이터조회
	 *    4. finally Close using connection
	 * @param LoginVO
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData querySession(LoginVO loginVO) throws BusinessException {
		// Kept outside try so finally can see it; it is still null if getDataSource throws.
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(LoginDAO_XML);	
			buf.appendXml("//querySession");
			// The finally block closes the source before the caller receives this SQLData, so the
			// result must not need an open connection.
			return dSource.query(buf.toString(), loginVO);
		} finally {
			if (dSource !=null) dSource.close();
		}
	}
	
	/**
	 * 신규 로그인 정보를 추가한다.
	 * @step
	 *    1. DBFactory.getDataSource()
	 *    2. Query String 생성
	 *    3. 데이터 삽입
	 *    4. finally Close using connection
	 * @param LoginVO
	 * @return int
	 * @throws BusinessException
	 */
	public int insert(LoginVO loginVO) throws BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(LoginDAO_XML);	
			buf.appendXml("//insert");
			// Returns the affected row count reported by update.
			return dSource.update(buf.toString(), loginVO);
		} finally {
			if (dSource !=null) dSource.close();
		}
	}

	/**
	 * 해당 세션 로그인 정보를 삭제한다.
	 * @step
	 *    1. DBFactory.getDataSource()
	 *    2. Query String 생성
	 *    3. 데이터 변경
	 *    4. finally Close using connection
	 * @param LoginVO
	 * @return int
	 * @throws BusinessException
	 */
	public int delete(LoginVO loginVO) throws BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(LoginDAO_XML);	
			buf.appendXml("//delete");
			return dSource.update(buf.toString(), loginVO);
		} finally {
			if (dSource !=null) dSource.close();
		}
	}
	
	/**
	 * 세션 로그인 정보를 일괄 삭제한다.
	 * @step
	 *    1. DBFactory.getDataSource()
	 *    2. Query String 생성
	 *    3. 데이터 변경
	 *    4. finally Close using connection
	 * @return int
	 * @throws BusinessException
	 */
	public int deleteMulti() throws BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(LoginDAO_XML);	
			buf.appendXml("//deleteMulti");
			// This statement gets no bind values, so its XML text alone decides which rows are
			// removed.
			return dSource.update(buf.toString());
		} finally {
			if (dSource !=null) dSource.close();
		}
	}

}
