package mirito.xclick.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL 파라메터를 파싱
 */
public class URLParamParser {
	public final static String XCS_PARAM_EQ_REPLACE = "\u0007";
	public final static String XCS_PARAM_AMP_REPLACE = "\u000E";
	public final static String XCS_PARAM_PCNT_REPLACE = "\u000F";

	HashMap<String, Object> params = new HashMap<String, Object>();
	String preFix = "";
	boolean isNeedDecoding = false;

	/**
	 * String 파연동된 쿼리스트링을 파싱하여 key/value 형태로 담는다.
	 *
	 * @param param 파름 String
	 */
	public void parser(String param) {
		String[] keyValues;
		String key, value;
		Object obj;

		if (param == null || "".equals(param)) return;
		if(param.indexOf("?") >= 0 && param.length() >= param.indexOf("?") + 1 ) param = param.substring(param.indexOf("?") + 1);

		keyValues = param.split("&");
		for (int i=0; i< keyValues.length; i++) {
			if (StringUtils.isEmpty(keyValues[i])) continue;
			int pos = keyValues[i].indexOf("=");

			if (pos == -1) {
				// 무결성 에러 : 무시할 것.
				System.err.println("Invalid key-value pair in param : " + keyValues[i]);
				continue;
			}

			key = keyValues[i].substring(0, pos);
			value = keyValues[i].substring(pos + 1);
			try {
				key = preFix + key;

				if(isNeedDecoding) {
					key = URLDecoder.decode(key, "utf-8");
					value = URLDecoder.decode(value, "utf-8");
				}
			} catch (Exception e) {
				System.err.println("" + key + ":" + value);
			}

			value = StringUtils.replace(value, XCS_PARAM_EQ_REPLACE, "=");
			value = StringUtils.replace(value, XCS_PARAM_AMP_REPLACE, "&");
			value = StringUtils.replace(value, XCS_PARAM_PCNT_REPLACE, "%");
			
			if (value == null) continue;

			if (params.containsKey(key.toLowerCase())) {
				obj = params.get(key.toLowerCase());
				String[] values = null;
				if (obj instanceof String) {
					values = new String[]{(String) obj, value};
				} else if (obj instanceof String[]) {
					values = StringUtils.expandStringArray((String[]) obj, value);
				}
				params.put(key.toLowerCase(), values);
			} else {
				params.put(key.toLowerCase(), value);
			}
		}
		return;
	}

	public String get(String s) {
		return getString(s);
	}

	private String getString(String name) {
		Object obj = params.get(name.toLowerCase());
		if (obj instanceof String[]) {
			return ((String[]) obj)[0];
		}
		return (String) obj;
	}

	public String get(String name, String s) {
		if (params.get(name.toLowerCase()) == null)
			return s;
		return getString(name);
	}

	public int get(String name, int i) {
		String temp = getString(name);

		if (temp == null) {
			return i;
		}

		return Integer.parseInt(temp);
	}

	public boolean get(String name, boolean b) {

		String temp = getString(name);

		if (temp == null) {
			return b;
		}

		if (Boolean.parseBoolean(temp) || temp.equals("1")) {
			return true;
		}

		return false;
	}

	public double get(String name, double d) {
		String temp = getString(name);

		if (temp == null) {
			return d;
		}

		return Double.parseDouble(temp);
	}

	public Map getParams() {
		return params;
	}

	public static void main(String[] args) throws UnsupportedEncodingException {
		String enc = "GMT+09:00";
		System.out.println( URLEncoder.encode(enc, "utf-8"));
	}

	/**
	 * @return the preFix
	 */
	public String getPreFix() {
		return preFix;
	}

	/**
	 * @param preFix the preFix to set
	 */
	public void setPreFix(String preFix) {
		this.preFix = preFix;
	}

	/**
	 * @return the isNeedDecoding
	 */
	public boolean isNeedDecoding() {
		return isNeedDecoding;
	}

	/**
	 * @param isNeedDecoding the isNeedDecoding to set
	 */
	public void setNeedDecoding(boolean isNeedDecoding) {
		this.isNeedDecoding = isNeedDecoding;
	}
}
