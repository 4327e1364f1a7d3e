/*
 * Holds keyed values in one map and reads them back as typed values. setObject and getObject
 * lowercase every key, so lookups ignore case only when entries were stored through setObject.
 * Each getter converts the stored object: numbers fall back to a default or zero, a String array
 * yields its first element, and lists accept arrays, strings, lists or JSON arrays. getMap merges
 * bean properties read by reflection into this same map, so calling it changes the shared state.
 */
package mirito.framework.io;

import mirito.framework.util.FrameworkUtils;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class BaseData implements java.io.Serializable {

	private static final long serialVersionUID = 3115738860828394560L;

	/**
	 * Shared by every accessor. Keys must be lowercase, because getObject lowercases the key it
	 * looks up.
	 */
	protected Map<String, Object> _mapdata = new HashMap<String, Object>();

	/**
	 * BaseData의 Field들을 Map형태로 변환.
	 * @flow
	 */
	public Map<String, Object> getMap() {
		Map<String, String> filter = new HashMap<String, String>();
		filter.put("map", "map");
		Map<String, Object> refMap = ReflectUtil.getBeanToParam(this, filter);
		// Reflected values overwrite entries with the same key, and the map returned is the live
		// internal instance.
		_mapdata.putAll(refMap);
		return _mapdata;
	}

	/**
	 * 내부 데이터 Map 설정.
	 * @flow
	 */
	public void setMap(Map<String, Object> map) {
		// Stores the given map by reference and does not lowercase its keys, so a mixed-case key
		// is missed by getObject.
		_mapdata = map;
	}
	
	public int getInt(String key, int defVal) {
		Object obj = this.getObject(key);
		// Returns defVal when the key is absent or its text is judged non-numeric; otherwise "42"
		// gives 42.
		if (obj==null || NumberUtils.isNaN(obj.toString())) return defVal;
		else return Integer.parseInt(obj.toString());
	}
	
	public int getInt(String key) {
		Object obj = this.getObject(key);
		// A missing, empty or non-numeric value leaves the default "0", so null and "abc" both
		// return 0.
		String data = "0";
		if (obj!=null && !StringUtils.isEmpty(obj.toString()) && !NumberUtils.isNaN(obj.toString())) {
			data = obj.toString();
		}			
		return Integer.parseInt(data);
	}
	
	public long getLong(String key, long defVal) {
		Object obj = this.getObject(key);
		if (obj==null || NumberUtils.isNaN(obj.toString())) return defVal;
		else return Long.parseLong(obj.toString());
	}
	
	public long getLong(String key) {
		Object obj = this.getObject(key);
		// Same rules as getInt(String), but the value is parsed as a long, so "3000000000" fits.
		String data = "0";
		if (obj!=null && !StringUtils.isEmpty(obj.toString()) && !NumberUtils.isNaN(obj.toString())) {
			data = obj.toString();
		}			
		return Long.parseLong(data);
	}
	
	public String getString(String key, String defVal) {
		// getString(key) never returns null; StringUtils.getString then decides whether defVal
		// replaces the result.
		String obj = this.getString(key);
		return StringUtils.getString(obj, defVal);
	}
	
	public String getString(String key) {
		Object obj = this.getObject(key);
		String data = "";
		// For a String array only the first element is used, so {"a","b"} gives "a".
		if (obj instanceof String[])
			data = ((String[])obj)[0];
		else if(obj instanceof Boolean) {
			data = ((Boolean)obj).toString();
		}
		else if (obj!=null)
			data = obj.toString();
		// A null first array element becomes "", so callers never receive null.
		return (data == null) ? "" : data;
	}
	
	public boolean getBoolean(String key, boolean defVal) {
		// Any text other than "true" in any letter case, such as "Y" or "1", parses to false.
		return this.getObject(key) == null ? defVal : Boolean.parseBoolean(this.getObject(key).toString());
	}
	
	public boolean getBoolean(String key) {
		return this.getObject(key) == null ? false : Boolean.parseBoolean(this.getObject(key).toString());
	}
	
	public List<String> getList(String key, String delimeter) {
		String s = this.getString(key);
		if (StringUtils.isEmpty(s)) return new ArrayList<String>();
		
		return FrameworkUtils.stringToList(StringUtils.split(s, delimeter));
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getList(String key) {
		List<String> list = new ArrayList<String>();
		Object obj = this.getObject(key);
		// A List is returned as the stored instance itself, so changes to it affect the map.
		if (obj != null && obj instanceof String[]) {
			list = FrameworkUtils.stringToList((String[])obj);
		} else if (obj != null && obj instanceof String) {
			list.add(obj.toString());
		} else if (obj != null && obj instanceof List) {
			return (List<String>) obj;
		} else if (obj != null && obj instanceof JSONArray) {
			JSONArray jarray = (JSONArray) obj;
			try {
				return jarray.getJSONStringList();
			} catch (JSONException e) {
				// If JSON conversion fails, the error is printed and an empty list is returned.
				System.err.println("BaseData getList() Error:" + e.toString());
			}
		}
		return list;
	}
	
	public Object getObject(String key, Object defVal) {
		// A key that is present but mapped to null also yields defVal.
		return _mapdata.get(key.toLowerCase())==null ? defVal : _mapdata.get(key.toLowerCase());
	}
	
	public Object getObject(String key) {
		return _mapdata.get(key.toLowerCase());
	}
	
	public BaseData setObject(String key, Object obj) {
		// Returns this, so calls can be chained.
		_mapdata.put(key.toLowerCase(), obj);
		return this;
	}
	
	public String getParamData(HttpServletRequest req) {
		StringBuffer strParam = new StringBuffer();
		Enumeration<String> enm = req.getParameterNames();
		while (enm.hasMoreElements()) {
			String name = enm.nextElement();			
			name = name.toLowerCase();
			// Names come from the request, but values are read from the internal map under the
			// lowercased name.
			Object val = _mapdata.get(name);
			if (val instanceof String){
				strParam.append(name).append("=").append((String)val);
			} else if (val instanceof String[]) {
				strParam.append(name).append("=");
				for (int i=0; i < ((String[])val).length; i++) {
					if (i>0) strParam.append(",");
					strParam.append(((String[])val)[i]);
				}					
			}
			// Every name, even one whose value has no matching type, appends "&"; a=1 and b={x,y}
			// give "a=1&b=x,y&".
			strParam.append("&");
		}
		return strParam.toString();
	}
	
	public String getDateStr(String key, String format) {
		try {
			Object obj = this.getObject(key);		
			// A stored value of another type makes the cast fail; that exception and any
			// formatting exception both return null.
			return DateUtils.getStrDate((java.util.Date) obj, format);
		} catch(Exception e) {
			return null;
		}
	}
	
	public String getTimestampStr(String key, String format) {
		try {
			Object obj = this.getObject(key);		
			return DateUtils.getTimeStampStr((java.sql.Timestamp) obj, format);
		} catch(Exception e) {
			return null;
		}
	}
}
