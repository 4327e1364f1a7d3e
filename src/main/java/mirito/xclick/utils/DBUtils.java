package mirito.xclick.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mirito.framework.io.FormData;

/**
 * DB Utility 클래스.
 * <p>
 * MySQL 전용 재귀 쿼리처럼 PreparedStatement 파라미터(?name)로 묶을 수 없는 SQL 에서
 * 파라미터를 따옴표로 감싼 문자열 값으로 바꿔 넣는다. 값의 작은따옴표와 역슬래시는 escape 한다.
 */
public class DBUtils {

	/** ?_name 형식의 권한 조건 파라미터 */
	private static final Pattern AUTH_PARAM = Pattern.compile("\\?(_[a-zA-Z0-9_]+)");

	/**
	 * 생성자
	 */
	private DBUtils() {
	}

	/**
	 * SQL 의 IN 파라미터(예 ?IN_deptIdList)를 값 목록('a','b',...)으로 바꾼다.
	 * 값이 없거나 비어 있으면 '' 로 바꾼다.
	 * @param param 바꿀 파라미터 (예 "?IN_deptIdList")
	 * @param sql SQL
	 * @param values String, String[], Collection 또는 Map(값들)
	 * @return 바뀐 SQL
	 */
	public static String replaceMysqlPsmtByIn(String param, String sql, Object values) {
		if (sql == null || StringUtils.isEmpty(param)) {
			return sql;
		}
		List<Object> list = toList(values);
		StringBuilder sb = new StringBuilder();
		for (Object v : list) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(toLiteral(v));
		}
		if (sb.length() == 0) {
			sb.append("''");
		}
		return replaceParam(sql, param, sb.toString());
	}

	/**
	 * SQL 의 권한 조건 파라미터(?_authXXX 처럼 '_' 로 시작하는 이름)를 formData 의 값으로 바꾼다.
	 * formData 에 값이 없는 파라미터는 그대로 둔다.
	 * @param formData 파라미터 값
	 * @param sql SQL
	 * @return 바뀐 SQL
	 */
	public static String replaceMysqlPsmtByAuth(FormData formData, String sql) {
		if (sql == null || formData == null) {
			return sql;
		}
		Matcher m = AUTH_PARAM.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object value = getValue(formData, m.group(1));
			String replacement;
			if (value == null) {
				replacement = m.group();
			} else {
				List<Object> list = toList(value);
				StringBuilder lit = new StringBuilder();
				for (Object v : list) {
					if (lit.length() > 0) {
						lit.append(',');
					}
					lit.append(toLiteral(v));
				}
				replacement = lit.length() == 0 ? "''" : lit.toString();
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** formData 의 값 (키의 대소문자는 보지 않는다: getMap().putAll 로 넣은 키도 찾는다) */
	private static Object getValue(FormData formData, String name) {
		Object value = formData.getObject(name);
		if (value == null && formData.getMap() != null) {
			for (Map.Entry<String, Object> e : formData.getMap().entrySet()) {
				if (name.equalsIgnoreCase(e.getKey())) {
					return e.getValue();
				}
			}
		}
		return value;
	}

	/** 파라미터 이름 뒤에 이름 글자가 이어지지 않는 곳만 바꾼다 (?IN_a 가 ?IN_ab 를 바꾸지 않도록) */
	private static String replaceParam(String sql, String param, String replacement) {
		Pattern p = Pattern.compile(Pattern.quote(param) + "(?![a-zA-Z0-9_])");
		return p.matcher(sql).replaceAll(Matcher.quoteReplacement(replacement));
	}

	private static List<Object> toList(Object values) {
		List<Object> list = new ArrayList<Object>();
		if (values == null) {
			return list;
		}
		if (values instanceof Object[]) {
			for (Object o : (Object[]) values) {
				list.add(o);
			}
		} else if (values instanceof Collection) {
			list.addAll((Collection<?>) values);
		} else if (values instanceof Map) {
			list.addAll(((Map<?, ?>) values).values());
		} else {
			list.add(values);
		}
		return list;
	}

	/** 값을 SQL 문자열 리터럴로 */
	private static String toLiteral(Object value) {
		String s = value == null ? "" : value.toString();
		return "'" + s.replace("\\", "\\\\").replace("'", "''") + "'";
	}
}
