/*
 * Exposes document-management operations as a Hessian servlet. Most calls take a session user
 * serialized as XML, turn it back into a SessionUser with XStreamUtils, and place it in the
 * thread-bound XClickContext. They then delegate to a manager singleton and return the result
 * serialized back to XML. Writing calls first open an XClickTransaction and register it in
 * XClickContext; they commit after the delegate returns and roll back on any exception. Failures
 * are logged and rethrown as RemoteException, and finally blocks clear XClickContext so a reused
 * servlet thread keeps no user or transaction. Uploads take two steps: uploadFile creates an empty
 * file under a dated temp subfolder and returns its relative path, then appendFile writes the
 * chunks to that path in order.
 */
package mirito.xclick.edms.hessian;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.SvrData;
import mirito.xclick.bpm.ui.list.util.StringUtils;
import mirito.xclick.edms.business.EDMSDocFileMgr;
import mirito.xclick.edms.business.EDMSExplorerMgr;
import mirito.xclick.edms.business.EDMSFolderMgr;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.broker.GateBrokerFactory;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.XStreamUtils;
import mirito.xclick.utils.gw.EdmsUtils;
import mirito.xclick.utils.json.JSONObject;

import com.caucho.hessian.server.HessianServlet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no per-request state; everything a call needs arrives as arguments or is placed in
 * XClickContext for the length of that call.
 */
public class XClickEdmsService extends HessianServlet implements XClickEdmsAPI {
	private static final long serialVersionUID = -3125795334463738791L;
	private static final Logger log = Logger.getLogger(XClickEdmsService.class.getName());
	
	/**
	 * Returns the root tree nodes as XML. Unlike most methods here it does not set XClickContext,
	 * and it wraps only BusinessException, so a runtime failure such as a ClassCastException from
	 * the cast reaches Hessian unwrapped.
	 */
	public String listRootTree(String sessionUserXml) throws RemoteException {		
		try {
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			List<TreeVO> treeList = EDMSExplorerMgr.getInstance().listRootTree(user);
			return XStreamUtils.toXML(treeList);
		} catch(BusinessException e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}		
	}

	@Override
	public String login(String loginId, String password, String locale) throws RemoteException {		
		try {
			SessionUser user = EDMSExplorerMgr.getInstance().login(loginId, password, locale);
			String xml = XStreamUtils.toXML(user);
			return xml;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}
	}

	@Override
	public String listMyDoc(String sessionUserXml, int pageNo, int listCount, String sortColumn, 
			                boolean isAscSort, String srchKeyword, String srchCondition) throws RemoteException {			
		try {
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			// Puts the caller into XClickContext before the manager runs; the finally block
			// removes it whether the call succeeds or fails.
			XClickContext.setUser(user);
			// pageNo, listCount, the sort and the search terms pass through unchanged, and the
			// returned SvrData is serialized whole to XML.
			SvrData svrData  = EDMSExplorerMgr.getInstance().listMyDoc(user, pageNo, listCount, 
					                                                   sortColumn, isAscSort,
					                                                   srchKeyword, srchCondition);
			String svrDataXml = XStreamUtils.toXML(svrData);
			return svrDataXml;
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}
	
	@Override
	public String listGenDoc(String sessionUserXml, String folderId, int pageNo, int listCount, String sortColumn, 
			                 boolean isAscSort) throws RemoteException {
		try {
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			// Same read-only pattern as listMyDoc, but the listing is scoped to folderId and has
			// no search terms.
			SvrData svrData  = EDMSExplorerMgr.getInstance().listGenDoc(user, folderId, pageNo, listCount, 
					                                                    sortColumn, isAscSort);
			String svrDataXml = XStreamUtils.toXML(svrData);
			return svrDataXml;
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}

	@Override
	public String listSubTree(String sessionUserXml, String categoryId, String folderType, String folderId,
							  String cachedAuthSql, String srchKeyword, String targetLevel) throws RemoteException {
		
		try {
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			
			Object[] obj = null;
			
			//검색어여부에 따라 구분한다.
			if (StringUtils.isEmpty(srchKeyword)) {
				obj = EDMSExplorerMgr.getInstance().listSubTree(user, folderType, folderId, cachedAuthSql, targetLevel);
			} else {
				obj = EDMSExplorerMgr.getInstance().listGenTree(user, categoryId, folderType, folderId, 
						                                        cachedAuthSql, srchKeyword, targetLevel);
			}
			return XStreamUtils.toXML(obj);
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}

	@Override
	public String getLanguageCompanyConfig(String sessionUserXml) throws RemoteException, BusinessException {
		try {
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			
			// Builds a four-slot array: [0] the multi-locale flag as "Y"/"N", [1] the default
			// locale, [2] the LOCALE code list only when multiple locales are supported (otherwise
			// null), and [3] the multi-company flag as "Y"/"N".
			Object [] config = new Object[4];
			config[0] = ConstantsManager.isMultiLocaleSupport()?"Y":"N";
			config[1] = ConstantsManager.getDefaultLocale();
			config[2] = ConstantsManager.isMultiLocaleSupport() ? SysBrokerFactory.getBroker().getCdList("LOCALE"): null;
			config[3] = ConstantsManager.isMultiCompanySupport()?"Y":"N";
			return XStreamUtils.toXML(config);
			
		} finally {
			XClickContext.remove();
		}
	}

	@Override
	public String getFolderBasicInfo(String sessionUserXml, String folderId, String mode) throws RemoteException {
		try {
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			SvrData svrData  = EDMSExplorerMgr.getInstance().getFolderBasicInfo(user, folderId, mode);
			String svrDataXml = XStreamUtils.toXML(svrData);
			return svrDataXml;
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}

	@Override
	public String saveFolder(String sessionUserXml, String folderJsonData) throws RemoteException {
		// Declared outside the try so the catch can roll back; the null check covers a failure
		// inside getTransaction itself.
		XClickTransaction xt = null;
		try {
			xt  = TransactionFactory.getTransaction();
			// The transaction begins before the user XML and the JSON are parsed, so a parse
			// failure still rolls back the transaction that was begun.
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			// Registers the open transaction in XClickContext for the length of the call; removing
			// the context in finally drops this reference too.
			XClickContext.setTransaction(xt);
			
			JSONObject folderJson = new JSONObject(folderJsonData);
			// The id string from the manager is returned to the client only after the commit
			// succeeds.
			String rtnId = EDMSExplorerMgr.getInstance().saveFolder(user, folderJson);
			xt.commit();
			return rtnId;
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();	
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}

	@Override
	public String getOnetimeTokenId(String loginId) throws RemoteException {
		// Looks up the host domain in the "xclick-config" configuration. There is no session or
		// try block, so any exception from either call reaches the client unwrapped.
		String hostDomain = ConfigServiceManager.getInstance().getValue("xclick-config", "//host/domain");
		return GateBrokerFactory.getBroker().getOneTimeToken(loginId, hostDomain);
	}

	@Override
	public boolean moveFolderDoc(String sessionUserXml, String curFolderId, List<String> folderList, 
			                     List<String> docList, TreeVO targetTreeVO) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			XClickContext.setTransaction(xt);
			
			// Moves the listed folders and documents under the target in one transaction. A false
			// result is still committed; only an exception triggers a rollback.
			boolean isSuccess = EDMSExplorerMgr.getInstance().moveFolderDoc(user, curFolderId, folderList, 
					                                                        docList, targetTreeVO);
			
			xt.commit();
			return isSuccess;
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}

	@Override
	public boolean mergeFolder(String sessionUserXml, TreeVO srcTreeVO, TreeVO targetTreeVO) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			XClickContext.setTransaction(xt);
			
			// Merges the source folder into the target in one transaction; as with moves, only an
			// exception rolls back, not a false result.
			boolean isSuccess = EDMSExplorerMgr.getInstance().mergeFolder(user, srcTreeVO, targetTreeVO);			
			
			xt.commit();
			return isSuccess;
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}

	@Override
	public String getFolderProcessUseYn(String folderId) throws RemoteException {
		try {
			// Needs no session and sets no context; only BusinessException is wrapped.
			return EDMSExplorerMgr.getInstance().getFolderProcessUseYn(folderId);
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}		
	}

	@Override
	public String uploadFile(String fileName, InputStream data) throws RemoteException {
		// The temp dir is joined to the subfolder with no separator, so its value must end with
		// one for the file to land inside it.
		String tempDir = ConstantsManager.getTempDir();
		try {
			// Builds "<date>/<id>": the current date formatted with the configured folder pattern,
			// then a fresh id made with the "SS" prefix, so each upload gets its own folder.
			String folderPath = DateUtils.getStrDate(new Date(), ConstantsManager.getTempDirFolderType()) + "/" + UUID.generateId("SS");
			File dir = new File(tempDir + folderPath);
			dir.mkdirs();
			// Accepts only a bare name: for "a/b.txt", getName() gives "b.txt", which does not
			// match, so the name is rejected; ".." and null are rejected explicitly.
			// RemoteException extends IOException, so this throw is caught below, logged and
			// wrapped again.
			if (fileName == null || !new File(fileName).getName().equals(fileName) || "..".equals(fileName)) {
				throw new RemoteException("Invalid file name");
			}
			// Creating and immediately closing the writer leaves a zero-length file (an existing
			// one is truncated); the content arrives later through appendFile.
			FileWriter fw = new FileWriter(dir.getAbsolutePath() + File.separator + fileName);
			fw.close();
			// Returns a path relative to the temp dir, e.g. "<date>/<id>/report.doc", which is the
			// form appendFile expects.
			return folderPath.concat("/").concat(fileName);
		} catch (IOException e) {							
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}
	}

	@Override	
	public void appendFile(String filePath, byte[] content, int len) throws RemoteException {
		String tempDir = ConstantsManager.getTempDir();
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;				
		try {			
			// Uses the same tempDir + path joining as uploadFile, so a path returned there maps
			// back to the same file.
			File target = new File(tempDir.concat(filePath));
			// The canonical form resolves ".." and links, and the target must lie strictly below
			// the canonical temp dir plus a separator. For example, "../x" or a path that resolves
			// to the temp dir itself is rejected.
			if (!target.getCanonicalPath().startsWith(new File(tempDir).getCanonicalPath() + File.separator)) {
				throw new RemoteException("Invalid file path");
			}
			// Append mode adds each chunk after the previous one, so the client must send chunks
			// in order. Sending a chunk twice duplicates its bytes in the file.
			fos = new FileOutputStream(target, true);						
			bos = new BufferedOutputStream(fos);			
			// Writes only the first len bytes of the buffer. A len below zero or beyond
			// content.length throws, and the exception is wrapped like any other.
			bos.write(content, 0, len);
			bos.flush();			
		} catch(Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			// Each stream is closed in its own try so a failure closing one still lets the other
			// close; close errors are discarded.
			try {
				if (bos != null) bos.close();
			} catch (Exception e) {}
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {}
		}
	}

	@Override
	public boolean addDoc(String sessionUserXml, String folderId, String title, 
			              List<String> fileList) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			XClickContext.setTransaction(xt);
			
			// Creates a document titled title in folderId from fileList in one transaction; a
			// false result is committed, not rolled back.
			boolean isSuccess = EDMSExplorerMgr.getInstance().addDoc(user, folderId, title, fileList);
			
			xt.commit();
			return isSuccess;
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}
	
	public boolean addFile(String sessionUserXml, String docId, List<String> fileList) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			XClickContext.setTransaction(xt);
			
			// Adds fileList to an existing document; it follows the same begin, commit and
			// rollback rules as addDoc.
			boolean isSuccess = EDMSExplorerMgr.getInstance().addFile(user, docId, fileList);
			
			xt.commit();
			return isSuccess;
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}		
	}

	@Override
	public String listSearchFile(String sessionUserXml, String categoryId, String folderType, String folderId,
						   		 String srchKeyword, String srchCondition, int pageNo, int listCount, String sortColumn,
						   		 boolean isAscSort, String cachedAuthSql) throws RemoteException {
	
		try {
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);

			// A read-only search with no transaction. The filters, paging, sort and cachedAuthSql
			// all pass through to the manager unchanged.
			SvrData svrData  = EDMSExplorerMgr.getInstance().listSearchFile(user, categoryId, folderType, folderId, 
												                            srchKeyword, srchCondition, pageNo, listCount, 
												                            sortColumn, isAscSort, cachedAuthSql);    
			String svrDataXml = XStreamUtils.toXML(svrData);
			return svrDataXml;
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}		
	}
	
	public void delFolder(String sessionUserXml, String folderId) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			XClickContext.setTransaction(xt);
			// Deletion runs inside the transaction, so any exception from the manager undoes the
			// whole delete.
			EDMSExplorerMgr.getInstance().delFolder(user, folderId);
			xt.commit();
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}		
	}
	
	public void delDoc(String sessionUserXml, String docId, String delStatus) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			XClickContext.setTransaction(xt);
			// delStatus is passed through untouched; this layer does not interpret it.
			EDMSExplorerMgr.getInstance().delDoc(user, docId, delStatus);
			xt.commit();
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}		
	}

	public void delDocFile(String sessionUserXml, String docId, String docFileId) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			XClickContext.setTransaction(xt);
			// Removes one file from a document within a single transaction.
			EDMSExplorerMgr.getInstance().delDocFile(user, docId, docFileId);
			xt.commit();
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}		
	}
	
	public String listDocFile(String sessionUserXml, String docId) throws RemoteException {
		try {
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);			
			// Returns the document's file list serialized as XML.
			List<EDMSDocFileVO> fileList = EDMSExplorerMgr.getInstance().listDocFile(user, docId);
			String dataXml = XStreamUtils.toXML(fileList); 
			return dataXml;
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}				
	}
	
	public String[] getUserCap(String userId) throws RemoteException {
		try {
			// Needs no session; the array from the manager is returned to Hessian as-is.
			String [] result = EDMSExplorerMgr.getInstance().getUserCap(userId);
			return result;
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}		
	}

	public void uploadRevision(String sessionUserXml, String docId, String docFileId, 
							   String version, String opinion, String uploadFilePath, 
			                   String checkInFlag) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			XClickContext.setTransaction(xt);
			// Both catch branches below roll back, log and wrap the error in the same way, so a
			// MessageException gets no special handling here.
			EDMSExplorerMgr.getInstance().uploadRevision(user, docId, docFileId, version, opinion, 
					                                     uploadFilePath, checkInFlag);				
			xt.commit();
		} catch(MessageException e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);				
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}		
	}
	
	public void uploadRevisionApplet (String userId, String locale, String docId, 
									  String docFileId, String version, String opinion, 
									  String uploadFilePath) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			// Takes userId and locale directly instead of session XML, and delegates to
			// EDMSDocFileMgr; only the transaction is placed in XClickContext, not a user.
			XClickContext.setTransaction(xt);						
			EDMSDocFileMgr.getInstance().uploadRevision(userId, locale, docId, docFileId, version, 
					                                    opinion, uploadFilePath);				
			xt.commit();
		} catch(MessageException e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);				
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}		
	}

	public void checkOut(String sessionUserXml, String docId, String docFileId, 
			             String docLinkId, String revOpinion, String status) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			XClickContext.setTransaction(xt);
			// Passes docLinkId, revOpinion and status to the manager inside one transaction; as in
			// uploadRevision, both catches do the same work.
			EDMSExplorerMgr.getInstance().checkOut(user, docId, docFileId, docLinkId, revOpinion, status);				
			xt.commit();
		} catch(MessageException e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);				
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}				
	}
	
	public void checkOutApplet(String userId, String locale, String docId, 
				 			   String docFileId, String docLinkId, String revOpinion, 
				 			   String status) throws RemoteException {
		XClickTransaction xt = null;
		try { 
			xt = TransactionFactory.getTransaction();
			xt.begin();
			XClickContext.setTransaction(xt);
			// The userId/locale variant of checkOut: EDMSDocFileMgr does the work and no
			// SessionUser is placed in XClickContext.
			EDMSDocFileMgr.getInstance().checkOut(userId, locale, docId, docFileId, docLinkId, 
				 							      revOpinion, status);
			xt.commit();
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}				
	}

	public void addDocFileReadHistory(String sessionUserXml, String docId, String docFileId, 
			                          String docLinkId, String readGubn) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			XClickContext.setUser(user);
			XClickContext.setTransaction(xt);
			// Records the read in its own transaction, so a failure to write the history rolls
			// back and reaches the client as a RemoteException.
			EDMSExplorerMgr.getInstance().addDocFileReadHistory(user, docId, docFileId, docLinkId, readGubn);				
			xt.commit();
		} catch(Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}						
	}
	
	public List<UserAddJobVO> getUserCompanyList(String userId, String locale) throws RemoteException {
		try {
			// Returns the list itself rather than XML, so Hessian serializes the UserAddJobVO
			// objects directly.
			return EDMSExplorerMgr.getInstance().getUserCompanyList(userId, locale);
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}		
	}

	public String changeUserCompany(String sessionUserXml, String companyId) throws RemoteException {
		try {
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			// The same SessionUser object is serialized after the call, so the returned XML shows
			// its state after changeUserCompany; no context or transaction is set.
			EDMSExplorerMgr.getInstance().changeUserCompany(user, companyId);
			String xml = XStreamUtils.toXML(user);
			return xml;
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}
	}
	
	public boolean isPassibleEdit(String fileName) throws RemoteException {
		try {
			// Answers through EdmsUtils.isPassibleOpen on the file name alone; no session or
			// database access happens here.
			return EdmsUtils.isPassibleOpen(fileName);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}
	}
	
	public void readDocFile(String userId, String locale, String docId, String docFileId, String docLinkId) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			xt.begin();
			XClickContext.setTransaction(xt);
			// The userId/locale counterpart of addDocFileReadHistory, routed through
			// EDMSDocFileMgr inside a transaction.
			EDMSDocFileMgr.getInstance().readDocFile(userId, locale, docId, docFileId, docLinkId);
			xt.commit();
		} catch(Exception e) {
			if (xt != null) xt.rollback();
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}

	public String viewRevOpinion(String sessionUserXml, String docFileId, String verNo) throws RemoteException {
		try {
			SessionUser user = (SessionUser)XStreamUtils.toObject(sessionUserXml);
			// Sets no context, yet the finally block still calls remove, which leaves the thread
			// with no context whatever an earlier call left behind.
			return EDMSDocFileMgr.getInstance().viewRevOpinion(user, docFileId, verNo);	
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}
	
	public boolean chkFolder(String folderId) throws RemoteException {
		try {
			// Needs no session and sets no context; any failure is logged and wrapped.
			return EDMSFolderMgr.getInstance().chkFolder(folderId);	
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}
	}
}
