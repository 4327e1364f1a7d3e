package mirito.xclick.edms.explorer.components;

import java.util.EventObject;

/**
 * 탐색기 화면 요소(탭, 목록)가 알리는 이벤트. source 가 곧 전달 데이터다.
 */
public class XComponentEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public XComponentEvent(Object data) {
		super(data);
	}

	public Object getData() {
		return getSource();
	}
}
