package mirito.xclick.utils;

import com.thoughtworks.xstream.XStream;

/**
 * XStream 을 이용한 객체 &lt;-&gt; XML 변환 Utility 클래스
 */
public class XStreamUtils {

	private static final XStream xstream = createXStream();

	/**
	 * 생성자
	 */
	private XStreamUtils() {
	}

	private static XStream createXStream() {
		XStream x = new XStream();
		// 기본 허용 타입(기본형, 문자열, 컬렉션 등)에 이 제품의 클래스와 java.sql 날짜 타입을 더한다
		x.allowTypesByWildcard(new String[] { "mirito.**" });
		x.allowTypes(new Class[] { java.sql.Timestamp.class, java.sql.Date.class, java.sql.Time.class });
		return x;
	}

	/**
	 * 객체를 XML 로
	 * @param obj
	 * @return XML 문자열
	 */
	public static String toXML(Object obj) {
		return xstream.toXML(obj);
	}

	/**
	 * XML 을 객체로
	 * @param xml toXML 로 만든 XML 문자열
	 * @return 객체 (xml 이 비어있으면 null)
	 */
	public static Object toObject(String xml) {
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		return xstream.fromXML(xml);
	}
}
