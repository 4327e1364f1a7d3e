/*
 * Reads the Google sync records through fragments of GW-SCHEDULE-ScheduleGoogleSyncDAO. Each
 * method opens its own DataSource and closes it in finally. The two select overloads are chosen by
 * the argument's static type: a FormData runs //select with its map, and a ScheduleGoogleSyncVO
 * runs //selectByGoogleKey with the VO's fields.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleGoogleSyncVO;

/**
 * <pre>
 * mirito.xclick.gw.schedule.dao  
 * ScheduleGoogleSyncDAO.java
 * </pre>
 */
public class ScheduleGoogleSyncDAO extends BaseDAO {
	
	/**
	 * ScheduleGoogleSyncDAO.xml
	 */
	private static final String ScheduleGoogleSyncDAO_XML = "GW-SCHEDULE-ScheduleGoogleSyncDAO";

	/**
	 * Google Sync 정보 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData query(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleSyncDAO_XML);
			buf.appendXml("//query");
			// No return VO is set here or in select(FormData), so their rows stay in SQLData's own
			// row form rather than being mapped to ScheduleGoogleSyncVO.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * Google Sync 정보 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleSyncDAO_XML);
			buf.appendXml("//select");
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 *  GoogleKey 별 Sync 정보 조회
	 * @param googleSyncVO
	 * @return
	 * @throws BusinessException
	 */
	public SQLData select(ScheduleGoogleSyncVO googleSyncVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleSyncDAO_XML);
			buf.appendXml("//selectByGoogleKey");
			// Only the VO overload maps rows to ScheduleGoogleSyncVO, and the same VO type also
			// supplies the bind values.
			datasource.setReturnVO(ScheduleGoogleSyncVO.class);
			return datasource.query(buf.toString(), googleSyncVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
