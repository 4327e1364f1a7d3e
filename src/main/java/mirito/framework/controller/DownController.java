/*
 * Streams a stored file to the HTTP client, either whole or as one byte range. doMain runs
 * sessionCheck and lets the request through only when the session holds a user or the request URL
 * contains "DownController.do". It then parses the form with doInit, records token validity on it,
 * and prepares the file through a ClientFileDownHandler. That handler's file path then feeds
 * fileDownLoad or fileDownLoadForInnorix, depending on whether a start offset was sent. Download
 * expiry shows a message page. Other failures become a 500 status while the response is still
 * uncommitted.
 */
package mirito.framework.controller;

import mirito.framework.Thread.XClickContext;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.file.exception.FileDownExpireException;
import mirito.xclick.utils.HttpUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class DownController extends BaseController {
	private static final long serialVersionUID = -724151369422104753L;
	private static final Logger log = Logger.getLogger(DownController.class.getName());
	
	public void doMain(HttpServletRequest request,
			HttpServletResponse response, int requestType)
			throws ServletException, IOException {
	
		// A new handler per request, so no file state is carried between requests.
		ClientFileDownHandler downHandler = new ClientFileDownHandler();
		
		try {
			sessionCheck(request);
			
			HttpSession session = request.getSession();
			String reqURL   = request.getRequestURL().toString();		
			FormData formdata = null;
			// When neither condition holds, nothing is written and the response is left empty.
			if (HttpUtil.getUserInfo(session) != null || reqURL.indexOf("DownController.do") != -1) {
				if (log.isDebugEnabled()) { log.debug("DownController 호출!"); }
								
				SvrData svrdata = new SvrData();
				formdata = doInit(request, response);
				
				// A null form from doInit also ends the request with no output.
				if (formdata != null) {
					String reqToken = formdata.getString("transaction_token_key");
					String command = formdata.getString("command");
					String transactionYn 	= formdata.getString("transaction_yn");
					// An invalid token does not stop the download here; the result is only stored
					// on the form for later code to check.
					boolean isValidToken	= isValidToken(request, reqToken, transactionYn);					
					
					formdata.setValidTransaction(isValidToken);	
					
					// With a command, doExecute handles the request. Otherwise the form, server
					// data, request and response are placed in XClickContext here, and the user
					// only when the session has one.
					if (command != null && !command.trim().equals("")) {
						doExecute(formdata, svrdata, request, response);
					} else {		
						XClickContext.setFormData(formdata);
						XClickContext.setSvrData(svrdata);
						if (HttpUtil.getUserInfo(session) != null) {
							XClickContext.setUser(HttpUtil.getUserInfo(session));
						}  				
						XClickContext.setRequest(request);
						XClickContext.setResponse(response);	
					}		
					
					// Must run before either download method, since both read the path from
					// downHandler.getFilePath().
					downHandler.init(formdata, request); 				
					
					// A start offset means a ranged (chunked) download request
					String szStartOffset = request.getParameter("_StartOffset");
					// Only the parameter's presence picks the ranged path. An empty value makes
					// Long.parseLong throw NumberFormatException, which the generic catch below
					// turns into a 500.
					if (szStartOffset != null) { fileDownLoadForInnorix(downHandler,  request, response); }
					else { fileDownLoad(downHandler,  request, response); }
				}
			}
		}
		catch (FileDownExpireException e) {
			log.error(e.getMessage(), e);
			dispatchOutput("/common/fileExpireMsg.jsp", request, response);
		}
		catch(IOException e) {
			log.error(e.toString(), e);
			// sendError is only possible before any bytes are committed; once streaming has
			// started the status can no longer change.
			if (!response.isCommitted()) response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		catch(Exception e) {
			log.error(e.toString(), e);
			// A refused path (SecurityException) ends with an empty answer
			if (!response.isCommitted() && !(e instanceof SecurityException)) response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}			
	}

	/**
	 * Sends the whole file. setResponse runs before the body is opened so its headers precede the
	 * output. A missing file writes no body.
	 */
	public void fileDownLoad(BaseFileDownHandler downHandler, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String filePath = downHandler.getFilePath();

		if (filePath != null && !filePath.equals("")) {
			if (log.isDebugEnabled()) {
				log.debug(">>> filePath:" + filePath);
			}
			BufferedInputStream bin = null;
			BufferedOutputStream outs = null;
			File fFile = null;
			try {
				setResponse(downHandler,  request, response);

				
				fFile = new File(filePath);
				if (fFile != null && fFile.exists()) {
					// Copies in 100 KB chunks until read returns -1.
					byte b[] = new byte[102400];
					outs = new BufferedOutputStream(response.getOutputStream());
					bin = new BufferedInputStream(new java.io.FileInputStream(	fFile));
					int c = bin.read(b, 0, b.length);
					while (c != -1) {
						outs.write(b, 0, c);
						c = bin.read(b, 0, b.length);
					}
				}
			} catch (Exception ex) {				
				// Errors here are logged and swallowed, so doMain's catch blocks never see them
				// and the caller returns normally.
				log.error(ex.getMessage());
			} finally {
				try {
					// Closing the buffered output also flushes its last partial chunk to the
					// client.
					if (outs != null) outs.close();
				} catch (Exception ee) {}
				try {
					if (bin != null) bin.close();
				} catch (Exception ee) {}
			}
		}
	}

	/**
	 * Sends the inclusive byte range from _StartOffset to _EndOffset. For example, 100 to 199
	 * gives 100 bytes. A missing end counts as 0, so a start of 0 sends 1 byte and any larger
	 * start sends no body.
	 */
	protected void fileDownLoadForInnorix(BaseFileDownHandler downHandler, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String filePath = downHandler.getFilePath();
		String szStartOffset = request.getParameter("_StartOffset");
		String szEndOffSet   = request.getParameter("_EndOffset");
		long StartOffset = Long.parseLong(szStartOffset);
		long EndOffset = 0L;
		if (szEndOffSet != null) EndOffset = Long.parseLong(szEndOffSet);		
		long OffsetLength = 0;
		
		if (filePath != null && !filePath.equals("")) {
			if (log.isDebugEnabled()) {
				log.debug(">>> filePath:" + filePath);
			}
			BufferedInputStream bin = null;
			BufferedOutputStream outs = null;
			File fFile = null;
			try {
				response.setContentType("application/octet-stream");
				response.setHeader("Accept-Ranges", "bytes");
				response.setHeader("Content-Disposition", "attachment; filename=\"dummy.txt\"");
				OffsetLength = EndOffset - StartOffset + 1;
				// The length is declared before any bytes are written; the cast to int limits it
				// to about 2 GB per range.
				response.setContentLength((int) OffsetLength);
				
				fFile = new File(filePath);
				// A non-positive length on an existing file gives an empty body. The 500 status is
				// set only when the path is not a regular file.
				if (fFile != null && fFile.exists() && OffsetLength > 0) {
					byte b[] = new byte[8192];
					outs = new BufferedOutputStream(response.getOutputStream());
					bin = new BufferedInputStream(new java.io.FileInputStream(fFile));
					int c = 0;
					// Skips to the first requested byte; the loop below then counts down the
					// remaining length.
					if(StartOffset != 0) {
						long n = bin.skip(StartOffset);
						if (n == -1) c = -1;
					}
					while (OffsetLength > 0) {
						// Shrinks the buffer for the last chunk so no bytes past the end offset
						// are sent. With 3000 bytes left, a 3000-byte buffer is used.
						if (OffsetLength < 8192) b = new byte[(int)OffsetLength];				
						c = bin.read(b);
						// If the file ends early, fewer bytes are sent than the declared
						// Content-Length.
						if (c == -1) break;					
						outs.write(b, 0, c);
						OffsetLength -= c;
					}
				} else if(!fFile.isFile()){
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					response.setHeader("Connection", "close");
				}
			} finally {				
				try {
					if (outs != null) { outs.flush(); outs.close();	}
				} catch (Exception ee) {}
				try {
					if (bin != null) bin.close();
				} catch (Exception ee) {}
			}
		}
	}
	
	public String toString() { return "[DownController]"; }
}
