/*
 * Event holding a list of data items; the first item is the constructor argument, which is also
 * the event source.
 */
package mirito.xclick.gsa.core;

import java.util.ArrayList;
import java.util.EventObject;

public class XEvent extends EventObject {
	private ArrayList<Object> _dataList = new ArrayList<Object>();
	
	public XEvent(Object data) {
		super(data);
		_dataList.add(data);
	}
	
	public ArrayList<Object> getDataList() {
		return _dataList;
	}
	
	public Object getData() {
		return _dataList.get(0);
	}
	
	public void addData(Object data) {
		_dataList.add(data);
	}
}
