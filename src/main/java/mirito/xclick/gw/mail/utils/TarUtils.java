package mirito.xclick.gw.mail.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * TAR 압축 해제 유틸리티 (EML 업로드용).
 */
public class TarUtils {

	/** 엔트리 파일명 인코딩 */
	private static final String ENTRY_ENCODING = "UTF-8";

	/**
	 * tarFile을 targetDirectory 아래에 푼다. 엔트리의 경로는 그대로 유지한다.
	 * @param tarFile tar 파일 경로
	 * @param targetDirectory 풀 디렉토리 경로
	 * @param lowercase true이면 파일(디렉토리)명을 소문자로 바꾼다.
	 * @throws IOException
	 */
	public static void untar(String tarFile, String targetDirectory, boolean lowercase) throws IOException {
		File targetDir = new File(targetDirectory);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		TarArchiveInputStream tis = null;
		try {
			tis = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(tarFile)), ENTRY_ENCODING);

			TarArchiveEntry entry;
			while ((entry = tis.getNextEntry()) != null) {
				File target = ZipUtils.ArchiveFiles.targetFile(targetDir, entry.getName(), lowercase);

				if (entry.isDirectory()) {
					target.mkdirs();
				} else if (entry.isFile()) {
					// 링크, 장치 파일 등은 풀지 않는다.
					ZipUtils.ArchiveFiles.write(tis, target);
				}
			}
		} finally {
			if (tis != null) {
				tis.close();
			}
		}
	}
}
