/*
 * Builds an SQL statement line by line and can pull SQL fragments by XPath from an XML config file
 * through ConfigServiceManager. A fragment is appended directly. If the buffer already holds its
 * ${name} placeholder, the fragment is only registered, and toString swaps it in. toString drops
 * blank and comment lines, substitutes placeholders and tags the result with the file name and the
 * first XPath.
 */
package mirito.framework.db;

import mirito.framework.config.ConfigServiceManager;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: 执行SQL语句解析
 * </p>
 * <p>
 * Description:将SQL语句存放在buffer，可从XML配置文件中读取SQL片段并替换${...}占位符
 * </p>
 */
public class SQLBuffer {

	/**
	 * SQL配置文件名及SQL语句的缓冲区
	 * */
	private String _fileName;
	private StringBuilder _buf;
	/**
	 * Keys are whole placeholders with their braces, e.g. "${cond}", because stripComment looks
	 * them up that way.
	 */
	private Map<String, String> xmlPathMap = new HashMap<String, String>();
	/**
	 * Holds each XPath's text after replacement, so a later call for the same XPath starts from
	 * the already replaced text.
	 */
	private Map<String, String> xmlSqlMap = new HashMap<String, String>();
	/**
	 * Only the first appendXml call sets this, and clear keeps it.
	 */
	private String _firstXPath;

	/**
	 * 构造函数，new出SQL语句的缓冲区
	 * */
	public SQLBuffer() {
		_buf = new StringBuilder("\n");
	}

	public SQLBuffer(String fileName) {
		_buf = new StringBuilder("\n");
		_fileName = fileName;
	}

	/**
	 * 在缓存中增加一行SQL语句
	 * */
	public SQLBuffer append(String s) {
		_buf.append(s).append(" \n");
		return this;
	}

	/**
	 * 在缓存中增加一行SQL语句，并登记为xmlTag占位符的替换内容
	 * */
	public SQLBuffer append(String s, String xmlTag) {
		_buf.append(s).append(" \n");
		xmlPathMap.put(xmlTag, s);
		return this;
	}

	/**
	 * isAppend为true时，在缓存中增加一行SQL语句
	 * */
	public SQLBuffer append(String s, boolean isAppend) {
		if (isAppend)
			_buf.append(s).append(" \n");
		return this;
	}

	/**
	 * 在缓存中增加XML配置文件中xpath对应的SQL语句
	 * */
	public SQLBuffer appendXml(String xpath) {
		return this.appendXml(xpath, true);
	}

	/**
	 * isAppend为true时，在缓存中增加XML配置文件中xpath对应的SQL语句
	 * */
	public SQLBuffer appendXml(String xpath, boolean isAppend) {
		return this.appendXml(xpath, isAppend, "", "");
	}

	/**
	 * isAppend为true时，在缓存中增加XML配置文件中xpath对应的SQL语句，并将其中的replaceKey替换为replaceStr
	 * */
	public SQLBuffer appendXml(String xpath, boolean isAppend, String replaceKey, String replaceStr) {
		String xmlSql = "";
		if (isAppend) {
			if (xmlSqlMap.get(xpath) != null) {
				xmlSql = xmlSqlMap.get(xpath);
			} else {
				xmlSql = ConfigServiceManager.getInstance().getValue(this._fileName, xpath);
			}
			if (!StringUtils.isEmpty(replaceKey))
				xmlSql = StringUtils.replace(xmlSql, replaceKey, replaceStr);
			xmlSqlMap.put(xpath, xmlSql);
		}
		if (_firstXPath == null) {
			_firstXPath = xpath;
		}
		// The placeholder name is the last XPath segment: "//sql/selectUser" gives ${selectUser}.
		// "/x" keeps its slash because pos is 0.
		int pos = xpath.lastIndexOf("/");
		if (pos > 0) {
			xpath = xpath.substring(pos + 1);
		}
		// When the placeholder is already in the buffer, the fragment is only registered below.
		// With isAppend false the placeholder resolves to empty text.
		if (_buf.toString().indexOf("${" + xpath + "}") == -1) {
			_buf.append(xmlSql);
		}
		xmlPathMap.put("${" + xpath + "}", xmlSql);
		return this;
	}

	/**
	 * 完成解析，并转换为字符串
	 * */
	public String toString() {
		// Both maps are kept, so toString may be called more than once on the same buffer.
		String _sql = _buf.toString();
		_sql = stripComment(_sql);
		return _sql;
	}

	public void clear() {
		_buf.delete(0, _buf.length()).append("\n");
	}

	/**
	 * 去掉空行及以//或--开头的注释行，替换${...}占位符，并附加来源文件名及XPath
	 * */
	private String stripComment(String sql) {
		// The buffer starts with "\n", so any marker that is present is found above index 0.
		if (sql.indexOf("//") > 0 || sql.indexOf("--") > 0 || sql.indexOf("${") > 0) {
			try {
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(new StringReader(sql));
				String line = null;
				while ((line = reader.readLine()) != null) {
					if (!StringUtils.isEmpty(line) && !line.trim().startsWith("//") && !line.trim().startsWith("--")) {
						int startPos = line.indexOf("${");
						int endPos = line.indexOf("}");
						// Only the first ${ and the first } on a line count, so at most one
						// placeholder per line is replaced. A placeholder that was never
						// registered becomes empty.
						if (startPos >= 0 && endPos >= 0 && endPos > startPos) {
							String xmlPath = line.substring(startPos, endPos + 1);
							String xmlSql = xmlPathMap.get(xmlPath);
							if (xmlSql == null)
								xmlSql = "";
							line = StringUtils.replace(line, xmlPath, xmlSql);
						}
						sb.append(line.concat("\n"));
					}
				}
				reader.close();
				sql = sb.toString();
			} catch (Exception e) {
			}
		}
		String fileName = "";
		if (_fileName != null && _firstXPath != null) {
			fileName = new StringBuilder("\n/* ").append(_fileName).append(".xml - XPath[").append(_firstXPath).append("] */").toString();
		}
		return sql.concat(fileName);
	}
}
