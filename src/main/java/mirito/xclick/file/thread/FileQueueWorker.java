/*
 * Copies one queued temporary file to its volume location on a worker thread and records the
 * outcome. run looks up the file's meta record and calls sendFile with the volume path plus the
 * file path. Then, in one transaction, it writes SUCCESS or FAIL to the queue and meta records,
 * and it releases the file lock only after a successful commit.
 */
package mirito.xclick.file.thread;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.broker.FileBroker;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.file.service.FileServiceManager;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.file.vo.FileQueueVO;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;

import java.io.File;

import javax.transaction.SystemException;

import org.apache.log4j.Logger;

public class FileQueueWorker implements IFileSendHandler, Runnable {

	private static final Logger log = Logger.getLogger(FileQueueWorker.class.getName());

	/**
	 * The entry this worker handles; sendFile reads its temporary path, and the after-commit
	 * listener releases its lock.
	 */
	private FileQueueVO queueVO;

	public FileQueueWorker(FileQueueVO queueVO) {
		this.queueVO = queueVO;
	}

	public void run() {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();

			FileBroker broker = FileBrokerFactory.getBroker();

			int retryCnt = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//file/file-send-retrycnt"),"0"));
			
			FileMetaVO metaVO = broker.getMeta(queueVO.getFileId());

			// Without a meta record, nothing is copied or updated and no lock is released.
			if (metaVO != null) 
			{
				String status = "SUCCESS";
				try 
				{
					sendFile(metaVO.getVolumePath() + metaVO.getFilePath());
				} catch (Exception e) {
					log.error(e.getLocalizedMessage(), e);
					status = "FAIL";
				}

				// The copy happens before begin, so a failed copy still commits a FAIL status
				// rather than rolling back.
				xt.begin();

				broker.editFileQueueStatus(queueVO.getFileId(), status);
				broker.editMetaStatus(queueVO.getFileId(), status);

				// on success, release the file lock after commit
				if ("SUCCESS".equals(status)) {
					xt.addListener(new TransactionListener() {
						public void beforeCommit() throws SystemException {
						}

						public void beforeRollback() throws SystemException {
						}

						public void afterCommit() throws SystemException {
							FileServiceManager.getInstance().releaseLock(queueVO);
						}

						public void afterRollback() throws SystemException {
						}
					});

				}

				xt.commit();

			} else {
				return;
			}
		} catch (BusinessException e) {
			log.error(e.getLocalizedMessage(), e);
			try {

				xt.rollback();

			} catch (Exception e1) {
			}
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			try {

				xt.rollback();

			} catch (Exception e1) {
			}
		}
	}

	/**
	 * An existing destination counts as already sent; otherwise a false return from
	 * FileUtils.copyFile becomes a BusinessException, which run turns into FAIL.
	 */
	public void sendFile(String destPath) throws BusinessException {
		String tempFilePath = queueVO.getFilePath();
		if (!(new File(destPath)).exists()) {
			if (!FileUtils.copyFile(tempFilePath, destPath))
				throw new BusinessException(destPath + "file send error!");
		}
	}
}
