/*
 * Reads JSON text with a single cursor, index, that every method shares and moves forward.
 * nextValue picks the kind of value from the first clean character. For a brace or bracket it
 * steps back one place and passes this tokener to the JSONObject or JSONArray constructor, which
 * goes on from the same position. Comments count as whitespace. syntaxError only builds the
 * exception, so the caller throws it.
 */
package mirito.xclick.utils.json;

/**
 * JSON 텍스트를 읽어 JSONObject, JSONArray 와 값으로 나눈다.
 * 따옴표 없는 키와 값({xxx:100,yyy:200}), 작은따옴표 문자열도 읽는다.
 */
class JSONTokener {

	private final String source;
	private int index;

	JSONTokener(String source) {
		// A null source reads as empty text, so nextClean returns 0 at once and nextValue throws
		// Missing value.
		this.source = source == null ? "" : source;
		this.index = 0;
	}

	/** 공백을 건너뛴 다음 문자. 끝이면 0 */
	char nextClean() {
		while (index < source.length()) {
			char c = source.charAt(index++);
			if (c == '/' && index < source.length()) {
				char n = source.charAt(index);
				if (n == '/') {
					while (index < source.length() && source.charAt(index) != '\n' && source.charAt(index) != '\r') {
						index++;
					}
					continue;
				} else if (n == '*') {
					int end = source.indexOf("*/", index + 1);
					if (end < 0) {
						throw syntaxError("Unclosed comment");
					}
					index = end + 2;
					continue;
				}
			}
			if (c > ' ') {
				return c;
			}
		}
		return 0;
	}

	void back() {
		if (index > 0) {
			index--;
		}
	}

	boolean more() {
		return index < source.length();
	}

	/** 따옴표로 싸인 문자열을 읽는다 (여는 따옴표는 이미 읽었다). */
	String nextString(char quote) {
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (index >= source.length()) {
				throw syntaxError("Unterminated string");
			}
			char c = source.charAt(index++);
			if (c == quote) {
				return sb.toString();
			}
			// An escape other than the listed letters keeps the escaped character, so \" gives a
			// quote and \/ gives a slash.
			if (c == '\\') {
				if (index >= source.length()) {
					throw syntaxError("Unterminated string");
				}
				c = source.charAt(index++);
				switch (c) {
				case 'b':
					sb.append('\b');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 'u':
					if (index + 4 > source.length()) {
						throw syntaxError("Illegal escape.");
					}
					try {
						sb.append((char) Integer.parseInt(source.substring(index, index + 4), 16));
					} catch (NumberFormatException e) {
						throw syntaxError("Illegal escape.");
					}
					index += 4;
					break;
				default:
					sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
	}

	/** 다음 값: 문자열, 숫자, true/false/null, JSONObject, JSONArray */
	Object nextValue() {
		char c = nextClean();
		switch (c) {
		case '"':
		case '\'':
			return nextString(c);
		case '{':
			back();
			return new JSONObject(this);
		case '[':
			back();
			return new JSONArray(this);
		default:
		}
		StringBuilder sb = new StringBuilder();
		// Reads an unquoted token up to a control character or a delimiter. For 100} the loop
		// stops at '}' and back() leaves it for the caller. If the source ends inside the token, c
		// becomes 0, so back() does not unread the last character.
		while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
			sb.append(c);
			if (index >= source.length()) {
				c = 0;
				break;
			}
			c = source.charAt(index++);
		}
		if (c != 0) {
			back();
		}
		String s = sb.toString().trim();
		if (s.length() == 0) {
			throw syntaxError("Missing value");
		}
		return JSONObject.stringToValue(s);
	}

	JSONException syntaxError(String message) {
		return new JSONException(message + " at character " + index + " of " + source);
	}
}
