package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailUserSectionVO;

import java.util.List;

/**
 * 메일함을 CRUD 하는 DAO
 */
public class MailUserSectionDAO extends BaseDAO {
	private static final String MailUserSectionDAO_XML = "GW-MAIL-MailUserSectionDAO";

	/**
	 * 기본 메일함 정보를 추가한다.
	 * 
	 * @param formdata
	 * @return
	 * @throws BusinessException
	 */
	public int insertSelect(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserSectionDAO_XML);
			buf.appendXml("//insertSelect");
			return datasource.update(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자의 메일함 정보 조회
	 * 
	 * @param sectionVO
	 * @return
	 * @throws BusinessException
	 */
	public SQLData query(MailUserSectionVO sectionVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserSectionDAO_XML);

			// useYn이 "ALL"이면 사용여부 조건을 붙이지 않는다
			boolean srchUseYn = sectionVO.getUseYn().equals("ALL");
			buf.appendXml("//query//select")
					.appendXml("//query//condition-useyn", !srchUseYn)
					.appendXml("//query//order");
			datasource.setReturnVO(MailUserSectionVO.class);
			return datasource.query(buf.toString(), sectionVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자의 메일함 정보 삭제
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int delete(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserSectionDAO_XML);
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자의 메일함 정보 수정
	 * 
	 * @param sectionVOs
	 * @return update 수행한 숫자 int[]
	 * @throws BusinessException
	 */
	public int[] update(List sectionVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserSectionDAO_XML);
			buf.appendXml("//update");
			return datasource.update(buf.toString(), sectionVOs);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
