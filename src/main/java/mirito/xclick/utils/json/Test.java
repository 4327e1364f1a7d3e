/*
 * Prints sample JSONObject and JSONArray values, built through put calls and by parsing JSON text,
 * as a manual check of the json classes.
 */
package mirito.xclick.utils.json;

/**
 * JSON 테스트
 */

public class Test {

	/**
	 * 생성자
	 */
	public Test() {
	}

	public static void main(String[] args) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("name", ":,foo");
			obj.put("num", new Integer(100));
			obj.put("balance", new Double(1000.21));
			obj.put("is_vip", new Boolean(true));
			System.out.println(obj);

			JSONObject obj1 = new JSONObject();
			obj1.put("name", "foo");

			JSONArray array = new JSONArray();
			array.put("hello");
			array.put(new Integer(123));
			array.put(new Boolean(false));
			array.put(new Double(123.45));
			array.put(obj1);
			array.put(obj);
			// The parsed text here writes its keys and values without quotes.
			array.put(new JSONObject("{xxx:100,yyy:200}"));
			System.out.println(array);

			JSONArray array11 = new JSONArray("[{x:yy},{yy:bb}]");
			array11.put("hello");
			array11.put(new JSONObject("{\"xxx\":\"100\",yyy:200}"));
			System.out.println(array11);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
