package mirito.xclick.edms.explorer.components;

import javax.swing.JLabel;

public class XLabel extends JLabel {
	private Object _tag;
	
	/**
	 * @return the tag
	 */
	public Object getTag() {
		return _tag;
	}
	/**
	 * @param tag the tag to set
	 */
	public void setTag(Object tag) {
		_tag = tag;
	}
}
