/*
 * Extends the Innorix upload transfer. Once the parent constructor has handled the request, a file
 * name sent by a macOS client is recomposed to Unicode NFC before it is saved.
 */
package mirito.xclick.gw.common.service;

import com.innorix.servlet.transfer.InnorixTransfer;

import java.io.IOException;
import java.text.Normalizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InnorixFileManager extends InnorixTransfer {

	public InnorixFileManager( HttpServletRequest request, HttpServletResponse response, int maxPostSize, String encode, String saveDir ) throws IOException {	
		super( request, response, maxPostSize, encode, saveDir );

		// This must run after super returns, because it reads the inherited _request and _multi
		// fields.
		normalizeFileName();

	}

	/**
	 * mac일 경우 파일명 특수문자 처리 
	 */
	private void normalizeFileName() {
		String userAgent = _request.getHeader("user-agent");

		if( userAgent != null ){
			// The user agent is lowercased first, so any casing of the Mac OS marker is matched.
			if( userAgent.toLowerCase().indexOf(" mac os ") > -1){

				String saveFileName = _multi.getParameter("_filename");
				if( saveFileName != null ){
					// NFC merges decomposed sequences, such as Hangul sent as separate jamo, into
					// precomposed characters.
					saveFileName = Normalizer.normalize(saveFileName, Normalizer.Form.NFC);
					setSaveFileName( saveFileName );
				}
			}
		}
	}

	public String getAction(){
	  return _action;
	}

}
