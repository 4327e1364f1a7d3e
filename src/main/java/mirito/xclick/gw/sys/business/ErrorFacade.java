/*
 * Lists error-history rows for a screen, deletes either the checked rows or every row matching the
 * previous search, and reads one error's detail file. listError fills in a default search period
 * when a date is missing. It converts the dates to time-zone timestamps and the search target to a
 * column name only for the query, then writes the screen values back into formData. delErrorAll
 * reuses listError to collect file ids before deleting. Both delete methods act only when
 * formData.isValidTransaction() holds.
 */
package mirito.xclick.gw.sys.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.dao.ErrorDAO;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.service.SrchPeriodService;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ErrorVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class ErrorFacade extends BaseFacade {
	
	/**
	 * 오류이력 리스트 조회
	 *
	 * @param formData the form data
	 * @param svrData the svr data
	 * @param user the user
	 * @exception BusinessException the business exception
	 */
	public void listError(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		ErrorDAO errorDAO = (ErrorDAO) DAOFactory.getDAO(ErrorDAO.class);
		List<CodeVO> systemCodeVOs = CodeService.getCdList("SYSTEM");
		
		List<SrchTargetVO> srchTargetVOs = SrchTargetService.getSrchTargetList("ERROR", user.getLocale());
		String srchStartDate = formData.getString("srchStartDate");
		String srchEndDate = formData.getString("srchEndDate");
		
		// 화면 초기 진입 시 조회조건
		if (StringUtils.isEmpty(srchStartDate) || StringUtils.isEmpty(srchEndDate)) {
			// Runs when either date is blank, such as on first entry. The stored period for this
			// page and company replaces both dates and also decides srchWholeYn.
			SrchPeriodVO srchPeriodVO = SrchPeriodService.getSrchPeriod("/sys/info/errorHistory.jsp", "*", user.getCompanyId()); 
			srchStartDate = srchPeriodVO.getFromDate();
			srchEndDate = srchPeriodVO.getToDate();
			
			formData.setObject("srchWholeYn", srchPeriodVO.getWholeYn());
		}
		
		// When srchWholeYn is "Y", no date range is applied. Otherwise a date in yyyy-MM-dd form
		// loses its dashes and becomes a start-of-day ("000000") or end-of-day ("235959")
		// timestamp in the user's time zone.
		if (!"Y".equals(formData.getString("srchWholeYn"))) {
			formData.setObject("srchStartDate", DateUtils.getTimeZoneTimestamp(user.getTimeZone(), srchStartDate.replace("-", ""), "000000"));
			formData.setObject("srchEndDate", DateUtils.getTimeZoneTimestamp(user.getTimeZone(), srchEndDate.replace("-", ""), "235959"));
		}
		
		String srchTarget = "";
		// The target is mapped to a column only when a keyword is given; with no keyword,
		// srchTarget is reset to "" after the query.
		if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
			formData.setObject("srchTarget", dbColumnNm);	// srchTarget 컬럼명으로 변경
		}
		
		// 오류이력 리스트 조회
		SQLData errorHistory = errorDAO.query(formData, formData.getBoolean("queryForExcel", false));
		
		// formData 에 날짜 다시 셋팅
		formData.setObject("srchStartDate", srchStartDate);
		// Restores the plain dates and target after the query, so the screen shows dates rather
		// than converted timestamps.
		formData.setObject("srchEndDate", srchEndDate);
		formData.setObject("srchTarget", srchTarget);
		
		svrData.setObject("systemCodeVOs", systemCodeVOs);
		svrData.setObject("srchTargetVOs", srchTargetVOs);
		svrData.setObject("errorHistory", errorHistory);
	}
	
	/**
	 * 오류이력 삭제
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws JSONException
	 */
	public void delError(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
		// Without a valid transaction the method does nothing.
		if(formData.isValidTransaction()) {
			ErrorDAO errorDAO = (ErrorDAO) DAOFactory.getDAO(ErrorDAO.class);
			
			List<ErrorVO> errorVOs = new ArrayList<ErrorVO>();
			List<String> strErrorIds = formData.getList("chkid");
			
			// An empty "chkid" list yields an empty batch.
			for (String strErrorId : strErrorIds) {
				ErrorVO errorVO = new ErrorVO();
				errorVO.setErrorId(strErrorId);
				
				errorVOs.add(errorVO);
			}
			
			// Rows are deleted first, then attached files are flagged by the same ids, because
			// detail files store the error id as their ref id.
			errorDAO.deleteMulti(errorVOs);
			
			//파일 삭제 (오류 상세 파일은 오류ID를 REFID로 저장됨)
			FileBrokerFactory.getBroker().editDelFlagByRefId(strErrorIds);
			
		}
	}
	
	/**
	 * 오류이력 전체삭제
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delErrorAll(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()) {
			ErrorDAO errorDAO = (ErrorDAO) DAOFactory.getDAO(ErrorDAO.class);
			
			//리스트 검색
			formData.setObject("queryForExcel", true);
			// Runs the list query with queryForExcel set. It also rewrites srchStartDate,
			// srchEndDate and srchTarget, which is why the delete conditions come from the
			// orgSrch* fields.
			this.listError(formData, svrData, user);
			
			// The matched rows are captured before deleteSelect removes them, since their file ids
			// are needed afterwards.
			SQLData errorList = (SQLData) svrData.getObject("errorHistory");

			//삭제될 오류이력 검색용 조건
			if (!"Y".equals(formData.getString("orgSrchWholeYn"))) {
				// Applies the same day-bound time-zone conversion to the original search dates,
				// unless orgSrchWholeYn is "Y".
				formData.setObject("orgSrchStartDate", DateUtils.getTimeZoneTimestamp(user.getTimeZone(), formData.getString("orgSrchStartDate").replace("-", ""), "000000"));
				formData.setObject("orgSrchEndDate", DateUtils.getTimeZoneTimestamp(user.getTimeZone(), formData.getString("orgSrchEndDate").replace("-", ""), "235959"));
			}
			
			String orgSrchTarget = "";
			if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
				orgSrchTarget = formData.getString("orgSrchTarget");
				String dbColumnNm = SrchTargetService.getSrchTargetName(orgSrchTarget);
				formData.setObject("orgSrchTarget", dbColumnNm);	// orgSrchTarget 컬럼명으로 변경
			}

			errorDAO.deleteSelect(formData);
			
			//파일 삭제
			if( errorList != null ){
				// Collects each matched row's "fileid" and flags those files by file id rather
				// than by ref id.
				List<String> delfileList = new ArrayList<String>(errorList.getTotalCount());
				
				for(int i=0;i<errorList.getTotalCount();i++){
					delfileList.add(errorList.getString(i,"fileid"));
				}
				
				FileBrokerFactory.getBroker().editDelFlagByFileId(delfileList);
			}
		}		
	}
	
	public void viewErrorDetail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Puts the content of the file named by "fileId" into svrData as "errorDetail".
		String errorDetail = XFileAgent.getFileContent(formData.getString("fileId"), false);
		svrData.setObject("errorDetail", errorDetail);
	}
	
}
