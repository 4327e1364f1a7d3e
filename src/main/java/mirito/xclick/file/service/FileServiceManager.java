/*
 * Dispatches file-send jobs for queued files and removes their lock files. A singleton owns a
 * fixed pool of 200 threads named "FileSenderThread". sendFileQueue builds a send handler for one
 * queue entry and runs it on that pool, creating the pool on first use if init did not. Handlers
 * are built from a class name read from configuration, cached after the first lookup, with
 * FileQueueWorker as the fallback. releaseLock finds the ".lock" file beside a queue file and
 * deletes it, and close shuts the pool down by its name.
 */
package mirito.xclick.file.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.service.ServiceBroker;
import mirito.xclick.file.dao.FileQueueDAO;
import mirito.xclick.file.thread.FileQueueWorker;
import mirito.xclick.file.thread.IFileSendHandler;
import mirito.xclick.file.vo.FileQueueVO;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * FileServiceManager
 * 
 * 파일처리 서비스 
 */
public class FileServiceManager implements ServiceBroker {
	private static final Logger log = Logger.getLogger(FileServiceManager.class.getName());
	/**
	 * Volatile so a pool set by init or sendFileQueue is seen by other threads; it stays null
	 * until one of them succeeds.
	 */
	private volatile static ThreadPoolService threadPoolService	=	null;
	private volatile static FileServiceManager 	instance 			= null;
	
	/**
	 * Send handler class resolved once by createSendHandler and reused for every later handler.
	 */
	private		Class		useClass	=	null;
	
	private FileServiceManager(){}
	
	/**
	 * Double-checked locking: the second null test inside the lock stops two threads that both saw
	 * null from each creating an instance.
	 */
	public static FileServiceManager getInstance(){
		if(instance == null) {
			synchronized(FileServiceManager.class) {
				if(instance == null)
					instance	=	new FileServiceManager();
			}
		}
		return	instance;
	}
	
	public void init(Map<String,String> param) {
		try{
			// A failure here is only logged and leaves the pool null; sendFileQueue then creates
			// it on demand.
			threadPoolService = ThreadServiceManager.getInstance().getFixedThreadPool("FileSenderThread",200);
		} catch(Exception e) {
			log.error(e.getLocalizedMessage(),e);
		}
	}
	
	public void close() {
		ThreadServiceManager.getInstance().shutdownNow("FileSenderThread");
	}

	/**
	 * 파일전송처리 - Daemon - DB Select for Update를 사용하면서 별도의 분산처리없이 바로 처리.
	 * @throws BusinessException
	 */
	private void applyFileQueue() throws BusinessException{		
		// Each locked entry is handled in the calling thread, one after another, not on the pool.
		List<FileQueueVO> list	=	getFileQueueListWithLock();
		
		for(FileQueueVO queueVO : list){
			IFileSendHandler worker		=	createSendHandler(queueVO);
			worker.run();
		}	
	}
	
	public void sendFileQueue(FileQueueVO queueVO){
		IFileSendHandler worker		=	createSendHandler(queueVO);
		
		if(null == threadPoolService)
			threadPoolService = ThreadServiceManager.getInstance().getFixedThreadPool("FileSenderThread",200);
		
		threadPoolService.execute(worker);
	}
	
	
	/**
	 * 설정된 전송 핸들러 클래스를 생성하고, 실패하면 FileQueueWorker를 사용한다.
	 */
	@SuppressWarnings("unchecked")
	private IFileSendHandler createSendHandler(FileQueueVO queueVO){
		try{
			// If the configured name is missing or cannot be loaded, FileQueueWorker is cached
			// instead, so the configuration is not read again.
			if(useClass == null) {
				try{
					useClass =	Class.forName(ConfigServiceManager.getInstance()
							       .getValue("xclick-service","//file-sendhandler/class"));
				}catch(Exception e){
					useClass	=	FileQueueWorker.class;
				}
			}	
			// The class needs a public constructor taking a FileQueueVO. If it has none, or
			// construction or the cast fails, the outer catch returns a FileQueueWorker for this
			// entry.
			return	(IFileSendHandler)useClass.getConstructor(FileQueueVO.class).newInstance(queueVO);
		}catch(Exception ex){
			return	new FileQueueWorker(queueVO);
		}
	}

	/**
	 * 큐 파일에 대한 lock 파일을 삭제한다.
	 * @param queueVO
	 */
	public void releaseLock(FileQueueVO queueVO){
		String	tempFilePath	=	queueVO.getFilePath();
		File	tempFile		=	new	File(tempFilePath);
		String	parentPath		=	StringUtils.replace(tempFile.getParent(),"\\","/");
		// Example: "/data/q/abc.dat" gives parent "/data/q" and name "abc.dat"; extPos is 3, so
		// the lock file is "/data/q/abc.lock".
		String 	lockFile		=	tempFilePath.substring(tempFilePath.lastIndexOf("/")+1);
		// Because the test is extPos > 0, a name whose only dot is its first character, such as
		// ".cfg", is kept whole and gives ".cfg.lock".
		int		extPos			=	lockFile.lastIndexOf(".");
		//확장자가 있으면 이를 제거해야함
		if(extPos > 0) lockFile	=	lockFile.substring(0,extPos);
		File	f				=	new	File(parentPath+"/"+lockFile+".lock");
		if(f.exists()){
			//파일에 대한 lock파일
			f.delete();	
		}
	}
	

	
	/**
	 * 
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private List<FileQueueVO> getFileQueueListWithLock() throws BusinessException{
		
		FileQueueDAO queueDAO = (FileQueueDAO)DAOFactory.getDAO(FileQueueDAO.class);
		// The configured retry count is passed to the query as "failCnt", with "0" given as the
		// fallback value.
		String		 retryCnt = StringUtils.getString(ConfigServiceManager.getInstance()
					   									.getValue("xclick-system","//file/file-send-retrycnt"),"0");
		FormData formData	=	new	FormData();
		formData.setObject("failCnt",retryCnt);

		return	 queueDAO
						  .queryForUpdate(formData)
						  .getVOList();
	}

}
