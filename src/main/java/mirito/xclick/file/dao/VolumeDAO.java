/*
 * Reads and writes storage volume rows through sections of the FILE-VolumeDAO SQL resource. The
 * list query builds its SQL from optional filter fragments, chosen by the Srch form values, plus a
 * sort clause taken from the form's order field. The other reads run one fixed section with a
 * VolumeVO as parameters. Insert returns the VO's volume id and update returns nothing. Each
 * method opens its own DataSource and closes it in finally.
 */
package mirito.xclick.file.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.vo.VolumeVO;
import mirito.xclick.utils.StringUtils;

/**
 * 스토리지 볼륨 DAO
 */
public class VolumeDAO extends BaseDAO {

	private static final String VolumeDAO_XML = "FILE-VolumeDAO";
	
	/**
	 * 조회
	 * @param formData formData
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData query(FormData formData) throws BusinessException {

		DataSource	datasource = null;	
		
		try{
			
			// The order field and direction are read before the DataSource is obtained. An empty
			// orderField leads to the default ordering below.
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(VolumeDAO_XML);
			
			// Each filter fragment is flagged by whether its Srch value is non-empty. SrchUseYn
			// must also differ from ALL: Y adds the use-yn filter, while ALL or an empty value
			// leaves it out.
			buf.appendXml("//query/select")
			   .appendXml("//query/condition-volumeGrp", StringUtils.isEmpty(formData.getString("SrchVolumeGrpId")) == false )
			   .appendXml("//query/condition-useyn",	(StringUtils.isEmpty(formData.getString("SrchUseYn")) == false) && !formData.getString("SrchUseYn").equals("ALL"))
			   .appendXml("//query/condition-status", 	StringUtils.isEmpty(formData.getString("SrchStatus")) == false )
			   .appendXml("//query/condition-instId", 	StringUtils.isEmpty(formData.getString("SrchInstId")) == false );
			
			// 정렬 필드는 SQL에 그대로 붙으므로 컬럼명 형태만 허용
			if(StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")){
				// Reached for an empty field or one holding any character other than a letter,
				// digit, underscore or dot. For example, "name desc" contains a space, so it gets
				// the default order.
				buf.appendXml("//query/condition-orderbyDefault");
			}else{
				buf.appendXml("//query/condition-orderbyField");
				// The field goes into the SQL as raw text. isOrderAsc true yields "VOLUME_NM asc",
				// and false yields "VOLUME_NM desc " with a trailing space.
				buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
			}
			datasource.setReturnVO(VolumeVO.class);
			// Filter values are bound from the same FormData map whose Srch keys chose the
			// fragments above.
			SQLData volumeData = datasource.query(buf.toString(), formData.getMap());
			
			return volumeData;
			
		} finally {			
			if(datasource !=  null) datasource.close();
		}		
	}
	
	/**
	 * 여유 볼륨 조회
	 * @param volumeVO volumeVO
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryFreeVolume(VolumeVO volumeVO) throws BusinessException {

		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(VolumeDAO_XML);
			buf.appendXml("//queryFreeVolume");
			datasource.setReturnVO(VolumeVO.class);
			// The VolumeVO fields act as the parameters of queryFreeVolume, and rows are mapped to
			// VolumeVO.
			SQLData volumeData = datasource.query(buf.toString(), volumeVO);

			return volumeData;
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 사용가능한 볼륨 조회
	 * @param volumeVO volumeVO
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryOpenVolume(VolumeVO volumeVO) throws BusinessException {

		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
				
			SQLBuffer buf = new SQLBuffer(VolumeDAO_XML);
			buf.appendXml("//queryOpenVolume");
			datasource.setReturnVO(VolumeVO.class);
			SQLData volumeData = datasource.query(buf.toString(), volumeVO);

			return volumeData;
		} finally {
			if(datasource !=  null) datasource.close();
		}
	}

	/**
	 *  볼륨 상세 사용 용량 수정
	 *  
	 * @param volumeVO volumeVO
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateFreeSize(VolumeVO volumeVO) throws BusinessException {
		
		DataSource	datasource	= null;
		
		try{
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(VolumeDAO_XML);
			buf.appendXml("//updateFreeSize");
			
			// Returns the number of rows the statement changed, so 0 means no row matched.
			int cnt = datasource.update (buf.toString(), volumeVO);
			
			return cnt;
		} finally {
			if(datasource !=  null) datasource.close();
		}
	}

	/**
	 * for update로 볼륨 조회
	 * @param volumeVO volumeVO
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData selectForUpdate(VolumeVO volumeVO) throws BusinessException {
		
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(VolumeDAO_XML);
			buf.appendXml("//selectForUpdate");
			datasource.setReturnVO(VolumeVO.class);
			SQLData volumeData = datasource.query(buf.toString(), volumeVO);

			return volumeData;
		} finally {
			if(datasource !=  null) datasource.close();
		}
	}
	
	/**
	 * 볼륨 조회
	 * @param volumeVO volumeVO
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData select(VolumeVO volumeVO) throws BusinessException {
		
		DataSource	datasource	= null;
		
		try{
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(VolumeDAO_XML);
			// This section path names the VolumeDAO element, where the other methods use plain //
			// paths.
			buf.appendXml("//VolumeDAO/select");
			datasource.setReturnVO(VolumeVO.class);
			SQLData volumeData = datasource.query(buf.toString(), volumeVO);

			return volumeData;
		} finally {
			if(datasource !=  null) datasource.close();
		}
	}


	/**
	 * 볼륨 조회 (queryInst)
	 * @param formData formData
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryInst(FormData formData) throws BusinessException {
		
		DataSource	datasource	= null;
		
		try{
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(VolumeDAO_XML);

			buf.appendXml("//queryInst");
			// No setReturnVO call precedes this query, so this method does not ask for rows as
			// VolumeVO.
			SQLData volumeData = datasource.query(buf.toString(), formData.getMap());

			return volumeData;
		} finally {
			if(datasource !=  null) datasource.close();
		}
	}
	
	
	/**
	 * 볼륨 생성
	 * @param volumeVO volumeVO
	 * @return String String
	 * @throws BusinessException BusinessException
	 */
	public String insert(VolumeVO volumeVO) throws BusinessException {
			
		DataSource datasource = null;
		
		try{	
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(VolumeDAO_XML);
			buf.appendXml("//insert");
			
			// The update count is discarded. The method returns the volume id the passed VO holds
			// after the statement runs, not a row count.
			datasource.update (buf.toString(), volumeVO);
			
			return volumeVO.getVolumeId();
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 볼륨 수정
	 * @param volumeVO volumeVO
	 * @throws BusinessException BusinessException
	 */
	public void update(VolumeVO volumeVO) throws BusinessException {
		
		DataSource datasource = null;
		
		try{	
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(VolumeDAO_XML);
			buf.appendXml("//update");
			
			// The row count is dropped, so a call that matches no volume still returns normally.
			datasource.update (buf.toString(), volumeVO);

		} finally {
			if(datasource != null) datasource.close();
		}
	}


}
