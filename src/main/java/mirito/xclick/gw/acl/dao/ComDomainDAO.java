/*
 * Lists, adds and removes e-mail domain rows under the "GW-ACL-ComDomainDAO" key. The reads bind a
 * ComDomainVO and set ComDomainVO as the row class. query adds a use-flag filter only when the VO
 * carries one, while queryAll and queryDistinctAll run fixed fragments. insert hands a whole list
 * to update and gets an int array back. Every method opens its DataSource per call and closes it
 * in finally.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.acl.vo.ComDomainVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class ComDomainDAO extends BaseDAO {
	private final static String ComDomainDAO_XML = "GW-ACL-ComDomainDAO"; 
	/**
	 * 이메일 도메인 목록
	 * @param domainVO
	 * @return
	 * @throws BusinessException
	 */
	public SQLData query(ComDomainVO domainVO) throws BusinessException {
		DataSource datasource = null;
		try {
			SQLData sqlDatas = null; 
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComDomainDAO_XML);
			// An empty useYn leaves condition-useyn out, so domains in every use state are listed;
			// a value such as "Y" adds the filter.
			boolean isSrchUseYn = !StringUtils.isEmpty(domainVO.getUseYn());
			// The double slash is an XPath descendant step, so it matches the select and condition
			// nodes at any depth under query.
			buf.appendXml("//query//select").appendXml("//query//condition-useyn",isSrchUseYn);
			datasource.setReturnVO(ComDomainVO.class);
			sqlDatas=  datasource.query(buf.toString(), domainVO); 
			return sqlDatas;
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	/**
	 * 이메일 서버 리스트 (중복제거)
	 * @param domainVO
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryDistinctAll(ComDomainVO domainVO) throws BusinessException {
		DataSource datasource = null;
		try {
			SQLData sqlDatas = null; 
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComDomainDAO_XML);
			// No optional conditions are added here; the VO is still passed so the fragment can
			// bind its properties.
			buf.appendXml("//queryDistinctAll");
			datasource.setReturnVO(ComDomainVO.class);
			sqlDatas=  datasource.query(buf.toString(), domainVO); 
			return sqlDatas;
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 이메일 도메인 추가
	 * @param domainVOs
	 * @return
	 * @throws BusinessException
	 */
	public int[] insert(List<ComDomainVO> domainVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComDomainDAO_XML);
			buf.appendXml("//insert");
			// Passing the list returns an int array of counts instead of a single total.
			return datasource.update(buf.toString(),domainVOs);
		} finally{
			if(datasource != null) datasource.close();
		}
	}
	/**
	 * 이메일 도메인 삭제
	 * 
	 * @param domainVO
	 * @return
	 * @throws BusinessException
	 */
	public int delete(ComDomainVO domainVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComDomainDAO_XML);
			buf.appendXml("//delete");
			return datasource.update(buf.toString(),domainVO);
		} finally{
			if(datasource != null) datasource.close();
		}
	}
	
	// 이메일 도메인 전체 조회
	public SQLData queryAll(ComDomainVO domainVO) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComDomainDAO_XML);
			// Unlike query, this read never adds the use-flag condition.
			buf.appendXml("//queryAll");
			ds.setReturnVO(ComDomainVO.class);
			return ds.query(buf.toString(), domainVO);
		} finally {
			if(ds != null) ds.close();
		}
	}
}
