/*
 * Builds read-only code-table queries from named SQL fragments in the GW-SYS-CodeQueryDAO XML
 * resource and runs them with the request's FormData map as parameters. Each list method opens its
 * own DataSource and appends a base select fragment. It then adds optional condition fragments
 * depending on request values such as "ALL" or an empty keyword, and finally picks either a
 * default ORDER BY fragment or a caller-chosen column. The orderColumn helper decides which
 * ordering path is taken, and each finally block closes the DataSource whether the query returns
 * or throws.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchTargetCodeVO;
import mirito.xclick.utils.StringUtils;

public class CodeQueryDAO extends BaseDAO{

	private static final String CodeQueryDAO_XML = "GW-SYS-CodeQueryDAO";

	/**
	 * Returns the requested sort column only when it is non-null and made up solely of letters,
	 * digits, underscores and dots; anything else becomes null, which sends callers to their
	 * default ordering. For example "REG_DATE" passes, while "name desc" contains a space and
	 * yields null.
	 */
	private static String orderColumn(String orderField) {
		return (orderField != null && orderField.matches("[A-Za-z0-9_.]+")) ? orderField : null;
	}

	public SQLData queryGrpcdList(FormData formData) throws BusinessException {
		DataSource datasource =null;
		try{
			// Normalised before the DataSource is opened, so a rejected column simply means the
			// default orderby1 fragment is used.
			String orderField = orderColumn(formData.getOrderField());
			boolean isAscDesc = formData.isOrderAsc();

			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CodeQueryDAO_XML);
			// Each condition fragment is appended only when its flag is true: "ALL" for the use
			// flag or system type means no filter, and an empty keyword skips the keyword match.
			buf.appendXml("//queryGrpcdList/select")
			   .appendXml("//queryGrpcdList/condition-useyn",!formData.getString("srchUseYn").equals("ALL"))
			   .appendXml("//queryGrpcdList/condition-system",!formData.getString("srchSysType").equals("ALL"))
			   .appendXml("//queryGrpcdList/condition-srchTarget",!formData.getString("srchKeyword").isEmpty());
			if (StringUtils.isEmpty(orderField)){
				buf.appendXml("//queryGrpcdList/condition-orderby1");
			}else{
				// The orderby2 fragment is followed by the column and its direction; for column
				// CD_NM with ascending order the tail is "CD_NM asc", otherwise "CD_NM desc ".
				buf.appendXml("//queryGrpcdList/condition-orderby2").append(isAscDesc?orderField.concat(" asc"):orderField.concat(" desc "));
			}
			return datasource.query(buf.toString(),formData.getMap());
		}finally{
			// The null check covers getDataSource failing before assignment, in which case there
			// is nothing to close.
			if(datasource !=null)datasource.close();
		}

	}

	//기본코드조회 리스트
	public SQLData queryCdList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try{
			String orderField = orderColumn(formData.getOrderField());
			boolean isAscDesc = formData.isOrderAsc();

			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CodeQueryDAO_XML);

			buf.appendXml("//queryCdList/select")
			   .appendXml("//queryCdList/condition-useyn",!formData.getString("useyn").equals("ALL"));
			// Each of the five etcparam filters is independent and added only when its request
			// value is non-empty, so any combination of them may appear in the statement.
			buf.appendXml("//queryCdList/condition-etcparam1",!StringUtils.isEmpty(formData.getString("etcparam1")));
			buf.appendXml("//queryCdList/condition-etcparam2",!StringUtils.isEmpty(formData.getString("etcparam2")));
			buf.appendXml("//queryCdList/condition-etcparam3",!StringUtils.isEmpty(formData.getString("etcparam3")));
			buf.appendXml("//queryCdList/condition-etcparam4",!StringUtils.isEmpty(formData.getString("etcparam4")));
			buf.appendXml("//queryCdList/condition-etcparam5",!StringUtils.isEmpty(formData.getString("etcparam5")));
			if (StringUtils.isEmpty(orderField)){
				buf.appendXml("//queryCdList/condition-orderbyDefault");
			}else{
				buf.appendXml("//queryCdList/condition-orderbyField").append(isAscDesc?orderField.concat(" asc"):orderField.concat(" desc "));
			}

			datasource.setReturnVO(CodeVO.class);

			return datasource.query(buf.toString(), formData.getMap());
		}
		finally{
			if(datasource !=null){
				datasource.close();
			}
		}
	}

	/**
	 * 코드관리  상세정보 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectCode(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CodeQueryDAO_XML);
			buf.appendXml("//selectCode/select");
			// The literal comes first in the comparison, so a missing useyn value adds the
			// condition rather than throwing, unlike the equals calls in the list methods.
			buf.appendXml("//selectCode/condition-useyn", !"ALL".equals(formData.getString("useyn")));

			datasource.setReturnVO(CodeVO.class);
			return datasource.query(buf.toString(), formData.getMap());

		}
		finally{
			if(datasource!=null){
				datasource.close();
			}
		}
	}
	//코드유형 트리 조회
	public SQLData querySystemTree(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CodeQueryDAO_XML);
			// The whole querySystemTree node is appended as one statement with no optional
			// conditions; the form map only supplies its parameters.
			buf.appendXml("//querySystemTree"); //기본 select문
			datasource.setReturnVO(TreeVO.class);

			return datasource.query(buf.toString(), formData.getMap());
		}
		finally{
			if(datasource !=null)datasource.close();
		}
	}

	public SQLData querySrchTgtCdList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try{
			String orderField = orderColumn(formData.getOrderField());
			boolean isAscDesc = formData.isOrderAsc();

			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CodeQueryDAO_XML);

			buf.appendXml("//querySrchTgtCdList/select")
			   .appendXml("//querySrchTgtCdList/condition-useyn",!formData.getString("srchUseYn").equals("ALL"))
			   .appendXml("//querySrchTgtCdList/condition-"+formData.getString("srchTarget"), !formData.getString("srchKeyword").isEmpty())
			   .appendXml("//querySrchTgtCdList/condition-etcParam1",!formData.getString("srchSysType").equals("ALL"))//시스템정보
			   .appendXml("//querySrchTgtCdList/condition-refid",!formData.getString("refId").isEmpty()); //REFID
			if (StringUtils.isEmpty(orderField)){
				buf.appendXml("//querySrchTgtCdList/condition-orderbyDefault");
			}else{
				buf.appendXml("//querySrchTgtCdList/condition-orderbyField");
				buf.append(isAscDesc?orderField.concat(" asc"):orderField.concat(" desc "));
			}

			datasource.setReturnVO(SrchTargetCodeVO.class);

			return datasource.query(buf.toString(), formData.getMap());
		}
		finally{
			if(datasource !=null){
				datasource.close();
			}
		}
	}


	/**
	 * 게시판분류코드 리스트
	 */
	public SQLData queryBBSHeaderCode(FormData formData) throws BusinessException {
		DataSource datasource =null;
		try{
			String orderField = orderColumn(formData.getOrderField());
			// Sort direction comes from the request field isOrderAsc through getBoolean, rather
			// than from isOrderAsc() as in the other list methods.
			boolean isAscDesc = formData.getBoolean("isOrderAsc");

			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CodeQueryDAO_XML);
			// Reuses the queryGrpcdList fragments, adds a keyword fragment chosen by srchTarget,
			// and appends condition-etcparam3 with no flag, so that filter applies on every call.
			buf.appendXml("//queryGrpcdList/select")
			   .appendXml("//queryGrpcdList/condition-system",!formData.getString("srchSysType").equals("ALL"))
			   .appendXml("//queryGrpcdList/condition-useyn",!formData.getString("srchUseYn").equals("ALL"))
			   .appendXml("//queryGrpcdList/condition-"+formData.getString("srchTarget"),!formData.getString("srchKeyword").isEmpty())
			   .appendXml("//queryGrpcdList/condition-etcparam3");
			if (StringUtils.isEmpty(orderField)){
				buf.appendXml("//queryGrpcdList/condition-orderby1");
			}else{
				buf.appendXml("//queryGrpcdList/condition-orderby2").append(isAscDesc?orderField.concat(" asc"):orderField.concat(" desc "));
			}
			return datasource.query(buf.toString(),formData.getMap());
		}finally{
			if(datasource != null)datasource.close();
		}
	}
}
