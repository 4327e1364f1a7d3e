package mirito.xclick.utils.multipart;

import java.io.File;
import java.io.IOException;

/**
 * 같은 이름의 파일이 이미 있으면 확장자 앞에 번호를 붙인다 (a.txt -&gt; a1.txt, a2.txt ...).
 * 이름을 정하면서 빈 파일을 만들어 두어 동시에 올린 파일끼리 이름이 겹치지 않게 한다.
 */
public class DefaultFileRenamePolicy implements FileRenamePolicy {

	/**
	 * @param f 저장하려는 파일
	 * @return 쓸 수 있는 (새) 이름의 파일
	 */
	public File rename(File f) {
		if (createNewFile(f)) {
			return f;
		}
		String name = f.getName();
		String body;
		String ext;
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			body = name.substring(0, dot);
			ext = name.substring(dot);
		} else {
			body = name;
			ext = "";
		}
		int count = 0;
		while (!createNewFile(f) && count < 9999) {
			count++;
			f = new File(f.getParent(), body + count + ext);
		}
		return f;
	}

	private boolean createNewFile(File f) {
		try {
			return f.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}
}
