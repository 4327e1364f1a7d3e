package mirito.xclick.edms.ifapi;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.xclick.edms.business.EDMSInterfaceMgr;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import com.caucho.hessian.server.HessianServlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;

import org.apache.log4j.Logger;

public class EdmsApiService extends HessianServlet implements EdmsAPI {

	private static final Logger log = Logger.getLogger("EDMSApiFileLogger");


	/**
	 * [공용] 문서등록 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param title : 문서명
	 * @param folderId : 폴더아이디
	 * @param fileInfo : 첨부정보 (file명/file_path)
	 * @param comment : 개정시 의견, 등록시 설명
	 * @param tags : 태그
	 * @param categoryIds : 분류아이디(콤마로 구분)
	 * @param docNo : 문서번호
	 * @param value9 : 확장컬럼
	 * @param value10 : 확장컬럼
	 * @return DocOutput
	 */
	public DocOutput addDoc(	String userId,
			String title,
			String folderId,
			java.util.Map<String, String> fileInfo,
			String comment, 
			String tags, 
			String categoryIds, 
			String docNo, 
			String value9, 
			String value10) throws RemoteException {

		XClickTransaction xt = null;
		DocOutput output = null;

		try {

			// 0. 트랜잭션 처리 시작
			xt = TransactionFactory.getTransaction();
			xt.begin();

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			XClickContext.setTransaction(xt);
			output = EDMSInterfaceMgr.getInstance().addDoc(sessionUser, title, folderId, fileInfo, comment, tags, categoryIds, docNo, value9, value10);

			if(output.getResultCode()==1){
				xt.commit();
			} else {
				xt.rollback();
			}

		} catch (Exception e) {
			if(xt!=null) {
				xt.rollback();
			}

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}



		return output;
	}


	/**
	 * [공용] 파일개정 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param versionId : 버전아이디
	 * @param fileName : 파일명
	 * @param filePath : 파일경로
	 * @param comment : 의견
	 * @param revUp : 개정업 여부(updown)
	 * @param value7 : 확장컬럼
	 * @param value8 : 확장컬럼
	 * @return RevDocFileOutput
	 */
	public RevDocFileOutput revisionDocFile(
			String userId,
			String versionId,
			String fileName,
			String filePath,
			String comment,
			String revUp,
			String value7, 
			String value8) throws RemoteException {

		XClickTransaction xt = null;
		RevDocFileOutput output = null;

		try {

			// 0. 트랜잭션 처리 시작
			xt = TransactionFactory.getTransaction();
			xt.begin();

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			XClickContext.setTransaction(xt);
			output = EDMSInterfaceMgr.getInstance().revisionDocFile(sessionUser, versionId, fileName, filePath, comment, revUp, value7, value8);

			if(output.getResultCode()==1){
				xt.commit();
			} else {
				xt.rollback();
			}

		} catch (Exception e) {
			if(xt!=null) {
				xt.rollback();
			}

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}



		return output;
	}



	/**
	 * [공용] 문서파일등록 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param docId : 문서아이디 
	 * @param fileInfo : 첨부정보 (file명/file_path)
	 * @param value5 : 확장컬럼
	 * @param value6 : 확장컬럼
	 * @return DocFileOutput
	 */
	public DocFileOutput addDocFile(	String userId,
			String docId, 
			java.util.Map<String, String> fileInfo, 
			String value5, 
			String value6) throws RemoteException {

		XClickTransaction xt = null;
		DocFileOutput output = null;

		try {

			// 0. 트랜잭션 처리 시작
			xt = TransactionFactory.getTransaction();
			xt.begin();

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			XClickContext.setTransaction(xt);
			output = EDMSInterfaceMgr.getInstance().addDocFile(sessionUser, docId, fileInfo, value5, value6);

			if(output.getResultCode()==1){
				xt.commit();
			} else {
				xt.rollback();
			}

		} catch (Exception e) {
			if(xt!=null) {
				xt.rollback();
			}

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}

		return output;
	}

	/**
	 * [공용] 문서상세조회 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param docId : 문서아이디
	 * @param value3 : 확장컬럼
	 * @param value4 : 확장컬럼
	 * @return DocViewOutput
	 */
	public DocViewOutput viewDoc(	String userId,
			String docId,
			String value3, 
			String value4) throws RemoteException {

		XClickTransaction xt = null;
		DocViewOutput output = null;

		try {

			// 0. 트랜잭션 처리 시작
			xt = TransactionFactory.getTransaction();
			xt.begin();

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			XClickContext.setTransaction(xt);
			output = EDMSInterfaceMgr.getInstance().viewDoc(sessionUser, docId, value3, value4);

			if(output.getResultCode()==1){
				xt.commit();
			} else {
				xt.rollback();
			}

		} catch (Exception e) {
			if(xt!=null) {
				xt.rollback();
			}

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
		return output;
	}

	/**
	 * [공용] 문서파일다운로드 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param fileId : 버전아이디
	 * @param value2 : 아이피주소
	 * @param value3 : 확장컬럼
	 * @return FileDownOutput
	 */
	public FileDownOutput downloadDocFile(	String userId,
			String fileId,
			String value2,
			String value3)
			throws RemoteException {

		FileDownOutput output = null;

		try {
			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			output = EDMSInterfaceMgr.getInstance().downloadDocFile(sessionUser, fileId, value2, value3);

		} catch (Exception e) {

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}

		return output;
	}

	/**
	 * [공용] 문서검색 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param keyword : 키워드
	 * @param conditions : 검색조건(콤마로 구분) name,desc,etc,tags / 기본값 : name
	 * @param pageNo : 항목No
	 * @param listCount : 목록개수 
	 * @param locale : 언어
	 * @param value8 : ip주소
	 * @param value9 : 확장컬럼
	 * @return DocSearchOutput
	 */
	public DocSearchOutput searchDoc(	String userId,
			String keyword,
			String conditions,
			String pageNo,
			String listCount,
			String locale,
			String value8,
			String value9)
			throws RemoteException {

		DocSearchOutput output = null;

		try {

			if(locale==null || locale.equals("")) {
				locale = ConstantsManager.getDefaultLocale();
			}

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId, locale);
			XClickContext.setUser(sessionUser);
			output = EDMSInterfaceMgr.getInstance().searchDoc(sessionUser, keyword, conditions, pageNo, listCount, locale, value8, value9);

		} catch (Exception e) {

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}

		return output;
	}


	/**
	 * [공용] 폴더목록조회 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param isAll : 전체여부 true/false
	 * @param upFolderId : 폴더아이디
	 * @param target_lv : 내개인문서/내폴더/부서폴더/회사/전체(1) grp_lv(0/1/2/3/4)
	 * @param locale : 언어
	 * @param value6 : 확장컬럼
	 * @param value7 : 확장컬럼
	 * @return FolderListOutput
	 */
	public FolderListOutput listFolder(	String userId,
			String isAll,
			String upFolderId,
			String locale,
			String target_lv,
			String value6,
			String value7)
			throws RemoteException {

		FolderListOutput output = null;

		try {

			if(locale==null || locale.equals("")) {
				locale = ConstantsManager.getDefaultLocale();
			}

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId, locale);
			XClickContext.setUser(sessionUser);
			output = EDMSInterfaceMgr.getInstance().listFolder(sessionUser, isAll, upFolderId, locale, target_lv, value6, value7);

		} catch (Exception e) {

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}

		return output;
	}

	/**
	 * [공용] 폴더등록 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param upFolderId : 상위폴더아이디 
	 * @param folderNameLanguage : 폴더명(다국어) locale/name
	 * @param folderDescLanguage : 폴더설명(다국어) locale/description
	 * @param docClassId : 문서클래스아이디
	 * @param ownerComId : 소유사ID
	 * @param value7 : 확장컬럼
	 * @param value8 : 확장컬럼
	 * @return FolderOutput
	 */
	public FolderOutput addFolder(	String userId,
			String upFolderId,
			java.util.Map<String, String> folderNameLanguage,
			java.util.Map<String, String> folderDescLanguage,
			String docClassId,
			String ownerComId,
			String value7,
			String value8
			) throws RemoteException {

		XClickTransaction xt = null;
		FolderOutput output = null;

		try {

			// 0. 트랜잭션 처리 시작
			xt = TransactionFactory.getTransaction();
			xt.begin();

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			XClickContext.setTransaction(xt);
			output = EDMSInterfaceMgr.getInstance().addFolder(sessionUser, upFolderId, folderNameLanguage, folderDescLanguage, docClassId, ownerComId, value7, value8);

			if(output.getResultCode()==1){
				xt.commit();
			} else {
				xt.rollback();
			}
		} catch (Exception e) {
			if(xt!=null) {
				xt.rollback();
			}

			log.error(e.getMessage(), e);
			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}

		return output;
	}


	/**
	 * [공용] 폴더상세정보 조회 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param folderId : 폴더아이디 
	 * @param value3 : 확장컬럼0
	 * @param value4 : 확장컬럼1
	 * @return FolderViewOutput
	 */
	public FolderViewOutput viewFolder(	String userId,
			String folderId, 
			String value3, 
			String value4	) throws RemoteException {

		FolderViewOutput output = null;

		try {
			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			output = EDMSInterfaceMgr.getInstance().viewFolder(sessionUser, folderId, value3, value4);

		} catch (Exception e) {

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}

		return output;
	}


	/**
	 * [공용] 폴더권한 등록 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param folderAuth : 폴더권한
	 * @param value2 : 확장컬럼0
	 * @param value3 : 확장컬럼1
	 * @return FolderAuthOutput
	 */
	public FolderAuthOutput addFolderAuth(	String userId, 
			FolderAuth folderAuth,
			String value2, 
			String value3 ) throws RemoteException {

		XClickTransaction xt = null;
		FolderAuthOutput output = null;

		try {

			// 0. 트랜잭션 처리 시작
			xt = TransactionFactory.getTransaction();
			xt.begin();

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			XClickContext.setTransaction(xt);
			output = EDMSInterfaceMgr.getInstance().addFolderAuth(sessionUser, folderAuth, value2, value3);

			if(output.getResultCode()==1){
				xt.commit();
			} else {
				xt.rollback();
			}

		} catch (Exception e) {
			if(xt!=null) {
				xt.rollback();
			}

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
		return output;
	}


	/**
	 * [공용] 폴더권한편집 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param fdrAuthList : 폴더권한리스트
	 * @param value2 : 확장컬럼0
	 * @param value3 : 확장컬럼1
	 * @return FolderAuthOutput
	 */
	public FolderAuthOutput editFolderAuth(	String userId, 
			List<FolderAuth> fdrAuthList,
			String value2, 
			String value3)
			throws RemoteException {

		XClickTransaction xt = null;
		FolderAuthOutput output = null;

		try {

			// 0. 트랜잭션 처리 시작
			xt = TransactionFactory.getTransaction();
			xt.begin();

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			XClickContext.setTransaction(xt);

			output = EDMSInterfaceMgr.getInstance().editFolderAuth(sessionUser, fdrAuthList, value2, value3);

			if(output.getResultCode()==1){
				xt.commit();
			} else {
				xt.rollback();
			}

		} catch (Exception e) {
			if(xt!=null) {
				xt.rollback();
			}

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}

		return output;
	}

	/**
	 * [공용] 폴더정보 편집 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param folderId : 폴더아이디 
	 * @param folderNameLanguage : 폴더명(다국어) locale/name
	 * @param folderDescLanguage : 폴더설명(다국어) locale/description
	 * @param docClassId : 문서클래스아이디
	 * @param ownerComId : 소유사ID
	 * @param value7 : 확장컬럼
	 * @param value8 : 확장컬럼
	 * @return FolderOutput
	 */
	public FolderOutput editFolder(	String userId,
			String folderId,
			java.util.Map<String, String> folderNameLanguage,
			java.util.Map<String, String> folderDescLanguage,
			String docClassId,
			String ownerComId,
			String value7,
			String value8
			) throws RemoteException {

		XClickTransaction xt = null;
		FolderOutput output = null;

		try {

			// 0. 트랜잭션 처리 시작
			xt = TransactionFactory.getTransaction();
			xt.begin();

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			XClickContext.setTransaction(xt);
			output = EDMSInterfaceMgr.getInstance().editFolder(sessionUser, folderId, folderNameLanguage, folderDescLanguage, docClassId, ownerComId, value7, value8);

			if(output.getResultCode()==1){
				xt.commit();
			} else {
				xt.rollback();
			}

		} catch (Exception e) {
			if(xt!=null) {
				xt.rollback();
			}

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}

		return output;
	}


	/**
	 * [공용] 폴더검색 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param keyword : 키워드
	 * @param target_lv : 내개인문서/내폴더/부서폴더/회사/전체(1) grp_lv(0/1/2/3/4)
	 * @param locale : 다국어 코드
	 * @param value5 : 폴더생성권한여부 
	 * @param value6 : 폴더관리자여부
	 * @return FolderListOutput
	 */
	public FolderListOutput searchFolder(	String userId,
			String keyword,
			String target_lv,
			String locale,
			String value5,
			String value6	) throws RemoteException {
		FolderListOutput output = null;

		try {

			if(StringUtils.isEmpty(locale)){
				locale = ConstantsManager.getDefaultLocale();
			}

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId, locale);
			XClickContext.setUser(sessionUser);
			output = EDMSInterfaceMgr.getInstance().searchFolder(sessionUser, keyword, target_lv, locale, value5, value6);

		} catch (Exception e) {

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}

		return output;
	}

	/**
	 * [공용] 폴더선택 팝업url <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param option : 다중선택여부 false/true
	 * @param target_lv : 내개인문서/내폴더/부서폴더/회사/전체(1) grp_lv(0/1/2/3/4)
	 * @param locale : 다국어 코드
	 * @param value5 : 폴더생성권한여부 
	 * @param value6 : 폴더관리자여부
	 * @return FolderMapOutput
	 */
	public FolderMapOutput getFolderSelectURL(	String userId,
			String option,
			String target_lv,
			String locale,
			String value5,
			String value6) 
					throws RemoteException {

		FolderMapOutput output = null;

		try {
			if(StringUtils.isEmpty(locale)){
				locale = ConstantsManager.getDefaultLocale();
			}

			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId, locale);
			XClickContext.setUser(sessionUser);
			output = EDMSInterfaceMgr.getInstance().getFolderSelectURL(sessionUser, option, target_lv, locale, value5, value6);

		} catch (Exception e) {

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}

		return output;
	}

	/**
	 * [공용] 문서기본정보 편집 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param docId : 문서아이디
	 * @param title : 문서명
	 * @param comment : 설명
	 * @param tags : 태그
	 * @param docNo : 문서번호
	 * @param value9 : 확장컬럼
	 * @param value10 : 확장컬럼0
	 * @return EdmsOutput
	 */
	public EdmsOutput editDocBasic(	String userId,
			String docId,
			String title,
			String comment,
			String tags,
			String docNo,
			String value9,
			String value10
			) throws RemoteException {

		XClickTransaction xt = null;
		EdmsOutput output = null;
		try {

			// 0. 트랜잭션 처리 시작
			xt = TransactionFactory.getTransaction();
			xt.begin();
			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			XClickContext.setTransaction(xt);

			output = EDMSInterfaceMgr.getInstance().editDocBasic(sessionUser, userId, docId, title, comment, tags, docNo, value9, value10);

			if(output.getResultCode()==1){
				xt.commit();
			} else {
				xt.rollback();
			}

		} catch (Exception e) {
			if(xt!=null) {
				xt.rollback();
			}

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
		return output;

	}

	/**
	 * [공용] 문서삭제 <br>
	 * 
	 * @param userId : 사용자아이디
	 * @param docId : 문서아이디
	 * @param value2 : 확장컬럼0
	 * @param value3 : 확장컬럼1
	 * @return EdmsOutput
	 */
	public EdmsOutput closeDoc(	String userId,
			String docId,
			String value2,
			String value3) throws RemoteException {

		XClickTransaction xt = null;
		EdmsOutput output = null;
		try {

			// 0. 트랜잭션 처리 시작
			xt = TransactionFactory.getTransaction();
			xt.begin();
			// 1.Login User
			SessionUser sessionUser = makeSessionUser(userId);
			XClickContext.setUser(sessionUser);
			XClickContext.setTransaction(xt);

			output = EDMSInterfaceMgr.getInstance().closeDoc(sessionUser, userId, docId, value2, value3);

			if(output.getResultCode()==1){
				xt.commit();
			} else {
				xt.rollback();
			}

		} catch (Exception e) {
			if(xt!=null) {
				xt.rollback();
			}

			log.error(e.getMessage(), e);

			throw new java.rmi.RemoteException(e.getMessage(), e);
		} finally {
			XClickContext.remove();
		}
		return output;

	}	


	SessionUser makeSessionUser(String userId) throws Exception {
		String locale = ConstantsManager.getDefaultLocale();

		return makeSessionUser(userId, locale);
	}

	SessionUser makeSessionUser(String userId, String locale) throws Exception {
		return EDMSInterfaceMgr.getInstance().login(userId, "", locale);
	}





	@Override
	public String fileUpload(String saveFldType, String fileName, InputStream data) {
		
		
		String filePath = "";
		
			
		filePath = ConstantsManager.getTempDir() + FileUtils.makeTempFolderPath(UUID.generateId("FE"));
		
		File dir = new File(filePath);
		dir.mkdirs();
		
		filePath = filePath.concat("/").concat(fileName);
		
		
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		
		int aByte;
		
		try {
			if (!isInsideDir(dir, new File(filePath))) {
				throw new IOException("Invalid file name: " + fileName);
			}
			fos = new FileOutputStream(filePath);
			
			bos = new BufferedOutputStream(fos);
			bis = new BufferedInputStream(data);
						
			while ((aByte = bis.read()) != -1) {
				bos.write(aByte);
			}
			
			bos.flush();
			
		} catch(Exception e){
			e.printStackTrace();
			
			log.error(e.getMessage(), e);
			
			filePath = null;
			
		} finally {
			if (bos!= null)try{bos.close();}catch(IOException e){}
			if (bis!= null)try{bis.close();}catch(IOException e){}
			if (fos!= null)try{fos.close();}catch(IOException e){}
		}
		
		return filePath;
	}
	
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
	
	
}
