// Stand-in for the commercial Innorix upload component, which no registry serves: reads the request's parameters and saves no file.
package com.innorix.servlet.transfer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InnorixTransfer {

	/** Parameters of the upload request. */
	public static class Params {

		private final HttpServletRequest request;

		Params(HttpServletRequest request) {
			this.request = request;
		}

		public String getParameter(String name) {
			return request.getParameter(name);
		}
	}

	protected HttpServletRequest _request;
	protected HttpServletResponse _response;
	protected Params _multi;
	protected String _action;
	protected String _encode;
	protected String _saveDir;
	protected int _maxPostSize;
	protected String _saveFileName;

	public InnorixTransfer(HttpServletRequest request, HttpServletResponse response, int maxPostSize, String encode, String saveDir)
			throws IOException {
		_request = request;
		_response = response;
		_maxPostSize = maxPostSize;
		_encode = encode;
		_saveDir = saveDir;
		if (encode != null && request.getCharacterEncoding() == null) {
			request.setCharacterEncoding(encode);
		}
		_multi = new Params(request);
		_action = request.getParameter("_action");
		_saveFileName = request.getParameter("_filename");
	}

	public void setSaveFileName(String saveFileName) {
		_saveFileName = saveFileName;
	}
}
