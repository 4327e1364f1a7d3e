package mirito.xclick.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 문자열 Utility 클래스
 */
public class StringUtils {

	/**
	 * 생성자
	 */
	private StringUtils() {
	}

	/**
	 * null 이거나 빈 문자열인지 검사
	 * @param str
	 * @return null 또는 "" 이면 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 값이 비어있으면 기본값을 반환
	 * @param str
	 * @param defaultValue
	 * @return str 이 비어있으면 defaultValue
	 */
	public static String getString(String str, String defaultValue) {
		return isEmpty(str) ? defaultValue : str;
	}

	/**
	 * 객체의 문자열 값. 비어있으면 기본값을 반환
	 * @param obj
	 * @param defaultValue
	 * @return 문자열 값
	 */
	public static String getString(Object obj, String defaultValue) {
		return obj == null ? defaultValue : getString(obj.toString(), defaultValue);
	}

	/**
	 * 문자열을 숫자로 변환. 변환할 수 없으면 기본값을 반환
	 * @param str
	 * @param defaultValue
	 * @return 숫자
	 */
	public static int parseInt(String str, int defaultValue) {
		if (isEmpty(str)) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 문자열 치환 (정규식이 아닌 문자열 그대로)
	 * @param str 원본
	 * @param from 찾을 문자열
	 * @param to 바꿀 문자열
	 * @return 치환된 문자열. str 이 null 이면 null
	 */
	public static String replace(String str, String from, String to) {
		if (str == null || from == null || from.length() == 0) {
			return str;
		}
		if (to == null) {
			to = "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		int pos = 0;
		int idx;
		while ((idx = str.indexOf(from, pos)) >= 0) {
			sb.append(str, pos, idx).append(to);
			pos = idx + from.length();
		}
		sb.append(str.substring(pos));
		return sb.toString();
	}

	/**
	 * 여러 문자열을 한 문자열로 치환
	 * @param str 원본
	 * @param froms 찾을 문자열들
	 * @param to 바꿀 문자열
	 * @return 치환된 문자열
	 */
	public static String replaceMulti(String str, String[] froms, String to) {
		if (str == null || froms == null) {
			return str;
		}
		for (int i = 0; i < froms.length; i++) {
			str = replace(str, froms[i], to);
		}
		return str;
	}

	/**
	 * 구분 문자열로 나눈다. 빈 항목도 그대로 둔다.
	 * @param str 원본
	 * @param delim 구분 문자열
	 * @return 나눈 문자열 배열 (str 이 null 이거나 비어 있으면 빈 배열)
	 */
	public static String[] split(String str, String delim) {
		if (str == null || str.length() == 0) {
			return new String[0];
		}
		if (delim == null || delim.length() == 0) {
			return new String[] { str };
		}
		List<String> list = new ArrayList<String>();
		int pos = 0;
		int idx;
		while ((idx = str.indexOf(delim, pos)) >= 0) {
			list.add(str.substring(pos, idx));
			pos = idx + delim.length();
		}
		list.add(str.substring(pos));
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 구분 문자열로 나눈다.
	 * @param str 원본
	 * @param delim 구분 문자열
	 * @param returnDelims true 이면 구분 문자열도 항목으로 넣는다
	 * @return 나눈 문자열 배열
	 */
	public static String[] split(String str, String delim, boolean returnDelims) {
		String[] parts = split(str, delim);
		if (!returnDelims || parts.length < 2) {
			return parts;
		}
		String[] result = new String[parts.length * 2 - 1];
		for (int i = 0; i < parts.length; i++) {
			result[i * 2] = parts[i];
			if (i + 1 < parts.length) {
				result[i * 2 + 1] = delim;
			}
		}
		return result;
	}

	/**
	 * 구분자 문자들로 토큰을 나눈다 (StringTokenizer: 빈 토큰은 없다).
	 * @param str 원본
	 * @param delims 구분자 문자들
	 * @return 토큰 배열 (str 이 null 이면 빈 배열)
	 */
	public static String[] tokenizeString2Array(String str, String delims) {
		if (str == null) {
			return new String[0];
		}
		StringTokenizer st = new StringTokenizer(str, delims);
		String[] result = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++) {
			result[i] = st.nextToken();
		}
		return result;
	}

	/**
	 * 왼쪽을 채워 길이를 맞춘다
	 * @param str 원본
	 * @param len 맞출 길이
	 * @param pad 채울 문자열
	 * @return 채운 문자열
	 */
	public static String lpad(String str, int len, String pad) {
		if (str == null) {
			str = "";
		}
		if (pad == null || pad.length() == 0) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		int need = len - str.length();
		while (sb.length() < need) {
			sb.append(pad);
		}
		if (sb.length() > need && need > 0) {
			sb.setLength(need);
		}
		return sb.append(str).toString();
	}

	/**
	 * 숫자의 왼쪽을 채워 길이를 맞춘다
	 * @param num 숫자
	 * @param len 맞출 길이
	 * @param pad 채울 문자열
	 * @return 채운 문자열 (예: lpad(7, 3, "0") = "007")
	 */
	public static String lpad(int num, int len, String pad) {
		return lpad(String.valueOf(num), len, pad);
	}

	/**
	 * 바이트 길이(UTF-8)로 자른다. 글자 중간에서는 자르지 않는다.
	 * @param str 원본
	 * @param byteLen 최대 바이트 길이
	 * @return 자른 문자열
	 */
	public static String SubstringInByte(String str, int byteLen) {
		if (str == null) {
			return null;
		}
		int total = 0;
		for (int i = 0; i < str.length(); i++) {
			int cp = str.codePointAt(i);
			int size = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
			if (total + size > byteLen) {
				return str.substring(0, i);
			}
			total += size;
			if (Character.isSupplementaryCodePoint(cp)) {
				i++;
			}
		}
		return str;
	}

	/**
	 * 문자열을 HTML 로 표시할 수 있게 바꾼다 (특수문자는 엔티티로, 줄바꿈은 &lt;br&gt; 로).
	 * @param str
	 * @return HTML 문자열
	 */
	public static String toHtml(String str) {
		return toHtml(str, "");
	}

	/**
	 * 문자열을 HTML 로 표시할 수 있게 바꾼다.
	 * @param str
	 * @param skipChars 바꾸지 않고 둘 문자들 (예: "&")
	 * @return HTML 문자열
	 */
	public static String toHtml(String str, String skipChars) {
		if (str == null) {
			return null;
		}
		if (skipChars == null) {
			skipChars = "";
		}
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (skipChars.indexOf(c) >= 0) {
				sb.append(c);
				continue;
			}
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			case '\r':
				if (i + 1 < str.length() && str.charAt(i + 1) == '\n') {
					i++;
				}
				sb.append("<br>");
				break;
			case '\n':
				sb.append("<br>");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * JSON 문자열 값 안에 넣을 수 있게 escape 한다 (따옴표는 붙이지 않는다).
	 * @param str
	 * @return escape 된 문자열
	 */
	public static String toJsonFilter(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '/':
				sb.append("\\/");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < ' ') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 문자셋 변환: fromEnc 로 바이트를 얻어 toEnc 로 다시 읽는다.
	 * @param str
	 * @param fromEnc
	 * @param toEnc
	 * @return 변환된 문자열
	 * @throws UnsupportedEncodingException
	 */
	public static String encode(String str, String fromEnc, String toEnc) throws UnsupportedEncodingException {
		if (str == null) {
			return null;
		}
		return new String(str.getBytes(fromEnc), toEnc);
	}

	/**
	 * 문자가 나오는 횟수
	 * @param str
	 * @param c
	 * @return 횟수
	 */
	public static int count(String str, char c) {
		if (str == null) {
			return 0;
		}
		int cnt = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == c) {
				cnt++;
			}
		}
		return cnt;
	}

	/**
	 * 객체 배열을 문자열 배열로 (null 은 null 그대로)
	 * @param objs
	 * @return 문자열 배열
	 */
	public static String[] toStrArray(Object[] objs) {
		if (objs == null) {
			return null;
		}
		String[] result = new String[objs.length];
		for (int i = 0; i < objs.length; i++) {
			result[i] = objs[i] == null ? null : objs[i].toString();
		}
		return result;
	}

	/**
	 * 배열 끝에 값을 하나 더한 새 배열
	 * @param arr
	 * @param value
	 * @return 새 배열
	 */
	public static String[] expandStringArray(String[] arr, String value) {
		if (arr == null) {
			return new String[] { value };
		}
		String[] result = new String[arr.length + 1];
		System.arraycopy(arr, 0, result, 0, arr.length);
		result[arr.length] = value;
		return result;
	}
}
