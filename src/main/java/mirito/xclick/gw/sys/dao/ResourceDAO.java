/*
 * Stores, reads and removes localized resource messages through fragments of the XML resource
 * named by the class constant. Each method opens its own data source, runs one fragment and closes
 * the source in finally. Writes take a single ResourceVO, an array or a list, and the two message
 * reads map rows into ResourceVO.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * ResourceDAO
 *
 */
public class ResourceDAO extends BaseDAO {

	private static final String ResourceDAO_XML = "GW-SYS-ResourceDAO";

	/**
	 * 리소스 메시지를 insert한다.
	 * @param resVos
	 * @return int[]
	 * @throws BusinessException
	 */
	public int[]  insertBatch(ResourceVO[] resVos) throws BusinessException {
		DataSource datasource = null;
		int[] rstCnt = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ResourceDAO_XML);

			buf.appendXml("//insert");
			// The whole array goes to one update call, and the int array the data source returns
			// is handed back unchanged.
			rstCnt = datasource.update(buf.toString(), resVos);
		} finally {
			if(datasource != null) datasource.close();
		}
		return rstCnt;
	}
	
	/**
	 * 리소스 메시지를 delete한다.
	 * @param resourceVO
	 * @return int
	 * @throws BusinessException
	 */
	public int delete(ResourceVO resourceVO) throws BusinessException {
		DataSource datasource = null;
		int rstCnt = 0;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ResourceDAO_XML);

			buf.appendXml("//delete");
			// Runs the same //delete fragment as delBatch for a single VO and returns the affected
			// row count.
			rstCnt = datasource.update(buf.toString(), resourceVO);
		} finally {
			if(datasource != null) datasource.close();
		}
		return rstCnt;
	}  
	
	/**
	 * 리소스 메시지를 delete한다.
	 * @param resourceVOList
	 * @return int[]
	 * @throws BusinessException
	 */
	public int[] delBatch(List<ResourceVO> resourceVOList) throws BusinessException {
		DataSource datasource = null;
		int[] rstCnt = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ResourceDAO_XML);

			buf.appendXml("//delete");
			// The list overload of update runs the //delete fragment for the list's VOs and
			// returns the data source's int array.
			rstCnt = datasource.update(buf.toString(), resourceVOList);
		} finally {
			if(datasource != null) datasource.close();
		}
		return rstCnt;
	}
	
	/**
	 * 리소스 메시지를 조회한다.
	 * @param vo
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData query(ResourceVO vo) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ResourceDAO_XML);

			buf.appendXml("//query/select")
		       .appendXml("//query/condition-locale", !StringUtils.isEmpty(vo.getLocale()));

			// Registered before query so the rows come back as ResourceVO.
			datasource.setReturnVO(ResourceVO.class);

			return datasource.query(buf.toString(), vo);
		} finally {
			if(datasource != null) datasource.close();
		}

	}
	
	/**
	 * 리소스 메시지를 엑셀 다운로드한다.
	 * @param formData
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryForExcelDownload(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ResourceDAO_XML);

			buf.appendXml("//queryForExcelDownload");
			datasource.setReturnVO(ResourceVO.class);

			// No optional fragments are added here, so the result depends only on the fragment and
			// the form map's values.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 리소스 Table의 Locale을 삭제한다.
	 * @param resourceVOList
	 * @throws BusinessException
	 */
	public void deleteLocaleBatch(List<ResourceVO> resourceVOList) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ResourceDAO_XML);

			buf.appendXml("//deleteLocaleBatch");
			// The counts from the batch update are not returned to the caller.
			datasource.update(buf.toString(), resourceVOList);
		} finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 다국어 정적내용 일괄등록 기능 수행
	 * @param formData
	 * @return int
	 * @throws BusinessException
	 */
	public int insertBySelect(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ResourceDAO_XML);

			buf.appendXml("/ResourceDAO/insertBySelect");
			// Inserts the rows produced by the statement's select in one call and returns the
			// affected row count.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	
}
