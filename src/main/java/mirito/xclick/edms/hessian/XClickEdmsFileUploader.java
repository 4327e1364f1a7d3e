/*
 * Servlet controller that reports one uploaded temp file back to the client as a single text line,
 * "result|path|message". It takes the file list that RequestParser built from the request and
 * echoes only its first entry. Any exception becomes FAIL with the exception text as the message.
 */
package mirito.xclick.edms.hessian;

import mirito.framework.controller.BaseController;
import mirito.framework.util.RequestParser;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 한개의 파일만 업로드 할 때 사용하는 업로더
 */
public class XClickEdmsFileUploader extends BaseController
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public void doMain(HttpServletRequest request, HttpServletResponse response, int requestType) throws IOException, ServletException
	{
		String filePath = "";
		String result = "";
		String resultMsg = "N/A";
		
		try
		{
			Map reqMap = RequestParser.getParameterMap(request, response);
			List<String> fileList = (List<String>) reqMap.get("_tempfilelists");
			// An empty list leaves result and path empty, so the reply is "||N/A". A missing key
			// throws inside the try and is reported as FAIL.
			if (fileList.size() > 0 )
			{
				filePath = fileList.get(0);
				result = "OK";
			}
		}
		catch(Exception  ex)
		{
			ex.printStackTrace();
			result = "FAIL";
			resultMsg = ex.toString();
		}
		
		// The encoding is set before getWriter() because the writer picks up its charset when it
		// is obtained.
		response.setCharacterEncoding("UTF-8");
		
		PrintWriter out = response.getWriter();
		out.print(result + "|" + filePath + "|" + resultMsg);
		out.close();
	}
}
