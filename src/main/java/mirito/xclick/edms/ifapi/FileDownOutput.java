/*
 * Download result holding a file URL; getInputStream opens that URL as a stream.
 */
package mirito.xclick.edms.ifapi;

import java.io.InputStream;
import java.net.URL;

/**
 * 파일 다운 결과
 */
public class FileDownOutput extends EdmsOutput {
	/** 파일 URL 경로 */
	String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public InputStream getInputStream() {
		InputStream inputStream = null;

		try {
			// Any failure, such as a null or malformed URL, is printed and null is returned.
			URL url = new URL(getDownloadUrl());
			inputStream = url.openStream();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return inputStream;
	}
}
