/*
 * Decides from a file name's extension whether the file may be opened, using a comma-separated
 * extension list read from the system configuration.
 */
package mirito.xclick.utils.gw;

import mirito.framework.config.ConfigServiceManager;
import mirito.xclick.utils.FileUtils;

import java.util.List;

public class EdmsUtils {
	
	private EdmsUtils(){
		
	}

	/**
	 * 파일명 기반 Open 가능 여부를 판간해주는 메서드
	 * @param fileName
	 * @return boolean
	 */
	public static boolean isPassibleOpen(String fileName){
		List<String> passibleOpenExt=ConfigServiceManager.getInstance().
			getList("xclick-system", "//system/edms/file-open-extention", ",");
		
		String fileExt=FileUtils.getExtension(fileName).toLowerCase();
		// contains is case-sensitive, so only lowercase config entries can match the lowered
		// extension.
		if(passibleOpenExt.contains(fileExt)){
			return true;
		}
		return false;
	}
	
}
