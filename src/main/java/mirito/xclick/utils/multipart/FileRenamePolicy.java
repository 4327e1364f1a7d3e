package mirito.xclick.utils.multipart;

import java.io.File;

/**
 * FileRenamePolicy Interface
 */
public interface FileRenamePolicy {

	/**
	 * 주어진 파일에 대해 새 이름의 File 객체를 작성하는 메서드.
	 * 
	 * @param f
	 * @return 이름이 바뀐 File 객체
	 */
	public File rename(File f);
}
