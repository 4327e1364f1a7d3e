/*
 * Reads and updates per-user mail capacity and count figures. Each method builds a SQLBuffer from
 * the MailUseSizeDAO_XML key plus one fragment path. It binds parameters from a FormData map, a
 * MailUseSizeVO, a VO array or an array of maps, and runs the statement as a query or update on a
 * DataSource taken from DBFactory. Each call takes its own DataSource and closes it in finally, so
 * the calls share no state beyond the constant key. The three float readers return 0 when the
 * query yields no rows. The company-id updaters copy companyid from the FormData held by
 * XClickContext into the given VO before binding.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailUseSizeVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 메일 사용량을 CRUD 하는 DAO
 */
public class MailUseSizeDAO extends BaseDAO {

	/**
	 * Key passed to every SQLBuffer in this class; each method then appends one fragment path such
	 * as "//select" to pick the statement it runs.
	 */
	private static final String MailUseSizeDAO_XML = "GW-MAIL-MailUseSizeDAO";

	/**
	 * 메일 사용량을 추가한다.
	 * 
	 * @param formdata
	 * @return
	 * @throws BusinessException
	 */
	public int insertMailUseCap(FormData formdata) throws BusinessException {
		// Declared outside try so finally can reach it; it stays null if DBFactory.getDataSource()
		// throws, which is why every close in this class is guarded by a null check.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			buf.appendXml("//insertMailUseCap");
			// The whole FormData map is bound as parameters, so every key the insert fragment
			// needs must already be in formdata; the update count is returned as given.
			return datasource.update(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 메일 사용량을 삭제한다.
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteMailUseCap(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			buf.appendXml("//deleteMailUseCap");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 메일 총사용량를 읽어온다.
	 * 
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public float selectMailTotCap(String userId) throws BusinessException {
		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			// Only the "userid" key is bound, so the select fragment sees no other parameter.
			formData.setObject("userid", userId);
			// The same "//select" fragment also serves selectMailUseCap and selectMailUseSize, so
			// changing it changes all three results.
			buf.appendXml("//select");
			float freeCap = 0;
			SQLData sqldata = datasource.query(buf.toString(),
					formData.getMap());
			// With no matching row the method returns 0 instead of failing; e.g. an unknown userId
			// yields 0.0.
			if (sqldata.getRowCount() > 0)
				freeCap = sqldata.getFloat("totcap", 0);
			return freeCap;
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 메일 사용량를 읽어온다.
	 * 
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public float selectMailUseCap(String userId) throws BusinessException {
		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			formData.setObject("userid", userId);
			buf.appendXml("//select");
			float freeCap = 0;
			SQLData sqldata = datasource.query(buf.toString(),
					formData.getMap());
			// Runs the same "//select" query as selectMailTotCap but reads the usecap column
			// instead of totcap.
			if (sqldata.getRowCount() > 0)
				freeCap = sqldata.getFloat("usecap", 0);
			return freeCap;
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 메일 여유사용량를 읽어온다.
	 * 
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public float selectMailFreeCap(String userId) throws BusinessException {
		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			formData.setObject("userid", userId);
			// Unlike the two readers above, this one runs its own "//selectMailFreeCap" fragment
			// and reads its freecap column.
			buf.appendXml("//selectMailFreeCap");
			float freeCap = 0;
			SQLData sqldata = datasource.query(buf.toString(),
					formData.getMap());
			if (sqldata.getRowCount() > 0)
				freeCap = sqldata.getFloat("freecap", 0);
			return freeCap;
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 메일 사용량을 업데이트 시킨다.(배치 업데이트)
	 * 
	 * @param useSizeVOs
	 * @return
	 * @throws BusinessException
	 */
	public int[] updateBatchMailSize(MailUseSizeVO[] useSizeVOs)
			throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			buf.appendXml("//updateMailUseCap");
			// The whole VO array is handed to one update call, and the int[] it reports for the
			// batch is returned unchanged.
			return datasource.update(buf.toString(), useSizeVOs);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 메일 사용대수를 업데이트 시킨다.(배치 업데이트)
	 * 
	 * @param mailUseSizeVOList
	 * @return
	 * @throws BusinessException
	 */
	public int[] updateBatchMailCntCap(List<MailUseSizeVO> mailUseSizeVOList)
			throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			buf.appendXml("//updateMailCntCap");

			// One parameter map per list element in list order, so updateList[i] matches
			// mailUseSizeVOList.get(i); an empty list gives an empty array, and a null list throws
			// at size().
			Map[] updateList = new HashMap[mailUseSizeVOList.size()];
			for (int i = 0; i < mailUseSizeVOList.size(); i++) {
				FormData data = new FormData();

				// Only these seven keys are bound; any other VO values never reach the
				// updateMailCntCap fragment.
				data.setObject("usecap",
						mailUseSizeVOList.get(i).getUseCap());
				data.setObject("totcnt",
						mailUseSizeVOList.get(i).getTotCnt());
				data.setObject("readcnt",
						mailUseSizeVOList.get(i).getReadCnt());
				data.setObject("overcnt",
						mailUseSizeVOList.get(i).getOverCnt());
				data.setObject("importunreadcnt",
						mailUseSizeVOList.get(i).getImportUnreadCnt());
				data.setObject("importcnt",
						mailUseSizeVOList.get(i).getImportCnt());
				data.setObject("userid", mailUseSizeVOList.get(i)
						.getUserId());
				updateList[i] = data.getMap();
			}
			return datasource.update(buf.toString(), updateList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 이메일 사용자의 총용량 및 사용대수을 업데이트 시킨다.(배치 업데이트)
	 * 
	 * @param sizeVO
	 * @return
	 * @throws BusinessException
	 */
	public int updateBatchMailCntCap(MailUseSizeVO sizeVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			// Although it shares its name with the List overload, this one runs
			// "//updateMailCntCapInc" with the VO itself as parameters and returns a single int.
			buf.appendXml("//updateMailCntCapInc");

			return datasource.update(buf.toString(), sizeVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 메일 업무관련 카운트를 업데이트 시킨다.(배치 업데이트)
	 * 
	 * @param sizeVO
	 * @return
	 * @throws BusinessException
	 */
	public int updateBatchMailImpCnt(MailUseSizeVO sizeVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			buf.appendXml("//updateMailImpCnt");

			return datasource.update(buf.toString(), sizeVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 이메일 총용량 및 사용대수을 조회 한다.
	 * 
	 * @param userId
	 * @return SQLData - MailUseSizeVO
	 * @throws BusinessException
	 */
	public SQLData selectMailUseSize(String userId) throws BusinessException {

		DataSource datasource = null;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			formData.setObject("userid", userId);
			buf.appendXml("//select");
			// Set before query so rows come back as MailUseSizeVO; the totcap and usecap readers
			// run the same fragment without it.
			datasource.setReturnVO(MailUseSizeVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 이메일 사용자의 총용량 및 사용대수을 업데이트 시킨다.(배치 업데이트)
	 * 
	 * @param sizeVO
	 * @return
	 * @throws BusinessException
	 */
	public int[] updateBatchMailTotCapAddUser(MailUseSizeVO[] sizeVO)
			throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			// The VO array is bound as one batch, and no company id is added here, unlike
			// updateBatchMailTotCapAdd.
			buf.appendXml("//updateBatchMailTotCapAddUser");
			return datasource.update(buf.toString(), sizeVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 이메일 사용자의 용량변경 시킨다.(배치 업데이트)
	 * 
	 * @param sizeVO
	 * @return
	 * @throws BusinessException
	 */
	public int[] updateBatchMailTotCapChgUser(MailUseSizeVO[] sizeVO)
			throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			buf.appendXml("//updateBatchMailTotCapChgUser");
			return datasource.update(buf.toString(), sizeVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 이메일 총용량 및 사용대수을 업데이트 시킨다.(배치 업데이트)
	 * 회사 아이디는 현재 요청의 FormData에서 가져온다.
	 * 
	 * @param sizeVO
	 * @return
	 * @throws BusinessException
	 */
	public int updateBatchMailTotCapAdd(MailUseSizeVO sizeVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			// The company id comes from the FormData held by XClickContext, so this method must
			// run where that context holds one with a companyid entry.
			FormData formData = XClickContext.getFormData();		
			String companyId = formData.getString("companyid");
			// Overwrites any company id the caller already set, and the caller's own sizeVO object
			// is the one changed.
			sizeVO.setCompanyId(companyId);
			
			buf.appendXml("//updateBatchMailTotCapAdd");			
			return datasource.update(buf.toString(), sizeVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 이메일 사용자의 용량변경 시킨다.(배치 업데이트)
	 * 회사 아이디는 현재 요청의 FormData에서 가져온다.
	 * 
	 * @param sizeVO
	 * @return
	 * @throws BusinessException
	 */
	public int updateBatchMailTotCapChg(MailUseSizeVO sizeVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailUseSizeDAO_XML);
			FormData formData = XClickContext.getFormData();	
			String companyId = formData.getString("companyid");
			// Same company id step as updateBatchMailTotCapAdd, done before the
			// "//updateBatchMailTotCapChg" fragment is appended.
			sizeVO.setCompanyId(companyId);
			buf.appendXml("//updateBatchMailTotCapChg");			
			return datasource.update(buf.toString(), sizeVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
