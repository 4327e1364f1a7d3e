package mirito.xclick.file.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.file.dao.FileMetaDAO;
import mirito.xclick.file.dao.FileQueueDAO;
import mirito.xclick.file.service.FileService;
import mirito.xclick.file.service.FileServiceManager;
import mirito.xclick.file.service.VolumeServiceManager;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.file.vo.FileQueueVO;
import mirito.xclick.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Deletes trashed files from disk in batches, then releases their volume usage and removes their
 * meta and queue rows.
 */
public class FileAutoDeleteWorker extends DaemonWorker{
	
	private static final Logger log = Logger.getLogger(FileAutoDeleteWorker.class);
	
	// Ids of files that stayed on disk in this run; their rows are kept for a later run.
	private final Set<String> failedIds = new HashSet<String>();
	
	
	@Override
	public Integer doWork(){
		try{
			
			log.error(" > FilleAutoDeleteWorker doWork() called at  "
					+ DateUtils.getStrDate(new Date(), "HH:mm:ss"));
			
			doProcess();
			
			log.error(" > FilleAutoDeleteWorker doWork() completed at  "
					+ DateUtils.getStrDate(new Date(), "HH:mm:ss"));
			// 200 on success and -500 on any failure; the exception is printed, not rethrown.
			return 200;
		} catch(Exception e){
			e.printStackTrace();
			return -500;
		}
	}
	
	public void doProcess()	throws BusinessException {
		try{
			List<FileMetaVO>	fileLists = null;
			
			// Each pass handles one trash query result. The loop ends when the query returns no rows,
			// when it returns only files that could not be deleted in this run,
			// or when a batch fails to leave the trash list (doDBDelete throws).
			failedIds.clear();
			while(true){
				fileLists	=	getTrashList();
				if(fileLists.size() == 0) break;
				boolean pending = false;
				for(FileMetaVO vo : fileLists) if(!failedIds.contains(vo.getFileId())) pending = true;
				if(!pending) break;
				
				// 파일삭제.	
				long  startTime		=	System.currentTimeMillis(); 
				log.debug("File Count["+fileLists.size()+"] DELETE Start!");
				
				doFileDelete(fileLists);
				
				log.debug("File Count["+fileLists.size()+"] DELETE elapsed time : "
						+(System.currentTimeMillis()-startTime)+"ms");			
			}
		}catch(XClickException e){
			log.error("doProcess Error : "+e.getMessage());
			throw new  BusinessException(e);
		}
	}
	
	private void doFileDelete(List<FileMetaVO> fileList) throws BusinessException{
		Map<String,Double>	volMap		=	 new	HashMap <String,Double>();
		List<String>		fileIds		=	 new	ArrayList<String>(); 
		for(FileMetaVO metaVO : fileList){
			try{
	    		String	 filePath  	  =	 metaVO.getVolumePath()+metaVO.getFilePath();
	    		// Negated so the per-volume total is a decrease: files of 300 and 200 bytes on one
	    		// volume give -500.
	    		long    	 fileSize 	= -1*metaVO.getFileSize();
	    		String   	 volumeId 	= 	metaVO.getVolumeId();
	    		
	    		// The id is kept even when the file is missing on disk, so its rows are still
	    		// removed; it is dropped only when the file exists but cannot be deleted.
	    		fileIds.add(metaVO.getFileId());

	    		File f = new File(filePath);
	    		boolean found = f.exists();
	    		// Only files found on disk and deleted count toward the freed volume size.
	    		if(found && !f.delete()){
	    			log.error("File delete failed : "+filePath);
	    			fileIds.remove(metaVO.getFileId());
	    			failedIds.add(metaVO.getFileId());
	    		}else if(found){
	    			double  volSize  = 0.0d;
	    			if(volMap.get(volumeId) != null)
	    				volSize	=	volMap.get(volumeId).doubleValue();
	    			volSize = volSize + fileSize;
	    			volMap.put(volumeId,volSize);	    			
	    		}
				//전송 완료 상태가 아니면 큐 파일의 lock 해제
				if(!metaVO.getStatus().equals("SUCCESS")){
					FileQueueVO queueVO = FileService.getFileQueue(metaVO);
					if(null != queueVO){
						// releaseLock works from the queue entry's path.
						metaVO.setFilePath(queueVO.getFilePath()); 
						FileServiceManager.getInstance().releaseLock(queueVO);
					}
				}				
			}catch(XClickException e){
				// A failure on one file is logged and the loop moves on; its id stays in fileIds.
				log.error(e.getLocalizedMessage(),e);
			}
		}
		// The whole batch goes to the DB in one transaction, after all disk deletes.
		doDBDelete(volMap,fileIds);
	}
	
	/**
	 * DB도메인 삭제.
	 * @param volMap
	 * @param fileIds
	 * @throws BusinessException
	 */
	private void  doDBDelete(Map<String,Double>	volMap,List<String>	fileIds) throws BusinessException{
		FileMetaDAO metaDAO		 =	(FileMetaDAO)DAOFactory.getDAO(FileMetaDAO.class);
		FileQueueDAO queueDAO	 =	(FileQueueDAO)DAOFactory.getDAO(FileQueueDAO.class);
		XClickTransaction xt =	null;
		
		try{
			xt	=	TransactionFactory.getTransaction();
			xt.begin();
			// Registered in the context for the DAO calls below and always removed in finally.
			XClickContext.setTransaction(xt);
			
			//볼륨별 삭제된 파일사이즈 반영
			Iterator   itr 				=   volMap.keySet().iterator();

			while(itr.hasNext()){
				String              volumeId =  (String)itr.next();
				double              volumeSize  =   volMap.get(volumeId).doubleValue();					
				// Volume sizes are adjusted before the meta and queue rows are deleted. On any
				// exception the whole transaction is rolled back and the error ends this run.
				VolumeServiceManager.getInstance().removeVolume(volumeId,volumeSize);
			}
			FormData formData			=	new	FormData();
			formData.setObject("fileids",fileIds);
			
			//Meta정보, Queue정보 삭제
			metaDAO.deleteMultiTrash(formData);
			queueDAO.deleteMultiTrash(formData);
			xt.commit();
		}catch(Exception e){
			if(null != xt) xt.rollback();
			log.error(e.getLocalizedMessage(),e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}finally{
			XClickContext.remove(xt);
		}		
	}
	
	
	
	private	List<FileMetaVO> getTrashList()	throws BusinessException{
		FileMetaDAO metaDAO		=	(FileMetaDAO)DAOFactory.getDAO(FileMetaDAO.class);
		return	 	 metaDAO.queryTrashFile()
						    	.getVOList();
	}
	
}
