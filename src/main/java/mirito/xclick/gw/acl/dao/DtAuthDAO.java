/*
 * Maintains auth rows for targets under the GW-ACL-DtAuthDAO resource, through batch inserts,
 * insert-selects, deletes and updates, plus existence and view queries. Delete statements are
 * assembled from a delete-from fragment followed by condition fragments, each gated by a boolean
 * flag or by a form value, so one method covers several WHERE shapes. Single operations bind a
 * FormData map or one VO; batch operations pass an array or List to update and get back an int
 * array. Each method acquires its own DataSource from DBFactory and closes it in finally.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class DtAuthDAO extends BaseDAO {
	private static final String DtAuthDAO_XML = "GW-ACL-DtAuthDAO";

	public int[] insertBatch(DtAuthVO[] dtAuthVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			buf.appendXml("//insert");

			return datasource.update(buf.toString(), dtAuthVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Default delete: the catid and targetid conditions are on, authidtype and authid are off, and
	 * authkind follows the form.
	 */
	public int delete(FormData authFormData) throws BusinessException {
		return delete(authFormData, true, true, false, false);
	}

	public int delete(FormData authFormData, boolean isUseCatid, boolean isUseTargetId, boolean isUseAuthIdType,
			boolean isUseAuthId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			// The authkind condition is decided by the form, not by a flag: when
			// StringUtils.isEmpty reports authkind empty it is left out, and otherwise it is
			// added. The form map must carry a value for each condition that is switched on.
			buf.appendXml("//delete/delete-from").appendXml("//delete/condition-catid", isUseCatid)
					.appendXml("//delete/condition-targetid", isUseTargetId)
					.appendXml("//delete/condition-authidtype", isUseAuthIdType)
					.appendXml("//delete/condition-authid", isUseAuthId)
					.appendXml("//delete/condition-authkind", !StringUtils.isEmpty(authFormData.getString("authkind")));
			return datasource.update(buf.toString(), authFormData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Fixes catid and targetid on and authidtype and authid off, and passes the three remaining
	 * flags through.
	 */
	public int[] deleteBatch(List<DtAuthVO> dtAuthVOList, boolean isUseAuthKind, boolean isUseTgtExctDiv,
			boolean isUseAuthIdComId) throws BusinessException {
		return deleteBatch(dtAuthVOList, true, true, false, false, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
	}

	public int[] deleteBatch(List<DtAuthVO> dtAuthVOList, boolean isUseCatid, boolean isUseTargetId,
			boolean isUseAuthIdType, boolean isUseAuthId, boolean isUseAuthKind, boolean isUseTgtExctDiv,
			boolean isUseAuthIdComId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			// One statement serves the whole list, so the same conditions apply to every element
			// and each DtAuthVO must supply the fields they bind.
			buf.appendXml("//delete/delete-from").appendXml("//delete/condition-catid", isUseCatid)
					.appendXml("//delete/condition-targetid", isUseTargetId)
					.appendXml("//delete/condition-authidtype", isUseAuthIdType)
					.appendXml("//delete/condition-authid", isUseAuthId)
					.appendXml("//delete/condition-authkind", isUseAuthKind)
					.appendXml("//delete/condition-tgtexctdiv", isUseTgtExctDiv)
					.appendXml("//delete/condition-authidcomid", isUseAuthIdComId);
			return datasource.update(buf.toString(), dtAuthVOList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Uses the separate delete-authid fragment set with one DtAuthVO as its parameters; only the
	 * authkind, tgtexctdiv and authidcomid conditions can be toggled.
	 */
	public int deleteAuthId(DtAuthVO dtAuthVO, boolean isUseAuthKind, boolean isUseTgtExctDiv, boolean isUseAuthIdComId)
			throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			buf.appendXml("//delete-authid/delete-from").appendXml("//delete-authid/condition-authkind", isUseAuthKind)
					.appendXml("//delete-authid/condition-tgtexctdiv", isUseTgtExctDiv)
					.appendXml("//delete-authid/condition-authidcomid", isUseAuthIdComId);
			return datasource.update(buf.toString(), dtAuthVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public int insertSelect(FormData authFormData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			// An authidcomid of "*" drops the condition-authIdCom fragment; any other value,
			// including null, keeps it.
			buf.appendXml("//insertSelect/insert").appendXml("//insertSelect/condition-authIdCom",
					!"*".equals(authFormData.getString("authidcomid")));
			return datasource.update(buf.toString(), authFormData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Binds the insertSelect-allauthkind fragment against the list of forms; unlike insertSelect,
	 * it takes no optional condition.
	 */
	public int[] insertSelectBatch(List<FormData> authFormData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			buf.appendXml("//insertSelect-allauthkind");
			return datasource.update(buf.toString(), authFormData);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public boolean isExistsDtAuth(FormData formData) throws BusinessException {
		DataSource datasource = null;
		boolean rtn = false;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			String targetId = formData.getString("targetId");
			// The targetId filter is added only when targetId is non-empty; without it, the check
			// spans whatever the base fragment selects.
			buf.appendXml("//select-isexistsdtauth/select-from").appendXml("//select-isexistsdtauth/condition-targetid",
					!StringUtils.isEmpty(targetId));
			SQLData sqlData = datasource.query(buf.toString(), formData.getMap());
			// Any returned row counts as existing, so one matching row and many matching rows both
			// give true.
			if (sqlData.getRowCount() > 0) {
				rtn = true;
			}
			return rtn;
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Runs update-authDept with the whole authList as batch parameters and returns the int array
	 * from update unchanged.
	 */
	public int[] updateBatchAuthDept(List<FormData> authList) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			buf.appendXml("//update-authDept");
			return datasource.update(buf.toString(), authList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public int[] deleteBatchAuthUser(List<FormData> authList) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			buf.appendXml("//delete-authUser");
			return datasource.update(buf.toString(), authList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public int updateMoveDeptAuth(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			// the statement is picked per database vendor
			buf.appendXml(new StringBuilder("//updateMoveDeptAuth/update-")
					.append(datasource.getVendor().toLowerCase()).toString());

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Unlike the catalog and base-type queries, no return VO class is set before this query.
	 */
	public SQLData selectDtauthView(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			buf.appendXml("//select-dtauth-view");
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Binds the updateSrchTargetYn fragment against a list of DtAuthVO rather than FormData maps.
	 */
	public int[] updateSrchTargetYnBatch(List<DtAuthVO> authVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			buf.appendXml("//updateSrchTargetYn");
			return datasource.update(buf.toString(), authVOs);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * The moveDocReg insert and update below share a shape: each passes the FormData list to
	 * update against its own fragment.
	 */
	public int[] insertBatchAuthMoveDocReg(List<FormData> authList) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			buf.appendXml("//insertAuth-moveDocReg");
			return datasource.update(buf.toString(),  authList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	public int[] updateBatchAuthMoveDocReg(List<FormData> authList) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(DtAuthDAO_XML);
			buf.appendXml("//updateAuth-moveDocReg");
			return datasource.update(buf.toString(),  authList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

}
