package mirito.xclick.edms.explorer.core;

import java.util.ArrayList;
import java.util.EventObject;

public class XEvent extends EventObject {
    
    
    private ArrayList<Object> _dataList = new ArrayList<Object>();
    // collects the data carried by this event.
    public XEvent(Object data) {
        super(data);
        // the event source is always the first entry of the list.
        _dataList.add(data);
    }
    /**
     * Return the informative data, all of it.
     */
    public ArrayList<Object> getDataList() {
        return _dataList;
    }
    /**
     * Returns the object given to the constructor, which is also the event source; anything added
     * through addData comes after it.
     */
    public Object getData() {
        return _dataList.get(0);
    }
    
    public void addData(Object data){
        _dataList.add(data);
    }
    
}
