/*
 * Downloads one document file from the EDMS web server to a local path and can open it with the
 * platform's default program. downloadFileFromServer streams the response into the file while
 * updating the progress window. On cancel it deletes the partial file and returns "". Otherwise it
 * records read history, closes a single-file window and opens the file. executeFileWaitFor is also
 * used by XTab for local files. getFileContent reads a whole file as text.
 */
package mirito.xclick.edms.explorer.core;

import mirito.xclick.edms.explorer.EdmsExplorer;
import mirito.xclick.edms.explorer.forms.ProgressBarForm;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.edms.explorer.utils.FileResource;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.gsa.forms.XProgressBar;
import mirito.xclick.gsa.util.HttpRequestor;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * 문서파일 한 개의 내려받기/열기.
 */
public class XItem {

	/**
	 * 서버(DownController.do?fileId=)에서 파일을 받아 savePath(없으면 임시 폴더)에 저장한다.
	 *
	 * @param prevCompletedRate 여러 파일 작업에서 앞 파일들까지의 전체 진행률
	 * @param totalRate 이 파일이 전체 진행률에서 차지하는 비율. -1 이면 파일 한 개짜리 창이며, 끝나면 창을 닫는다.
	 * @param isReadHistory 읽기 이력(열기 READ, 내려받기 DOWN)을 남길지
	 * @return 저장한 경로. 중단하면 ""
	 */
	public static String downloadFileFromServer(EdmsResource edms, EDMSDocFileVO fileVO, String docLinkId, boolean isOpen,
			String savePath, XProgressBar pbForm, int prevCompletedRate, float totalRate, boolean isReadHistory) throws IOException {
		if (savePath == null || savePath.length() == 0) {
			// getName drops any folder part of the stored file name, so the file always lands
			// directly in the new temp folder.
			savePath = FileResource.createTempDir() + new File(fileVO.getFileName()).getName();
		}
		File file = new File(savePath);
		String downUrl = edms.getWebUrl() + "/DownController.do?fileId=" + fileVO.getFileId();
		long total = fileVO.getFileSize();
		boolean interrupted = false;

		InputStream in = null;
		OutputStream out = null;
		try {
			HttpRequestor.Response res = new HttpRequestor(new URL(downUrl)).sendPost(false);
			// A positive Content-Length replaces the stored size as the total.
			if (res.getContentLength() > 0) total = res.getContentLength();
			in = res.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[1024 * 100];
			long sum = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				// Cancellation is checked once per 100 KB chunk, before writing, so at most the
				// chunks already written remain, and they are deleted below.
				if (pbForm != null && pbForm.isInterrupt()) {
					interrupted = true;
					break;
				}
				out.write(buf, 0, n);
				sum += n;
				if (pbForm != null && total > 0) {
					// For example, 250 KB of 1000 KB gives 25. With prevCompletedRate 40 and
					// totalRate 0.5, the total becomes 40 + 12 = 52. min keeps the file bar at 100
					// even if more bytes arrive than expected.
					int progress = (int) Math.min(sum * 100 / total, 100);
					pbForm.setFileProgress(progress);
					if (totalRate >= 0 && pbForm instanceof ProgressBarForm) {
						((ProgressBarForm) pbForm).setTotalProgress(prevCompletedRate + (int) (progress * totalRate));
					}
				}
			}
		} finally {
			// Both streams are closed even when reading or writing throws. The exception still
			// propagates to the caller.
			if (out != null) out.close();
			if (in != null) in.close();
		}

		if (interrupted) {
			file.delete();
			return "";
		}
		if (pbForm != null) pbForm.setFileProgress(100);
		if (isReadHistory) {
			edms.addDocFileReadHistory(fileVO.getDocId(), fileVO.getDocFileId(), docLinkId, isOpen ? "READ" : "DOWN");
		}
		// A negative totalRate means a single-file window, which is closed here. Multi-file
		// callers close their own window.
		if (pbForm != null && totalRate < 0) {
			pbForm.close();
		}
		if (isOpen) {
			executeFileWaitFor(file.getAbsolutePath());
		}
		return file.getAbsolutePath();
	}

	/**
	 * 파일을 OS 의 기본 프로그램으로 연다. 실행 명령이 끝날 때까지 기다린다.
	 */
	public static void executeFileWaitFor(String path) {
		try {
			Process pc;
			if (System.getProperty("os.name").indexOf("Window") > -1) {
				// start takes the first quoted argument as a window title, so an empty title is
				// passed to keep the quoted path as the target.
				pc = new ProcessBuilder("cmd", "/C", "start", "\"\"", "\"" + path + "\"").start();
			} else if (EdmsExplorer._IS_OSX_) {
				pc = new ProcessBuilder("open", path).start();
			} else {
				Desktop.getDesktop().open(new File(path));
				return;
			}
			// The output streams are closed before waiting. waitFor waits only for the launching
			// command to exit.
			pc.getInputStream().close();
			pc.getErrorStream().close();
			pc.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 파일 내용 (기본 문자셋) */
	public static String getFileContent(String path) throws IOException {
		// Uses the platform default charset, so files in another encoding may decode differently.
		return new String(Files.readAllBytes(new File(path).toPath()), Charset.defaultCharset());
	}
}
