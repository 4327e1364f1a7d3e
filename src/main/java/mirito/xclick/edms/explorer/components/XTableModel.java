package mirito.xclick.edms.explorer.components;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * 파일/문서 목록 모델. 행은 FileResource/EdmsResource 가 만든 Object[] 이고,
 * 정렬 열과 방향은 목록을 다시 읽을 때 쓴다.
 */
public class XTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	private int sortColumn = 0;
	private boolean sortAsc = true;

	public XTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public boolean isSortAsc() {
		return sortAsc;
	}

	public int getSortColumn() {
		return sortColumn;
	}

	/** 같은 열을 다시 누르면 방향을 바꾼다. */
	public void toggleSort(int column) {
		if (column == sortColumn) {
			sortAsc = !sortAsc;
		} else {
			sortColumn = column;
			sortAsc = true;
		}
	}

	/** Object[] 행 목록으로 내용을 바꾼다. */
	public void setRows(Vector<?> rows, int columnCount) {
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		if (rows != null) {
			for (Object row : rows) {
				Object[] cols = (Object[]) row;
				Vector<Object> v = new Vector<Object>(columnCount);
				for (int i = 0; i < columnCount; i++) {
					v.add(i < cols.length ? cols[i] : null);
				}
				data.add(v);
			}
		}
		setDataVector(data, columnIdentifiers);
	}

	/** 한 행을 Object[] 로 */
	public Object[] getRow(int row) {
		return ((Vector<?>) getDataVector().get(row)).toArray();
	}

	/** 지금 행 전체 (경로 이력 보관용) */
	public Vector<Object[]> getRows() {
		Vector<Object[]> rows = new Vector<Object[]>();
		for (int i = 0; i < getRowCount(); i++) {
			rows.add(getRow(i));
		}
		return rows;
	}
}
