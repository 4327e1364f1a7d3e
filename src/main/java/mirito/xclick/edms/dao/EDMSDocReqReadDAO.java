/*
 * Data access for the read-request and sign records of documents. Each method gets its own
 * DataSource from DBFactory, loads a named SQL fragment from the EDMS-EDMSDocReqReadDAO XML into
 * an SQLBuffer, runs it, and closes the source in a finally block. No connection or state is
 * shared between calls. Parameters come in as a FormData map, a list wrapped in a new map, or
 * EDMSDocReqReadVO objects for the insert and the batch update. No method checks for an existing
 * request before insert, so any check-then-insert order is up to the caller.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocReqReadVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSDocReqReadDAO  extends BaseDAO {

	/**
	 * 功能描述: 默认构造方法
	 * @see
	 */
	public EDMSDocReqReadDAO() {
		
	}
	
	//dao xml文件名称
	private static final String EDMSDocReqReadDAO_XML = "EDMS-EDMSDocReqReadDAO";
	
	/**
	 * 功能描述:根据文件id 删除 签发列表
	 * @param param docId
	 * @return 删除记录数
	 * @throws BusinessException
	 * @see
	 */
	public int deleteDocReqReadByDocId(FormData formData) throws BusinessException {
		// The source is declared before try so that finally can close it. If getDataSource throws,
		// the source stays null and close is skipped.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
			buf.appendXml("//deleteDocReqReadByDocId");
			// The whole form map is passed as SQL parameters, so every parameter named in the
			// fragment must be a key in the form.
			return datasource.update(buf.toString(), formData.getMap() );//注意参数
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}		
	}	
	
	/**
	 * 描述：根据文档关联id删除签收列表
	 */
	public int deleteByDocLinkId(List<String> docLinkIds) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
			buf.appendXml("//deleteByDocLinkId");
			// The list is stored under the key docLinkIds, which is the name the deleteByDocLinkId
			// fragment must use. The update count is returned.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("docLinkIds", docLinkIds);
			return datasource.update(buf.toString(), map);
		} finally {
			if (datasource != null)  datasource.close();
		}
	}
	
	/**
	 * 描述：查询申请人信息
	 */
	public SQLData selectReqInfo(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
			// This reads the select child of the selectReqInfo node, while the delete methods take
			// a whole node.
			buf.appendXml("//selectReqInfo/select");
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)  datasource.close();
		}
	}	
	
    /**
     * 描述 ：查询签收人信息
     */
    @SuppressWarnings("unchecked")
    public SQLData selectAcceptInfo(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
            buf.appendXml("//selectAcceptInfo/select");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }   
	
	/**
	 * 描述：检查 是否重复请求该文档
	 */
	public boolean isReqSignExist(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
			buf.appendXml("//isReqSignExist");
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
			// This reads column cnt from the first row, so the fragment must return one count row.
			// A cnt of 0 gives false and a cnt of 2 gives true.
			int cnt = sqldata.getInt(0, "cnt");
			if (cnt > 0) {
				return true;
			}
			return false;
		} finally {
			if (datasource != null)  datasource.close();
		}
	}
	
	/**
	 * 描述：查询签收列表
	 */
	public SQLData querySignList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
			buf.appendXml("//querySignList/select");	
			// The return type is set on this data source just before the query. The source is
			// closed in finally, so the setting is not carried into later calls.
			datasource.setReturnVO(EDMSDocReqReadVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)  datasource.close();
		}
	}
	
	/**
	 * 描述：查询签阅记录
	 *       机构签阅
	 */
	public SQLData selectReadExist(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
			buf.appendXml("//selectReadExist/select");	
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)  datasource.close();
		}
	}
	
	/**
	 *描述：更新签阅时间
	 */
	public void updateReadDate(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
			buf.appendXml("//updateReadDate");	
			// The update count is discarded, so a caller cannot tell whether any row matched.
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)  datasource.close();
		}
	}
	
	/**
	 * 描述：签阅操作
	 */
	public int[] updateReqDocSign(List<EDMSDocReqReadVO> readVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
			buf.appendXml("//updateReqDocSign");	
			// The VO list is passed to update as it is, and the int array from that call goes back
			// to the caller unchanged.
			return datasource.update(buf.toString(), readVOs);
		} finally {
			if (datasource != null)  datasource.close();
		}
	}
	
	/**
	 * 功能描述:插入一条记录
	 * @param reqVO
	 * @throws BusinessException
	 * @see
	 */
	public int insert(EDMSDocReqReadVO reqVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
			buf.appendXml("//insert");
			// A single VO is passed instead of a map, so the insert fragment takes its parameters
			// from the VO.
			return datasource.update(buf.toString(), reqVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	
	/**
	 * 
	 * 功能描述个人签阅是否重复申请该机构 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 * @see
	 */
	public boolean isDupReq(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
			buf.appendXml("//isDupReq");	
			SQLData rtnData = datasource.query(buf.toString(), formData.getMap());
			// Unlike isReqSignExist, this tests getTotalCount of the result instead of a cnt
			// column, so any matching row makes it true.
			return rtnData.getTotalCount() > 0;
		} finally {
			if (datasource != null)  datasource.close();
		}
	}
	
  
    /**
     * 功能描述:根据用户组织id 删除 签阅列表
     * @param param userId
     * @return 删除记录数
     * @throws BusinessException
     * @see
     */
    public int deleteDocReqReadByUserId(String userId) throws BusinessException {
        DataSource ds = null;
        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSDocReqReadDAO_XML);
            // userId is the only parameter and is put in the map even when it is null.
            Map<String, Object> queryMap = new HashMap<String, Object>();
            queryMap.put("userId", userId);
            buf.appendXml("//deleteDocReqReadByUserId");            
            return ds.update(buf.toString(), queryMap);
        } finally {
            if (ds != null) 
                ds.close();
        }   
    }
}
