package mirito.xclick.edms.hessian;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.common.vo.TreeVO;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;

/**
 * 
 * @name XClickEdmsAPI
 * @desc XClickEdms를 사용할 수 있는 API
 */
public interface XClickEdmsAPI
{
	/**
	 * 
	 * @param 로그인아이디
	 * @param 로그인암호
	 * @param 로그인로캘
	 * @return sessionUser.toXML
	 */
	public String login(String loginId, String loginPwd, String locale) throws RemoteException;

	/**
	 * 
	 * @param sessionUser.toXML
	 * @return 하위 트리조환한 treeList.toXML
	 */
	public String listRootTree(String sessionUserXML) throws RemoteException;
	/**
	 * 
	 * @param 개인문서함 리트스 조회한 svrData.toXML
	 * @return
	 */
	public String listMyDoc(String sessionUserXML, int curPage, int rowSize, String sortCol, boolean ascendingSort, String srchKeyword, String srchLoc) throws RemoteException;

	/**
	 * 
	 * @param 일반문서함 리트스 조회한 svrData.toXML
	 * @return
	 */
	public String listGenDoc(String sessionUserXML, String folderId, int curPage, int rowSize, String sortCol, boolean ascendingSort) throws RemoteException;
	/**
	 * 
	 * @param 왼쪽트리 조회한 treeVOList.toXML
	 * @return
	 */
	public String listSubTree(String sessionUserXML, String categoryId, String groupKey, String parentId, String cachedAuthSql, String srchWord, String srchGubun) throws RemoteException;
	
	/**
	 * 
	 * @param 회사코드Map.toXML
	 * @return
	 */
	public String getLanguageCompanyConfig(String sessionUserXML) throws RemoteException, BusinessException;

	/**
	 * 
	 * @param Folder상세조회한 svrData.toXML
	 * @param mode(mod수정,  add생성)
	 * @return
	 */
	public String getFolderBasicInfo(String sessionUserXML, String folderId, String mode) throws RemoteException;
	
	/**
	 * 
	 * @param 폴더객체
	 * @return
	 */
	public String saveFolder(String sessionUserXML, String jsonFolderData) throws RemoteException;
	
	/**
	 * 
	 * @param Sso 인증Key
	 * @return
	 */
	public String getOnetimeTokenId(String loginId) throws RemoteException;
	
	/**
	 * 
	 * @param 폴더,비폴더 이동
	 * @return true
	 */
	public boolean moveFolderDoc(String sessionUserXML, String folderId, List<String> folderIds, List<String> docIds, TreeVO targetTree) throws RemoteException;
	
	/**
	 * 
	 * @param srcTree 폴더 병합
	 * @return
	 */
	public boolean mergeFolder(String sessionUserXML, TreeVO srcTree, TreeVO targetTree) throws RemoteException;
	
	/**
	 * 
	 * @param Folder프로세스 사용여부
	 * @return
	 */
	public String getFolderProcessUseYn(String folderId) throws RemoteException;
	
	/**
	 * 문서 상세 : 파일 업로드
	 * @param filename
	 * @param inputStream
	 * @return
	 */
	public String uploadFile(String filename, InputStream inputStream) throws RemoteException;
	
	/**
	 * 
	 * @param 폴더등록
	 * @return true
	 */
	public boolean addDoc(String sessionUserXML, String folderId, String title, List<String> fileList) throws RemoteException;
	
	/**
	 * 
	 * @param 문서 상세 : 파일추가
	 * @return true
	 */
	public boolean addFile(String sessionUserXML, String docId, List<String> fileList) throws RemoteException;
	
	public void appendFile(String filePath, byte[] datas, int realSize) throws RemoteException;
	
	public String listSearchFile(String sessionUserXML, String categoryId, String groupKey, String parentId, String srchWord, String srchGubun, int curPage, int rowSize, String sortCol, boolean ascendingSort, String cachedAuthSql) throws RemoteException;
	
	/**
	 * 
	 * @param 폴더삭제
	 * @return
	 */
	public void delFolder(String sessionUserXML, String folderId) throws RemoteException;
	
	/**
	 * 
	 * @param 문서삭제
	 * @return
	 */
	public void delDoc(String sessionUserXML, String docId, String delStatus) throws RemoteException;
	
	/**
	 * 문서에서 파일삭제
	 * @param 문서번호
	 * @param 파일번호
	 * @return
	 */
	public void delDocFile(String sessionUserXML, String docId, String docFileId) throws RemoteException;
	
	/**
	 * 
	 * @param 문서의 파일정보
	 * @return docFileList.toXML
	 */
	public String listDocFile(String sessionUserXML, String docId) throws RemoteException;
	
	/**
	 * 사용자권한
	 * @param 사용자아이디
	 * @return [관리자여부Y|N,문서편집권한설정여부Y|N,공개배포함Y|N, 만료권한 Y|N,공개문서관련암호권한Y|N, 회사변경권한Y|N, 일괄업로드권한Y|N]
	 */
	public String[] getUserCap(String userId) throws RemoteException;

	/**
	 * 
	 * @param 파일버전업
	 * @return
	 */
	public void uploadRevision(String sessionUserXML, String docId, String docFileId, String version, String opinion, String uploadFilePath, String checkInFlag) throws RemoteException;
	
	/**
	 * 
	 * @param 파일버전업(Applet)
	 * @return
	 */
	public void uploadRevisionApplet(String userId, String locale, String docId, String docFileId, String version, String opinion, String uploadFilePath) throws RemoteException;
	
	/**
	 * 
	 * @param 읽기/편집/체크인/체크아웃
	 * @return
	 */
	public void checkOut(String sessionUserXML, String docId, String docFileId, String docLinkId, String revOpinion, String status) throws RemoteException;
	
	/**
	 * 
	 * @param 읽기/편집/체크인/체크아웃(Applet)
	 * @return 
	 */
	public void checkOutApplet(String userId, String locale, String docId, String docFileId, String docLinkId, String revOpinion, String status) throws RemoteException;
	
	/**
	 * 
	 * @param 익스플로러에서 읽기
	 * @param 
	 * @return
	 */
	public void addDocFileReadHistory(String sessionUserXML, String docId, String docFileId, String docLinkId, String readGubn) throws RemoteException;
	
	/**
	 * 
	 * @param 설정된 회사코드
	 * @return
	 */
	public List<UserAddJobVO> getUserCompanyList(String userId, String locale) throws RemoteException;
	
	public String changeUserCompany(String sessionUserXML, String js) throws RemoteException;
	
	/**
	 * 파일수정가능여부
	 * @param fileName
	 * @return
	 */
	public boolean isPassibleEdit(String fileName) throws RemoteException;
	
	public void readDocFile(String userId, String locale, String docId, String docFileId, String docLinkId) throws RemoteException;
	
	public String viewRevOpinion(String sessionUserXML, String docFileId, String verNo) throws RemoteException;
	
	public boolean chkFolder(String folderId) throws RemoteException;
}
