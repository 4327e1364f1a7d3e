/*
 * Applies the first matching configured content filter to a POP3 message body. Filter class names
 * come from a comma-separated config list, read once at class load and instantiated reflectively;
 * classes that fail to load or cast are skipped.
 */
package mirito.xclick.gw.mail.service.pop3.filter;

import mirito.framework.config.ConfigServiceManager;
import mirito.xclick.utils.ClassUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ContentFilterManager 
{
	private static List<ContentFilter> filterList;
	
	/* 설정에 등록된 필터 클래스를 로딩함*/
	static
	{
		filterList = new ArrayList<ContentFilter>();
		List<String> filterObjects = ConfigServiceManager.getInstance().getList("xclick-system", "//pop3/parser-filter", ",");
		
		for (String filterClass : filterObjects)
		{
			try
			{
				filterList.add((ContentFilter)ClassUtils.classForName(filterClass).newInstance());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	
	public static String filter(String contentType, String originalMessage, ByteArrayOutputStream bodyOs, String javaCharset)
	{
		try
		{
			for ( int i = 0; i < filterList.size(); i++ )
			{
				ContentFilter filter = filterList.get(i);
				// Filters are tried in configured order, and only the first one that accepts the
				// content runs.
				if ( filter.isTarget(contentType, originalMessage, bodyOs, javaCharset) )
				{
					return filter.filter(contentType, originalMessage, bodyOs, javaCharset);
				}
			}						
			// Null means no filter accepted the content; a throwing filter also ends in null.
			return null;
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
}
