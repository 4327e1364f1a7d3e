package mirito.xclick.gw.mail.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.log4j.Logger;

/**
 * ZIP 압축 해제 유틸리티 (EML 업로드용).
 */
public class ZipUtils {

	private static final Logger log = Logger.getLogger(ZipUtils.class);

	/** 파일명 인코딩 플래그가 없는 엔트리의 기본 인코딩 (ZipDownController와 같음) */
	private static final String ENTRY_ENCODING = "UTF-8";

	/**
	 * zipFile을 targetDirectory 아래에 푼다. 엔트리의 경로는 그대로 유지한다.
	 * @param zipFile 압축 파일
	 * @param targetDirectory 풀 디렉토리
	 * @param lowercase true이면 파일(디렉토리)명을 소문자로 바꾼다.
	 * @throws IOException
	 */
	public static void unzip(File zipFile, File targetDirectory, boolean lowercase) throws IOException {
		if (!targetDirectory.exists()) {
			targetDirectory.mkdirs();
		}

		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile, ENTRY_ENCODING);

			for (Enumeration<ZipArchiveEntry> entries = zip.getEntries(); entries.hasMoreElements();) {
				ZipArchiveEntry entry = entries.nextElement();
				File target = ArchiveFiles.targetFile(targetDirectory, entry.getName(), lowercase);

				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}

				InputStream in = zip.getInputStream(entry);
				try {
					ArchiveFiles.write(in, target);
				} finally {
					in.close();
				}
			}
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					log.error("ZipUtils close error : " + e.getMessage());
				}
			}
		}
	}

	/**
	 * 압축 엔트리를 디스크에 쓰는 공통 처리 (ZipUtils, TarUtils).
	 */
	static class ArchiveFiles {

		/**
		 * 엔트리 이름으로 대상 파일을 구한다. 대상 디렉토리 밖을 가리키는 이름은 거부한다.
		 */
		static File targetFile(File targetDirectory, String entryName, boolean lowercase) throws IOException {
			String name = entryName.replace('\\', '/');
			if (lowercase) {
				name = name.toLowerCase(Locale.ENGLISH);
			}

			File target = new File(targetDirectory, name);
			String basePath = targetDirectory.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
				throw new IOException("Archive entry is outside of the target directory : " + entryName);
			}
			return target;
		}

		static void write(InputStream in, File target) throws IOException {
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}

			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		}
	}
}
