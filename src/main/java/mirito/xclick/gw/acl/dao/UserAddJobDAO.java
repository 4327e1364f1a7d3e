package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.utils.StringUtils;

import java.sql.Types;
import java.util.List;

import org.jfree.util.Log;

/**
 * 겸직자 처리를 수행하는 DAO Class <br>
 * 
 */
public class UserAddJobDAO extends BaseDAO {

	/**
	 * Every statement in this class except the stored-procedure call is read from this named XML
	 * document by its path.
	 */
	private static final String UserAddJobDAO_XML = "GW-ACL-UserAddJobDAO";

	/**
	 * 겸직자 목록을 반환 <br>
	 * 겸직구분('ADDJOB')에 해당하는 사용자만 출력 <br>
	 * 
	 * @param formdata request받은 form data 정보
	 * @return 겸직자 정보
	 * @throws BusinessException
	 */
	public SQLData query(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			// "*" is the default when companyId is missing, and it means every company: the
			// company condition is skipped.
			String companyId = formdata.getString("companyId", "*");
			
			/* 겸직구분코드 */
			String addJobType = formdata.getString("addJobType");

			// 겸직구분코드가 없으면 겸직의 사용자를 가져온다.
			if (StringUtils.isEmpty(addJobType)) {
				// Only the bound parameter is set here, not the local addJobType. An empty value
				// is not "*", so the type condition below is still added and binds "ADDJOB". Only
				// an explicit "*" lists every type.
				formdata.setObject("addJobType", "ADDJOB");
			}

			// The fragments build one statement in order, so the ordering fragment must stay last.
			buf.appendXml("//query/select");
			buf.appendXml("//query/condition-company", ("*".equals(companyId)) == false);
			buf.appendXml("//query/condition-addjobtype", ("*".equals(addJobType)) == false);
			buf.appendXml("//query/condition-orderby");
			// Rows come back mapped to UserAddJobVO.
			datasource.setReturnVO(UserAddJobVO.class);
			return datasource.query(buf.toString(), formdata.getMap());

		}
		finally {
			// The datasource is closed on success and on exception. The null check covers a
			// failure inside getDataSource.
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 겸직자 전체 삭제 <br>
	 * 부서원 삭제시 함께 삭제<br>
	 * 
	 * @param userVO userVO정보
	 * @return 삭제된 행의 개수
	 * @throws BusinessException
	 */
	public int deleteAll(UserVO userVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			buf.appendXml("//deleteAll");
			// Parameters are bound from the properties of userVO.
			return datasource.update(buf.toString(), userVO);

		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 겸직자 일괄 등록<br>
	 * 
	 * @param jobList 등록할 UserAddJobVO 목록
	 * @return 등록된 행의 개수
	 * @throws BusinessException
	 */
	public int[] insertBatch(List<UserAddJobVO> jobList) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			buf.appendXml("//insert");

			// The list is copied into an array so update runs once per element and returns one
			// count per VO. An empty list gives an empty array.
			UserAddJobVO[] arrAddJobVO = new UserAddJobVO[jobList.size()];
			for (int i = 0; i < jobList.size(); i++) {
				arrAddJobVO[i] = jobList.get(i);
			}
			return datasource.update(buf.toString(), arrAddJobVO);

		}
		finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 겸직자 전체 삭제<br>
	 * 
	 * @param formData request받은 form data 정보
	 * @return 삭제된 행의 개수
	 * @throws BusinessException
	 */
	public int deleteAddJob(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			buf.appendXml("//deleteAddJob");
			return datasource.update(buf.toString(), formData.getMap());

		}
		finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 겸직자 삭제<br>
	 * 
	 * @param delUser 삭제할 UserAddJobVO 목록
	 * @return 삭제된 행의 개수
	 * @throws BusinessException
	 */
	public int[] deleteBatchAddJob(List<UserAddJobVO> delUser) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			buf.appendXml("//deleteBatchAddJob");
			return datasource.update(buf.toString(), delUser);

		}
		finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 겸직 사용자 부서수정 <br>
	 * 
	 * @param formdata request받은 form data 정보
	 * @return update된 행의 개수
	 * @throws BusinessException
	 */
	public int updateDept(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			buf.appendXml("//updateDept");
			return datasource.update(buf.toString(), formdata.getMap());

		}
		finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 겸직자 sort 등록 <br>
	 * 
	 * @param jobVO UserAddJobVO정보
	 * @return update된 행의 개수
	 * @throws BusinessException
	 */
	public int[] updateBatchUserSort(UserAddJobVO[] jobVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			buf.appendXml("//updateUserSort");
			return datasource.update(buf.toString(), jobVO);

		}
		finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 겸직자 중복 체크 <br>
	 * 
	 * @param formdata request받은 form data 정보
	 * @return 중복 있음 : true / 중복 없음 : false
	 * @throws BusinessException
	 */
	public boolean isDupUserDept(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			// The count query returns a single row, and the result is read from its "cnt" column.
			buf.appendXml("//queryDupCheckUserDept/count");
			SQLData sqldata = datasource.query(buf.toString(), formdata.getMap());

			// isValid becomes false when a matching row exists, and the method returns its
			// negation. For example, cnt 2 makes isValid false, so the method returns true
			// (duplicate). cnt 0 returns false.
			boolean isValid = true;
			if (sqldata.getInt(0, "cnt") > 0) {
				isValid = false;
			}

			return isValid == false;

		} 
		finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 선택한 사용자 부서 일괄 수정 <br>
	 * 
	 * @param formdata request받은 form data 정보
	 * @return update된 행의 개수
	 * @throws BusinessException
	 */
	public int updateMultiUserDept(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			buf.appendXml("//updateMultiUserMove");
			return datasource.update(buf.toString(), formdata.getMap());

		}
		finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 겸직자 관리용 사용자 정보를 반환 <br>
	 * 
	 * @param formdata request받은 form data 정보
	 * @return 겸직관리용 사용자 정보
	 * @throws BusinessException
	 */
	public SQLData queryAddJobUser(FormData formdata) throws BusinessException{
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			buf.appendXml("//queryAddJobUser");
			// No return VO is set here, unlike queryAddCompany, so rows come back in the
			// datasource's default form.
			return datasource.query(buf.toString(), formdata.getMap());
			
		}
		finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * 겸직자 관리용 회사 정보를 반환 <br>
	 * 
	 * @param formdata request받은 form data 정보
	 * @return 겸직관리용 회사 정보
	 * @throws BusinessException
	 */
	public SQLData queryAddCompany(FormData formdata) throws BusinessException{
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			buf.appendXml("//queryAddCompany");
			datasource.setReturnVO(UserAddJobVO.class);
			return datasource.query(buf.toString(), formdata.getMap());
		}
		finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 겸직자 전입 전출 Process SP 호출 <br>
	 * 
	 * @param formData request받은 form data 정보
	 * @return SP 출력 파라미터 값
	 * @throws BusinessException
	 */
	public String[] getUserchgApp(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			// No XML name is given because the call text is written inline.
			SQLBuffer buf = new SQLBuffer();
			// These are the types of the two trailing plain ? markers, which are the procedure's
			// output parameters, in order. The named markers are bound from form keys chkuserid,
			// status, movedeptid and locale.
			int outPutArray[] = { Types.VARCHAR, Types.VARCHAR };

			buf.append("{call SP_CEF_USERCHG_APP(?chkuserid,?status,?movedeptid, ?locale, ?,?)} ");
			return datasource.prepareCall(buf.toString(), formData.getMap(), outPutArray);

		}
		catch (BusinessException e) {
			// query에서 업무 exception 발생시 log 처리하고 업무 exception 처리로 넘긴다.
			Log.error(e.getMessage(), e);
			// The exception is logged and rethrown unchanged, so callers still see the
			// BusinessException. The finally block still closes the datasource.
			throw e;
		}

		finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 사용자 정보를 반환 <br>
	 * 
	 * @param formData request받은 form data 정보
	 * @return 사용자 정보
	 * @throws BusinessException
	 */
	public SQLData selectBasicInfo(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAddJobDAO_XML);
			buf.appendXml("//selectBasicInfo");
			return datasource.query(buf.toString(), formData.getMap());

		}
		finally {
			if (datasource != null) datasource.close();
		}
	}
}
