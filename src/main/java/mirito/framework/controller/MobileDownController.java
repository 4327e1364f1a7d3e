/*
 * Download controller whose headers are built from the handler's file name. The MIME type comes
 * from the extension and the name is URL-encoded for Content-Disposition. The content length is
 * set only when known, and image files get a one-week expiry.
 */
package mirito.framework.controller;

import mirito.framework.mobile.ContentMime;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.utils.FileUtils;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileDownController extends DownController {
	private static final long serialVersionUID = -724151369422104753L;	
	
	@Override
	public void setResponse(BaseFileDownHandler fileHandler, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		
		String downFileName = fileHandler.getName();
		String fileExt 		= FileUtils.getExtension(downFileName);
		String contentType 	= ContentMime.getMime(fileExt);
		String strClient 	= request.getHeader("user-agent");	
		
		if (downFileName != null && !downFileName.isEmpty()) {
			downFileName = FrameworkUtils.fileNameCheck(downFileName); 
			// URLEncoder turns spaces into "+", so they are rewritten as %20. For example, "my
			// file.png" becomes "my%20file.png".
			downFileName = URLEncoder.encode(downFileName, "UTF-8").replace("+", "%20");
		}
		
		if(fileHandler.getContentLength() > 0) {
			response.setContentLength((int)fileHandler.getContentLength());
		}

		// For Opera clients, the PowerPoint MIME type is swapped for its x-mspowerpoint form.
		if(strClient != null && strClient.toLowerCase().indexOf("opera") != -1 && contentType.equals("application/vnd.ms-powerpoint")) {
			contentType = "application/x-mspowerpoint";
		}
		
		response.setContentType(contentType);
		response.setHeader("Content-Disposition","attachment;filename="	+ downFileName);
		
		// Images may be cached by the client for one week
		if(downFileName != null && !downFileName.isEmpty()) {
			if(downFileName.toLowerCase().endsWith(".png") || downFileName.toLowerCase().endsWith(".gif") || downFileName.toLowerCase().endsWith(".jpg")) {
				// 604800000 ms is 7 days. The setDateHeader call then replaces this raw
				// millisecond value with an HTTP date.
				response.setHeader("Expires", String.valueOf(System.currentTimeMillis() + 604800000));
				response.setDateHeader("Expires", System.currentTimeMillis() + 604800000);
			}			
		}

	}
	
	public String toString() {
		return "[MobileDownController]";
	}

}
