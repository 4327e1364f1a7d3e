/*
 * Describes a popup window by its width, height, window name, URL, title message id and popGubn,
 * with no logic beyond accessors.
 */
package mirito.xclick.gw.sys.vo;

import mirito.framework.BaseVO;

/**
 * Suppresses every compiler warning for the class.
 */
@SuppressWarnings("all")
public class NotifyVO extends BaseVO
{

	private static final long	serialVersionUID	= 5210879207381298492L;

	/**
	 * Only popGubn starts as an empty string. winName, url and titleMsgId start null and width and
	 * height start at 0, so those getters return null or 0 until set.
	 */
	int							width;
	int							height;
	String						winName;
	String						url;
	String						titleMsgId;
	String popGubn	=	"";

	public String getPopGubn() {
		return popGubn;
	}

	public void setPopGubn(String popGubn) {
		this.popGubn = popGubn;
	}

	public int getWidth()
	{
		return this.width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return this.height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public String getWinName()
	{
		return this.winName;
	}

	public void setWinName(String winName)
	{
		this.winName = winName;
	}

	public String getUrl()
	{
		return this.url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * @return the titleMsgId
	 */
	public String getTitleMsgId() {
		return titleMsgId;
	}

	/**
	 * @param titleMsgId the titleMsgId to set
	 */
	public void setTitleMsgId(String titleMsgId) {
		this.titleMsgId = titleMsgId;
	}
}
