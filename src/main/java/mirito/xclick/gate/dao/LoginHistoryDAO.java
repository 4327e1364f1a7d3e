package mirito.xclick.gate.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.vo.LoginHistoryVO;
import mirito.xclick.gate.vo.LoginVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * Login history records: insert and update per login, paged or Excel listing, and deletes by
 * selection or by search condition.
 */
public class LoginHistoryDAO extends BaseDAO {

	private final static String LoginHistoryDAO_XML = "GATE-LoginHistoryDAO";

	/**
	 * 로그인을 기록한다.
	 * @step
	 *    1. DBFactory.getDataSource()
	 *    2. insert SQL 실행
	 *    3. finally Close using connection
	 * 
	 * @param LoginVO 로그인정보
	 * @return int    SQL Update Row
	 * @throws BusinessException
	 */
	public int insert(LoginVO loginVO) throws BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(LoginHistoryDAO_XML);	
			buf.appendXml("//insert");
			return dSource.update(buf.toString(), loginVO);			
			
		} finally {
			if (dSource !=null) dSource.close();
		}
	}
	
	/**
	 * 로그인 이력 정보를 업데이트 한다.
	 *    
	 * @step
	 * 1. DBFactory.getDataSource()
	 * 2. update SQL 실행
	 * 3. finally Close using connection
	 * 
	 * @param LoginVO
	 * @return int SQL 업데이트 결과
	 * @throws BusinessException
	 */
	public int update(LoginVO loginVO) throws BusinessException {
		DataSource dSource = null;

		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(LoginHistoryDAO_XML);	
			buf.appendXml("//update");			
			return dSource.update(buf.toString(), loginVO);			
			
		} finally {
			if (dSource != null)	dSource.close();
		}		
	}

	/**
	 * 로그인정보 LIST 데이터를 조회 처리한다.
	 * @step
	 * 1. DBFactory.getDataSource()
	 * 2. 조회 SQL 실행
	 * 3. finally Close using connection
	 * 
	 * @param FormData
	 *            검 색 조 건
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData query(FormData formData, boolean isForExcel)  throws BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();			
			SQLBuffer buf = new SQLBuffer(LoginHistoryDAO_XML);
			
			// Page and size are used only by the paged query. The Excel path returns every
			// matching row.
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String orderField = formData.getOrderField();
			
			// The boolean argument appends the fragment only when true. The period condition
			// applies unless srchWholeYn is exactly "Y", including when it is null.
			buf.appendXml("//query/select")
				.appendXml("//query/condition-srchTarget", !StringUtils.isEmpty(formData.getString("srchKeyword")))
				.appendXml("//query/condition-srchPeriod", !"Y".equals(formData.getString("srchWholeYn")));
			// 정렬 컬럼명이 식별자 형식이 아니면 기본 정렬을 사용한다
			if(StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")) {
				buf.appendXml("//query/orderby");
			} else {
				// The ORDER BY must stay after all conditions. For example, "regDate" ascending
				// gives "ORDER BY regDate asc".
				buf.append("ORDER BY ")
					.append(formData.isOrderAsc() ? orderField.concat(" asc") : orderField.concat(" desc "));
			}
			
			// The Excel list maps rows to LoginHistoryVO and is not paged.
			if(isForExcel) {//엑셀 출력용 현재 리스트
				dSource.setReturnVO(LoginHistoryVO.class);
				return dSource.query(buf.toString(), formData.getMap());
			} else {//페이징 리스트 조회용
				return dSource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
		} finally {
			if (dSource != null)	dSource.close();
		}	 	
	}
	
	/**
	 * 선택된(checkbox) 목록을 삭제한다.
	 * 
	 * @step
	 * 1. DBFactory.getDataSource()
	 * 2. SQL Buffer에 SQL 구성
	 * 3. List<loginHistoryVO> 길이 만큼 delete
	 * 4. finally Close using connection
	 *              
	 * @param List<loginHistoryVO> 선택된 리스트
	 * @throws BusinessException
	 */	
	public void deleteMulti(List<LoginHistoryVO> loginHistoryVOs) throws BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(LoginHistoryDAO_XML);
			
			buf.appendXml("//delete/delete")
			   .appendXml("//delete/condition-key"); 
						
			// The list is given whole as bind values, and no row count is returned to the caller.
			dSource.update(buf.toString(), loginHistoryVOs);		  
		} finally {
			if (dSource != null)	dSource.close();
		}		
	}
	
	/**
	 * where절로 DB 레코드를 삭제한다.
	 * 
	 * @step
	 * 1. DBFactory.getDataSource()
	 * 2. SQL Buffer에 SQL 구성
	 * 3. delete SQL execution
	 * 4. finally Close using connection
	 *              
	 * @param formData 삭제 조건
	 * @throws BusinessException
	 */	
	public void deleteSelect(FormData formData) throws BusinessException {
		DataSource dSource = null;
		try {
			dSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(LoginHistoryDAO_XML);		
			
			// Conditions come from the orgSrch* keys, not the current search fields. The wrapper
			// fragment is appended last, after them.
			buf.appendXml("//delete/delete")
						.appendXml("//delete/condition-select")
						   .appendXml("//delete/condition-srchTarget", !StringUtils.isEmpty(formData.getString("orgSrchKeyword")))
						   .appendXml("//delete/condition-srchPeriod", !"Y".equals(formData.getString("orgSrchWholeYn")))
				   .appendXml("//delete/wrapper-condition-select");
						
			dSource.update(buf.toString(), formData.getMap());		  
		} finally {
			if (dSource != null)	dSource.close();
		}		
	}	
	
}
