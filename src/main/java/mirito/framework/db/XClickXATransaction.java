/*
 * Runs a transaction through a supplied JTA UserTransaction. It uses a primary DataSource looked
 * up by JNDI name plus any number of extra data sources opened by config name, and puts all of
 * them in transaction mode. begin starts the UserTransaction and then prepares the primary source.
 * commit and rollback end the UserTransaction, then switch off and close the primary source and
 * every cached extra source. Listeners are called around both endings as in the parent class.
 */
package mirito.framework.db;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: XClickXATransaction
 * </p>
 * <p>
 * Description: default XA Transaction, get JNDI UserTransaction
 * </p>
 */

public class XClickXATransaction extends XClickTransaction {

	protected static final Logger log = Logger.getLogger("XClickTransaction");

	static final int BEFORE_COMMIT = 1;
	static final int AFTER_COMMIT = 2;
	static final int BEFORE_ROLLBACK = -1;
	static final int AFTER_ROLLBACK = -2;

	/**
	 * These fields hide the parent's fields of the same name, and every method here works only on
	 * them, so the parent's copies stay untouched.
	 */
	UserTransaction tx = null;
	DataSource ds = null;
	String jndiName = "bpm";
	int status = STATUS_NOACTIVE;
	/**
	 * Extra data sources keyed by config name; getLegacyDataSource fills the map, and commit and
	 * rollback close its entries.
	 */
	Map<String, DataSource> legacyDSMap = new HashMap<String, DataSource>();

	private List<TransactionListener> transactionListener = new ArrayList<TransactionListener>();

	public void addListener(TransactionListener listener) {
		transactionListener.add(listener);
	}

	public XClickXATransaction(UserTransaction tx, String jndiName) {
		this.tx = tx;
		this.jndiName = jndiName;
	}

	public void begin() throws NotSupportedException, SystemException {
		try {
			// The timeout comes from the xclick-config entry, with "180" passed as the fallback.
			// Any failure to read, parse or set it is ignored, and the UserTransaction keeps its
			// current timeout.
			int transactionTimeout = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance()
					.getValue("xclick-config", "//user-transaction[@transaction-timeout-seconds]"), "180"));
			tx.setTransactionTimeout(transactionTimeout);
		} catch (Exception e) {
		}
		// The UserTransaction is begun before the data source is fetched. If the fetch fails,
		// the UserTransaction is rolled back and SystemException is thrown.
		tx.begin();
		try {
			ds = DBFactory.getDataSource(jndiName);
			ds.setSingleTx(false);
			ds.setTxMode(true);
			// The status becomes active and the transaction is published only once the data source
			// has been set up.
			status = STATUS_ACTIVE;
			XClickContext.setTransaction(this);
		} catch (BusinessException e) {
			e.printStackTrace();
			try {
				tx.rollback();
			} catch (Exception re) {
				log.error(re.getLocalizedMessage(), re);
			}
			throw new SystemException(e.toString());
		}
		if (ds != null) {
			XClickContext.setDataSource(ds);
		}
	}

	public void commit() throws IllegalStateException, RollbackException, HeuristicMixedException,
			HeuristicRollbackException, SecurityException, SystemException {
		this.callEventListener(BEFORE_COMMIT);
		try {
			// Exceptions from the UserTransaction commit propagate, but the finally block still
			// closes every data source first.
			tx.commit();
		} finally {
			status = STATUS_NOACTIVE;
			if (ds != null) {
				ds.setTxMode(false);
				ds.close();
				XClickContext.remove(ds);
			}
			// After the UserTransaction ends, each cached extra source is switched out of
			// transaction mode and closed.
			if (legacyDSMap != null && legacyDSMap.size() > 0) {
				for (Map.Entry<String, DataSource> entry : legacyDSMap.entrySet()) {
					DataSource legacyDS = entry.getValue();
					legacyDS.setTxMode(false);
					legacyDS.close();
				}
			}
		}
		try {
			this.callEventListener(AFTER_COMMIT);
		} catch (Exception e) {
		}
		XClickContext.remove(this);
	}

	public int getStatus() {
		return status;
	}

	public void rollback() {
		try {
			this.callEventListener(BEFORE_ROLLBACK);
		} catch (Exception e) {
		}
		try {
			// A failed rollback is only logged, so the data sources are still closed and the
			// listeners still run.
			tx.rollback();
		} catch (Exception t) {
			log.error(t.getLocalizedMessage(), t);
		} finally {
			status = STATUS_NOACTIVE;
			if (ds != null) {
				ds.setTxMode(false);
				ds.close();
				XClickContext.remove(ds);
			}
			if (legacyDSMap != null && legacyDSMap.size() > 0) {
				for (Map.Entry<String, DataSource> entry : legacyDSMap.entrySet()) {
					DataSource legacyDS = entry.getValue();
					legacyDS.setTxMode(false);
					legacyDS.close();
				}
			}
		}
		try {
			this.callEventListener(AFTER_ROLLBACK);
		} catch (Exception e) {
		}
		XClickContext.remove(this);
	}

	public void setRollbackOnly() throws IllegalStateException, SystemException {
		tx.setRollbackOnly();
	}

	public void setTransactionTimeout(int timeout) throws SystemException {
		tx.setTransactionTimeout(timeout);
	}

	/**
	 * Same dispatch as the parent's, but over this class's own listener list, which the redeclared
	 * addListener fills.
	 */
	private void callEventListener(int mode) throws SystemException {
		int len = transactionListener.size();
		for (int i = 0; i < len; i++) {
			TransactionListener tl = transactionListener.get(i);
			switch (mode) {
			case BEFORE_COMMIT:
				tl.beforeCommit();
				break;
			case AFTER_COMMIT:
				tl.afterCommit();
				break;
			case BEFORE_ROLLBACK:
				tl.beforeRollback();
				break;
			case AFTER_ROLLBACK:
				tl.afterRollback();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * get Legacy DataSource, created and cached on first use within this transaction
	 * 
	 * @param dbConfigName name of the database configuration
	 * @return the data source enlisted in this transaction
	 */
	public DataSource getLegacyDataSource(String dbConfigName) throws BusinessException {
		DataSource legacyDS = legacyDSMap.get(dbConfigName);
		if (legacyDS == null) {
			// Uses DBFactory.newDataSource rather than the JNDI lookup. Each config name gets one
			// source per transaction, and later calls reuse it.
			legacyDS = DBFactory.newDataSource(dbConfigName);
			legacyDS.setSingleTx(false);
			legacyDS.setTxMode(true);
			legacyDSMap.put(dbConfigName, legacyDS);
		}
		return legacyDS;
	}

}
