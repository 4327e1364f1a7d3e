/*
 * Builds and runs the SQL for document-management folders: reads and tree listings, deletes,
 * moves, batch updates and existence checks. Each public method opens its own DataSource from
 * DBFactory and builds the statement text from named fragments of the EDMSFolderDAO_XML definition
 * with an SQLBuffer. It then binds a parameter map, usually the FormData map, and closes the
 * source in a finally block. Several tree queries turn the source's XSS filter off for the call
 * and back on while finishing. Some methods choose fragments by database vendor, and on MySQL they
 * rewrite placeholders into literal text with DBUtils and escapeSqlLiteral.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.gw.bbs.vo.BBSVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.DBUtils;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; every method obtains and closes its own DataSource, so no call depends
 * on an earlier one.
 */
public class EDMSFolderDAO extends BaseDAO{
	/**
	 * Name of the SQL definition set that every SQLBuffer in this class is built from; all
	 * fragment paths such as //insert are looked up within it.
	 */
	private static final String EDMSFolderDAO_XML = "EDMS-EDMSFolderDAO";
	
	/**
	 * 저장
	 * @throws BusinessException
	 */
	public void insert( EDMSFolderVO folderVO ) throws BusinessException{
		// Declared outside the try so the finally block can reach it; it stays null if
		// getDataSource throws, which is why each finally checks for null before closing.
		DataSource ds = null;
		try{
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// The whole statement comes from the single //insert fragment, with no optional parts.
			buf.appendXml("//insert");
			// The VO itself is handed to update instead of a map, so the insert takes its values
			// from folderVO.
			ds.update(buf.toString(), folderVO);
		}
		finally{
			if(ds != null)
				ds.close();
		}
	}
	/**
	 * Loads folder rows as EDMSFolderVO, using the form map as parameters plus one fragment whose
	 * placeholder is filled with the caller's max-authority SQL text.
	 */
	public SQLData select(FormData formData)
			throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//select");
			// The boolean true means this fragment is always appended, and its
			// *{replace-maxAuthSql} token is replaced with _maxAuthSql; a missing value falls back
			// to the two-quote literal '' so the token never disappears from the text.
			buf.appendXml("//select/replace-maxAuthSql",true,"*{replace-maxAuthSql}",formData.getString("_maxAuthSql", "''"));
			// Set before the query runs so the rows come back typed as EDMSFolderVO.
			ds.setReturnVO(EDMSFolderVO.class);
			return ds.query(buf.toString(),formData.getMap());
		} finally {
			if (ds != null)
				ds.close();
		}
	}	
	/**
	 * 다중삭제
	 * @param folderId
	 * @throws BusinessException
	 */
	public void deleteMulti(String folderId)
			throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			Map<String,Object> queryMap = new HashMap<String,Object>();
			// Single id under the camel-case key folderId; this overload runs the plain //delete
			// fragment, not //deleteMulti like the other two overloads.
			queryMap.put("folderId", folderId);
			buf.appendXml("//delete");
			ds.update(buf.toString(), queryMap);
			
		} finally {
			if (ds != null)
				ds.close();
		}
	}	
	/**
	 * 다중삭제
	 * @param folderIds
	 * @throws BusinessException
	 */
	public void deleteMulti(List<String> folderIds)
			throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			Map<String,Object> queryMap = new HashMap<String,Object>();
			// The whole list is bound under folderIds for the //deleteMulti fragment; the
			// statement is run even if the list is empty.
			queryMap.put("folderIds", folderIds);
			buf.appendXml("//deleteMulti");
			ds.update(buf.toString(), queryMap);
		} finally {
			if (ds != null)
				ds.close();
		}
	}	
	/**
	 * Extracts the folderid column from each result row and deletes those ids through the same
	 * //deleteMulti fragment as the List overload.
	 */
	public void deleteMulti(SQLData folderIds)
			throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			List<String> delList = new ArrayList<String>();
			// Walks rows 0 to getTotalCount()-1; with zero rows the list stays empty but the
			// update below still runs.
			for(int i=0; i<folderIds.getTotalCount(); i++){
				delList.add(folderIds.getString(i,"folderid"));
			}
			Map<String,Object> queryMap = new HashMap<String,Object>();
			queryMap.put("folderIds", delList);
			buf.appendXml("//deleteMulti");
			ds.update(buf.toString(), queryMap);
		} finally {
			if (ds != null)
				ds.close();
		}
	}	
	/**
	 * 
	 * @param formData
	 * @throws BusinessException
	 */
	public void deleteRoot(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// Binds the entire form map, so the //deleteRoot fragment can use any field the caller
			// put in formData.
			buf.appendXml("//deleteRoot");
			ds.update(buf.toString(), formData.getMap());
		} finally {
			if (ds != null)
				ds.close();
		}
	}	
	
	/**
	 * tree id 에 따른 하위 폴더 존재유무
	 * @param treeId
	 * @return
	 * @throws BusinessException
	 */
	public boolean isExistSubFolder(String treeId) throws BusinessException {
		
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// Lower-case key treeid is what this fragment binds; capacity 1 because only one entry
			// is stored.
			Map<String,String> queryMap = new HashMap<String,String>(1);
			queryMap.put("treeid", treeId);
			buf.appendXml("//isExistSubFolder");
			// Reads the cnt column of the count result; e.g. cnt 3 returns true and cnt 0 returns
			// false.
			int cnt = ds.query(buf.toString(),queryMap).getInt("cnt"); 
			
			return  (cnt >0);
		} finally {
			if (ds != null)
				ds.close();
		}
	}	
	
	/**
	 * 문서함 전체
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryFolderTree(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			// XSS filtering is off only while this query runs; the finally block closes the source
			// and then turns the filter back on.
			ds.setXssFilterApply(false);
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			String srchUseYn = formData.getString("srchuseyn");
			String srchKeyword = formData.getString("srchkeyword");
			String themeType = formData.getString("themeType");
			String _folderAuthSql = formData.getString("_authSql");
			// Company-admin status comes from the user held in the thread-local XClickContext, not
			// from the form.
			boolean isCompanyAdmin = XClickContext.getUser().getUserAuthVO().isCompanyAdmin();
			String folderType = formData.getString("folderType");
			boolean isEdmsExplorer = formData.getBoolean("_EDMSEXPLORER");
			boolean isEdmsApi = formData.getBoolean("_EDMSAPI");


			// The default Y goes only into the bound map; the local srchUseYn keeps its empty
			// value, so the condition-useyn test below (empty is not ALL) still appends the use
			// filter, which then binds Y.
			if(StringUtils.isEmpty(srchUseYn)){
				formData.setObject("srchuseyn", "Y");
			}	
			
			buf.appendXml("//queryFolderTree/select");
			// The folder-type filter applies to every type except SHARE and FAVORITE; e.g.
			// folderType USER appends it, FAVORITE leaves it out.
			buf.appendXml("//queryFolderTree/condition-foldertype",!"SHARE".equals(folderType) && !"FAVORITE".equals(folderType)); 
			// The company restriction is appended only when the admin theme is requested and the
			// current user is a company admin; both must hold.
			buf.appendXml("//queryFolderTree/condition-companyid",  ("ADMIN".equals(themeType)) && isCompanyAdmin );
			// The search-target condition is appended only when a keyword was entered.
			buf.appendXml("//queryFolderTree/condition-srchTarget",  (!StringUtils.isEmpty(srchKeyword)));
			// An explicit ALL drops the use filter; any other value, including the defaulted empty
			// one, keeps it.
			buf.appendXml("//queryFolderTree/condition-useyn",  (!"ALL".equals(srchUseYn)));
			// The auth condition is appended only when _authSql is present, and its
			// *{_folderAuthSql} token is replaced by that SQL text rather than bound as a
			// parameter.
			buf.appendXml("//queryFolderTree/condition-auth",  (!StringUtils.isEmpty(_folderAuthSql)),"*{_folderAuthSql}",_folderAuthSql);
			// The explorer and API flags each add their own condition independently; both can
			// apply at once.
			buf.appendXml("//queryFolderTree/condition-regusername",isEdmsExplorer);		
			buf.appendXml("//queryFolderTree/condition-docclassid",isEdmsApi);
			// The owner filter needs both a keyword and folderType USER; e.g. a keyword with
			// folderType DEPT does not add it.
			buf.appendXml("//queryFolderTree/condition-ownerid",  !StringUtils.isEmpty(srchKeyword) && ("USER".equals(folderType)) );
			buf.appendXml("//queryFolderTree/orderby");
			ds.setReturnVO(TreeVO.class);
			
			return ds.query(buf.toString(),formData.getMap());
		} finally {
			if (ds != null) {
				ds.close();
				ds.setXssFilterApply(true);
			}
		}
	}	
	/**
	 * 부서문서함
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryDeptFolderTree(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			ds.setXssFilterApply(false);
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			String srchKeyword = formData.getString("srchkeyword");
			// Missing department-use and use flags default to Y, and srchdeptyn defaults to ALL;
			// these defaults are local only and are not written back to the form.
			String srchDeptUseYn = formData.getString("srchdeptuseyn","Y");
			String srchUseYn = formData.getString("srchuseyn","Y");
			String srchdeptyn = formData.getString("srchdeptyn","ALL");
			String deptCondSql = formData.getString("deptCondSql");

			
			buf.appendXml("//queryDeptFolderTree/select"); 
			// These unconditional fragments are always part of the statement; only the search
			// target, dept and dept-id conditions vary.
			buf.appendXml("//queryDeptFolderTree/condition-foldertype"); 
			// Requires a keyword and srchdeptyn Y; with the default ALL, a keyword alone does not
			// add the search-target condition.
			buf.appendXml("//queryDeptFolderTree/condition-srchTarget",  (!StringUtils.isEmpty(srchKeyword)&&"Y".equals(srchdeptyn)) ); 
			buf.appendXml("//queryDeptFolderTree/condition-useynwrapper"); 
			buf.appendXml("//queryDeptFolderTree/condition-deptuseyn"); 
			buf.appendXml("//queryDeptFolderTree/condition-useyn"); 
			// Added when a keyword exists or the department-use flag is N; e.g. no keyword with
			// the default Y leaves it out.
			buf.appendXml("//queryDeptFolderTree/condition-deptyn", (!StringUtils.isEmpty(srchKeyword) || "N".equals(srchDeptUseYn)) );
			// Only srchdeptyn N splices deptCondSql into the *{deptCondSql} token; Y or ALL omit
			// the department-id condition.
			buf.appendXml("//queryDeptFolderTree/condition-deptid", "N".equals(srchdeptyn), "*{deptCondSql}", deptCondSql); 
			buf.appendXml("//queryDeptFolderTree/orderby");
			ds.setReturnVO(TreeVO.class);
			return ds.query(buf.toString(),formData.getMap());
		} finally {
			if (ds != null) {
				ds.close();
				ds.setXssFilterApply(true);
			}
		}
	}	
	
	/**
	 * 동적 문서함 - 조회
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryDynamicTree(FormData formData)
			throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			datasource.setXssFilterApply(false);
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// The use flag defaults to Y when the request does not send srchuseyn.
			String srchUseYn = formData.getString("srchuseyn","Y");
			String _maxAuthSql = formData.getString("_maxAuthSql");
			String _folderAuthSql = formData.getString("_authSql");
			boolean isEdmsExplorer = formData.getBoolean("_EDMSEXPLORER");
			boolean isEdmsApi = formData.getBoolean("_EDMSAPI");
			
			// Copies the defaulted flag under the camel-case key srchUseYn, so the bound map
			// carries it alongside the lower-case request key.
			formData.setObject("srchUseYn", srchUseYn);			

			buf.appendXml("//queryDynamicTree/select");
			buf.appendXml("//queryDynamicTree/condition-foldertype"); 
			buf.appendXml("//queryDynamicTree/condition-useyn",  !"ALL".equals(srchUseYn)); 
			// Always appended; unlike select and queryDynamicDeptTree, no '' default is given for
			// _maxAuthSql here.
			buf.appendXml("//queryDynamicTree/replace-maxAuthSql", true, "*{_maxAuthSql}",_maxAuthSql);
			// The folder auth condition and its *{_folderAuthSql} replacement are added only when
			// _authSql is non-empty.
			buf.appendXml("//queryDynamicTree/condition-auth", !StringUtils.isEmpty(_folderAuthSql), "*{_folderAuthSql}", _folderAuthSql); 
			buf.appendXml("//queryDynamicTree/condition-regusername",isEdmsExplorer);				
			buf.appendXml("//queryDynamicTree/condition-docclassid",isEdmsApi);
			buf.appendXml("//queryDynamicTree/order");
			datasource.setReturnVO(TreeVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null){
				datasource.close();
				datasource.setXssFilterApply(true);
			}
		}
	}	
	
	/**
	 * 부모 폴더 아이디 조회 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectUpFolderId(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//selectUpFolderId/select");						
			// The folder-type condition is appended only when the form carries a foldertype value.
			buf.appendXml("//selectUpFolderId/condition-foldertype", !StringUtils.isEmpty(formData.getString("foldertype")) );						
			// Rows are returned as BBSVO rather than a folder or tree VO.
			datasource.setReturnVO(BBSVO.class);			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	
	
	/**
	 *  부서 문서함 루트 - 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryDeptFolderRootTree(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			datasource.setXssFilterApply(false);
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// The owner value is read from the xclick-config setting //db/xclick/owner and written
			// into the form map under owner, replacing any value the caller set.
			String owner = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/xclick/owner");
			formData.setObject("owner", owner);
			buf.appendXml("//queryDeptFolderRootTree/select");
			datasource.setReturnVO(TreeVO.class);
			return datasource.query(buf.toString(),formData.getMap());
		} finally {
			if(datasource!=null){
				datasource.close();
				datasource.setXssFilterApply(true);
			}
		}
	}
	
	/**
	 * 부서 동적 문서함 - 조회
	 */
	public SQLData queryDynamicDeptTree(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			datasource.setXssFilterApply(false);
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			String srchDeptUseYn = formData.getString("srchdeptuseyn","Y");
			String srchUseYn = formData.getString("srchuseyn","Y");

			// Defaulted flags are written back under camel-case keys, which is where the bound map
			// carries them for this query.
			formData.setObject("srchDeptUseYn", srchDeptUseYn);
			formData.setObject("srchUseYn", srchUseYn);	
			// Missing max-authority SQL becomes the literal '' so the always-appended replacement
			// below still has text to insert.
			String _maxAuthSql = formData.getString("_maxAuthSql","''");
			String _folderAuthSql = formData.getString("_authSql");
			
			String owner = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/xclick/owner");
			formData.setObject("owner", owner);
			
			// Fragments live under queryDynamicDeptFolderTree, a path that differs from this
			// method's name.
			buf.appendXml("//queryDynamicDeptFolderTree/select");
			buf.appendXml("//queryDynamicDeptFolderTree/condition-useynwrapper");
			buf.appendXml("//queryDynamicDeptFolderTree/condition-deptuseyn");
			buf.appendXml("//queryDynamicDeptFolderTree/condition-useyn"); 
			// The max-authority fragment is always appended; the folder auth condition below is
			// appended only when _authSql is present.
			buf.appendXml("//queryDynamicDeptFolderTree/replace-maxAuthSql", true, "*{_maxAuthSql}",_maxAuthSql);
			buf.appendXml("//queryDynamicDeptFolderTree/condition-auth", !StringUtils.isEmpty(_folderAuthSql), "*{_folderAuthSql}", _folderAuthSql); 
			buf.appendXml("//queryDynamicDeptFolderTree/orderby");
			datasource.setReturnVO(TreeVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null){
				datasource.close();
				datasource.setXssFilterApply(true);
			}				
		}
	}
	
	
	/**
	 * 부모 부서 폴더 아이디 조회 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectDeptUpFolderId(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//selectDeptUpFolderId");					
			// Parent ids come back mapped as BBSVO, like selectUpFolderId.
			datasource.setReturnVO(BBSVO.class);			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 부서변경시 폴더 tree update
	 * @param formData
	 * @throws BusinessException
	 */
	public void updateFolderByDeptMerge(FormData formData) throws BusinessException{
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// Runs a single fixed fragment bound to the whole form map; the companion
			// updateUpFolderByDeptMerge uses its own fragment.
			buf.appendXml("//updateFolderByDeptMerge");
			ds.update(buf.toString(), formData.getMap());
		} finally {
			if (ds != null)
				ds.close();
		}
	 }
	
	/**
	 * 부서변경시 폴더 tree update
	 * @param formData
	 * @throws BusinessException
	 */
	public void updateUpFolderByDeptMerge(FormData formData) throws BusinessException{
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// Same shape as updateFolderByDeptMerge, but runs the //updateUpFolderByDeptMerge
			// fragment.
			buf.appendXml("//updateUpFolderByDeptMerge");
			ds.update(buf.toString(), formData.getMap());
		} finally {
			if (ds != null)
				ds.close();
		}
	 }
	
	/**
	 * Runs the //isExistsFolderDoc count query and returns whether cnt is positive; a missing cnt
	 * reads as 0 and gives false.
	 */
	public boolean isExistsFolderDoc(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//isExistsFolderDoc");
			return datasource.query(buf.toString(), formData.getMap()).getInt("cnt",0) > 0 ? true:false;	
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * Runs the department folder list query with the form map and sets no return VO, so the
	 * SQLData rows are not mapped into a VO class.
	 */
	public SQLData queryFolderListByDept(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//queryFolderListByDept/select");
			return datasource.query(buf.toString(), formData.getMap());	
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * 선택한 treeid 의 하위 폴더 정보 조회 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySubFolders(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//querySubFolders/select");		
			// With an exceptfolderid in the form, the extra fragment is appended; without one, all
			// matching subfolders are returned.
			buf.appendXml("//querySubFolders/condition-except-self", !StringUtils.isEmpty(formData.getString("exceptfolderid")) );		
			datasource.setReturnVO(TreeVO.class);	
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 선택한 treeid 의 하위 폴더 정보 조회 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySubAuthFolders(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//querySubFolders/select");		
			buf.appendXml("//querySubFolders/condition-except-self", !StringUtils.isEmpty(formData.getString("exceptfolderid")) );		
			buf.appendXml("//querySubFolders/condition-auth", !StringUtils.isEmpty(formData.getString("authSql")), "*{auth_sql}",formData.getString("authSql"));		
			datasource.setReturnVO(TreeVO.class);	
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * tree info 조회 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectTreeInfo(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//selectTreeInfo");						
			// Tree information is mapped into EDMSFolderVO, while selectSubTreeInfo below leaves
			// its rows unmapped.
			datasource.setReturnVO(EDMSFolderVO.class);	
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	
	/**
	 * tree info 조회 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectSubTreeInfo(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//selectSubTreeInfo");						
			// No VO is set, so rows come back in SQLData's own form.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	
	/**
	 * treeid 일괄 변경 
	 * @param map
	 * @throws BusinessException
	 */
	public int[] updateBatchTreeId(Map<String,Object>[] map) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//updateTreeId");
			// The array of maps is passed straight to update, which returns an int array with one
			// result per map for the //updateTreeId fragment.
			return datasource.update(buf.toString(), map);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 상위 폴더아이디 변경 
	 * @param folderId
	 * @throws BusinessException
	 */
	public int updateUpFolderId(String folderId, String upFolderId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			Map<String,Object> queryMap = new HashMap<String,Object>();
			// Keys folderId and upFolderId are built here from the arguments; the int result of
			// the update is returned to the caller.
			queryMap.put("folderId", folderId);
			queryMap.put("upFolderId", upFolderId);
			buf.appendXml("//updateUpFolderId");
			return datasource.update(buf.toString(), queryMap);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	/**
	 * 상위 폴더아이디 변경 - 부서 합병
	 * @param folderId
	 * @throws BusinessException
	 */
	public int updateUpFolderIdByMerge(String folderId, String upFolderId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			Map<String,Object> queryMap = new HashMap<String,Object>();
			queryMap.put("folderId", folderId);
			queryMap.put("upFolderId", upFolderId);
			// Same parameters as updateUpFolderId but runs the merge-specific
			// //updateUpFolderIdByMerge fragment.
			buf.appendXml("//updateUpFolderIdByMerge");
			return datasource.update(buf.toString(), queryMap);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * 폴더 유형/소유자 일괄 변경 
	 * @param map
	 * @throws BusinessException
	 */
	public int[] updateBatchTypeOwner(Map<String, Object>[] map) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//updateTypeOwner");	
			// Runs //updateTypeOwner once for each map in the array and returns the per-entry
			// results.
			return datasource.update(buf.toString(), map);
		} finally {
			if (datasource != null)
				datasource.close();
		}		
	}
	/**
	 * 사용자 문서함 루트 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryUserFolderRoot(FormData formData) throws BusinessException{
		DataSource ds=null;
		try{
			ds= DBFactory.getDataSource();
			ds.setXssFilterApply(false);
			SQLBuffer buf= new SQLBuffer(EDMSFolderDAO_XML);
			// Both max-authority texts default to the literal '' when missing, so the two
			// replacements below always receive text.
			String _maxAuthSql = formData.getString("_maxAuthSql","''");
			String _maxAuthSql_company = formData.getString("_maxAuthSql_company","''");
			
			buf.appendXml("//queryUserFolderRoot/select");
			// Fragment names carry the lower-cased vendor name, e.g. vendor MySQL selects
			// replace-maxAuthSql_dept-mysql; the department slot takes _maxAuthSql and the company
			// slot takes _maxAuthSql_company.
			buf.appendXml("//queryUserFolderRoot/replace-maxAuthSql_dept-"+ds.getVendor().toLowerCase(),true,"*{_maxAuthSql_dept}",_maxAuthSql);
			buf.appendXml("//queryUserFolderRoot/replace-maxAuthSql_com-"+ds.getVendor().toLowerCase(),true,"*{_maxAuthSql_com}",_maxAuthSql_company);
			// The offset and check-value conditions also come in per-vendor variants and are
			// always appended.
			buf.appendXml("//queryUserFolderRoot/condition-offset-"+ds.getVendor().toLowerCase());
			buf.appendXml("//queryUserFolderRoot/condition-chkval-"+ds.getVendor().toLowerCase());
			ds.setReturnVO(TreeVO.class);
			return ds.query(buf.toString(),formData.getMap());
		}finally{
			if(ds!=null){
				ds.close();
				ds.setXssFilterApply(true);
			}
		}
	}	
	
	/**
	 *  권한이 있는 폴더 아이디 조회 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryAuthFolderId(FormData formData) throws BusinessException{
		DataSource ds=null;
		try{
			ds= DBFactory.getDataSource();
			SQLBuffer buf= new SQLBuffer(EDMSFolderDAO_XML);
			String _authSql = formData.getString("_authSql");
			// Holds the final SQL text; each branch fills it, and the MySQL branch then rewrites
			// it further.
			String bufStr = "";
			// The base select is chosen per vendor; the MySQL check below decides how the rest of
			// the statement is built.
			buf.appendXml("//queryAuthFolderId/select-"+ds.getVendor().toLowerCase());
			if(!"mysql".equals(ds.getVendor().toLowerCase())){
				// Outside MySQL, the auth condition is added only for a non-empty _authSql and
				// takes that text in place of *{_authSql}.
				buf.appendXml("//queryAuthFolderId/condition-auth",  (!StringUtils.isEmpty(_authSql)),"*{_authSql}",_authSql);
				// The folder-type condition is added only for a non-null, non-empty folderTypes
				// list.
				buf.appendXml("//queryAuthFolderId/condition-foldertype", (formData.getList("folderTypes") != null && formData.getList("folderTypes").size() > 0));
				// The use condition is skipped for an empty useyn and for ALL; any other value
				// adds it.
				buf.appendXml("//queryAuthFolderId/condition-useyn", (!StringUtils.isEmpty(formData.getString("useyn")) && !"ALL".equals(formData.getString("useyn"))));
				bufStr = buf.toString();
			}else{// mysql 전용 재귀 쿼리 구성
				buf.appendXml("//queryAuthFolderId/condition-initial-select");		
				buf.appendXml("//queryAuthFolderId/condition-recursive-select");		
				// The final-select fragment is always appended on MySQL, with _authSql substituted
				// even when it is empty.
				buf.appendXml("//queryAuthFolderId/condition-final-select",true,"*{_authSql}",_authSql);		
				buf.appendXml("//queryAuthFolderId/condition-create-table-options");		
				buf.appendXml("//queryAuthFolderId/condition-foldertype", (formData.getList("folderTypes") != null && formData.getList("folderTypes").size() > 0));
				buf.appendXml("//queryAuthFolderId/condition-useyn", (!StringUtils.isEmpty(formData.getString("useyn")) && !"ALL".equals(formData.getString("useyn"))));
				bufStr = buf.toString();
				// After the text is built, DBUtils rewrites the auth placeholders from the form,
				// and then the ?IN_ markers are expanded from the lower-case upfolderids and
				// foldertypes values.
				bufStr = DBUtils.replaceMysqlPsmtByAuth(formData,bufStr);
				bufStr = DBUtils.replaceMysqlPsmtByIn("?IN_upfolderids", bufStr,formData.getObject("upfolderids", null));
				bufStr = DBUtils.replaceMysqlPsmtByIn("?IN_foldertypes", bufStr,formData.getObject("foldertypes", null));
				// ?useyn becomes a quoted literal; e.g. Y becomes 'Y' and O'X becomes 'O''X',
				// while a null useyn yields the text 'null' through string concatenation.
				bufStr = StringUtils.replace(bufStr, "?useyn", "'"+escapeSqlLiteral(formData.getString("useyn"))+"'");
			}
			// Both branches run the finished text with the form map as parameters.
			return ds.query(bufStr,formData.getMap());
		}
		finally{
			if(ds != null)
				ds.close();
		}		
	}	
	/**
	 * 즐겨찾기 폴더 조회 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryFavoriteFolder(FormData formData) throws BusinessException{
		DataSource ds=null;
		try{
			ds = DBFactory.getDataSource();
			ds.setXssFilterApply(false);
			SQLBuffer buf= new SQLBuffer(EDMSFolderDAO_XML);
			String authSql = formData.getString("_authSql");
			String maxAuthSql = formData.getString("_maxAuthSql","''");
			boolean isEdmsExplorer = formData.getBoolean("_EDMSEXPLORER");
			
			buf.appendXml("//queryFavoriteFolder/select");		
			// The auth condition takes _authSql in place of *{_authSql} only when that value is
			// present.
			buf.appendXml("//queryFavoriteFolder/condition-auth",!StringUtils.isEmpty(authSql),"*{_authSql}",authSql);
			// The max-authority replacement is keyed on authSql too, so without _authSql neither
			// auth fragment is appended.
			buf.appendXml("//queryFavoriteFolder/replace-maxAuthSql",!StringUtils.isEmpty(authSql),"*{_maxAuthSql}",maxAuthSql);
			// The registrant-name condition is appended only for explorer requests.
			buf.appendXml("//queryFavoriteFolder/condition-regusername",isEdmsExplorer);
				
			ds.setReturnVO(TreeVO.class);
			return ds.query(buf.toString(),formData.getMap());
		}
		finally{
			if(ds != null){
				ds.setXssFilterApply(true);
				ds.close();
			}
		}		
	}	
	
	/**
	 * 서브포함 공유문서상위폴더아이디
	 * @param formData
	 * @throws BusinessException
	 */
	public SQLData queryShareFolderId(FormData formData) throws BusinessException{
		DataSource ds=null;
		try{
			ds= DBFactory.getDataSource();
			SQLBuffer buf= new SQLBuffer(EDMSFolderDAO_XML);
			// Sub-folder inclusion defaults to Y; this method reads the camel-case srchUseYn key,
			// not srchuseyn.
			String subIncludeYn = formData.getString("subincludeyn","Y");
			String srchUseYn = formData.getString("srchUseYn", "Y");
			
			buf.appendXml("//queryShareFolderId/select");
			// An explicit ALL drops the use filter; the default Y keeps it.
			buf.appendXml("//queryShareFolderId/condition-useyn",  !"ALL".equals(srchUseYn)); 
			// Only subincludeyn N appends the share-flag condition; Y or a missing value leave it
			// out.
			buf.appendXml("//queryShareFolderId/condition-fldshareyn",  "N".equals(subIncludeYn));
			buf.appendXml("//queryShareFolderId/order");
			
			return ds.query(buf.toString(),formData.getMap());
		}
		finally{
			if(ds != null)
				ds.close();
		}		
	}	
	
	/**
	 * 공유문서함 폴더 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryShareFolder(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try{
			datasource = DBFactory.getDataSource();
			datasource.setXssFilterApply(false);
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			String srchUseYn = formData.getString("srchuseyn","Y");
			String _maxAuthSql = formData.getString("_maxAuthSql");
			String authFolderIds = formData.getString("authFolderIds");
			boolean isEdmsExplorer = formData.getBoolean("_EDMSEXPLORER");
			
			formData.setObject("srchUseYn", srchUseYn);			

			buf.appendXml("//queryShareFolder/select");
			// Always appended; the caller's authFolderIds text replaces *{auth-folderids} as it
			// stands.
			buf.appendXml("//queryShareFolder/condition-folderId", true, "*{auth-folderids}", authFolderIds);
			buf.appendXml("//queryShareFolder/condition-useyn", !"ALL".equals(srchUseYn)); 
			// Unlike queryDynamicDeptTree, no '' default is applied to _maxAuthSql before this
			// replacement.
			buf.appendXml("//queryShareFolder/replace-maxAuthSql",true,"*{_maxAuthSql}",_maxAuthSql);				
			buf.appendXml("//queryShareFolder/condition-regusername",isEdmsExplorer);
			buf.appendXml("//queryShareFolder/order");
			datasource.setReturnVO(TreeVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		}finally{
			if (datasource != null){
				datasource.close();
				datasource.setXssFilterApply(true);
			}
		}
	}	
	/**
	 * 폴더 수정
	 * @param formData
	 * @throws BusinessException
	 */
	public void updateBasic(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			String folderType = formData.getString("foldertype");
			buf.appendXml("//updateBasic/update");
			// The owner update is added only for COMPANY or CLASS folders; e.g. a USER folder
			// keeps its owner.
			buf.appendXml("//updateBasic/update-owner", ("COMPANY".equals(folderType) || "CLASS".equals(folderType)) ); 
			datasource.update(buf.toString(),formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	
	/**
	 * 상위권한표시여부 변경
	 * @param formData
	 * @throws BusinessException
	 */
	public void updateUpAuthUseYn(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//updateUpAuthUseYn");
			datasource.update(buf.toString(),formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	/**
	 * 상위권한표시여부 변경
	 * @param formData
	 * @throws BusinessException
	 */
	public void updateUpAuthUseYn(List<FormData> formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//updateUpAuthUseYn");
			// Same fragment as the single-form overload, but the whole list is passed to update in
			// one call.
			datasource.update(buf.toString(),formData);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 공유문서정보 변경
	 * @param formData
	 * @throws BusinessException
	 */
	public void updateShareYn(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// Share settings are updated from the whole form map through the //updateShareYn
			// fragment.
			buf.appendXml("//updateShareYn");
			datasource.update(buf.toString(),formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}		
	
	/**
	 * 하위 상위권한표시 폴더 조회 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySubUpAuthUseFolder(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// Read from onlyUpauthuseyn with default Y; it is used only on the non-MySQL path.
			String upAuthUseYn = formData.getString("onlyUpauthuseyn","Y");			
			String bufStr = "";
			buf.appendXml("//querySubUpAuthUseFolder/select-"+datasource.getVendor().toLowerCase());
			// MySQL builds its statement from separate initial, recursive and final selects plus
			// table options; other vendors use one select with an optional condition.
			if("mysql".equals(datasource.getVendor().toLowerCase())){
				buf.appendXml("//querySubUpAuthUseFolder/condition-initial-select");		
				buf.appendXml("//querySubUpAuthUseFolder/condition-recursive-select");		
				buf.appendXml("//querySubUpAuthUseFolder/condition-final-select");		
				buf.appendXml("//querySubUpAuthUseFolder/condition-create-table-options");
				bufStr = buf.toString();
				// folderid is inlined as a quoted literal; a missing value defaults to empty and
				// becomes ''.
				bufStr = StringUtils.replace(bufStr, "?folderid", "'"+escapeSqlLiteral(formData.getString("folderid",""))+"'");
				// The auth placeholders are replaced after folderid is inlined, working on the
				// same text.
				bufStr = DBUtils.replaceMysqlPsmtByAuth(formData,bufStr);
			}else{
				// Outside MySQL, only N drops the up-authority condition; e.g. the default Y keeps
				// it.
				buf.appendXml("//querySubUpAuthUseFolder/condition-upauthuseyn",!"N".equals(upAuthUseYn));			
				bufStr = buf.toString();
			}
			return datasource.query(bufStr, formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 폴더 리스트
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryFolderList(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			String folderType = formData.getString("folderType","");
			// exceptRoot defaults to true, so root folders are left out unless the form sends
			// false.
			boolean exceptRoot = formData.getBoolean("exceptRoot",true);
			List<String> folderIds = formData.getList("folderIds");
			
			buf.appendXml("//queryFolderList/select");
			// The folder-type condition is appended only for a non-empty folderType; the empty
			// default leaves it out.
			buf.appendXml("//queryFolderList/condition-folderType",  
					(!StringUtils.isEmpty(folderType)) ); 
			buf.appendXml("//queryFolderList/condition-exceptRoot",  
					(exceptRoot) ); 
			// size() is called on the list as returned by getList, and the id condition is
			// appended only when it has at least one element.
			buf.appendXml("//queryFolderList/condition-folderIds",  
					(folderIds.size() > 0) ); 
			datasource.setReturnVO(EDMSFolderVO.class);	
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 폴더 아이디에 해당하는 하위 정보 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySubFolderByFolderId(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
		
			buf.appendXml("//querySubFolderByFolderId");
		
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 폴더명 스트링 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryPathName(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// The vendor name is appended as getVendor returns it, without lower-casing.
			buf.appendXml("//queryPathName//select-"+datasource.getVendor());
			// Exactly one start fragment is appended: start-folderid when startFolderId is true,
			// start-upfolderid otherwise.
			buf.appendXml("//queryPathName/start-folderid", formData.getBoolean("startFolderId"));			
			buf.appendXml("//queryPathName/start-upfolderid", !formData.getBoolean("startFolderId"));			
			// Always appended; the targetFolderIds text replaces *{condition-folderid}.
			buf.appendXml("//queryPathName//condition-folderid", true, "*{condition-folderid}", formData.getString("targetFolderIds"));			

			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	
	/**
	 * 폴더 정렬 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySortFolder(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			
			buf.appendXml("//querySortFolder/select");
			
			// Rows are mapped into EDMSFolderVO, the same type select and queryFolderList use.
			datasource.setReturnVO(EDMSFolderVO.class);	
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 정렬번호 일괄수정
	 * @param formDataList
	 * @throws BusinessException
	 */
	public int[] updateSortBatch(List<FormData> formDataList) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//updateSortNo");	
			// Runs //updateSortNo once for each FormData in the list and returns one result per
			// entry.
			return datasource.update(buf.toString(), formDataList);
		} finally {
			if (datasource != null)
				datasource.close();
		}		
	}
	

	/**
	 * 폴더 사용여부 수정
	 * @param useynUpdateList
	 * @param useYn
	 * @throws BusinessException
	 */
	public int updateUseYnMulti(List<String> useynUpdateList, String useYn) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			Map<String,Object> map = new HashMap<String,Object>();
			// The list goes in under the lower-case key folderids, with a single useyn value bound
			// for all of them.
			map.put("folderids", useynUpdateList);
			map.put("useyn",useYn);
			
			buf.appendXml("//updateUseYnMulti");	
			return datasource.update(buf.toString(), map);
		} finally {
			if (datasource != null)
				datasource.close();
		}		
	}	
	

	/**
	 * 사용여부 처리 대상 조회
	 * 
	 * @param formData
	 * @throws BusinessException
	 */
	public SQLData selectProcessUseYn(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);

			buf.appendXml("//selectProcessUseYn");

			// Targets for use-flag processing come from one fixed fragment bound to the form map.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	/**
	 * 소유자 기준 문서함 조회
	 * 
	 * @param ownerId,ownerType,folderType
	 * @throws BusinessException
	 */
	public SQLData queryFolderByOwner(String ownerId,String ownerType, String folderType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// Builds its own map from the three arguments; all three conditions below are appended
			// unconditionally, so a null argument is still bound.
			Map<String,Object> queryMap = new HashMap<String,Object>();
			queryMap.put("ownerId", ownerId);
			queryMap.put("ownerType", ownerType);
			queryMap.put("folderType", folderType);
			
			buf.appendXml("//queryFolderByOwner/select");
			buf.appendXml("//queryFolderByOwner/condition-foldertype"); 
			buf.appendXml("//queryFolderByOwner/condition-ownerid"); 
			buf.appendXml("//queryFolderByOwner/condition-ownertype"); 
			return datasource.query(buf.toString(), queryMap);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 선택한 폴더의 하위폴더 사용여부 수정
	 * @param formdata
	 * @throws BusinessException
	 */
	public void updateUseYnSub(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//updateUseYnSub");
			// Updates sub-folder use flags from the form map through one fixed fragment.
			datasource.update(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	/**
	 * 선택한 폴더의 하위폴더 OwnerID 수정
	 * 
	 * @param formdata
	 * @throws BusinessException
	 */
	public void updateOwnerIdSub(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			buf.appendXml("//updateOwnerIdSub");
			// Updates sub-folder owner ids through one fixed fragment, like updateUseYnSub.
			datasource.update(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 폴더 하위 요소 카운트
	 * 
	 * @param formdata
	 * @return
	 * @throws BusinessException
	 */
	public SQLData countSubFolders(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			String authSql = formdata.getString("_authSql");
			buf.appendXml("//countSubFolders/select");
			// Always appended; the folderids text replaces *{upfolderids}, and the auth condition
			// below takes _authSql in place of *{auth-sql} only when that value is present.
			buf.appendXml("//countSubFolders/condition-upfolderid",true, "*{upfolderids}", formdata.getString("folderids"));
			buf.appendXml("//countSubFolders/condition-auth",(!StringUtils.isEmpty(authSql)), "*{auth-sql}", authSql);
			return datasource.query(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	

	/**
	 * 폴더 하위 요소 카운트
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData countSubFoldersByView(FormData formData, boolean isSub) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			// Here the request keys are already camel case; defaults of Y are written back under
			// the same names.
			String srchDeptUseYn = formData.getString("srchDeptUseYn", "Y");
			String srchUseYn = formData.getString("srchUseYn", "Y");

			formData.setObject("srchDeptUseYn", srchDeptUseYn);
			formData.setObject("srchUseYn", srchUseYn);	
			String _folderAuthSql = formData.getString("_authSql");
			
			// As in the department tree queries, the configured owner value is put into the form
			// map before binding.
			String owner = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/xclick/owner");
			formData.setObject("owner", owner);
			
			// These paths are absolute (/EDMSFolderDAO/...) where the other methods use //
			// searches.
			buf.appendXml("/EDMSFolderDAO/countSubFoldersByView/select"); 
			// isSub picks exactly one of condition-dept and condition-deptsub; e.g. false appends
			// only condition-dept.
			buf.appendXml("/EDMSFolderDAO/countSubFoldersByView/condition-dept", !isSub); 
			buf.appendXml("/EDMSFolderDAO/countSubFoldersByView/condition-deptsub", isSub);  
			buf.appendXml("/EDMSFolderDAO/countSubFoldersByView/condition-deptuseyn");
			buf.appendXml("/EDMSFolderDAO/countSubFoldersByView/condition-useyn");
			// The upfolderids text is spliced into *{upfolderids} every time; the auth condition
			// is added only for a non-empty _authSql.
			buf.appendXml("/EDMSFolderDAO/countSubFoldersByView/condition-upfolderid",true, "*{upfolderids}", formData.getString("upfolderids"));
			buf.appendXml("/EDMSFolderDAO/countSubFoldersByView/condition-auth", !StringUtils.isEmpty(_folderAuthSql), "*{auth-sql}", _folderAuthSql); 
			buf.appendXml("/EDMSFolderDAO/countSubFoldersByView/orderby");
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	
	
	/**
	 * RULE 체크용
	 * @param formdata
	 * @return
	 * @throws BusinessException
	 */
	public boolean chkFolder(FormData formdata) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDAO_XML);
			
			buf.appendXml("//chkFolder");

			// True when the query returns at least one row, whatever its contents.
			return datasource.query(buf.toString(),formdata.getMap()).size()>0;
		} finally {
			if (datasource != null)
				datasource.close();
		}		
	
	}
	
	/**
	 * SQL 문자열 리터럴에 직접 삽입되는 값의 따옴표/역슬래시 이스케이프
	 */
	private static String escapeSqlLiteral(String value) {
		// A null value stays null; callers that concatenate it into quotes then produce the text
		// 'null'.
		if (value == null)
			return null;
		// Backslashes are doubled, then each single quote is doubled; e.g. a\b'c becomes a\\b''c.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
}
