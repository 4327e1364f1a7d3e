/*
 * Writes and checks document view-permission rows through statements kept under the
 * "GW-ACL-AppDtAuthDAO" SQL key. Each method opens its own DataSource from DBFactory and builds a
 * statement from named XML fragments in an SQLBuffer. It runs the statement with FormData or VO
 * values as bind parameters, then closes the DataSource in a finally block, so it is released even
 * when the statement throws. The short delete overload fixes which filters apply, and
 * isExistsAppDtAuth turns a row count into a yes/no answer.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.utils.StringUtils;

public class AppDtAuthDAO extends BaseDAO {
	private final static String AppDtAuthDAO_XML = "GW-ACL-AppDtAuthDAO"; 
	/**
	 * 전자결재 문서열람권한 삭제   
	 * @param authFormData
	 * @return
	 * @throws BusinessException
	 */
	public int delete(FormData authFormData) throws BusinessException{
		// Turns on the catid and targetid filters only, leaving authidtype and authid off, so
		// every permission row of that category and target is removed, narrowed further only if
		// authkind is set.
		return this.delete(authFormData,true,true,false,false);
	}
	
	/**
	 * Each boolean flag decides whether its WHERE condition fragment is appended, and the
	 * statement reads the matching values from the form map; returns the number of rows deleted.
	 */
	public int delete(FormData authFormData, boolean isUseCatid,boolean isUseTargetId,boolean isUseAuthIdType, boolean isUseAuthId) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AppDtAuthDAO_XML);
			// The authkind condition is switched by the form data itself rather than a flag: an
			// empty "authkind" leaves the kind unfiltered.
			buf.appendXml("//delete/delete-from")
			.appendXml("//delete/condition-catid",isUseCatid)
			.appendXml("//delete/condition-targetid",isUseTargetId)
			.appendXml("//delete/condition-authidtype",isUseAuthIdType)
			.appendXml("//delete/condition-authid",isUseAuthId)
			.appendXml("//delete/condition-authkind",!StringUtils.isEmpty(authFormData.getString("authkind")));
			return datasource.update(buf.toString(), authFormData.getMap());
		} finally{
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 전자결재 문서열람권한 insert batch
	 * 
	 * @param dtAuthVO
	 */
	public int[] insertBatch(DtAuthVO[] dtAuthVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AppDtAuthDAO_XML);
			buf.appendXml("//insert");
			// The whole array goes to update, which returns an int array of counts rather than a
			// single total.
			return datasource.update(buf.toString(), dtAuthVO);
		}finally{
			if(datasource != null) datasource.close();
		}		
	}
	/**
     *  해당 문서열람권한 문서 여부 체크
     *
     * @param formData 
     * @return 
     */		
	public boolean isExistsAppDtAuth(FormData formData) throws BusinessException{
       DataSource datasource = null;
       boolean rtn=false;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AppDtAuthDAO_XML);
            String targetId = formData.getString("targetId");
            // Without a targetId the target condition is left out, so the check answers for
            // whatever rows the bare select matches.
            buf.appendXml("//select-isexistsappdtauth/select-from")
            .appendXml("//select-isexistsappdtauth/condition-targetid", !StringUtils.isEmpty(targetId));          
            SQLData sqlData = datasource.query(buf.toString(), formData.getMap());            
            // A single row is enough to report true; the row contents are never read.
            if (sqlData.getRowCount()>0)
            	rtn = true;
			
            return rtn;
        } finally{ 
            if(datasource != null) datasource.close();
        }
    }		
}
