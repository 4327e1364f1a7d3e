/*
 * Applies a volume's pending usage, recorded in the volume queue, to the volume's stored free size
 * and sets the volume OPEN or CLOSE against its check size. run does this in one transaction:
 * getVolumeQueueWithLock reads and resets the queue row, getVolumeWithLock reads the volume, and
 * editVolumeSize writes the result. After commit it may start a VolumeSendMailWorker and update
 * VolumeServiceManager's in-memory queue. setVolumeId must be called before run.
 */
package mirito.xclick.file.thread;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.dao.VolumeDAO;
import mirito.xclick.file.dao.VolumeQueueDAO;
import mirito.xclick.file.service.VolumeServiceManager;
import mirito.xclick.file.vo.VolumeQueueVO;
import mirito.xclick.file.vo.VolumeVO;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;

public class VolumeQueueWorker implements Runnable {

	private static final Logger log = Logger.getLogger(FileQueueWorker.class
			.getName());
	private String volumeId;
	private String instId = System.getProperty("instanceId", "");

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public void run() {
		XClickTransaction xt = null;

		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();

			VolumeQueueVO volumeQueueVO = getVolumeQueueWithLock(volumeId);
			double useSize = 0.0d;
			VolumeVO mailVolumeVO = null;

			if (volumeQueueVO != null) 
			{
				// A zero usage changes nothing: useSize stays 0, so the in-memory update below
				// adds nothing.
				if (volumeQueueVO.getUseSize() != 0) 
				{
					VolumeVO volumeVO = getVolumeWithLock(volumeId);
					useSize = volumeQueueVO.getUseSize();
	
					// Example: free 500, use 120, check 400 gives 380 < 400, so the volume is set
					// to CLOSE and a mail follows. At exactly 400 the volume stays OPEN but is
					// still mailed, because the mail test uses <=.
					double freeSize = volumeVO.getFreeSize() - useSize;
					volumeVO.setFreeSize(freeSize);
	
					double closeSize = volumeVO.getCheckSize();
	
					// When useYn is not "Y" the status is left as read, but the new free size is
					// still written and the mail check still applies.
					if (volumeVO.getUseYn().equals("Y") && freeSize < closeSize) 
					{
						DecimalFormat df = new DecimalFormat( "###,###,###,###,###"); 
						
						System.err.println("=====================================================================================================");
						System.err.println(new StringBuilder(">>>> [").append(volumeId).append("]-[")
								.append(volumeVO.getVolumeType()).append("] , freeSize:").append(df.format(freeSize))
								.append(",closeSize:").append(df.format(closeSize)).toString());						
						System.err.println("=====================================================================================================");
									
						// free space below the check size: close the volume
						volumeVO.setStatus("CLOSE");
						
					} else if (volumeVO.getUseYn().equals("Y") && freeSize >= closeSize) 
					{
						volumeVO.setStatus("OPEN");
					}

					editVolumeSize(volumeVO);

					// notify administrators when the volume is (nearly) full
					if (freeSize <= closeSize) 
					{	
						mailVolumeVO = volumeVO;
					}					
				}
			} 

			xt.commit();

			// The mail thread starts only after commit, so its own select sees the committed free
			// size.
			if (mailVolumeVO != null) 
			{
				VolumeSendMailWorker sendMailThread = new VolumeSendMailWorker(mailVolumeVO);
				sendMailThread.setDaemon(false);
				sendMailThread.setPriority(Thread.MIN_PRIORITY);
				sendMailThread.start();
			}
			
			if(ConstantsManager.isVolumeSizeManagement()) 
			{
				// The applied usage is subtracted from the in-memory figure by passing its
				// negative.
				VolumeServiceManager.getInstance().updateQueueMem(volumeId, -1.0d * useSize);
			}

		} catch (BusinessException e) {
			log.error(e.getLocalizedMessage(), e);
			xt.rollback();
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			xt.rollback();
		}
	}

	private VolumeVO getVolumeWithLock(String volumeId)
			throws BusinessException {
		VolumeDAO volumeDAO = (VolumeDAO) DAOFactory.getDAO(VolumeDAO.class);

		VolumeVO srchVolumeVO = new VolumeVO();
		srchVolumeVO.setVolumeId(volumeId);
		return (VolumeVO) volumeDAO.selectForUpdate(srchVolumeVO).getVO();
	}

	private void editVolumeSize(VolumeVO volumeVO) throws BusinessException {
		VolumeDAO volumeDAO = (VolumeDAO) DAOFactory.getDAO(VolumeDAO.class);
		volumeDAO.updateFreeSize(volumeVO);
	}

	private int initVolumeQueue(String volumeId) throws BusinessException {
		VolumeQueueDAO queueDAO = (VolumeQueueDAO) DAOFactory.getDAO(VolumeQueueDAO.class);
		VolumeQueueVO queueVO = new VolumeQueueVO();
		queueVO.setVolumeId(volumeId);

		return queueDAO.init(queueVO);
	}

	private VolumeQueueVO getVolumeQueueWithLock(String volumeId) throws BusinessException {
		VolumeQueueDAO volumeQueueDAO = (VolumeQueueDAO) DAOFactory.getDAO(VolumeQueueDAO.class);

		try {
			// The working check comes first, and removeWorkingInfo in the finally block clears it
			// whether the select succeeds or throws.
			volumeQueueDAO.chkPossibleWorking(volumeId);

			VolumeVO volumeVO = new VolumeVO();
			volumeVO.setVolumeId(volumeId);

			VolumeQueueVO volQueueVO = (VolumeQueueVO) volumeQueueDAO.selectForUpdate(volumeVO).getVO();

			// The queue is reset right after being read, so the usage held in volQueueVO is what
			// run applies in this pass.
			initVolumeQueue(volumeId);

			return volQueueVO;

		} finally {
			volumeQueueDAO.removeWorkingInfo(volumeId);
		}
	}
}
