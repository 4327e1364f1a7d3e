/*
 * Static factory that chooses between a local transaction on a named database node and an XA
 * transaction built on a container UserTransaction found through JNDI. The no-argument
 * getTransaction reads the xa flag of the xclick node in xclick-config and returns an XA
 * transaction only when the value is exactly true.
 */
package mirito.framework.db;

import mirito.framework.config.ConfigServiceManager;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

public class TransactionFactory {

	private TransactionFactory() {
	}

	public static XClickTransaction getTransaction() throws Exception {
		String xaVal = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/xclick/xa");
		if (xaVal != null && "true".equals(xaVal)) {
			return TransactionFactory.getXATransaction("xclick");
		} else {
			return new XClickTransaction("xclick");
		}
	}

	public static XClickTransaction getTransaction(String dbNodeName) throws Exception {
		return new XClickTransaction(dbNodeName);
	}

	public static XClickTransaction getPop3Transaction() throws Exception {
		return new XClickTransaction("pop3");
	}

	public static XClickXATransaction getXATransaction() throws NamingException {
		return getXATransaction("bpm");
	}

	public static XClickXATransaction getXATransaction(String jndiName) throws NamingException {
		Context _context = new InitialContext();
		String txName = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/user-transaction");
		// The UserTransaction's JNDI name comes from //db/user-transaction; jndiName only names
		// the data source that the transaction opens later.
		UserTransaction tx = (UserTransaction) _context.lookup(txName);
		return new XClickXATransaction(tx, jndiName);
	}

	public static XClickXATransaction getXATransaction(String txName, String jndiName) throws NamingException {
		Context _context = new InitialContext();
		UserTransaction tx = (UserTransaction) _context.lookup(txName);
		return new XClickXATransaction(tx, jndiName);
	}
}
