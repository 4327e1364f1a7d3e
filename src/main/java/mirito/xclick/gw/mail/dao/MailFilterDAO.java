package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailFilterVO;

import java.util.List;

/**
 * <pre>
 * 전자메일 필터에 대한 DAO 클래스
 * </pre>
 */
public class MailFilterDAO extends BaseDAO {

	/**
	 * Name of the SQL XML resource that every statement of this class is read from.
	 */
	private static final String MailFilterDAO_XML = "GW-MAIL-MailFilterDAO";

	public MailFilterDAO() {
		super();
	}

	/**
	 * 사용자별 전자메일 필터설정항목을 조회한다
	 * 
	 * @param userid
	 *            사용자 ID
	 * @param locale
	 *            로케일
	 * @return SQLData SQL 조회 결과
	 */
	public SQLData queryFilter(String userid, String locale) throws BusinessException {

		// The data source stays null until DBFactory hands one out, so the finally block closes it
		// only when one was obtained. Each call opens and closes its own.
		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);

			// The filter group code is fixed to MAIL_FILTER_COND, so only condition codes of that
			// group are read. queryFilterSet binds the same three values and differs only in the
			// statement it runs.
			formData.setObject("userid", userid).setObject("fltrgrpcd", "MAIL_FILTER_COND")
					.setObject("locale", locale);

			buf.appendXml("//queryFilter");

			// Rows come back mapped to MailFilterVO.
			datasource.setReturnVO(MailFilterVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자별 전자메일 필터설정항목을 조회한다
	 * 
	 * @param userid
	 *            사용자 ID
	 * @param locale
	 *            로케일
	 * @return SQLData SQL 조회 결과
	 */
	public SQLData queryFilterSet(String userid, String locale) throws BusinessException {

		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);

			formData.setObject("userid", userid).setObject("fltrgrpcd", "MAIL_FILTER_COND")
					.setObject("locale", locale);

			buf.appendXml("//queryFilterSet");

			datasource.setReturnVO(MailFilterVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 전자메일 필터설정정보를 등록한다
	 * 
	 * @param filterVO
	 *            필터설정 VO
	 * @return 등록 건수
	 */
	public int insert(MailFilterVO filterVO) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);
			buf.appendXml("//insert");

			return datasource.update(buf.toString(), filterVO.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 전자메일 필터설정정보들을 GRID list 방식으로 저장한다
	 * 
	 * @param filterVOs
	 *            GRID VO
	 * @return 등록 결과(등록 건수)
	 */
	public int[] insertBatch(List filterVOs) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);
			// Uses the same //insert statement as insert(), run once per list element. Each
			// element must therefore carry the keys that MailFilterVO.getMap() supplies, and the
			// result holds one count per element.
			buf.appendXml("//insert");

			return datasource.update(buf.toString(), filterVOs);
		} finally {
			if (datasource != null)
				datasource.close();
		}

	}

	/**
	 * 전자메일 필터설정정보를 수정한다
	 * 
	 * @param filterVO
	 *            필터 설정정보
	 * @return 수정 건수
	 */
	public int update(MailFilterVO filterVO) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);

			buf.appendXml("//update");

			return datasource.update(buf.toString(), filterVO.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 전자메일 필터설정정보를 삭제한다
	 * 
	 * @param filterVO
	 *            필터 설정정보
	 * @return 삭제 건수
	 */
	public int delete(MailFilterVO filterVO) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);

			buf.appendXml("//delete").append(" AND USERID = ?userId");

			return datasource.update(buf.toString(), filterVO.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 전자메일 필터설정항목을 GRID list 방식으로 삭제한다
	 * 
	 * @param filterVOs
	 *            GRID VO
	 * @return 삭제 결과(삭제 건수)
	 */
	public int[] deleteBatch(List filterVOs) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);
			// Same //delete statement as delete(), run once for each element of the list.
			buf.appendXml("//delete").append(" AND USERID = ?userId");

			return datasource.update(buf.toString(), filterVOs);
		} finally {
			if (datasource != null)
				datasource.close();
		}

	}

	/**
	 * 전자메일 필터 설정정보의 존재여부를 확인한다
	 * 
	 * @param filterid
	 *            제외할 필터 ID(빈 문자열이면 조건 없음)
	 * @param userid
	 *            사용자 ID
	 * @param condValue
	 *            조건 VALUE ID
	 * @param cond
	 *            조건
	 * @param gbn
	 *            조건 구분(SENDER, TO, TITLE)
	 * @return boolean 존재 여부
	 */
	public boolean selectExistFilter(String filterid, String userid, String condValue, String cond, String gbn)
			throws BusinessException {

		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);

			formData.setObject("userid", userid).setObject("filterid", filterid).setObject("condvalue", condValue)
					.setObject("cond", cond);

			// gbn adds at most one condition fragment. SENDER, TO or TITLE selects the matching
			// one; null or any other value adds none. filterid must not be null, and only a
			// non-empty filterid adds the filter-id condition.
			buf.appendXml("//selectExistFilter/select")
					.appendXml("//selectExistFilter/condition-sender", (gbn != null && gbn.equals("SENDER")))
					.appendXml("//selectExistFilter/condition-to", (gbn != null && gbn.equals("TO")))
					.appendXml("//selectExistFilter/condition-title", (gbn != null && gbn.equals("TITLE")))
					.appendXml("//selectExistFilter/condition-filterid", !filterid.equals(""));

			SQLData chkData = datasource.query(buf.toString(), formData.getMap());

			// A null result or no rows leaves cnt at 0, which reads as not existing. Any count
			// above 0 reads as existing.
			int cnt = 0;

			if (chkData != null && chkData.getTotalCount() > 0) {
				cnt = chkData.getInt("cnt");
			}

			return cnt == 0 ? false : true;
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 전자메일 폴더/보관함별 필터정보 존재 여부를 확인
	 * 
	 * @param userid
	 *            사용자 ID
	 * @param mailBoxId
	 *            조건 BOXID
	 * @return boolean 존재 여부
	 */
	public boolean selectExistBoxFilter(String userid, String mailBoxId) throws BusinessException {

		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);

			formData.setObject("userid", userid).setObject("mailboxid", mailBoxId);

			buf.appendXml("//selectExistBoxFilter");

			SQLData chkData = datasource.query(buf.toString(), formData.getMap());

			int cnt = 0;

			if (chkData != null && chkData.getTotalCount() > 0) {
				cnt = chkData.getInt("cnt");
			}

			return cnt == 0 ? false : true;
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 필터정보 모두 삭제
	 * @param formData
	 *            삭제 조건(사용자 ID)
	 * @return 삭제 건수
	 */
	public int deleteAllByUserId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);

			buf.appendXml("//deleteAllByUserId");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 전자메일 보관함별 필터정보 존재 여부를 확인(Y/N)
	 * 
	 * @param formData
	 *            조회 조건
	 * @return boolean 존재 여부
	 */
	public boolean selectBoxFilterStatus(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailFilterDAO_XML);

			buf.appendXml("//selectBoxFilterStatus");

			SQLData chkData = datasource.query(buf.toString(), formData.getMap());

			// The statement is expected to return one row with a cnt column. Any nonzero cnt gives
			// true.
			int cnt = chkData.getInt("cnt");

			return cnt == 0 ? false : true;

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
