/*
 * Declares a gate handler whose doMain has an empty body, so calling it does nothing.
 */
package mirito.xclick.gate.logon;

public class SSOLoginHandler extends BaseGateHandler {
	public void doMain() {
	}

}
