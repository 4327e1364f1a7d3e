/*
 * Refreshes messages on a separate thread: run reloads the shared MessageServiceManager, then
 * passes the stored web app name and token to MsgInstanceNotifyMgr.msgReload.
 */
package mirito.xclick.gw.sys.thread;

import mirito.framework.config.MessageServiceManager;
import mirito.xclick.gw.sys.business.MsgInstanceNotifyMgr;

/*========================================================================================
 *  1. 프로그램명: MsgInstanceNotifyWorker.java 
 *  2. 기능 개요: 메시지 변경시 인스턴스 갱신
 *  3. 프로그램 요약: 메시지 변경시 인스턴스 갱신
 *========================================================================================*/
public class MsgInstanceNotifyWorker extends Thread{
	private final String _webapp;
	private final String _tokenId;
	
    public MsgInstanceNotifyWorker(String webapp, String tokenId) {
    	_webapp = webapp;
    	_tokenId = tokenId;
    }
    
    @Override
    public void run(){
		// Any exception is only printed, and if reload throws, msgReload is skipped. Call start(),
		// not run(), to keep this work off the caller's thread.
		try {
			MessageServiceManager.getInstance().reload();
			MsgInstanceNotifyMgr im  = new MsgInstanceNotifyMgr(_webapp);
			im.msgReload("msgReload", _tokenId);
		 } catch (Exception e) {
			 e.printStackTrace();
	    }
    }
    
    
}
