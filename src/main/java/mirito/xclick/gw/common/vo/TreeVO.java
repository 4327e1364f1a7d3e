/*
 * Holds one tree node: its own ids, parent id, depth, sort order, child count and display flags,
 * plus check values kept both as text and as a parsed JSON object. The string and JSONObject
 * setters for check values set both forms together, while setCheckJsonObj changes only the object.
 * getJsonValue reads only the object, so values given as text reach it only after they parse
 * without error.
 */
package mirito.xclick.gw.common.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.sql.Timestamp;

public class TreeVO extends BaseVO {
	String id;
	String treeId;
	String upTreeId;
	String useYn;
	String name;
	/**
	 * Read and written through getDepth and setDepth, so the accessor names differ from this
	 * field's spelling.
	 */
	int deepth;
	int sortNo;
	int childCnt;
	String disabled;
	String childQuery;
	String checkValues;
	int iconType=0;
	String editYn="";
	
	/**
	 * Parsed form of checkValues and the only source getJsonValue reads; stays null until
	 * non-empty text parses or an object is set.
	 */
	JSONObject checkJsonObj = null;
	
	Timestamp chgDate = null;
	String entryDn;
	
	String infoMobile= "";
	
	public String getInfoMobile() {
		return infoMobile;
	}
	public void setInfoMobile(String infoMobile) {
		this.infoMobile = infoMobile;
	}
	public int getDepth() {
		return deepth;
	}
	public void setDepth(int deepth) {
		this.deepth = deepth;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public String getTreeId() {
		return treeId;
	}
	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}
	public String getUpTreeId() {
		return upTreeId;
	}
	public void setUpTreeId(String upTreeId) {
		this.upTreeId = upTreeId;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	public int getChildCnt() {
		return childCnt;
	}
	public void setChildCnt(int childCnt) {
		this.childCnt = childCnt;
	}	
	public String getDisabled() {
		return disabled;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	
	public String getCheckValues() {
		return checkValues;
	}
	// Turns "key:value,key:value" into a JSON object string and parses it when not empty.
	public void setCheckValues(String checkValues) {
		StringBuffer buf = new StringBuffer();
		String[] values = StringUtils.split(checkValues,",");
		if(values != null) {
			for(int i=0; i < values.length; i++) {
				String[] keyValue = StringUtils.split(values[i], ":");
				if(keyValue[1] == null) keyValue[1] = "";
				// Double quotes in values become &#34; so they cannot close the JSON string early.
				// Keys are inserted unchanged.
				keyValue[1] = StringUtils.replace(keyValue[1],"\"", "&#34;");
				// The comma is added only before the second and later pairs, so the list never
				// starts with one.
				if(buf.length() > 0)
					buf.append(",");
				// For input a:1,b:2 the buffer ends as "a":"1","b":"2", and checkValues becomes
				// {"a":"1","b":"2"}.
				buf.append("\"" + keyValue[0] + "\":\"" + keyValue[1] + "\"");
			}
		}
		// Null or empty input still stores "{}", and checkJsonObj is cleared.
		this.checkValues = "{" + buf.toString() + "}";
		checkJsonObj = null;
		
		if(buf.length() > 0){
			try {
				checkJsonObj = new  JSONObject(this.checkValues);
			} catch (JSONException e) {
				
				// A parse failure is only printed. checkValues keeps the built text and
				// checkJsonObj is left null.
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Unlike the string overload, json must not be null here, because toString is called on it
	 * directly.
	 */
	public void setCheckValues(JSONObject json) {
		checkJsonObj = json;
		checkValues = json.toString();
	}

	/**
	 * A node prints as its name, or as null while no name has been set.
	 */
	public String toString() {
		return name;
	}
	public int getIconType() {
		return iconType;
	}
	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
	public String getChildQuery() {
		return childQuery;
	}
	public void setChildQuery(String childQuery) {
		this.childQuery = childQuery;
	}
	public String getEditYn() {
		return editYn;
	}
	public void setEditYn(String editYn) {
		this.editYn = editYn;
	}
	public String getEntryDn() {
		return entryDn;
	}
	public void setEntryDn(String entryDn) {
		this.entryDn = entryDn;
	}
	
	public JSONObject getCheckJsonObj() {
		return checkJsonObj;
	}
	/**
	 * Only the object changes; checkValues keeps its earlier text, so the two forms can differ
	 * afterwards.
	 */
	public void setCheckJsonObj(JSONObject checkJsonObj) {
		this.checkJsonObj = checkJsonObj;
	}
	/**
	 * Returns defVal when no object is held or getString throws JSONException; otherwise the found
	 * string and defVal are passed to StringUtils.getString.
	 */
	public String getJsonValue(String key, String defVal){
		
		try {
			
			if(checkJsonObj == null) return defVal;
			
			return StringUtils.getString(checkJsonObj.getString(key), defVal);
			
		} catch (JSONException e) {
			return defVal;
		}
		
	}
	public Timestamp getChgDate() {
		return chgDate;
	}
	public void setChgDate(Timestamp chgDate) {
		this.chgDate = chgDate;
	}
	
	
}
