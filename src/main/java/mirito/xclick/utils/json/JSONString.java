package mirito.xclick.utils.json;

/**
 * 간단한 객체를 JSON 텍스트와 함께 Serialization 하는 인터페이스.
 * <p>
 * toJSONString 메소드는 JSON 텍스트 값을 반환 한다.
 */
public interface JSONString {
	/**
	 * @return JSON 형식을 따르는 텍스트 값
	 */
	public String toJSONString();
}
