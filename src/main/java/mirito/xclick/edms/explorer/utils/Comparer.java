/*
 * Orders table rows by the trimmed text of one column, ignoring case, treating null cells as empty
 * strings and making descending order by negating the ascending result.
 */
package mirito.xclick.edms.explorer.utils;

import java.util.Comparator;

/**
 * 목록 행(Object[])을 한 열의 문자열 값으로 정렬한다 (대소문자 무시).
 */
public class Comparer implements Comparator<Object[]> {

	private int column;
	private boolean isAsc;

	public Comparer(int column, boolean isAsc) {
		this.column = column;
		this.isAsc = isAsc;
	}

	public int compare(Object[] o1, Object[] o2) {
		String s1 = o1[column] == null ? "" : o1[column].toString().trim();
		String s2 = o2[column] == null ? "" : o2[column].toString().trim();
		int r = s1.compareToIgnoreCase(s2);
		return isAsc ? r : -r;
	}
}
