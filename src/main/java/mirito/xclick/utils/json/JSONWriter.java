package mirito.xclick.utils.json;

import java.io.IOException;
import java.io.Writer;

/**
 * JSONWriter 는 JSON 텍스트를 Writer 에 바로 쓴다.
 * array()/object() 로 열고 key()/value() 로 채운 뒤 endArray()/endObject() 로 닫는다.
 * <p>
 * mode: 'i' 처음, 'o' 객체 안(키를 기다림), 'k' 키 다음(값을 기다림), 'a' 배열 안, 'd' 끝남.
 */
public class JSONWriter {

	private static final int MAXDEPTH = 200;

	/** 값 앞에 쉼표가 필요한지 */
	private boolean comma;

	/** 현재 상태 */
	protected char mode;

	/** 열려 있는 배열/객체 (null 은 배열, JSONObject 는 객체) */
	private final JSONObject[] stack;

	private int top;

	/** 출력 대상 */
	protected Writer writer;

	/**
	 * @param w 출력 대상
	 */
	public JSONWriter(Writer w) {
		this.comma = false;
		this.mode = 'i';
		this.stack = new JSONObject[MAXDEPTH];
		this.top = 0;
		this.writer = w;
	}

	private JSONWriter append(String s) throws JSONException {
		if (s == null) {
			throw new JSONException("Null pointer");
		}
		if (this.mode == 'o' || this.mode == 'a') {
			try {
				if (this.comma && this.mode == 'a') {
					this.writer.write(',');
				}
				this.writer.write(s);
			} catch (IOException e) {
				throw new JSONException(e);
			}
			if (this.mode == 'o') {
				this.mode = 'k';
			}
			this.comma = true;
			return this;
		}
		throw new JSONException("Value out of sequence.");
	}

	/**
	 * 배열을 연다
	 * @return this
	 */
	public JSONWriter array() throws JSONException {
		if (this.mode == 'i' || this.mode == 'o' || this.mode == 'a') {
			this.push(null);
			this.append("[");
			this.comma = false;
			return this;
		}
		throw new JSONException("Misplaced array.");
	}

	private JSONWriter end(char m, char c) throws JSONException {
		if (this.mode != m) {
			throw new JSONException(m == 'a' ? "Misplaced endArray." : "Misplaced endObject.");
		}
		this.pop(m);
		try {
			this.writer.write(c);
		} catch (IOException e) {
			throw new JSONException(e);
		}
		this.comma = true;
		return this;
	}

	/**
	 * 배열을 닫는다
	 * @return this
	 */
	public JSONWriter endArray() throws JSONException {
		return this.end('a', ']');
	}

	/**
	 * 객체를 닫는다
	 * @return this
	 */
	public JSONWriter endObject() throws JSONException {
		return this.end('k', '}');
	}

	/**
	 * 객체의 키를 쓴다 (같은 객체 안에서 키가 겹치면 예외)
	 * @param s
	 * @return this
	 */
	public JSONWriter key(String s) throws JSONException {
		if (s == null) {
			throw new JSONException("Null key.");
		}
		if (this.mode == 'k') {
			try {
				JSONObject seen = this.stack[this.top - 1];
				if (seen.has(s)) {
					throw new JSONException("Duplicate key \"" + s + "\"");
				}
				seen.put(s, Boolean.TRUE);
				if (this.comma) {
					this.writer.write(',');
				}
				this.writer.write(JSONObject.quote(s));
				this.writer.write(':');
				this.comma = false;
				this.mode = 'o';
				return this;
			} catch (IOException e) {
				throw new JSONException(e);
			}
		}
		throw new JSONException("Misplaced key.");
	}

	/**
	 * 객체를 연다
	 * @return this
	 */
	public JSONWriter object() throws JSONException {
		if (this.mode == 'i') {
			this.mode = 'o';
		}
		if (this.mode == 'o' || this.mode == 'a') {
			this.append("{");
			JSONObject seen = new JSONObject();
			seen.setCaseInsensitive(false);
			this.push(seen);
			this.comma = false;
			return this;
		}
		throw new JSONException("Misplaced object.");
	}

	private void pop(char c) throws JSONException {
		if (this.top <= 0) {
			throw new JSONException("Nesting error.");
		}
		char m = this.stack[this.top - 1] == null ? 'a' : 'k';
		if (m != c) {
			throw new JSONException("Nesting error.");
		}
		this.top -= 1;
		this.mode = this.top == 0 ? 'd' : this.stack[this.top - 1] == null ? 'a' : 'k';
	}

	private void push(JSONObject jo) throws JSONException {
		if (this.top >= MAXDEPTH) {
			throw new JSONException("Nesting too deep.");
		}
		this.stack[this.top] = jo;
		this.mode = jo == null ? 'a' : 'k';
		this.top += 1;
	}

	/**
	 * boolean 값을 쓴다
	 * @param b
	 * @return this
	 */
	public JSONWriter value(boolean b) throws JSONException {
		return this.append(b ? "true" : "false");
	}

	/**
	 * double 값을 쓴다
	 * @param d
	 * @return this
	 */
	public JSONWriter value(double d) throws JSONException {
		return this.value(Double.valueOf(d));
	}

	/**
	 * long 값을 쓴다
	 * @param l
	 * @return this
	 */
	public JSONWriter value(long l) throws JSONException {
		return this.append(Long.toString(l));
	}

	/**
	 * 값을 쓴다 (JSONObject.valueToString 규칙)
	 * @param o
	 * @return this
	 */
	public JSONWriter value(Object o) throws JSONException {
		return this.append(JSONObject.valueToString(o));
	}
}
