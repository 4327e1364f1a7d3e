/*
 * Marks a row value as local file paths that the client uploads and rewrites.
 */
package mirito.xclick.gw.app.hessian;

import java.util.ArrayList;

public class XClickAppFileIF extends ArrayList<String>{

	private static final long serialVersionUID = -6342943942951044571L;
	
}
