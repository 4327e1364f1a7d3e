package mirito.xclick.edms.explorer.forms;

import mirito.xclick.edms.explorer.core.XEvent;
import mirito.xclick.edms.explorer.core.XEventListener;

/**
 * 파일 한 개의 진행률 창. GSA 의 같은 창을 쓰고, 탐색기의 XEventListener 로 취소를 받는다.
 */
public class FileProgressBarForm extends mirito.xclick.gsa.forms.FileProgressBarForm {

	private static final long serialVersionUID = 1L;

	public void addMyEventListener(final XEventListener listener) {
		super.addMyEventListener(new mirito.xclick.gsa.core.XEventListener() {
			public void myEventOccurred(mirito.xclick.gsa.core.XEvent evt) {
				listener.myEventOccurred(new XEvent(evt.getData()));
			}
		});
	}
}
