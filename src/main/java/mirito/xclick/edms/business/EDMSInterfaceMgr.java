/*
 * Exposes the document management system to outside callers as request methods. Most of them build
 * a FormData, register it with XClickContext, call a facade, manager or DAO, and convert what
 * comes back into an ifapi output object. Every operation after login takes a SessionUser,
 * normally the XClickUser that login returns with its admin flags filled in, and uses its ids for
 * audit fields, permission checks and one-time token URLs. Except for login, failures inside a
 * method are caught, logged or printed, and returned as result code 0 carrying the exception text;
 * success sets code 1. The only state held across calls is the lazily created singleton.
 */
package mirito.xclick.edms.business;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ObjectCreateException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.listener.XClickClassLoader;
import mirito.xclick.edms.dao.EDMSDocFileQueryDAO;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSDocTagDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.ifapi.Doc;
import mirito.xclick.edms.ifapi.DocFile;
import mirito.xclick.edms.ifapi.DocFileOutput;
import mirito.xclick.edms.ifapi.DocOutput;
import mirito.xclick.edms.ifapi.DocSearchFile;
import mirito.xclick.edms.ifapi.DocSearchOutput;
import mirito.xclick.edms.ifapi.DocSearchResult;
import mirito.xclick.edms.ifapi.DocViewOutput;
import mirito.xclick.edms.ifapi.EdmsAPIConstants;
import mirito.xclick.edms.ifapi.EdmsOutput;
import mirito.xclick.edms.ifapi.FileDownOutput;
import mirito.xclick.edms.ifapi.Folder;
import mirito.xclick.edms.ifapi.FolderAuth;
import mirito.xclick.edms.ifapi.FolderAuthOutput;
import mirito.xclick.edms.ifapi.FolderListOutput;
import mirito.xclick.edms.ifapi.FolderMapOutput;
import mirito.xclick.edms.ifapi.FolderOutput;
import mirito.xclick.edms.ifapi.FolderViewOutput;
import mirito.xclick.edms.ifapi.RevDocFileOutput;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSDocTagVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.identity.IdentityService;
import mirito.xclick.gate.identity.IdentityServiceFactory;
import mirito.xclick.gate.service.TokenService;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds no per-request fields. Each method builds its own FormData and SvrData, so one instance
 * serves all callers, but each call replaces whatever FormData was last passed to
 * XClickContext.setFormData.
 */
public class EDMSInterfaceMgr {
    
	/**
	 * Declared volatile so that a thread passing the unsynchronized null check in getInstance also
	 * sees a fully constructed object.
	 */
	private static volatile EDMSInterfaceMgr instance = null;
	/**
	 * Uses a logger looked up by a fixed name rather than by class, so these API errors go
	 * wherever that logger name is configured to write.
	 */
	private static final Logger log = Logger.getLogger("EDMSApiFileLogger");    

    /**
     * Double-checked lazy initialization. The outer null test skips locking once the instance
     * exists, and the second test inside the class lock stops two racing first callers from each
     * constructing an instance.
     */
    public static EDMSInterfaceMgr getInstance(){
        
        if ( instance == null ) {
            synchronized (EDMSInterfaceMgr.class) {
                if ( instance == null ) {
                    instance = new EDMSInterfaceMgr();
                }
            }
        }    
        
        return instance;
    }
    
    /**
     * @param loginId
     * @param password
     * @param locale
     * @return
     * @throws RemoteException
     * @throws IdentityException
     * @throws AuthenticationException
     * @throws BusinessException
     */
    public SessionUser login( String loginId, String password, String locale ) throws RemoteException, IdentityException, AuthenticationException, BusinessException {

        // Authenticates through the identity service and returns the user with authorization info
        // attached. Unlike every other public method here, login has no try block, so identity,
        // authentication and class-cast failures reach the caller as exceptions instead of a
        // code-0 result.
        IdentityVO identityVO = new IdentityVO();
        identityVO.setId( loginId );
        identityVO.setPasswd( password );
        identityVO.setLocale( locale );
        
        // The login mode is read from the xclick-system configuration. When it is missing or empty
        // it falls back to byId, the same default used by addFolderAuth and editFolderAuth when
        // they resolve user ids.
        String loginMode = ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/legacy/loginMode");

        if ( StringUtils.isEmpty( loginMode ) ) {
            loginMode= "byId";
        }
        
        identityVO.setLoginMode(loginMode); //byId=loginId, bySabun=내부번호
        identityVO.setAddJobType("BASIC");
        identityVO.setStatus("1");
        
        // The identity service is looked up on every login call rather than kept in a field.
        IdentityService identityService = IdentityServiceFactory.lookupIdentityService();
        
        // The cast requires the identity service to return an XClickUser; any other SessionUser
        // implementation raises ClassCastException out of this method.
        XClickUser user = (XClickUser) identityService.login( identityVO );        
        
        // Loads the ACL authorization info by user id and company id, then copies four admin flags
        // from it onto the user. Later methods depend on these, for example addFolder grants root
        // folder creation only when isEDMSAdmin is true, and editDocBasic and closeDoc pass
        // getUserAuthVO to the permission check.
        user.setUserAuthVO( ACLAuthBrokerFactory.getBroker().getUserAuthInfo( user.getUserId(), user.getCompanyId(), null ) );
        user.setSysAdmin( user.getUserAuthVO().isSysAdmin() );
        user.setGwAdmin( user.getUserAuthVO().isGwAdmin() );
        user.setCompanyAdmin( user.getUserAuthVO().isCompanyAdmin() );
        user.setEDMSAdmin( user.getUserAuthVO().isEDMSAdmin() );
        
        return user;
    }
    
    public DocOutput addDoc( SessionUser user, String title, String folderId, Map<String, String> fileList, String description, String tags, String categoryIds, String docNo, String reserved1, String reserved2 ) throws RemoteException, BusinessException, MessageException, ObjectCreateException {

        // Registers a new document and returns its id plus the stored files with download URLs.
        // The order is fixed: load the folder and check the user's level, choose a document class,
        // flatten the file list, and only then call EDMSDocFacade.addDoc. Every check failure is
        // thrown inside the try block and becomes code 0.
        DocOutput result = new DocOutput();
        
        try {
            
            SvrData svrData = new SvrData();
            // An EDMSDocVO is used as the FormData because, after the facade call, the stored
            // files are read back from this same object through getFileList.
            FormData formData = new EDMSDocVO();
            Timestamp regDate = new Timestamp( new Date().getTime() );
            
            // The form is registered with XClickContext before anything is put in it and before
            // any manager or facade call.
            XClickContext.setFormData( formData );
            formData.setDevice( "EdmsAPI" );
            formData.setObject( "_EDMSAPI", true );
            formData.setValidTransaction( true );
            
            formData.setObject( "folderId", folderId );
            formData.setObject( "openyn", "Y" );
            formData.setObject( "title", title );
            
            formData.setObject( "description", description );
            formData.setObject( "tag", tags );
            // Category ids arrive comma-separated and are rewritten with the form-feed separator
            // used for multi-value fields in this class. For example, "A,B" becomes A, a form
            // feed, then B.
            formData.setObject( "categoryFolderIds", StringUtils.replace( categoryIds, ",", "\f" ) );
            formData.setObject( "regUserId", user.getUserId() );
            formData.setObject( "chgUserId", user.getUserId() );
            
            formData.setObject( "regDate", regDate );
            formData.setObject( "chgdate", regDate );
            
            // getBasicInfo fills svrData. Its folderInfo entry supplies both the folder VO and the
            // user's maxauth on that folder.
            EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
            SQLData sqldata = (SQLData)svrData.getObject("folderInfo");
            EDMSFolderVO tFolderVO = (EDMSFolderVO) sqldata.getVO();
            
            // Rejects a folder that is missing or marked useYn N before any permission or class
            // logic runs.
            if ( tFolderVO == null || tFolderVO.getUseYn().equals( "N" ) ) {
              throw new Exception("No information for selected folder.");
            }
            
            // Levels are strings compared lexicographically, and a missing maxauth counts as F0.
            // For example, F3 compares below F4 and is rejected, while F5 passes.
            String maxAuth = sqldata.getString("maxauth", "F0");
            if (maxAuth.compareTo("F4")<0){
                throw new Exception( "No permission to create Document." );
            }
            
            // The folder's docsave value is passed on to the facade; when the folder info has
            // none, ZZ is used.
            formData.setObject( "docsave", sqldata.getString("docsave", "ZZ") );
            // Lists the document classes with flag Y for the user's company. This list is used
            // only to validate or pick the class below.
            List<EDMSDocClassVO> docClassList = EDMSDocClassMgr.getInstance().listDocClass("Y", user.getCompanyId());
            
            // Class rule. A folder class of * accepts any class, so the first listed class whose
            // AddProfUseYn is not Y is taken. A specific id is kept unless the list shows that
            // class with AddProfUseYn Y, in which case it is cleared. An empty id stays empty. Any
            // path that ends with an empty id throws.
            String docClassId = tFolderVO.getDocClassId();
            
            // 전체 문서분류 사용
          if ("*".equals(docClassId)) {
            // Example: with the list [C1 with AddProfUseYn Y, C2 with N], a * folder gets C2. If
            // every listed class has Y, or the list is null, the id stays empty and the method
            // fails.
            docClassId = "";
            
            for (int i=0;(docClassList!=null && i < docClassList.size() ); i++){
              EDMSDocClassVO classVO = docClassList.get(i);
              if (!"Y".equals(classVO.getAddProfUseYn())){
                docClassId = classVO.getDocClassId();
                break;
              }
            }
            
          } else if (!StringUtils.isEmpty(docClassId) ) {
            
            for (int i=0;(docClassList!=null && i < docClassList.size() ); i++){
              EDMSDocClassVO classVO = docClassList.get(i);
              if (docClassId.equals( classVO.getDocClassId() ) && "Y".equals(classVO.getAddProfUseYn()) ){
                docClassId = "";
                break;
              }
            }
            
          }
            
          if ( StringUtils.isEmpty( docClassId ) ){
            throw new Exception( "선택한 폴더에 등록할 수 있는 문서유형이 없습니다." );
          }
          
          formData.setObject("docclassid", docClassId);
            
            // Joins the values of the file map with form feeds, using the map's iteration order
            // and ignoring its keys. Values p1 and p2 give p1, a form feed, then p2; an empty map
            // gives an empty string.
            StringBuffer buf = new StringBuffer();
              
            Iterator<String> it = fileList.keySet().iterator();
            int idx = 0;
            
            while ( it.hasNext() ) {
              String key = it.next();
              
              if ( idx > 0 ) {
                buf.append( "\f" );
              }
              
              buf.append( fileList.get( key ) );
              idx++;
            }
            
            formData.setObject( "newfilelists", buf.toString() );
            
            // The facade instance is obtained by name from XClickClassLoader rather than
            // constructed directly.
            EDMSDocFacade docFacade = (EDMSDocFacade) XClickClassLoader.getInstance().newFacade( "EDMSDocFacade");
            // On success the facade leaves the new docId in formData and the stored file VOs on
            // the EDMSDocVO, and the lines below read both.
            docFacade.addDoc(formData, svrData, user);
            
            // 문서 등록에 성공하면, 파일리스트를 출력한다.
            // 문서 아이디 
            String docId = formData.getString( "docId" );
            List<EDMSDocFileVO> realFileList = ((EDMSDocVO)formData).getFileList();
            List<DocFile> rtnFileList = new ArrayList<DocFile>();
            
            // Converts each stored file to a DocFile. File size and version number are turned into
            // strings with String.valueOf.
            for( EDMSDocFileVO fileVO : realFileList ){
              
              DocFile f = new DocFile();
              
              f.setDocFileId( fileVO.getDocFileId() );
              f.setDocId( fileVO.getDocId() );
              f.setFileId( fileVO.getFileId() );
              f.setFileName( fileVO.getFileName() );
              f.setFileSize( String.valueOf( fileVO.getFileSize() ) );
              f.setVersion( String.valueOf( fileVO.getVerNo() ) );
              
              String downloadUrl = "";
              
              // Each file gets its own token, built from the caller's login id, the configured
              // domain and a fileId query. The URL is protocol, ://, domain, colon, port and
              // context path, followed by /DownController?_xcsparam= and the token.
              String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), "fileId=" + fileVO.getFileId() ); 
              downloadUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/DownController?" + "_xcsparam" + "=" + param;
              f.setDownloadUrl(downloadUrl);
              
              rtnFileList.add( f );
              
            }
            
            result.setResultCode(1);
            result.setResultMessage("Success");
            result.setDocId(docId);
            result.setFileList(rtnFileList);
            
        } catch (Exception e) {
          // Folder, permission and class failures thrown above all end here. They are logged, and
          // the caller gets code 0 with the exception's toString as the message, for example
          // java.lang.Exception: No permission to create Document.
          log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
        
        
        return result;
    }
    
    public DocFileOutput addDocFile( SessionUser user, String docId, Map<String, String> fileList, String reserved1, String reserved2  ) throws RemoteException {
      
        // Adds files to an existing document through EDMSFileFacade.addFile and returns the stored
        // files with download URLs. Unlike addDoc, this method does no folder or permission checks
        // of its own and uses a plain FormData.
        DocFileOutput result = new DocFileOutput();
        
        try {
            
            SvrData svrData = new SvrData();
            FormData formData = new FormData();
            Timestamp regDate = new Timestamp( new Date().getTime() );
            
            XClickContext.setFormData( formData );
            formData.setDevice( "EdmsAPI" );
            formData.setObject( "_EDMSAPI", true );
            formData.setValidTransaction( true );
            
            formData.setObject( "docId", docId );
            // The document id and status END are the only document fields the file facade receives
            // from this method.
            formData.setObject( "status", "END" );
            formData.setObject( "regUserId", user.getUserId() );
            formData.setObject( "chgUserId", user.getUserId() );
            
            formData.setObject( "regDate", regDate );
            formData.setObject( "chgdate", regDate );
            
            // Flattens the file map the same way as addDoc: values only, separated by form feeds,
            // in the map's iteration order.
            StringBuffer buf = new StringBuffer();
            
            Iterator<String> it = fileList.keySet().iterator();
            int idx = 0;
            
            while ( it.hasNext() ) {
              String key = it.next();
              
              if ( idx > 0 ) {
                buf.append( "\f" );
              }
              
              buf.append( fileList.get( key ) );
              idx++;
            }
            
            formData.setObject( "newfilelists", buf.toString() );
            
            EDMSFileFacade fileFacade = (EDMSFileFacade) XClickClassLoader.getInstance().newFacade( "EDMSFileFacade" );
            // After this call the file list is read from formData's resultFileList entry. If that
            // entry is null, the for loop below throws and the method returns code 0 even though
            // the facade call has already completed.
            fileFacade.addFile(formData, svrData, user);
            
            // 파일 등록에 성공하면, 파일리스트를 출력한다.
            List<EDMSDocFileVO> realFileList = (List<EDMSDocFileVO>)formData.getObject( "resultFileList" );
            List<DocFile> rtnFileList = new ArrayList<DocFile>();
            
            for( EDMSDocFileVO fileVO : realFileList ){
              
              DocFile f = new DocFile();
              
              f.setDocFileId( fileVO.getDocFileId() );
              f.setDocId( fileVO.getDocId() );
              f.setFileId( fileVO.getFileId() );
              f.setFileName( fileVO.getFileName() );
              f.setFileSize( String.valueOf( fileVO.getFileSize() ) );
              f.setVersion( String.valueOf( fileVO.getVerNo() ) );
              
              String downloadUrl = "";
              
              // Builds the same per-file DownController token URL as addDoc.
              String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), "fileId=" + fileVO.getFileId() ); 
              downloadUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/DownController?" + "_xcsparam" + "=" + param;
              f.setDownloadUrl( downloadUrl );
              
              rtnFileList.add( f );
              
            }
            
            result.setResultCode(1);
            result.setResultMessage("Success");
            result.setFileList(rtnFileList);
            
        } catch (Exception e) {
            
            log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
      
      return result;
    }
    
    
    /**
     * @param user
     * @param docId
     * @return
     * @throws RemoteException
     */
    @SuppressWarnings("unchecked")
    public DocViewOutput viewDoc( SessionUser user, String docId, String reserved1, String reserved2 ) throws RemoteException {

        // Gathers one document's details. viewDocInfo and viewDocFileInfo fill svrData with docVO,
        // tagVOs and fileVOs; a DAO query supplies the version rows; the result carries a view
        // URL, the joined tags, and the files that are not checked out, each with its version
        // history and download URL.
        DocViewOutput result = new DocViewOutput();
        
        try {
            
            SvrData svrData = new SvrData();
            FormData formData = new FormData();
            
            XClickContext.setFormData( formData );
            formData.setDevice( "EdmsAPI" );
            formData.setObject( "_EDMSAPI", true );
            formData.setValidTransaction( true );
            formData.setObject( "docId", docId );
            
            EDMSDocFacade docFacade = (EDMSDocFacade) XClickClassLoader.getInstance().newFacade( "EDMSDocFacade");
            
            // The two facade calls share formData and svrData, and the entries read below come
            // from this shared svrData.
            docFacade.viewDocInfo( formData, svrData, user );
            docFacade.viewDocFileInfo( formData, svrData, user );
            
            
            // 버전 이력 조회
            EDMSDocFileQueryDAO fileQueryDAO = (EDMSDocFileQueryDAO)DAOFactory.getDAO( EDMSDocFileQueryDAO.class );                        
            // Version rows for the whole document are fetched once here and then filtered per file
            // by makeDocFileHistory.
            SQLData verList = fileQueryDAO.querySelectVerList( formData );            
            
            EDMSDocVO docVO = (EDMSDocVO)svrData.getObject("docVO");
            List<EDMSDocTagVO> tagVOs = (List<EDMSDocTagVO>) svrData.getObject("tagVOs");
            
            List<EDMSDocFileVO> realFileList = (List<EDMSDocFileVO>) svrData.getObject("fileVOs");
            List<DocFile> rtnFileList = new ArrayList<DocFile>();
            
            for( EDMSDocFileVO fileVO : realFileList ){
              
              // 체크아웃 된 경우에는 그 버전이 보이지 않게 한다.
                if (!StringUtils.isEmpty(fileVO.getCheckOutUserId())){
                  // A skipped file also gets no history entry and no download URL.
                  continue;
                }
              
              DocFile f = new DocFile();
              
              f.setDocFileId( fileVO.getDocFileId() );
              f.setDocId( fileVO.getDocId() );
              f.setFileId( fileVO.getFileId() );
              f.setFileName( fileVO.getFileName() );
              f.setFileSize( String.valueOf( fileVO.getFileSize() ) );
              f.setVersion( String.valueOf( fileVO.getVerNo() ) );
              f.setVersionHistory( makeDocFileHistory( verList, f.getDocFileId() ) ); // 버전 이력도 별도로 구성
              
              String downloadUrl = "";
              
              // Same per-file DownController token URL as addDoc.
              String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), "fileId=" + fileVO.getFileId() ); 
              downloadUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/DownController?" + "_xcsparam" + "=" + param;
              f.setDownloadUrl(downloadUrl);
              
              rtnFileList.add( f );
            }
            
            Doc doc = new Doc();
            
            // docLinkId 구하기
            EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO( EDMSDocLinkDAO.class );
            // docLinkId is read from row 0 of the link query for the document in its registration
            // folder, with an empty default. It is passed only inside the view URL.
            String docLinkId = docLinkDAO.selectDocLinkId( docVO.getDocId(), docVO.getRegFolderId() ).getString( 0, "docLinkId", "" );


            // The whole query string, not just the docId, is wrapped in a one-time token. It opens
            // viewDocMain on edmsView.jsp as a popup with the _EDMSAPI flag and the user's locale,
            // through XClickController.
            StringBuffer buf = new StringBuffer();
            buf.append( "facade=EDMSDocFacade&command=viewDocMain&nextpage=/edms/edmsView.jsp" )
                .append( "&docId=" ).append( docId )
                .append( "&_menuGbn=" ).append( "XCLICKMAIL" )
                .append( "&popYn=Y" ).append( "&" ).append( "_EDMSAPI" ).append( "=true" ).append( "&docLinkId=" ).append( docLinkId )
                .append( "&login_locale=" ).append( user.getLocale() );
            
            String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), buf.toString() );
            
            String docViewUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/XClickController?" + "_xcsparam" + "=" + param;
            
            String tags = "";
            
            // Joins tag names with a comma and a space, so tags a and b give "a, b". A null or
            // empty tag list gives an empty string.
            for (int i = 0; tagVOs != null && i<tagVOs.size(); i++){
              if (i>0) {
                tags += ", ";
              }
              tags += tagVOs.get(i).getTagName();
            }
            
            doc.setTitle(docVO.getTitle());
            doc.setUserId(docVO.getUserId());
            doc.setUserName(docVO.getUserName());
            doc.setDocViewUrl(docViewUrl);
            doc.setTags(tags);
            doc.setFolderId(docVO.getRegFolderId());
            doc.setDocClassName(docVO.getDocClassName());
            // The output's regDate is filled from the document's notify date, formatted as
            // yyyy-MM-dd HH:mm:ss.
            doc.setRegDate(DateUtils.getStrDate(docVO.getNotifyDate(), "yyyy-MM-dd HH:mm:ss"));
            doc.setDocNo(docVO.getDocNo());
            doc.setFileList(rtnFileList);
            
            result.setResultCode(1);
            result.setResultMessage("Success");
            result.setDoc(doc);
            
        } catch (Exception e) {
            
            log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
        
        
        return result;
    }

    /**
     * @param user
     * @param fileId
     * @return
     * @throws RemoteException
     */
    public FileDownOutput downloadDocFile( SessionUser user, String fileId, String reserved1, String reserved2 ) throws RemoteException{

        // Looks up the file by id through XFileAgent and returns only a DownController URL for it.
        // No FormData is built and XClickContext is not touched.
        FileDownOutput result = new FileDownOutput();
        
        try {
          
          FileMetaVO fileVO = XFileAgent.getFile( fileId ); 

            // Code 1 is set before the URL is built. If the lookup returned null or token creation
            // throws, the catch block overwrites it with 0.
            result.setResultCode(1);
            result.setResultMessage("Success");
            
            String downloadUrl = "";
            
            // The token is built from the id returned by the file agent, not directly from the
            // fileId argument.
            String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), "fileId=" + fileVO.getFileId() ); 
            downloadUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/DownController?" + "_xcsparam" + "=" + param;
            
            result.setDownloadUrl(downloadUrl);
            
        } catch (Exception e) {
            log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
        
        
        return result;
    }
    
    
    /**
     * @param user
     * @param keyword
     * @param conditions
     * @param pageNo
     * @param listCount
     * @return
     * @throws RemoteException
     */
    public DocSearchOutput searchDoc( SessionUser user, String keyword, String conditions, String pageNo, String listCount, String locale, String reserved1, String reserved2 ) throws RemoteException {

        // Runs a company-wide search through EDMSDocFacade.listSearchFile. Each row on the
        // returned page becomes either a document entry or a file entry, and the total hit count
        // is returned alongside.
        DocSearchOutput result = new DocSearchOutput();
        
        try {
            
            SvrData svrData = new SvrData();
            FormData formData = new EDMSDocVO();
            
            XClickContext.setFormData( formData );
            formData.setDevice( "EdmsAPI" );
            formData.setObject( "_EDMSAPI", true );
            
            // The search scope is fixed here: COMPANY folders with whole search set to Y. Callers
            // choose only the keyword, conditions and paging.
            formData.setObject( "foldertype", "COMPANY");
            formData.setObject( "srchwholeyn", "Y" );
            
            formData.setObject( "srchKeyword", keyword );
            
            // conditions is a pipe-separated list of EdmsAPIConstants condition codes. Each known
            // code maps to a search-condition key, and the keys are joined by form feeds.
            String[] conditionArr = StringUtils.split( conditions, "|" );
            String newConditions = "";
            
            for( int i=0; conditionArr != null && i<conditionArr.length; i++){
                if( i > 0 ){
                    newConditions += "\f";
                }
                
                // Example: TITLE|unknown|TAG. Index 0 adds the title key. Index 1 appends a form
                // feed and, finding no match, removes it again by dropping the last character.
                // Index 2 adds a form feed and the tag key, giving title key, form feed, tag key.
                if( conditionArr[i].equals( EdmsAPIConstants.SEARCH_CONDITION_TITLE ) ){
                   newConditions += "//srch-condition-title"; 
                }else if( conditionArr[i].equals( EdmsAPIConstants.SEARCH_CONDITION_FILENAME ) ){
                   newConditions += "//srch-condition-filename"; 
                }else if( conditionArr[i].equals( EdmsAPIConstants.SEARCH_CONDITION_WRITER ) ){
                   newConditions += "//srch-condition-regusername"; 
                }else if( conditionArr[i].equals( EdmsAPIConstants.SEARCH_CONDITION_TAG ) ){
                   newConditions += "//srch-condition-tag"; 
                }else{
                   if( i > 0){
                       newConditions = newConditions.substring( 0, newConditions.length() - 1 );
                   }
                }
            }
            
            formData.setObject( "srchChkConditionList", newConditions );
            // The page number and page size pass through StringUtils.getString with defaults 1 and
            // 10. A value that is not numeric makes Integer.parseInt throw, and the call returns
            // code 0.
            formData.setObject( "currpage_no", Integer.parseInt(StringUtils.getString(pageNo, "1")) );
            formData.setObject( "paging_listcnt", Integer.parseInt(StringUtils.getString(listCount, "10")) );
            
            EDMSDocFacade docFacade = (EDMSDocFacade)XClickClassLoader.getInstance().newFacade( "EDMSDocFacade");
            
            docFacade.listSearchFile( formData, svrData, user ); 
            
            result.setResultCode(1);
            result.setResultMessage("Success");
            
            // listData holds the current page only. Its total count sizes the list's initial
            // capacity and is reported as totalCount, while just getRowCount rows are mapped.
            SQLData listData = (SQLData)svrData.getObject( "listData" );
            List<DocSearchResult> docList = new ArrayList<DocSearchResult>( listData.getTotalCount() );
            
            for( int i=0; i < listData.getRowCount(); i++ ){
                
                String fileId = listData.getString( i, "fileid", "" );
                String docId = listData.getString( i, "docid");
                String docFileId = listData.getString( i, "docfileid", "" );
                listData.getString( i, "folderid", "" );
                String fileName = listData.getString( i, "filename" );
                String title = listData.getString( i, "filename" );
                String regFolderId = listData.getString( i, "folderid", "" );
                String userId = listData.getString( i, "userid", "" );
                String userName = listData.getString( i, "username", "" );
                Timestamp notifyDate = listData.getTimestamp( i, "notifydate" );
                DateUtils.getStrDate( notifyDate, "yyyy-MM-dd HH:mm:ss" );
                
                DocSearchResult searchVO = new DocSearchResult();
                
                // A fileid equal to the marker ._xClickFolder identifies a row that stands for the
                // document itself; every other row is a file inside a document.
                if( "._xClickFolder".equals( fileId ) ){

                    //파일명 위치에 제목이 들어감.
                    Doc doc = new Doc();

                    // docLinkId 구하기
                    EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO( EDMSDocLinkDAO.class );
                    // One link lookup runs per document row, reading row 0 with an empty default
                    // as in viewDoc.
                    String docLinkId = docLinkDAO.selectDocLinkId( docId, regFolderId ).getString( 0, "docLinkId", "" );
                  
                    
                    
                    // Same view URL as viewDoc, except the flag is _EDMSEXPLORER instead of
                    // _EDMSAPI.
                    StringBuffer buf = new StringBuffer();
                    buf.append( "facade=EDMSDocFacade&command=viewDocMain&nextpage=/edms/edmsView.jsp" )
                        .append( "&docId=" ).append( docId )
                        .append( "&_menuGbn=" ).append( "XCLICKMAIL" )
                        .append( "&popYn=Y" ).append( "&" ).append( "_EDMSEXPLORER" ).append( "=true" ).append( "&docLinkId=" ).append( docLinkId )
                        .append( "&login_locale=" ).append( user.getLocale() );
                    
                    String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), buf.toString() );
                    
                    String docViewUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/XClickController?" + "_xcsparam" + "=" + param;
                   
                    
                    doc.setDocId(docId);
                    doc.setTitle(title);
                    doc.setUserId(userId);
                    doc.setUserName(userName);
                    doc.setDocViewUrl(docViewUrl);
                    doc.setFolderId( regFolderId );
                    doc.setDocClassName( listData.getString( i, "docclassname", "" ) );
                    doc.setRegDate( DateUtils.getStrDate( listData.getTimestamp( i, "notifydate" ), "yyyy-MM-dd HH:mm:ss" ) );
                    doc.setDocNo( listData.getString( i, "docno", "" ) );
                    
                    searchVO.setDoc(doc);
                    searchVO.setType(DocSearchResult.TYPE_DOC);
                    docList.add( searchVO );
                    
                }else{

                    //문서내 파일
                    DocSearchFile docFile = new DocSearchFile();
                    
                    // A missing size becomes 0 and a missing version becomes -1. After
                    // String.valueOf on the float, the version appears as -1.0.
                    long fileSize = listData.getLong( i, "filesize", 0l );
                    
                    float verNo = listData.getFloat( i, "verno", -1 );
                    
                    // File rows get the same DownController token URL as addDoc, built from the
                    // row's fileid.
                    String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), "fileId=" + fileId );
                    String downUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/DownController?" + "_xcsparam" + "=" + param;
                    
                    docFile.setDocId(docId);
                    docFile.setDocFileId(docFileId);
                    docFile.setFileId(fileId);
                    docFile.setFileName(fileName);
                    docFile.setDownloadUrl(downUrl);
                    docFile.setFileSize(String.valueOf(fileSize));
                    docFile.setVersion(String.valueOf(verNo));
                    docFile.setUserId(userId);
                    docFile.setUserName(userName);
                    
                    searchVO.setDocFile(docFile);
                    searchVO.setType(DocSearchResult.TYPE_FILE);
                    docList.add( searchVO );
                    
                }
                
            }
            
            result.setTotalCount( listData.getTotalCount() );
            result.setDocList(docList);
            
        } catch (Exception e) {
            
            log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
        
        
        return result;
    }

    
    /**
     * @param user
     * @param upFolderId
     * @param folderNameLanguage
     * @param docClassId : 기본 문서 분류
     * @return
     * @throws RemoteException
     */
    @SuppressWarnings("unchecked")
    public FolderOutput addFolder( SessionUser user, String upFolderId, Map<String, String> folderNameLanguage, Map<String, String> folderDescLanguage, String docClassId, String ownerComId, String reserved1, String reserved2 ) throws RemoteException {
        
        // Creates a company folder under upFolderId with names and descriptions per locale. Flow:
        // require a name in the default locale, check create permission, work out the document
        // class list and default class, then call EDMSFolderFacade.addFolder. The new id is read
        // back from formData afterwards.
        FolderOutput result = new FolderOutput();
        
        try {
            
            SvrData svrData = new SvrData();
            FormData formData = new EDMSDocVO();
            
            XClickContext.setFormData( formData );
            
            // An empty owner company id becomes *. Below, * also means the folder allows all
            // document classes and gets no default class.
            if ( StringUtils.isEmpty( ownerComId ) ) {
                ownerComId = "*";
            }
            
            formData.setDevice( "EdmsAPI" );
            formData.setObject( "_EDMSAPI", true );
            formData.setObject( "regUserId", user.getUserId() );
            formData.setObject( "chgUserId", user.getUserId() );
            
            formData.setValidTransaction( true );
            
            formData.setObject( "_resTableName", "t_edms_resource" );
            formData.setObject( "_tableId", "t_edms_folder" );
            formData.setObject( "_defaultLocale", ConstantsManager.getDefaultLocale() );
            
            String defaultLanguage = ConstantsManager.getDefaultLocale();
            
            // Only the default locale's name is required. Other locales and all descriptions are
            // optional, but folderDescLanguage must be non-null or the loop below throws.
            if ( folderNameLanguage.get( defaultLanguage ) == null ) {
                throw new Exception( "Folder Name is Required [" + defaultLanguage + "]" );
            }
            
            // Writes one key per locale. For example, a map with locales ko and en gives the keys
            // _name_ko and _name_en.
            for( String lang : folderNameLanguage.keySet() ){
                String name = folderNameLanguage.get( lang );
                
                formData.setObject( "_name_" + lang, name );
            }
            
            for( String lang : folderDescLanguage.keySet() ){
                String name = folderDescLanguage.get( lang );
                
                formData.setObject( "_description_" + lang, name );
            }
            
            
            formData.setObject( "folderId", upFolderId );
            formData.setObject( "folderType", "COMPANY" );
            formData.setObject( "ownerComId", ownerComId );
            formData.setObject( "useyn", "Y" );
            
            // 회사 전체 폴더라면 최상위 폴더 권한을 체크한다.
            if ( "COMPANY".equals( upFolderId ) ) {
                
                // For the COMPANY root, permission comes from the user's root tree. The first node
                // whose check values have foldercreate FOLDER_CREATE and foldertype COMPANY yields
                // F9 for EDMS admins and F2 otherwise. Nodes whose JSON fails to parse are printed
                // and skipped.
                EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO( EDMSFolderDAO.class );
                SQLData rootTree = folderDAO.queryUserFolderRoot( formData );
                
                List<TreeVO> treeList = (List<TreeVO>)rootTree.getVOList();
                
                JSONObject json = null;
                String folderCreate = "";
                String folderType = "";
                
                String companyMaxAuth = "";
                

                // The loop stops at the first COMPANY match. Earlier FOLDER_CREATE nodes of other
                // types only get their parsed JSON set back on the tree node.
                for ( int i=0; i<treeList.size(); i++ ) {
                       
                    TreeVO tree = treeList.get(i);
                    
                    try {
                        
                        json = new JSONObject(tree.getCheckValues());
                        
                        folderCreate = json.getString("foldercreate");
                        folderType = json.getString("foldertype");
                        
                        if ("FOLDER_CREATE".equals(folderCreate)) {
                               
                            if ("COMPANY".equals(folderType)) {
                                companyMaxAuth = user.isEDMSAdmin() ? "F9" : "F2";
                            
                                break;
                            } else {
                                tree.setCheckValues( json );
                                
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Only F9 clears this check. F2 compares below F4, and finding no matching node
                // leaves an empty string, which also compares below F4. So at the root only EDMS
                // admins can create folders.
                if ( companyMaxAuth.compareTo( "F4" ) < 0 ){
                    throw new Exception( "No permission to create folder." );
                }
                
                // getBasicInfo is still called at the root so that svrData holds the docClassList
                // and folderDocClassList read below.
                formData.setObject( "companyId", ownerComId );
                EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
                
            } else {
                
                // For a normal parent, getBasicInfo loads that parent's folderInfo. Zero rows
                // means the parent was not found. A maxauth below F4, which defaults to F0, means
                // the user may not create there.
                formData.setObject( "companyId", ownerComId );
                EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
                SQLData upFolderInfo = (SQLData)svrData.getObject("folderInfo");
                
                if (upFolderInfo.getRowCount()==0) {
                  throw new Exception( "Not Found. Folder [" + upFolderId + "]" );
                }
                
                String maxAuth = upFolderInfo.getString("maxauth", "F0");
                if (maxAuth.compareTo("F4")<0){
                    throw new Exception( "No permission to create folder." );
                }
                
            }
            
            // 유저의 문서유형 목록 가져오기.
            List<EDMSDocClassVO> docClassList = (List<EDMSDocClassVO>)svrData.getObject( "docClassList" );
            // These two svrData entries come from whichever getBasicInfo call ran above, and they
            // are used only when ownerComId is not *.
            SQLData folderDocClassList = (SQLData)svrData.getObject( "folderDocClassList" );
            List<String> folderDocClassIds = new ArrayList<String> ();
            
            // Starts with the single class id *, which is the list kept when ownerComId is *.
            folderDocClassIds.add( "*" );
            
            
          // 회사 전체 폴더가 아니면 체크 문서분류 아이디 넣어준다.
          if ( !ownerComId.equals( "*" ) ){
            
            // For a specific company, the list is replaced by the docclassid of every row in
            // folderDocClassList.
            folderDocClassIds =  new ArrayList<String> (); 
            
            for ( int i=0; i<folderDocClassList.getRowCount(); i++ ) {
              folderDocClassIds.add( folderDocClassList.getString( i, "docclassid") );
            }
            
            // Without an explicit docClassId, the default is the class whose id equals the
            // configured value //edms/legacy/default-docclass-id- followed by the owner company
            // id. For company C1 the key ends in default-docclass-id-C1.
            if ( StringUtils.isEmpty( docClassId ) ) {
              EDMSDocClassVO _class = null;
              // True only when there is exactly one row and its docclassid is *.
              boolean isCheckedAll = (folderDocClassList.getTotalCount()==1 && "*".equals(folderDocClassList.getString("docclassid") )); 
              
              String legacyDefaultDocClass = ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/legacy/default-docclass-id-" + ownerComId );
              
              // If all classes are allowed, the configured default is searched among all the
              // user's classes; otherwise it is searched only among the folder's own class VOs. If
              // no match is found, the method throws below.
              if( isCheckedAll ) {
                
                for ( int i=0; i<docClassList.size(); i++ ) {
                  _class = docClassList.get( i );
                 
                  
                    if ( legacyDefaultDocClass.equals( _class.getDocClassId() ) ) {
                      docClassId = _class.getDocClassId();
                      break;
                    }
                  
                }
                
              } else {
                  List<EDMSDocClassVO> _folderDocClassList = folderDocClassList.getVOList();
                  
                  for( EDMSDocClassVO _docClassVO : _folderDocClassList ) {
                  
                      if ( legacyDefaultDocClass.equals( _docClassVO.getDocClassId() ) ) {
                          docClassId = _docClassVO.getDocClassId();
                          break;
                      }
                  }
              }
              
            
              
              
              
              if ( StringUtils.isEmpty( docClassId ) ) {
                throw new Exception( "Default Doc Class not found." );
              }
            }
            
            
          } else {
            
            // When the owner company is *, any docClassId the caller passed is discarded, and the
            // folder is saved with an empty default and the class list [*].
            docClassId = "";
            
          }
          
          formData.setObject( "docClassId", docClassId );
          formData.setObject( "folderDocClass", folderDocClassIds );
            
          EDMSFolderFacade folderFacade = (EDMSFolderFacade) XClickClassLoader.getInstance().newFacade( "EDMSFolderFacade" );
          folderFacade.addFolder(formData, svrData, user);
          
          result.setResultCode(1);
          result.setResultMessage("Success");
          // The facade leaves the new id under the lowercase key folderid.
          result.setFolderId( formData.getString( "folderid" ) );
          
        } catch (Exception e) {
          log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
        
        
        return result;
    }

    /**
     * @param user
     * @param upFolderId
     * @return
     * @throws RemoteException
     */
    public FolderListOutput listFolder( SessionUser user, String isAll, String upFolderId, String locale, String targetLevel, String reserved1, String reserved2 ) throws RemoteException {
        
        // Lists folders under upFolderId that the user can reach at the requested level. Write
        // maps to F3; View, null or any other value maps to F2. isAll Y uses the fully generated
        // tree, and any other value uses getDynamicSubTree.
        FolderListOutput result = new FolderListOutput();
        
        try {

            FormData formData = new FormData();
            
            XClickContext.setFormData( formData );
            // Builds a timestamp that is never stored.
            new Timestamp( new Date().getTime() );

            formData.setDevice( "EdmsAPI" );
            formData.setObject( "_EDMSAPI", true );
            formData.setObject( "regUserId", user.getUserId() );
            formData.setObject( "chgUserId", user.getUserId() );
            
            String folderAuth = "F2";
            
            if ( "View".equals( targetLevel ) ) {
                folderAuth  = "F2";
            } else if( "Write".equals( targetLevel ) ) {
                folderAuth  = "F3";
            }
            
            String folderType = "COMPANY";
            formData.setObject( "folderType", folderType );
            formData.setObject( "uptreeId", upFolderId );
            formData.setObject( "srchuseyn", "Y" );
            formData.setObject( "themeType", "USER" );
            formData.setObject( "targetLevel", folderAuth );

            List<TreeVO> treeList = null;

            // Both tree builders read folderType, uptreeId, srchuseyn, themeType and targetLevel
            // from the form registered above.
            if ( "Y".equals( isAll ) ) { // 전체 서브폴더 가져오기
              treeList = EDMSFolderMgr.getInstance().getGenFolderTree(formData, user, "USER");
            } else {
              treeList = EDMSFolderMgr.getInstance().getDynamicSubTree(formData, user, "USER");
            }

            List<Folder> folderList = new ArrayList<Folder>();
            // This count includes any CLOSEBOX nodes. The total that is actually returned is
            // folderList's size, which excludes them.
            int totalCount = treeList.size();
            
            for ( int i=0; i<treeList.size(); i++ ) {
                TreeVO treeVO = treeList.get( i );
                
                // Nodes with id CLOSEBOX are left out of the result.
                if ( "CLOSEBOX".equals( treeVO.getId() ) ) {
                    
                } else {
                    
                    Folder folder = new Folder();
                    
                    // Each node's check values are parsed as JSON to read its docclassid. A parse
                    // or lookup failure on any node fails the whole call with code 0.
                    JSONObject fldJson = new JSONObject( treeVO.getCheckValues() );
                    
                    folder.setFolderId( treeVO.getId() );
                    folder.setFolderName( treeVO.getName() );
                    folder.setDepth( treeVO.getDepth() );
                    folder.setSortNo( treeVO.getSortNo() );
                    folder.setUpFolderId( treeVO.getUpTreeId() );
                    folder.setDocClassId( fldJson.getString( "docclassid" ) );
                    
                    StringBuffer buf = new StringBuffer();
                    // The folder view URL opens viewFolder on folderViewPop.jsp as a popup with
                    // the _EDMSEXPLORER flag and the user's locale. The query string is wrapped in
                    // a one-time token and sent to XClickController.
                    buf.append( "facade=EDMSFolderFacade&command=viewFolder&nextpage=/edms/folder/folderViewPop.jsp" )
                        .append( "&folderId=" ).append( folder.getFolderId() )
                        .append( "&_menuGbn=" ).append( "XCLICKMAIL" )
                        .append( "&popYn=Y" ).append( "&" ).append( "_EDMSEXPLORER" ).append( "=true" )
                        .append( "&login_locale=" ).append( user.getLocale() );
                    
                    String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), buf.toString() );
                    
                    String folderViewUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/XClickController?" + "_xcsparam" + "=" + param;
                    
                    folder.setFolderViewUrl(folderViewUrl);
                    folder.setChgDate(DateUtils.getStrDate( treeVO.getChgDate(), "yyyy-MM-dd HH:mm:ss" ));
                    
                    folderList.add( folder );
                }
            }
            
            result.setResultCode(1);
            result.setResultMessage("Success");
            result.setTotalCount(folderList.size());
            result.setFolderList(folderList);
            
      } catch (Exception e) {
          log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
        
        
        return result;
    }

    /**
     * Returns one folder and its security entries. The same facade method viewFolder is called
     * twice on the same form and svrData: first to load folderInfo and confirm the folder exists,
     * then with activeTab SECURITY so that svrData gets authData.
     */
    @SuppressWarnings("unchecked")
    public FolderViewOutput viewFolder( SessionUser user, String folderId, String reserved1, String reserved2 ) throws RemoteException {
        
        FolderViewOutput result = new FolderViewOutput();
        
        try {
            
            FormData formData = new FormData();
            SvrData svrData = new SvrData();
            
            XClickContext.setFormData( formData );
            
            formData.setDevice( "EdmsAPI" );
            formData.setObject( "_EDMSAPI", true );
            formData.setObject( "regUserId", user.getUserId() );
            formData.setObject( "chgUserId", user.getUserId() );
            
            formData.setObject( "folderId", folderId );
            
            EDMSFolderFacade facade = (EDMSFolderFacade) XClickClassLoader.getInstance().newFacade( "EDMSFolderFacade" );
            facade.viewFolder( formData, svrData, user );
            
            SQLData folderInfo = (SQLData)svrData.getObject( "folderInfo" );
            EDMSFolderVO folderVO = (EDMSFolderVO)folderInfo.getVO();
            
            // A missing folder stops the method before the second, security-tab call.
            if (folderVO== null) {
                throw new Exception( "Folder is not Found." );
            }
            
            formData.setObject( "activeTab", "SECURITY" );
            
            facade.viewFolder( formData, svrData, user );
            SQLData authData = (SQLData) svrData.getObject("authData");
            Folder folder = new Folder();
            
            folder.setFolderId( folderVO.getFolderId() );
            folder.setFolderName( folderVO.getFolderName() );
            folder.setDepth( folderVO.getDepth() );
            folder.setSortNo( folderVO.getSortNo() );
            folder.setUpFolderId( folderVO.getUpFolderId() );
            folder.setDocClassId( folderVO.getDocClassId() );
            
            StringBuffer buf = new StringBuffer();
            buf.append( "facade=EDMSFolderFacade&command=viewFolder&nextpage=/edms/folder/folderViewPop.jsp" )
                .append( "&folderId=" ).append( folder.getFolderId() )
                .append( "&_menuGbn=" ).append( "XCLICKMAIL" )
                .append( "&popYn=Y" ).append( "&" ).append( "_EDMSEXPLORER" ).append( "=true" )
                .append( "&login_locale=" ).append( user.getLocale() );
            
            String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), buf.toString() );
            
            String folderViewUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/XClickController?" + "_xcsparam" + "=" + param;
            
            folder.setFolderViewUrl(folderViewUrl);
            folder.setChgDate(DateUtils.getStrDate( folderVO.getChgDate(), "yyyy-MM-dd HH:mm:ss" ));
            
            // Maps every authData row to a FolderAuth. The folder id comes from the argument
            // rather than from the row.
            List<FolderAuth> authList = new ArrayList<FolderAuth>( authData.getRowCount() );
            
            for ( int i=0; i<authData.getRowCount(); i++ ) {
              
              FolderAuth fAuth = new FolderAuth();
              
              fAuth.setFolderId( folderId );
              fAuth.setAuthId( authData.getString( i, "authid" ) );
              fAuth.setAuthIdType( authData.getString( i, "authidtype" ) );
              String tgtExctDiv = authData.getString( i, "tgtExctDiv" );
              
              // A tgtExctDiv of X is reported as auth level X; every other value, including null,
              // is reported as T. addFolderAuth and editFolderAuth write the caller's auth level
              // back into tgtExctDiv.
              if ( "X".equals( tgtExctDiv ) ) {
                fAuth.setAuthLevel( "X" );
              } else {
                fAuth.setAuthLevel( "T" );
              }
              
              fAuth.setAuthName( authData.getString( i, "authname" ) );
              fAuth.setFolderAuthLvl( authData.getString( i, "folderauthlvl" ) );
              fAuth.setDocAuthLvl( authData.getString( i, "docauthlvl" ) );
              fAuth.setSubIncludeYn( authData.getString( i, "subincludeyn" ) );
              
              authList.add( fAuth );
            }
            
            result.setResultCode(1);
            result.setResultMessage("Success");
            result.setFolder(folder);
            result.setFolderAuth(authList);
            
        } catch (Exception e) {
          log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
        
        
        return result;
    }

    /**
     * Checks in a new revision of an existing document file through EDMSFileFacade.uploadRevision.
     * filePath goes in as uploadFile with gbn CHECKIN, replaceYn and opinion are passed on
     * unchanged, and the stored file comes back with a download URL.
     */
    public RevDocFileOutput revisionDocFile( SessionUser user, String docFileId, String fileName, String filePath,  String opinion, String replaceYn, String reserved1, String reserved2 ) throws RemoteException, BusinessException, VolumeException, MessageException {
        
        RevDocFileOutput result = new RevDocFileOutput();
        
        try {
            
            FormData formData = new FormData();
            SvrData svrData = new SvrData();
            
            XClickContext.setFormData( formData );
            
            Timestamp regDate = new Timestamp( new Date().getTime() );
            
            formData.setDevice( "EdmsAPI" );
            formData.setObject( "_EDMSAPI", true );
            formData.setObject( "regUserId", user.getUserId() );
            formData.setObject( "chgUserId", user.getUserId() );
            formData.setObject( "regDate", regDate );
            formData.setObject( "chgDate", regDate );
            
            formData.setValidTransaction( true );
            
            formData.setObject( "docFileId", docFileId );
            formData.setObject( "replaceYn", replaceYn );
            formData.setObject( "opinion", opinion );
            formData.setObject( "uploadFile", filePath );
            formData.setObject( "gbn", "CHECKIN" );
            
            EDMSFileFacade facade = (EDMSFileFacade) XClickClassLoader.getInstance().newFacade( "EDMSFileFacade" );
            facade.uploadRevision(formData, svrData, user);
            
            DocFile docFile = new DocFile();
            
            // The resulting file is read from svrData's finalFileVO entry. Code 1 is set before it
            // is read, and a null entry turns into code 0 in the catch block.
            EDMSDocFileVO fileVO = (EDMSDocFileVO) svrData.getObject("finalFileVO");
    
            result.setResultCode(1);
            result.setResultMessage("Success");
            
            docFile.setDocFileId( fileVO.getDocFileId() );
            docFile.setDocId( fileVO.getDocId() );
            docFile.setFileId( fileVO.getFileId() );
            docFile.setFileName( fileVO.getFileName() );
            docFile.setFileSize( String.valueOf( fileVO.getFileSize() ) );
            docFile.setVersion( String.valueOf( fileVO.getVerNo() ) );
            
            String downloadUrl = "";
            
            // Same DownController token URL as addDoc.
            String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), "fileId=" + fileVO.getFileId() ); 
            downloadUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/DownController?" + "_xcsparam" + "=" + param;
            docFile.setDownloadUrl( downloadUrl );
            
            result.setDocFile( docFile );
            
        } catch (Exception e) {
          log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
        
        
        return result;
    }

    public FolderOutput editFolder( SessionUser user, String folderId, Map<String, String> folderNameLanguage, Map<String, String> folderDescLanguage, String docClassId, String ownerComId, String reserved1, String reserved2 ) throws RemoteException, BusinessException, VolumeException, MessageException { 

        // Updates a folder's localized names and descriptions, owner company and document class
        // through EDMSFolderFacade.editFolder. Unlike the other folder methods here, the facade is
        // created with new instead of through XClickClassLoader.
        FolderOutput result = new FolderOutput();
        EDMSFolderFacade facade = new EDMSFolderFacade();
        String tFolderName = "";
        
        try {
            
            FormData formData = new FormData();
            SvrData svrData = new SvrData();
            Timestamp regDate = new Timestamp( new Date().getTime() );
            
            XClickContext.setFormData( formData );
            
            // Fails before any form setup unless the name map has an entry for the default locale.
            tFolderName = folderNameLanguage.get( ConstantsManager.getDefaultLocale() );
            
            if ( tFolderName == null ) {
                throw new Exception( "editFolder Method default locale name Search Failed : " + folderId );
            }
            
            // An empty owner company becomes *, as in addFolder, but here the caller's docClassId
            // is stored as given in either case.
            if ( StringUtils.isEmpty( ownerComId ) ) {
                ownerComId = "*";
            }

            formData.setValidTransaction( true );
            formData.setDevice( "EdmsAPI" );
            formData.setObject( "_EDMSAPI", true );
            formData.setObject( "regUserId", user.getUserId() );
            formData.setObject( "chgUserId", user.getUserId() );
            formData.setObject( "regDate", regDate );
            formData.setObject( "chgdate", regDate );
            formData.setObject( "folderId", folderId );
            formData.setObject( "folderType", "COMPANY" );
            formData.setObject( "useyn", "Y" );
            formData.setObject( "ownerComId", ownerComId );
            formData.setObject( "docClassId", docClassId );

            formData.setObject( "_resTableName", "t_edms_resource" );  // resource table name
            formData.setObject( "_tableId", "t_edms_folder" );             // table name
            // addFolder sets no _refId; here it is the id of the existing folder.
            formData.setObject( "_refId", folderId );                // reference id
            formData.setObject( "_defaultLocale", ConstantsManager.getDefaultLocale() );
            
            // Descriptions are looked up with the name map's keys. A locale that has a description
            // but no name is not written, and a name without a description sets null under
            // _description_ followed by the locale.
            Iterator<String> itr = folderNameLanguage.keySet().iterator();
            
            while ( itr.hasNext() ) {
                String key = itr.next();
                formData.setObject( "_name_" + key, folderNameLanguage.get( key ) );
                formData.setObject( "_description_" + key, folderDescLanguage.get( key ) );
            }
            
            facade.editFolder(formData, svrData, user);
            
            result.setFolderId( folderId );
            result.setResultCode(1);
            result.setResultMessage("Success");
            
        } catch (Exception e) {
            log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
    
    
    return result;
    }

    public FolderAuthOutput addFolderAuth( SessionUser user, FolderAuth folderAuth, String reserved1, String reserved2 ) throws RemoteException, BusinessException, VolumeException, MessageException {
        
        // Adds one security entry to a folder through EDMSFolderFacade.editSecurity. The caller's
        // authId is an external identifier that is resolved to an internal user or department id,
        // and the entry is sent as a single JSON string in the chkval list.
        FolderAuthOutput    result      = new FolderAuthOutput();
        
        ACLBroker           aclBroker   = ACLBrokerFactory.getBroker();
        EDMSFolderFacade    facade      = new EDMSFolderFacade();
        
        try {
              // keyArr and valArr are parallel arrays: index i of each forms one JSON member. For
              // example, authId pairs with the resolved id, and tgtExctDiv pairs with the caller's
              // auth level, the same X or T value that viewFolder reports.
              String[] keyArr = new String[7];
              keyArr[0]="authId";
              keyArr[1]="idType";
              keyArr[2]="companyId";
              keyArr[3]="subIncludeYn";
              keyArr[4]="tgtExctDiv";
              keyArr[5]="folderAuthLvl";
              keyArr[6]="docAuthLvl";
     
              
              Timestamp   regDate     = new Timestamp( new Date().getTime() );
              FormData    authData    = new FormData();
              SvrData     svrData     = new SvrData();
              
              SQLData     userData    = null;
              SQLData     deptdata    = null;
              
              new JSONObject();
              String[]    valArr      = new String[7];
              String      authId      = "";
    
              
              String  loginMode = ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/legacy/loginMode");
              if( StringUtils.isEmpty( loginMode ) ) {
                  loginMode= "byId";
              }
              
              // Only the type USER is resolved as a person. Any other type, including null, is
              // treated as a department code.
              if ( "USER".equals( folderAuth.getAuthIdType() ) ) {
                  
                  // equalsIgnoreCase means BYID or byid also selects login-id lookup. Any other
                  // mode value resolves the id through getUserIdBySabun.
                  if( loginMode.equalsIgnoreCase("byId") ) {
                      userData = aclBroker.getUserIdByLoginId( folderAuth.getAuthId() );
                       
                      // Zero rows means the id could not be resolved, and the method returns code
                      // 0 without calling the facade.
                      if ( userData.getRowCount() == 0 ) {
                          throw new Exception( "addFolderAuth Method User Search Failed : " + folderAuth.getAuthId() );
                      }
                    
                      authId = userData.getString( "userId", "" );
                      
                  } else {
                      userData = aclBroker.getUserIdBySabun( folderAuth.getAuthId() );
                       
                      if ( userData.getRowCount() == 0 ) {
                          throw new Exception( "addFolderAuth Method User Search Failed : " + folderAuth.getAuthId() );
                      }
                    
                      authId = userData.getString( "userId", "" );
                  }
                  
                  
                  
                  
              } else {
                    deptdata = aclBroker.getDeptIdByDeptCode( folderAuth.getAuthId() );
          
                  if ( deptdata.getRowCount() == 0 ) {
                      throw new Exception( "addFolderAuth Method Dept Search Failed : " + folderAuth.getAuthId() );
                  }
                  
                  authId = deptdata.getString( "deptId", "" );
              }
              
              // JSON 구성 값 셋팅 
              valArr[0]=authId; 
              valArr[1]=folderAuth.getAuthIdType(); 
              valArr[2]=user.getCompanyId(); 
              // A missing subIncludeYn is sent as N.
              valArr[3]=StringUtils.getString( folderAuth.getSubIncludeYn(), "N");
              valArr[4]=folderAuth.getAuthLevel(); 
              valArr[5]=folderAuth.getFolderAuthLvl(); 
              valArr[6]=folderAuth.getDocAuthLvl(); 
              String joStr = JSONObject.makeJSONString( keyArr, valArr );
              
              List<String> chkValList = new ArrayList<String>();
              chkValList.add ( joStr );
    
              authData.setValidTransaction( true );
              authData.setDevice( "EdmsAPI" );
              authData.setObject( "_EDMSAPI", true );
              authData.setObject( "regUserId", user.getUserId() );
              authData.setObject( "chgUserId", user.getUserId() );
              authData.setObject( "regDate", regDate );
              authData.setObject( "chgdate", regDate );
              authData.setObject( "chkval", chkValList );
              authData.setObject( "folderid", folderAuth.getFolderId() );
              // The form is registered with XClickContext only after it is fully built,
              // immediately before the facade call.
              XClickContext.setFormData( authData );
              
              // Unlike editFolderAuth, this path sets neither extendmode nor dellist; the form
              // carries only the new entry in chkval.
              facade.editSecurity( authData, svrData, user );
              
              result.setResultCode(1);
              result.setResultMessage("Success");
          
        } catch (Exception e) {
            log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
    
    
        return result;
    }

    public FolderAuthOutput editFolderAuth( SessionUser user, List<FolderAuth> folderAuthList, String reserved1, String reserved2 ) throws RemoteException, BusinessException, VolumeException, MessageException {
        
        // Replaces the security entries of one or more folders. Entries are grouped into one
        // FormData per folder id. The first entry for a folder triggers editSecurityExtend and
        // lists all of the folder's current security ids for deletion, and each later entry only
        // appends its JSON. After the loop, each folder's form is sent to editSecurity.
        FolderAuthOutput result = new FolderAuthOutput();
        
        ACLBroker aclBroker = ACLBrokerFactory.getBroker();
        EDMSFolderFacade facade = new EDMSFolderFacade();
        
        // A single SvrData is shared by every facade call in this method.
        SvrData svrData = new SvrData();
        
        try {
              
              Map<String, FormData> editAuthMap = new HashMap<String, FormData>();
              
              String[] keyArr = new String[7];
              keyArr[0]="authId";
              keyArr[1]="idType";
              keyArr[2]="companyId";
              keyArr[3]="subIncludeYn";
              keyArr[4]="tgtExctDiv";
              keyArr[5]="folderAuthLvl";
              keyArr[6]="docAuthLvl";
              
              Timestamp   regDate     = new Timestamp( new Date().getTime() );                     
              SQLData     userData    = null;
              SQLData     deptdata    = null;
              String  loginMode = ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/legacy/loginMode");
              if( StringUtils.isEmpty( loginMode ) ) {
                  loginMode= "byId";
              }
              
              // Example: entries for folders F1, F1 and F2 produce two forms. F1's chkval holds
              // two JSON strings, and F2's holds one.
              for( FolderAuth folderAuth : folderAuthList ){
                  
                  // The map lookup by folder id decides whether this entry starts a new group or
                  // extends an existing one.
                  FormData authData = editAuthMap.get( folderAuth.getFolderId() );
                  
                  if ( authData == null ) {
                      authData = new FormData();
                      authData.setValidTransaction( true );
                      
                      new JSONObject();
                      String[]    valArr      = new String[7];
                      String      authId      = "";
                      
                      if ( "USER".equals( folderAuth.getAuthIdType() ) ) {
                          
                          if( loginMode.equalsIgnoreCase( "byId" ) ) {
                             
                              userData = aclBroker.getUserIdByLoginId( folderAuth.getAuthId() );
                              
                              if ( userData.getRowCount() == 0 ) {
                                  throw new Exception( "editFolderAuth Method User Search Failed : " + folderAuth.getAuthId() );
                              }
                            
                              authId = userData.getString( "userId", "" );
                              
                          } else {
                              
                              userData = aclBroker.getUserIdBySabun( folderAuth.getAuthId() );
                              
                              if ( userData.getRowCount() == 0 ) {
                                  throw new Exception( "editFolderAuth Method User Search Failed : " + folderAuth.getAuthId() );
                              }
                            
                              authId = userData.getString( "userId", "" );
                          }
                          
                          
                          
                          
                      } else {
                            deptdata = aclBroker.getDeptIdByDeptCode( folderAuth.getAuthId() );
                  
                          if ( deptdata.getRowCount() == 0 ) {
                              throw new Exception( "editFolderAuth Method Dept Search Failed : " + folderAuth.getAuthId() );
                          }
                          
                          authId = deptdata.getString( "deptId", "" );
                      }
                      
                      // JSON 구성 값 셋팅 
                      valArr[0] = authId; 
                      valArr[1] = folderAuth.getAuthIdType(); 
                      valArr[2] = user.getCompanyId(); 
                      valArr[3] = folderAuth.getSubIncludeYn();
                      valArr[4] = folderAuth.getAuthLevel(); 
                      valArr[5] = folderAuth.getFolderAuthLvl(); 
                      valArr[6] = folderAuth.getDocAuthLvl(); 
                      String joStr = JSONObject.makeJSONString( keyArr, valArr );
        
                      List<String> chkValList = new ArrayList<String>();
                      chkValList.add ( joStr );
                      
                      EDMSSecurityDAO securityDAO = (EDMSSecurityDAO)DAOFactory.getDAO( EDMSSecurityDAO.class );
                      
                      authData.setObject( "extendmode", "release" );
          
                      authData.setDevice( "EdmsAPI" );
                      authData.setObject( "_EDMSAPI", true );
                      authData.setObject( "regUserId", user.getUserId() );
                      authData.setObject( "chgUserId", user.getUserId() );
                      authData.setObject( "regDate", regDate );
                      authData.setObject( "chgdate", regDate );
                      authData.setObject( "folderid", folderAuth.getFolderId() );
                  
                      // editSecurityExtend runs while grouping is still in progress, once per
                      // distinct folder, so it precedes every editSecurity call.
                      facade.editSecurityExtend(authData, svrData, user);
                  
                      //모든 권한 삭제
                      List<EDMSSecurityVO> secList = securityDAO.querySecByFolderId( folderAuth.getFolderId() ).getVOList();
                      // The current security ids are read after the extend call and joined with
                      // form feeds, for example ids 11 and 12 give 11, a form feed, 12.
                      String delList = "";
                      
                      for ( int i=0; i<secList.size(); i++ ) {
                        if(i!=0){
                          delList += "\f";
                        }
                        delList += secList.get(i).getSecurityId();
                      }
                      
                      authData.setObject( "dellist", delList );
                      authData.setObject( "chkval", chkValList );
                      
                      editAuthMap.put( folderAuth.getFolderId(), authData );
                      
                  } else {
                      
                      new JSONObject();
                      String[]    valArr      = new String[7];
                      String      authId      = "";
                      
                      if ( "USER".equals( folderAuth.getAuthIdType() ) ) {
                         
                          if( loginMode.equalsIgnoreCase( "byId" ) ) {
                              userData = aclBroker.getUserIdByLoginId( folderAuth.getAuthId() );
                              
                              if ( userData.getRowCount() == 0 ) {
                                  throw new Exception( "editFolderAuth Method User Search Failed : " + folderAuth.getAuthId() );
                              }
                            
                              authId = userData.getString( "userId", "" );
                              
                          } else {
                              userData = aclBroker.getUserIdBySabun( folderAuth.getAuthId() );
                              
                              if ( userData.getRowCount() == 0 ) {
                                  throw new Exception( "editFolderAuth Method User Search Failed : " + folderAuth.getAuthId() );
                              }
                            
                              authId = userData.getString( "userId", "" );
                          }
                          
                      } else {
                            deptdata = aclBroker.getDeptIdByDeptCode( folderAuth.getAuthId() );
                  
                          if ( deptdata.getRowCount() == 0 ) {
                              throw new Exception( "editFolderAuth Method Dept Search Failed : " + folderAuth.getAuthId() );
                          }
                          
                          authId = deptdata.getString( "deptId", "" );
                      }
                      
                      // JSON 구성 값 셋팅 
                      valArr[0] = authId; 
                      valArr[1] = folderAuth.getAuthIdType(); 
                      valArr[2] = user.getCompanyId(); 
                      valArr[3] = folderAuth.getSubIncludeYn();
                      valArr[4] = folderAuth.getAuthLevel(); 
                      valArr[5] = folderAuth.getFolderAuthLvl(); 
                      valArr[6] = folderAuth.getDocAuthLvl(); 
                      String joStr = JSONObject.makeJSONString( keyArr, valArr );
                      
                      // Appends to the list stored by the folder's first entry. Putting the form
                      // back into the map stores the same object again.
                      List<String> chkValList = authData.getList( "chkval" );
                      chkValList.add ( joStr );
                      
                      authData.setObject( "chkval", chkValList );            
                      editAuthMap.put( folderAuth.getFolderId(), authData );
                      
                  }
              }
              
              // Forms are applied in HashMap iteration order, which Java leaves unspecified. If a
              // later folder fails, the result is code 0 even though earlier folders have already
              // been submitted.
              Iterator<String> itr = editAuthMap.keySet().iterator();
              
              while ( itr.hasNext() ) {
                  String key = itr.next();
                  FormData formData = editAuthMap.get( key );
                  
                  // Each form is registered with XClickContext just before its own editSecurity
                  // call.
                  XClickContext.setFormData( formData );
                  facade.editSecurity( formData, svrData, user );
              }
              
              result.setResultCode(1);
              result.setResultMessage("Success");
              
        } catch (Exception e) {
            log.error(e);
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
    
    
        return result;
    }

    public FolderListOutput searchFolder(SessionUser user, String keyword, String targetLevel, String locale, String reserved1, String reserved2 ) throws RemoteException, BusinessException, MessageException, ObjectCreateException {
        
        // Searches company folders by a name keyword at the requested level. Unlike listFolder, a
        // missing or unrecognized targetLevel maps to F3 rather than F2. Results come from the
        // generated tree and are converted like listFolder's.
        FolderListOutput result = new FolderListOutput();
        
        try {
            
            FormData formData = new FormData();
            XClickContext.setFormData(formData);

            String folderAuth = "F3";
            
            if ( "View".equals( targetLevel ) ) {
                folderAuth  = "F2";
            } else if( "Write".equals( targetLevel ) ) {
                folderAuth  = "F3";
            }

            formData.setObject( "folderType", "COMPANY" );
            formData.setObject( "srchTarget", "upper(name)" );
            formData.setObject( "srchkeyword", keyword );
            formData.setObject( "srchuseyn", "Y" );
            formData.setObject( "themeType", "USER" );
            formData.setObject( "targetLevel", folderAuth );
            formData.setDevice( "EdmsAPI" );
            formData.setObject( "_EDMSAPI", true );
            
            List<TreeVO> treeList = EDMSFolderMgr.getInstance().getGenFolderTree( formData, user, "USER");
                        
            // Removes only the first CLOSEBOX node. The break right after remove keeps the index
            // loop from touching the list after it has shifted.
            for ( int i=0; i<treeList.size(); i++ ) {
              
                TreeVO treeVO = treeList.get(i);
                
                if ( "CLOSEBOX".equals( treeVO.getId() ) ) {
                    treeList.remove( i );
                    break;
                }
              
            }
            
            List<Folder> folderList = new ArrayList<Folder>();
            
            for ( TreeVO treeVO : treeList ){
                
                Folder folder = new Folder();
                
                // A node whose check values do not parse fails the whole search with code 0, as in
                // listFolder.
                JSONObject fldJson = new JSONObject( treeVO.getCheckValues() );
                
                folder.setFolderId( treeVO.getId() );
                folder.setFolderName( treeVO.getName() );
                folder.setDepth( treeVO.getDepth() );
                folder.setSortNo( treeVO.getSortNo() );
                folder.setUpFolderId( treeVO.getUpTreeId() );
                folder.setDocClassId( fldJson.getString( "docclassid" ) );
                
                StringBuffer buf = new StringBuffer();
                // Same folder view URL as listFolder and viewFolder.
                buf.append( "facade=EDMSFolderFacade&command=viewFolder&nextpage=/edms/folder/folderViewPop.jsp" )
                    .append( "&folderId=" ).append( folder.getFolderId() )
                    .append( "&_menuGbn=" ).append( "XCLICKMAIL" )
                    .append( "&popYn=Y" ).append( "&" ).append( "_EDMSEXPLORER" ).append( "=true" )
                    .append( "&login_locale=" ).append( user.getLocale() );
                
                String param = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), buf.toString() );
                
                String folderViewUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + "/XClickController?" + "_xcsparam" + "=" + param;
                
                folder.setFolderViewUrl(folderViewUrl);
                folder.setChgDate(DateUtils.getStrDate( treeVO.getChgDate(), "yyyy-MM-dd HH:mm:ss" ));
                
                folderList.add( folder );
            }
    
            result.setResultCode(1);
            result.setTotalCount(folderList.size());
            result.setFolderList(folderList);
            
        } catch (Exception e) {
            e.printStackTrace();
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
        
        return result;
    }

    /**
     * Returns a token URL for the folder selection popup (listTreeSrchTarget on
     * edmsFolderSelectPop.jsp with isApp true). The URL passes the mapped level and the caller's
     * option unchanged. No FormData is built.
     */
    public FolderMapOutput getFolderSelectURL( SessionUser user, String option, String targetLevel, String locale, String reserved1, String reserved2 ) throws RemoteException, BusinessException, MessageException, ObjectCreateException {
        
    FolderMapOutput result = new FolderMapOutput();
      
        try {
            
            // View maps to F2; Write, null and any other value map to F3.
            String folderAuth = "F3";
            
            if ( "View".equals( targetLevel ) ) {
                folderAuth  = "F2";
            } else if( "Write".equals( targetLevel ) ) {
                folderAuth  = "F3";
            }

            String urlParam = "facade=EDMSAdminFacade&command=listTreeSrchTarget&nextpage=/edms/edmsapi/edmsFolderSelectPop.jsp&isApp=true&targetLevel="+ folderAuth +"&option=" + option;

            String oneTimeTokenUrl = TokenService.getOneTimeTokenUrl( user.getLoginId(), ConstantsManager.getDomain(), urlParam );
            
            // Unlike the other URL builders, the base comes from getBaseHref instead of protocol,
            // domain and port.
            String url = ConstantsManager.getBaseHref() + ConstantsManager.getContextPath() + "/XClickController?_xcsparam=" + oneTimeTokenUrl;
            
            result.setResultCode(1);
            result.setMapViewUrl( url );
            
        } catch (Exception e) {
            e.printStackTrace();
            result.setResultCode(0);
            result.setResultMessage(e.toString());
        }
    
        return result;
        
    }
    
    /**
     * 문서 기본정보영역 편집 프로세스
     * 
     * @param user
     * @param loginId
     * @param docId
     * @param title
     * @param description
     * @param tags
     * @param docNo
     * @param reserved1
     * @param reserved2
     * @return
     * @throws RemoteException
     */
    @SuppressWarnings("unchecked")
    public EdmsOutput editDocBasic( SessionUser user, String loginId, String docId, String title, String description, String tags, String docNo, String reserved1, String reserved2 ) throws RemoteException {
      
      // Edits a document's title, description, tags and number. The document must exist, have
      // status END, and the user must hold D4 on it in its registration folder. The form is first
      // filled with the stored category folders and tags, then overridden by the supplied values
      // before EDMSDocMgr.editDocBasic saves and a BASICEDIT history entry is written.
      EdmsOutput result = new EdmsOutput();
      
      try {
        
        FormData formData = new FormData();
        
          Timestamp regDate = new Timestamp( new Date().getTime() );
          XClickContext.setFormData(formData);

          formData.setDevice( "EdmsAPI" );
          formData.setObject( "_EDMSAPI", true );
          formData.setValidTransaction( true );
          formData.setObject( "docId", docId );
          formData.setObject( "regUserId", user.getUserId() );
          formData.setObject( "chgUserId", user.getUserId() );
          formData.setObject( "regDate", regDate );
          formData.setObject( "chgdate", regDate );
          
          EDMSDocTagDAO tagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);

          // The VO is built for this document and the calling user. A null result means there is
          // nothing to edit.
          EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString( "docId" ), user.getUserId() );
          
          if (docVO==null) {
            throw new Exception( "No Document for request." );
          }
          
          // Any status other than END, including null, is refused, and the status is included in
          // the message.
          if ( !"END".equals( docVO.getStatus() ) ) {
            throw new Exception( "Cannot edit Document. current status : [" +  docVO.getStatus() + "]." );
          }
          
          boolean isDelAuth = EDMSAuthService.isDocAuth( user.getUserAuthVO(), docId, docVO.getRegFolderId(), "D4", user.getCompanyId() ); //관리권한
          
          if (!isDelAuth){
            throw new Exception( "No permission to edit Document." );
          }
          
          List<EDMSDocTagVO> tagVOs = (List<EDMSDocTagVO>) tagDAO.queryDocTag( formData).getVOList();
          // Loads the document's CLASS folders so that the edit sends its existing categories back
          // unchanged.
          List<EDMSFolderVO> folderVOs = EDMSFolderMgr.getInstance().makeFolderVOs( formData.getString("docId"), "CLASS", true );
          
          String categoryFolderIds = "";
          
          // Joins the category ids with form feeds and no leading separator, for example C1, a
          // form feed, C2.
          for (int i=0; i<folderVOs.size(); i++){
            if (!StringUtils.isEmpty(categoryFolderIds)) {
              categoryFolderIds += "\f";
            }
            categoryFolderIds += folderVOs.get(i).getFolderId();
          }
          
          formData.setObject( "categoryFolderIds", categoryFolderIds );
          
          String orgTags = "";
          
          // Joins the stored tags with plain commas, the same format callers use for tags.
          for (int i=0; i<tagVOs.size(); i++){
            if (!StringUtils.isEmpty(orgTags)) {
              orgTags += ",";
            }
            orgTags += tagVOs.get(i).getTagName();
          }
          
          formData.setObject( "tag", orgTags );
          docVO.setTitle( title );
          // The title is always overwritten, even with null. Description and docNo are set on the
          // form unconditionally here and again below, but only non-null values are copied onto
          // docVO.
          formData.setObject( "title", title );
          formData.setObject( "description", description );
          formData.setObject( "docNo", docNo );
          
          if( description != null ){
              docVO.setDescription( description );
              formData.setObject( "description", description );
          }
          
          if( docNo != null ){
              docVO.setDocNo( docNo );
              formData.setObject("docNo", docNo);
          }
          
          // A null tags argument keeps the stored tags gathered above; an empty string replaces
          // them.
          if ( tags != null ) {
              formData.setObject("tag", tags);
          }
          
          docVO.setDocProfFileId( "" );
          
          
          // Both the edited VO and the form are passed, so the save receives the new title on
          // both.
          EDMSDocMgr.getInstance().editDocBasic( docVO, formData, user );
          
          EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
          historyVO.setWorkId("BASICEDIT"); // 기본정보 수정
          historyVO.setDocId(docVO.getDocId());
          
          // History is written only after editDocBasic returns. If the save throws, no history
          // entry is added and the caller gets code 0.
          EDMSHistoryService.addDocHistory(historyVO, user);
          result.setResultCode(1);
      
      } catch (Exception e) {
        
        e.printStackTrace();
        result.setResultCode( 0 );
        result.setResultMessage( e.toString() );
      }
      
      return result;
    }
    
    /**
     * 문서 폐기 프로세스
     * 
     * @param user
     * @param loginId
     * @param docId
     * @param reserved1
     * @param reserved2
     * @return
     * @throws RemoteException
     */
    @SuppressWarnings("unchecked")
    public EdmsOutput closeDoc( SessionUser user, String loginId, String docId, String reserved1, String reserved2 ) throws RemoteException {
      
      // Closes a document. It makes the same existence and END-status checks as editDocBasic, but
      // requires right D5, then calls EDMSDocFacade.delDoc with status CLOSE.
      EdmsOutput result = new EdmsOutput();
      
      try {
        
        FormData formData = new FormData();
        SvrData svrData = new SvrData();
        
          Timestamp regDate = new Timestamp( new Date().getTime() );
        XClickContext.setFormData(formData);

          formData.setDevice( "EdmsAPI" );
          formData.setObject( "_EDMSAPI", true );
          formData.setValidTransaction( true );
          // A single document id is passed under the key docList.
          formData.setObject( "docList", docId );
          formData.setObject( "status", "CLOSE" );
          formData.setObject( "regUserId", user.getUserId() );
          formData.setObject( "chgUserId", user.getUserId() );
          formData.setObject( "regDate", regDate );
          formData.setObject( "chgdate", regDate );
          
          EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId() );
          
          if (docVO==null) {
            throw new Exception( "No Document for request." );
          }
          
          if ( !"END".equals( docVO.getStatus() ) ) {
            throw new Exception( "Cannot close Document. current status : [" +  docVO.getStatus() + "]." );
          }
          
          // The permission check uses the document's registration folder and the user's company,
          // just as editDocBasic does with D4.
          boolean isDelAuth = EDMSAuthService.isDocAuth( user.getUserAuthVO(), docId, docVO.getRegFolderId(), "D5", user.getCompanyId() ); //폐기권한
          
          if (!isDelAuth){
            throw new Exception( "No permission to close Document." );
          }
          
          EDMSDocFacade docFacade = (EDMSDocFacade) XClickClassLoader.getInstance().newFacade( "EDMSDocFacade");
          docFacade.delDoc(formData, svrData, user);
          
          result.setResultCode(1);
      
      } catch (Exception e) {
        
        e.printStackTrace();
        result.setResultCode( 0 );
        result.setResultMessage( e.toString() );
      }
      
      return result;
    }
    
    
    /**
     * 문서의 버전 이력 구성 (현재 버전 제외)
     * 
     * @param sqldata
     * @param docFileId
     * @return
     */
    private List<DocFile> makeDocFileHistory( SQLData sqldata, String docFileId ) {
        
        // Selects the version rows that match the given docfileid and whose vertype is not
        // CURRENT, keeping row order. A null sqldata gives an empty list, and the loop runs to
        // getTotalCount.
        List<DocFile> list = new ArrayList<DocFile>();
        
        for ( int i=0; sqldata!=null && i<sqldata.getTotalCount(); i++ ) {
            
            if ( docFileId.equals( sqldata.getString( i, "docfileid", "" ) ) ) {
                
                // Example: rows (D1, CURRENT), (D1, another type) and (D2, another type) with
                // docFileId D1 yield one entry, the second row.
                if ( ! "CURRENT".equals( sqldata.getString( i,  "vertype", "" ) ) ) {
                    
                    DocFile docFile = new DocFile();
                    
                    docFile.setDocFileId( sqldata.getString( i, "docfileid", "" ) );
                    docFile.setDocId( sqldata.getString( i, "docid", "" ) );
                    docFile.setFileId( sqldata.getString( i,  "fileid", "" ) );
                    docFile.setFileName( sqldata.getString( i,  "filename", "" ) );
                    docFile.setFileSize( String.valueOf( sqldata.getLong( i,  "filesize", 0l ) ) );
                    // A missing verno becomes 0 here, shown as 0.0, whereas searchDoc uses -1.
                    docFile.setVersion( String.valueOf( sqldata.getFloat( i,  "verno", 0 ) ) );
                    
                    list.add( docFile );
                }
                
            }
        }
        
        return list;
    }
}
