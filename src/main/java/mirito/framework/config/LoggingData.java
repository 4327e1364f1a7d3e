/*
 * Sums database connection time and query execution time for one unit of work: the add methods
 * accumulate and the setters overwrite. Both fields are transient, so a deserialized copy starts
 * again at 0.
 */
package mirito.framework.config;

import java.io.Serializable;

public class LoggingData implements Serializable {

	private static final long serialVersionUID = 7125555847545891102L;
	
	/** DB서버 접속시간 */
	private transient long dbConnTime;
	/** DB쿼리 수행시간 */
	private transient long dbExecTime;	
	public long getDbConnTime() {
		return dbConnTime;
	}
	
	public void setDbConnTime(long dbConnTime) {
		this.dbConnTime = dbConnTime;
	}
	
	public long getDbExecTime() {
		return dbExecTime;
	}
	
	public void setDbExecTime(long dbExecTime) {
		this.dbExecTime = dbExecTime;
	}
	
	public void addDBConnTime(long time) {
		this.dbConnTime += time;
	}
	
	public void addDBExecTime(long time) {
		this.dbExecTime += time;
	}
	
	
}
