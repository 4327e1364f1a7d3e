// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.broker;

import java.io.Serializable;

public class BpmFileIF implements Serializable {

	private static final long serialVersionUID = 1L;
}
