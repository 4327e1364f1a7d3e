/*
 * Callbacks that a transaction calls on each registered listener, in registration order, just
 * before and after commit or rollback.
 */
package mirito.framework.db;

import javax.transaction.SystemException;

public abstract interface TransactionListener {
	public abstract void beforeCommit() throws SystemException;

	public abstract void beforeRollback() throws SystemException;

	public abstract void afterCommit() throws SystemException;

	public abstract void afterRollback() throws SystemException;
}
