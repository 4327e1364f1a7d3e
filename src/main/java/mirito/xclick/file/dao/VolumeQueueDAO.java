/*
 * Runs the volume queue statements and guards per-volume work. insert, init and selectForUpdate
 * each open a data source, run a named statement from the FILE-VolumeQueueDAO mapping with the
 * given VO as parameters, and close the source in finally. chkPossibleWorking and
 * removeWorkingInfo form a per-volume claim over a static map shared by every instance; each claim
 * must be released with the same id, or later callers keep waiting.
 */
package mirito.xclick.file.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.vo.VolumeQueueVO;
import mirito.xclick.file.vo.VolumeVO;

import java.util.concurrent.ConcurrentHashMap;

public class VolumeQueueDAO  extends BaseDAO  {
	/**
	 * Only key presence matters: a key means that volume id is claimed.
	 */
	private static ConcurrentHashMap<String, String> concurrMap = new ConcurrentHashMap<String, String>();
	
	private static final String VolumeQueueDAO_XML = "FILE-VolumeQueueDAO";

	public int insert(VolumeQueueVO queueVO) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(VolumeQueueDAO_XML);
			buf.appendXml("//insert");
			int cnt = datasource.update(buf.toString(), queueVO);
			return cnt;
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int init(VolumeQueueVO queueVO) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(VolumeQueueDAO_XML);
			buf.appendXml("//init");
			int cnt = datasource.update(buf.toString(), queueVO);
			return cnt;
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	public SQLData selectForUpdate(VolumeVO volumeVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(VolumeQueueDAO_XML);
			buf.appendXml("//selectForUpdate");
			// Rows come back as VolumeQueueVO even though the parameter is a VolumeVO.
			datasource.setReturnVO(VolumeQueueVO.class);

			SQLData volumeData = datasource.query(buf.toString(), volumeVO);
			return volumeData;
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	public synchronized void chkPossibleWorking(String volumeId) throws BusinessException {
		// putIfAbsent returns null only for the caller that adds the key, so one caller claims an
		// id; the rest re-check every 100 ms, and interrupts are ignored.
		while(VolumeQueueDAO.concurrMap.putIfAbsent(volumeId, "Y") != null) {
			try {
				this.wait(100);
			} catch (InterruptedException e) {
			}
		}
		VolumeQueueDAO.concurrMap.put(volumeId, "Y");
	}

	public synchronized void removeWorkingInfo(String volumeId) throws BusinessException {
		VolumeQueueDAO.concurrMap.remove(volumeId);
		// Wakes callers waiting on this instance so they retry the claim before their 100 ms
		// timeout.
		this.notifyAll();
	}

}
