/*
 * Chooses a storage volume for a new file and tracks how much space pending files take on each
 * volume. With volume size management on, getVolume picks a volume with enough free space, adds
 * the file size to an in-memory per-volume sum and records a volume queue row. Once that sum
 * reaches a threshold, or the volume is marked unused, a VolumeQueueWorker is sent to a 10-thread
 * pool to refresh the volume's size. With management off, an open volume is returned and no sizes
 * are tracked. rollback and removeVolume feed negative sizes back through the same sum.
 */
package mirito.xclick.file.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.service.ServiceBroker;
import mirito.xclick.file.dao.VolumeDAO;
import mirito.xclick.file.dao.VolumeQueueDAO;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.thread.VolumeQueueWorker;
import mirito.xclick.file.vo.VolumeQueueVO;
import mirito.xclick.file.vo.VolumeVO;
import mirito.xclick.utils.UUID;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * VolumeServiceManager
 * 
 * 볼륨 관리 서비스
 */
public class VolumeServiceManager implements ServiceBroker {
	private static final Logger log = Logger.getLogger(VolumeServiceManager.class.getName());
	
	/**
	 * Pool of 10 threads named "VolumeAutoUpdateThread", set by init and used by setVolumeSize to
	 * run size refreshes.
	 */
	private static ThreadPoolService	 threadPoolService	=	null;
	private volatile static VolumeServiceManager instance 			=	 null;
	//Queue 사용량
	private Map<String,Double> queueMap	=	new	TreeMap<String,Double>();
	
	//수행임계치
	private		static	float  UPDATE_RATIO		=  0.1f;
	//최소 수행 임계치
	public		static  double MIN_UPDATE_SIZE	=  1024*1024.0d;
	
	/**
	 * Instance id from the "instanceId" system property, "1" when unset; every volume lookup here
	 * is limited to this id.
	 */
	private	String instId = System.getProperty("instanceId", "1");
	
	private VolumeServiceManager(){
	}
	
	public static VolumeServiceManager getInstance(){
		if(instance == null) {
			synchronized(VolumeServiceManager.class) {
				if(instance == null)
					instance	=	new	VolumeServiceManager();
			}
		}
		return	instance;
	}
	
	public void init(Map<String,String> param) {
		try{
			// The pool is created before applyQueueSize runs; a failure in either step is only
			// logged.
			threadPoolService = 
				ThreadServiceManager.getInstance().getFixedThreadPool("VolumeAutoUpdateThread",10);
			//초기기동시 현재 파일 사이즈의 체크
			applyQueueSize();
		} catch(Exception e) {
			log.error(e.getLocalizedMessage(),e);
		}
	}
	
	public void close() {
		ThreadServiceManager.getInstance().shutdownNow("VolumeAutoUpdateThread");
	}
		
	/**
	 * 볼륨의 파일사이즈 체크
	 */
	private void applyQueueSize() throws BusinessException{
		// Runs one VolumeQueueWorker for each volume of this instance, in the calling thread, so
		// startup waits until every size check is done.
		if(ConstantsManager.isVolumeSizeManagement()){
			List<VolumeVO> list = getVolumeList(instId); 
			for(VolumeVO volume : list){
				VolumeQueueWorker worker	=	new	VolumeQueueWorker();
				worker.setVolumeId(volume.getVolumeId());
				worker.run();
			}
			
		} else return;
	}
	
	/**
	 * 
	 * @param volumeGrpId
	 * @param volumeType
	 * @param fileSize
	 * @return
	 * @throws BusinessException
	 */
	public VolumeVO getVolume(String volumeGrpId,String volumeType,long fileSize) 
	  throws BusinessException,VolumeException{
		VolumeVO volumeVO	=	null;
		// getFreeVolume passes fileSize so the query can require enough room, while getOpenVolume
		// ignores size. Both throw VolumeException when no row matches.
		if(ConstantsManager.isVolumeSizeManagement()){
			volumeVO	=	getFreeVolume(volumeGrpId,volumeType,instId,fileSize);
		} else {
			volumeVO	=	getOpenVolume(volumeGrpId,volumeType,instId);
		}
		
	   	//사용할 볼륨이 정해지면 관련 파일사이즈 업데이트
	   	if(ConstantsManager.isVolumeSizeManagement()){
	   		// Adds fileSize to the pending sum, which may trigger a refresh, before the volume is
	   		// returned.
	   		setVolumeSize(volumeVO,fileSize);
	   	}	
		return	volumeVO;
	}
	
	/**
	 * 볼륨의 파일사이즈 rollback
	 */
	public void rollback(String volumeId, long fileSize){
		// Only the in-memory sum is reduced; the volume queue row written by addVolumeQueue stays.
		// A null id does nothing.
		if(volumeId != null){
			if(ConstantsManager.isVolumeSizeManagement())
				updateQueueMem(volumeId,-1*fileSize);
		}
	}
	
	/**
	 * 메모리상의 볼륨별 Queue 사용량을 누적한다.
	 * @param volumeId
	 * @param fileSize
	 */
	public double updateQueueMem(String volumeId, double fileSize) {
		// Returns 0 without touching the map when size management is off.
		double	queueSum	=	0.0d;
		if(ConstantsManager.isVolumeSizeManagement()){
			// Read, add and put happen under one lock on queueMap so concurrent callers cannot
			// lose an update. Example: a stored 300 plus 200 stores and returns 500, and a volume
			// not yet in the map starts from 0.
			synchronized(queueMap){
				if(queueMap.get(volumeId) != null){
					queueSum	=	queueMap.get(volumeId).doubleValue();
				}
				queueSum	=	queueSum + fileSize;
				queueMap.put(volumeId,queueSum);
			}
		}
		return queueSum;
	}
	
	/**
	 * 
	 * @param volumeId
	 * @param fileSize
	 * @return
	 * @throws BusinessException
	 */
	public VolumeVO removeVolume(String volumeId, double fileSize) throws BusinessException{
		// Looks the volume up by id; a missing volume returns null and no size changes. The delete
		// worker passes a negative sum here to give space back.
		VolumeVO volumeVO =	getVolume(volumeId);

		if(null != volumeVO && ConstantsManager.isVolumeSizeManagement()){
			setVolumeSize(volumeVO,fileSize);
		}
		return	volumeVO;
	}
	
	/**
	 * 
	 * @param volumeVO
	 * @param fileSize
	 * @throws BusinessException
	 */
	private void setVolumeSize(VolumeVO volumeVO,double fileSize) throws BusinessException{
		double freeSize    =  volumeVO.getFreeSize();
		// Threshold is a tenth of the free size, never below MIN_UPDATE_SIZE (1,048,576). Example:
		// free 50,000,000 gives 5,000,000, while free 2,000,000 gives 200,000, which is raised to
		// 1,048,576.
		double stdSize     =  (Math.max(((float)freeSize*UPDATE_RATIO),MIN_UPDATE_SIZE));
		double queueSum    =  updateQueueMem(volumeVO.getVolumeId(),fileSize);
				
        log.debug(">>>>> setVolumeSize queueSum:"+queueSum+", stdSize:"+stdSize+", freeSize:"+freeSize);
        
        if(ConstantsManager.isVolumeSizeManagement()){
        	//Queue 누적량이 임계치 이상이거나 미사용 볼륨이면 볼륨의 파일사이즈를 비동기로 갱신한다.
        	if((stdSize <= queueSum)||volumeVO.getUseYn().equals("N")){
        		VolumeQueueWorker worker	=	new	VolumeQueueWorker();
        		worker.setVolumeId(volumeVO.getVolumeId());
        		threadPoolService.execute(worker);
        	}
        	// A queue row is written on every call, whether or not a refresh was triggered.
        	addVolumeQueue(volumeVO.getVolumeId(),fileSize);
        }	   	
	}
	
	
	@SuppressWarnings("unchecked")
	private VolumeVO getVolume(String volumeId) throws BusinessException{
		VolumeDAO volumeDAO	=	(VolumeDAO)DAOFactory.getDAO(VolumeDAO.class);
		VolumeVO  srchVolumeVO  =	new  VolumeVO();
		srchVolumeVO.setVolumeId(volumeId);
		return	(VolumeVO)volumeDAO.select(srchVolumeVO).getVO();
	}
	
	/**
	 * @return insert 결과
	 */
	private int addVolumeQueue(String volumeId, double fileSize) throws BusinessException{
		if(ConstantsManager.isVolumeSizeManagement()){
			VolumeQueueDAO	queueDAO	=	(VolumeQueueDAO)DAOFactory.getDAO(VolumeQueueDAO.class);
			try{
				// chkPossibleWorking runs before the insert and removeWorkingInfo runs in finally,
				// so the working marker for the volume is cleared even when the check or the
				// insert throws.
				queueDAO.chkPossibleWorking(volumeId);			
				VolumeQueueVO	queueVO	=	new	VolumeQueueVO();
				// Queue ids come from UUID.generateId with the prefix "FE".
				queueVO.setQueueId(UUID.generateId("FE"));
				queueVO.setVolumeId(volumeId);
				queueVO.setUseSize(fileSize);
				return	queueDAO.insert(queueVO);					
			}finally{
				queueDAO.removeWorkingInfo(volumeId);
			}
		} else {
			// With management off no row is written, and 1 is returned as if one row had been
			// inserted.
			return	1;
		}		
	}
	
	/**
	 * 남은 사용량이 가능한 볼륨을 조회
	 * @param volumeGrpId
	 * @param volumeType
	 * @param instId
	 * @param fileSize
	 * @return
	 * @throws BusinessException
	 */
	private VolumeVO getFreeVolume(String volumeGrpId,String volumeType,String instId,long fileSize) 
     throws BusinessException,VolumeException{
		VolumeDAO volumeDAO	=	(VolumeDAO)DAOFactory.getDAO(VolumeDAO.class);
		VolumeVO volumeVO	=	new	VolumeVO();
		volumeVO.setVolumeGrpId(volumeGrpId);
		volumeVO.setVolumeType(volumeType);
		volumeVO.setInstId(instId);
		volumeVO.setFreeSize(fileSize);

		SQLData	 sqldata	=	volumeDAO.queryFreeVolume(volumeVO);
		List   list					=	sqldata.getVOList(); 

		// If no volume of this instance, group and type has room for the file, the request ends
		// with VolumeException.
		if(list.size() == 0)
			throw new	VolumeException("Instance["+instId+"] -  VOLUME GROUP["+volumeGrpId+
						"],TYPE["+volumeType+"] is not avaiable! ");

		// Only the first row is used, so the query's row order decides which volume is picked.
		return	(VolumeVO)list.get(0);
	}

	/**
	 *
	 * @param volumeGrpId
	 * @param volumeType
	 * @param instId
	 * @return
	 * @throws BusinessException
	 */
	private VolumeVO getOpenVolume(String volumeGrpId,String volumeType,String instId)
	   throws BusinessException,VolumeException{
		VolumeDAO		volumeDAO	=	(VolumeDAO)DAOFactory.getDAO(VolumeDAO.class);
		VolumeVO		volumeVO	=	new	VolumeVO();
		volumeVO.setVolumeGrpId(volumeGrpId);
		volumeVO.setVolumeType(volumeType);
		volumeVO.setInstId(instId);
		SQLData	sqldata  = volumeDAO.queryOpenVolume(volumeVO);
		List	list	 = sqldata.getVOList();

		if(list.size() == 0)
			throw new	VolumeException("Instance["+instId+"] -  VOLUME GROUP["+volumeGrpId+
				"],TYPE["+volumeType+"] is not avaiable! ");

		// As with free volumes, the first row returned is the volume used.
		return	(VolumeVO)list.get(0);
	}

	/**
	 * 
	 * @param srchInstId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<VolumeVO>   getVolumeList(String srchInstId) throws BusinessException{
		VolumeDAO volumeDAO	=	(VolumeDAO)DAOFactory.getDAO(VolumeDAO.class);
		FormData formData	=	new	FormData();
		// Volumes are filtered by srchInstId, which applyQueueSize sets to this instance's id.
		formData.setObject("srchInstId",srchInstId);
		return	volumeDAO
				  .query(formData)
				  .getVOList();
	}	
}
