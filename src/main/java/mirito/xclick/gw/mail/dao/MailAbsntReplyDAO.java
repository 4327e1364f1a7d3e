package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailAbsntReplyVO;

import org.apache.log4j.Logger;

/**
 * 부재중 설정 도메인에 대한 DAO 클래스입니다.
 */
public class MailAbsntReplyDAO extends BaseDAO {

	/**
	 * 로거 선언
	 */
	private static final Logger log = Logger.getLogger(MailAbsntReplyDAO.class.getName());
	
	/**
	 * 쿼리 XML 정보를 가지고 있는 변수
	 */
	private static final String MailAbsntReply_XML = "GW-MAIL-MailAbsntReplyDAO";
	
	/**
	 * 부재중 정보를 등록하는 메소드입니다.
	 * 
	 * @param absntReplyVO
	 * @return
	 * @throws BusinessException
	 */	
	public int insert(MailAbsntReplyVO absntReplyVO) throws BusinessException {
		
		// The data source is closed in finally, so it is released even when the update throws.
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(MailAbsntReply_XML);
			buf.appendXml("//insert");
			
			// The VO itself is passed as the parameter source, while delete and select pass
			// formData's map.
			return datasource.update(buf.toString(), absntReplyVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * 부재중 정보를 삭제하는 메소드입니다. 
	 *
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */	
	public int delete(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(MailAbsntReply_XML);
			buf.appendXml("//delete");
			
			// The rows removed depend only on the keys the caller put into formData.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * 부재중 정보를 추출하는 메소드입니다.
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			
			// XML문 호출
			SQLBuffer buf = new SQLBuffer(MailAbsntReply_XML);
			buf.appendXml("//select");
			
			// VO 설정
			datasource.setReturnVO(MailAbsntReplyVO.class);
			
			// 정보 추출
			return datasource.query(buf.toString(), formData.getMap());
			
		} finally {
			if (datasource != null) datasource.close();
		}
	}
}
