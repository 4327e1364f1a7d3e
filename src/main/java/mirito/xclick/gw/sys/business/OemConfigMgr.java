/*
 * Provides one shared instance that starts, stops, restarts and reports on three services: DBCP,
 * SMTP and POP3. Each method builds new service objects for that call and hands the work to them,
 * so the manager itself keeps no service state. The all-at-once operations always go in the order
 * DBCP, SMTP, POP3. Most methods are synchronized on the instance, so these operations do not
 * interleave with each other.
 */
package mirito.xclick.gw.sys.business;

import MoreOEM.admin.service.DBCPService;
import MoreOEM.admin.service.POP3Service;
import MoreOEM.admin.service.SMTPService;

import mirito.framework.exception.BusinessException;

import org.apache.log4j.Logger;

public class OemConfigMgr {
	private static final Logger log = Logger.getLogger(OemConfigMgr.class.getName());
	
	/**
	 * volatile makes sure a thread that sees a non-null value in getInstance also sees a fully
	 * built object, which the double-checked lock relies on.
	 */
	private static volatile OemConfigMgr instance = null;
	
	/**
	 * Creates the instance lazily; the second null check inside the lock stops two threads that
	 * both saw null from each creating an instance.
	 */
	public static OemConfigMgr getInstance(){
		if( instance == null ){
			synchronized( OemConfigMgr.class ){
				if( instance == null ){
					instance = new OemConfigMgr();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * If one service's restart returns false, the exception is thrown at once. For example, when
	 * SMTP fails, DBCP has already been restarted and POP3 is never attempted.
	 */
	public synchronized void reStartAll() throws Exception{
		DBCPService dbcpSvr = new DBCPService();
		SMTPService smtpSvr = new SMTPService();
		POP3Service pop3Svr = new POP3Service();

		boolean isSuccess = false;


		isSuccess = dbcpSvr.restart();
		if( !isSuccess ){
			throw new BusinessException("XClick OEM Mail Engine DBCP restart ERROR!!:");
		}
		
		isSuccess = smtpSvr.restart();
		if( !isSuccess ){
			throw new BusinessException("XClick OEM Mail Engine SMTP restart ERROR!!:");
		}
		
		isSuccess = pop3Svr.restart();
		if( !isSuccess ){
			throw new BusinessException("XClick OEM Mail Engine POP3 restart ERROR!!:");
		}
		
	}
	
	/**
	 * The boolean result of each stop is ignored, so a failed stop still reaches the "end OK" log.
	 * An exception thrown by any stop skips the services after it.
	 */
	public synchronized void stopAll() throws Exception{
		DBCPService dbcpSvr = new DBCPService();
		SMTPService smtpSvr = new SMTPService();
		POP3Service pop3Svr = new POP3Service();
		
		log.info("XClick OEM Mail Engine stop all >> start..");
		
		dbcpSvr.stop();
		
		smtpSvr.stop();
		
		pop3Svr.stop();

		log.info("XClick OEM Mail Engine stop all >> end OK..");
	}
	
	/**
	 * Uses the same fail-fast order as reStartAll: the first false result throws, and the
	 * remaining services are not started.
	 */
	public synchronized void startAll() throws Exception{
		DBCPService dbcpSvr = new DBCPService();
		SMTPService smtpSvr = new SMTPService();
		POP3Service pop3Svr = new POP3Service();
		
		boolean isSuccess = false;
		
		isSuccess = dbcpSvr.start();
		if( !isSuccess ){
			throw new BusinessException("XClick OEM Mail Engine DBCP start ERROR!!:");
		}
		
		isSuccess = smtpSvr.start();
		if( !isSuccess ){
			throw new BusinessException("XClick OEM Mail Engine SMTP start ERROR!!:");
		}
		
		isSuccess = pop3Svr.start();
		if( !isSuccess ){
			throw new BusinessException("XClick OEM Mail Engine POP3 start ERROR!!:");
		}
		
	}
	
	/**
	 * The single-service methods return the service's own result instead of throwing on false, so
	 * the caller must check the result.
	 */
	public synchronized boolean stopDBCP() throws Exception{
		DBCPService dbcpSvr = new DBCPService();
		
		return dbcpSvr.stop();
	}

	public synchronized boolean stopPOP3() throws Exception{
		POP3Service pop3Svr = new POP3Service();
		
		return pop3Svr.stop();
	}

	public synchronized boolean stopSMTP() throws Exception{
		SMTPService smtpSvr = new SMTPService();
		
		return smtpSvr.stop();
	}

	public synchronized boolean startDBCP() throws Exception{
		DBCPService dbcpSvr = new DBCPService();
		
		return dbcpSvr.start();
	}

	public synchronized boolean startPOP3() throws Exception{
		POP3Service pop3Svr = new POP3Service();
		
		return pop3Svr.start();
	}

	public synchronized boolean startSMTP() throws Exception{
		SMTPService smtpSvr = new SMTPService();
		
		return smtpSvr.start();
	}
	
	public synchronized boolean getSMTPStatus() throws Exception{
		SMTPService smtpSvr = new SMTPService();

		return smtpSvr.isRunning();
	}
	
	public boolean getDBCPStatus() throws Exception{
		DBCPService dbcpSvr = new DBCPService();

		return dbcpSvr.isRunning();
	}
	
	public boolean getPOP3Status() throws Exception{
		POP3Service pop3Svr = new POP3Service();
		
		return pop3Svr.isRunning();
	}
}
