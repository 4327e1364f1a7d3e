/*
 * Serves the EDMS document-file screens: listing, sorting, searching, check-in/out, revision
 * upload, read logging, deletion and download of files attached to documents. Each public method
 * reads request values from FormData, gets DAOs through DAOFactory, and puts results into SvrData
 * under fixed keys. Most write paths run only when formData.isValidTransaction() is true, and
 * then, if sync is on and the module is registered, queue one sync record per affected file.
 * Several methods reuse the same FormData across loop iterations, overwriting keys such as
 * docfileid before each DAO call. readDocFileAjax is also called internally by the check-out and
 * ZIP download paths.
 */
package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocFileDAO;
import mirito.xclick.edms.dao.EDMSDocFileQueryDAO;
import mirito.xclick.edms.dao.EDMSDocFileReadListDAO;
import mirito.xclick.edms.dao.EDMSDocFileUserStatusDAO;
import mirito.xclick.edms.dao.EDMSDocFileVerDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSRelDocDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.service.EDMSUserService;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.sync.process.edms.SyncEDMSDOCFILEProcess;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * EDMS 문서파일 Facade
 */
public class EDMSFileFacade extends BaseFacade
{
	/**
	 * Shared class logger.
	 */
	private static final Logger log = Logger.getLogger(EDMSFileFacade.class.getName());

	/**
	 * 파일이 기준 디렉토리 하위에 위치하는지 확인
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException
	{
		// Canonical paths resolve "..", "." and symbolic links, so a name like "tmp/../etc/x" is
		// compared by where it really points.
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// A trailing separator is added so a sibling sharing the prefix is not accepted: base
		// "/tmp/up" gives prefix "/tmp/up/", which "/tmp/upload/a" does not start with. The base
		// directory itself also fails this test.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	/**
	 * 선택파일 다운로드시 fileId 리스트 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void downloadMultiFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
	{

		// JSON decode errors are wrapped as BusinessException. Lookup errors raised by the DAO
		// pass through unchanged.
		try
		{
			EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);

			// One map per file that was found, in selection order; ids with no row are left out.
			List<HashMap> listFileInfo = new ArrayList<HashMap>();
			// JSON데이터 Decoding
			List<String> fileIdList = formData.getList("chkFileList", "\f");
			// Each "\f"-separated element of chkFileList is parsed as a JSON object carrying a
			// docfileid.
			List<JSONObject> fileIdJsonList = JSONObject.makeJSONObject(fileIdList);
			
			// 선택 개별 파일 처리
			for (int i = 0; i < fileIdJsonList.size(); i++)
			{
				JSONObject jo = fileIdJsonList.get(i);

				String strFileId = jo.getString("docfileid");
				// selectFile reads its key from formData, so the shared docfileid entry is
				// overwritten on each pass. After the loop it holds the last selected id.
				formData.setObject("docfileid", strFileId);
				
				// 처리할 FileId 정보를 하나씩 가져오도록 함 
				SQLData sqlData = fileDAO.selectFile(formData);

				// 처리 파일정보가 존재하는 경우에만 해당
				if (sqlData != null && sqlData.getRowCount() > 0 )
				{				
					
					HashMap<String, Object> hmFileInfo = new HashMap<String, Object>();
					hmFileInfo.put("metaFileId",     sqlData.getString(0, "fileid"));
					// A missing or null size is read as 0 rather than failing.
					hmFileInfo.put("metaFileSize",   sqlData.getLong(0, "filesize", 0L));
					hmFileInfo.put("metaFileName",   sqlData.getString(0, "filename"));
					
					listFileInfo.add(hmFileInfo);
				}

			}
			
			// An empty list is published when nothing was selected or nothing matched.
			svrData.setObject("fileInfo", listFileInfo);

		}catch(JSONException e){
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}		
	
	
	
    /**
     * 문서파일 정렬 목록을 조회
     */
    public void listFileSort(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
    {

		EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);		

		// The sort list is passed through to the view as the raw SQLData.
		SQLData sortData = fileDAO.querySortList(formData);
		
		svrData.setObject("sortData", sortData);
    }

	/**
	 * 문서파일 목록을 조회한다. (sortno 순서)
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
	{

		EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);

		// refId may carry several document ids separated by form feeds.
		List<String> docIds = formData.getList("refId", "\f");

		// With more than one id, docId becomes a List for an IN-style query. With one id it is a
		// plain String. With none, any existing docId in formData is left as is.
		if (docIds != null && docIds.size() > 1)
		{
			formData.setObject("docId", docIds);
		}
		else if (docIds != null && docIds.size() == 1)
		{
			formData.setObject("docId", docIds.get(0));
		}

		SQLData fileList = fileDAO.querySortList(formData);

		List<FileMetaVO> listData = new ArrayList<FileMetaVO>();

		// Only id, sort number, name and size are copied into each FileMetaVO. A missing size
		// becomes 0.
		for (int i = 0; i < fileList.getRowCount(); i++)
		{
			FileMetaVO vo = new FileMetaVO();

			vo.setFileId(fileList.getString(i, "fileid"));
			vo.setSortNo(fileList.getInt(i, "sortno"));
			vo.setFileName(fileList.getString(i, "filename"));
			vo.setFileSize(fileList.getLong(i, "filesize", 0L));

			listData.add(vo);
		}

		svrData.setObject("fileList", listData);
	}	
    /**
     * 문서파일 정렬순서를 수정한다.
     */
    public void sortFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
    {
        // Without a valid transaction token the method returns silently and nothing is updated.
        if (!formData.isValidTransaction())return;

		EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);

		// The order of ids in sortInfo is the new order: "A\fB\fC" gives A sortNo 0, B 1, C 2.
		List<String> sortInfo = formData.getList("sortInfo", "\f");
		List<FormData> sortLists = new ArrayList<FormData>();
		
		for (int i = 0; i < sortInfo.size(); i++)
		{
			FormData _formData = new FormData();
			_formData.setObject("docFileId", sortInfo.get(i) ); 
			_formData.setObject("sortNo", i);

			sortLists.add(_formData);
		}

		// All rows are updated in one batch before any sync record is queued.
		fileDAO.updateSortNoBatch(sortLists);
		
		// One SORT sync record per file, carrying its new sortNo, all under the docId taken from
		// the request.
		if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCFILE"))
		{
			SyncHashMap syncAddParam = null;
			String docId = formData.getString("docId");
			int sortCnt = sortLists.size();

			for(int i = 0; i < sortCnt; i++) 
			{
				syncAddParam = new SyncHashMap();
				syncAddParam.put("sortNo"		, sortLists.get(i).getInt("sortNo"));
				
				SyncEDMSDOCFILEProcess.addSyncModule(sortLists.get(i).getString("docFileId"), docId, "SORT", syncAddParam, user);
			}				
		}		
    }
    
	/**
	 * 문서 선택 삭제 처리 (복수)
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void deleteFileMulti(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException 
	{
		// JSON decode errors become BusinessException; MessageException from the services
		// propagates as declared.
		try
		{
			EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
			EDMSDocFileVerDAO fileVerDAO = (EDMSDocFileVerDAO) DAOFactory.getDAO(EDMSDocFileVerDAO.class);
			EDMSRelDocDAO relDocDAO = (EDMSRelDocDAO) DAOFactory.getDAO(EDMSRelDocDAO.class);
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);

			// JSON데이터 Decoding
			List<String> fileIdList = formData.getList("chkFileList", "\f");
			List<JSONObject> fileIdJsonList = JSONObject.makeJSONObject(fileIdList);
			List<String> delFileLists = new ArrayList<String>();
			// Sizes are subtracted, so this ends as a negative delta. For files of 300 and 200
			// bytes it is -500, and the user box usage is reduced by that amount.
			long totFileSize = 0L;
			
			// 선택 개별 파일 처리
			for (int i = 0; i < fileIdJsonList.size(); i++)
			{
				JSONObject jo = fileIdJsonList.get(i);

				String strFileId = jo.getString("docfileid");
				// Reused key for selectFile; it is overwritten on each pass.
				formData.setObject("docfileid", strFileId);
				
				// 처리할 FileId 정보를 하나씩 가져오도록 함 
				SQLData sqlData = fileDAO.selectFile(formData);
				
				// 처리 파일정보가 존재하는 경우에만 해당
				if (sqlData != null && sqlData.getRowCount() > 0 )
				{				
					// The id is taken from the DB row rather than the request, so only files that
					// exist are processed.
					delFileLists.add(sqlData.getString(0, "docfileid"));
					
					totFileSize -= sqlData.getLong(0, "filesize");
				}
			}

			// The lookups above run regardless; history, relation and quota writes happen only
			// with a valid transaction.
			if (formData.isValidTransaction())
			{
				if (delFileLists != null && delFileLists.size() > 0 )
				{
					// 이력 등록
					EDMSHistoryService.procFileHistory(delFileLists, "Y", formData.getString("docId"), "DEL");
	
					// Links from other documents that point at these files are removed as
					// relations.
					relDocDAO.deleteRelDocByRelDocFileId(delFileLists);
					EDMSUserService.procUserBoxSizeUpdate(formData.getString("docId"), user.getUserId(), totFileSize);
				}
				
				// Sync DEL records are queued per file, even when the list is empty (the loop then
				// does nothing).
				if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCFILE"))
				{
					String docId = formData.getString("docId");
					if(delFileLists != null) {
						int delFileCnt = delFileLists.size();
						
						for(int i = 0; i < delFileCnt; i++) 
						{
							SyncEDMSDOCFILEProcess.addSyncModule(delFileLists.get(i), docId, "DEL", null, user);
						}
					}
				}
			}
		}catch(JSONException e){
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * 관련문서 취소처리 (복수)
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void deleteRelFileMulti(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
	{
		try
		{
			EDMSRelDocDAO relDocDAO = (EDMSRelDocDAO) DAOFactory.getDAO(EDMSRelDocDAO.class);

			// JSON데이터 Decoding
			List<String> fileIdList = formData.getList("chkFileList", "\f");
			// Each element is a JSON object whose reldocfileid identifies one relation to cancel.
			List<JSONObject> fileIdJsonList = JSONObject.makeJSONObject(fileIdList);
			List<String> delRelFileLists = new ArrayList<String>();

			// 선택 개별 파일 처리
			for (int i = 0; i < fileIdJsonList.size(); i++)
			{
				JSONObject jo = fileIdJsonList.get(i);

				String relDocFileId = jo.getString("reldocfileid");
				delRelFileLists.add(relDocFileId);
			}

			if (formData.isValidTransaction())
			{
				if (delRelFileLists != null && delRelFileLists.size() > 0) 
				{
					// Relations are deleted by their key together with the owning docId from the
					// request.
					relDocDAO.deleteRelDocByPK(delRelFileLists, formData.getString("docId"));
					
					// A single EDMSDOC sync record carries the whole id list, unlike the per-file
					// records used elsewhere.
					if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC"))
					{
						SyncHashMap addParam = new SyncHashMap();
						addParam.put("delRelFileLists", delRelFileLists);

						SyncEDMSDOCProcess.addSyncModule(formData.getString("docId"), "DEL_RELDOC", addParam, user);
					}
				}
			}
		}catch(JSONException e){
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}	

    /**
     * 버전히스토리 목록을 조회
     */
    public void listVer(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
    {
		EDMSDocFileQueryDAO fileQueryDAO = (EDMSDocFileQueryDAO) DAOFactory.getDAO(EDMSDocFileQueryDAO.class);

		EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);

		// Version rows for the file identified in formData.
		SQLData verList = fileQueryDAO.querySelectVerList(formData);	
		
		// 현재 권한 레벨 조회
		List<String> docList = new ArrayList<String>();
		// Authority is checked on the single document link named by doclinkid.
		docList.add(formData.getString("doclinkid"));
		
		// The extra SQL fragment gives the maximum authority per document; the "B","A","C"
		// arguments are passed through unchanged.
		SQLData securityList =  securityDAO.queryDocAuthList(docList, user, "", EDMSAuthService.getDocMaxAuthSQL("B","A","C", user.getUserAuthVO(), false, user.getCompanyId()));		
		
		// Uses the last returned row, or row 0 when nothing came back. getString then supplies the
		// default for a missing row.
		int sqlIdx = securityList.getTotalCount() > 0 ? securityList.getTotalCount() - 1 : 0; 
		
		// The first character of the level code is dropped: the default "TD0" yields "D0".
		svrData.setObject("verList", verList)
			   .setObject("userAuthLvl", securityList.getString(sqlIdx, "authlvl", "TD0").substring(1));
    }
    
	/**
	 * 검토의견 조회
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void viewRevOpinion(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
	{
		// Without verType the current file row is used; any other value reads from the version
		// table.
		String verType = formData.getString("verType", "CURRENT");
		String revOpinion = "";
		
		if ("CURRENT".equals(verType))
		{ // 최신 문서정보
			EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
			revOpinion = fileDAO.selectRevOpinion(formData);
		}
		else
		{ // 버젼 문서정보
			EDMSDocFileVerDAO fileVerDAO = (EDMSDocFileVerDAO) DAOFactory.getDAO(EDMSDocFileVerDAO.class);
			revOpinion = fileVerDAO.selectRevOpinion(formData);
		}

		svrData.setObject("revOpinion", revOpinion);
	}	

	/**
	 * 버전이력 선택 삭제 처리 (복수)
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void deleteVerMulti(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
	{
		try
		{
			EDMSDocFileVerDAO fileVerDAO = (EDMSDocFileVerDAO) DAOFactory.getDAO(EDMSDocFileVerDAO.class);

			// JSON데이터 Decoding
			List<String> fileIdList = formData.getList("chkVerList", "\f");
			// Each element is a JSON object with docFileId and verNo naming one stored version.
			List<JSONObject> fileIdJsonList = JSONObject.makeJSONObject(fileIdList);
			List<FormData> delLists = new ArrayList<FormData>();
			int fileIdJsonCnt = fileIdJsonList.size();

			// 선택 개별 파일 처리
			for (int i = 0; i < fileIdJsonCnt; i++)
			{
				JSONObject jo = fileIdJsonList.get(i);

				String docFileId = jo.getString("docFileId");
				String verNo = jo.getString("verNo");
				// 삭제할 파일은 요청의 fileId가 아니라 해당 버전(docFileId+verNo)에 저장된 파일
				String fileId = fileVerDAO.selectFileId(docFileId, verNo);
				// The looked-up fileId is stored back into the JSON object so the sync loop below
				// can send it without a second query.
				jo.put("fileId", fileId);

				FormData delData = new FormData();
				delData.setObject("docFileId", docFileId);
				delData.setObject("verNo", verNo);
				delLists.add(delData);

				// The stored file is removed as each entry is processed, before the version rows
				// are deleted from the DB; no transaction check guards this method.
				XFileAgent.removeFile(fileId);
			}

			if (delLists != null && delLists.size() > 0)
			{
				// All selected version rows are deleted in one call after the loop.
				fileVerDAO.deleteByPk(delLists);
			}

			// One DEL_VER sync record per selected version, with its verNo and the removed fileId.
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCFILE"))
			{
				SyncHashMap syncAddParam = null;
				String docId = formData.getString("docId");
				
				for(int i = 0; i < fileIdJsonCnt; i++) 
				{
					syncAddParam = new SyncHashMap();

					JSONObject jo = fileIdJsonList.get(i);

					String docFileId = jo.getString("docFileId");
					String verNo = jo.getString("verNo");
					String fileId = jo.getString("fileId");
					
					syncAddParam.put("verNo", verNo);
					syncAddParam.put("fileId", fileId);
					
					SyncEDMSDOCFILEProcess.addSyncModule(docFileId, docId, "DEL_VER", syncAddParam, user);
				}					
			}
			
		} catch (JSONException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * 문서파일(목록,문서검색) 공통 조회
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listDocFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
	{
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);

		// The query is scoped to the current user through userId and the authority SQL added
		// below.
		formData.setObject("userId", user.getUserId());
		// set - 통합검색 검색 조건
		formData.setObject("titleSearchYn", "Y");
		// set - 폴더권한 조건
		SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D3", "fld", "doc", "lnk", user.getUserAuthVO(), false, user.getCompanyId());
		// authlevel Td0이 아닌 문서(폴더) 접근가능한 조건
		String docAuthSql = docAuthSqlINVO.getSql();		
		// The authority SQL uses bind parameters; their values must be merged into the form map or
		// the placeholders stay unbound.
		formData.getMap().putAll(docAuthSqlINVO.getMapdata());
		formData.setObject("authSql", docAuthSql); 
		// The folder to list comes from folderid and is exposed to the query as curFolderId.
		formData.setObject("curFolderId", formData.getString("folderid"));
		// 유저의 부서권한 set
		formData.setObject("authidlist", user.getUserAuthVO().getAuthList() );
		
		//정렬데이터 변환
		String orderField = formData.getOrderField();
		
		if(!StringUtils.isEmpty(orderField)) {
			formData.setObject("sort_column", "");
		}
		
		// Whatever the branch above did, sort_column ends holding the requested order field,
		// possibly empty.
		formData.setObject("sort_column", orderField);	
		
		SQLData fileList = docFileDAO.queryFileList(formData);
		
		// Per-document security info built from the result rows, returned alongside them.
		Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(fileList, user, "");
		
		svrData.setObject("docFileList", fileList)
			   .setObject("docSecurityMap", docSecurityMap)
			   ;
		
	}

	/**
	 * 문서검색
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listSearchFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
	{
		EDMSDocFileQueryDAO docFileQueryDAO = (EDMSDocFileQueryDAO) DAOFactory.getDAO(EDMSDocFileQueryDAO.class);
		EDMSFolderDAO folderDAO =  (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		
		// One pass per selected search tab; each tab adds its own folder condition under a
		// tab-suffixed key.
		List<String> srchTabList = formData.getList("srchTab");

		for( String folderType : srchTabList)
		{
			List<String> authHierarchyIds = new ArrayList<String>();
			
			// With no cached list, readable folder ids are computed: SHARE and FAVORITE have
			// dedicated service calls, and any other tab name is passed as the folder type to
			// getAuthFolderIds.
			if( StringUtils.isEmpty(formData.getString("_cachedReadableHierachyIds_"+folderType)) )
			{
				if("SHARE".equals(folderType)) 
				{
					authHierarchyIds =  EDMSAuthService.getAuthShareFolderIds(user,formData, "Y", "F1");
				}
				else if("FAVORITE".equals(folderType))
				{
					authHierarchyIds =  EDMSAuthService.getAuthFavoriteFolderIds(user, formData, "Y", "F1");
				}
				else
				{
					authHierarchyIds = (List<String>) EDMSAuthService.getAuthFolderIds(user,formData, "USER", "F1", "Y",folderType).get("idlist");
				}
			}
			else
			{
				// A cached list from an earlier request is decrypted and split on commas; an empty
				// result leaves the id list empty.
				String authCondition = URLSecure.decrypt( formData.getString("_cachedReadableHierachyIds_"+folderType), "xclick6_etc", true);
				
				if(!StringUtils.isEmpty(authCondition)) 
				{
					authHierarchyIds = Arrays.asList(StringUtils.split(authCondition,","));
				}
			}
			
			// Builds an IN condition on fld.folderid that can hold many ids; its bind values are
			// merged into the form map next.
			SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid",authHierarchyIds,"");
			String authConditionSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			
			formData.setObject("_authFolderSql" + folderType, authConditionSql);
			// The id list is re-encrypted for the next request: toString gives "[a, b]", and
			// stripping brackets and spaces gives "a,b", the form split on commas above.
			formData.setObject("_cachedReadableHierachyIds_"+folderType, URLSecure.encrypt( authHierarchyIds.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
			
		}
		formData.setObject("userauthlist", user.getUserAuthVO().getAuthList());
		formData.setObject("userId", user.getUserId());

		// set - 폴더권한 조건
		SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D3", "fld", "doc", "doclink", user.getUserAuthVO(), false, user.getCompanyId());
		
		// authlevel Td0이 아닌 문서(폴더) 접근가능한 조건
		String docAuthSql = docAuthSqlINVO.getSql();		
		formData.getMap().putAll(docAuthSqlINVO.getMapdata());
		formData.setObject("_authDocSql", docAuthSql);

		String srchTarget = "";
		// When a keyword is given, the requested target is mapped to a DB column name for the
		// query; the original value is put back after the query.
		if(!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
			formData.setObject("srchTarget", dbColumnNm);
		}
		
		SQLData fileList = docFileQueryDAO.querySearchFiles(formData);
		Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(fileList, user, "");
		
		
		// 검색 결과 폴더 경로
		HashMap<String, String> pathMap = new HashMap<String, String>();
		// Folder paths are built only when there are results; otherwise pathMap stays empty.
		if(fileList != null && fileList.getRowCount() > 0)
		{
			// An IN condition on the folder ids taken from the folderid column of the result rows.
			SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("folderid",fileList,"folderid");
			
			String targetFolderIds = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());

			// 공유폴더 목록에 해당하는 폴더인지 체크하기 위해
			List<String> upFolderIds = new ArrayList<String>();
			
			// The path query is rooted at the user's departments plus "COMPANY". The list comes
			// from a clone, so adding "COMPANY" does not touch the session's auth data.
			upFolderIds = user.getUserAuthVO().clone().getDeptList();			
			upFolderIds.add("COMPANY");
			
			formData.setObject("targetFolderIds",targetFolderIds).setObject("upfolderids",upFolderIds);

			// 폴더경로 
			SQLData folderPathData = folderDAO.queryPathName(formData);
			
			
			// Only the first path seen for a folder id is kept.
			for( int i = 0 ; i < folderPathData.getTotalCount() ; i++)
			{
				if( pathMap.get(folderPathData.getString(i, "folderid")) == null )
				{
					pathMap.put(folderPathData.getString(i, "folderid"),folderPathData.getString(i, "path")); 
				}
			}

			// This flag stays set for the share and favorite path queries that follow.
			formData.setObject("startFolderId", true);
			
			// 공유폴더
			upFolderIds = EDMSAuthService.getAuthShareFolderIds(user,formData, "N", "F1");
			formData.setObject("usetypename", MessageServiceManager.getInstance().getValue("EDMS-000230" , user.getLocale()));
			formData.setObject("targetFolderIds",targetFolderIds).setObject("upfolderids",upFolderIds);

			folderPathData = folderDAO.queryPathName(formData);
			
			for( int i = 0 ; i < folderPathData.getTotalCount() ; i++)
			{
				// Share paths are keyed "SHARE"+folderid so they do not collide with plain folder
				// ids.
				if( pathMap.get("SHARE" + folderPathData.getString(i, "folderid")) == null )
				{
					pathMap.put("SHARE" + folderPathData.getString(i, "folderid"),folderPathData.getString(i, "path")); 
				}
			}

			// 즐겨찾기 폴더
			upFolderIds = EDMSAuthService.getAuthFavoriteFolderIds(user, formData, "N", "F1");
			
			formData.setObject("usetypename", MessageServiceManager.getInstance().getValue("EDMS-000049" , user.getLocale()));
			formData.setObject("targetFolderIds",targetFolderIds).setObject("upfolderids",upFolderIds);

			folderPathData = folderDAO.queryPathName(formData);
			
			for( int i = 0 ; i < folderPathData.getTotalCount() ; i++)
			{
				if( pathMap.get("FAVORITE" + folderPathData.getString(i, "folderid")) == null )
				{
					pathMap.put("FAVORITE" + folderPathData.getString(i, "folderid"),folderPathData.getString(i, "path")); 
				}
			}

			// The single-letter keys "S" and "F" carry the localized share and favorite labels for
			// the view.
			pathMap.put("S", MessageServiceManager.getInstance().getValue("EDMS-000230" , user.getLocale()));
			pathMap.put("F", MessageServiceManager.getInstance().getValue("EDMS-000049" , user.getLocale()));
		}


		// Restores the raw target chosen in the request, or "" when no keyword was given.
		formData.setObject("srchTarget", srchTarget);
			
		svrData.setObject("listData", fileList)
			   .setObject("pathMap", pathMap)
			   .setObject("docSecurityMap", docSecurityMap);
	}

	/**
	 * 문서파일 추가
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void addFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, VolumeException, MessageException
	{
		EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);

		// The document id comes from the request; its status is copied onto the VO for building
		// the file entries.
		EDMSDocVO docVO = new EDMSDocVO();
		docVO.setDocId(formData.getString("docId"));		// P/Key
		docVO.setUserId(user.getUserId());
		docVO.setStatus(formData.getString("status"));

		// Builds the document's file list from the uploaded files described in formData.
		EDMSDocFileMgr.getInstance().makeDocFileVO(docVO, formData);
		
		// API callers get the built file list back in formData even when the transaction check
		// fails.
		if(formData.getBoolean("_EDMSAPI")) {		
			formData.setObject("resultFileList", docVO.getFileList()); 
		}
		
		if (formData.isValidTransaction())
		{
			// Files are written to storage before their rows are inserted.
			EDMSDocFileMgr.getInstance().procWriteFile(docVO);
	
			fileDAO.insert(docVO.getFileList());

			// 파일정보에 변경일 및 변경자 업데이트 (lastrevfileid, lastrevdate, lastrevuserid) 
			docDAO.updateFileEdit(formData);
			// 문서의 알림일 업데이트
			docDAO.updateNotifyDate(formData);
	
			// 사용자 저장 공간 사용량 업데이트
			EDMSUserService.procUserBoxSizeUpdate(formData.getString("docId"), user.getUserId(), docVO.getTotFileSize());
			
			// One ADD sync record per added file, carrying its storage fileId.
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCFILE"))
			{
				SyncHashMap syncAddParam = null;
				int fileCnt = docVO.getFileList().size();
				for(int i = 0; i < fileCnt; i++) 
				{
					syncAddParam = new SyncHashMap();
					syncAddParam.put("fileId"		, docVO.getFileList().get(i).getFileId());

					SyncEDMSDOCFILEProcess.addSyncModule(docVO.getFileList().get(i).getDocFileId(), docVO.getDocId(), "ADD", syncAddParam, user);
				}
			}
		}
	}

	/**
	 * 문서파일 개정 업로드
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void uploadRevision(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, VolumeException, MessageException 
	{
		try
		{
			// Nothing at all happens without a valid transaction.
			if (formData.isValidTransaction())
			{
				EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
				EDMSDocFileVerDAO fileVerDAO = (EDMSDocFileVerDAO) DAOFactory.getDAO(EDMSDocFileVerDAO.class);
				EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);

				String docFileId = formData.getString("docFileId");
				String version = formData.getString("version"); // 버전 번호
				String opinion = formData.getString("opinion"); // 개정의견
				String gbn = formData.getString("gbn"); // 개정한 담당자가 맞는지 체크 구분

				// --------------------------------------- 개정의견을 남기고 개정본을 반영한다. --------------------------------------- //

				// 개정본을 반영할 원본 문서 정보를 DB에서 얻어온다.
				SQLData fileData = fileDAO.selectFile(formData);
				// The current file row; the checks and the copied values below depend on it.
				EDMSDocFileVO curFileVO = (EDMSDocFileVO)fileData.getVO();
				
				
				if(formData.getBoolean("_EDMSAPI")){
					// 개정처리 전에 CHECKOUT 인지 CHEKCIN 처리를 함.
					curFileVO.setStatus("CHECKOUT");
					// For API calls the file is treated as checked out, and the version is the
					// current one plus 1, e.g. 1.0 becomes "2.0". With replaceYn "Y" the current
					// number is kept, so that version is overwritten.
					version = String.valueOf(curFileVO.getVerNo() + 1.0f);
					if("Y".equals(formData.getString("replaceYn"))) {
						version = String.valueOf(curFileVO.getVerNo());
					}	
				}

				// 개정한 담당자가 맞는지 체크
				if ("CHECKIN".equals(gbn) && !user.getUserId().equals(curFileVO.getCheckOutUserId()) && !"CHECKOUT".equals(curFileVO.getStatus()))
				{
					String throwMsg =  MessageServiceManager.getInstance().getValue("EDMS-000361", formData.getLocale());
					throw new MessageException(throwMsg);
				} 
				else if (!"CHECKIN".equals(gbn) && !StringUtils.isEmpty(curFileVO.getCheckOutUserId()) && "CHECKOUT".equals(curFileVO.getStatus()))
				{
					String throwMsg =  MessageServiceManager.getInstance().getValue("EDMS-000363", formData.getLocale());
					throw new MessageException(throwMsg);
				}
				// 업로드 요청 파일에 대한 정보를 확인한다.
				File uploadFile = null;
				
				// A relative name is resolved under the temp directory; a path already starting
				// with it is used as given.
				if (formData.getString("uploadFile").startsWith(ConstantsManager.getTempDir()))
				{
					uploadFile = new File(formData.getString("uploadFile"));
				}
				else
				{
					uploadFile = new File(ConstantsManager.getTempDir() + "/" + formData.getString("uploadFile"));
				}

				// Names such as "../x" that resolve outside the temp directory are rejected. The
				// exception is wrapped as a BusinessException by the catch below.
				if (!isInsideDir(new File(ConstantsManager.getTempDir()), uploadFile))
				{
					throw new IllegalArgumentException("uploadFile is not located in the temporary directory");
				}

				// docId is taken from the DB row, not the request, and written into formData for
				// the document updates below.
				String docId = fileData.getString("docId");
				formData.setObject("docId", docId);
				
				// 업로드할 파일을 file volume에 등록한다.
				// 작업이 완료되면 생성된 fileid가 생성된 XFileAgent 객체에 저장된다.
				XFileAgent fileAgent = new XFileAgent(docId, user.getUserId(), "EDMS");
				
				// 이력을 남기기 위한 변경 전 정보를 등록하지만 삭제하지는 않는다. 	
				EDMSHistoryService.procFileHistory(Arrays.asList(docFileId), "N", docId, "REV");

				// ------------------------------------------------ 개정이력 삭제처리 ------------------------------------------------ //
				
				List<FormData> delLists = new ArrayList<FormData>();

				FormData delData = new FormData();
				delData.setObject("verno", version);
				delData.setObject("docfileid", docFileId);
				delLists.add(delData);
				
				// Any existing version row with the target version number is removed before the
				// new file row is inserted.
				fileVerDAO.deleteByPk(delLists); // 개정등록시 기존 버전 정보를 삭제한다.

				// ---------------------------- 개정본 정보에 대해 저장될 정보를 세팅한다. ----------------------------- //

				List<EDMSDocFileVO> fileList = new ArrayList<EDMSDocFileVO>();

				EDMSDocFileVO fileVO = new EDMSDocFileVO();
				fileVO.setVolumeGrpId("EDMS");
				fileVO.setRefId(docId);
				fileVO.setVolumeType("FILE"); // 볼륨의 종류. {FILE|DIR|AODR}
				fileVO.setFileName(uploadFile.getName()); // 업로드시 사용되었던 원래 파일 이름
				fileVO.setVolumePath(ConstantsManager.getTempDir() + "/"); // 저장된 file volume의 물리적 경로.
				fileVO.setFilePath(uploadFile.getAbsolutePath()); // 일반 파일의 경우 저장된 파일의 실제 경로는 Full path를 구한다.
				fileVO.setFileSize(uploadFile.length()); // 업로드된 파일의 크기. 단위:bytes.
				fileVO.setDownYn("Y"); // 다운로드 가능 여부. i.e. 미리보기 전용일 경우(Y:다운로드 가능,N.다운로드 불가능)
				// Sort number and read count are carried over from the current row so the revision
				// keeps its position and history.
				fileVO.setSortNo(fileData.getInt("sortno")); // 정렬번호
				fileVO.setDocFileId(docFileId);
				fileVO.setDocId(docId);
				
				fileVO.setVerNo(Float.parseFloat(version)); // 버전번호
				fileVO.setStatus("END"); // 체크아웃/인 상태(CHECKIN:체크인, CHECKOUT:체크아웃, END:최종본)
				fileVO.setRevDate(DateUtils.getCurTimestamp()); // 최종 개정일시(등록시에는 읽기기록(완료됨을 의미))
				fileVO.setRevUserId(user.getUserId()); // 최종 개정자
				fileVO.setRevOpinion(opinion); // 최종 개정 의견
				fileVO.setReadCnt(fileData.getInt("readcnt")); // 읽은 횟수
				
				fileList.add(fileVO);

				// --------------------------------- 개정한 정보를 등록한다. --------------------------------- //

				String fileId = fileAgent.addFile(fileVO.getFilePath(), fileVO.getDownYn(), fileVO.getFileName(), "ATTACH");
				fileVO.setFileId(fileId);

				fileDAO.insert(fileList);
				// 파일정보에 변경일 및 변경자 업데이트 (lastrevfileid, lastrevdate, lastrevuserid) 
				docDAO.updateFileEdit(formData);
				// 문서의 알림일 업데이트
				docDAO.updateNotifyDate(formData);				

				// 사용자 저장 공간 사용량 업데이트
				EDMSUserService.procUserBoxSizeUpdate(docId, user.getUserId(), fileVO.getFileSize() - fileData.getLong("fileSize"));
				
				if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCFILE"))
				{
					SyncHashMap syncAddParam = new SyncHashMap();
					syncAddParam.put("fileId"		, fileId);
					syncAddParam.put("verNo"		, version);
					
					SyncEDMSDOCFILEProcess.addSyncModule(docFileId, docId, "REVISION", syncAddParam, user);
				}
				
				// API callers receive the final file VO.
				if(formData.getBoolean("_EDMSAPI")){
					svrData.setObject("finalFileVO" , fileVO);
				}
				
				
			}
		}catch(MessageException e)
		{
			// Message errors are rethrown with the same text; all others, including IO and
			// argument errors, are wrapped as BusinessException.
			throw new MessageException(e.getMessage());
		}catch(Exception e)
		{
			throw new BusinessException(e);
		}
	}

	/**
	 * 개정이력 조회
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void viewFileRevision(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
	{
		EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
		// Returns every row matching the request as VOs.
		List<EDMSDocFileVO> fileList = docFileDAO.selectFile(formData).getVOList();
		svrData.setObject("fileList", fileList);
	}

	/**
	 * 문서파일 체크인/아웃 처리
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void checkInOutEdmsAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException 
	{
		// Without a valid transaction nothing is checked or updated.
		if (formData.isValidTransaction())
		{
			String status = "";

			EDMSDocFileVO fileVO = null;
			// Set only after the update runs, so the finally block acts only on a completed
			// update.
			boolean updated = false;
			
			try {
				EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
			
				status = formData.getString("status");
	
				if ("CHECKOUT".equals(status))
				{
					// Check-out stamps the user and change date, and marks the read type as DOWN
					// for the read log written afterwards.
					formData.setObject("checkoutuserid", user.getUserId());
					formData.setObject("checkoutdate", formData.getChgDate());
					// 다운로드시 read 처리하기 위해!!
					formData.setObject("readGubn", "DOWN");
				}
	
				// ajax로 넘어온 정보(파일ID정보)와 DB에 아직 반영되기 전인 현재 문서에 대한 상태 정보를 가져온다.
				fileVO = (EDMSDocFileVO)fileDAO.selectFile(formData).getVO();
	
				String fileStatus = fileVO.getStatus();
				String checkOutUserId = fileVO.getCheckOutUserId(); 
	
				// 체크아웃 하고자 하는 문서가 이미 체크아웃된 문서인지 확인
				if ("CHECKOUT".equals(status) && "CHECKOUT".equals(fileStatus))
				{
					String throwMsg =  MessageServiceManager.getInstance().getValue("EDMS-000360", formData.getLocale());
					throw new MessageException(throwMsg);
				}
				// 체크인 하고자 하는 문서가 해당 담당자인지 확인
				else if ("END".equals(status) && "CHECKOUT".equals(fileStatus) == false
						&& user.getUserId().equals(checkOutUserId) == false)
				{
					String throwMsg =  MessageServiceManager.getInstance().getValue("EDMS-000362", formData.getLocale());
					throw new MessageException(throwMsg);
				}
				
	 			fileDAO.checkInOutFile(formData); // 업데이트 쿼리 실행
				updated = true;
				
				
				
			}catch(MessageException e) {
				throw new MessageException(e.getMessage());
			}
			catch(Exception e)
			{
				throw new BusinessException(e); 
			}
			finally  
			{
				// After a successful check-out, the file is logged as read. Any other successful
				// update queues a REV_CANCEL sync record instead.
				if (updated && "CHECKOUT".equals(status))
				{
					readDocFileAjax(formData, svrData, user);
				}else if (updated) {
					if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCFILE"))
					{
						SyncEDMSDOCFILEProcess.addSyncModule(fileVO.getDocFileId(), fileVO.getDocId(), "REV_CANCEL", null, user);
					}	
				}
			}
		}
	}

	/**
	 * 문서파일 읽음처리
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void readDocFileAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException 
	{
		EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
		EDMSDocFileReadListDAO readListDAO = (EDMSDocFileReadListDAO) DAOFactory.getDAO(EDMSDocFileReadListDAO.class);
		EDMSDocFileUserStatusDAO userStatusDAO = (EDMSDocFileUserStatusDAO) DAOFactory.getDAO(EDMSDocFileUserStatusDAO.class);

		// ADMIN mode skips read counting and logging.
		String userMode = formData.getString("userMode", "USER");

		// 관리자 일 때는 읽기 이력과 읽음 처리 없음
		if (!"ADMIN".equals(userMode) && formData.isValidTransaction())
		{
			// 읽은 횟수 증가
			docFileDAO.updateReadCnt(formData);

			FormData _formData = new FormData();

			// Each read gets a new id with the "ES" prefix, so repeated reads create separate log
			// rows.
			_formData.setObject("readListId", UUID.generateId("ES"));
			_formData.setObject("docId", formData.getString("docId"));
			_formData.setObject("docFileId", formData.getString("docFileId"));
			_formData.setObject("docLinkId", formData.getString("docLinkId"));
			_formData.setObject("userId", user.getUserId());
	
			_formData.setObject("companyId", user.getCompanyId());
			_formData.setObject("deptId", user.getDeptId());
			_formData.setObject("positionId", user.getPositionId());
			_formData.setObject("functionId", user.getFunctionId());
			_formData.setObject("ofcLevelId", user.getOfcLevelId());
			_formData.setObject("rollId", user.getRollId());
	
			_formData.setObject("readDate", DateUtils.getCurTimestamp());
			// The read type defaults to DOWN when readGubn is absent.
			_formData.setObject("readType", formData.getString("readGubn", "DOWN"));
	
			// 읽기 이력을 생성한다.
			readListDAO.insert(_formData);
	
			// 사용자에 따른 읽음완료 상태 여부를 확인
			boolean isExistUserStatus = userStatusDAO.isExistUserStatus(_formData);
	
			// The per-user read status row is created once; later reads only add log rows.
			if (!isExistUserStatus)
			{
				_formData.setObject("readYn", "Y");
				userStatusDAO.insert(_formData); // 기존에 없었을 경우에만 insert;
			}
			
			if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCFILE"))
			{
				SyncHashMap syncAddParam = new SyncHashMap();
				syncAddParam.put("readListId"	, _formData.getString("readListId"));

				// The sync record carries the id of the log row just written.
				SyncEDMSDOCFILEProcess.addSyncModule(formData.getString("docFileId"), formData.getString("docId"), "READDOCFILE", syncAddParam, user);
			}
		}
	}

	/**
	 * 선택된 문서 다운로드 처리
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws JSONException
	 */
	public void fileDownload(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException 
	{
		EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);

		// 다운로드 받을 파일 DB정보 조회
		List<String> docList = formData.getList("docList", "\f");
		List<String> docLinkList = formData.getList("docLinkList", "\f");

		Map<String, String> downFileIdMap = new HashMap<String, String>();
		
		// Doc ids are paired with link ids by position only when both lists have the same length;
		// for duplicate doc ids the first link wins.
		if(docLinkList != null && docLinkList.size() == docList.size())
		{
			for (int i = 0; i < docList.size(); i++) 
			{
				String docId = docList.get(i);
				String docLinkId = docLinkList.get(i);

				if(downFileIdMap.get(docId) == null)
				{
					downFileIdMap.put(docId, docLinkId);
				}
			}
		}
		
		// Loads the files of the selected documents through the registered-file query for this
		// user.
		SQLData docFileData = docFileDAO.queryMyRegFileList(docList, user.getLocale(), user.getUserId(), "N" ,"",false);
		List<EDMSDocFileVO> tempFileList = docFileData.getVOList();
		List<EDMSDocFileVO> docFileList = new ArrayList<EDMSDocFileVO>();
		List<FileMetaVO> fileList = new ArrayList<FileMetaVO>();

		for(EDMSDocFileVO tempFileVO : tempFileList) {
			// Files with no metadata in the broker are left out of both download lists.
			FileMetaVO fileVO = FileBrokerFactory.getBroker().getMeta(tempFileVO.getFileId());
			if(fileVO != null) {
				fileList.add(fileVO);
				tempFileVO.setFilePath(fileVO.getFilePath());
				tempFileVO.setFileName(fileVO.getFileName());
				tempFileVO.setFileSize(fileVO.getFileSize());
				docFileList.add(tempFileVO);
			}

			// For ZIP downloads each file is logged as read, even when its metadata was missing.
			// docId, docFileId and docLinkId in formData are overwritten per file.
			if("ZIP".equals(formData.getString("backupType")))
			{
				formData.setObject("docId", tempFileVO.getDocId());
				formData.setObject("docFileId", tempFileVO.getDocFileId());
				formData.setObject("docLinkId", downFileIdMap.get(tempFileVO.getDocId()));
				
				readDocFileAjax(formData, svrData, user);
			}
		}

		svrData.setObject("docFileList", docFileList);
		svrData.setObject("fileList", fileList);
		// The zip name is "EDMS_FILES" followed by today's date in yyyy-MM-dd.
		svrData.setObject("fileName", "EDMS_FILES" + DateUtils.getStrDate(new Date(), "yyyy-MM-dd") + ".zip");
		svrData.setObject("downFileIdMap" , downFileIdMap);
	}

	/**
	 * 선택된 문서파일 다운로드 처리
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws JSONException
	 */
	public void docFileDownload(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException 
	{
		EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);

		List<String> docFileIdList = formData.getList("docFileList", "\f");
		List<String> docLinkList = formData.getList("docLinkList", "\f");
		
		Map<String, String> downFileIdMap = new HashMap<String, String>();
		
		// Pairs file ids with link ids by position, only when the lengths match; the first link
		// per file id is kept.
		if(docLinkList != null && docLinkList.size() == docFileIdList.size())
		{
			for (int i = 0; i < docFileIdList.size(); i++) 
			{
				String docFileId = docFileIdList.get(i);
				String docLinkId = docLinkList.get(i);
				if(downFileIdMap.get(docFileId) == null)
				{
					downFileIdMap.put(docFileId, docLinkId);
				}
			}
		}
		
		List<EDMSDocFileVO> docFileList = new ArrayList<EDMSDocFileVO>();
		EDMSDocFileVO tempFileVO = null;
		List<FileMetaVO> fileList = new ArrayList<FileMetaVO>();
		
		for (String docFileId : docFileIdList)
		{
			formData.setObject("docfileid", docFileId);
			tempFileVO = (EDMSDocFileVO)docFileDAO.selectFile(formData).getVO();			
			// Ids with no file row are skipped without being logged.
			if (tempFileVO == null)
			{
				continue;
			}
			FileMetaVO fileVO = FileBrokerFactory.getBroker().getMeta(tempFileVO.getFileId());

			if(fileVO != null) {
				fileList.add(fileVO);
				tempFileVO.setFilePath(fileVO.getFilePath());
				tempFileVO.setFileName(fileVO.getFileName());
				tempFileVO.setFileSize(fileVO.getFileSize());
				docFileList.add(tempFileVO);
			}
			
			// log count 증가
			if("ZIP".equals(formData.getString("backupType")))
			{			
				formData.setObject("docId", tempFileVO.getDocId());
				formData.setObject("docFileId", tempFileVO.getDocFileId());
				formData.setObject("docLinkId", downFileIdMap.get(tempFileVO.getDocFileId()));
				
				readDocFileAjax(formData, svrData, user);
			}
			
			tempFileVO = null;
		}
		
		svrData.setObject("fileList", fileList);
		svrData.setObject("docFileList", docFileList);
		svrData.setObject("fileName", "EDMS_FILES" + DateUtils.getStrDate(new Date(), "yyyy-MM-dd") + ".zip");
		svrData.setObject("downFileIdMap" , downFileIdMap);
	}
}
