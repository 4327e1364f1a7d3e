/*
 * Declares the remote service that XClickAppClient reaches through a Hessian proxy. Callers use it
 * to submit form or SQL requests with an approval line, to draft, stop or view by interface id,
 * and to push file streams. Most calls return a string: XML for the client to parse, or a path or
 * id.
 */
package mirito.xclick.gw.app.hessian;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;

public interface XClickAppAPI {
	public String callFormAPI(XClickAppFormIF formIF, List<XClickAppLineIF> lineList) throws RemoteException;

	public String callSqlAPI(XClickAppSQLIF sqlIF, List<XClickAppLineIF> lineList) throws RemoteException;

	public String autoDraft(String ifId) throws RemoteException;

	public String stopApp(String ifId, String opinion) throws RemoteException;

	/**
	 * Unlike the request methods, the upload and receive methods declare no RemoteException.
	 */
	public String fileUpload(String saveFldType, String fileName, InputStream is);
	
	public String imgFileUpload(String saveFldType, String fileName, InputStream is);

	public boolean reqLdapRcvFile();

	public boolean setRcvResult(String status, String fileName);
	
	public String upload(String saveFldType, String fileName, InputStream is);

	public String viewApp(String ifId, String loginId, String reqSvrIp, String tabGbn) throws RemoteException;
}
