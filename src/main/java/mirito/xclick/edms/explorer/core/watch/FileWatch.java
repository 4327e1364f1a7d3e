/*
 * Polls one local file on a looping TimeWatch. On each tick where the file exists and can be
 * opened for writing, it passes the RevFileInfo and itself to each registered FileChangeListener,
 * so a listener can stop the polling. A deleted file ends the polling, and a file that cannot be
 * opened for writing just skips that tick. Ticks and listener calls run on the timer's thread.
 */
package mirito.xclick.edms.explorer.core.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class FileWatch implements ActionListener {
	/**
	 * Set while a tick is being handled, so an overlapping tick returns at once.
	 */
	private boolean processing = false;
	private TimeWatch timer;
	private long ts,size;
	private File file;
	private RevFileInfo revFileInfo;
	private Vector listeners = new Vector();
	public final static int WATCH_TIME = 2000;		//Local File 체크하는 주기
	
	/** 
	  *@param fileInfo - Watching할 파일 정보.  
	  *@param refreshTime - 파일을 Check할 간격 ex)2초. 2000
	 */
	public FileWatch(RevFileInfo  fileInfo, int refreshTime) {
		this.revFileInfo = fileInfo;
		this.file = fileInfo.getRevFile();
		// If the file is not on disk, the timer is never created and no tick ever runs.
		if(!file.exists())
			return;
		ts = file.lastModified();
		size = file.length();
		
		timer = new TimeWatch(refreshTime, file.getAbsolutePath());
		timer.setLooped(true);
		timer.addActionListener(this);
		timer.start();
	}
	
	public void actionPerformed(ActionEvent e) {
		if(processing)
			return;
		else {
			if(file.exists() == false) {
				System.out.println(">>"+file.getName() +" is deleted by user");
				stop(); // 타이머 중지
				return;
			}
			processing = true;
			// 파일이 Open 이면 skip
			if(file.exists() && isFileOpen(file)){
				System.err.println(">> File["+file.getName()+"] is Open!");
				processing = false;
				return;
			}
			
			/*로컬 파일 감지시*/
			notifyListeners();
			/* The new, updated lastModifiedTime property*/
			ts = file.lastModified();
			/*The new, updated size property*/
			size = file.length();
			processing = false;
		}
	}
	
	public void addListener(FileChangeListener listener) {
		listeners.addElement(listener);
	}
	
	private void notifyListeners() {
		// Each listener receives this watch as the ActionListener, and EdmsCheckinWatcher uses it
		// to stop the polling.
		for (int loop=0;loop < listeners.size();loop++) {
			FileChangeListener listener = (FileChangeListener)listeners.elementAt(loop);
			listener.fileChanged(revFileInfo, this);
		}
	}
	
	public void removerListener(FileChangeListener listener) {
		listeners.removeElement(listener);
	}
	
	public void removeAllListeners() {
		listeners = new Vector();
	}
	
	public void stop() {
		try {
			timer.stop();
			timer = null;
		}catch(Exception e) {
			
		}
	}
	
	/**
	  * 파일이 열렸는지 체크 
	*/
	private boolean isFileOpen(File file) {
	    // Opening in append mode writes nothing, but it throws IOException when the file cannot be
	    // opened for writing, for example while another program holds it locked. Any such failure
	    // counts as open.
	    FileWriter fw = null; 
	    try {
	        // will barf if the file is open            
	        fw = new FileWriter(file, true);
	    }catch(IOException e) {
	        return true;
	    }finally {
	        if(fw != null) {
	            try {
	                fw.close();
	            }catch (Throwable t) {
	            }
	        }
	    }
	    return false;
	}
}
