package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

/**
 * 우편번호(지번/도로명) 및 시도, 시군구 주소 DAO 클래스.
 */
public class ZipDAO extends BaseDAO {

	private static final String ZipDAO_XML = "GW-SYS-ZipDAO";

	/**
	 * 지번 우편번호 목록 조회
	 * @param formData 검색어
	 * @return 우편번호 목록
	 * @throws BusinessException
	 */
	public SQLData listZip(FormData formData) throws BusinessException {
		return query("//listZip", formData);
	}

	/**
	 * 도로명 우편번호 목록 조회
	 * @param formData selectSido, 검색어
	 * @return 우편번호 목록
	 * @throws BusinessException
	 */
	public SQLData queryRoadZip(FormData formData) throws BusinessException {
		return query("//queryRoadZip", formData);
	}

	/**
	 * 시,도 목록 조회
	 * @param formData
	 * @return 시도 목록
	 * @throws BusinessException
	 */
	public SQLData querySido(FormData formData) throws BusinessException {
		return query("//querySido", formData);
	}

	/**
	 * 시/군/구 목록 조회
	 * @param formData 시도
	 * @return 시군구 목록
	 * @throws BusinessException
	 */
	public SQLData querySigungu(FormData formData) throws BusinessException {
		return query("//querySigungu", formData);
	}

	private SQLData query(String xpath, FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ZipDAO_XML);
			buf.appendXml(xpath);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
}
