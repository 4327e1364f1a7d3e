/*
 * Reads and changes per-user mail settings through fragments under the MailUserConfigDAO_XML key,
 * opening one DataSource per call and closing it in finally once obtained. Parameters come from a
 * FormData map or a MailUserConfigVO, and results are an SQLData, an update count, or a boolean
 * derived from a cnt column. The two existence checks both read cnt from the first row but have
 * opposite polarity: isExistForward returns true when the count is zero, isExistForwardOtherUser
 * when it is above zero.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailUserConfigVO;

/**
 * 사용자별 메일설정을 CRUD 하는 DAO
 */
public class MailUserConfigDAO extends BaseDAO {

	private static final String MailUserConfigDAO_XML = "GW-MAIL-MailUserConfigDAO";

	/**
	 * 메일 사용자 설정을 조회한다.
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectUserConfig(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserConfigDAO_XML);
			buf.appendXml("//selectUserConfig");
			// Set before query so selectUserConfig rows come back as MailUserConfigVO;
			// queryMailAutoDeleteList sets no return VO.
			datasource.setReturnVO(MailUserConfigVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 메일 사용자 설정을 업데이트 한다.
	 * 
	 * @param configVO
	 * @return
	 * @throws BusinessException
	 */
	public int update(MailUserConfigVO configVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserConfigDAO_XML);
			buf.appendXml("//update");
			// The VO itself is the parameter source, so the update fragment takes its values from
			// configVO rather than from a map.
			return datasource.update(buf.toString(), configVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 새로운 MailUserConfig를 추가한다.
	 * 
	 * @param formdata
	 * @return
	 * @throws BusinessException
	 */
	public int insert(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			// Only the user id is set on the new VO, read from the form key "userId" with a
			// capital I, unlike the lowercase "userid" bound in MailUseSizeDAO; other form entries
			// are not passed to the insert.
			MailUserConfigVO cnfgVO = new MailUserConfigVO();
			cnfgVO.setUserId(formdata.getString("userId"));
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserConfigDAO_XML);
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), cnfgVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자의 메일이 전달그룹에 존재여부를 체크
	 * 존재하지 않으면 true를 돌려준다.
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public boolean isExistForward(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserConfigDAO_XML);
			buf.appendXml("//isExistForward");
			SQLData rtn = datasource.query(buf.toString(), formData.getMap());
			boolean isValid = true;
			// Reads cnt from the first row and inverts it: cnt 0 gives true, cnt 3 gives false.
			if (rtn.getInt(0, "cnt") > 0)
				isValid = false;
			return isValid;
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 메일 자동지우는 지연일수 업데이트
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateAutoDelDelay(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserConfigDAO_XML);
			buf.appendXml("//updateAutoDelDelay");
			// The whole form map is bound, so the keys the updateAutoDelDelay fragment needs must
			// already be in formData.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 스팸메일 삭제시 완전삭제/휴지통 이동시키는 설정 업데이트
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateSpamDelType(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserConfigDAO_XML);
			buf.appendXml("//updateSpamDelType");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 메일 사용자 설정을 삭제한다.
	 * 
	 * @param formdata
	 * @return
	 * @throws BusinessException
	 */
	public int delete(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserConfigDAO_XML);
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 자동지우는 사용자 리스트 조회
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMailAutoDeleteList(FormData formData)
			throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserConfigDAO_XML);
			buf.appendXml("//queryMailAutoDeleteList");
			// No return VO is set, so rows come back in the DataSource's default form rather than
			// as MailUserConfigVO.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자의 메일이 다른 사용자의 전달그룹에 존재여부를 체크
	 * 
	 * @param configVO
	 * @return
	 * @throws BusinessException
	 */
	public boolean isExistForwardOtherUser(MailUserConfigVO configVO)
			throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUserConfigDAO_XML);
			buf.appendXml("//isExistForwardOtherUser");
			// Binds the VO directly rather than a map, unlike isExistForward.
			SQLData rtn = datasource.query(buf.toString(), configVO);

			boolean isExist = false;
			// Opposite of isExistForward: any count above zero, e.g. cnt 1, gives true.
			if (rtn.getInt(0, "cnt") > 0)
				isExist = true;

			return isExist;
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
