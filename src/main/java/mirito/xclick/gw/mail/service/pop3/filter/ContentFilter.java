/*
 * Plug-in contract for decoding a mail body: isTarget decides whether a filter applies, and filter
 * returns the decoded text.
 */
package mirito.xclick.gw.mail.service.pop3.filter;

import java.io.ByteArrayOutputStream;

public interface ContentFilter 
{
	public boolean isTarget(String contentType, String originalMessage, ByteArrayOutputStream bodyOs, String javaCharset ) throws Exception;
	public String filter(String contentType, String originalMessage, ByteArrayOutputStream bodyOs, String javaCharset ) throws Exception;
}
