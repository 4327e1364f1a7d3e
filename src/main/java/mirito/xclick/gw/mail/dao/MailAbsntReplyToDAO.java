package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailAbsntReplyToVO;

import java.sql.SQLException;
import java.util.List;

/**
 * 부재중 설정 메일 수신인에 대한 DAO 클래스입니다.
 */
public class MailAbsntReplyToDAO extends BaseDAO {

	/**
	 * 쿼리 XML 정보를 가지고 있는 변수
	 */
	private static final String MailAbsntReplyTo_XML = "GW-MAIL-MailAbsntReplyToDAO";
	
	/**
	 * 회신 요청 메일을 등록하는 메소드
	 * 
	 * @param absntReplyToVO
	 * @return
	 * @throws BusinessException
	 * @throws SQLException
	 */
	public int insert(MailAbsntReplyToVO absntReplyToVO) throws BusinessException, SQLException {

		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(MailAbsntReplyTo_XML);
			buf.appendXml("//insert");
			
			// A single VO supplies the parameters, and the return value is the affected-row count.
			return datasource.update(buf.toString(), absntReplyToVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * 회신 요청 메일 여러 건을 등록하는 메소드
	 * 
	 * @param absntReplyToVOs
	 * @return
	 * @throws BusinessException
	 * @throws SQLException
	 */
	public int[] insertMulti(List<MailAbsntReplyToVO> absntReplyToVOs) throws BusinessException, SQLException {

		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(MailAbsntReplyTo_XML);
			// This reuses the same "//insert" query as insert, run once per VO as a batch.
			buf.appendXml("//insert");
			
			// The result holds one count per VO, in list order. An empty list yields no inserts.
			return datasource.update(buf.toString(), absntReplyToVOs);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * 회신 요청 메일의 오늘 날짜 경우가 존재하는지 확인하는 메소드
	 * 
	 * @param replyToVO
	 * @return
	 * @throws BusinessException
	 * @throws SQLException
	 */
	public boolean isTodayReplyTo(MailAbsntReplyToVO replyToVO) throws BusinessException, SQLException  {

		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			
			// XML문 호출
			SQLBuffer buf = new SQLBuffer(MailAbsntReplyTo_XML);
			buf.appendXml("//isTodayReplyTo");
			
			// This is true only when the "cnt" column is above zero; a missing count is read as 0
			// and gives false.
			return datasource.query(buf.toString(), replyToVO).getInt("cnt", 0) > 0;
			
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	
	/**
	 * 부재중 메일 수신인을 삭제하는 메소드
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int delete(FormData formData) throws BusinessException {

		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(MailAbsntReplyTo_XML);
			buf.appendXml("//delete");
			
			// The rows removed depend only on the keys the caller put into formData.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
}
