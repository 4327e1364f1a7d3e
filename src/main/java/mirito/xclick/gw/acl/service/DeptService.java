package mirito.xclick.gw.acl.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.business.DeptMgr;
import mirito.xclick.gw.acl.dao.DeptDAO;
import mirito.xclick.gw.acl.dao.DeptQueryDAO;
import mirito.xclick.gw.acl.vo.DeptVO;
import mirito.xclick.gw.common.data.OrgParamData;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static lookups and tree builders for departments. getDeptTree(FormData), addRootDept and
 * editRootDeptName write extra keys into the FormData they are given, so the caller's object is
 * changed after the call.
 */
public class DeptService {

	/**
	 * 회사내 부서가 존재 여부
	 * @param companyId
	 * @param useYn
	 * @return
	 */
	public static boolean isDeptInCompany(String companyId, String useYn) throws BusinessException{
		//DAO
		DeptDAO deptDAO  = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);		
		//조회조건.
		FormData formData = new FormData();
		formData.setObject("companyId", companyId);	
		formData.setObject("useYn", useYn);			
		//부서 존재여부
		boolean isDeptInCompany = deptDAO.isDeptInCompany(formData);
		//결과.
		return isDeptInCompany;
	}
	
	/**
	 * 부서 트리 리스트
	 * @param companyId
	 * @param curId 현재부서 ID
	 * @param srchUseYn 사용여부
	 * @param srchKeyword 조직명 검색시 조회조건
	 * @param expandCheckMode 하위조직 포함
	 * @return
	 */
	public static List<TreeVO> getDeptTree(String companyId, String curId, String srchUseYn, String srchKeyword, int expandCheckMode) throws BusinessException{
		//조회조건.
		FormData formdata = new FormData();
		// The same value goes in as deptId and curId. getDeptTree(FormData) reads deptId to choose
		// its branch, while curId is only carried to the queries.
		formdata.setObject("companyId", companyId);
		formdata.setObject("deptId", curId);				//부서 아이디
		formdata.setObject("curId", curId);					//현재 아이디
		formdata.setObject("srchUseYn", srchUseYn);
		formdata.setObject("srchKeyword", srchKeyword);
		formdata.setObject("expandCheckMode", expandCheckMode);
		//부서 트리 리스트(일반사용자)
		return getDeptTree(formdata);
	}
	
	/**
	 * 부서 트리 리스트(공문용)
	 * @param companyId
	 * @param curId
	 * @param srchUseYn
	 * @param srchKeyword
	 * @param expandCheckMode
	 * @param docProcDeptYn
	 * @param docprocdeptid
	 * @return
	 */
	public static List<TreeVO> getDeptTree(String companyId, String curId, String srchUseYn, String srchKeyword, int expandCheckMode, String docProcDeptYn, String docprocdeptid) throws BusinessException{
		//조회조건.
		FormData formdata = new FormData();
		formdata.setObject("companyId", companyId);
		formdata.setObject("deptId", curId);
		formdata.setObject("curId", curId);
		formdata.setObject("srchUseYn", srchUseYn);
		formdata.setObject("srchKeyword", srchKeyword);
		formdata.setObject("expandCheckMode", expandCheckMode);
		// Official-document variant. The two extra keys are not read here or in
		// getDeptTree(FormData); they reach the queries only through the FormData.
		formdata.setObject("docProcDeptYn", docProcDeptYn);
		formdata.setObject("docprocdeptid", docprocdeptid);
		
		//부서 트리 리스트(공문용)
		return getDeptTree(formdata);
	}
	
	/**
	 * 부서 트리 리스트
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public static List<TreeVO> getDeptTree(FormData formData) throws BusinessException{
		//Key워드
		String srchKeyword = formData.getString("srchKeyword");
		//사용여부
		String srchUseYn = formData.getString("srchUseYn");
		//현재부서아이디
		String deptId  = formData.getString("deptId");
		//하위조직 포함
		int expandCheckMode = formData.getInt("expandCheckMode",  -1);

		//부서 목록
		List<TreeVO> list = new ArrayList<TreeVO>();
		//부서 DAO
		DeptDAO deptDAO  = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		//부서 QUERY DAO
		DeptQueryDAO queryDAO  = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);
		//상위트리 아이디
		String upTreeId = "";
		//부서TREE아이디
		String treeId = "";
		
		// Reset so that the first pass of the ancestor walk queries with an empty treeId, not a
		// value left in the caller's FormData. The tree is built only when there is no keyword and
		// srchUseYn is not 'N'. Otherwise the keyword search at the bottom runs.
		formData.setObject("treeId", "");
		//조회조건.
		if (srchKeyword.equals("") && !srchUseYn.equals("N")) {
			//부서ID 존재시
			if (!deptId.equals("")) {
				//하위부서 포함시
				if (OrgParamData.CHECK_SUB_ENABLED == expandCheckMode) {
					//조직트리 ID조회
					SQLData sqldata = queryDAO.queryDeptIdTree(formData);
					// With sub-departments included, the result is only this query's rows. The
					// ancestor walk and the root rows are skipped.
					list.addAll(0, sqldata.getVOList());
					//결과.
					return list;
				}
				
				SQLData upTreeData = deptDAO.selectDeptUpTreeIdFind(formData);
				// '*' marks having no parent, and a missing uptreeid defaults to it. A department
				// without an up-tree value skips the loop and gets only the root rows.
				upTreeId = upTreeData.getString("uptreeid", "*");
				
				// The loop ends only when a '*' or missing parent id is read. Each pass moves one
				// level up, using the treeid and uptreeid returned by selectDeptUpTreeId.
				while (!upTreeId.equals("*"))
				{
					formData.setObject("treeId", treeId);
					formData.setObject("upTreeId", upTreeId);
					//조직트리 리스트 조회
					SQLData sqldata = queryDAO.queryDeptTreeList(formData);
					List<TreeVO> treeList = sqldata.getVOList();
					//이동가능여부 체크
					DeptMgr.getInstance().setTreeMoveCheck(formData, treeList);
					// Prepending puts each later pass ahead of the earlier ones. With two passes,
					// the final order is root rows, pass-2 rows, then pass-1 rows.
					list.addAll(0, treeList);
					
					//조직트리 ID 조회
					SQLData tmpUpTreeData = deptDAO.selectDeptUpTreeId(formData);
					treeId = tmpUpTreeData.getString("treeid");
					upTreeId = tmpUpTreeData.getString("uptreeid", "*");
				}
			}
			//부서ID가 없는 경우
			else
			{
				//DEPTH
				String depth = "1";
				// Without a department, only depth-1 rows are listed beneath the root rows.
				formData.setObject("depth", depth);
				//조직 DEPTH조회
				SQLData sqldata = queryDAO.queryDeptDepthRootTree(formData);
				List<TreeVO> treeList = sqldata.getVOList();
				//이동가능여부 체크
				DeptMgr.getInstance().setTreeMoveCheck(formData, treeList);
				list.addAll(0, treeList);
			}
			
			// Runs for both sub-branches and is prepended last, so the root rows lead this
			// branch's result.
			SQLData sqldata = queryDAO.queryDeptRootTree(formData);
			List<TreeVO> treeList = sqldata.getVOList();
			//이동가능여부 체크
			DeptMgr.getInstance().setTreeMoveCheck(formData, treeList);
			list.addAll(0, treeList);
		}
		//조직명으로 검색
		else
		{
			// Search results are not passed through setTreeMoveCheck, unlike the tree branches.
			SQLData sqldata = queryDAO.queryDeptTreeSearch(formData);
			list.addAll(0, sqldata.getVOList());
		}
		
		//리스트 결과.
		return list;
	}

	/**
	 * 하위 조직 리스트
	 * @param companyId
	 * @param upTreeId 상위부서 아이디
	 * @param srchUseYn 사용여부
	 * @param srchKeyword key워드
	 * @return
	 * @throws BusinessException
	 */
	public static List<TreeVO> getDeptSubTree(String companyId, String upTreeId, String srchUseYn, String srchKeyword) throws BusinessException{
		//조회조건.
		FormData formdata = new FormData();
		formdata.setObject("companyId", companyId);
		formdata.setObject("upTreeId", upTreeId);
		formdata.setObject("srchUseYn", srchUseYn);
		formdata.setObject("srchKeyword", srchKeyword);
		//조직 하위조직 리스트
		return getDeptSubTree(formdata);
	}
	
	/**
	 * 하위 조직 리스트(공문용)
	 * @param companyId
	 * @param upTreeId
	 * @param srchUseYn
	 * @param srchKeyword
	 * @param docProcDeptYn
	 * @param docprocdeptid
	 * @return
	 * @throws BusinessException
	 */
	public static List<TreeVO> getDeptSubTree(String companyId, String upTreeId, String srchUseYn, String srchKeyword, String docProcDeptYn, String docprocdeptid) throws BusinessException{
		//조회조건.
		FormData formdata = new FormData();
		formdata.setObject("companyId", companyId);
		formdata.setObject("upTreeId", upTreeId);
		formdata.setObject("srchUseYn", srchUseYn);
		formdata.setObject("srchKeyword", srchKeyword);
		formdata.setObject("docProcDeptYn", docProcDeptYn);
		formdata.setObject("docprocdeptid", docprocdeptid);
		//조직 하위조직 리스트(공문용)
		return getDeptSubTree(formdata);
	}
	
	
	/**
	 * 하위 조직 리스트
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public static List<TreeVO> getDeptSubTree(FormData formData) throws BusinessException{
		//부서QUERY DAO
		DeptQueryDAO queryDAO  = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);
		//부서 리스트
		List<TreeVO> list = new ArrayList<TreeVO>();
		//하위부서 리스트 조회
		SQLData sqldata = queryDAO.queryDeptSubTreeList(formData);
		

		List<TreeVO> treeList = sqldata.getVOList();
		//이동가능여부 체크
		DeptMgr.getInstance().setTreeMoveCheck(formData, treeList);
		list.addAll(treeList);
		
		//결과.
		return list;		
	}
	
	/**
	 * 직속 부서정보 리스트
	 * @param companyId
	 * @param curId 부서아이디
	 * @return
	 * @throws BusinessException
	 */
	public static List<TreeVO> getDeptDirectTree(String companyId, String curId) throws BusinessException{
		//부서 목록
		List<TreeVO> list = new ArrayList<TreeVO>();
		//부서DAO
		DeptDAO deptDAO  = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		//부서 QUERY DAO
		DeptQueryDAO queryDAO  = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);
		//부서조회 조건
		FormData queryData = new FormData();
		queryData.setObject("deptId", curId).setObject("companyId", companyId);
		String upTreeId = "";
		//현재부서 (조직 Tree 조회)
		SQLData curTreeInfo = deptDAO.selectDeptUpTreeIdFind(queryData);
		// Starts from the current department's own treeid, not its parent's, so the department
		// itself is the first node added. An empty curId gives an empty list.
		upTreeId = curTreeInfo.getString("treeid", "");
		while (!curId.isEmpty() && !upTreeId.isEmpty() && !upTreeId.equals("*")) {
			// 부서 트리 조회
			queryData.setObject("treeId", upTreeId);
			SQLData sqldata = queryDAO.selectByTreeId(queryData);
			List<TreeVO> treeList = sqldata.getVOList();
			if (treeList.isEmpty()) {
				break;
			}
			// Each node is prepended and the walk continues with the first row's up-tree id. The
			// result runs from the topmost ancestor down to the current department and stops at
			// '*'.
			list.addAll(0, treeList);
			// upTreeId 부모 아이디로 변경
			upTreeId = treeList.get(0).getUpTreeId();
		}
		//결과.
		return list;
	}
	
	/**
	 * [주소록]
	 * 부서id에 소속된 회원정보 파싱
	 * @param deptId
	 * @param subIncludeYn
	 * @param orgBoundary
	 * @param companyId 회사id
	 * @return List<OrgUserListVO>
	 * @throws BusinessException
	 */
	public static List<OrgUserListVO> parseDept(String deptId, String subIncludeYn, String orgBoundary, String companyId) throws BusinessException{
		//DAO
		DeptQueryDAO queryDAO  = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);
		//조회조건.
		FormData formData = new FormData();
		// The status '1' and useYn 'Y' conditions are fixed; subIncludeYn, orgBoundary and
		// companyId are passed through.
		formData.setObject("deptId", deptId);
		formData.setObject("status", "1");
		formData.setObject("useYn", "Y");
		formData.setObject("subIncludeYn", subIncludeYn);
		formData.setObject("orgBoundary", orgBoundary);
		formData.setObject("companyId", companyId);
		
		//조회.
		SQLData userList = queryDAO.queryParseDept(formData);
		//결과.
		return userList.getVOList();
	}
	
	/**
	 * 최상위 부서 추가
	 * @param formData
	 * @param svrData
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public static String addRootDept(FormData formData, SvrData svrData, SessionUser user) throws BusinessException	{
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		DeptDAO deptDAO  = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		
		// The root department takes the company's id and name from formData.
		DeptVO deptVO = DeptMgr.getInstance().makeRootDeptVO(formData.getString("companyId"), formData.getString("companyName"));
		
		//최상위 부서 추가
		deptDAO.insert(deptVO);
		
		//첨부파일 처리
		formData.setObject("_refId", deptVO.getDeptId());
		// Attachments are bound to the new root department through _refId and _tableId. Both keys
		// stay in the caller's formData.
		formData.setObject("_tableId", "t_acl_dept");
		sysBroker.addBatchResource(formData);
		
		//결과.
		return deptVO.getDeptId();
	}
	
	/**
	 * 최상위 부서 수정
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public static String editRootDeptName(FormData formData) throws BusinessException	{
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		DeptDAO deptDAO  = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		
		//기존 최상위 부서를 조회한다.
		SQLData sqldata = deptDAO.selectRootDept(formData);
		// Only the existing root department's id is read here. Attachments are bound to it the
		// same way addRootDept does.
		String deptId = sqldata.getString("deptid");
		
		//첨부파일 처리
		formData.setObject("_refId", deptId);
		formData.setObject("_tableId", "t_acl_dept");
		sysBroker.addBatchResource(formData);
		
		//결과.
		return deptId;
	}

	//선택할 수 없는 부서 아이디 목록 (설정값, '^' 구분)
	private static String filterDeptList = "";
	
	/**
	 * [주소록]
	 * 입력받은 조직명에 대해 조직정보로 파싱 = 부서 or 추가그룹 리턴
	 * @param orgInfoVO
	 * @return
	 * @throws BusinessException
	 */
	public static OrgInfoVO parseCheckDept(OrgInfoVO orgInfoVO) throws BusinessException{		
		//부서QUERY DAO
		DeptQueryDAO queryDAO  = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);
		//부서 비교조건
		FormData formData = new FormData();
		// Only departments in use are matched. The id is preferred over the name, as in
		// CompanyService.parseCheckCompany.
		formData.setObject("useYn", "Y");
		if(!StringUtils.isEmpty(orgInfoVO.getOrgId())){
			formData.setObject("deptId", orgInfoVO.getOrgId());
		}else{
			formData.setObject("deptName", orgInfoVO.getOrgName());
		}
		
		//조직 정보 조회. (조직 ID나 이름으로)
		SQLData deptInfo = queryDAO.selectParseCheck(formData);
		// ID나 이름으로 건수 1건에 못미칠때 	
		if(deptInfo.getRowCount() == 0){	
			// When nothing matched, the orgId value is retried as a department name with the id
			// condition cleared.
			formData.setObject("deptId", "");
			formData.setObject("deptName", orgInfoVO.getOrgId());
			//조직 정보 조회.
			deptInfo = queryDAO.selectParseCheck(formData);
		}	
		// 이름에 대해 리스트 항목이 하나라 정해진 경우 
		if(deptInfo.getRowCount() == 1){
			orgInfoVO.setOrgId(deptInfo.getString("deptId"));
			orgInfoVO.setOrgName(deptInfo.getString("deptName"));
			
			// 선택 제외 부서 확인
			filterDeptList =  ConfigServiceManager.getInstance().getValue("xclick-system","//mail/org-notselect-deptid");
			if(("^" + filterDeptList + "^").contains("^" + orgInfoVO.getOrgId() +"^") ){
				// Returns at once with isNotAllowDept set. The id and name were already
				// overwritten with the stored values.
				orgInfoVO.setObject("isNotAllowDept", true);
				return orgInfoVO;
			}
		} else if(deptInfo.getRowCount() < 1) {			
			orgInfoVO.setExist(false);			     
		} else if(deptInfo.getRowCount() > 1) {
			orgInfoVO.setSingleExist(false);
		}
		
		//결과.
		return orgInfoVO;
	}
	
	/**
	 * 하위부서 ID 리스트 조회
	 * @param deptId
	 * @param companyId
	 * @return
	 * @throws BusinessException
	 */
	public static List<String> getSubDeptIdList(String deptId, String companyId) throws BusinessException {
		return getSubDeptIdList( deptId,  companyId, "Y");
	}
	
	/**
	 * 하위부서 ID 리스트 조회
	 * @param deptId
	 * @param companyId
	 * @param useYn
	 * @return
	 * @throws BusinessException
	 */
	public static List<String> getSubDeptIdList(String deptId, String companyId, String useYn) throws BusinessException {
		//부서 DAO
		DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		//하위부서 리스트
		List<String> subDeptIdList = new ArrayList<String>();
		
		//조회조건.
		FormData fd = new FormData();
		fd.setObject("deptId", deptId).setObject("companyId", companyId);
		//조직트리 아이디 조회
		SQLData upTreeData = deptDAO.selectDeptUpTreeIdFind(fd);
		//조직트리 아이디
		String treeId = upTreeData.getString("treeid", "*");

		//부서 VO
		DeptVO deptVO = new DeptVO();
		// A department with no tree row yields treeid '*', which is passed on as the tree id for
		// the sub-department query.
		deptVO.setTreeId(treeId);
		deptVO.setCompanyId(companyId);
		deptVO.setUseYn(useYn);
		
		//하위부서 조회
		SQLData subDept = deptDAO.queryDeptSubListUseYn(deptVO);
		String deptToId = "";
		for (int i = 0; i < subDept.getTotalCount(); i++) {
			// Rows without a deptId are added as empty strings, so the list always has one entry
			// per index up to getTotalCount.
			deptToId = subDept.getString(i, "deptId", "");
			subDeptIdList.add(deptToId);
		}
		//결과.
		return subDeptIdList;
	}	
	
	/**
	 * 하위부서 ID VO 리스트 조회
	 * @param deptId
	 * @param companyId
	 * @return
	 * @throws BusinessException
	 */
	public static List<DeptVO> getSubDeptIdVOList(String deptId, String companyId) throws BusinessException {
		// Defaults are departments in use, and 'ALL' for cef_docmanagerdeptyn.
		return getSubDeptIdVOList( deptId,  companyId, "Y", "ALL");
	}

	/**
	 * 하위부서 ID VO 리스트 조회
	 * @param deptId
	 * @param companyId
	 * @param useYn
	 * @param cef_docmanagerdeptyn
	 * @return
	 * @throws BusinessException
	 */
	public static List<DeptVO> getSubDeptIdVOList(String deptId, String companyId, String useYn, String cef_docmanagerdeptyn) throws BusinessException	{
		//부서 DAO
		DeptDAO deptDAO = (DeptDAO) DAOFactory.getDAO(DeptDAO.class);
		//조회조건.
		FormData fd = new FormData();
		fd.setObject("deptId", deptId).setObject("companyId", companyId);
		//조직 Tree 아이디조회
		SQLData upTreeData = deptDAO.selectDeptUpTreeIdFind(fd);
		// Same tree-id lookup as getSubDeptIdList, giving '*' when the department has no tree row.
		String treeId = upTreeData.getString("treeid", "*");
		//부서VO
		DeptVO deptVO = new DeptVO();
		deptVO.setTreeId(treeId);
		deptVO.setCompanyId(companyId);
		deptVO.setUseYn(useYn);
		deptVO.setCef_docmanagerdeptyn(cef_docmanagerdeptyn);

		SQLData subDept = deptDAO.queryDeptSubListUseYn(deptVO);
		//결과
		return  subDept.getVOList();
	}
	
	/**
	 * 부서 리스트
	 * @param companyId
	 * @param useYn
	 * @param exceptRoot
	 * @return
	 * @throws BusinessException
	 */
	public static List<DeptVO> getDeptList(String companyId, String useYn, boolean exceptRoot) throws BusinessException	{
		// 부서 DAO
		DeptDAO deptDAO = (DeptDAO) DAOFactory.getDAO(DeptDAO.class);
		//부서 리스트
		List<DeptVO> deptList = new ArrayList<DeptVO>();
		
		//조회 조건.
		FormData formData = new FormData();
		formData.setObject("companyId", companyId).setObject("useYn", useYn);
		
		//부서 리스트 조회
		SQLData sqldata = deptDAO.queryDepList(formData, exceptRoot);
		deptList = sqldata.getVOList();

		//결과.
		return deptList;
	}
		
	/**
	 * 부서 중복 조회
	 * @param strDeptName
	 * @return
	 * @throws BusinessException
	 */
	public static SQLData getDupDeptList(String strDeptName) throws BusinessException {
		//부서 DAO
		DeptDAO deptDAO = (DeptDAO) DAOFactory.getDAO(DeptDAO.class);
		//조회조건
		FormData formData = new FormData();
		// Only the name is set, so matches are not limited to one company.
		formData.setObject("deptName", strDeptName);
		
		//결과.
		return deptDAO.queryDupDept(formData);
	}
	
	/**
	 * 부서코드로 부서 아이디 조회
	 * @param deptCode
	 * @return
	 * @throws BusinessException
	 */
	public static SQLData getDeptIdByDeptCode(String deptCode) throws BusinessException{
		//부서DAO
		DeptDAO deptDAO = (DeptDAO) DAOFactory.getDAO(DeptDAO.class);
		//코드조건
		FormData formData = new FormData();
		formData.setObject("deptCode", deptCode);
		
		//부서ID 조회.
		return deptDAO.selectByDeptCode(formData);
	}
	
	/**
	 * 상위부서 정보 가져오기
	 * @param deptId
	 * @return
	 * @throws BusinessException
	 */
	public static DeptVO getUpDeptInfo(String deptId) throws BusinessException{
		//부서DAO
		DeptDAO deptDAO = (DeptDAO) DAOFactory.getDAO(DeptDAO.class);
		//조회조건
		FormData formData = new FormData();
		formData.setObject("deptId", deptId);
		
		//조회.
		return (DeptVO)deptDAO.selectUpDeptInfo(formData).getVO();
	}
	

	/**
	 * 부서 트리 리스트
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public static List<TreeVO> getDeptGenTree(FormData formData) throws BusinessException{

		//부서QUERY DAO
		DeptQueryDAO queryDAO  = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);
		//부서 리스트
		List<TreeVO> list = new ArrayList<TreeVO>();
		//부서 트리 조회
		SQLData sqldata = queryDAO.queryDeptGenTree(formData);
		
		List<TreeVO> treeList = sqldata.getVOList();
		//이동가능여부 체크
		DeptMgr.getInstance().setTreeMoveCheck(formData, treeList);
		list.addAll(treeList);
		
		//결과.
		return list;		
	}
	
}
