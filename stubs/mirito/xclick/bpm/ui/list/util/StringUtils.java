// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.ui.list.util;

public class StringUtils {

	/** null 이거나 공백뿐인 문자열인지. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
