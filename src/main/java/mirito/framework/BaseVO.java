/*
 * Form data whose setObject stores each value under its lower-cased key and also copies it onto
 * the matching bean field through ReflectUtil.
 */
package mirito.framework;

import mirito.framework.io.BaseData;
import mirito.framework.io.FormData;
import mirito.framework.util.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseVO extends FormData {
	
	@Override
	public BaseData setObject(String key, Object obj) {
		_mapdata.put(key.toLowerCase(), obj);
		
		// map데이터를 객체 맴버변수로 셋팅한다.
		Map tmpMap = new HashMap(1);
		tmpMap.put(key.toLowerCase(), obj);
		
		ReflectUtil.setBean(tmpMap, this);
		
		return this;
	}
}
