package mirito.xclick.edms.explorer.utils;

import java.io.File;

/**
 * 로컬 디스크 정보.
 */
public class DiskResource {

	/**
	 * 폴더 아래 모든 파일 크기의 합(byte). fileCount 는 부르는 쪽의 누적값으로, 합에는 쓰지 않는다.
	 */
	public static long sizeFiles(File dir, Integer fileCount) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) return 0;
		for (File f : files) {
			if (f.isDirectory()) {
				size += sizeFiles(f, fileCount);
			} else {
				size += f.length();
			}
		}
		return size;
	}
}
