/*
 * Lookup of message text by message id and locale, with init, reload and close lifecycle calls.
 */
package mirito.framework.config;

public interface MessageService {

	public String getValue(String msgId, String locale);

	public String getValue(String msgId, String locale, String addMsg);

	public void init(String resourcePath);

	public void close();

	public void reload();
}
