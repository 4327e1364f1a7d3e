/*
 * Adds no members; storage and typed getters come from BaseData.
 */
package mirito.framework.io;

public class SvrData extends BaseData {

	private static final long serialVersionUID = 4747371246661778193L;


}
