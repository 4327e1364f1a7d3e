/*
 * Runs a local transaction on one DataSource that DBFactory fetches by JNDI name. While the
 * transaction is active, both the data source and this object are published through XClickContext.
 * begin must come first; commit or rollback then ends the transaction, closes the data source and
 * unregisters both. Registered listeners are called before and after each ending, in the order
 * they were added.
 */
package mirito.framework.db;

import mirito.framework.Thread.XClickContext;
import mirito.framework.exception.BusinessException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.apache.log4j.Logger;

public class XClickTransaction {

	protected static final Logger log = Logger.getLogger("XClickTransaction");
	static final int BEFORE_COMMIT = 1;
	static final int AFTER_COMMIT = 2;
	static final int BEFORE_ROLLBACK = -1;
	static final int AFTER_ROLLBACK = -2;
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_NOACTIVE = -1;

	DataSource tx = null;
	String jndiName = "";
	/**
	 * Becomes STATUS_ACTIVE only after the data source's begin succeeds. It returns to
	 * STATUS_NOACTIVE in the finally blocks of commit and rollback, even when they fail.
	 */
	int status = STATUS_NOACTIVE;

	public XClickTransaction() {
	}

	private List<TransactionListener> transactionListener = new ArrayList<TransactionListener>();

	public void addListener(TransactionListener listener) {
		transactionListener.add(listener);
	}

	public XClickTransaction(String jndiName) {
		this.jndiName = jndiName;
	}

	public void begin() throws NotSupportedException, SystemException {
		try {
			tx = DBFactory.getDataSource(jndiName);
			XClickContext.setDataSource(tx);
			XClickContext.setTransaction(this);
			tx.setTxMode(true);
			tx.begin(false);
			status = STATUS_ACTIVE;
		} catch (SQLException e) {
			// Undoes the data source and transaction registrations made above before the
			// SQLException is rethrown as a SystemException.
			if (tx != null) {
				tx.setTxMode(false);
				tx.close();
				XClickContext.remove(tx);
			}
			XClickContext.remove(this);
			throw new SystemException(e.toString());
		} catch (BusinessException e) {
			throw new SystemException(e.toString());
		}
	}

	public void commit() throws IllegalStateException, RollbackException, HeuristicMixedException,
			HeuristicRollbackException, SecurityException, SystemException {

		// A SystemException from a beforeCommit listener propagates before the data source
		// commits. Exceptions from afterCommit listeners are ignored.
		this.callEventListener(BEFORE_COMMIT);
		try {
			tx.commit();
		} catch (SQLException e1) {
			throw new SystemException(e1.toString());
		} finally {
			status = STATUS_NOACTIVE;
			if (tx != null) {
				tx.setTxMode(false);
				tx.close();
				XClickContext.remove(tx);
			}
		}
		try {
			this.callEventListener(AFTER_COMMIT);
		} catch (Exception e) {
		}
		XClickContext.remove(this);
	}

	public int getStatus() {
		return this.status;
	}

	public void rollback() {
		try {
			// Rollback ignores listener exceptions and only logs a failed data source rollback, so
			// cleanup and the after-rollback listeners still run.
			this.callEventListener(BEFORE_ROLLBACK);
		} catch (Exception e) {
		}
		try {
			tx.rollback();
		} catch (Exception t) {
			log.error(t.getLocalizedMessage(), t);
		} finally {
			status = STATUS_NOACTIVE;
			if (tx != null) {
				tx.setTxMode(false);
				tx.close();
				XClickContext.remove(tx);
			}
		}
		try {
			this.callEventListener(AFTER_ROLLBACK);
		} catch (Exception e) {
		}
		XClickContext.remove(this);
	}

	public void setRollbackOnly() throws IllegalStateException, SystemException {
	}

	public void setTransactionTimeout(int timeout) throws SystemException {
	}

	private void callEventListener(int mode) throws SystemException {
		// Listeners run in registration order. One that throws stops the rest for that mode, and
		// an unknown mode does nothing.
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

}
