package mirito.framework.namo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import mirito.framework.config.ConstantsManager;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

/**
 * Namo 에디터가 보내는 MIME 값(MIME-Version: 1.0 으로 시작하는 multipart/related)을 분석한다.
 * <p>
 * decode() 가 HTML 본문과 포함 이미지를 나누고, 본문의 이미지 참조(cid:..., Content-Location)를
 * saveURL + 임시 파일 ID 로 바꾼다. saveFile() 이 이미지를 임시 폴더(ConstantsManager.getTempDir() + savePath)에 저장한다.
 */
public class NamoMime {

	private String savePath = "";

	private String saveURL = "";

	private String bodyContent = "";

	/** 저장할 이미지: {임시 폴더 기준 경로, 파일 ID} 와 내용 */
	private final List<String[]> imgInfos = new ArrayList<String[]>();

	private final List<byte[]> imgDatas = new ArrayList<byte[]>();

	/**
	 * 생성자
	 */
	public NamoMime() {
	}

	/**
	 * @param savePath 이미지를 저장할 임시 폴더 기준 경로 (FileUtils.makeTempFolderPath)
	 */
	public void setSavePath(String savePath) {
		this.savePath = savePath == null ? "" : savePath;
	}

	/**
	 * @param saveURL 본문의 이미지 주소 앞부분 (뒤에 파일 ID 가 붙는다)
	 */
	public void setSaveURL(String saveURL) {
		this.saveURL = saveURL == null ? "" : saveURL;
	}

	/**
	 * MIME 값을 분석한다
	 * @param mimeValue
	 * @throws MimeDecodeException 분석할 수 없을 때
	 */
	public void decode(String mimeValue) throws MimeDecodeException {
		if (mimeValue == null) {
			throw new MimeDecodeException("mime value is null");
		}
		imgInfos.clear();
		imgDatas.clear();
		bodyContent = "";
		try {
			MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()),
					new ByteArrayInputStream(mimeValue.getBytes("UTF-8")));
			List<String[]> refs = new ArrayList<String[]>(); // {참조 문자열, 바꿀 주소}
			walk(msg, refs);
			String content = bodyContent;
			for (String[] ref : refs) {
				content = StringUtils.replace(content, ref[0], ref[1]);
			}
			bodyContent = content;
		} catch (MessagingException e) {
			throw new MimeDecodeException("mime decode error : " + e.getMessage(), e);
		} catch (IOException e) {
			throw new MimeDecodeException("mime decode error : " + e.getMessage(), e);
		}
	}

	private void walk(Part part, List<String[]> refs) throws MessagingException, IOException {
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				BodyPart bp = mp.getBodyPart(i);
				walk(bp, refs);
			}
			return;
		}
		if (part.isMimeType("text/html") && bodyContent.length() == 0 && part.getFileName() == null) {
			bodyContent = String.valueOf(part.getContent());
			return;
		}
		if (part.isMimeType("text/plain") && bodyContent.length() == 0 && part.getFileName() == null) {
			bodyContent = StringUtils.toHtml(String.valueOf(part.getContent()));
			return;
		}
		// 포함 이미지(파일)
		byte[] data = readAll(part.getInputStream());
		String name = part.getFileName();
		String[] cids = part.getHeader("Content-ID");
		String[] locs = part.getHeader("Content-Location");
		if (name == null && locs != null && locs.length > 0) {
			String loc = locs[0].trim();
			name = loc.substring(Math.max(loc.lastIndexOf('/'), loc.lastIndexOf('\\')) + 1);
		}
		String ext = name == null ? "no" : FileUtils.getExtension(name);
		if ("no".equals(ext) && part.isMimeType("image/*")) {
			// 이름이 없는 이미지는 Content-Type 으로 확장자를 정한다 (image/gif -> gif)
			String ct = part.getContentType().toLowerCase();
			int semi = ct.indexOf(';');
			ext = (semi < 0 ? ct : ct.substring(0, semi)).trim().substring("image/".length());
			if (ext.indexOf('+') > 0) {
				ext = ext.substring(0, ext.indexOf('+'));
			}
			if (ext.equals("jpeg") || ext.equals("pjpeg")) {
				ext = "jpg";
			}
		}
		String fileName = UUID.generateId("FE") + ("no".equals(ext) ? "" : "." + ext);
		String tempFilePath = savePath + "/" + fileName;
		String fileId = XFileAgent.getTempFileId(ConstantsManager.getTempDir() + "/" + tempFilePath);
		imgInfos.add(new String[] { tempFilePath, fileId });
		imgDatas.add(data);
		String url = saveURL + fileId;
		if (cids != null) {
			for (String cid : cids) {
				String id = cid.trim();
				if (id.startsWith("<") && id.endsWith(">")) {
					id = id.substring(1, id.length() - 1);
				}
				if (id.length() > 0) {
					refs.add(new String[] { "cid:" + id, url });
				}
			}
		}
		if (locs != null) {
			for (String loc : locs) {
				if (loc.trim().length() > 0) {
					refs.add(new String[] { loc.trim(), url });
				}
			}
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			is.close();
		}
		return bos.toByteArray();
	}

	/**
	 * @return 이미지 주소를 바꾼 HTML 본문
	 */
	public String getBodyContent() {
		return bodyContent;
	}

	/**
	 * 포함 이미지를 임시 폴더에 저장한다
	 * @return 저장한 파일 수
	 * @throws IOException
	 */
	public int saveFile() throws IOException {
		for (int i = 0; i < imgInfos.size(); i++) {
			File file = new File(ConstantsManager.getTempDir() + "/" + imgInfos.get(i)[0]);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			OutputStream os = new FileOutputStream(file);
			try {
				os.write(imgDatas.get(i));
			} finally {
				os.close();
			}
		}
		return imgInfos.size();
	}

	/**
	 * @return 저장한 이미지의 임시 폴더 기준 경로들 (각각 뒤에 \f)
	 */
	public String getContentImgPath() {
		StringBuilder sb = new StringBuilder();
		for (String[] info : imgInfos) {
			sb.append(info[0]).append('\f');
		}
		return sb.toString();
	}

	/**
	 * @return 저장한 이미지의 임시 파일 ID 들 (각각 뒤에 \f)
	 */
	public String getContentImgFileId() {
		StringBuilder sb = new StringBuilder();
		for (String[] info : imgInfos) {
			sb.append(info[1]).append('\f');
		}
		return sb.toString();
	}
}
