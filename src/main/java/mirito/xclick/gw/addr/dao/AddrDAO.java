/*
 * Builds address-book SQL from named fragments of the "GW-ADDR-AddrDAO" XML resource, runs it
 * against a DataSource, and returns the result rows or applies the change. Each public method gets
 * its own DataSource from DBFactory and builds a fresh SQLBuffer. It appends fragments based on
 * request values, runs the statement, and closes the DataSource in a finally block, so no
 * connection state is shared between calls. The list and download queries choose user-folder,
 * shared-folder or combined SQL from folderType. attachMemos reuses one connection for a query per
 * VO.
 */
package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class AddrDAO extends BaseDAO
{
	/**
	 * Resource name passed to every SQLBuffer in this class, so fragment paths such as
	 * "/AddrDAO/insert" resolve inside this one XML definition.
	 */
	private static final String AddrDAO_XML = "GW-ADDR-AddrDAO";
   
    public AddrDAO()
    {
    }
    
    /**
     * 주소록 목록 조회
     */
    public SQLData query(FormData formData, String strQueryType) throws BusinessException
    {
        // Delegates with paging on, so callers get only the page chosen by the form's current page
        // and user list count.
        return query(formData, strQueryType, true);
    }
    
    /**
     * 주소록 목록 조회
     */
    public SQLData query(FormData formData, String strQueryType, boolean isPaging) throws BusinessException
    {
        // Declared outside the try so the finally block can close it. If getDataSource throws, it
        // stays null and the null check skips the close.
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer   buf         = new SQLBuffer(AddrDAO_XML);
            
            String strFolderType    = formData.getString("folderType");
            // Only the exact value "Y" limits results to the current folder. A missing or any
            // other value includes child folders.
            boolean isCurFolderOnly = "Y".equals(formData.getString("curFolderOnlyYn"));
            int currPage            = formData.getCurrPage();
            int listSize            = formData.getUserListCnt();
            String orderField       = formData.getOrderField();
            String srchTargetSQL    = formData.getString("srchTargetSQL");
            
            // The shared select head goes first. Each branch then appends its own select, joins
            // and conditions after it.
            buf.appendXml("/AddrDAO/query/select");
            // For "USER" or "SHARE", exactly one of the allChildren or curFolderOnly conditions is
            // appended, because the two flags are complements, and condition-tab is always added
            // with srchTab. Any other folderType, including null, unions the user and shared
            // selects. Each half gets the srchTargetSQL condition only when that value is
            // non-empty.
            if ("USER".equals(strFolderType)) {
	            // 사용자 주소
	            buf.appendXml("/AddrDAO/query/select-user")
	               .appendXml("/AddrDAO/query/join-share")	// 개인어드레스(참조주소록)
	               .appendXml("/AddrDAO/query/join-favorite")
	               .appendXml("/AddrDAO/query/condition-allChildrenUser", !isCurFolderOnly)
	               .appendXml("/AddrDAO/query/condition-curFolderOnlyUser", isCurFolderOnly)
	               .appendXml("/AddrDAO/query/condition-tab", true, "*{condition-tab}", formData.getString("srchTab"));
	        }
	        else if ("SHARE".equals(strFolderType)) {
	        	// 공유주소
	            buf.appendXml("/AddrDAO/query/select-share")
                	.appendXml("/AddrDAO/query/join-favorite")
	               .appendXml("/AddrDAO/query/condition-allChildrenShare", !isCurFolderOnly)
	               .appendXml("/AddrDAO/query/condition-curFolderOnlyShare", isCurFolderOnly)
	               .appendXml("/AddrDAO/query/condition-tab", true, "*{condition-tab}", formData.getString("srchTab"));
	        }
	        else 
	        {
        		// 구성원간 주소록 통합
	            buf.appendXml("/AddrDAO/query/select-user")
	               .appendXml("/AddrDAO/query/join-favorite")
	               .appendXml("/AddrDAO/query/condition-srchTargetSql", !StringUtils.isEmpty(srchTargetSQL), "*{condition-srchTarget-SQL}", srchTargetSQL) // 사용자 검색
	               .appendXml("/AddrDAO/query/union")   
	               .appendXml("/AddrDAO/query/select")
	               .appendXml("/AddrDAO/query/select-share")
	               .appendXml("/AddrDAO/query/join-favorite")
	               .appendXml("/AddrDAO/query/condition-srchTargetSql", !StringUtils.isEmpty(srchTargetSQL), "*{condition-srchTarget-SQL}", srchTargetSQL); // 사용자 검색	   
	        }

            // A usable orderField contains only letters, digits, underscore and dot. For example,
            // "reg_date" passes, but "name desc" fails on its space. When orderField is empty or
            // fails, the form's "orderby" value (default "name") is substituted into the orderby
            // fragment.
            if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")) {
                buf.appendXml("/AddrDAO/query/orderby", true, "*{orderby}", formData.getString("orderby", "name"));
			} else {
                // The placeholder is emptied so that only the validated column, written next,
                // follows the fragment text.
                buf.appendXml("/AddrDAO/query/orderby", true, "*{orderby}", "");
                // The direction comes from isOrderAsc. For example, "reg_date" with ascending set
                // appends "reg_date asc", and otherwise "reg_date desc".
                buf.append(formData.isOrderAsc()?orderField.concat(" asc"):orderField.concat(" desc"));
			}

            // strQueryType is dereferenced here, so a null value throws NullPointerException. For
            // "queryBefNext", the isPaging flag is ignored and the DataSource locates neighbouring
            // rows by the ADDRID column, using the form's position and addrId.
            if (strQueryType.equals("queryBefNext"))
            {
                return datasource.queryBefNext(buf.toString(), formData.getMap(),
                                                formData.getInt("position"), "ADDRID",
                                                formData.getString("addrId"));
            }
            else
            {
            	// With paging, only the rows of currPage at listSize per page are fetched. Without
            	// paging, the full ordered result is returned.
            	if (isPaging) {
            		return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
            	} else {
            		return datasource.query(buf.toString(), formData.getMap());
            	}
            }
        }
        finally 
        {
            // Runs on both the return and exception paths, so every acquired DataSource is
            // released.
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 주소록 등록
     */
    public void insert(AddrVO addrVO) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer   buf         = new SQLBuffer(AddrDAO_XML);
            
            buf.appendXml("/AddrDAO/insert");
            // Statement parameters are taken from the AddrVO passed in, not from a form map.
            datasource.update(buf.toString(), addrVO);
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 주소록 정보 조회
     */
    public SQLData select(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer   buf         = new SQLBuffer(AddrDAO_XML);
            
            buf.appendXml("/AddrDAO/select");
            // The return type is set on this DataSource before querying, so the rows come back
            // mapped to AddrVO. The setting does not outlive the close below.
            datasource.setReturnVO(AddrVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 주소록 정보 수정
     */
    public void update(AddrVO addrVO) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer   buf         = new SQLBuffer(AddrDAO_XML);
            
            buf.appendXml("/AddrDAO/update");
            datasource.update(buf.toString(), addrVO);
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * 중복 주소록 목록 조회
     */
    public SQLData selectDupAddr(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrDAO_XML);
            
            // The shared-address select is added only when companyId is non-empty. dupType picks
            // the email or cell-phone condition, and any other or missing dupType adds neither.
            // The groupby and orderby fragments are always appended last.
            buf.appendXml("/AddrDAO/selectDupAddr/select-user")
            	.appendXml("/AddrDAO/selectDupAddr/select-share", !StringUtils.isEmpty(formData.getString("companyId")))
            	.appendXml("/AddrDAO/selectDupAddr/condition-email", "EMAIL".equals(formData.getString("dupType")))
            	.appendXml("/AddrDAO/selectDupAddr/condition-cellPhoneNo", "CELLPHONENO".equals(formData.getString("dupType")))
            	.appendXml("/AddrDAO/selectDupAddr/groupby")
            	.appendXml("/AddrDAO/selectDupAddr/orderby");
            
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * 공유여부 수정
     */
    public void updateShareYn(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrDAO_XML);
            
            buf.appendXml("/AddrDAO/updateShareYn");
            // The form map supplies the parameters of the share-flag update.
            datasource.update(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * 항목 삭제 
     */
    public void delete(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrDAO_XML);
            
            buf.appendXml("/AddrDAO/delete");
            // The delete is keyed by whatever parameters the form map holds.
            datasource.update(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 주소록 취소 대상 조회
     */
    public SQLData queryCancel(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrDAO_XML);
            
            // The addrIds string from the form replaces the placeholder in the fragment text.
            // Other values are passed through the form map.
            buf.appendXml("/AddrDAO/queryCancel", true, "*{condition-addrIds}", formData.getString("addrIds"));
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 주소록 일괄다운 조회
     */
    public SQLData queryDownload(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrDAO_XML);
            
            String strFolderType    = formData.getString("folderType");
            // Same folder-scope rule as the list query: only "Y" restricts to the current folder.
            boolean isCurFolderOnly = "Y".equals(formData.getString("curFolderOnlyYn"));
            String srchTargetSQL    = formData.getString("srchTargetSQL");
                       
            buf.appendXml("/AddrDAO/queryDownload/select");
            // The user and shared branches add one join plus complementary folder-scope
            // conditions. Any other folderType joins both sources under condition-all.
            if ("USER".equals(strFolderType)) {
	            // 사용자 주소
	            buf.appendXml("/AddrDAO/queryDownload/join-user")
	               .appendXml("/AddrDAO/queryDownload/condition-user")
	               .appendXml("/AddrDAO/queryDownload/condition-allChildrenUser", !isCurFolderOnly)
	               .appendXml("/AddrDAO/queryDownload/condition-curFolderOnlyUser", isCurFolderOnly);
	        } else if ("SHARE".equals(strFolderType)) {
	        	// 공유주소
	            buf.appendXml("/AddrDAO/queryDownload/join-share")
	               .appendXml("/AddrDAO/queryDownload/condition-share")
	               .appendXml("/AddrDAO/queryDownload/condition-allChildrenShare", !isCurFolderOnly)
	               .appendXml("/AddrDAO/queryDownload/condition-curFolderOnlyShare", isCurFolderOnly);
	        }
	        else 
	        {
            	// 사용자 주소 + 공유주소 전체
	            buf.appendXml("/AddrDAO/queryDownload/join-user")
	               .appendXml("/AddrDAO/queryDownload/join-share")	
	               .appendXml("/AddrDAO/queryDownload/condition-all");
	        }

            // 검색대상 조건 추가
            buf.appendXml("/AddrDAO/queryDownload/condition-srchTargetSql", !StringUtils.isEmpty(srchTargetSQL), "*{condition-srchTarget-SQL}", srchTargetSQL);
            // Grouping and ordering are appended after every branch and after the search
            // condition, so they always close the statement.
            buf.appendXml("/AddrDAO/queryDownload/groupby");
            buf.appendXml("/AddrDAO/queryDownload/orderby");

            // Rows are mapped to AddrVO, as in select, for the bulk download.
            datasource.setReturnVO(AddrVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally
        {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * 주소 분할
     */
    public SQLData queryParseAddr(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrDAO_XML);
            
            // Defaulting to "" keeps the isEmpty call below from failing on a missing value.
            String orgBoundary = formData.getString("orgBoundary", "");
            
            // Any folderType other than "USER", including null, takes the shared-address path. The
            // company condition is added only when orgBoundary is exactly "COMPANY".
            if ("USER".equals(formData.getString("folderType"))) {
            	// 사용자 주소
            	buf.appendXml("/AddrDAO/queryParseAddr/select-user");
            } else {
                // 공유주소
            	buf.appendXml("/AddrDAO/queryParseAddr/select-share")
            		.appendXml("/AddrDAO/queryParseAddr/condition-company", !orgBoundary.isEmpty() && "COMPANY".equals(orgBoundary));
            }

            // Results are mapped to OrgUserListVO rather than AddrVO.
            datasource.setReturnVO(OrgUserListVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally
        {
            if (datasource != null) datasource.close();
        }
    }


    /**
     * 사용자 삭제시 주소록 삭제위한 대상 사용자 추출
     */
    public SQLData queryForDelUser(String userId) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrDAO_XML);
            
            // A fresh FormData is built so that userId is the only named parameter available to
            // the statement.
            FormData formData = new FormData();
            formData.setObject("userId", userId);
            
            buf.appendXml("/AddrDAO/queryForDelUser"); 
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally
        {
            if (datasource != null) datasource.close();
        }
        
    }
    
	//메모 값을 조회하여 각 VO에 셋팅 
	public void attachMemos(List<AddrVO> addrVOs) throws BusinessException {
		
		// One DataSource serves the whole loop and is closed once at the end. An empty list still
		// opens and closes it but runs no query.
		DataSource  datasource  = null;
		try {
			datasource      = DBFactory.getDataSource();
		    SQLBuffer buf   = new SQLBuffer(AddrDAO_XML);
		    buf.appendXml("/AddrDAO/selectMemo");
		    // The statement text is built once and reused, since only the bound VO changes between
		    // iterations.
		    String strQuery = buf.toString();
		    
		    SQLData  memoData; 
		    for (AddrVO addrVO: addrVOs) {
		    	// Each VO supplies its own bind values for the memo lookup.
		    	memoData = datasource.query(strQuery, addrVO);
		    	// The memo is read from the first result row's "memo" column and stored on the
		    	// same VO, so the list is updated in place.
		    	addrVO.setMemo(memoData.getString(0, "memo"));
		    }
		    
		} finally {
			if (datasource != null) { datasource.close(); }
		}
	}
    
}
