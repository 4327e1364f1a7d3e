package mirito.xclick.gate.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.vo.UserPasswdHisVO;

/**
 * 패스워드 변경 이력 정보를 DB와 처리하는 DAO 클 래 스
 */
public class UserPasswdHisDAO extends BaseDAO{
	/**
	 * Key of the XML file that holds this class's statements.
	 */
	private final static String UserPasswdHisDAO_XML = "GATE-UserPasswdHisDAO";

	/**
	 * 해당 아이디의 패스워드 변경 이력 리스트를 조회한다.
	 * @step
	 *    1. DBFactory.getDataSource()
	 *    2. SQL 문 구성
	 *    3. 실 행 
	 *    4. finally Close using connection
	 * 
	 * @param UserPasswdHisVO
	 *            비밀 번 호 변경 VO
	 * @return SQLData 비밀 번 호 변경 변화 정보
	 * @throws BusinessException
	 */
	public SQLData queryPasswdHis(UserPasswdHisVO userPasswdHisVO) throws  BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserPasswdHisDAO_XML);
			buf.appendXml("//queryPasswdHis/select");			
			// The whole VO is the bind source for the select.
			return dSource.query(buf.toString(), userPasswdHisVO);
		} finally {
			if (dSource != null)	dSource.close();
		}
	}
	
	/**
	 * 패스워드 변경 이력 중 해당 아이디의 최대 일련 번 호 구한다.
	 * @step
	 *    1. DBFactory.getDataSource()
	 *    2. SQL 문 구성
	 *    3. 실 행 
	 *    4. finally Close using connection
	 * 
	 * @param UserPasswdHisVO
	 *            비밀 번 호 변경 VO
	 * @return int 최대 일련 번 호 (없으면 0)
	 * @throws BusinessException
	 */
	public int selectMaxSeq(UserPasswdHisVO userPasswdHisVO) throws  BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserPasswdHisDAO_XML);
			buf.appendXml("//selectMaxSeq");			
			// The statement must expose the column as "maxseq". With no history rows the result is
			// 0, so an id's first entry sees 0.
			return dSource.query(buf.toString(), userPasswdHisVO).getInt("maxseq", 0);
		} finally {
			if (dSource != null)	dSource.close();
		}
	}

	/**
	 * 신규 패스워드 변경 이력 정보 를 추가한다.
	 * @step
	 *    1. DBFactory.getDataSource()
	 *    2. SQL 문 구성
	 *    3. 실 행 
	 *    4. finally Close using connection
	 * 
	 * @param UserPasswdHisVO
	 *            비밀 번 호 변경 VO
	 * @return int SQL 실 행 결과
	 * @throws BusinessException
	 */
	public int insert(UserPasswdHisVO userPasswdHisVO) throws BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserPasswdHisDAO_XML);
			buf.appendXml("//insert");
			// Returns the inserted row count reported by update.
			return dSource.update(buf.toString(), userPasswdHisVO);
		} finally {
			if (dSource != null)	dSource.close();
		}
	}

	/**
	 * 패스워드 변경 이력 정보를 수정한다.
	 * @step
	 *    1. DBFactory.getDataSource()
	 *    2. SQL 문 구성
	 *    3. 실 행 
	 *    4. finally Close using connection
	 * 
	 * @param UserPasswdHisVO
	 *            비밀 번 호 변경 VO
	 * @return int SQL 실 행 결과
	 * @throws BusinessException
	 */
	public int update(UserPasswdHisVO userPasswdHisVO) throws BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserPasswdHisDAO_XML);
			buf.appendXml("//update");			
			// Returns the updated row count reported by update.
			return dSource.update(buf.toString(), userPasswdHisVO);
		} finally {
			if (dSource != null)	dSource.close();
		}
	}

	
}
