/*
 * Holds a JDBC result set as a list of rows, where each row is an ArrayList of column values. The
 * loaders read rows in one of several ways: all rows forward, all rows backward, one page by
 * absolute cursor, or only the neighbours of a given row. Each loader normalizes values as it
 * reads (SQL null to "" in most loaders, dates through FrameworkUtils.timeConvert with the
 * object's time zone), then calls setMetaData, which fills colInfo so that name-based getters can
 * turn a lowercased label into a zero-based column index. When a bean class is passed, each row is
 * also copied into a new instance through property names matched by mapColumnsToProperties, and
 * that instance is kept in voBean at the row's index. The neighbour loaders also build separate
 * prevData and nextData objects and record prevIndex and nextIndex. currPage, dataListCount and
 * totalCount drive page loading and the sequence-number helpers.
 */
package mirito.framework.db;

import mirito.framework.io.PageData;
import mirito.framework.util.FrameworkUtils;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;

import java.beans.PropertyDescriptor;
import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class SQLData extends ArrayList<Object> implements PageData {

	private static final Logger log = Logger.getLogger(SQLData.class.getName());
	private static final long serialVersionUID = 1L;

	/**
	 * Maps each lowercased column label to its zero-based index, stored as a decimal string.
	 * setMetaData fills it and never clears it, so entries from earlier loads remain; a repeated
	 * label keeps the index of its last column.
	 */
	private Map<String, String> colInfo = null;
	/**
	 * Column labels by zero-based index: lowercased here, as reported in orgColName, and
	 * java.sql.Types codes in colType; all three are rebuilt by each setMetaData call.
	 */
	private String[] colName = null;
	private String[] orgColName = null;
	private int[] colType = null;
	/**
	 * Rows per page; -1 means unset. The paged setData reads it as the page size, and getDescSeq
	 * and getAscSeq use it too.
	 */
	private int dataListCount = -1;
	/**
	 * 0 means unknown; the forward, reverse, raw and paged loaders replace a 0 with a row count.
	 */
	private int totalCount = 0;
	private int currPage = -1;
	private boolean isPaging = false;

	/**
	 * One bean per row, inserted at the row's index by setVO, and filled only when a loader is
	 * given a bean class.
	 */
	private ArrayList<Object> voBean = null;

	/**
	 * Equals the -1 that List.indexOf returns on a miss, so unmatched columns in
	 * mapColumnsToProperties get this value without any extra check.
	 */
	private static final int PROPERTY_NOT_FOUND = -1;
	
	/**
	 * Neighbour rows built by the setDataBefNext* loaders; they stay null until one of those
	 * loaders runs.
	 */
	private SQLData prevData;
	private SQLData nextData;
	
	/**
	 * One-based row positions of the neighbours; each is set only when the matching neighbour row
	 * was found, otherwise it keeps its earlier value (0 at first).
	 */
	private int prevIndex = 0;
	private int nextIndex = 0;
	
	/**
	 * Read by every date conversion during a load, so it must be set before loading; changing it
	 * afterwards leaves already-loaded values unchanged.
	 */
	private TimeZone timeZone;

	public SQLData() {
		colInfo = new HashMap<String, String>();
		voBean = new ArrayList<Object>();
		setPagingMode(false);
	}

	/**
	 * Keeps the caller's map itself, so the column positions that setMetaData writes land in that
	 * same map.
	 */
	public SQLData(Map<String, String> colInfo) {
		this.colInfo = colInfo;
		voBean = new ArrayList<Object>();
		setPagingMode(false);
	}

	/**
	 * A page of 0 or less switches paging off; for example (2, 10, 35) gives paging on, page 2, 10
	 * rows per page and a total of 35.
	 */
	public SQLData(int page, int listcnt, int totalCount) {
		colInfo = new HashMap<String, String>();
		voBean = new ArrayList<Object>();
		setDataListCount(listcnt);
		setCurrPage(page);
		setTotalCount(totalCount);
		if (page <= 0) {
			setPagingMode(false);
		} else {
			setPagingMode(true);
		}
	}

	/**
	 * Resets only the paging fields to their unset values; rows, beans, colInfo and totalCount are
	 * left as they are.
	 */
	public void clear() {
		dataListCount = -1;
		currPage = -1;
		isPaging = false;
	}

	public void setDataListCount(int cnt) {
		dataListCount = cnt;
	}

	public int getDataListCount() {
		return dataListCount;
	}

	public void setTotalCount(int cnt) {
		totalCount = cnt;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setCurrPage(int page) {
		currPage = page;
	}

	public int getCurrPage() {
		return currPage;
	}

	public void setPagingMode(boolean mode) {
		isPaging = mode;
	}

	public boolean getPagingMode() {
		return isPaging;
	}

	public int getRowCount() {
		return size();
	}

	public void setData(ResultSet rs) throws SQLException {
		setData(rs, null);
	}

	/**
	 * Reads every row after the cursor's current position. Values are normalized as follows: null
	 * becomes "", date types are re-read with getTimestamp and converted, a Clob becomes a String,
	 * and byte[] is decoded as UTF-8. In a column labelled totalcnt in any case, a positive
	 * totalCount replaces the value. The bean receives the normalized value, but for SQL null it
	 * receives null while the row gets "".
	 */
	@SuppressWarnings("unchecked")
	public void setData(ResultSet rs, Class type) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		int numOfColumns = rsmd.getColumnCount();
		List<Object> lst = null;
		PropertyDescriptor[] props = null;
		int[] columnToProperty = null;
		// The column-to-property map is built once, before the loop, and is shared by all rows.
		if (type != null) {
			props = ReflectUtil.propertyDescriptors(type);
			columnToProperty = mapColumnsToProperties(rsmd, props);
		}
		int i = 1;
		while (rs.next()) {
			lst = new ArrayList<Object>();
			Object bean = null;
			Object temp = null;
			if (type != null) {
				try {
					// A new bean is created for each row through Class.newInstance, which needs an
					// accessible no-argument constructor; either reflective failure is rethrown as
					// an SQLException with a fixed message.
					bean = type.newInstance();
				} catch (InstantiationException e) {
					throw new SQLException("setData 생성 오류");
				} catch (IllegalAccessException e) {
					throw new SQLException("setData 생성 오류");
				}
			}
			for (int idx = 1; idx <= numOfColumns; idx++) {
				// JDBC column indexes start at 1, matching the 1-based slots of columnToProperty.
				temp = rs.getObject(idx);
				if (temp == null) {
					lst.add("");
				} else if (temp instanceof java.sql.Timestamp || temp instanceof java.sql.Date || temp instanceof java.util.Date) {
					// Re-reading through getTimestamp sends java.sql.Date and time values to
					// timeConvert as a Timestamp.
					temp = FrameworkUtils.timeConvert(getTimeZone(), rs.getTimestamp(idx));
					lst.add(temp);
				} else if (temp instanceof java.sql.Clob) {
					temp = getClobToString(rs, idx);
					lst.add(temp);
				} else if (temp instanceof byte[]) {
					try {
						// UTF-8 is a charset every Java platform must support, so the catch below
						// does not fire for this name.
						temp = new String((byte[]) temp, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					lst.add(temp);					
				} else {

					// This replacement is reached only for non-null values that are not dates,
					// Clobs or byte arrays.
					if (rsmd.getColumnLabel(idx).toLowerCase().equals("totalcnt")) {
						if (totalCount > 0) {
							temp = totalCount;
						}
					}
					lst.add(temp);
				}
				// columnToProperty[idx] holds a position in props, or -1 when no property name
				// matches this column.
				if (type != null && props != null && columnToProperty != null && columnToProperty[idx] > PROPERTY_NOT_FOUND) {
					PropertyDescriptor prop = props[columnToProperty[idx]];
					ReflectUtil.callSetter(bean, prop, temp);
				}
			}

			if (type != null) {
				if (props != null) {
					// colInfo is filled only by setMetaData after the loop. On a first load it
					// therefore has no totalcnt entry, and a bean's totalcnt property is set from
					// any positive totalCount.
					if (totalCount > 0 && colInfo.get("totalcnt") == null) {
						for (int pi = 0; pi < props.length; pi++) {
							if ("totalcnt".equals(props[pi].getName().toLowerCase())) {
								ReflectUtil.callSetter(bean, props[pi], totalCount);
								break;
							}
						}
					}
				}
			}
			// i - 1 is the zero-based number of this row within this load, so the bean lands at
			// the same index as its row.
			add(lst);
			if (type != null) {
				setVO(i - 1, bean);
			}
			i++;
		}
		// Example: 7 rows read leaves i at 8, so a totalCount of 0 becomes 7.
		if (getTotalCount() == 0) {
			setTotalCount(i - 1);
		}
		// Metadata is written only after all rows are read, so name-based getters work only once a
		// load has finished.
		setMetaData(rsmd, numOfColumns);
	}
	
	
	/**
	 * Reads the column's character stream in 1024-char chunks. Any exception stops the reading and
	 * returns the text read so far, which may be empty, and the reader is closed in the finally
	 * block either way.
	 */
	private String getClobToString(ResultSet rs, int idx)
	{
		java.io.Reader rd = null;
		StringBuffer sb  = new StringBuffer();
		try
		{
			char[] buffer = new char[1024];
			int readcnt;
			rd = rs.getCharacterStream(idx);
			while( ( readcnt = rd.read(buffer, 0, 1024)) != -1 )
			{
				sb.append(buffer, 0, readcnt);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			try
			{
				if(rd != null) rd.close();
			}
			catch(Exception e)
			{
				
			}
		}
		return sb.toString();
	}

	public void setDataReverse(ResultSet rs) throws SQLException {
		setDataReverse(rs, null);
	}

	/**
	 * Same as the bean-typed forward setData, except that rows are stored last to first: rows A,
	 * B, C become C, B, A. afterLast and previous need a scrollable result set. Only null and date
	 * values are converted here; Clob and byte[] values are stored as they are, and totalcnt is
	 * not replaced.
	 */
	@SuppressWarnings("unchecked")
	public void setDataReverse(ResultSet rs, Class type) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		int numOfColumns = rsmd.getColumnCount();
		List<Object> lst = null;
		PropertyDescriptor[] props = null;
		int[] columnToProperty = null;
		if (type != null) {
			props = ReflectUtil.propertyDescriptors(type);
			columnToProperty = mapColumnsToProperties(rsmd, props);
		}
		int i = 1;

		rs.afterLast();

		while (rs.previous()) {
			lst = new ArrayList<Object>();
			Object bean = null;
			Object temp = null;
			if (type != null) {
				try {
					bean = type.newInstance();
				} catch (InstantiationException e) {
					throw new SQLException("bean 생성 오류");
				} catch (IllegalAccessException e) {
					throw new SQLException("bean 생성 오류");
				}
			}
			for (int idx = 1; idx <= numOfColumns; idx++) {
				temp = rs.getObject(idx);
				if (temp == null) {
					lst.add("");
				} else if (temp instanceof java.sql.Timestamp || temp instanceof java.sql.Date || temp instanceof java.util.Date) {
					temp = FrameworkUtils.timeConvert(getTimeZone(), rs.getTimestamp(idx));
					lst.add(temp);
				} else {
					lst.add(temp);
				}
				if (type != null && props != null && columnToProperty != null && columnToProperty[idx] > PROPERTY_NOT_FOUND) {
					PropertyDescriptor prop = props[columnToProperty[idx]];
					ReflectUtil.callSetter(bean, prop, temp);
				}
			}
			add(lst);
			if (type != null) {
				setVO(i - 1, bean);
			}
			i++;
		}
		if (getTotalCount() == 0) {
			setTotalCount(i - 1);
		}
		setMetaData(rsmd, numOfColumns);
	}

	public void setData(ResultSet rs, int pageCount) throws SQLException {
		setData(rs, pageCount, null);
	}

	/**
	 * Loads a single page. The first row is at cursor = dataListCount * (pageCount - 1) + 1; for
	 * example, 10 per page on page 3 starts at row 21. If totalCount is 0, it first moves to the
	 * last row to count them. A page past the end makes absolute return false, so no rows are
	 * added but metadata is still set. Needs a scrollable result set.
	 */
	@SuppressWarnings("unchecked")
	public void setData(ResultSet rs, int pageCount, Class type) throws SQLException {
		// A null result set returns before metadata is touched, so earlier column names stay in
		// effect.
		if (rs == null) {
			return;
		}
		int maxCount = getDataListCount();
		ResultSetMetaData rsmd = rs.getMetaData();
		int numOfColumns = rsmd.getColumnCount();
		List<Object> lst = null;
		PropertyDescriptor[] props = null;
		int[] columnToProperty = null;
		if (type != null) {
			props = ReflectUtil.propertyDescriptors(type);
			columnToProperty = mapColumnsToProperties(rsmd, props);
		}
		if (getTotalCount() == 0) {
			rs.last();
			setTotalCount(rs.getRow());
		}
		int cursor = maxCount * (pageCount - 1) + 1;
		if (rs.absolute(cursor)) {
			Object bean = null;
			Object temp = null;
			// Reads up to dataListCount rows and stops early when rs.next finds no more; beans are
			// stored at the page-relative index i.
			for (int i = 0; i < maxCount; i++) {
				lst = new ArrayList<Object>();
				if (type != null) {
					try {
						bean = type.newInstance();
					} catch (InstantiationException e) {
						throw new SQLException("setData 생성 오류");
					} catch (IllegalAccessException e) {
						throw new SQLException("setData 생성 오류");
					}
				}
				for (int idx = 1; idx <= numOfColumns; idx++) {
					temp = rs.getObject(idx);
					if (temp == null) {
						lst.add("");
					} else if (temp instanceof java.sql.Timestamp || temp instanceof java.sql.Date || temp instanceof java.util.Date) {
						temp = FrameworkUtils.timeConvert(getTimeZone(), rs.getTimestamp(idx));
						lst.add(temp);
					} else {
						lst.add(temp);
					}
					if (type != null && props != null && columnToProperty != null && columnToProperty[idx] > PROPERTY_NOT_FOUND) {
						PropertyDescriptor prop = props[columnToProperty[idx]];
						ReflectUtil.callSetter(bean, prop, temp);
					}
				}
				add(lst);
				if (type != null) {
					setVO(i, bean);
				}
				if (!rs.next()) {
					break;
				}
				cursor++;
			}
		}
		setMetaData(rsmd, numOfColumns);
	}
	
	public void setDataBefNextBySequence(ResultSet rs, int position) throws SQLException {
		setDataBefNextBySequence(rs, position, null);
	}
	
	/**
	 * Reads only the rows around one-based position: row position-1 (only when position > 1) goes
	 * to prevData, and row position+1 goes to nextData. For position 5, rows 4 and 6 are read.
	 * Both rows are also appended to this object, prev first. The same row list object sits in
	 * both containers, so an edit through setColumnData shows in both. setMetaData runs only on
	 * the two neighbour objects, so name lookups on this object use whatever colInfo held before.
	 */
	@SuppressWarnings("unchecked")
	public void setDataBefNextBySequence(ResultSet rs, int position, Class type) throws SQLException {

		if (rs == null)
			return;

		ResultSetMetaData rsmd = rs.getMetaData();
		int numOfColumns = rsmd.getColumnCount();
		List<Object> lst = null;

		SQLData prevSQLData = new SQLData();
		SQLData nextSQLData = new SQLData();
		
		PropertyDescriptor[] props = null;
		int[] columnToProperty = null;
		if (type != null) {
			props = ReflectUtil.propertyDescriptors(type);
			columnToProperty = mapColumnsToProperties(rsmd, props);
		}
		
		if(position-1 > 0 && rs.absolute(position-1))
		{
			lst = new ArrayList<Object>();
			Object bean = null;
			Object temp = null;
			if (type != null) {
				try {
					bean = type.newInstance();
				} catch (InstantiationException e) {
					throw new SQLException("setData 생성 오류");
				} catch (IllegalAccessException e) {
					throw new SQLException("setData 생성 오류");
				}
			}
			for (int idx = 1; idx <= numOfColumns; idx++) {
				temp = rs.getObject(idx);
				if (temp == null) {
					lst.add("");
				} else if (temp instanceof java.sql.Timestamp || temp instanceof java.sql.Date || temp instanceof java.util.Date) {
					temp = FrameworkUtils.timeConvert(getTimeZone(), rs.getTimestamp(idx));
					lst.add(temp);
				} else {
					lst.add(temp);
				}
				if (type != null && props != null && columnToProperty != null && columnToProperty[idx] > PROPERTY_NOT_FOUND) {
					PropertyDescriptor prop = props[columnToProperty[idx]];
					ReflectUtil.callSetter(bean, prop, temp);
				}
			}

			setPrevIndex(position-1);
			add(lst);
			prevSQLData.add(lst);
			prevSQLData.setMetaData(rsmd, numOfColumns);
			
			if (type != null) {
				// getRowCount() - 1 is the index of the row just appended, which keeps this
				// object's bean aligned with its row.
				setVO(getRowCount() - 1, bean);
				prevSQLData.setVO(prevSQLData.getRowCount() - 1, bean);
			}
		}

		if(rs.absolute(position+1))
		{
			lst = new ArrayList<Object>();
			Object bean = null;
			Object temp = null;
			if (type != null) {
				try {
					bean = type.newInstance();
				} catch (InstantiationException e) {
					throw new SQLException("setData 생성 오류");
				} catch (IllegalAccessException e) {
					throw new SQLException("setData 생성 오류");
				}
			}
			for (int idx = 1; idx <= numOfColumns; idx++) {
				temp = rs.getObject(idx);
				if (temp == null) {
					lst.add("");
				} else if (temp instanceof java.sql.Timestamp || temp instanceof java.sql.Date || temp instanceof java.util.Date) {
					temp = FrameworkUtils.timeConvert(getTimeZone(), rs.getTimestamp(idx));
					lst.add(temp);
				} else {
					lst.add(temp);
				}
				if (type != null && props != null && columnToProperty != null && columnToProperty[idx] > PROPERTY_NOT_FOUND) {
					PropertyDescriptor prop = props[columnToProperty[idx]];
					ReflectUtil.callSetter(bean, prop, temp);
				}
			}
			
			setNextIndex(position+1);
			add(lst);
			nextSQLData.add(lst);
			nextSQLData.setMetaData(rsmd, numOfColumns);

		
			if (type != null) {
				setVO(getRowCount() - 1, bean);
				nextSQLData.setVO(nextSQLData.getRowCount() - 1, bean);
			}

		}
		

		setPrevData(prevSQLData);
		setNextData(nextSQLData);
	}
	
	public void setDataBefNextBySequenceReverse(ResultSet rs, int position) throws SQLException {
		setDataBefNextBySequenceReverse(rs, position, null);
	}
	
	@SuppressWarnings("unchecked")
	public void setDataBefNextBySequenceReverse(ResultSet rs, int position, Class type) throws SQLException {

		if (rs == null)
			return;

		ResultSetMetaData rsmd = rs.getMetaData();
		int numOfColumns = rsmd.getColumnCount();
		List<Object> lst = null;

		SQLData prevSQLData = new SQLData();
		SQLData nextSQLData = new SQLData();
		
		PropertyDescriptor[] props = null;
		int[] columnToProperty = null;
		if (type != null) {
			props = ReflectUtil.propertyDescriptors(type);
			columnToProperty = mapColumnsToProperties(rsmd, props);
		}
		
		// In reverse order the row before the position becomes the "next" entry
		if(position-1 > 0 && rs.absolute(position-1))
		{
			lst = new ArrayList<Object>();
			Object bean = null;
			Object temp = null;
			if (type != null) {
				try {
					bean = type.newInstance();
				} catch (InstantiationException e) {
					throw new SQLException("bean 생성 오류");
				} catch (IllegalAccessException e) {
					throw new SQLException("bean 생성 오류");
				}
			}
			for (int idx = 1; idx <= numOfColumns; idx++) {
				temp = rs.getObject(idx);
				if (temp == null) {
					lst.add("");
				} else if (temp instanceof java.sql.Timestamp || temp instanceof java.sql.Date || temp instanceof java.util.Date) {
					temp = FrameworkUtils.timeConvert(getTimeZone(), rs.getTimestamp(idx));
					lst.add(temp);
				} else {
					lst.add(temp);
				}
				if (type != null && props != null && columnToProperty != null && columnToProperty[idx] > PROPERTY_NOT_FOUND) {
					PropertyDescriptor prop = props[columnToProperty[idx]];
					ReflectUtil.callSetter(bean, prop, temp);
				}
			}

			setNextIndex(position+1);
			add(lst);
			nextSQLData.add(lst);
			nextSQLData.setMetaData(rsmd, numOfColumns);
			
			if (type != null) {
				setVO(getRowCount() - 1, bean);
				nextSQLData.setVO(nextSQLData.getRowCount() - 1, bean);
			}
		}

		if(rs.absolute(position+1))
		{
			lst = new ArrayList<Object>();
			Object bean = null;
			Object temp = null;
			if (type != null) {
				try {
					bean = type.newInstance();
				} catch (InstantiationException e) {
					throw new SQLException("bean 생성 오류");
				} catch (IllegalAccessException e) {
					throw new SQLException("bean 생성 오류");
				}
			}
			for (int idx = 1; idx <= numOfColumns; idx++) {
				temp = rs.getObject(idx);
				if (temp == null) {
					lst.add("");
				} else if (temp instanceof java.sql.Timestamp || temp instanceof java.sql.Date || temp instanceof java.util.Date) {
					temp = FrameworkUtils.timeConvert(getTimeZone(), rs.getTimestamp(idx));
					lst.add(temp);
				} else {
					lst.add(temp);
				}
				if (type != null && props != null && columnToProperty != null && columnToProperty[idx] > PROPERTY_NOT_FOUND) {
					PropertyDescriptor prop = props[columnToProperty[idx]];
					ReflectUtil.callSetter(bean, prop, temp);
				}
			}
			
			setPrevIndex(position-1);
			add(lst);
			prevSQLData.add(lst);
			prevSQLData.setMetaData(rsmd, numOfColumns);

		
			if (type != null) {
				setVO(getRowCount() - 1, bean);
				prevSQLData.setVO(prevSQLData.getRowCount() - 1, bean);
			}

		}

		setPrevData(prevSQLData);
		setNextData(nextSQLData);
	}


	public void setDataBefNextByPK(ResultSet rs, int position, String pkColName, String pkVal) throws SQLException {
		setDataBefNextByPK(rs, position, pkColName, pkVal, null);
	}
	
	/**
	 * Loads all rows forward, then chooses neighbours. If some row's pkColName text equals pkVal,
	 * every row before it goes to prevData in order, and the one row right after it goes to
	 * nextData. Otherwise rows numbered below position (one-based) go to prevData, and the row at
	 * position goes to nextData. Values are compared as strings with equals, so the comparison is
	 * case-sensitive.
	 */
	@SuppressWarnings("unchecked")
	public void setDataBefNextByPK(ResultSet rs, int position, String pkColName, String pkVal, Class type) throws SQLException {
		
		ResultSetMetaData rsmd = rs.getMetaData();
		int numOfColumns = rsmd.getColumnCount();
		List<Object> lst = null;

		SQLData prevSQLData = new SQLData();
		SQLData nextSQLData = new SQLData();
		
		PropertyDescriptor[] props = null;
		int[] columnToProperty = null;
		if (type != null) {
			props = ReflectUtil.propertyDescriptors(type);
			columnToProperty = mapColumnsToProperties(rsmd, props);
		}
		
		int i = 1;
		while (rs.next()) {
			lst = new ArrayList<Object>();
			Object bean = null;
			Object temp = null;
			if (type != null) {
				try {
					bean = type.newInstance();
				} catch (InstantiationException e) {
					throw new SQLException("setData 생성 오류");
				} catch (IllegalAccessException e) {
					throw new SQLException("setData 생성 오류");
				}
			}
			for (int idx = 1; idx <= numOfColumns; idx++) {
				temp = rs.getObject(idx);
				if (temp == null) {
					lst.add("");
				} else if (temp instanceof java.sql.Timestamp || temp instanceof java.sql.Date || temp instanceof java.util.Date) {
					temp = FrameworkUtils.timeConvert(getTimeZone(), rs.getTimestamp(idx));
					lst.add(temp);
				} else {
					lst.add(temp);
				}
				if (type != null && props != null && columnToProperty != null && columnToProperty[idx] > PROPERTY_NOT_FOUND) {
					PropertyDescriptor prop = props[columnToProperty[idx]];
					ReflectUtil.callSetter(bean, prop, temp);
				}
			}
			add(lst);
			if (type != null) {
				setVO(i - 1, bean);
			}
			i++;
		}
		setMetaData(rsmd, numOfColumns);
		
	
		boolean isNext = false;
		int prevPos = -1;
		String val;
		
		boolean isPKValExists = false;
		
		// This first pass only decides which of the two selection rules the second pass uses.
		for(int j = 0; j < getRowCount(); j++){
		
			val = getString(j, pkColName);
			
			if(val.equals(pkVal)){
				isPKValExists = true;
				break;
			}
		
		}


		for(int j = 0; j < getRowCount(); j++){
		
			val = getString(j, pkColName);
			
			if(isPKValExists){
				
				if(isNext){
					
					nextSQLData.add(get(j));
					if (type != null) {
						nextSQLData.setVO(nextSQLData.getRowCount() - 1, getVO(j));
					}
							
					break;
				}
				
				if(val.equals(pkVal)){
				
					isNext = true;
					
				}else{
					
					// prevPos is the one-based number of the last row added to prevData. Example:
					// pk values 10, 11, 12 with pkVal "11" give prevPos 1, and row 12 goes to
					// next.
					prevPos = j + 1;
					
					prevSQLData.add(get(j));
					if (type != null) {
						// Rows enter prevSQLData as a run starting at index 0, so j matches the
						// row's index there.
						prevSQLData.setVO(j, getVO(j));
					}
				}
				
			}else{
				if((j + 1) < position){
					prevPos = j + 1;
					
					prevSQLData.add(get(j));
					if (type != null) {
						prevSQLData.setVO(j, getVO(j));
					}
				
				}else{
					nextSQLData.add(get(j));
					if (type != null) {
						nextSQLData.setVO(nextSQLData.getRowCount() - 1, getVO(j));
					}
							
					break;
				
				}
			
			}
		}
		
		prevSQLData.setMetaData(rsmd, numOfColumns);
		nextSQLData.setMetaData(rsmd, numOfColumns);
		
		if(prevSQLData.getRowCount() > 0){
			// Continuing the example with position 2: prevIndex is max(1, 1) = 1 and nextIndex is
			// 3; each index is set only when its neighbour set is not empty.
			setPrevIndex(Math.max(prevPos, (position - 1)));
		}
		
		if(nextSQLData.getRowCount() > 0){
			setNextIndex(position + 1);
		}
		
		setPrevData(prevSQLData);
		setNextData(nextSQLData);
		
	
	}

	public void setDataBefNextByPKReverse(ResultSet rs, int position, String pkColName, String pkVal) throws SQLException {
		setDataBefNextByPKReverse(rs, position, pkColName, pkVal, null); 
	}
	
	@SuppressWarnings("unchecked")
	public void setDataBefNextByPKReverse(ResultSet rs, int position, String pkColName, String pkVal, Class type) throws SQLException {
		
		ResultSetMetaData rsmd = rs.getMetaData();
		int numOfColumns = rsmd.getColumnCount();
		List<Object> lst = null;

		SQLData prevSQLData = new SQLData();
		SQLData nextSQLData = new SQLData();
		
		PropertyDescriptor[] props = null;
		int[] columnToProperty = null;
		if (type != null) {
			props = ReflectUtil.propertyDescriptors(type);
			columnToProperty = mapColumnsToProperties(rsmd, props);
		}
		
		int i = 1;
		rs.afterLast();
		while (rs.previous()) {
			lst = new ArrayList<Object>();
			Object bean = null;
			Object temp = null;
			
			if (type != null) {
				try {
					bean = type.newInstance();
				} catch (InstantiationException e) {
					throw new SQLException("bean 생성 오류");
				} catch (IllegalAccessException e) {
					throw new SQLException("bean 생성 오류");
				}
			}
			for (int idx = 1; idx <= numOfColumns; idx++) {
				temp = rs.getObject(idx);
				if (temp == null) {
					lst.add("");
				} else if (temp instanceof java.sql.Timestamp || temp instanceof java.sql.Date || temp instanceof java.util.Date) {
					temp = FrameworkUtils.timeConvert(getTimeZone(), rs.getTimestamp(idx));
					lst.add(temp);
				} else {
					lst.add(temp);
				}
				if (type != null && props != null && columnToProperty != null && columnToProperty[idx] > PROPERTY_NOT_FOUND) {
					PropertyDescriptor prop = props[columnToProperty[idx]];
					ReflectUtil.callSetter(bean, prop, temp);
				}
			}
			add(lst);
			if (type != null) {
				setVO(i - 1, bean);
			}
			i++;
		}
		setMetaData(rsmd, numOfColumns);
		

		boolean isNext = false;
		String val;
		
		for(int j = 0; j < getRowCount(); j++){
		
			val = getString(j, pkColName);
			
			if(getRowCount() == 3){
				
				if(j == 0){
				
					prevSQLData.add(get(j));
					if (type != null) {
						prevSQLData.setVO(j, getVO(j));
					}
				
				}else if(j == 2){
					nextSQLData.add(get(j));
					if (type != null) {
						nextSQLData.setVO(nextSQLData.getRowCount() - 1, getVO(j));
					}
				}
			
			}else if(getRowCount() == 2){
				if(isNext){

					nextSQLData.add(get(j));
					if (type != null) {
						nextSQLData.setVO(nextSQLData.getRowCount() - 1, getVO(j));
					}
					
				}
				
				// Only the first stored row can set isNext. Trace with stored rows R0 matching
				// pkVal and R1: R0 only sets the flag, then R1 is added to nextSQLData above and
				// to prevSQLData here. If R0 does not match, both rows go to prevSQLData.
				if(val.equals(pkVal) && j == 0){
					
					isNext = true;
					
				}else{
					
					prevSQLData.add(get(j));
					
					if (type != null) {
						prevSQLData.setVO(prevSQLData.getRowCount() - 1, getVO(j));
					}
				}
			}
		}

		prevSQLData.setMetaData(rsmd, numOfColumns);
		nextSQLData.setMetaData(rsmd, numOfColumns);
		
		if(prevSQLData.getRowCount() > 0){
			// Unlike the forward PK loader, prevIndex here is always position-1, whatever row was
			// chosen.
			setPrevIndex(position-1);
		}
		
		if(nextSQLData.getRowCount() > 0){
			setNextIndex(position+1);
		}
		
		setPrevData(prevSQLData);
		setNextData(nextSQLData);
		
	
	}
	
	
	
	
	/**
	 * Example: a label "USER_ID" in column 1 gives colInfo "user_id" -> "0", colName[0] =
	 * "user_id" and orgColName[0] = "USER_ID". The arrays are replaced on every call, but colInfo
	 * only gains or overwrites entries.
	 */
	private void setMetaData(ResultSetMetaData rsmd, int numOfColumns) throws SQLException {
		colName = new String[numOfColumns];
		orgColName = new String[numOfColumns];
		colType = new int[numOfColumns];
		for (int i = 1; i <= numOfColumns; i++) {

			colInfo.put(rsmd.getColumnLabel(i).toLowerCase(), Integer.toString(i - 1));
			colName[i - 1] = rsmd.getColumnLabel(i).toLowerCase();
			orgColName[i - 1] = rsmd.getColumnLabel(i);
			colType[i - 1] = rsmd.getColumnType(i);

		}
	}

	/**
	 * ArrayList.add(index, obj) inserts and shifts later beans; idx must be between 0 and
	 * voBean.size(), or it throws IndexOutOfBoundsException.
	 */
	private void setVO(int idx, Object obj) throws SQLException {
		voBean.add(idx, obj);
	}

	/**
	 * The bound is checked against the number of rows, not beans: any rowIdx at or past the row
	 * count returns null.
	 */
	private Object getVO(int rowIdx) {
		Object ret = null;
		int ptr = rowIdx;
		if (size() >= 0) {
			if (ptr > size()) {
				return null;
			}
			if (ptr < size()) {
				ret = voBean.get(ptr);
			}
			return ret;
		} else {
			return null;
		}
	}

	/**
	 * Returns the first row's bean, or null when no beans were loaded.
	 */
	public Object getVO() {
		Object ret = null;
		if (voBean.size() > 0) {
			ret = voBean.get(0);
		}
		return ret;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller affect this object.
	 */
	public ArrayList getVOList() {
		return voBean;
	}

	/**
	 * The column bound is taken from the first row's width. An empty container, or an out-of-range
	 * row or column, returns null. A stored null, which only setRawData keeps, also comes back as
	 * null.
	 */
	public Object getDataObject(int rowIdx, int colIdx) {
		Object ret = null;
		int ptr = rowIdx;
		if (size() > 0) {
			List temp = (List) get(0);
			if (!(ptr < size()) || !(colIdx < temp.size())) {
				return null;
			}
			if (ptr < size() && colIdx < temp.size()) {
				List lst = (List) get(ptr);
				if (lst.get(colIdx) != null) {
					ret = lst.get(colIdx);
				}
			}
			return ret;
		} else {
			return null;
		}
	}

	/**
	 * An unknown column name is ignored. The row index is not range-checked, so a bad index makes
	 * ArrayList.get throw. The value is replaced in the shared row list.
	 */
	public void setColumnData(int rowIndex, String colName, Object replaceData) {

		Object o = null;
		int colIdx;

		o = colInfo.get(colName.toLowerCase());
		if (o != null) {
			colIdx = Integer.parseInt(o.toString());
			List temp = (List) get(rowIndex);
			temp.set(colIdx, replaceData);
		}
	}

	/**
	 * Names are matched after lowercasing, so "UserId" and "userid" find the same column.
	 */
	public Object getDataObject(int rowIdx, String colName) {
		Object o = null;
		int colIdx;

		o = colInfo.get(colName.toLowerCase());
		if (o == null) {
			return null;
		} else {
			colIdx = Integer.parseInt(o.toString());
			return getDataObject(rowIdx, colIdx);
		}
	}

	/**
	 * Clob values reach this branch from the loaders other than the forward setData and
	 * setDataBefNextByPK, which turn Clobs into Strings (setRawData also keeps them).
	 */
	public String getString(int rowIdx, int colIdx) {
		Object val = getDataObject(rowIdx, colIdx);
		if (val != null) {
			if(val instanceof Clob)
			{
				return getAsciiStream(rowIdx, colIdx);
			}
			else
			{
				return val.toString();
			}
		}
		return null;
	}

	public String getString(int rowIdx, String colName) {
		Object val = getDataObject(rowIdx, colName);
		if (val != null) {
			if(val instanceof Clob)
			{
				return getAsciiStream(rowIdx, colName);
			}
			else
			{
				return val.toString();
			}
		}
		return null;
	}
	
	 /**
	  * Reads the Clob line by line and joins the lines with "\n". Because BufferedReader.readLine
	  * drops line terminators, "a\r\nb\n" becomes "a\nb". Read errors are logged, and the text
	  * read so far is returned. The value must be a Clob; any other non-null value makes the cast
	  * throw ClassCastException.
	  */
	 public String getAsciiStream(int rowIdx, String colName) {

		Object val = getDataObject(rowIdx, colName);
		
		if(val != null) {
			
			Clob clob = (Clob) val;
			StringBuffer strBuffer = new StringBuffer();

			java.io.BufferedReader br = null;
			
			try {
				br = new java.io.BufferedReader(clob.getCharacterStream());
				String strUnit = "";
				int seq = 0;
				
				while ((strUnit = br.readLine()) != null) {		
					if(seq == 0) strBuffer.append(strUnit);
					else strBuffer.append("\n".concat(strUnit));
					seq++;
				}
			} catch (Exception e) {
				log.error(e.toString());
			} finally {
				if(br != null) {
					try {
						br.close();
					} catch (Exception e) {
					}						
				}
			}
			return strBuffer.toString();
		}
		return null;
		
	}

	/**
	 * Index-based twin of the name-based getAsciiStream, with the same line joining, error
	 * handling and Clob requirement.
	 */
	public String getAsciiStream(int rowIdx, int colIdx) {

		Object val = getDataObject(rowIdx, colIdx);

		if (val != null) {
			Clob clob = (Clob) val;
			StringBuffer strBuffer = new StringBuffer();

			java.io.BufferedReader br = null;

			try {
				br = new java.io.BufferedReader(clob.getCharacterStream());
				String strUnit = "";
				int seq = 0;

				while ((strUnit = br.readLine()) != null) {
					if (seq == 0)
						strBuffer.append(strUnit);
					else
						strBuffer.append("\n".concat(strUnit));
					seq++;
				}
			} catch (Exception e) {
				log.error(e.toString());
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (Exception e) {
					}
				}
			}
			return strBuffer.toString();
		}

		return null;
	}

	/**
	 * Shortcuts that read row 0.
	 */
	public String getString(String colName) {
		return getString(0, colName);
	}

	public String getString(String colName, String defaultValue) {
		return getString(0, colName, defaultValue);
	}

	/**
	 * The default replaces only null, which comes from an unknown column or an out-of-range index;
	 * an SQL null loaded by the forward setData is "" and is returned as "".
	 */
	public String getString(int rowIdx, int colIdx, String defaultValue) {
		String val = getString(rowIdx, colIdx);
		return (val == null) ? defaultValue : val;
	}

	public String getString(int rowIdx, String colName, String defaultValue) {
		String val = getString(rowIdx, colName);
		return (val == null) ? defaultValue : val;
	}

	/**
	 * Returns 0 when NumberUtils.isNaN flags the text; otherwise Integer.parseInt parses it and
	 * throws NumberFormatException for text it cannot read. The getLong and getFloat overloads
	 * follow the same pattern with their own parsers.
	 */
	public int getInt(int rowIdx, int colIdx) {
		String val = getString(rowIdx, colIdx);
		if (NumberUtils.isNaN(val)) {
			return 0;
		}
		return Integer.parseInt(val);
	}

	public int getInt(int rowIdx, String colName) {
		String val = getString(rowIdx, colName);
		if (NumberUtils.isNaN(val)) {
			return 0;
		}
		return Integer.parseInt(val);
	}

	public int getInt(String colName) {
		return getInt(0, colName);
	}

	public int getInt(String colName, int defaultValue) {
		return getInt(0, colName, defaultValue);
	}

	/**
	 * Like the two-argument form, but the caller's default replaces the fixed 0.
	 */
	public int getInt(int rowIdx, int colIdx, int defaultValue) {
		String val = getString(rowIdx, colIdx);
		if (NumberUtils.isNaN(val)) {
			return defaultValue;
		}
		return Integer.parseInt(val);
	}

	public int getInt(int rowIdx, String colName, int defaultValue) {
		String val = getString(rowIdx, colName);
		if (NumberUtils.isNaN(val)) {
			return defaultValue;
		}
		return Integer.parseInt(val);
	}

	public long getLong(int rowIdx, int colIdx) {
		String val = getString(rowIdx, colIdx);
		if (NumberUtils.isNaN(val)) {
			return 0;
		}
		return Long.parseLong(val);
	}

	public long getLong(int rowIdx, String colName) {
		String val = getString(rowIdx, colName);
		if (NumberUtils.isNaN(val)) {
			return 0;
		}
		return Long.parseLong(val);
	}

	public long getLong(String colName) {
		return getLong(0, colName);
	}

	public long getLong(String colName, long defaultValue) {
		return getLong(0, colName, defaultValue);
	}

	public long getLong(int rowIdx, int colIdx, long defaultValue) {
		String val = getString(rowIdx, colIdx);
		if (NumberUtils.isNaN(val)) {
			return defaultValue;
		}
		return Long.parseLong(val);
	}

	public long getLong(int rowIdx, String colName, long defaultValue) {
		String val = getString(rowIdx, colName);
		if (NumberUtils.isNaN(val)) {
			return defaultValue;
		}
		return Long.parseLong(val);
	}

	public float getFloat(int rowIdx, int colIdx) {
		String val = getString(rowIdx, colIdx);
		if (NumberUtils.isNaN(val)) {
			return 0;
		}
		return Float.parseFloat(val);
	}

	public float getFloat(int rowIdx, String colName) {
		String val = getString(rowIdx, colName);
		if (NumberUtils.isNaN(val)) {
			return 0;
		}
		return Float.parseFloat(val);
	}

	public float getFloat(String colName) {
		return getFloat(0, colName);
	}

	public float getFloat(String colName, float defaultValue) {
		return getFloat(0, colName, defaultValue);
	}

	public float getFloat(int rowIdx, int colIdx, float defaultValue) {
		String val = getString(rowIdx, colIdx);
		if (NumberUtils.isNaN(val)) {
			return defaultValue;
		}
		return Float.parseFloat(val);
	}

	public float getFloat(int rowIdx, String colName, float defaultValue) {
		String val = getString(rowIdx, colName);
		if (NumberUtils.isNaN(val)) {
			return defaultValue;
		}
		return Float.parseFloat(val);
	}

	/**
	 * Casts the stored value to java.util.Date. A "" stored for an SQL null, or any other non-date
	 * value, makes the cast fail and returns "". Formatting is done by DateUtils.getStrDate with
	 * the given pattern.
	 */
	public String getDateStr(int rowIdx, int colIdx, String format) {
		try {
			java.util.Date val = (java.util.Date) getDataObject(rowIdx, colIdx);
			if (val == null) {
				return "";
			}
			return DateUtils.getStrDate(val, format);
		} catch (ClassCastException e) {
			return "";
		}
	}

	/**
	 * A Timestamp is first turned into a plain Date with the same millisecond time, so
	 * sub-millisecond nanos are dropped before formatting.
	 */
	public String getDateStr(int rowIdx, String colName, String format) {
		try {
			Object obj = getDataObject(rowIdx, colName);
			if (obj instanceof Timestamp) {
				Timestamp ts = (Timestamp) obj;
				java.util.Date date = new java.util.Date(ts.getTime());
				return DateUtils.getStrDate(date, format);
			} else if (obj instanceof java.sql.Date || obj instanceof java.util.Date) {
				return DateUtils.getStrDate((java.util.Date) obj, format);
			} else {
				return "";
			}
		} catch (ClassCastException e) {
			return "";
		}
	}

	/**
	 * A Timestamp is converted to a new java.util.Date, while other dates are returned as the
	 * stored object; a non-date value gives null.
	 */
	public java.util.Date getDate(int rowIdx, String colName) {
		try {
			Object obj = getDataObject(rowIdx, colName);
			if (obj instanceof Timestamp) {
				Timestamp ts = (Timestamp) obj;
				return new java.util.Date(ts.getTime());
			} else if (obj instanceof java.sql.Date || obj instanceof java.util.Date) {
				return (java.util.Date) obj;
			} else {
				return null;
			}
		} catch (ClassCastException e) {
			return null;
		}
	}

	public java.util.Date getDate(String colName) {
		return getDate(0, colName);
	}

	/**
	 * Other java.util.Date values are wrapped in a new Timestamp with the same millisecond time.
	 */
	public Timestamp getTimestamp(int rowIdx, String colName) {
		try {
			Object obj = getDataObject(rowIdx, colName);
			if (obj instanceof Timestamp) {
				return (Timestamp) obj;
			} else if (obj instanceof java.sql.Date || obj instanceof java.util.Date) {
				java.util.Date dt = (java.util.Date) obj;
				return new Timestamp(dt.getTime());
			} else {
				return null;
			}
		} catch (ClassCastException e) {
			return null;
		}
	}

	/**
	 * Returns null when rowIdx is at or past the row count; otherwise the row's values are
	 * converted to strings by StringUtils.toStrArray.
	 */
	public String[] getRowData(int rowIdx) {
		String[] ret = null;
		if (rowIdx < size()) {
			List lst = (List) get(rowIdx);
			ret = StringUtils.toStrArray(lst.toArray());
		}
		return ret;
	}

	/**
	 * Returns the lowercased label, or "" before any metadata is set or for an index outside the
	 * columns.
	 */
	public String getColumnName(int idx) {
		if (colName == null) {
			return "";
		} else if (idx < 0 || idx >= colName.length) {
			return "";
		} else {
			return colName[idx];
		}
	}

	/**
	 * Counts the distinct lowercased labels in colInfo rather than the latest column array. Labels
	 * "ID" and "id" therefore count once, and labels left from earlier loads still count.
	 */
	public int getColumnCount() {
		return colInfo.size();
	}

	/**
	 * null and "" give false, and "1" gives true. Other text is true only if it equals "true"
	 * ignoring case, so "Y" and "0" both give false.
	 */
	public boolean getBoolean(int rowIdx, String colName) {
		String val = getString(rowIdx, colName);
		if (val == null || val.equals("")) {
			return false;
		} else if (val.equals("1")) {
			return true;
		} else {
			try {
				return new Boolean(val).booleanValue();
			} catch (Exception e) {
				return false;
			}
		}
	}

	public boolean getBoolean(String colName) {
		return getBoolean(0, colName);
	}

	public boolean getBoolean(int rowIdx, int colIdx) {
		String val = getString(rowIdx, colIdx);
		if (val == null || val.equals("")) {
			return false;
		} else if (val.equals("1")) {
			return true;
		} else {
			try {
				return new Boolean(val).booleanValue();
			} catch (Exception e) {
				return false;
			}
		}
	}

	public SQLData getNextData() {
		return nextData;
	}

	public void setNextData(SQLData nextData) {
		this.nextData = nextData;
	}

	public SQLData getPrevData() {
		return prevData;
	}

	public void setPrevData(SQLData prevData) {
		this.prevData = prevData;
	}
	
	public int getNextIndex(){
		return nextIndex;
	}

	public void setNextIndex(int nextIndex) {
		this.nextIndex = nextIndex;
	}

	public int getPrevIndex(){
		return prevIndex;
	}

	public void setPrevIndex(int prevIndex) {
		this.prevIndex = prevIndex;
	}
	
	
	/**
	 * Descending display number for the row at page index a_Idx: total - (page - 1) * perPage -
	 * a_Idx. For example, 35 rows, page 2, 10 per page and index 0 give 25. A page below 1 counts
	 * as page 1.
	 */
	public int getDescSeq(int a_Idx) {
		
		int curPage = this.getCurrPage();
		
		if(curPage < 1)
			curPage = 1;
		
		return this.getTotalCount() - ((curPage - 1) * this.getDataListCount()) - a_Idx;
	}
	
	/**
	 * Ascending counterpart: for page 2, 10 per page and index 0, the result is 11.
	 */
	public int getAscSeq(int a_Idx) {
		
		int curPage = this.getCurrPage();
		
		if(curPage < 1)
			curPage = 1;
		
		return ((curPage - 1) * this.getDataListCount()) + a_Idx + 1;
	}
	
	/**
	 * Loads all rows forward without beans. Unlike setData, nulls are kept as null, Clob and
	 * byte[] values are stored raw, and totalcnt is not replaced; the totalCount fill and the
	 * metadata step are the same.
	 */
	@SuppressWarnings("unchecked")
	public void setRawData(ResultSet rs) throws SQLException {

		ResultSetMetaData rsmd = rs.getMetaData();
		int numOfColumns = rsmd.getColumnCount();
		List<Object> lst = null;

		int i = 1;
		Object temp = null;
		while (rs.next()) {
			lst = new ArrayList<Object>();

			for (int idx = 1; idx <= numOfColumns; idx++) {
				temp = rs.getObject(idx);
				if (temp == null) {
					lst.add(temp);
				} else if (temp instanceof java.sql.Timestamp || temp instanceof java.sql.Date || temp instanceof java.util.Date) {
					lst.add(FrameworkUtils.timeConvert(getTimeZone(), rs.getTimestamp(idx)));
				} else {
					lst.add(temp);
				}
			}
			add(lst);
			i++;
		}

		if (getTotalCount() == 0) {
			setTotalCount(i - 1);
		}
		setMetaData(rsmd, numOfColumns);

	}
	
	/**
	 * Both getters return the internal arrays, which are null until a load has set metadata.
	 */
	public String[] getOrgColName() {
		return orgColName;
	}
	
	public int[] getColType() {
		return colType;
	}

	/**
	 * Builds a 1-based column-to-property lookup; slot 0 is unused and stays -1. The column label
	 * is used, falling back to the column name when the label is empty. Matching is done on
	 * lowercased names with indexOf, so the first property that matches wins. For example,
	 * "USER_NAME" matches a property named user_name but not userName.
	 */
	@SuppressWarnings("unchecked")
	private int[] mapColumnsToProperties(ResultSetMetaData rsmd, PropertyDescriptor[] props) throws SQLException {


		int cols = rsmd.getColumnCount();
		int[] columnToProperty = new int[cols + 1];
		Arrays.fill(columnToProperty, PROPERTY_NOT_FOUND);

		List propList = new ArrayList();
		for (int i = 0; i < props.length; i++) {
			propList.add(props[i].getName().toLowerCase());
		}

		for (int col = 1; col <= cols; col++) {

			String columnName = rsmd.getColumnLabel(col);
			if (null == columnName || 0 == columnName.length()) {
				columnName = rsmd.getColumnName(col);
			}
			columnToProperty[col] = propList.indexOf(columnName.toLowerCase());

		}
		propList.clear();
		propList = null;
		return columnToProperty;
	}	
	
	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}
	
}
