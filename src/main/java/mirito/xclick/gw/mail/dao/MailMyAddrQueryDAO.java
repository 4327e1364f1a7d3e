package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.utils.StringUtils;

public class MailMyAddrQueryDAO extends BaseDAO
{

	/*
	 ******************************************************
	 *   설               명	:   MailMyAddrQueryDAO.java
	 *   상위 레이어 	:   mirito.xclick.gw.mail
	 ******************************************************
	 */
	private static final String MailMyAddrQueryDAO_XML = "GW-MAIL-MailMyAddrQueryDAO";


	/**
	 * 수신처 중 '내 주소록'(개인주소록) 인 주소 파싱하기 위해 호출되는 쿼리
	 * ('내 주소록' 테이블에 있는 이메일주소와 전달받은 문자열과 일치하는 이메일주소가 있는지 DB에서 검사한다.)
	 * @param formdata
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectParseCheck(FormData formdata) throws BusinessException
	{
		// The variable starts as null so the finally block can tell whether a connection was
		// obtained. If getDataSource throws, there is nothing to close.
		DataSource datasource = null;

		try
		{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailMyAddrQueryDAO_XML); 

			// 내 주소록 수신처 파싱쿼리
			buf.appendXml("//selectMyAddrParseCheck");
			// Each filter fragment is appended only when its form value is non-empty. A request
			// with neither myAddrId nor myAddrName runs the base fragment alone.
			buf.appendXml("//selectMyAddrParseCheck/condition-myaddrid", !StringUtils.isEmpty(formdata.getString("myAddrId")));
			buf.appendXml("//selectMyAddrParseCheck/condition-myaddrname", !StringUtils.isEmpty(formdata.getString("myAddrName")));

			return datasource.query(buf.toString(), formdata.getMap());
		}
		finally
		{
			if (datasource != null)
			{
				datasource.close();
			}
		}

	}

}
