/*
 * Runs one sample call against an EDMS client, chosen by an operation name string. The constructor
 * keeps a login id and a service URL. call() asks EdmsClientFactory for a client with that URL,
 * then walks an if/else chain of exact name matches. The matching branch fills in hard-coded
 * arguments, invokes the client method, and tests the returned result code against 1: a code of 1
 * leads to reading the payload, and any other code leads to reading the result message. A name
 * that matches no branch only creates the client, and main picks the name and runs one call.
 */
package mirito.xclick.edms.ifapi;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APISample {
    /**
     * Sent as the loginId argument of every client call made in call(); each branch copies it into
     * a local before use.
     */
    private final String testLoginId;

    /**
     * Handed to EdmsClientFactory at the start of every call(), so one APISample uses the same
     * endpoint for all its calls.
     */
    private final String serviceUrl;

    /**
     * Stores both values without checks; a null only surfaces when call() passes it on.
     */
    public APISample(String testLoginId, String serviceUrl) {
        this.testLoginId = testLoginId;
        this.serviceUrl = serviceUrl;
    }

    /**
     * Dispatches on method with case-sensitive equals. A null method throws NullPointerException
     * after the client is already created, and a misspelled name silently does nothing. Exceptions
     * from the client calls, or from closing the download stream, propagate because the method
     * declares throws Exception.
     */
    void call(String method) throws Exception {
        // Created before the name is checked, so every invocation goes through the factory, even
        // one with an unknown name.
        EdmsClient client = EdmsClientFactory.getEdmsClient(this.serviceUrl);

        if (method.equals("getFolderSelectURL")) { // getFolderSelectURL 샘플코드
            String loginId = this.testLoginId;
            // Single popup mode with the Write target level; these constants hold "Single" and
            // "Write".
            String option = EdmsAPIConstants.EDMS_API_FOLDER_SELECT_POP_SINGLE;
            String targetLevel = EdmsAPIConstants.EDMS_API_TARGETLEVEL_WRITE;
            // Locale and both reserved parameters are sent as empty strings, not null.
            String locale = "";
            String reserved1 = "";
            String reserved2 = "";

            FolderMapOutput folderMapOutput = client.getFolderSelectURL(loginId, option, targetLevel, locale, reserved1, reserved2);
            // Only a result code of exactly 1 counts as success; 0, negative numbers or any other
            // value take the message branch. Every branch below uses this same test.
            if(1 != folderMapOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = folderMapOutput.getResultMessage();
            } else {
                // folderMapUrl 얻기
                String url = folderMapOutput.getMapViewUrl();
            }

        } else if (method.equals("addDocFile")) { // addDocFile 샘플코드
            String loginId = this.testLoginId;
            String docId = "DOC000000";

            // Keyed by file name, so two entries with the same name keep only the path put last.
            Map<String, String> fileList = new HashMap<String, String>(); // <파일명, 파일path>
            String[] fileName = new String[] {
                    "appendfile.txt"
            };
            String[] filePath = new String[] {
                    "D:/appendfile.txt"
            };
            // Pairs fileName[i] with filePath[i] by index, so filePath must be at least as long as
            // fileName; null or whitespace-only names are skipped. Example: names {"a.txt", " "}
            // with paths {"p1", "p2"} give a single entry, a.txt to p1.
            for(int i=0; fileName != null && i < fileName.length; i++){
                if(fileName[i] != null && !fileName[i].trim().equals("")) {
                    fileList.put(fileName[i], filePath[i]);
                }
            }

            String reserved1 = "";
            String reserved2 = "";

            // Attaches the mapped files to the existing document docId; on success the returned
            // DocFile list describes the attached files.
            DocFileOutput docFileOutput = client.addDocFile(loginId, docId, fileList, reserved1, reserved2);
            if(1 != docFileOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = docFileOutput.getResultMessage();
            } else {
                // fileList 얻기
                List<DocFile> docFileList = docFileOutput.getFileList();
            }

        } else if (method.equals("downloadDocFile")) { // downloadDocFile 샘플코드
            String loginId = this.testLoginId;
            String fileId = "fileIdXXXX";
            String reserved1 = "";
            String reserved2 = "";

            // The output offers both a download URL and an input stream; the sample reads the URL
            // first and then opens the stream.
            FileDownOutput fileDownOutput = client.downloadDocFile(loginId, fileId, reserved1, reserved2);
            if(1 != fileDownOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = fileDownOutput.getResultMessage();
            } else {
                // downloadUrl 얻기
                String downloadUrl = fileDownOutput.getDownloadUrl();

                // inputStream 을 JAVA에서 바로 사용할 경우
                InputStream is = null;
                // A failure in getInputStream is printed and swallowed, so call() still returns
                // normally. The finally block closes the stream only when one was obtained, and an
                // IOException from close escapes call().
                try {
                    is = fileDownOutput.getInputStream();
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    if(is != null) is.close();
                }
            }
        } else if (method.equals("viewDoc")) { // viewDoc 샘플코드
            String loginId = this.testLoginId;
            String docId = "xxxxxxxxxxxxxxxx";
            String reserved1 = "";
            String reserved2 = "";

            // Looks up one document by id; on success getDoc returns its details.
            DocViewOutput docViewOutput = client.viewDoc(loginId, docId, reserved1, reserved2);
            if(1 != docViewOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = docViewOutput.getResultMessage();
            } else {
                // doc 얻기
                Doc doc = docViewOutput.getDoc();
            }
        } else if (method.equals("listFolder")) { // listFolder 샘플코드
            String loginId = this.testLoginId;
            String isAll = "Y";
            String upFolderId = ""; // 상위디렉토리가 ROOT일 경우
            String locale = "";
            // Passed as a literal, which equals EDMS_API_TARGETLEVEL_VIEW.
            String targetLevel = "View"; // View(열람), Write(등록)
            String reserved1 = "";
            String reserved2 = "";

            // Argument order is isAll, upFolderId, locale, targetLevel. Because all of these are
            // Strings, swapping locale and targetLevel still compiles. Note that
            // getFolderSelectURL and searchFolder place targetLevel before locale instead.
            FolderListOutput folderListOutput = client.listFolder(loginId, isAll, upFolderId, locale, targetLevel, reserved1, reserved2);
            if(1 != folderListOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = folderListOutput.getResultMessage();
            } else {
                // 건수 얻기
                int totalCount = folderListOutput.getTotalCount();

                // 목록 얻기
                List<Folder> folderList = folderListOutput.getFolderList();
            }
        } else if (method.equals("addFolderAuth")) { // addFolderAuth 샘플코드
            String loginId = this.testLoginId;
            // A FolderAuth pairs a target folder with a user or department id and its levels; each
            // setter stores one code from EdmsAPIConstants, here DEPT, T, D3 and F5.
            FolderAuth fa1 = new FolderAuth();
            fa1.setAuthId("F_0A000000"); // 사용자/부서 아이디
            fa1.setAuthIdType(EdmsAPIConstants.EDMS_AUTHIDTYPE_DEPT); // 사용자/부서
            fa1.setAuthLevel(EdmsAPIConstants.EDMS_AUTHLEVEL_NORMAL); // T(일반) X(높음)
            fa1.setDocAuthLvl(EdmsAPIConstants.EDMS_DOC_AUTH_D3);
            fa1.setFolderAuthLvl(EdmsAPIConstants.EDMS_FOLDER_AUTH_F5);
            fa1.setFolderId("FORCEFD1");
            // Sub-folder inclusion is the string Y or N, not a boolean.
            fa1.setSubIncludeYn("Y"); // Y(true) N(false)

            String reserved1 = "";
            String reserved2 = "";

            // Only failure is examined; a successful addFolderAuth returns nothing the sample
            // reads.
            FolderAuthOutput folderAuthOutput = client.addFolderAuth(loginId, fa1, reserved1, reserved2);
            if(1 != folderAuthOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = folderAuthOutput.getResultMessage();
            }
        } else if (method.equals("viewFolder")) {
            String loginId = this.testLoginId;
            String folderId = "FD25";
            String reserved1 = "";
            String reserved2 = "";

            // On success the output holds the folder and its list of FolderAuth entries.
            FolderViewOutput folderViewOutput = client.viewFolder(loginId, folderId, reserved1, reserved2);
            if(1 != folderViewOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = folderViewOutput.getResultMessage();
            } else {
                Folder folder = folderViewOutput.getFolder();
                List<FolderAuth> folderAuth = folderViewOutput.getFolderAuth();
            }
        } else if (method.equals("addDoc")) { // addDoc 샘플코드
            String loginId = this.testLoginId;
            String title = "문서등록 테스트";
            String folderId = "FD26";

            // Filled by the same index-paired loop as in addDocFile, giving one entry from the
            // file name to its path.
            Map<String, String> fileList = new HashMap<String, String>(); // <파일명, 파일path>
            String[] fileName = new String[] {
                    "테스트파일.txt"
            };
            String[] filePath = new String[] {
                    "c:/test/test.txt"
            };
            for(int i=0; fileName != null && i < fileName.length; i++){
                if(fileName[i] != null && !fileName[i].trim().equals("")) {
                    fileList.put(fileName[i], filePath[i]);
                }
            }

            String description = "";
            // Several tags go into one comma-separated string; this one holds two.
            String tags = "클라우드,설계";
            String categoryIds = "";
            String docNo = "";
            String reserved1 = "";
            String reserved2 = "";

            // Takes nine String arguments plus the map, all positional, so the compiler cannot
            // catch a swapped description, tags, categoryIds or docNo.
            DocOutput docOutput = client.addDoc(loginId, title, folderId, fileList, description, tags, categoryIds, docNo, reserved1, reserved2);
            if(1 != docOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = docOutput.getResultMessage();
            } else {
                // docId, fileList 얻기
                String docId = docOutput.getDocId();
                List<DocFile> docFileList = docOutput.getFileList();
            }

        } else if (method.equals("editFolder")) { // editFolder 샘플코드
            String loginId = this.testLoginId;
            String folderId = "FORCEFD3";

            // Folder names are keyed by locale code, one entry per language; here ko and en.
            Map<String, String> nameMap =  new HashMap<String, String>();
            nameMap.put("ko", "새폴더1(한글)");
            nameMap.put("en", "새폴더1(영어)");

            // Left empty but non-null, so descriptions are sent as an empty map.
            Map<String, String> descriptionMap =  new HashMap<String, String>();

            String docClassId = "";
            String ownerComId = "";

            String reserved1 = "";
            String reserved2 = "";

            FolderOutput folderOutput = client.editFolder(loginId, folderId, nameMap, descriptionMap,
                    docClassId, ownerComId, reserved1, reserved2);
            if(1 != folderOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = folderOutput.getResultMessage();
            } else {
                // Named folderId1 because folderId is already declared in this block.
                String folderId1 = folderOutput.getFolderId();
            }
        } else if (method.equals("editFolderAuth")) { // editFolderAuth 샘플코드
            String loginId = this.testLoginId;

            // folderAuthList 작업
            List<FolderAuth> folderAuthList =  new ArrayList<FolderAuth>();

            FolderAuth fa1 = new FolderAuth();
            fa1.setAuthId("F_0A000000");
            fa1.setAuthIdType(EdmsAPIConstants.EDMS_AUTHIDTYPE_DEPT);
            fa1.setAuthLevel(EdmsAPIConstants.EDMS_AUTHLEVEL_NORMAL);
            fa1.setDocAuthLvl(EdmsAPIConstants.EDMS_DOC_AUTH_D3);
            fa1.setFolderAuthLvl(EdmsAPIConstants.EDMS_FOLDER_AUTH_F5);
            fa1.setFolderId("FD1");
            fa1.setSubIncludeYn("Y");

            // A user-type entry with the HIGH level X, document grade D4 and no sub-folder
            // inclusion.
            FolderAuth fa2 = new FolderAuth();
            fa2.setAuthId("xclick");
            fa2.setAuthIdType(EdmsAPIConstants.EDMS_AUTHIDTYPE_USER);
            fa2.setAuthLevel(EdmsAPIConstants.EDMS_AUTHLEVEL_HIGH);
            fa2.setDocAuthLvl(EdmsAPIConstants.EDMS_DOC_AUTH_D4);
            fa2.setFolderAuthLvl(EdmsAPIConstants.EDMS_FOLDER_AUTH_F5);
            fa2.setFolderId("FD1");
            fa2.setSubIncludeYn("N");

            FolderAuth fa3 = new FolderAuth();
            fa3.setAuthId("F_0A000000");
            fa3.setAuthIdType(EdmsAPIConstants.EDMS_AUTHIDTYPE_DEPT);
            fa3.setAuthLevel(EdmsAPIConstants.EDMS_AUTHLEVEL_NORMAL);
            fa3.setDocAuthLvl(EdmsAPIConstants.EDMS_DOC_AUTH_D3);
            fa3.setFolderAuthLvl(EdmsAPIConstants.EDMS_FOLDER_AUTH_F5);
            fa3.setFolderId("FD1");
            fa3.setSubIncludeYn("Y");

            FolderAuth fa4 = new FolderAuth();
            fa4.setAuthId("xclick");
            fa4.setAuthIdType(EdmsAPIConstants.EDMS_AUTHIDTYPE_USER);
            fa4.setAuthLevel(EdmsAPIConstants.EDMS_AUTHLEVEL_HIGH);
            fa4.setDocAuthLvl(EdmsAPIConstants.EDMS_DOC_AUTH_D4);
            fa4.setFolderAuthLvl(EdmsAPIConstants.EDMS_FOLDER_AUTH_F5);
            fa4.setFolderId("FD1");
            fa4.setSubIncludeYn("N");

            folderAuthList.add(fa1);
            folderAuthList.add(fa2);
            folderAuthList.add(fa3);
            folderAuthList.add(fa4);

            String reserved1 = "";
            String reserved2 = "";

            // Sends the whole list in one call; as with addFolderAuth, only the failure case is
            // read.
            FolderAuthOutput output = client.editFolderAuth(loginId, folderAuthList, reserved1, reserved2);

            if(1 != output.getResultCode()) {
                // resultMessage 출력
                String resultMessage = output.getResultMessage();
            }

        } else if (method.equals("searchFolder")) {
            String loginId = this.testLoginId;
            String keyword = "새폴더1";
            String targetLevel = EdmsAPIConstants.EDMS_API_TARGETLEVEL_WRITE; // 등록권한 목록만
            String locale = "";
            String reserved1 = "";
            String reserved2 = "";
            // searchFolder takes keyword first, then targetLevel, then locale.
            FolderListOutput folderListOutput = client.searchFolder(loginId, keyword, targetLevel, locale, reserved1,reserved2);
            if(1 != folderListOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = folderListOutput.getResultMessage();
            } else {
                // 건수 얻기
                int totalCount = folderListOutput.getTotalCount();

                // 목록 얻기
                List<Folder> folderList = folderListOutput.getFolderList();
            }
        } else if (method.equals("revisionDocFile")) { // revisionDocFile 샘플코드
            String loginId = this.testLoginId;
            String docFileId = "xxxxxxxxxxxx"; // 기준 파일
            String fileName = "editedFilename.txt";
            String filePath = "c:/new/newfile.txt";
            String opinion = "개정합니다.";
            // Uses the Y or N string form, as the other flags in this API do.
            String replaceYn = "Y";

            String reserved1 = "";
            String reserved2 = "";

            // On success the output gives the DocFile produced by the revision.
            RevDocFileOutput revDocFileOutput = client.revisionDocFile(loginId, docFileId, fileName, filePath, opinion, replaceYn, reserved1, reserved2);

            if(1 != revDocFileOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = revDocFileOutput.getResultMessage();
            } else {
                // 개정된 파일정보 얻기
                DocFile docFile = revDocFileOutput.getDocFile();
            }
        } else if (method.equals("searchDoc")) { // searchDoc 샘플코드
            String loginId = this.testLoginId;
            String keyword = "TEST";
            // Joins the two condition names with a pipe, giving "title|filename".
            String conditions = EdmsAPIConstants.SEARCH_CONDITION_TITLE + "|" + EdmsAPIConstants.SEARCH_CONDITION_FILENAME;

            // Page number and page size are strings: page 1 with 20 results per page.
            String pageNo = "1";
            String listCount = "20";
            String locale = "ko";

            String reserved1 = "";
            String reserved2 = "";

            DocSearchOutput docSearchOutput = client.searchDoc(loginId, keyword, conditions,
                    pageNo, listCount, locale, reserved1, reserved2);
            if(1 != docSearchOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = docSearchOutput.getResultMessage();
            } else {
                // DocSearchResult 얻기
                List<DocSearchResult> docList = docSearchOutput.getDocList();

                int totalCount = docSearchOutput.getTotalCount();
                // The null check in the loop condition makes a missing list iterate zero times.
                for(int i=0; docList != null && i < docList.size(); i++) {
                    // docSearchResult 단위 얻기
                    DocSearchResult vo = docList.get(i);
                    // Each hit carries either a Doc or a DocSearchFile, depending on its type; a
                    // type other than TYPE_DOC or TYPE_FILE is skipped.
                    if(vo.getType() == DocSearchResult.TYPE_DOC) {
                        Doc doc = vo.getDoc();
                        String title = doc.getTitle();
                        String docId = doc.getDocId();
                        String userName = doc.getUserName();
                        // Prints a line such as "[DOC]Spec(D1) - user1" for a document hit.
                        System.out.println("[DOC]" + title + "(" + docId + ") - " + userName);
                    }
                    else if(vo.getType() == DocSearchResult.TYPE_FILE) {
                        DocSearchFile file = vo.getDocFile();
                        String title = file.getFileName();
                        String docId = file.getDocId();
                        String userName = file.getUserName();
                        // Same layout, tagged [DOCFILE], with the file name in place of the title.
                        System.out.println("[DOCFILE]" + title + "(" + docId + ") - " + userName);
                    }
                }
            }
        } else if (method.equals("addFolder")) { // addFolder 샘플코드
            String loginId = this.testLoginId;
            String upFolderId = "COMPANY"; // 회사폴더
            Map<String, String> folderNameLanguage = new HashMap<String, String>();
            String[] locale = new String[] { "ko" };
            String[] name = new String[] { "새폴더41" };
            // Index-pairs locale[i] with name[i], bounded by the length of locale, and skips blank
            // names; here it yields ko mapped to the single folder name.
            for(int i=0; locale != null && i < locale.length; i++){
                if(name[i] != null && !name[i].trim().equals("")) {
                    folderNameLanguage.put(locale[i], name[i]);
                }
            }

            Map<String, String> folderDescLanguage = new HashMap<String, String>();
            // locale is replaced with a fresh array before the description loop, which pairs each
            // locale code with desc[i].
            locale = new String[] { "ko" };
            String[] desc = new String[] { "설계문서 등록용 폴더입니다." };
            for(int i=0; locale != null && i < locale.length; i++){
                if(name[i] != null && !name[i].trim().equals("")) {
                    folderDescLanguage.put(locale[i], desc[i]);
                }
            }

            String docClassId = "";
            String ownerComId = "";

            String reserved1 = "";
            String reserved2 = "";

            // Creates the folder under upFolderId with the two locale maps; on success the new
            // folder's id is read.
            FolderOutput folderOutput = client.addFolder(loginId, upFolderId, folderNameLanguage, folderDescLanguage,
                    docClassId, ownerComId, reserved1, reserved2);
            if(1 != folderOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = folderOutput.getResultMessage();
            } else {
                // folderId 얻기
                String folderId = folderOutput.getFolderId();
            }
        } else if (method.equals("editDocBasic")) {
            String loginId = this.testLoginId;
            String docId = "BZ1ES1e89f766000000006e3e6c3f0f56e558";
            String title = "123123-2";
            // Embedded newline characters are passed through unchanged in the description string.
            String description = "test\ndesc\n9888888";
            // tags is null here, unlike the empty strings used for the other optional arguments.
            String tags = null;
            String docNo = "COM-123";


            String reserved1 = "";
            String reserved2 = "";

            // Only the base EdmsOutput result fields come back, so only failure is checked.
            EdmsOutput edmsOutput = client.editDocBasic(loginId,docId,title,description,tags,docNo,reserved1,reserved2);
            if(1 != edmsOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = edmsOutput.getResultMessage();
            }
        } else if (method.equals("closeDoc")) {
            String loginId = this.testLoginId;
            String docId = "BZ1ES1e89f766000000006e3e6c3f0f56e558";

            String reserved1 = "";
            String reserved2 = "";

            // Same result handling as editDocBasic, acting on the same document id.
            EdmsOutput edmsOutput = client.closeDoc(loginId,docId,reserved1,reserved2);
            if(1 != edmsOutput.getResultCode()) {
                // resultMessage 출력
                String resultMessage = edmsOutput.getResultMessage();
            }
        }



    }

    /**
     * Builds one APISample and runs a single call; any exception propagates out of main.
     */
    public static void main(String[] args) throws Exception{
        // 샘플링할 Method 설정
        String method = "addDocFile";

        String testLoginId = "sampleuser";

        // 테스트용 url 셋팅
        String serviceUrl = "http://127.0.0.1:8001/xclick/EdmsApiService";

        APISample test = new APISample(testLoginId, serviceUrl);
        test.call(method);

    }
}
