package mirito.xclick.gate.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.utils.StringUtils;

/**
 * Any login mode other than "bySabun" or "byId" falls through to the name condition.
 * getLoginMode() must not be null, since equals is called on it.
 */
public class IdentityDAO extends BaseDAO{
	private final static String IdentityDAO_XML = "GATE-IdentityDAO";
	
	/**
	 * 회원정보를 조회한다.
	 * @step
	 *    1. DBFactory.getDataSource()
	 *    2. 회원정보 검색용 SQL 구성
	 *    3. 로그인 모드에 따른 Condition 구성
	 * 
	 *        bySabun : 사번 기반 로그인 모드
	 *        byId    : 아이디 기반 로그인 모드
	 *        그 외   : 회원이름 기반 로그인 모드
	 * 
	 *    4. 회사 아이디 유무에 따른 Condition 구성
	 *    5. return vo & SQL 용 variable
	 *    6. SQL 실 행 
	 *    7. finally Close using connection
	 * 
	 * @param IdentityVO
	 * @return SQLData
	 * @throws BusinessException
	 */    
	public SQLData findUser(IdentityVO identityVO) throws BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(IdentityDAO_XML);	
			buf.appendXml("//finduser/select");
			if(identityVO.getLoginMode().equals("bySabun"))      // 사번기반 로그인
					buf.appendXml("//finduser/condition-sabun");
			else if(identityVO.getLoginMode().equals("byId"))    // 아이디기반 로그인
					buf.appendXml("//finduser/condition-id");
			else                                            		// 이름기반 로그인
				buf.appendXml("//finduser/condition-name");
			// 회사 아이디가 없으면 addjob 조건, 있으면 회사 아이디 조건과 정렬 추가
			if(StringUtils.isEmpty(identityVO.getCompanyId()))
				buf.appendXml("//finduser/condition-addjob");	
			else{
				// Fragments are joined in the order appended, so the company condition must come
				// before the ordering clause.
				buf.appendXml("//finduser/condition-companyid");
				buf.appendXml("//finduser/condition-orderby");
			}				
			// Set before query so that rows come back as XClickUser.
			dSource.setReturnVO(XClickUser.class);
			SQLData sqlData = dSource.query(buf.toString(), identityVO);
			return sqlData;
		} finally {
			// dSource stays null if getDataSource threw, so close only when it was obtained.
			if (dSource != null)	dSource.close();
		}
	}
	
}
