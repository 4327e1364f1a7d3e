/*
 * Thread that reads an InputStream as UTF-8 lines into a list, skipping empty lines. Start it and
 * let it finish before calling getLineList, because the list is filled without synchronization.
 * When given a progress bar, it stops once the bar reports an interrupt.
 */
package mirito.xclick.gsa.util;

import mirito.xclick.gsa.forms.XProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StreamReader extends Thread {
	InputStream is;
	List<String> lineList = new ArrayList<String>();
	boolean _IS_DEBUG = true;
	XProgressBar pbBar = null;
	public StreamReader(InputStream is) {
		this.is = is;
	}

	/**
	 * EDMS 탐색기용: 줄을 찍지 않고, pbBar 가 중단되면 읽기를 멈춘다.
	 */
	public StreamReader(InputStream is, XProgressBar pbBar) {
		this.is = is;
		this.pbBar = pbBar;
		this._IS_DEBUG = false;
	}

	public List<String> getLineList() {
		return lineList;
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
				// The interrupt is checked only after a line is read, so a blocked readLine delays
				// the stop.
				if(pbBar != null && pbBar.isInterrupt())
					break;
				if(line.isEmpty())
					continue;

				if(_IS_DEBUG)System.out.println("Browser console:"+line);

				lineList.add(line);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the wrapped reader and stream; close errors
			// are ignored.
			if(br != null) try {br.close();} catch (Exception e) {}
			if(isr != null) try {isr.close();} catch (Exception e) {}
		}
	}
}
