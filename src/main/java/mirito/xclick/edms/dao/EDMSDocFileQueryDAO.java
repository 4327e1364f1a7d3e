/*
 * Read-only queries over document files with extra columns such as version history and integrated
 * search results, built from the "EDMS-EDMSDocFileQueryDAO" XML SQL set. querySelectVerList
 * assembles one select with a checked or default ORDER BY and pages it. querySearchFiles stitches
 * one select block per chosen search tab with union all, adding share and favorite blocks where
 * those tabs appear, then applies one shared order-by and paging. Each method opens its own data
 * source and closes it in finally.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**************************************************
* @Package mirito.xclick.edms.dao
* @FileName : EDMSDocFileQueryDAO.java
* @Desc     : 파일 목록 정보 (+관리이력 or 검색결과 등 추가 컬럼) 관련 처리 SQL
**************************************************/
public class EDMSDocFileQueryDAO extends BaseDAO {

	private static final String EDMSDocFileQueryDAO_XML = "EDMS-EDMSDocFileQueryDAO";

	/**
	 * 문서의 버전이력 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySelectVerList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileQueryDAO_XML);

			//정렬 타입
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();

			//페이징
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			// Sets revtypecd on the caller's FormData itself, so the value is still present after
			// the call returns.
			formData.setObject("revtypecd", "EDMS_VERSION_STATUS");	//코드

			buf.appendXml("//querySelectVerList/select");

			//컬럼명 형태가 아닌 정렬값은 SQL에 붙이지 않고 기본 정렬 사용
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")) {
				buf.appendXml("//querySelectVerList/orderby");
			} else {
				buf.append("ORDER BY ");

				if (isAscDesc) {
					buf.append(orderField.concat(" asc"));
				} else {
					buf.append(orderField.concat(" desc "));
				}
			}

			// Here the time zone is read from the passed form rather than from the thread context.
			String timeZone = formData.getString("timeZone");
			if (!StringUtils.isEmpty(timeZone)) datasource.setTimeZone(timeZone);
			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 통합문서 검색시 파일 정보 조회
	 * 선택된 탭별 조회 결과를 union all 로 결합
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySearchFiles(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileQueryDAO_XML);
			// Each entry is a folder type, and the loop below adds one block per entry in list
			// order.
			List<String> srchFolderType = formData.getList("srchTab");	//선택된 탭

			//페이징
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			String folderAuthIds = "";
			String docAuthSql = formData.getString("_authDocSql");
			String srchKeyword = formData.getString("srchkeyword");
			int idx = 0;
			String select = "";

			for (String folderType : srchFolderType) {
				//docId Where Condition(Auth)
				folderAuthIds = formData.getString("_authFolderSql" + folderType);

				// idx places union all before every block except the first, so tabs [A, B] give
				// select(A) union all select(B).
				if (idx > 0) {
					buf.append("union all\n");
				}

				// The raw fragment is fetched instead of appended because its *{pathkey}
				// placeholder must be filled first. The tab name is wrapped in single quotes with
				// any inner quote doubled, so O'K becomes the literal 'O''K'.
				select = ConfigServiceManager.getInstance().getValue(EDMSDocFileQueryDAO_XML, "//querySearchFiles/select");
				buf.append(StringUtils.replace(select, "*{pathkey}", "'" + folderType.replace("'", "''") + "'")).append(folderAuthIds)
					.appendXml("//querySearchFiles/condition-docId", true, "*{condition-docid}", docAuthSql)
					.appendXml("//querySearchFiles/condition-srchTarget", !srchKeyword.isEmpty());

				// SHARE and FAVORITE tabs get an extra union all block from their own fragment
				// after their regular block, with the same docId and keyword conditions.
				if ("SHARE".equals(folderType)) {
					//공유요청함
					buf.append("union all\n");
					buf.appendXml("//querySearchFiles/selectShare")
						.appendXml("//querySearchFiles/condition-docId", true, "*{condition-docid}", docAuthSql)
						.appendXml("//querySearchFiles/condition-srchTarget", !srchKeyword.isEmpty());
				} else if ("FAVORITE".equals(folderType)) {
					//즐겨찾기
					buf.append("union all\n");
					buf.appendXml("//querySearchFiles/selectFavorite")
						.appendXml("//querySearchFiles/condition-docId", true, "*{condition-docid}", docAuthSql)
						.appendXml("//querySearchFiles/condition-srchTarget", !srchKeyword.isEmpty());
				}

				idx++;
			}

			// A single order-by after the loop applies to the whole union result, and paging
			// applies to that result.
			buf.appendXml("//querySearchFiles/orderby");
			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
}
