package mirito.xclick.edms.ifapi;

import com.caucho.hessian.client.HessianProxyFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * EDMS 문서 호출 클라이언트
 */
public class EdmsClient implements EdmsAPI {
	private EdmsAPI service = null;
	private String serviceIaUrl;

	/**
	 * Builds one Hessian proxy with a 10 s (10 * 1000 ms) connect timeout, used by every call
	 * except file uploads. The URL is kept because uploads build their own proxy from it.
	 */
	public EdmsClient(String serviceIaUrl) throws MalformedURLException {
		HessianProxyFactory factory = new HessianProxyFactory();
		factory.setConnectTimeout(10 * 1000L);
		service = (EdmsAPI) factory.create(EdmsAPI.class, serviceIaUrl);
		this.serviceIaUrl = serviceIaUrl;
	}

	/**
	 * 문서 등록
	 * 
	 * @param loginId
	 *          타원 등록자 사번(ID)
	 * @param title
	 *          문서 제목
	 * @param folderId
	 *          문서 저장 위치의 양식
	 * @param fileList
	 *          업로드할 첨부 파일 목록 (Parameter의 Key는 파일명, Value는 파일의 버퍼가 저장된 Temp 임시 폴더 아래 경로를 절대 경로로
	 *          지정)
	 * @param description
	 *          문서 설명
	 * @param tags
	 *          문서 태그
	 * @param categoryIds
	 *          분류체계 ID 목록
	 * @param docNo
	 *          외부 문서번호, 기안번호
	 * @param reserved1
	 *          reserved - 외부 시스템 키, 값에 대한 문자열 (형식 : key1,value1/key2,value2/key3,value3)
	 * @param reserved2
	 *          reserved
	 * @return 등록 완료된 문서 ID
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public DocOutput addDoc(String loginId, String title, String folderId, Map<String, String> fileList, String description, String tags, String categoryIds, String docNo, String reserved1, String reserved2) throws RemoteException {
		DocOutput err = new DocOutput();
		// Only loginId, title and folderId are required; fileList goes to the upload step without
		// a check here.
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "title", title }, new Object[] { "folderId", folderId })) {
			return err;
		}
		// Local files are uploaded first, and the service receives the returned server paths under
		// the same keys. An upload failure throws before the document is created.
		Map<String, String> uploadList = fileUpload(serviceIaUrl, fileList);
		return service.addDoc(loginId, title, folderId, uploadList, description, tags, categoryIds, docNo, reserved1, reserved2);
	}

	/**
	 * 문서 파일 개정 이력 추가
	 * 
	 * 오프라인 편집을 통해 변경된 첨부파일을 개정이력으로 추가.Docupload, docdownload의 replace함수를 통해 변경한 인자와 같이 호출
	 * 
	 * 
	 * @param loginId
	 *          타원 사번(ID)
	 * @param docFileId
	 *          첨부 파일 ID
	 * @param fileName
	 *          개정 이력 첨부 파일명
	 * @param filePath
	 *          업로드할 첨부 파일의 버퍼가 저장된 Temp 임시 폴더 아래 경로, Temp 폴더 아래 경로를 절대 경로로 지정
	 * @param opinion
	 *          개정 이력 생성 의견
	 * @param replaceYn
	 *          기존 파일 덮어쓰기 (Y: 개정 이력 생성 없이, 기존 파일 덮어쓰기/ N: 기존 파일에 개정 이력 추가)
	 * @param reserved1
	 *          시스템 구분 / 장치여부(단말 구분, 3: 장치)
	 * @param reserved2
	 *          reserved
	 * @return 개정 이력이 추가된 문서의 첨부 파일 ID
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public RevDocFileOutput revisionDocFile(String loginId, String docFileId, String fileName, String filePath, String opinion, String replaceYn, String reserved1, String reserved2)
			throws RemoteException {
		RevDocFileOutput err = new RevDocFileOutput();
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "docFileId", docFileId }, new Object[] { "fileName", fileName }, new Object[] { "filePath", filePath }, new Object[] { "opinion", opinion })) {
			return err;
		}

		// The single file is wrapped in a one-entry map to reuse the shared upload routine. Its
		// server path is read back under the same fileName key, which the check above guarantees
		// is not blank.
		Map<String, String> fileList = new HashMap<String, String>();
		fileList.put(fileName, filePath);
		Map<String, String> uploadList = fileUpload(serviceIaUrl, fileList);

		return service.revisionDocFile(loginId, docFileId, fileName, uploadList.get(fileName), opinion, replaceYn, reserved1, reserved2);
	}

	/**
	 * 문서 기존 파일로 문서 파일 추가
	 * 
	 * @param loginId
	 *          타원 사번(ID)
	 * @param docId
	 *          문서 파일을 추가할 대상 문서 ID
	 * @param fileList
	 *          업로드할 첨부 파일 목록 (Key는 파일명, Value는 파일의 버퍼가 저장된 Temp 임시 폴더 아래 경로를 절대 경로로 지정)
	 * @param reserved1
	 *          첨부파일 목록 추가유무 (Y=성공한 첨부 파일만 첨부, N=첨부 파일 하나라도 오류 발생시 작업 중단)
	 * @param reserved2
	 *          reserved
	 * @return 추가된 문서 파일 ID
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public DocFileOutput addDocFile(String loginId, String docId, Map<String, String> fileList, String reserved1, String reserved2) throws RemoteException {
		DocFileOutput err = new DocFileOutput();
		// Unlike addDoc, a null or empty fileList is rejected before any upload.
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "docId", docId }, new Object[] { "fileList", fileList })) {
			return err;
		}
		Map<String, String> uploadList = fileUpload(serviceIaUrl, fileList);
		return service.addDocFile(loginId, docId, uploadList, reserved1, reserved2);
	}

	/**
	 * 문서 조회
	 * 
	 * @param loginId
	 *          타원사번(ID)
	 * @param docId
	 *          조회할 대상 문서 ID
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return Doc Class 문서(변환 이미지까지만 반환)
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public DocViewOutput viewDoc(String loginId, String docId, String reserved1, String reserved2) throws RemoteException {
		DocViewOutput err = new DocViewOutput();
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "docId", docId })) {
			return err;
		}
		return service.viewDoc(loginId, docId, reserved1, reserved2);
	}

	/**
	 * 문서파일 다운로드
	 * 
	 * @param loginId
	 *          타원사번(ID)
	 * @param fileId
	 *          파일 아이디
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return Doc Class 문서파일(파일 링크까지만 반환)
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public FileDownOutput downloadDocFile(String loginId, String fileId, String reserved1, String reserved2) throws RemoteException {
		FileDownOutput err = new FileDownOutput();
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "fileId", fileId })) {
			return err;
		}

		// The result carries only a download URL; the bytes are fetched later through
		// FileDownOutput.getInputStream.
		return service.downloadDocFile(loginId, fileId, reserved1, reserved2);
	}

	/**
	 * 문서 검색
	 * 
	 * @param loginId
	 *          타원사번(ID)
	 * @param keyword
	 *          키워드
	 * @param conditions
	 *          검색 항목
	 * @param pageNo
	 *          페이지 번호
	 * @param listCount
	 *          출력 수량
	 * @param locale
	 *          로케일
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return 검색된 문서 목록
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public DocSearchOutput searchDoc(String loginId, String keyword, String conditions, String pageNo, String listCount, String locale, String reserved1, String reserved2) throws RemoteException {
		DocSearchOutput err = new DocSearchOutput();
		// pageNo and listCount are required but are not checked as numbers here; locale is
		// optional.
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "keyword", keyword }, new Object[] { "conditions", conditions }, new Object[] { "pageNo", pageNo }, new Object[] { "listCount", listCount })) {
			return err;
		}
		return service.searchDoc(loginId, keyword, conditions, pageNo, listCount, locale, reserved1, reserved2);
	}

	/**
	 * 폴더 목록 조회
	 * 
	 * @param loginId
	 *          타원사번(ID)
	 * @param isAll
	 *          전체폴더조회, true = 전체폴더, false = 사용자가 접근가능한 최상위 폴더
	 * @param upFolderId
	 *          상위폴더ID
	 * @param targetLevel
	 *          조회 대상 레벨
	 * @param locale
	 *          로케일
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return 조회된 폴더 목록
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public FolderListOutput listFolder(String loginId, String isAll, String upFolderId, String locale, String targetLevel, String reserved1, String reserved2) throws RemoteException {
		FolderListOutput err = new FolderListOutput();
		// Only loginId and isAll are required; upFolderId and targetLevel may be null or blank.
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "isAll", isAll })) {
			return err;
		}
		return service.listFolder(loginId, isAll, upFolderId, locale, targetLevel, reserved1, reserved2);
	}

	/**
	 * 폴더 추가
	 * 
	 * @param loginId
	 *          타원사번(ID)
	 * @param upFolderId
	 *          상위폴더ID
	 * @param folderNameLanguage
	 *          폴더명 (다국어인 경우[korean=한글폴더명,language=language_code=콩글리쉬폴더명])
	 * @param folderDescLanguage
	 *          폴더설명 (다국어인 경우[korean=한글폴더명,language=language_code=콩글리쉬폴더명])
	 * @param docClassId
	 *          문서양식ID
	 * @param ownerComId
	 *          소유 회사 ID
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return 폴더 ID
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public FolderOutput addFolder(String loginId, String upFolderId, Map<String, String> folderNameLanguage, Map<String, String> folderDescLanguage, String docClassId, String ownerComId, String reserved1, String reserved2) throws RemoteException {
		FolderOutput err = new FolderOutput();
		// The name map needs at least one entry; the description map may be null or empty.
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "upFolderId", upFolderId }, new Object[] { "folderNameLanguage", folderNameLanguage })) {
			return err;
		}
		return service.addFolder(loginId, upFolderId, folderNameLanguage, folderDescLanguage, docClassId, ownerComId, reserved1, reserved2);
	}

	/**
	 * 폴더 조회
	 * 
	 * @param loginId
	 *          타원사번(ID)
	 * @param folderId
	 *          상세조회할 폴더ID
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return 폴더 Class
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public FolderViewOutput viewFolder(String loginId, String folderId, String reserved1, String reserved2) throws RemoteException {
		FolderViewOutput err = new FolderViewOutput();
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "folderId", folderId })) {
			return err;
		}
		return service.viewFolder(loginId, folderId, reserved1, reserved2);
	}

	/**
	 * 폴더 권한 추가
	 * 
	 * @param loginId
	 *          타원 사번(ID)
	 * @param folderAuth
	 *          추가할 폴더 권한
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return 성공여부
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public FolderAuthOutput addFolderAuth(String loginId, FolderAuth folderAuth, String reserved1, String reserved2) throws RemoteException {
		FolderAuthOutput err = new FolderAuthOutput();
		// folderAuth itself is checked first so the getter calls in the next check never run on
		// null.
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "folderAuth", folderAuth })) {
			return err;
		}
		// String fields must be non-blank after trim; fields that are not strings, maps or lists
		// only need to be non-null.
		if (!checkRequired(err, new Object[] { "folderAuth.folderId", folderAuth.getFolderId() }, new Object[] { "folderAuth.authId", folderAuth.getAuthId() }, new Object[] { "folderAuth.authIdType", folderAuth.getAuthIdType() },
				new Object[] { "folderAuth.folderAuthLvl", folderAuth.getFolderAuthLvl() }, new Object[] { "folderAuth.docAuthLvl", folderAuth.docAuthLvl })) {
			return err;
		}
		return service.addFolderAuth(loginId, folderAuth, reserved1, reserved2);
	}

	/**
	 * 폴더 권한 수정
	 * 
	 * @param loginId
	 *          타원 사번(ID)
	 * @param folderAuthList
	 *          폴더 권한 목록
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return 성공여부
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public FolderAuthOutput editFolderAuth(String loginId, List<FolderAuth> folderAuthList, String reserved1, String reserved2) throws RemoteException {
		FolderAuthOutput err = new FolderAuthOutput();
		// Only the list is checked for emptiness; its entries reach the service without
		// validation.
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "folderAuthList", folderAuthList })) {
			return err;
		}
		return service.editFolderAuth(loginId, folderAuthList, reserved1, reserved2);
	}

	/**
	 * 폴더 수정
	 * 
	 * @param loginId
	 *          타원사번(ID)
	 * @param folderId
	 *          수정 대상 폴더 ID
	 * @param folderNameLanguage
	 *          변경할 폴더 이름 (다국어인 경우 [korean = 한글폴더명,language = language_code = 콩글리쉬폴더명])
	 * @param folderDescLanguage
	 *          변경할 폴더 설명 (다국어인 경우 [korean = 한글폴더명,language = language_code = 콩글리쉬폴더명])
	 * @param docClassId
	 *          문서양식ID, 공백은 default 문서양식
	 * @param ownerComId
	 *          사번 입력시 해당 사용자가 속한 회사(겸직기능 사용O)로 변경. 공백시 기존값 유지.
	 * @param reserved1
	 *          수정시 이미지 목록 보기 설정 (true=목록 이미지 보기, false=목록 아이콘 보기)
	 * @param reserved2
	 *          수정시 상위폴더권한 상속 설정 (true=상속 허용, false=상속 미허용)
	 * @return 폴더 ID
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public FolderOutput editFolder(String loginId, String folderId, Map<String, String> folderNameLanguage, Map<String, String> folderDescLanguage, String docClassId, String ownerComId, String reserved1, String reserved2)
			throws RemoteException {
		FolderOutput err = new FolderOutput();
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "folderId", folderId }, new Object[] { "folderNameLanguage", folderNameLanguage })) {
			return err;
		}
		return service.editFolder(loginId, folderId, folderNameLanguage, folderDescLanguage, docClassId, ownerComId, reserved1, reserved2);
	}

	/**
	 * 폴더 검색
	 * 
	 * @param loginId
	 *          타원사번(ID)
	 * @param keyword
	 *          검색 키워드
	 * @param targetLevel
	 *          조회 대상 레벨
	 * @param locale
	 *          로케일
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return 검색된 폴더 목록
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public FolderListOutput searchFolder(String loginId, String keyword, String targetLevel, String locale, String reserved1, String reserved2) throws RemoteException {
		FolderListOutput err = new FolderListOutput();
		// targetLevel is required here, unlike in listFolder.
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "keyword", keyword }, new Object[] { "targetLevel", targetLevel })) {
			return err;
		}
		return service.searchFolder(loginId, keyword, targetLevel, locale, reserved1, reserved2);
	}

	/**
	 * 폴더보기 선택창 URL 및 목록 호출 (선택창 URL & JSON 폴더 목록)
	 * 
	 * @param loginId
	 *          타원사번(ID)
	 * @param option
	 *          선택창 옵션
	 * @param targetLevel
	 *          조회 대상 레벨
	 * @param locale
	 *          로케일
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return 선택창 URL
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public FolderMapOutput getFolderSelectURL(String loginId, String option, String targetLevel, String locale, String reserved1, String reserved2) throws RemoteException {
		FolderMapOutput err = new FolderMapOutput();
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "option", option }, new Object[] { "targetLevel", targetLevel })) {
			return err;
		}
		return service.getFolderSelectURL(loginId, option, targetLevel, locale, reserved1, reserved2);
	}

	// ====================================================================================
	// 파일 업로드
	// ====================================================================================

	/**
	 * 첨부파일 생성 (응답: 생성 파일 경로)
	 * 
	 * @param saveFldType
	 *          저장 폴더 유형
	 * @param fileName
	 *          파일명
	 * @param data
	 *          실제 파일 data
	 * @return 업로드된 파일 경로
	 */
	@Override
	public String fileUpload(String saveFldType, String fileName, InputStream data) {
		// The stream is passed straight through and not closed here, so the caller still owns it.
		return service.fileUpload(saveFldType, fileName, data);
	}

	// ====================================================================================
	// 제어 메소드
	// ====================================================================================

	/**
	 * 필수 파라미터 점검
	 * 
	 * @param result
	 *          결과
	 * @param args
	 *          가변 파라미터 : { "필드ID", 점검값 }
	 * @return T/F 결과
	 */
	protected boolean checkRequired(EdmsOutput result, Object[]... args) {
		// Fields are checked in the given order and the first empty one ends the check, so the
		// message names only that field. Example: {"loginId", " "} gives result code 0 and the
		// message "LOGINID" field is required.
		for (Object[] arg : args) {
			if (isEmpty(arg[1])) {
				result.setResultCode(0);
				result.setResultMessage("\"" + arg[0].toString().toUpperCase() + "\" field is required.");
				return false;
			}
		}

		return true;
	}

	/**
	 * 값이 Null 또는 빈 값인지 확인
	 * 
	 * @param tobetested
	 *          점검 파라미터
	 * @return T/F 결과
	 */
	protected boolean isEmpty(Object tobetested) {
		// Only maps, strings and lists have an emptiness test. A string counts as empty when blank
		// after trim, so " " fails; any other non-null object counts as present.
		if (tobetested == null) {
			return true;
		}

		if (tobetested instanceof Map) {
			if (tobetested == null || ((Map<?, ?>) tobetested).size() == 0) {
				return true;
			}
		} else if (tobetested instanceof String) {
			if (tobetested == null || ((String) tobetested).trim().equals("")) {
				return true;
			}
		} else if (tobetested instanceof List) {
			if (tobetested == null || ((List<?>) tobetested).size() == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 파일 업로드 처리
	 * 
	 * @param url
	 *          : Hessian 서비스 URL
	 * @param fileList
	 *          : 업로드(생성) 파일 Key, Value 쌍(K=사용 파일명 , V=local 파일명(path 포함 또는 미포함))
	 * @return Key, Value 대응 파일 업로드 후 vault(Key=사용 파일명, Value=업로드 파일)경로
	 */
	protected Map<String, String> fileUpload(String url, Map<String, String> fileList) throws RemoteException {
		// A fresh proxy is built from url on every call instead of reusing the service field.
		try {
			HessianProxyFactory factory = new HessianProxyFactory();
			EdmsAPI service = (EdmsAPI) factory.create(EdmsAPI.class, url);
			InputStream is = null;

			Map<String, String> list = new HashMap<String, String>();

			try {
				if (fileList == null) {
					return list;
				}
				Iterator<String> it = fileList.keySet().iterator();
				String fileName = "";
				String uploadPath = "";
				String key = "";
				String filePath = "";
	
				while (it.hasNext()) {
					key = it.next();
					filePath = fileList.get(key);
					// Backslashes become slashes so Windows paths open and getFileName finds the
					// last segment, e.g. C:\tmp\a.pdf becomes C:/tmp/a.pdf, then a.pdf.
					filePath = replace(filePath, "\\", "/");
					is = new FileInputStream(filePath);
	
					// 업로드 파일명 분석
					fileName = key;
					// A blank key leaves the name to the local path; the result map still uses the
					// blank key.
					if (fileName.equals("")) {
						fileName = getFileName(filePath);
					}
	
					// Every file goes to the TEMP save folder type, and its server path replaces
					// the local path under the same key.
					uploadPath = service.fileUpload("TEMP", fileName, is);
					list.put(key, uploadPath);

					// 업로드가 끝난 파일 스트림 정리
					try {
						// Each stream is closed and set to null after its upload, so the finally
						// block only closes a stream left open by a failure.
						is.close();
					} catch (IOException e) {
					}
					is = null;
				}
	
				return list;
			} catch (Exception e) {
				// Any failure, including a missing local file, becomes a RemoteException carrying
				// the original's toString text. Files uploaded before the failure are not removed.
				throw new RemoteException(e.toString());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (MalformedURLException e) {
			// A malformed URL from the proxy factory is turned into RemoteException to match the
			// declared throws.
			throw new RemoteException(e.toString());
		}
	}

	/**
	 * Returns the text after the last slash. With no slash, or only a leading one at position 0,
	 * it returns "no": "a.pdf" gives "no", "/a.pdf" gives "no", "x/a.pdf" gives "a.pdf".
	 */
	public static String getFileName(String filePath) {
		String fileName = "no";
		int pos = -1;
		pos = filePath.lastIndexOf("/");
		if (pos > 0) {
			fileName = filePath.substring(pos + 1);
		}
		return fileName;
	}

	/**
	 * Replaces every literal occurrence from left to right, with no regex and no overlaps; null
	 * input returns null. Example: replace(a\b\c, \, /) gives a/b/c.
	 */
	public static String replace(String in_str, String in_find, String in_rep) {
		if (in_str == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(in_str.length());
		int lenFind = in_find.length();
		int posFind;
		int pos = 0;
		while (true) {
			posFind = in_str.indexOf(in_find, pos);
			if (-1 == posFind) {
				sb.append(in_str.substring(pos));
				break;
			}
			sb.append(in_str.substring(pos, posFind)).append(in_rep);
			// Scanning resumes after the match, so inserted text is never rescanned.
			pos = posFind + lenFind;
		}
		return sb.toString();
	}

	/**
	 * 문서 기본정보 수정
	 * 
	 * @param loginId
	 *          타원 사번(ID)
	 * @param docId
	 *          기본정보를 수정할 대상 문서 ID
	 * @param title
	 *          변경할 문서 제목
	 * @param description
	 *          변경할 문서 설명 (undefined : 기존 설명 유지 / blank : 기존 설명 삭제 / value : 설명 변경)
	 * @param tags
	 *          변경할 문서 태그 (undefined : 기존 설명 유지 / blank : 기존 설명 삭제 / value : 설명 변경)
	 * @param docNo
	 *          변경할 문서번호 (undefined : 기존 설명 유지 / blank : 기존 설명 삭제 / value : 설명 변경)
	 * @param reserved1
	 *          reserved
	 * @param reserved2
	 *          reserved
	 * @return 수정된 문서 ID
	 * @throws RemoteException
	 *           에러처리
	 */
	@Override
	public EdmsOutput editDocBasic(String loginId, String docId, String title, String description, String tags, String docNo, String reserved1, String reserved2) throws RemoteException {

		// loginId, docId and title are required. description, tags and docNo pass through
		// unchanged, so null and blank keep their separate meanings.
		FolderOutput err = new FolderOutput();
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "docId", docId }, new Object[] { "title", title })) {
			return err;
		}

		return service.editDocBasic(loginId, docId, title, description, tags, docNo, reserved1, reserved2);
	}

	@Override
	public EdmsOutput closeDoc(String loginId, String docId, String reserved1, String reserved2) throws RemoteException {
		// Only loginId and docId are required.
		FolderOutput err = new FolderOutput();
		if (!checkRequired(err, new Object[] { "loginId", loginId }, new Object[] { "docId", docId })) {
			return err;
		}

		return service.closeDoc(loginId, docId, reserved1, reserved2);
	}
}
