/*
 * Persists volume groups. Each method opens a DataSource from DBFactory and builds its SQL from
 * named fragments of the FILE-VolumeGroupDAO XML resource. It then runs one query or update,
 * binding parameters from a VolumeGroupVO or a FormData map, and closes the DataSource in a
 * finally block. Reads set the row type first, so results come back as TreeVO or VolumeGroupVO
 * objects. No state is kept between calls.
 */
package mirito.xclick.file.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.vo.VolumeGroupVO;
import mirito.xclick.gw.common.vo.TreeVO;

public class VolumeGroupDAO extends BaseDAO {

	/**
	 * Resource name SQLBuffer uses to find the XML that holds every SQL fragment appended below.
	 */
	private static final String VolumeGroupDAO_XML = "FILE-VolumeGroupDAO";
	
	/**
	 * 트리관련 folder를 조회한다.
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryGenTree(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(VolumeGroupDAO_XML);
			buf.appendXml("//queryGenTree/select");

			// 기본 정렬조건
			buf.appendXml("//queryGenTree/condition-orderbyDefault");

			// Must be set before query so that each returned row is mapped to a TreeVO.
			datasource.setReturnVO(TreeVO.class);

			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public String insert(VolumeGroupVO volumeGrpVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(VolumeGroupDAO_XML);
			buf.appendXml("//insert");
	
			datasource.update(buf.toString(), volumeGrpVO);
			
			// The id is read from the same VO after the update, so the caller gets whatever id the
			// VO carries at that point.
			return volumeGrpVO.getVolumeGrpId();
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	public SQLData select(VolumeGroupVO volumeGrpVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(VolumeGroupDAO_XML);
			buf.appendXml("//VolumeGroupDAO/select");
			datasource.setReturnVO(VolumeGroupVO.class);
	
			return datasource.query(buf.toString(), volumeGrpVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * Uses the same fragment as the VO overload, but parameters come from the form's map instead
	 * of bean properties.
	 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(VolumeGroupDAO_XML);
			buf.appendXml("//VolumeGroupDAO/select");
			datasource.setReturnVO(VolumeGroupVO.class);
	
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public void update(VolumeGroupVO volumeGrpVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(VolumeGroupDAO_XML);
			buf.appendXml("//update");
	
			datasource.update(buf.toString(), volumeGrpVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public void delete(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(VolumeGroupDAO_XML);
			buf.appendXml("//delete");
	
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	public boolean isVolumeGrpExists(VolumeGroupVO volumeGrpVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(VolumeGroupDAO_XML);
			buf.appendXml("//isVolumeGrpExists");
	
			SQLData rst = datasource.query(buf.toString(), volumeGrpVO);
			
			boolean isValid = true;
			// Only the first row's cnt column is read. A count above zero flips isValid to false,
			// and the return inverts it: cnt 3 gives true, cnt 0 gives false.
			if (rst.getInt(0, "cnt") > 0) {
				isValid = false;
			}
			
			return (isValid ? false : true);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

}
