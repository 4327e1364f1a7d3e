/*
 * Holds per-request state in static ThreadLocals, so code on the same thread can read the form
 * data, server data, user, transaction, HTTP request and response, data source, logging data and
 * trace data without passing them along. BaseFacade's request accessors read it this way. Each
 * getter returns null until its setter has run on that thread. Because pooled threads are reused,
 * remove must run when a request ends, or its values carry into the next one.
 */
package mirito.framework.Thread;

import mirito.framework.config.LoggingData;
import mirito.framework.db.DataSource;
import mirito.framework.db.XClickTransaction;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XClickContext {
		
	/**
	 * Form 요청에서 사용자가 입력한 값
	 */
	private static ThreadLocal<FormData> localFormdata = new ThreadLocal<FormData>();
	
	private static ThreadLocal<SvrData> localSvrdata = new ThreadLocal<SvrData>();
	
	/**
	 * 현재접속한 사용자 정보
	 */
	private static ThreadLocal<SessionUser> localUser = new ThreadLocal<>();
	
	/**
	 * Cleared by every remove(boolean, boolean) call, unlike the data source, which is kept when
	 * the caller does not own the transaction.
	 */
	private static ThreadLocal<XClickTransaction> localUserTransaction = new ThreadLocal<>();
	
	/**
	 * 현재 Http 요청
	 */
	private static ThreadLocal<HttpServletRequest> localRequest = new ThreadLocal<>();
	
	/**
	 * 현재 Http 응답
	 */
	private static ThreadLocal<HttpServletResponse> localResponse = new ThreadLocal<>();
	
	/**
	 * <pre>
	 * 기타정보 전달.
	 */
	private static ThreadLocal<Map> localEtcData = new ThreadLocal<>();
	
	private static ThreadLocal<DataSource> localDataSource = new ThreadLocal<DataSource>();
	
	/**
	 * 예외처리시 여러줄 메시지 처리하기 위해 메시지 저장.
	 */
	private static ThreadLocal<String> exceptionMsg = new ThreadLocal<String>();
	
	private static ThreadLocal<LoggingData> loggingData = new ThreadLocal<>();
	
	/**
	 * Trace builder for the current thread. Neither remove overload without arguments clears it;
	 * only remove with a StringBuilder does.
	 */
	private static ThreadLocal<StringBuilder> localTraceData = new ThreadLocal<>();

	
	public static FormData getFormData() {
		return localFormdata.get();
	}
	
	public static SvrData getSvrData() {
		return localSvrdata.get();
	}
	
	public static SessionUser getUser() {
		return localUser.get();
	}
	
	public static XClickTransaction getTransaction() {
		return localUserTransaction.get();
	}
	
	public static HttpServletRequest getRequest() {
		return localRequest.get();
	}
	
	public static HttpServletResponse getResponse() {
		return localResponse.get();
	}
	
	public static Map getEtcData() {
		return localEtcData.get();
	}
	
	public static String getExceptionMsg() {
		return exceptionMsg.get();
	}
	
	public static LoggingData getLoggingData() {
		return loggingData.get();
	}
	
	public static void setFormData(FormData formData) {
		localFormdata.set(formData);;
	}
	
	public static void setSvrData(SvrData svrData) {
		localSvrdata.set(svrData);
	}
	
	public static void setUser(SessionUser user) {
		localUser.set(user);
	}
	
	public static void setTransaction(XClickTransaction transaction) {
		localUserTransaction.set(transaction);
	}
	
	public static void setRequest(HttpServletRequest request) {
		localRequest.set(request);
	}
	
	public static void setResponse(HttpServletResponse response) {
		localResponse.set(response);
	}
	
	public static void setEtcData(Map map) {
		localEtcData.set(map);
	}
	
	public static void setExceptionMsg(String msg) {
		exceptionMsg.set(msg);
	}
	
	public static void setLoggingData(LoggingData data) {
		loggingData.set(data);
	}

	
	/**
	 * Full cleanup for a caller that owns both the transaction and the thread-bound user, request
	 * and response.
	 */
	public static void remove(){
		remove(true,true);
	}
	/**
	 * Form, server, transaction, extra-map, exception-message and logging values are always
	 * cleared. The data source is cleared only when isTransactionOwner is true, and the user,
	 * request and response only when isThreadLocalOwner is true, so a non-owner leaves those for
	 * their owner.
	 */
	public static void remove(boolean isTransactionOwner, boolean isThreadLocalOwner){
		localFormdata.remove();
		localSvrdata.remove();
		
		localUserTransaction.remove();
		localEtcData.remove();
		
		exceptionMsg.remove();
		loggingData.remove();
		
		if(isTransactionOwner) {
			localDataSource.remove();;
		}
	
		if(isThreadLocalOwner) {
			localUser.remove();
			localRequest.remove();
			localResponse.remove();
		}
	}
	
	/**
	 * 주어진 객체의 타입에 해당하는 threadlocal 값을 제거한다.
	 * @param obj
	 */
	public static void remove(Object obj){
		// Picks the slot by the runtime type of obj, testing in this order, and clears only the
		// first match. Only the type matters, so any String clears the exception message and any
		// Map clears the extra data. Types that match none of these clear nothing.
		if(obj instanceof XClickTransaction) {
			localUserTransaction.remove();
			
		}else if(obj instanceof DataSource) {
			localDataSource.remove();
			
		}else if(obj instanceof Map) {
			localEtcData.remove();
			
		}else if(obj instanceof String) {
			exceptionMsg.remove();;
			
		}else if(obj instanceof HttpServletRequest) {
			localRequest.remove();
			
		}else if(obj instanceof HttpServletResponse) {
			localResponse.remove();
			
		}else if(obj instanceof LoggingData) {
			loggingData.remove();
			
		}else if(obj instanceof StringBuilder) {
			localTraceData.remove();
			
		}else if(obj instanceof SessionUser) {
			localUser.remove();
		}
	}
	public static DataSource getDataSource() {
		return localDataSource.get();
	
	}
	public static void setDataSource(DataSource datasource) {
		localDataSource.set(datasource);;
	}
	
	public static StringBuilder getTraceData() {
		return localTraceData.get();
	}

	public static void setTraceData(StringBuilder traceData) {
		localTraceData.set(traceData);
	}
}
