package mirito.xclick.utils.json;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mirito.framework.BaseVO;
import mirito.framework.db.SQLData;
import mirito.framework.io.BaseData;

/**
 * JSON 객체: 순서 있는 이름/값 쌍의 모음.
 * <p>
 * 값은 Boolean, Number, String, JSONObject, JSONArray, JSONObject.NULL 이다.
 * 대소문자 무시(caseInsensitive, 기본값 true)가 켜져 있으면 키를 찾을 때 대소문자를 보지 않고,
 * 같은 키를 대소문자만 달리 넣으면 앞의 값을 바꾼다. 키는 처음 넣은 그대로 출력한다.
 * <p>
 * static 메소드들은 VO, List, Map, SQLData 를 JSON 텍스트로 만든다.
 */
public class JSONObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * JSON 의 null 값
	 */
	private static final class Null implements Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean equals(Object o) {
			return o == null || o == this || o instanceof Null;
		}

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public String toString() {
			return "null";
		}

		private Object readResolve() {
			return NULL;
		}
	}

	/**
	 * JSON 의 null 값 (Java null 과 구별하기 위해 쓴다)
	 */
	public static final Object NULL = new Null();

	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	private boolean caseInsensitive = true;

	/**
	 * 빈 JSONObject 생성
	 */
	public JSONObject() {
	}

	/**
	 * JSON 텍스트를 읽어 생성
	 * @param source {"key":value,...} 형식의 텍스트 (따옴표 없는 키/값도 읽는다)
	 * @throws JSONException 형식이 틀렸을 때
	 */
	public JSONObject(String source) throws JSONException {
		this(new JSONTokener(source));
	}

	/**
	 * Map 의 내용으로 생성
	 * @param m
	 */
	JSONObject(Map<?, ?> m) {
		if (m != null) {
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (e.getValue() != null) {
					put(String.valueOf(e.getKey()), e.getValue());
				}
			}
		}
	}

	JSONObject(JSONTokener x) throws JSONException {
		if (x.nextClean() != '{') {
			throw x.syntaxError("A JSONObject text must begin with '{'");
		}
		while (true) {
			char c = x.nextClean();
			String key;
			switch (c) {
			case 0:
				throw x.syntaxError("A JSONObject text must end with '}'");
			case '}':
				return;
			default:
				x.back();
				key = x.nextValue().toString();
			}
			c = x.nextClean();
			if (c == '=') {
				if (x.more() && x.nextClean() != '>') {
					x.back();
				}
			} else if (c != ':') {
				throw x.syntaxError("Expected a ':' after a key");
			}
			put(key, x.nextValue());
			c = x.nextClean();
			if (c == ';' || c == ',') {
				if (x.nextClean() == '}') {
					return;
				}
				x.back();
			} else if (c == '}') {
				return;
			} else {
				throw x.syntaxError("Expected a ',' or '}'");
			}
		}
	}

	/**
	 * 키를 찾을 때 대소문자를 무시할지 정한다 (기본값 true)
	 * @param caseInsensitive
	 */
	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	/** 저장된 실제 키 (대소문자 무시 중이면 대소문자가 다른 키도 찾는다). 없으면 null */
	private String findKey(String key) {
		if (key == null) {
			return null;
		}
		if (map.containsKey(key)) {
			return key;
		}
		if (caseInsensitive) {
			for (String k : map.keySet()) {
				if (k.equalsIgnoreCase(key)) {
					return k;
				}
			}
		}
		return null;
	}

	/**
	 * 값을 가져온다 (없으면 null)
	 * @param key
	 * @return 값
	 */
	Object opt(String key) {
		String k = findKey(key);
		return k == null ? null : map.get(k);
	}

	/**
	 * 값을 가져온다
	 * @param key
	 * @return 값
	 * @throws JSONException 키가 없을 때
	 */
	public Object get(String key) throws JSONException {
		Object o = opt(key);
		if (o == null) {
			throw new JSONException("JSONObject[" + quote(key) + "] not found.");
		}
		return o;
	}

	/**
	 * 문자열 값을 가져온다 (문자열이 아니면 JSON 텍스트/toString)
	 * @param key
	 * @return 문자열
	 * @throws JSONException 키가 없을 때
	 */
	public String getString(String key) throws JSONException {
		return get(key).toString();
	}

	/**
	 * boolean 값을 가져온다 (true/false 또는 "true"/"false")
	 * @param key
	 * @return boolean
	 * @throws JSONException 키가 없거나 boolean 이 아닐 때
	 */
	public boolean getBoolean(String key) throws JSONException {
		Object o = get(key);
		if (Boolean.FALSE.equals(o) || (o instanceof String && ((String) o).equalsIgnoreCase("false"))) {
			return false;
		} else if (Boolean.TRUE.equals(o) || (o instanceof String && ((String) o).equalsIgnoreCase("true"))) {
			return true;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a Boolean.");
	}

	/**
	 * JSONObject 값을 가져온다
	 * @param key
	 * @return JSONObject
	 * @throws JSONException 키가 없거나 JSONObject 가 아닐 때
	 */
	public JSONObject getJSONObject(String key) throws JSONException {
		Object o = get(key);
		if (o instanceof JSONObject) {
			return (JSONObject) o;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
	}

	/**
	 * JSONArray 값을 가져온다
	 * @param key
	 * @return JSONArray
	 * @throws JSONException 키가 없거나 JSONArray 가 아닐 때
	 */
	public JSONArray getJSONArray(String key) throws JSONException {
		Object o = get(key);
		if (o instanceof JSONArray) {
			return (JSONArray) o;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
	}

	/**
	 * 문자열 값 (없으면 "")
	 * @param key
	 * @return 문자열
	 */
	public String optString(String key) {
		return optString(key, "");
	}

	/**
	 * 문자열 값 (없거나 null 이면 defaultValue)
	 * @param key
	 * @param defaultValue
	 * @return 문자열
	 */
	public String optString(String key, String defaultValue) {
		Object o = opt(key);
		return o == null || NULL.equals(o) ? defaultValue : o.toString();
	}

	/**
	 * 키가 있는지
	 * @param key
	 * @return 있으면 true
	 */
	boolean has(String key) {
		return findKey(key) != null;
	}

	/**
	 * 키 목록
	 * @return 키 Iterator
	 */
	public Iterator<String> keys() {
		return new ArrayList<String>(map.keySet()).iterator();
	}

	/**
	 * 키의 수
	 * @return 키의 수
	 */
	public int length() {
		return map.size();
	}

	/**
	 * 값을 넣는다. Map, Collection, 배열은 JSONObject/JSONArray 로 바꿔 넣는다. value 가 null 이면 키를 지운다.
	 * @param key
	 * @param value
	 * @return this
	 * @throws JSONException key 가 null 이거나 숫자가 유한하지 않을 때
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null) {
			throw new JSONException("Null key.");
		}
		String k = findKey(key);
		if (value == null) {
			if (k != null) {
				map.remove(k);
			}
			return this;
		}
		value = wrap(value);
		testValidity(value);
		if (k != null && !k.equals(key)) {
			// 대소문자만 다른 키: 자리는 그대로 두고 값을 바꾼다
			map.put(k, value);
		} else {
			map.put(key, value);
		}
		return this;
	}

	/**
	 * boolean 값을 넣는다
	 * @param key
	 * @param value
	 * @return this
	 */
	JSONObject put(String key, boolean value) throws JSONException {
		return put(key, Boolean.valueOf(value));
	}

	/**
	 * int 값을 넣는다
	 * @param key
	 * @param value
	 * @return this
	 */
	JSONObject put(String key, int value) throws JSONException {
		return put(key, Integer.valueOf(value));
	}

	/**
	 * long 값을 넣는다
	 * @param key
	 * @param value
	 * @return this
	 */
	JSONObject put(String key, long value) throws JSONException {
		return put(key, Long.valueOf(value));
	}

	/**
	 * double 값을 넣는다
	 * @param key
	 * @param value
	 * @return this
	 */
	JSONObject put(String key, double value) throws JSONException {
		return put(key, Double.valueOf(value));
	}

	/**
	 * 값을 지운다
	 * @param key
	 * @return 지운 값
	 */
	Object remove(String key) {
		String k = findKey(key);
		return k == null ? null : map.remove(k);
	}

	/**
	 * JSON 텍스트 ({"key":value,...})
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : map.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(quote(e.getKey())).append(':').append(valueToString(e.getValue()));
		}
		return sb.append('}').toString();
	}

	// ------------------------------------------------------------------ static

	/**
	 * 문자열을 JSON 문자열 텍스트로 (앞뒤 따옴표, 특수문자 escape)
	 * @param string
	 * @return "..." 텍스트
	 */
	public static String quote(String string) {
		if (string == null) {
			return "\"\"";
		}
		StringBuilder sb = new StringBuilder(string.length() + 4);
		sb.append('"');
		char prev = 0;
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
			case '\\':
			case '"':
				sb.append('\\').append(c);
				break;
			case '/':
				if (prev == '<') {
					sb.append('\\');
				}
				sb.append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			prev = c;
		}
		return sb.append('"').toString();
	}

	/**
	 * 값을 JSON 텍스트로
	 * @param value
	 * @return JSON 텍스트
	 */
	public static String valueToString(Object value) {
		if (value == null || NULL.equals(value)) {
			return "null";
		}
		if (value instanceof JSONString) {
			String s = ((JSONString) value).toJSONString();
			if (s == null) {
				throw new JSONException("Bad value from toJSONString: null");
			}
			return s;
		}
		if (value instanceof Number) {
			return numberToString((Number) value);
		}
		if (value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
			return value.toString();
		}
		if (value instanceof Map || value instanceof Collection || value.getClass().isArray()) {
			return wrap(value).toString();
		}
		if (value instanceof Date) {
			return quote(dateToString((Date) value));
		}
		return quote(value.toString());
	}

	/** 숫자를 JSON 텍스트로 (정수로 떨어지는 실수는 끝의 0 을 뗀다) */
	static String numberToString(Number n) {
		testValidity(n);
		String s = n.toString();
		if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
			while (s.endsWith("0")) {
				s = s.substring(0, s.length() - 1);
			}
			if (s.endsWith(".")) {
				s = s.substring(0, s.length() - 1);
			}
		}
		return s;
	}

	/** 날짜 텍스트: Timestamp 는 yyyy-MM-dd HH:mm:ss.f, 그 밖의 날짜는 yyyy-MM-dd HH:mm:ss */
	static String dateToString(Date d) {
		if (d instanceof Timestamp) {
			return d.toString();
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/** 따옴표 없는 값 텍스트를 Boolean, null, 숫자, 문자열로 */
	static Object stringToValue(String s) {
		if (s.equals("")) {
			return s;
		}
		if (s.equalsIgnoreCase("true")) {
			return Boolean.TRUE;
		}
		if (s.equalsIgnoreCase("false")) {
			return Boolean.FALSE;
		}
		if (s.equalsIgnoreCase("null")) {
			return NULL;
		}
		char b = s.charAt(0);
		if ((b >= '0' && b <= '9') || b == '-') {
			try {
				if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
					Double d = Double.valueOf(s);
					if (!d.isInfinite() && !d.isNaN()) {
						return d;
					}
				} else {
					Long l = Long.valueOf(s);
					if (l.longValue() == l.intValue()) {
						return Integer.valueOf(l.intValue());
					}
					return l;
				}
			} catch (NumberFormatException ignore) {
				// 숫자가 아니면 문자열로 둔다
			}
		}
		return s;
	}

	static void testValidity(Object o) throws JSONException {
		if (o instanceof Double && (((Double) o).isInfinite() || ((Double) o).isNaN())) {
			throw new JSONException("JSON does not allow non-finite numbers.");
		}
		if (o instanceof Float && (((Float) o).isInfinite() || ((Float) o).isNaN())) {
			throw new JSONException("JSON does not allow non-finite numbers.");
		}
	}

	/** Map 은 JSONObject 로, Collection 과 배열은 JSONArray 로 바꾼다. 나머지는 그대로 */
	static Object wrap(Object value) {
		if (value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		if (value instanceof Map) {
			return new JSONObject((Map<?, ?>) value);
		}
		if (value instanceof Collection) {
			return new JSONArray((Collection<?>) value);
		}
		if (value != null && value.getClass().isArray()) {
			JSONArray ja = new JSONArray();
			int len = Array.getLength(value);
			for (int i = 0; i < len; i++) {
				ja.put(Array.get(value, i));
			}
			return ja;
		}
		return value;
	}

	/**
	 * 키 하나, 값 하나로 된 JSON 텍스트
	 * @param key
	 * @param value
	 * @return {"key":"value"}
	 */
	public static String makeJSONString(String key, String value) {
		return new StringBuilder("{").append(quote(key)).append(':').append(quote(value == null ? "" : value))
				.append('}').toString();
	}

	/**
	 * 키 배열과 값 배열로 된 JSON 텍스트 (값은 문자열)
	 * @param keys
	 * @param values
	 * @return {"key1":"value1","key2":"value2",...}
	 */
	public static String makeJSONString(String[] keys, String[] values) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; keys != null && i < keys.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			String v = values != null && i < values.length ? values[i] : null;
			sb.append(quote(keys[i])).append(':').append(quote(v == null ? "" : v));
		}
		return sb.append('}').toString();
	}

	/**
	 * 키 배열과 JSON 텍스트 값(배열/객체) 배열로 된 JSON 텍스트. 값은 따옴표 없이 그대로 넣는다.
	 * @param keys
	 * @param jsonValues JSON 텍스트들 (예 "[...]")
	 * @return {"key1":[...],"key2":[...],...}
	 */
	public static String makeArrayJSONArray(String[] keys, String[] jsonValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; keys != null && i < keys.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			String v = jsonValues != null && i < jsonValues.length ? jsonValues[i] : null;
			sb.append(quote(keys[i])).append(':').append(v == null || v.trim().length() == 0 ? "null" : v);
		}
		return sb.append('}').toString();
	}

	/**
	 * JSON 텍스트 목록을 JSONObject 목록으로
	 * @param jsonList JSON 객체 텍스트들
	 * @return JSONObject 목록 (jsonList 가 null 이면 빈 목록)
	 * @throws JSONException 형식이 틀린 텍스트가 있을 때
	 */
	public static List<JSONObject> makeJSONObject(List<String> jsonList) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (jsonList != null) {
			for (String s : jsonList) {
				list.add(new JSONObject(s));
			}
		}
		return list;
	}

	/**
	 * 객체를 JSON 텍스트로. SQLData 는 행마다 {"컬럼명(소문자)":값} 객체의 배열로,
	 * List 는 배열로, Map 과 FormData 는 객체로, 그 밖의 객체(VO)는 속성 객체로 만든다.
	 * @param obj
	 * @return JSON 텍스트
	 */
	public static String toJSONString(Object obj) throws JSONException {
		try {
			return toJSONValue(obj, Object.class).toString();
		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {
			throw new JSONException(e);
		}
	}

	/**
	 * 목록을 JSON 배열 텍스트로 (VO 는 속성 객체로)
	 * @param list
	 * @return [...]
	 */
	public static String toJSONStringFromList(List<?> list) throws JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		return toJSONStringFromList(list, Object.class);
	}

	/**
	 * 목록을 JSON 배열 텍스트로. VO 는 stopClass 위의 속성은 빼고 만든다 (예 BaseVO.class).
	 * @param list
	 * @param stopClass
	 * @return [...]
	 */
	public static String toJSONStringFromList(List<?> list, Class<?> stopClass) throws JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		if (list == null) {
			return "[]";
		}
		return toJSONValue(list, stopClass).toString();
	}

	/**
	 * 객체(VO)를 JSON 객체 텍스트로
	 * @param obj
	 * @return {...}
	 */
	public static String toJSONStringFromObject(Object obj) throws JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		return toJSONStringFromObject(obj, Object.class);
	}

	/**
	 * 객체(VO)를 JSON 객체 텍스트로. stopClass 위의 속성은 뺀다 (예 BaseVO.class).
	 * @param obj
	 * @param stopClass
	 * @return {...}
	 */
	public static String toJSONStringFromObject(Object obj, Class<?> stopClass) throws JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		if (obj == null) {
			return "{}";
		}
		return toJSONValue(obj, stopClass).toString();
	}

	/**
	 * Map 을 JSON 객체 텍스트로
	 * @param map
	 * @return {...}
	 */
	public static String toJSONStringFromHashMap(Map<?, ?> map) throws JSONException {
		if (map == null) {
			return "{}";
		}
		return toJSONString(map);
	}

	/**
	 * 키 하나에 목록을 배열로 넣은 JSON 텍스트
	 * @param key
	 * @param list
	 * @return {"key":[...]}
	 */
	public static String toJSONStringFromArray(String key, List<?> list) throws JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		return new StringBuilder("{").append(quote(key)).append(':')
				.append(list == null ? "[]" : toJSONValue(list, Object.class).toString()).append('}').toString();
	}

	/** 객체를 JSON 값(JSONObject, JSONArray, 기본값)으로 */
	private static Object toJSONValue(Object obj, Class<?> stopClass) throws JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		if (obj == null) {
			return NULL;
		}
		if (obj instanceof JSONObject || obj instanceof JSONArray || obj instanceof String || obj instanceof Number
				|| obj instanceof Boolean || obj instanceof Character || obj instanceof JSONString) {
			return obj;
		}
		if (obj instanceof Date) {
			return dateToString((Date) obj);
		}
		if (obj instanceof SQLData) {
			SQLData data = (SQLData) obj;
			JSONArray ja = new JSONArray();
			for (int i = 0; i < data.size(); i++) {
				Object row = data.get(i);
				if (row instanceof List) {
					List<?> cols = (List<?>) row;
					JSONObject jo = new JSONObject();
					for (int c = 0; c < cols.size(); c++) {
						String name = data.getColumnName(c);
						if (name == null || name.length() == 0) {
							name = String.valueOf(c);
						}
						jo.put(name, toJSONValue(cols.get(c), stopClass));
					}
					ja.put(jo);
				} else {
					ja.put(toJSONValue(row, stopClass));
				}
			}
			return ja;
		}
		if (obj instanceof Map) {
			JSONObject jo = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
				jo.put(String.valueOf(e.getKey()), toJSONValue(e.getValue(), stopClass));
			}
			return jo;
		}
		if (obj instanceof Collection) {
			JSONArray ja = new JSONArray();
			for (Object o : (Collection<?>) obj) {
				ja.put(toJSONValue(o, stopClass));
			}
			return ja;
		}
		if (obj.getClass().isArray()) {
			JSONArray ja = new JSONArray();
			int len = Array.getLength(obj);
			for (int i = 0; i < len; i++) {
				ja.put(toJSONValue(Array.get(obj, i), stopClass));
			}
			return ja;
		}
		if (obj instanceof BaseData && !(obj instanceof BaseVO)) {
			// FormData, SvrData 등은 담긴 값(map)으로
			return toJSONValue(((BaseData) obj).getMap(), stopClass);
		}
		if (obj instanceof Enum || obj.getClass().getName().startsWith("java.")) {
			return obj.toString();
		}
		return beanToJSON(obj, stopClass);
	}

	/** VO 의 getter 속성들을 JSONObject 로 */
	private static JSONObject beanToJSON(Object bean, Class<?> stopClass) throws JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		JSONObject jo = new JSONObject();
		jo.setCaseInsensitive(false);
		BeanInfo info;
		Class<?> cls = bean.getClass();
		if (stopClass != null && stopClass != cls && stopClass.isAssignableFrom(cls)) {
			info = Introspector.getBeanInfo(cls, stopClass);
		} else {
			info = Introspector.getBeanInfo(cls, Object.class);
		}
		for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
			Method read = pd.getReadMethod();
			if (read == null || read.getParameterTypes().length > 0) {
				continue;
			}
			Object value = read.invoke(bean);
			if (value != bean) {
				jo.put(pd.getName(), value == null ? NULL : toJSONValue(value, stopClass));
			}
		}
		return jo;
	}
}
