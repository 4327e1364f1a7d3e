/*
 * Reads and writes mail-box link rows by running named SQL fragments from the
 * GW-MAIL-MailBoxLinkDAO resource. Every method follows the same pattern: it gets a DataSource
 * from DBFactory, loads one or more fragments into a fresh SQLBuffer, runs the text with update or
 * query, and closes the data source in a finally block. Parameters come from a single VO, a list
 * of VOs (list methods return an int array from update), or the map inside a FormData. Three
 * methods pick fragments by database vendor; no other state is shared between calls.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;

import java.util.List;

public class MailBoxLinkDAO extends BaseDAO {

	
	/**
	 * Resource key given to every SQLBuffer in this class; the "//name" paths passed to appendXml
	 * are looked up inside this one resource, so renaming it breaks every method.
	 */
	private static final String MailBoxLinkDAO_XML = "GW-MAIL-MailBoxLinkDAO";
	
	public int[] insertSelectMultiMailLinkBox(List<MailBoxLinkVO> newLinkVos)
			throws BusinessException {

		// Declared outside the try so the finally block can see it; if getDataSource throws, it
		// stays null and the close is skipped.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// The //insertSelect fragment is used only here and runs with the whole list as its
			// parameter source.
			buf.appendXml("//insertSelect");

			// The list goes to one update call with a single SQL text, and the int array from that
			// call is returned unchanged.
			return datasource.update(buf.toString(), newLinkVos);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	public int[] updateMoveMultiMailLinkBox(List<MailBoxLinkVO> newLinkVos)
			throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// Same shape as insertSelectMultiMailLinkBox, but with the //updateMove fragment; both
			// take typed MailBoxLinkVO lists.
			buf.appendXml("//updateMove");

			return datasource.update(buf.toString(), newLinkVos);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	
	public int insertMailBoxLink(MailBoxLinkVO boxLinkVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//insertBoxLink");

			// A single VO yields a single int from update, unlike the list methods that return an
			// int array.
			return datasource.update(buf.toString(), boxLinkVO);
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}
	
	public int[] insertMultiMailBoxLink(List boxLinkVOs) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// The parameter list is a raw List, so the compiler does not check that its elements
			// are MailBoxLinkVO; they must carry whatever properties //insert reads.
			buf.appendXml("//insert");
			
			return datasource.update(buf.toString(), boxLinkVOs);
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}
	
	public int deleteMultiRecallMail(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//deleteRecallMail");
			
			// Parameters come from formData.getMap(), so the named values in //deleteRecallMail
			// must match the FormData keys.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	public int deleteMultiMail(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// The mailIds entry is read only to decide on the condition fragment; the values
			// themselves reach the SQL through formData.getMap() below.
			List<String> mailIds = (List) formData.getObject("mailIds");
			
			// The condition-mailIds fragment is tied to a flag that is true only when mailIds is
			// non-null and has at least one element; for null or empty lists only the delete
			// fragment is flagged for use.
			buf.appendXml("//deleteMultiMail/delete")
					.appendXml("//deleteMultiMail/condition-mailIds"
				, mailIds != null && mailIds.size() > 0);
			
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}	
	
	
	public int deleteMailBoxLink(MailBoxLinkVO boxLinkVO) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// deleteMailBoxLink and deleteMultiMailBoxLink both load //deleteMail, so editing that
			// fragment changes the single and the list delete together.
			buf.appendXml("//deleteMail");

			return datasource.update(buf.toString(), boxLinkVO);
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}
	
	public int deleteShareMailBoxLink(MailBoxLinkVO boxLinkVO) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// Uses //deleteShareMail, a separate fragment from //deleteMail, though the VO type
			// and return shape are the same.
			buf.appendXml("//deleteShareMail");

			return datasource.update(buf.toString(), boxLinkVO);
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}
	
	public int[] deleteMultiMailBoxLink(List boxLinkVOs) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//deleteMail");
			
			return datasource.update(buf.toString(), boxLinkVOs);
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}
	
		
	public int deleteMultiAutoDelMail(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// The vendor string is lowercased before comparing, so "MSSQL" or "MsSql" both set the
			// flag for the delete-alias-mssql fragment; any other vendor, such as "oracle", leaves
			// that flag false.
			buf.appendXml("//deleteMultiAutoDelMail/delete-from")
				.appendXml("//deleteMultiAutoDelMail/delete-alias-mssql"
					, "mssql".equals(datasource.getVendor().toLowerCase()));
								
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}
	
	
	public int deleteMailBoxLinkExist(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// Same vendor check as deleteMultiAutoDelMail, applied to the //deleteMailBoxLinkExist
			// fragments.
			buf.appendXml("//deleteMailBoxLinkExist/delete-from")
				.appendXml("//deleteMailBoxLinkExist/delete-alias-mssql"
					, "mssql".equals(datasource.getVendor().toLowerCase()));
								
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}

	
	public int insertSelectMailBoxLinkAll(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// //insertSelectAll takes its parameters from the FormData map rather than from VOs,
			// and returns one affected-row count.
			buf.appendXml("//insertSelectAll");

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}

	
	public int updateMailBoxLinkAll(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//updateMailBoxLinkAll");

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}
		

	public int deleteUserAllMail(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// Runs //deleteUserAllMail with the FormData map; the returned int is the update count
			// from that one statement.
			buf.appendXml("//deleteUserAllMail");

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}
	
	
	public boolean isExistsMailBoxLink(MailBoxLinkVO boxLinkVO) throws BusinessException {
	
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//isExistsMailBoxLink");
			
			// Reads the "cnt" column with a default of 0, so a result without that value counts as
			// not existing; for example cnt 3 gives true and cnt 0 gives false.
			return datasource.query(buf.toString(), boxLinkVO).getInt("cnt", 0) > 0;
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	//multi
	public int[] moveMultiMailBoxLink(List<MailBoxLinkVO> boxLinks) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			// The fragment name is built from the lowercased vendor, so vendor "MSSQL" selects
			// //updateMultiMailBoxLink/update-mssql; each vendor in use needs its own
			// update-<vendor> fragment.
			buf.appendXml(
				new StringBuilder("//updateMultiMailBoxLink/update-").append(datasource.getVendor().toLowerCase()).toString());	
			
			return datasource.update(buf.toString(), boxLinks);
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}

	
	public SQLData selectExistOriginBox(MailBoxLinkVO linkVO)
			throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//selectExistOriginBox");
			
			// The return value is computed before the finally block closes the data source, so
			// callers receive the SQLData after the close has run.
			return datasource.query(buf.toString(), linkVO);
		} finally {
			if (datasource != null) datasource.close();
		}

	}
	
	public void updateOriginMailBoxLink(MailBoxLinkVO linkVO) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//updateOriginMailBoxLink");
			
			// The update count is discarded and the method returns nothing, so callers cannot tell
			// how many rows changed.
			datasource.update(buf.toString(), linkVO);
		} finally {
			if (datasource != null) datasource.close();
		}

	}
	
	/**
	 * 원본메일이 존재하는 메일함을 조회
	 *
	 * @param linkVO
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectOriginMailBoxId(MailBoxLinkVO linkVO) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//selectOriginMailBoxId");
			
			// Like selectExistOriginBox, the SQLData is handed back after the data source has been
			// closed in finally.
			return datasource.query(buf.toString(), linkVO);
			
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	public int editOverCapYn(MailRcvListVO rcvVO) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//editOverCapYn");
			
			return datasource.update(buf.toString(), rcvVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * Shares the //editOverCapYn fragment with the MailRcvListVO overload, so a change to that
	 * fragment affects both the single-row and the list callers.
	 */
	public int[] editOverCapYn( List<MailBoxLinkVO> linkVOList) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//editOverCapYn");
			
			return datasource.update(buf.toString(), linkVOList);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * autoDelFlag 갱신
	 * @param formData
	 * @return
	 * @throws BusinessException
	*/
	public int updateAutoDelFlag(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			buf.appendXml("//updateAutoDelFlag");

			// The whole FormData map is passed as parameters, so the fragment decides which keys
			// it reads.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}

	/**
	 * 메일박스 용량초과된 userid List 조회
	 * @param userIdList
	 * @return
	 * @throws BusinessException
	*/
	public SQLData queryOvercapUserId(List<String> userIdList) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			FormData formdata = new FormData();
			// The list is put into the map only when it is non-null and non-empty; otherwise the
			// map stays empty.
			if(userIdList!=null && userIdList.size()>0)
				formdata.setObject("useridlist",userIdList);
			
			// The same non-empty test drives the condition-userid flag, so the "useridlist"
			// parameter is present exactly when that flag is true.
			buf.appendXml("//queryOvercapUserId/select")
				.appendXml("//queryOvercapUserId/condition-userid",
					userIdList!=null && userIdList.size()>0 );
			
			return datasource.query(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}
	
	/**
	 * 사용자의 박스 내 메일키 조회
	 * @param userId
	 * @param mailId
	 * @return
	 * @throws BusinessException
	*/
	public SQLData queryMailIdByUser(String userId, String mailId) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkDAO_XML);
			FormData formdata = new FormData();
			// The fragment's parameters are read from these two keys, "userId" and "mailId", in
			// the map built here rather than from a caller's FormData.
			formdata.setObject("userId",userId);
			formdata.setObject("mailId",mailId);
			
			// Unlike the other methods, this path starts at /MailBoxLinkDAO instead of using a
			// "//" prefix.
			buf.appendXml("/MailBoxLinkDAO/queryMailIdByUser");
			
			return datasource.query(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}

}
