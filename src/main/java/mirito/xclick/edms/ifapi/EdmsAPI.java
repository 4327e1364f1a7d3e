package mirito.xclick.edms.ifapi;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Remote EDMS operations. Every method takes the login id first and two reserved strings last, and
 * all except fileUpload declare RemoteException. The shown output types extend EdmsOutput, and
 * callers treat result code 1 as success, reading resultMessage otherwise. File maps are keyed by
 * file name with the full path as value, so duplicate names collapse to one entry. Multilingual
 * folder maps are keyed by language code. searchConditions is a "|"-joined list of
 * SEARCH_CONDITION_* values, and pageNo and listCount are numbers sent as strings. targetLevel
 * takes EDMS_API_TARGETLEVEL_VIEW or EDMS_API_TARGETLEVEL_WRITE, and isAll takes Y or N.
 */
public interface EdmsAPI {
    /**
     * 문서 등록 <br>
     * @param loginId 로그인아이디
     * @param title 문서타이틀
     * @param folderId 폴더아이디
     * @param fileList 등록할 첨부파일 목록 - key:첨부파일명, value:첨부파일의 full path
     * @param description 문서 설명
     * @param tags 문서 태그(태그별로 ,를 구분자로 한다)
     * @param categoryIds 카테고리 아이디
     * @param docNo 문서관리번호
     * @param reserved1 예비 파라미터1
     * @param reserved2 예비 파라미터2
     * @return docId-문서아이디, resultMessage
     * @throws RemoteException 
     */
    public DocOutput addDoc(String loginId, String title, String folderId, Map<String, String> fileList,
            String description, String tags, String categoryIds, String docNo, String reserved1,
            String reserved2) throws RemoteException ;

    /**
     * 문서 개정 파일 업로드 후 개정
     * @param loginId 로그인아이디
     * @param docFileId 교체할 문서파일 아이디
     * @param fileName 개정할 첨부파일명
     * @param filePath 개정할 첨부파일의 full path
     * @param opinion 개정사유
     * @param replaceYn 교체 여부 (Y/N)
     * @param reserved1 예비 파라미터1
     * @param reserved2 예비 파라미터2
     * @return 개정된 문서파일 정보(DocFile) 와 resultCode, resultMessage
     * @throws RemoteException 
     */
    public RevDocFileOutput revisionDocFile(String loginId, String docFileId, String fileName,
            String filePath, String opinion, String replaceYn, String reserved1,
            String reserved2) throws RemoteException ;

    /**
     * 기존문서에 첨부파일을 추가
     * @param loginId 로그인아이디
     * @param docId 문서아이디
     * @param fileList 신규 첨부파일 목록 - key:첨부파일명, value:첨부파일의 full path
     * @param reserved1 예비파라미터1
     * @param reserved2 예비파라미터2
     * @return fileList, resultMessage
     * @throws RemoteException 
     */
    public DocFileOutput addDocFile(String loginId, String docId, Map<String, String> fileList,
            String reserved1, String reserved2) throws RemoteException ;

    /**
     * 문서 조회
     * @param loginId 로그인아이디
     * @param docId 문서아이디
     * @param reserved1 예비 파라미터1
     * @param reserved2 예비 파라미터2
     * @return Doc, resultMessage
     * @throws RemoteException 
     */
    public DocViewOutput viewDoc(String loginId, String docId, String reserved1, String reserved2) throws RemoteException ;

    /**
     * 문서파일 다운로드
     * @param loginId 로그인아이디
     * @param fileId 문서파일아이디
     * @param reserved1 예비 파라미터1
     * @param reserved2 예비 파라미터2
     * @return downloadUrl, InputStream, resultMessage
     * @throws RemoteException 
     */
    public FileDownOutput downloadDocFile(String loginId, String fileId, String reserved1, String reserved2) throws RemoteException ;

    /**
     * 문서 / 문서파일 검색
     * <pre>
     * loginId         - 로그인아이디
     * keyword         - 검색어
     * searchConditions- 검색항목 SEARCH_CONDITION_TITLE + "|" + SEARCH_CONDITION_FILENAME 등으로 조합
     * pageNo          - 페이지 번호
     * listCount       - 페이지당 건수
     * locale          - 언어코드
     * reserved1       - 예약파라미터1
     * reserved2       - 예약파라미터2
     * </pre>
     * @return docList (Doc or DocFile)
     */
    public DocSearchOutput searchDoc(String loginId, String keyword,
            String searchConditions, String pageNo, String listCount, String locale,
            String reserved1, String reserved2) throws RemoteException ;

    /**
     * 폴더 목록 조회
     * @param loginId 로그인아이디
     * @param isAll Y-전체폴더 N-하위폴더
     * @param upFolderId 상위폴더 아이디
     * @param locale 언어코드
     * @param targetLevel 레벨
     * <pre>
     * EDMS_API_TARGETLEVEL_VIEW = "View";
     * EDMS_API_TARGETLEVEL_WRITE = "Write";
     * </pre>
     * @param reserved1 예비 파라미터1
     * @param reserved2 예비 파라미터2
     * @return totalCount, folderList, resultMessage
     * @throws RemoteException 
     */
    public FolderListOutput listFolder(String loginId, String isAll, String upFolderId,
            String locale, String targetLevel, String reserved1, String reserved2) throws RemoteException ;

    /**
     * 폴더 정보 조회
     * @param loginId 로그인아이디
     * @param folderId 폴더 아이디
     * @param reserved1 예비 파라미터1
     * @param reserved2 예비 파라미터2
     * @return Folder, FolderAuth, resultMessage
     * @throws RemoteException 
     */
    public FolderViewOutput viewFolder(String loginId, String folderId,
            String reserved1, String reserved2) throws RemoteException;

    /**
     * 폴더 권한 추가
     * @param loginId 로그인아이디
     * @param folderAuth 폴더권한
     * @param reserved1 예비 파라미터1
     * @param reserved2 예비 파라미터2
     * @return resultMessage
     * @throws RemoteException 
     */
    public FolderAuthOutput addFolderAuth(String loginId, FolderAuth folderAuth,
            String reserved1, String reserved2) throws RemoteException ;

    /**
     * 폴더 편집 저장
     * @param loginId 로그인아이디
     * @param folderId 폴더아이디
     * @param nameMap 국가별 다국어 폴더명 (key : 국가코드 , value : 국가별 폴더 명) 예)ko : 한국명, en : 영문명
     * @param folderDescMap 국가별 다국어 폴더 정의
     * @param docClassId 문서분류 코드
     * @param ownerComId 소유회사코드
     * @param reserved1 예비파라미터1
     * @param reserved2 예비파라미터2
     * @return 폴더아이디, resultMessage
     * @throws RemoteException 
     */
    public FolderOutput editFolder(String loginId, String folderId, Map<String, String> nameMap, Map<String, String> folderDescMap,
            String docClassId, String ownerComId, String reserved1, String reserved2) throws RemoteException ;

    /**
     * 폴더 생성 저장
     * @param loginId 로그인아이디
     * @param upFolderId 상위폴더 아이디
     * @param folderNameMap 국가별 다국어 폴더명 (key : 국가코드 , value : 국가별 폴더 명) 예)ko : 한국명, en : 영문명
     * @param folderDescMap 국가별 다국어 폴더 정의
     * @param docClassId 문서분류 코드
     * @param ownerComId 소유회사코드
     * @param reserved1 예비파라미터1
     * @param reserved2 예비파라미터2
     * @return 폴더아이디, resultMessage
     * @throws RemoteException 
     */
    public FolderOutput addFolder(String loginId, String upFolderId, Map<String, String> folderNameMap, Map<String, String> folderDescMap,
                                  String docClassId, String ownerComId, String reserved1, String reserved2) throws RemoteException;

    /**
     * 폴더 권한 편집 저장
     * @param loginId 로그인아이디
     * @param folderAuthList 폴더권한 목록
     * @param reserved1 예비파라미터1
     * @param reserved2 예비파라미터2
     * @return resultMessage
     * @throws RemoteException 
     */
    public FolderAuthOutput editFolderAuth(String loginId, List<FolderAuth> folderAuthList,
            String reserved1, String reserved2) throws RemoteException ;

    /**
     * 폴더 검색
     * @param loginId 로그인아이디
     * @param keyword 폴더명 검색어
     * @param targetLevel 레벨
     * <pre>
     * EDMS_API_TARGETLEVEL_VIEW = "View"; 열람권한
     * EDMS_API_TARGETLEVEL_WRITE = "Write"; 등록권한
     * </pre>
     * @param locale 언어코드
     * @param reserved1 예비 파라미터1
     * @param reserved2 예비 파라미터2
     * @return totalCount, folderList, resultMessage
     * @throws RemoteException 
     */
    public FolderListOutput searchFolder(String loginId, String keyword, String targetLevel,
            String locale, String reserved1, String reserved2) throws RemoteException;

    /**
     * 폴더선택창 URL 구하기
     * @param loginId 로그인 아이디
     * @param option 화면팝업 옵션  EDMS_API_FOLDER_SELECT_POP_SINGLE: "Single"; EDMS_API_FOLDER_SELECT_POP_MULTI: "Multi";
     * @param targetLevel 레벨
     * <pre>
     * EDMS_API_TARGETLEVEL_VIEW = "View"; 열람권한
     * EDMS_API_TARGETLEVEL_WRITE = "Write"; 등록권한
     * </pre>
     * @param locale 언어코드
     * @param reserved1 Reserved1
     * @param reserved2 Reserved2
     * @return mapViewUrl, resultMessage
     * @throws RemoteException 
     */
    public FolderMapOutput getFolderSelectURL(String loginId, String option, String targetLevel,
            String locale, String reserved1, String reserved2) throws RemoteException ;



    /**
     * Updates the title, description, tags and document number of an existing document. Only a
     * result code and message come back. The reserved parameters have different names here but
     * keep the same last-two positions as elsewhere.
     */
    public EdmsOutput editDocBasic(String loginId, String docId, String title, String description, String tags, String docNo,
                                    String reservedOpt1, String reservedOpt2) throws RemoteException;

    /**
     * Takes only the document id besides the login and reserved strings. Only a result code and
     * message come back.
     */
    public EdmsOutput closeDoc(String loginId, String docId, String reservedOpt1, String reservedOpt2) throws RemoteException;
    
    /**
     * 파일 업로드
     * @param serviceDir
     * @param loginId
     * @param data
     * @return
     */
    public String fileUpload(String serviceDir, String loginId, InputStream data);


}
