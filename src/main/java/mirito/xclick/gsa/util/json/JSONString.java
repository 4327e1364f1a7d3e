package mirito.xclick.gsa.util.json;

/**
 * The JSONString interface allows a toJSONString()
 * method so that a class can change the behavior of
 * JsonUtil.encode(), JSONArray.toString(), and JSONObject.toString().
 */
public interface JSONString {
	/**
	 * The toJSONString method allows a class to produce its own JSON 
	 * serialization. 
	 * 
	 * @return A strictly syntactically correct JSON text.
	 */
	public String toJSONString();
}
