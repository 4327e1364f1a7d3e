// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.kernel;

import java.io.Serializable;

/** 프로세스 정의의 역할. */
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;
}
