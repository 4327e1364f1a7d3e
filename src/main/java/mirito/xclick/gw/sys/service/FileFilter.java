/*
 * Accepts file names that end with the given extension and do not start with a dot; an empty
 * extension accepts every such name.
 */
package mirito.xclick.gw.sys.service;

import java.io.File;
import java.io.FilenameFilter;

public class FileFilter implements FilenameFilter {
	String	filterExt = "";

	public FileFilter(String filterExt) {
		this.filterExt = filterExt;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (name.endsWith(filterExt)
				&& (!name.startsWith("."))) {
			return true;
		} else {
			return false;
		}
	}

}
