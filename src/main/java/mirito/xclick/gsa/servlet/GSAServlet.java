package mirito.xclick.gsa.servlet;

import mirito.xclick.gsa.GSAManager;
import mirito.xclick.gsa.GSAProcess;
import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.forms.ReceiveMultiFileTransfer;
import mirito.xclick.gsa.hessian.XClickEdmsClient;
import mirito.xclick.gsa.ole.OLEWordManager;
import mirito.xclick.gsa.util.HttpRequestor;
import mirito.xclick.gsa.util.SWTBrowserLauncher;
import mirito.xclick.gsa.util.SwingUtils;
import mirito.xclick.gsa.vo.EDMSDocFileSimpleVO;
import mirito.xclick.gsa.watch.EdmsCheckinWatcher;
import mirito.xclick.gsa.watch.FileWatch;
import mirito.xclick.gsa.watch.RevFileInfo;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 웹 페이지가 부르는 GSA 입구 (127.0.0.1:6123x/GSAServlet, JSONP).
 * 파라미터 method 로 작업을 고르고, 결과는 callback(json) 으로 돌려준다.
 * 나중에 끝나는 작업(창 닫힘, Word 편집, 체크인)의 결과는 같은 gsakey 로 method=receive 를 불러 받는다.
 * <ul>
 * <li>init: host, vertxhost - 그룹웨어/푸시 서버 주소를 알려 준다</li>
 * <li>receive: gsakey - 결과 메시지 하나를 기다려 받는다 (없으면 {"method":"none"})</li>
 * <li>openBrowser: url, title, width, height, params, winname, gsakey</li>
 * <li>editWord: weburl, content(HTML), editor, gsakey - Word 로 편집한 HTML 을 돌려준다</li>
 * <li>editEdmsDoc: weburl, userid, locale, docid, docfileid, doclinkid, fileid, filename, verno, revopinion, winname, gsakey, downurl - 체크아웃 후 열고, 닫으면 체크인</li>
 * <li>editAppFile: weburl, userid, locale, taskid, fileid, filename, winname, gsakey, downurl - 열고, 닫으면 올린다</li>
 * <li>readEdmsDoc: weburl, userid, locale, docid, docfileid, doclinkid, fileid, filename, downurl - 조회 기록 후 열기</li>
 * <li>download: weburl, userid, downurl, fileid/filename/filesize (여러 개) - 여러 파일 받기 창</li>
 * </ul>
 */
public class GSAServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected static final Logger log = Logger.getLogger("gsa");

	/** 부른 내용과 돌려준 답 (GSALogViewer 가 gsa_history* 에서 "gsahistory - CALL/RETURN" 줄을 보여 준다) */
	protected static final Logger history = Logger.getLogger("gsahistory");

	/** receive 가 기다리는 최대 시간 */
	private static final long RECEIVE_WAIT = 20000L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		String method = StringUtils.getString(request.getParameter("method"), "");
		String gsaKey = StringUtils.getString(request.getParameter("gsakey"), "");
		StringBuffer call = new StringBuffer();
		for (Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
			for (String value : param.getValue()) {
				call.append(call.length() == 0 ? "" : "&").append(param.getKey()).append("=").append(value);
			}
		}
		history.info("CALL " + call);
		JSONObject result = new JSONObject();
		result.put("method", method);
		result.put("result", "OK");
		try {
			if ("receive".equals(method)) {
				String msg = GSAProcess.receive(gsaKey, RECEIVE_WAIT);
				write(request, response, msg == null ? "{\"method\":\"none\"}" : msg);
				return;
			}
			GSAProcess.addSocket(gsaKey);
			if ("init".equals(method)) {
				GSAManager.getInstance().setHost(request.getParameter("host"));
				GSAManager.getInstance().setVertxHost(request.getParameter("vertxhost"));
				result.put("version", XClickGSA.getProps().getProperty("APPLICATION_VERSION", ""));
			} else if ("openBrowser".equals(method)) {
				SWTBrowserLauncher.getInstance().openURL(request.getParameter("url"),
						StringUtils.getString(request.getParameter("title"), ""),
						Integer.parseInt(StringUtils.getString(request.getParameter("width"), "950")),
						Integer.parseInt(StringUtils.getString(request.getParameter("height"), "700")),
						StringUtils.getString(request.getParameter("params"), ""),
						StringUtils.getString(request.getParameter("winname"), ""), gsaKey);
			} else if ("editWord".equals(method)) {
				editWord(request, gsaKey);
			} else if ("editEdmsDoc".equals(method) || "editAppFile".equals(method)) {
				editFile(request, gsaKey);
			} else if ("readEdmsDoc".equals(method)) {
				readFile(request);
			} else if ("download".equals(method)) {
				download(request);
			} else {
				result.put("result", "FAIL");
				result.put("msg", "unknown method : " + method);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("result", "FAIL");
			result.put("msg", e.getMessage());
		}
		write(request, response, result.toString());
	}

	private void editWord(HttpServletRequest request, final String gsaKey) throws IOException {
		final String weburl = request.getParameter("weburl");
		final String editor = StringUtils.getString(request.getParameter("editor"), "");
		String content = StringUtils.getString(request.getParameter("content"), "");
		// Word 는 .doc 이름의 HTML 파일을 문서로 연다
		final File doc = new File(System.getProperty("java.io.tmpdir"), System.currentTimeMillis() + ".doc");
		Files.write(doc.toPath(), ("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body>"
				+ content + "</body></html>").getBytes(StandardCharsets.UTF_8));
		new Thread(new Runnable() {
			public void run() {
				new OLEWordManager(GSAManager.getInstance(), weburl, "WORD", editor).open(doc.getAbsolutePath(), gsaKey);
			}
		}, "GSA-Word").start();
	}

	private void editFile(HttpServletRequest request, String gsaKey) throws Exception {
		String weburl = request.getParameter("weburl");
		EDMSDocFileSimpleVO vo = toFileVO(request);
		vo.setGsaKey(gsaKey);
		vo.setWinName(StringUtils.getString(request.getParameter("winname"), ""));
		vo.setTaskId(Integer.parseInt(StringUtils.getString(request.getParameter("taskid"), "0")));
		vo.setVerNo(Float.parseFloat(StringUtils.getString(request.getParameter("verno"), "0")));
		vo.setRevOpinion(StringUtils.getString(request.getParameter("revopinion"), ""));
		if (vo.getTaskId() == 0) {
			new XClickEdmsClient(weburl + "/XClickEdmsService").checkOut(vo.getUserId(), vo.getLocale(), vo.getDocId(),
					vo.getDocFileId(), request.getParameter("doclinkid"), vo.getRevOpinion(), "CHECKOUT");
		}
		File dir = Files.createTempDirectory("gsa_edit").toFile();
		File file = downloadFile(weburl, vo, dir);
		FileWatch watch = new FileWatch(new RevFileInfo(file, vo), FileWatch.WATCH_TIME, true);
		watch.addListener(new EdmsCheckinWatcher(weburl, GSAManager.getInstance()));
		SwingUtils.openFile(file);
	}

	private void readFile(HttpServletRequest request) throws Exception {
		String weburl = request.getParameter("weburl");
		EDMSDocFileSimpleVO vo = toFileVO(request);
		new XClickEdmsClient(weburl + "/XClickEdmsService").readDocFile(vo.getUserId(), vo.getLocale(), vo.getDocId(),
				vo.getDocFileId(), request.getParameter("doclinkid"));
		File file = downloadFile(weburl, vo, new File(XClickGSA.getDownloadDirectory()));
		SwingUtils.openFile(file);
	}

	private void download(HttpServletRequest request) {
		String[] fileIds = request.getParameterValues("fileid");
		String[] fileNames = request.getParameterValues("filename");
		String[] fileSizes = request.getParameterValues("filesize");
		if (fileIds == null || fileNames == null) return;
		ReceiveMultiFileTransfer frm = new ReceiveMultiFileTransfer(request.getParameter("weburl"));
		for (int i = 0; i < fileIds.length && i < fileNames.length; i++) {
			EDMSDocFileSimpleVO vo = new EDMSDocFileSimpleVO();
			vo.setFileId(fileIds[i]);
			vo.setFileName(fileNames[i]);
			if (fileSizes != null && i < fileSizes.length) vo.setFileSize(Long.parseLong(fileSizes[i]));
			vo.setUserId(StringUtils.getString(request.getParameter("userid"), ""));
			vo.setDownUrl(StringUtils.getString(request.getParameter("downurl"), ""));
			frm.addFile(vo);
		}
		frm.setTotalCount(fileIds.length);
		frm.setVisible(true);
	}

	private EDMSDocFileSimpleVO toFileVO(HttpServletRequest request) {
		EDMSDocFileSimpleVO vo = new EDMSDocFileSimpleVO();
		vo.setUserId(StringUtils.getString(request.getParameter("userid"), ""));
		vo.setLocale(StringUtils.getString(request.getParameter("locale"), "ko"));
		vo.setDocId(StringUtils.getString(request.getParameter("docid"), ""));
		vo.setDocFileId(StringUtils.getString(request.getParameter("docfileid"), ""));
		vo.setFileId(StringUtils.getString(request.getParameter("fileid"), ""));
		vo.setFileName(StringUtils.getString(request.getParameter("filename"), ""));
		vo.setDownUrl(StringUtils.getString(request.getParameter("downurl"), ""));
		return vo;
	}

	/** DownController 로 파일을 받아 dir 에 저장한다 (ReceiveMultiFileTransfer 와 같은 주소). */
	private File downloadFile(String weburl, EDMSDocFileSimpleVO vo, File dir) throws IOException {
		String downUrl = StringUtils.isEmpty(vo.getDownUrl()) ? weburl + "/DownController.do" : vo.getDownUrl();
		downUrl += "?fileId=" + vo.getFileId();
		if (!StringUtils.isEmpty(vo.getUserId())) downUrl += "&userId=" + vo.getUserId();
		File file = new File(dir, new File(vo.getFileName()).getName());
		InputStream in = new HttpRequestor(new URL(downUrl)).sendPost(false).getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[1024 * 100];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		vo.setFileSize(file.length());
		return file;
	}

	private void write(HttpServletRequest request, HttpServletResponse response, String json) throws IOException {
		String callback = request.getParameter("callback");
		history.info("RETURN " + json);
		response.setCharacterEncoding("UTF-8");
		response.setContentType(StringUtils.isEmpty(callback) ? "application/json" : "application/javascript");
		PrintWriter out = response.getWriter();
		out.print(StringUtils.isEmpty(callback) ? json : callback + "(" + json + ");");
		out.flush();
	}
}
