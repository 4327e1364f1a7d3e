package mirito.xclick.utils.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * JSON 배열: 순서 있는 값의 목록.
 */
public class JSONArray implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<Object> list = new ArrayList<Object>();

	/**
	 * 빈 JSONArray 생성
	 */
	public JSONArray() {
	}

	/**
	 * JSON 텍스트를 읽어 생성
	 * @param source [value,...] 형식의 텍스트
	 * @throws JSONException 형식이 틀렸을 때
	 */
	public JSONArray(String source) throws JSONException {
		this(new JSONTokener(source));
	}

	/**
	 * Collection 의 값들로 생성
	 * @param collection
	 */
	JSONArray(Collection<?> collection) {
		if (collection != null) {
			for (Object o : collection) {
				put(o);
			}
		}
	}

	JSONArray(JSONTokener x) throws JSONException {
		if (x.nextClean() != '[') {
			throw x.syntaxError("A JSONArray text must start with '['");
		}
		if (x.nextClean() == ']') {
			return;
		}
		x.back();
		while (true) {
			if (x.nextClean() == ',') {
				x.back();
				list.add(JSONObject.NULL);
			} else {
				x.back();
				list.add(x.nextValue());
			}
			char c = x.nextClean();
			switch (c) {
			case ';':
			case ',':
				if (x.nextClean() == ']') {
					return;
				}
				x.back();
				break;
			case ']':
				return;
			default:
				throw x.syntaxError("Expected a ',' or ']'");
			}
		}
	}

	/**
	 * 값의 수
	 * @return 값의 수
	 */
	public int length() {
		return list.size();
	}

	/**
	 * 값 (범위 밖이면 null)
	 * @param index
	 * @return 값
	 */
	Object opt(int index) {
		return index < 0 || index >= list.size() ? null : list.get(index);
	}

	/**
	 * 값
	 * @param index
	 * @return 값
	 * @throws JSONException 범위 밖일 때
	 */
	Object get(int index) throws JSONException {
		Object o = opt(index);
		if (o == null) {
			throw new JSONException("JSONArray[" + index + "] not found.");
		}
		return o;
	}

	/**
	 * 문자열 값
	 * @param index
	 * @return 문자열
	 * @throws JSONException 범위 밖일 때
	 */
	public String getString(int index) throws JSONException {
		return get(index).toString();
	}

	/**
	 * JSONObject 값
	 * @param index
	 * @return JSONObject
	 * @throws JSONException 범위 밖이거나 JSONObject 가 아닐 때
	 */
	public JSONObject getJSONObject(int index) throws JSONException {
		Object o = get(index);
		if (o instanceof JSONObject) {
			return (JSONObject) o;
		}
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	/**
	 * 모든 값을 문자열 목록으로 (문자열은 그대로, 객체/배열은 JSON 텍스트로)
	 * @return 문자열 목록
	 * @throws JSONException
	 */
	public List<String> getJSONStringList() throws JSONException {
		List<String> result = new ArrayList<String>(list.size());
		for (Object o : list) {
			result.add(o.toString());
		}
		return result;
	}

	/**
	 * 값을 끝에 더한다 (Map, Collection, 배열은 JSONObject/JSONArray 로 바꾼다; null 은 JSON null)
	 * @param value
	 * @return this
	 */
	public JSONArray put(Object value) {
		Object v = value == null ? JSONObject.NULL : JSONObject.wrap(value);
		JSONObject.testValidity(v);
		list.add(v);
		return this;
	}

	/**
	 * boolean 값을 끝에 더한다
	 * @param value
	 * @return this
	 */
	JSONArray put(boolean value) {
		return put(Boolean.valueOf(value));
	}

	/**
	 * int 값을 끝에 더한다
	 * @param value
	 * @return this
	 */
	JSONArray put(int value) {
		return put(Integer.valueOf(value));
	}

	/**
	 * long 값을 끝에 더한다
	 * @param value
	 * @return this
	 */
	JSONArray put(long value) {
		return put(Long.valueOf(value));
	}

	/**
	 * double 값을 끝에 더한다
	 * @param value
	 * @return this
	 */
	JSONArray put(double value) {
		return put(Double.valueOf(value));
	}

	/**
	 * JSON 텍스트 ([value,...])
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(JSONObject.valueToString(list.get(i)));
		}
		return sb.append(']').toString();
	}
}
