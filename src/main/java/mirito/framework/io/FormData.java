package mirito.framework.io;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.HttpUtil;

import java.sql.Timestamp;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class FormData extends BaseData {

	private static final long serialVersionUID = 5422419266836931004L;
	
	/**
	 * Only this field survives serialization. After deserialization the transient fields are null,
	 * including device and ts, because their initializers do not run.
	 */
	private boolean isValidTransaction = false;
	private transient String regUserId;
	private transient String regUserName;
	private transient Timestamp regDate;
	private transient String chgUserId;
	private transient String chgUserName;
	private transient Timestamp chgDate;
	private transient String locale;
	private transient String device = "PC";
	/**
	 * Captured once at construction and shared by getRegDate and getChgDate, so both default to
	 * the same instant.
	 */
	private transient Timestamp ts = new Timestamp(new java.util.Date().getTime());
	
	/**
	 * isValidTransaction.<br>
	 * 트랜젝션이 유효한지에 대한 여부 리턴.<br>
	 * @flow
	 */
	public boolean isValidTransaction() {
		return isValidTransaction;
	}

	/**
	 * setValidTransaction.<br>
	 * 트랜젝션의 유효성 설정.<br>
	 * 트랜젝션 확인 로직을 구현한 클래스에서 유효할 경우 true를 설정함.<br>
	 * @flow
	 */
	public void setValidTransaction(boolean isValidTransaction) {
		this.isValidTransaction = isValidTransaction;
	}

	/**
	 * getOrderField.<br>
	 * 클라이언트단에서 orderField를 설정한 값을 리턴.<br>
	 * - 클라이언트 입력 파라미터<br> - sort_column (공백 제거)
	 * @return String
	 * @flow
	 */
	public String getOrderField() {
		String sortColumn = this.getString("sort_column");
		
		// getString never returns null; every whitespace character is removed, so "a, b" becomes
		// "a,b".
		sortColumn = sortColumn.replaceAll("\\s", "");

		return sortColumn;
	}

	/**
	 * isOrderAsc.<br>
	 * 클라이언트단에서 orderType을 설정한 값을 리턴.<br>
	 * - 클라이언트 입력 파라미터<br>
	 * - sort_cond<br>
	 * - ASC : ascending, DESC : descending
	 * @return boolean
	 * @flow
	 */
	public boolean isOrderAsc() {
		String sortCond = this.getString("sort_cond");

		// Any value other than empty or ASC, such as "xyz", sorts descending.
		return (sortCond == null || sortCond.equals("") || sortCond.equalsIgnoreCase("ASC")) ? true : false;
	}

	/**
	 * getCurrPage.<br>
	 * 현재 게시물 목록 페이지 위치를 리턴.<br>
	 * - 클라이언트 입력 파라미터<br> - currpage_no (숫자가 아니면 1)
	 * @return int
	 * @flow
	 */
	public int getCurrPage() {
		int rtnPageNo = 1;

		try {
			String page = this.getString("currpage_no");
			// Empty or non-numeric input falls back to 1; "0" or "-3" are returned unchanged.
			rtnPageNo = page==null ? 1 : Integer.parseInt(page);
			
		} catch (Exception e) {
			rtnPageNo = 1;
		}
		
		return rtnPageNo;
	}

	/**
	 * getUserListCnt.<br>
	 * 현재 게시물 리스트 화면에서 유저에 의해 설정된 리스트 카운트 리턴.<br>
	 * - 클라이언트 입력 파라미터<br>
	 * - paging_listcnt<br>
	 * - 값이 없으면 사용자 설정값, 사용자가 없으면 10<br>
	 * @return int 
	 * @flow
	 */
	public int getUserListCnt() {
		int listCnt = this.getInt("paging_listcnt");
		// getInt gives 0 for missing, empty or non-numeric input, and an explicit "0" is treated
		// the same way.
		if (listCnt==0) {
			return XClickContext.getUser() != null ? 
					XClickContext.getUser().getListCnt() : 10;
		} else
			return listCnt;
	}
	
	/**
	 * getRegUserId.<br>
	 * 설정값이 없으면 XClickContext의 사용자ID 리턴.<br>
	 * @flow
	 */
	public String getRegUserId() {
		SessionUser _user = XClickContext.getUser();
		// A set value wins even if empty; with neither a set value nor a session user, null is
		// returned.
		return regUserId == null && _user != null ? _user.getUserId() : regUserId;
	}

	/**
	 * setRegUserId.<br>
	 * @flow
	 */
	public void setRegUserId(String regUserId) {
		this.regUserId = regUserId;
	}

	/**
	 * getRegDate.<br>
	 * 설정값이 없으면 객체 생성 시점 Timestamp.<br>
	 * @flow
	 */
	public Timestamp getRegDate() {
		return regDate == null ? ts : regDate;
	}
	
	/**
	 * setRegDate.<br>
	 * @flow
	 */
	public void setRegDate(Timestamp regDate) {
		this.regDate = regDate;
	}

	/**
	 * getChgUserId.<br>
	 * 설정값이 없으면 XClickContext의 사용자ID 리턴.<br>
	 * @flow
	 */
	public String getChgUserId() {
		SessionUser _user = XClickContext.getUser();
		return chgUserId == null && _user != null ? _user.getUserId() : chgUserId;
	}
	
	/**
	 * setChgUserId.<br>
	 * @flow
	 */
	public void setChgUserId(String chgUserId) {
		this.chgUserId = chgUserId;
	}

	/**
	 * getChgDate.<br>
	 * 설정값이 없으면 객체 생성 시점 Timestamp.<br>
	 * @flow
	 */
	public Timestamp getChgDate() {
		return chgDate == null ? ts : chgDate;
	}
	
	/**
	 * setChgDate.<br>
	 * @flow
	 */
	public void setChgDate(Timestamp chgDate) {
		this.chgDate = chgDate;
	}
	
	/**
	 * getLocale.<br>
	 * XClickContext의 지역 정보 리턴.<br>
	 * - 사용자도 요청도 없는 경우 ConstantsManager의 기본 지역 리턴<br>
	 * @flow
	 */
	public String getLocale() {
		SessionUser _user = XClickContext.getUser();
		HttpServletRequest _request = XClickContext.getRequest();
		// The first resolved value is cached, with priority user, request language, then default.
		// A null user locale stays null and is resolved again on the next call.
		if (locale == null) {
			if (_user != null) {
				locale = _user.getLocale();
			} 
			else if (_request != null) {
				locale = _request.getLocale().getLanguage();
			} 
			else {
				locale = ConstantsManager.getDefaultLocale();
			}
		}
		return locale;
	}
	
	/**
	 * setLocale.<br>
	 * @flow
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	/**
	 * getDevice.<br>
	 * @flow
	 */
	public String getDevice() {
		HttpServletRequest request = XClickContext.getRequest();
		if (request != null) {
			// Recomputed on every call while a request is bound, overriding any value given to
			// setDevice.
			device = HttpUtil.getDevice(request);
		}
		return device;
	}
	
	/**
	 * setDevice.<br>
	 * @flow
	 */
	public void setDevice(String device) {
		this.device = device;
	}
	
	/**
	 * setRefreshYn.<br>
	 * @flow
	 */
	public void setRefreshYn(String yn) {
		_mapdata.put("refreshyn", yn);
	}
	
	/**
	 * getRefreshYn.<br>
	 * @flow
	 */
	public String getRefreshYn() {
		return this.getString("refreshYn");
	}

	public String getRegUserName() {
		return regUserName;
	}

	public void setRegUserName(String regUserName) {
		this.regUserName = regUserName;
	}

	public String getChgUserName() {
		return chgUserName;
	}

	public void setChgUserName(String chgUserName) {
		this.chgUserName = chgUserName;
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getUploadTempFiles() {
		// Null when no upload list is stored; a non-List value throws ClassCastException.
		return (List<String>) _mapdata.get("_tempfilelists");
	}
	
	/* 트랜잭션 토큰 사용 여부 초기화 */
	public void resetTransactionTokenKey() {
		_mapdata.put("transaction_yn", "N");
	}
}
