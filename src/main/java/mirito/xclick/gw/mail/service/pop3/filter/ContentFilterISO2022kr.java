/*
 * Handles bodies whose raw text contains the ISO-2022-KR designator sequence by decoding the body
 * bytes as ISO2022KR.
 */
package mirito.xclick.gw.mail.service.pop3.filter;

import java.io.ByteArrayOutputStream;

public class ContentFilterISO2022kr implements ContentFilter 
{
	
	public boolean isTarget(String contentType, String originalMessage, ByteArrayOutputStream bodyOs, String javaCharset )
	{
		// ISO-2022-KR 지정 이스케이프 시퀀스 (ESC $ ))
		char [] escapeChars = {(char)0x1b,'$',')'};		
		String ISOCHAR = new String(escapeChars);		
		int pos = originalMessage.indexOf(ISOCHAR);
		if ( pos >=0 ) return true;
		return false;
	}
	
	public String filter(String contentType, String originalMessage, ByteArrayOutputStream bodyOs, String javaCharset ) throws Exception
	{
		// Ignores the given charset and content type; the whole byte buffer is decoded as
		// ISO2022KR.
		return bodyOs.toString("ISO2022KR");
		
	}
	
}
