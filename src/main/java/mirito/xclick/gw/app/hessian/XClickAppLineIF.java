/*
 * One step of the approval line sent with a form or SQL request. taskNo and sortNo position the
 * step, actionId says what the step is, and loginId or deptCode identify who acts. The ACTION_ID
 * constants supply the action strings, but nothing here checks actionId against them, so any
 * string is accepted.
 */
package mirito.xclick.gw.app.hessian;

import java.io.Serializable;

public class XClickAppLineIF implements Serializable{

	private static final long serialVersionUID = 1237149864979845470L;
	
	/**
	 * Plain string values with no enum behind them. Code passing actionId can use these to avoid
	 * typos.
	 */
	public final static String ACTION_ID_DEPTCOOP = "DEPTCOOP";
	public final static String ACTION_ID_DRAFT = "DRAFT";
	public final static String ACTION_ID_COMMON = "COMMON";
	public final static String ACTION_ID_END = "END";
	public final static String ACTION_ID_APP = "APP";
	public final static String ACTION_ID_BEFOREAPP = "BEFOREAPP";
	public final static String ACTION_ID_PSNCOOP = "PSNCOOP";
	public final static String ACTION_ID_RCV = "RCV";
	public final static String ACTION_ID_REF = "REF";
	public final static String ACTION_ID_WORK = "WORK";
	public final static String ACTION_ID_SEND = "SEND";
	
	public XClickAppLineIF() {
		
	}
	
	/**
	 * Sets the five core fields. positionId and functionId stay null until their setters are
	 * called.
	 */
	public XClickAppLineIF(int taskNo, int sortNo, String actionId, String loginId, String deptCode) {
		this.taskNo = taskNo;
		this.sortNo = sortNo;
		this.actionId = actionId;
		this.loginId = loginId;
		this.deptCode = deptCode;
	}
	
	/**
	 * The defaults of 1 apply only through the no-arg constructor. The five-argument one
	 * overwrites them.
	 */
	int taskNo = 1;
	int sortNo = 1;
	/**
	 * These fields are package-private, so classes in this package can read or write them without
	 * the accessors.
	 */
	String actionId;
	String loginId;
	String deptCode;
	String positionId;
	String functionId;
	
	public int getTaskNo() {
		return taskNo;
	}
	public void setTaskNo(int taskNo) {
		this.taskNo = taskNo;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getPositionId() {
		return positionId;
	}
	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}
	public String getFunctionId() {
		return functionId;
	}
	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}
	
}
