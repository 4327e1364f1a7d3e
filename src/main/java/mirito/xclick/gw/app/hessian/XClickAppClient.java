/*
 * Static helpers that call a remote XClickAppAPI service over Hessian, building a fresh proxy from
 * the given URL on every call, so calls share no connection or state. The request methods stamp
 * the request with its interface type and caller address. They upload local files first through
 * appFileUpload and swap the local paths for the server paths it returns, then call the service.
 * Replies arrive as XML strings, and fromXML turns them into result objects.
 */
package mirito.xclick.gw.app.hessian;

import com.caucho.hessian.client.HessianProxyFactory;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XClickAppClient {

	/**
	 * Uploads run before the remote call so the service receives server paths. appFileUpload
	 * returns a shorter list when any upload fails, so a size mismatch becomes a RemoteException
	 * and the form is never sent. Top-level paths are replaced only after the whole list uploaded.
	 */
	public static XClickAppIFResult callFormAPI(String legacySvrIp, String serviceIaUrl, XClickAppFormIF formIF,
			List<XClickAppLineIF> lineList) throws MalformedURLException, RemoteException {
		HessianProxyFactory factory = new HessianProxyFactory();
		XClickAppAPI service = (XClickAppAPI) factory.create(XClickAppAPI.class, serviceIaUrl);
		formIF.setCallSvrIp(legacySvrIp);

		formIF.setIfType("FORM");

		List<String> fileList = formIF.getFileList();
		List<String> svrFileList = new ArrayList<>();
		if (fileList != null && fileList.size() > 0) {
			svrFileList = appFileUpload(serviceIaUrl, fileList);
			if (svrFileList.size() != fileList.size()) {
				throw new RemoteException("File upload failed");
			}
			formIF.setFileList(svrFileList);
		}

		// Table items are scanned for nested files. A List value of row Maps may hold
		// XClickAppFileIF values, which are uploaded and rewritten in place with clear and addAll,
		// so the row keeps the same object now listing server paths. A short upload aborts before
		// that list changes.
		Map<String, Object> item = formIF.getItem();
		Iterator<String> itr = item.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			Object obj = item.get(key);

			if (obj != null && obj instanceof List) {
				List rowList = (List) obj;
				for (int i = 0; i < rowList.size(); i++) {
					Object rowObj = rowList.get(i);
					if (rowObj != null && rowObj instanceof Map) {
						Map rowMap = (Map) rowObj;
						Iterator<String> rowItr = rowMap.keySet().iterator();
						while (rowItr.hasNext()) {
							String rowKey = rowItr.next();
							Object data = rowMap.get(rowKey);
							if (data != null && data instanceof XClickAppFileIF) {
								List<String> rowFileList = (List<String>) data;
								List<String> svrRowFileList = new ArrayList<>();
								if (rowFileList != null && rowFileList.size() > 0) {
									svrRowFileList = appFileUpload(serviceIaUrl, rowFileList);
									if (svrRowFileList.size() != rowFileList.size()) {
										throw new RemoteException("File upload failed");
									}
									rowFileList.clear();
									rowFileList.addAll(svrRowFileList);
								}
							}
						}
					}
				}
			}
		}

		String xmlContent = service.callFormAPI(formIF, lineList);

		return (XClickAppIFResult) fromXML(xmlContent, XClickAppIFResult.class);
	}

	/**
	 * Same flow as the form call, marked "SQL", but only the top-level file list is uploaded.
	 */
	public static XClickAppIFResult callSqlAPI(String legacySvrIp, String serviceGwUrl, XClickAppSQLIF sqlIF,
			List<XClickAppLineIF> lineList) throws MalformedURLException, RemoteException {
		HessianProxyFactory factory = new HessianProxyFactory();
		XClickAppAPI service = (XClickAppAPI) factory.create(XClickAppAPI.class, serviceGwUrl);

		sqlIF.setCallSvrIp(legacySvrIp);
		sqlIF.setIfType("SQL");

		List<String> fileList = sqlIF.getFileList();
		List<String> svrFileList = new ArrayList<>();
		if (fileList != null && fileList.size() > 0) {
			svrFileList = appFileUpload(serviceGwUrl, fileList);
			if (svrFileList.size() != fileList.size()) {
				throw new RemoteException("File upload failed");
			}
			sqlIF.setFileList(svrFileList);
		}

		String xmlContent = service.callSqlAPI(sqlIF, lineList);

		return (XClickAppIFResult) fromXML(xmlContent, XClickAppIFResult.class);
	}

	/**
	 * Sets no caller address and uploads no files, so listed paths go out as given, and returns
	 * the XML reply undecoded.
	 */
	public static String callFormAPI(String serviceGwUrl, XClickAppFormIF formIF, List<XClickAppLineIF> lineList)
			throws MalformedURLException, RemoteException {
		HessianProxyFactory factory = new HessianProxyFactory();
		XClickAppAPI service = (XClickAppAPI) factory.create(XClickAppAPI.class, serviceGwUrl);

		formIF.setIfType("FORM");

		return service.callFormAPI(formIF, lineList);
	}

	public static XClickAppViewResult viewAppAPI(String ifId, String loginId, String tabGbn, String reqSvrIp,
			String serviceUrl) throws MalformedURLException, RemoteException {
		HessianProxyFactory factory = new HessianProxyFactory();
		XClickAppAPI service = (XClickAppAPI) factory.create(XClickAppAPI.class, serviceUrl);

		// tabGbn must be non-null since it is lowercased. The remote call takes reqSvrIp before
		// tabGbn, unlike this method's parameter order.
		String xmlContent = service.viewApp(ifId, loginId, reqSvrIp, tabGbn.toLowerCase());

		return (XClickAppViewResult) fromXML(xmlContent, XClickAppViewResult.class);
	}

	public static XClickAppDraftResult autoDraft(String ifId, String serviceIaUrl)
			throws MalformedURLException, RemoteException {
		HessianProxyFactory factory = new HessianProxyFactory();
		XClickAppAPI service = (XClickAppAPI) factory.create(XClickAppAPI.class, serviceIaUrl);

		String xmlContent = service.autoDraft(ifId);
		return (XClickAppDraftResult) fromXML(xmlContent, XClickAppDraftResult.class);
	}

	public static XClickAppIFResult stopApp(String ifId, String opinion, String serviceIaUrl)
			throws MalformedURLException, RemoteException {
		HessianProxyFactory factory = new HessianProxyFactory();
		XClickAppAPI service = (XClickAppAPI) factory.create(XClickAppAPI.class, serviceIaUrl);

		String xmlContent = service.stopApp(ifId, opinion);
		return (XClickAppIFResult) fromXML(xmlContent, XClickAppIFResult.class);
	}

	/**
	 * A new XStream is set up per reply. NONE clears every permission first. Then only null,
	 * primitives and their wrappers, the expected class and String are allowed, so XStream throws
	 * on any other type it meets while reading.
	 */
	private static Object fromXML(String xmlContent, Class<?> type) {
		XStream xstream = new XStream(new DomDriver("UTF-8"));
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { type, String.class });
		return xstream.fromXML(xmlContent);
	}

	/**
	 * Uploads each path to the "TEMP" folder and returns server paths in input order. Backslashes
	 * become slashes so getFileName can find the name. Any exception stops the loop and is only
	 * printed. For example, three files with the second missing yield a one-element list, which is
	 * why callers compare sizes.
	 */
	public static List<String> appFileUpload(String serviceIaUrl, List<String> fileList)
			throws MalformedURLException {
		InputStream is = null;
		List<String> list = new ArrayList<String>();
		try {
			HessianProxyFactory factory = new HessianProxyFactory();
			XClickAppAPI app = (XClickAppAPI) factory.create(XClickAppAPI.class, serviceIaUrl);

			String filePath = null;
			String fileName = "";
			String uploadPath = "";
			Iterator iterator = fileList.iterator();

			while (iterator.hasNext()) {
				filePath = (String) iterator.next();
				filePath = replace(filePath, "\\", "/");
				// release the stream of the previous file before opening the next one
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignore) {
					}
				}
				is = new FileInputStream(filePath);
				fileName = getFileName(filePath);
				uploadPath = app.fileUpload("TEMP", fileName, is);
				list.add(uploadPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignore) {
				}
			}

		}
		return list;
	}

	/**
	 * Works like appFileUpload but keys each path as given, before slash conversion, to the
	 * returned id. Duplicate paths upload twice yet keep one entry, and a failure leaves only the
	 * files done so far.
	 */
	public static Map<String, String> imgFileUpload(String serviceIaUrl, List<String> fileList)
			throws MalformedURLException {
		InputStream is = null;
		Map<String, String> srcMap = new HashMap<>();
		try {
			HessianProxyFactory factory = new HessianProxyFactory();
			XClickAppAPI app = (XClickAppAPI) factory.create(XClickAppAPI.class, serviceIaUrl);
			String filePath = null;
			String fileName = "";
			String uploadFileId = "";
			String tempFilePath = "";
			Iterator iterator = fileList.iterator();

			while (iterator.hasNext()) {
				filePath = (String) iterator.next();
				tempFilePath = replace(filePath, "\\", "/");
				// release the stream of the previous file before opening the next one
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignore) {
					}
				}
				is = new FileInputStream(tempFilePath);
				fileName = getFileName(tempFilePath);
				uploadFileId = app.imgFileUpload("TEMP", fileName, is);
				srcMap.put(filePath, uploadFileId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignore) {
				}
			}

		}
		return srcMap;
	}

	/**
	 * Returns the text after the last slash, or "no" when there is none or it is the first
	 * character. For example, "C:/d/a.pdf" gives "a.pdf" and "/a.pdf" gives "no".
	 */
	public static String getFileName(String filePath) {

		String fileName = "no";
		int pos = -1;

		pos = filePath.lastIndexOf("/");
		if (pos > 0)
			fileName = filePath.substring(pos + 1);

		return fileName;

	}

	/**
	 * Replaces each literal match left to right, resuming after the match, so inserted text is
	 * never rescanned. For example, "C:\a\b" with "\" and "/" becomes "C:/a/b". A null input
	 * returns null.
	 */
	public static String replace(String in_str, String in_find, String in_rep) {

		if (null == in_str) {
			return null;
		}
		StringBuffer sb = new StringBuffer(in_str.length());
		int lenFind = in_find.length();
		int pos = 0;
		while (true) {
			int posFind = in_str.indexOf(in_find, pos);
			if (-1 == posFind) {
				sb.append(in_str.substring(pos));
				break;
			}
			sb.append(in_str.substring(pos, posFind)).append(in_rep);
			pos = posFind + lenFind;
		}
		return sb.toString();
	}

	/**
	 * Uploads one file under a caller-chosen folder type and name. It returns an empty string if
	 * opening or uploading fails, since the exception is only printed.
	 */
	public static String fileUpload(String url, String saveFldType, String filePath, String fileName)
			throws MalformedURLException {
		HessianProxyFactory factory = new HessianProxyFactory();
		XClickAppAPI app = (XClickAppAPI) factory.create(XClickAppAPI.class, url);
		InputStream is = null;
		String rtnPath = "";
		try {
			is = new FileInputStream(filePath);
			rtnPath = app.fileUpload(saveFldType, fileName, is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignore) {
				}
			}

		}
		return rtnPath;
	}

	/**
	 * Passes the status and file name through and returns the service's boolean reply.
	 */
	public static boolean setRcvResult(String url, String status, String fileName) throws MalformedURLException {
		HessianProxyFactory factory = new HessianProxyFactory();
		XClickAppAPI app = (XClickAppAPI) factory.create(XClickAppAPI.class, url);

		return app.setRcvResult(status, fileName);
	}

	/**
	 * Calls the argument-free remote method and returns its boolean reply.
	 */
	public static boolean reqLdapRcvFile(String url) throws MalformedURLException {
		HessianProxyFactory factory = new HessianProxyFactory();
		XClickAppAPI app = (XClickAppAPI) factory.create(XClickAppAPI.class, url);

		return app.reqLdapRcvFile();
	}

	public static void main(String[] args) throws MalformedURLException, RemoteException {

	}
}
