package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.vo.MailMyAddrMemberVO;
import mirito.xclick.gw.mail.vo.MailMyAddrVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * <pre>
 * 나의 주소록에 대한 Data Access Class
 * </pre>
 */

public class MailMyAddrDAO extends BaseDAO {

	private static final String MailMyAddrDAO_XML = "GW-MAIL-MailMyAddrDAO";

	public MailMyAddrDAO() {
		super();
	}

	/**
	 * 나의 주소록 구성을 조회한다
	 * 
	 * @param formData
	 *            조회 조건
	 * @return SQLData
	 */
	public SQLData queryMyAddr(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			// In move mode (forMoveYn = Y) the disabled column flags three kinds of node: the
			// selected node, every node whose treeid starts with treeId, and the node equal to
			// upTreeId. Otherwise every row gets 'N'. For treeId "0102" this flags "0102" and
			// "010201" but not "0103". The fragment reads ?treeId and ?upTreeId, so the form data
			// must hold both in move mode.
			String strDisabled = "Y".equals(formData.getString("forMoveYn")) ? "CASE WHEN treeid LIKE ?treeId || '%' OR treeid = ?upTreeId THEN 'Y' ELSE 'N' END AS disabled" : "'N' AS disabled";
			
			// The chosen text replaces the *{field-disabled} placeholder. The search condition is
			// added only when both srchkeyword and srchtarget are non-empty; with either missing,
			// no search condition applies.
			buf.appendXml("//queryMyAddr/select", true, "*{field-disabled}", strDisabled)
					.appendXml("//queryMyAddr/condition-srchTarget",
							(!StringUtils.isEmpty(formData.getString("srchkeyword")))
									&& (!StringUtils.isEmpty(formData.getString("srchtarget"))))
					.appendXml("//queryMyAddr/order");

			// Rows map to TreeVO here, while the other tree queries map to MailMyAddrVO.
			datasource.setReturnVO(TreeVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 나의 주소록 구성을 조회한다
	 * 
	 * @param formData
	 *            조회 조건
	 * @return SQLData
	 */
	public SQLData select(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("/MailMyAddrDAO/select");

			datasource.setReturnVO(MailMyAddrVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 나의 주소록 정보를 등록한다
	 * 
	 * @param mailMyAddrVO
	 *            나의 주소록
	 * @return 등록 결과(등록 건수)
	 */
	public int insertMyAddr(MailMyAddrVO mailMyAddrVO) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("//insertMyAddr");

			// The VO itself is passed as the parameter source rather than a map.
			return datasource.update(buf.toString(), mailMyAddrVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 나의 주소록 정보를 수정한다
	 * 
	 * @param mailMyAddrVO
	 *            나의 주소록
	 * @return 수정 건수
	 */
	public int updateMyAddr(MailMyAddrVO mailMyAddrVO) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("//updateMyAddr").append(" AND USERID = ?userId");

			return datasource.update(buf.toString(), mailMyAddrVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 나의 주소록을 삭제한다.
	 * 
	 * @param mailMyAddrVO
	 *            나의 주소록
	 * @return 삭제 건수
	 */
	public int deleteMyAddr(MailMyAddrVO mailMyAddrVO) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			// Shares //deleteMyAddr/delete with deleteUserMyAddr. Here condition-addr picks rows
			// by the VO's values, while deleteUserMyAddr uses condition-user with form data.
			buf.appendXml("//deleteMyAddr/delete")
					.appendXml("//deleteMyAddr/condition-addr");

			return datasource.update(buf.toString(), mailMyAddrVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자 나의 주소록 삭제
	 * 
	 * @param formData
	 *            삭제 조건(사용자 ID)
	 * @return 삭제 건수
	 */
	public int deleteUserMyAddr(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("//deleteMyAddr/delete")
					.appendXml("//deleteMyAddr/condition-user");

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}


	/**
	 * 선택한 노드의 상위 트리정보(sort, level, treeId) 조회
	 * 
	 * @param treeId
	 *            Uptree ID
	 * @param userId
	 *            사용자 ID
	 * @return SQLData 선택한 노드의 트리 정보
	 */
	public SQLData selectMyAddrTreeInfo(String treeId, String userId) throws BusinessException {

		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			// The treeId argument is bound under the key uptreeId, the name the statement reads.
			formData.setObject("uptreeId", treeId).setObject("userId", userId);

			buf.appendXml("//selectMyAddrTreeInfo");

			datasource.setReturnVO(MailMyAddrVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 하위 노드 여부 확인
	 * 
	 * @param treeId
	 * @param userId
	 * @return SQLData
	 */
	public SQLData querySubMyAddr(String treeId, String userId) throws BusinessException {

		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			// Keys here are lower case (treeid, userid), unlike isExistAddr's treeId and userId.
			// Each must match the names in its own statement.
			formData.setObject("treeid", treeId);
      formData.setObject("userid", userId);

			buf.appendXml("//querySubMyAddr");

			datasource.setReturnVO(MailMyAddrVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 나의 주소록 이동
	 * 
	 * @param myAddrVOs
	 *            List&lt;MailMyAddrVO&gt;
	 */
	public void updateBatchMove(List<MailMyAddrVO> myAddrVOs) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("//updateBatchMove");

			// Each VO in the list is one move. The update counts are not returned.
			datasource.update(buf.toString(), myAddrVOs);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 같은 루트의 나의 주소록 정보 조회(sort 용)
	 * 
	 * @param formData
	 *            조회 조건
	 * @return SQLData 주소록 정보
	 */
	public SQLData querySortAddr(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("//querySortAddr");

			datasource.setReturnVO(MailMyAddrVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Sort 변경
	 * 
	 * @param mailMyAddrVO
	 * @return
	 */
	public int[] updateBatchSort(MailMyAddrVO[] mailMyAddrVO) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("//updateBatchSort");

			// One sort update per array element. The result holds one count per element.
			return datasource.update(buf.toString(), mailMyAddrVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 나의 주소록 중 중복데이터 확인
	 * 
	 * @param formData
	 *            - queryDup, parentId, userId
	 * @return SQLData - 주소록명
	 */
	public SQLData queryMyAddrDup(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("//queryMyAddrDup");

			datasource.setReturnVO(MailMyAddrVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자별 TreeID(UID)가 존재하는지 여부 확인
	 * 
	 * @param treeId
	 * @param userId
	 * @return boolean
	 */
	public boolean isExistAddr(String treeId, String userId) throws BusinessException {

		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			formData.setObject("treeId", treeId);
			formData.setObject("userId", userId);
			buf.appendXml("//isExistAddr");
			SQLData chkData = datasource.query(buf.toString(), formData.getMap());

			// A null result or no rows counts as not existing.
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
	 * 나의 주소록 멤버 삭제
	 * 
	 * @param formData
	 *            삭제 조건
	 * @return 삭제 건수
	 */
	public int deleteUserMyAddrMember(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			// Shares //deleteMyAddrMember with deleteMyAddrMember(List), here run once with a
			// single set of form-data conditions.
			buf.appendXml("//deleteMyAddrMember");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 나의 주소록 멤버 조회
	 * 
	 * @param formData
	 *            조회 조건
	 * @return SQLData
	 */
	public SQLData queryMyAddrMember(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			String orderField = formData.getOrderField();

			buf.appendXml("//queryMyAddrMember/select");
			// the order field is appended to the SQL as is, so only plain column names are accepted
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")) {
				// An empty or rejected order field falls back to the default ordering instead of
				// failing. "name desc" contains a space, fails the pattern and uses the default.
				buf.appendXml("//queryMyAddrMember/orderby-default");
			} else {
				buf.appendXml("//queryMyAddrMember/orderby-user");
				// The direction is added here, so the field itself must carry none: "regdate" with
				// ascending order gives "regdate asc".
				buf.append(formData.isOrderAsc() ? orderField.concat(" asc") : orderField.concat(" desc"));
			}

			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 나의 주소록 멤버 등록
	 * 
	 * @param mailMyAddrVO
	 *            나의 주소록 멤버
	 */
	public void insertMyAddrMember(MailMyAddrMemberVO mailMyAddrVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("//insertMyAddrMember");
			datasource.update(buf.toString(), mailMyAddrVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 나의 주소록 멤버 중복 체크
	 * 
	 * @param myAddrId
	 *            나의 주소록 ID
	 * @param memberType
	 *            멤버 유형
	 * @param memberId
	 *            멤버 ID
	 * @return boolean
	 */
	public boolean isExistMyAddrMember(String myAddrId, String memberType, String memberId) throws BusinessException {
		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			formData.setObject("myAddrId", myAddrId);
			formData.setObject("memberType", memberType);
			formData.setObject("memberId", memberId);
			buf.appendXml("//isExistMyAddrMember");
			// A count above 0 means the same myAddrId, memberType and memberId combination is
			// already stored.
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
	 * 나의 주소록 멤버 삭제
	 * 
	 * @param mailMyAddrMemberVO
	 *            나의 주소록 멤버
	 */
	public void deleteMyAddrMember(List<MailMyAddrMemberVO> mailMyAddrMemberVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("//deleteMyAddrMember");

			// Runs the delete once per member VO in the list.
			datasource.update(buf.toString(), mailMyAddrMemberVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 나의 주소록 체크
	 * 
	 * @param formData
	 *            조회 조건
	 * @return SQLData
	 */
	public SQLData queryDupMyAddr(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(MailMyAddrDAO_XML);

			buf.appendXml("//queryDupMyAddr");
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
