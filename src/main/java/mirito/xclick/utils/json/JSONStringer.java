package mirito.xclick.utils.json;

import java.io.StringWriter;

/**
 * JSONStringer 는 JSON 텍스트 문자열을 구축하는 데 사용된다.
 * 새로운 JSONStringer 을 인스턴스화하고, 적절한 배열/객체/값
 * 메소드를 사용하여 텍스트 문자열의 내용을 채워 넣는다.
 * toString 을 호출하면 완성된 JSON 형식의 텍스트 문자열을 반환한다.
 * JSON 텍스트가 완성되지 않았으면 빈 문자열을 반환 한다.
 * <p>
 * 예제 코드 :
 * 
 * <pre>
 * myString = new JSONStringer()
 *     .object()
 *         .key(&quot;JSON&quot;)
 *         .value(&quot;Hello, World!&quot;)
 *     .endObject()
 *         .toString();
 * </pre>
 * 
 * 위의 예제와 같이 아래와 같은 JSON 텍스트가 생성된다.
 * 
 * <pre>
 * {&quot;JSON&quot;:&quot;Hello, World!&quot;}
 * </pre>
 * 
 */
public class JSONStringer extends JSONWriter {
	/**
	 * 새 JSONStringer을 생성한다.
	 */
	public JSONStringer() {
		// A StringWriter holds the output so that toString can return the built text.
		super(new StringWriter());
	}

	/**
	 * 문자열을 반환
	 * 
	 * @return the JSON 형식을 따르는 텍스트 값
	 */
	@Override
	public String toString() {
		// Text is returned only when mode is 'd'. In any other mode the result is an empty string,
		// even if some text was already written.
		return this.mode == 'd' ? this.writer.toString() : "";
	}
}
