package mirito.xclick.gsa.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Drains a stream on its own thread as UTF-8, keeping non-empty lines in lineList. The list is not
 * synchronized, so read it only after this thread has finished.
 */
class StreamReader extends Thread {
	InputStream is;
	List<String> lineList = new ArrayList<String>();
	boolean _IS_DEBUG = true;
	public StreamReader(InputStream is) {
		this.is = is;
	}

	@Override
	public void run() {
		InputStreamReader isr = null;
		BufferedReader br    = null;
		try {
			isr = new InputStreamReader(is,"utf-8");
			br = new BufferedReader(isr);

			String line = null;
			float cnt = 0;
			while (( line = br.readLine()) != null) {
				if(line.isEmpty())
					continue;

				if(_IS_DEBUG)System.out.println("Browser console:"+line);

				lineList.add(line);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if(br != null) try {br.close();} catch (Exception e) {}
			if(isr != null) try {isr.close();} catch (Exception e) {}
		}
	}
}
