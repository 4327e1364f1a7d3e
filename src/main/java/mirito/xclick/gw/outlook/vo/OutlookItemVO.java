/*
 * Links one Outlook item to a groupware mail, address or schedule entry for a user; every string
 * field starts empty rather than null.
 */
package mirito.xclick.gw.outlook.vo;

import mirito.framework.BaseVO;

/**
 * Outlook 항목(EntryID)과 그룹웨어 항목(메일/주소/일정)의 연결 한 건.
 */
public class OutlookItemVO extends BaseVO {

	/**
	 * Values meant for itemType; the setter does not check them, so any string can be stored.
	 */
	public static final String ITEM_TYPE_MAIL = "MAIL";
	public static final String ITEM_TYPE_ADDR = "ADDR";
	public static final String ITEM_TYPE_SCHEDULE = "SCHEDULE";

	private String itemId = "";
	private String userId = "";
	private String refId = "";
	private String itemType = "";
	private String scheduleDate = "";

	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getRefId() {
		return refId;
	}
	public void setRefId(String refId) {
		this.refId = refId;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getScheduleDate() {
		return scheduleDate;
	}
	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}
}
