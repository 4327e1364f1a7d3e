/*
 * Manages the department tree: creating, editing, deleting, reordering, moving and merging
 * departments, plus building tree views, an Excel template download and a bulk Excel upload. A
 * department's position is encoded in a tree id made of its parent's tree id, '_' and a five-digit
 * child sequence, so getTreeSeqForNew and getTreeSeqTgtDept read the largest existing child id
 * under a parent and derive the next sequence and sort number before a child id is built. Sort,
 * move and merge load a subtree, let TreeService rewrite the ids, and write the rows back with one
 * batch update. Several methods write derived values back into the DeptVO passed in. A single
 * lazily created instance is shared, and it holds no other state.
 */
package mirito.xclick.gw.acl.business;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.controller.ExcelFileDownHandler;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.broker.EDMSBrokerFactory;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.dao.DeptDAO;
import mirito.xclick.gw.acl.dao.DeptQueryDAO;
import mirito.xclick.gw.acl.service.DeptService;
import mirito.xclick.gw.acl.service.UserService;
import mirito.xclick.gw.acl.vo.DeptVO;
import mirito.xclick.gw.app.broker.AppBrokerFactory;
import mirito.xclick.gw.app.dao.AppDocRegDAO;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.gw.common.service.TreeService;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.collection.tree.TreeData;
import mirito.xclick.utils.collection.tree.TreeDataMap;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.dom4j.Element;

public class DeptMgr {
	
	/**
	 * Written only inside the synchronized block in getInstance; volatile makes the fully built
	 * instance visible to threads that read it without taking the lock.
	 */
	private static volatile DeptMgr instance = null;
	
	private DeptMgr() { }
	
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each creating one.
	 */
	public static DeptMgr getInstance() {
		if(instance == null) {
			synchronized (DeptMgr.class) {
				if(instance == null) {
					instance = new DeptMgr();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Adds the department with both link flags false.
	 */
	public int addDept(DeptVO deptVO) throws BusinessException {
		boolean isMessengerLink = false;
		boolean isSyncLink = false;
		
		return addDept(deptVO, isMessengerLink, isSyncLink);
	}
	
	/**
	 * The incoming deptVO must carry the parent's treeId and depth; on return it has been
	 * rewritten to describe the new child. Example: parent treeId 'C1_00001' at depth 1 whose
	 * largest child id ends in 00003 gives treeId 'C1_00001_00004', upTreeId 'C1_00001' and depth
	 * 2.
	 */
	public int addDept(DeptVO deptVO, boolean isMessengerLink, boolean isSyncLink) throws BusinessException {
		DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		
		getTreeSeqForNew(deptDAO, deptVO);
		
		int depth = deptVO.getDepth() + 1;
		String upTreeId = deptVO.getTreeId();
		int newTreeSeq = Integer.parseInt(deptVO.getNewTreeSeq());
		
		String treeId = upTreeId.concat("_").concat(StringUtils.lpad(newTreeSeq, 5, "0"));
		String deptId = "DEPT".concat(SEQService.getSeq("DEPT", "DEPT"));
		
		
		// When the flag is 'Y', cef_docprocdeptid is pointed at the department's own newly issued
		// id; the flag must be non-null.
		if(deptVO.getCef_docmanagerdeptyn().equals("Y")) {
			deptVO.setCef_docprocdeptid(deptId);
		}
		
		// These setters run only after the tree id is derived, because getTreeSeqForNew and the
		// tree id build read the parent's treeId and depth from this same object.
		deptVO.setSortNo(Integer.parseInt(deptVO.getNewSortNo()));
		deptVO.setDepth(depth);
		deptVO.setUpTreeId(upTreeId);
		deptVO.setTreeId(treeId);
		deptVO.setDeptId(deptId);
		
		return deptDAO.insert(deptVO);
	}

	/**
	 * Reads the EDMS switch from the current license and deletes with both link flags false.
	 */
	public void delDept(DeptVO deptVO) throws BusinessException {
		boolean isMessengerLink = false;
		boolean isSyncLink = false;
		
		LicenseVO license = LicenseService.getLicenseInfo();
		
		boolean isEdmsUseYn = license.isEdmsUseYn();
		
		delDept(deptVO, isMessengerLink, isSyncLink, isEdmsUseYn);
	}
	
	public void delDept(DeptVO deptVO, boolean isMessengerLink, boolean isSyncLink, boolean isEdmsUseYn) throws BusinessException {
		DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		
		// When EDMS is off, folder removal is skipped and only the department row and its 'DEPT'
		// detail authorities are deleted.
		if(isEdmsUseYn) {
			//해당부서를 삭제한다.
			EDMSBrokerFactory.getBroker().delFolder(deptVO.getDeptId(), "DEL", "DEPT");
		}
		deptDAO.delete(deptVO);
		ACLAuthBrokerFactory.getBroker().delDtAuthByAuthId("DEPT", deptVO.getDeptId());
	}
	
	
	public void editDept(DeptVO deptVO) throws BusinessException {
		boolean isMessengerLink = false;
		boolean isSyncLink = false;
		
		editDept(deptVO, isMessengerLink, isSyncLink);
	}

	/**
	 * A department switched to useYn 'N' also gets a second DAO call that updates its delete flag;
	 * useYn must be non-null.
	 */
	public void editDept(DeptVO deptVO, boolean isMessengerLink, boolean isSyncLink) throws BusinessException {
		DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		
		deptDAO.update(deptVO);
		
		if(deptVO.getUseYn().equals("N")) {
			deptDAO.updateDelYn(deptVO);
		}
	}
	
	/**
	 * Reads companyId and deptId from the form and passes the DAO's sub-department answer on to
	 * UserService.
	 */
	public boolean isDeptUnusePosbYn(FormData formData) throws BusinessException {
		DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		String companyId = formData.getString("companyId");
		String deptId = formData.getString("deptId");
		String userStatus = "1";
		
		boolean hasNoSubDept = deptDAO.isSubDeptYn(formData);
		
		// The last flag is true when the department has sub-departments and false otherwise; users
		// counted have status "1".
		return UserService.isUserInDept(companyId, deptId, userStatus, !hasNoSubDept);
	}
	
	/**
	 * Builds the query form itself and limits the search to srchUseYn 'Y'.
	 */
	public boolean isSubDeptYn(String companyId, String orgDeptId, String trgtDeptId) throws BusinessException {
		DeptQueryDAO queryDAO = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);
		
		FormData formData = new FormData();
		formData.setObject("companyId", companyId);
		formData.setObject("orgDeptId", orgDeptId);
		formData.setObject("trgtDeptId", trgtDeptId);
		formData.setObject("srchUseYn", "Y");
		
		return queryDAO.selectSubDeptYn(formData);
	}
	
	/**
	 * Derives the next child sequence and sort number under deptVO's treeId: the largest existing
	 * child id and the sortno the count query returns, each plus one. Example: maxTreeId
	 * 'C1_00001_00007' with sortno 7 gives newTreeSeq '8' and newSortNo '8'; no children (empty
	 * maxTreeId, sortno 0) gives '1' and '1'.
	 */
	private void getTreeSeqForNew(DeptDAO deptDAO, DeptVO deptVO) throws BusinessException {
		SQLData sqldata = deptDAO.selectCountByTreeId(deptVO);
		String maxTreeId = sqldata.getString("maxTreeId", "");
		 
		int treeSeq = 0;
		int sortNo = sqldata.getInt("sortno", 0);
		if(!maxTreeId.equals("")) {
			// The sequence is the text after the last '_'; an id with no '_' is parsed whole. A
			// non-numeric suffix throws NumberFormatException.
			int lastIndex = (maxTreeId.lastIndexOf("_") == -1) ? 0 : (maxTreeId.lastIndexOf("_") + 1);			
			treeSeq = Integer.parseInt(maxTreeId.substring(lastIndex));
		}
		
		deptVO.setNewTreeSeq(String.valueOf(treeSeq + 1));
		deptVO.setNewSortNo(String.valueOf(sortNo + 1));
		
	}

	/**
	 * Sets disabled 'Y' on every node whose tree id contains the source id, which covers the
	 * source and its descendants because child ids start with the parent's, and on the source's
	 * current parent. Nothing is marked when srcTreeId is empty, and a null treeList is treated as
	 * empty.
	 */
	public void setTreeMoveCheck(FormData formData, List<TreeVO> treeList) throws BusinessException {
		String srcTreeId = formData.getString("srcTreeId");
		String srcUpTreeId = formData.getString("srcUpTreeId");
		
		if(!srcTreeId.equals("")) {
			for(int i = 0; treeList != null && i < treeList.size(); i++) {
				if(treeList.get(i).getTreeId().indexOf(srcTreeId) >= 0 || treeList.get(i).getTreeId().equals(srcUpTreeId))
					treeList.get(i).setDisabled("Y");
			}
		}
	}
	
	/**
	 * Builds an unsaved top department for a company: tree id companyId plus '_00001', '*' as
	 * parent tree id, depth 0, sort number 1, type 'HQ', in use, starting now. Each call draws a
	 * new department id from the 'DEPT' sequence.
	 */
	public DeptVO makeRootDeptVO(String companyId, String companyName) throws BusinessException {
		DeptVO deptVO = new DeptVO();
		
		String deptId = "DEPT".concat(SEQService.getSeq("DEPT", "DEPT"));
		
		deptVO.setDeptId(deptId);
		
		deptVO.setCompanyId(companyId);
		deptVO.setDeptShortName(companyName);
		deptVO.setTreeId(companyId + "_00001");
		deptVO.setUpTreeId("*");
		deptVO.setStartDate(new Date());
		deptVO.setEndDate(DateUtils.getDate("2999-12-31", "yyyy-MM-dd"));
		deptVO.setDeptType("HQ");
		deptVO.setDepth(0);
		deptVO.setSortNo(1);
		deptVO.setUseYn("Y");
		
		return deptVO;
	}

	/**
	 * Reorders the siblings of curDeptId: loads the departments under its parent's tree id, lets
	 * TreeService reassign their tree ids in the order of deptIds (matched on deptId), and writes
	 * the returned rows in one batch.
	 */
	public void sortDept(String companyId, String curDeptId, List<String> deptIds) throws BusinessException {
		DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		
		DeptVO curDeptVO = getDeptInfo(curDeptId);
		
		DeptVO srchDeptVO = new DeptVO();
		srchDeptVO.setTreeId(curDeptVO.getUpTreeId());
		srchDeptVO.setCompanyId(companyId);
		SQLData orgDeptData = deptDAO.queryDeptSubList(srchDeptVO, "Y");
		List deptVoList = orgDeptData.getVOList();
				
		List<Object> treeDataList = TreeService.reSortTreeId(deptVoList, DeptVO.class, curDeptVO.getUpTreeId(),
				curDeptVO.getDepth(), deptIds, "deptId");
		
		// getInstance() returns this same singleton, so this equals calling makeDeptVOList
		// directly; every element TreeService returns must be a DeptVO.
		DeptVO[] deptVOList = getInstance().makeDeptVOList(treeDataList);
		
		deptDAO.updateBatchDept(deptVOList);		
	}
	
	/**
	 * Merges orgDeptId into trgtDeptId in this order: users move, the source is marked unused, its
	 * subtree is re-rooted under the target, and then document boxes, authorities, document
	 * registrations and EDMS folders follow.
	 */
	public void unionDept(String companyId, String orgDeptId, String trgtDeptId,
			String locale) throws BusinessException {
		DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		
		DeptVO trgDeptVO = getDeptInfo(trgtDeptId); 
		DeptVO orgDeptVO = getDeptInfo(orgDeptId);
		
		UserService.moveUserTrgtDept(companyId, orgDeptId, trgtDeptId);
		
		// updateUseYn also sets useYn 'N' on orgDeptVO in memory, and that same object drives the
		// subtree query below.
		updateUseYn(orgDeptVO, "N");
		
		// -------------------------------- 대상부서에서  top-level tree id를 얻는다.
		getTreeSeqTgtDept(deptDAO, trgDeptVO);
				
		// The source subtree is re-rooted under the target from the next free child sequence;
		// TreeService receives the target's tree id, depth, sort number and that sequence.
		SQLData orgDeptData = deptDAO.queryDeptSubList(orgDeptVO, "Y");
		
		List deptVoList = orgDeptData.getVOList();
				
		List<Object> treeDataList = TreeService.reStructTreeId(deptVoList, DeptVO.class, trgDeptVO.getTreeId(),
				trgDeptVO.getDepth(), trgDeptVO.getSortNo(), trgDeptVO.getNewTreeSeq());
		
		DeptVO[] deptVOList = makeDeptVOList(treeDataList);
		
		deptDAO.updateBatchDept(deptVOList);		
		
		//게시판 부서이동
		AppBrokerFactory.getBroker().deptMoveAppDocBox(orgDeptVO, trgDeptVO);
				
		// 권한변경
		ACLAuthBrokerFactory.getBroker().updateMoveDeptAuth(orgDeptId, trgtDeptId, XClickContext.getUser().getUserId());
		
		// After authorities are moved to the target, the source's remaining 'DEPT' detail and role
		// authorities are deleted.
		ACLAuthBrokerFactory.getBroker().delDtAuthByAuthId("DEPT", orgDeptId);
		
		ACLAuthBrokerFactory.getBroker().delRoleAuthByAuthId("DEPT", orgDeptId);
		
		AppDocRegDAO docRegDAO = (AppDocRegDAO)DAOFactory.getDAO(AppDocRegDAO.class);
		docRegDAO.updateDeptId(orgDeptId, trgtDeptId);
		
		LicenseVO license = LicenseService.getLicenseInfo();
		// A missing license is treated like EDMS in use, so folders are merged in that case too.
		if(license == null || license.isEdmsUseYn()) {
		// 폴더 머지
			EDMSBrokerFactory.getBroker().edmsFolderByDeptMerge(trgtDeptId, orgDeptId);
		}
	}
	
	
	/**
	 * Sets useYn on the given object before the update, so the caller's VO shows the new value;
	 * returns the DAO's result.
	 */
	public int updateUseYn(DeptVO deptVO, String useYn) throws BusinessException {
		DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		
		deptVO.setUseYn(useYn);
		
		return deptDAO.updateUseYn(deptVO);
	}
	
	/**
	 * Works like getTreeSeqForNew but keeps sortno without adding one and also stores the child
	 * count ('cnt', default '0') in lowTreeCnt. Example: maxTreeId 'C1_00002_00004', sortno 4 and
	 * cnt 4 give newTreeSeq '5', newSortNo '4' and lowTreeCnt '4'.
	 */
	public void getTreeSeqTgtDept(DeptDAO deptDAO, DeptVO deptVO) throws BusinessException {
		SQLData sqldata = deptDAO.selectCountByTreeId(deptVO);
		String maxTreeId = sqldata.getString("maxTreeId", "");
		String cnt = sqldata.getString("cnt", "0");
		int sortNo = sqldata.getInt("sortno", 0);
		
		int treeSeq = 0;
		if(!maxTreeId.equals("")) {
			int lastIndex = (maxTreeId.lastIndexOf("_") == -1) ? 0 : (maxTreeId.lastIndexOf("_") + 1);			
			treeSeq = Integer.parseInt(maxTreeId.substring(lastIndex));
		}
		
		deptVO.setNewSortNo(String.valueOf(sortNo));
		deptVO.setNewTreeSeq(String.valueOf(treeSeq + 1));
		deptVO.setLowTreeCnt(cnt);
	}
	
	/**
	 * 부서 이동
	 * 첫번째 부서(orgDeptId)를 두번째 부서(trgtDeptId) 하위로 이동
	 * @param locale 
	 * @throws BusinessException
	 */
	public void moveDeptTrgtDept(String orgDeptId, String trgtDeptId, String locale) throws BusinessException {		
		// Unlike unionDept, only the tree rows are rewritten: users, authorities and the source's
		// useYn stay as they are, and the subtree query is called without the 'Y' argument.
		DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		
		DeptVO trgDeptVO = getDeptInfo(trgtDeptId); 
		DeptVO orgDeptVO = getDeptInfo(orgDeptId);
		
		getTreeSeqForNew(deptDAO, trgDeptVO);
				
		SQLData orgDeptData = deptDAO.queryDeptSubList(orgDeptVO);
		
		List deptVoList = orgDeptData.getVOList();
				
		List<Object> treeDataList = TreeService.reStructTreeId(deptVoList, DeptVO.class, trgDeptVO.getTreeId(),
				trgDeptVO.getDepth(), trgDeptVO.getSortNo(), trgDeptVO.getNewTreeSeq());
		
		DeptVO[] deptVOList = makeDeptVOList(treeDataList);
		
		deptDAO.updateBatchDept(deptVOList);		
	}
	
	
	
	
	/**
	 * Returns the value object of each TreeData in list order; each one must be a DeptVO,
	 * otherwise ClassCastException.
	 */
	public DeptVO[] makeDeptVOList(TreeDataMap treeDataMap, List<TreeData> list) throws BusinessException {
		DeptVO[] rtnList = new DeptVO[list.size()];
		
		
		for(int i = 0; i < list.size(); i++) {
			TreeData treeData = list.get(i);
			DeptVO tmpVO = (DeptVO) treeData.getValueData();
			rtnList[i] = tmpVO;
		}
		
		return rtnList;
	}
	
	
	/**
	 * Copies the list into an array in the same order; an element that is not a DeptVO throws
	 * ClassCastException.
	 */
	public DeptVO[] makeDeptVOList(List<Object> treeDataList) throws BusinessException {
		DeptVO[] rtnList = new DeptVO[treeDataList.size()];
		for(int i = 0; i < treeDataList.size(); i++) {
			
			DeptVO tmpVO =  (DeptVO) treeDataList.get(i);
			rtnList[i] = tmpVO;
		}
		
		return rtnList;
	}

	public boolean isDupLegacyDept(FormData formData) throws BusinessException {
		DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
		
		return deptDAO.isDupLegacyDept(formData);
	}	
	
	/**
	 * Fills defaults into the caller's form before delegating: companyId from the session user,
	 * deptId from curId, srchUseYn 'Y'. Mode 'ADD' sets deptId to curId even when one was given,
	 * and mode 'DEL' clears it; mode must be non-null.
	 */
	public List<TreeVO> getDeptTree(FormData formData, SessionUser user) throws BusinessException {
		if(StringUtils.isEmpty(formData.getString("companyId"))) {
			formData.setObject("companyId", user.getCompanyId());
		}
		if(StringUtils.isEmpty(formData.getString("deptId"))) {
			formData.setObject("deptId", formData.getString("curId"));
		}
		
		if(StringUtils.isEmpty(formData.getString("srchUseYn"))) {
			formData.setObject("srchUseYn", "Y");
		}
		
		String mode = formData.getString("mode");
		if(mode.equals("ADD")) {
			formData.setObject("deptId", formData.getString("curId"));
		} else if(mode.equals("DEL")) { 
			formData.setObject("deptId", "");
		}
		
		return DeptService.getDeptTree(formData);
	}
	
	/**
	 * Applies the same companyId and srchUseYn defaults as getDeptTree but leaves deptId and mode
	 * untouched.
	 */
	public List<TreeVO> getDeptSubTree(FormData formData, SessionUser user) throws BusinessException {
		
		if(StringUtils.isEmpty(formData.getString("srchUseYn"))) {
			formData.setObject("srchUseYn", "Y");
		}
		
		if(StringUtils.isEmpty(formData.getString("companyId"))) {
			formData.setObject("companyId", user.getCompanyId());
		}
		
		return DeptService.getDeptSubTree(formData);
	}	
	
	/**
	 * 부서의 기본 정보를 조회한다.
	 * @param deptId
	 * @return
	 * @throws BusinessException
	 */
	public DeptVO getDeptInfo(String deptId) throws BusinessException {
		// Looks up by deptId only and returns the single VO from the DAO result, cast to DeptVO.
		DeptQueryDAO queryDAO = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);
		
		DeptVO deptVO = new DeptVO();
		deptVO.setDeptId(deptId);
		
		SQLData sqlData = queryDAO.select(deptVO);
		
		return (DeptVO) sqlData.getVO();
    }	
	
	/**
	 * 부서의 기본 정보를 조회한다.(국가별 부서명 포함)
	 * @param deptId
	 * @param locale
	 * @return
	 * @throws BusinessException
	 */
	public DeptVO getDeptInfo(String deptId, String locale) throws BusinessException {
		// Runs the same select with the locale also set on the search VO.
		DeptQueryDAO queryDAO = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);
		
		DeptVO deptVO = new DeptVO();
		deptVO.setDeptId(deptId);
		deptVO.setLocale(locale);
		
		SQLData sqlData = queryDAO.select(deptVO);
		
		return (DeptVO) sqlData.getVO();
    }	
	
	/**
	 * @param configManager
	 * @param sheetName 
	 * @throws BusinessException
	 */
	public void excelTemplateDown(ExcelDownConfigManager configManager, String sheetName) throws BusinessException {
		// Builds a two-sheet template: sheet 0, named sheetName, holds the upload columns and a
		// sample row, and sheet 1, titled by message SYS-000116, holds hints. Both sheets are
		// registered in index order before the handler is initialized and run.
		ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
			
		ExcelDownSheetConfigManager sheetConfig = new ExcelDownSheetConfigManager(sheetName, 0);
		ExcelDownSheetConfigManager sheetConfig2 = new ExcelDownSheetConfigManager(
				MessageServiceManager.getInstance().getValue("SYS-000116", configManager.getLocale()), 1);
		
		 // 시트 default data 생성
		makeSheetInit(sheetConfig, sheetConfig2, configManager.getLocale());
		
		configManager.addSheetConfig(sheetConfig);
		configManager.addSheetConfig(sheetConfig2);
		
		downHandler.init(configManager, "", "");
		downHandler.exec();		
	}
	
	/**
	 * Reads the first sheet of the stored file, inserts all parsed departments in one batch, then
	 * adds a name resource for each department in the default locale.
	 */
	public void excelUpload(FormData formData) throws BusinessException {
		FileMetaVO fileVO = null;
		Workbook workbook = null;
		
		try {
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			
			DeptDAO deptDAO = (DeptDAO)DAOFactory.getDAO(DeptDAO.class);
			
			String fileId = formData.getString("excelFileId");
			
			fileVO = XFileAgent.getFile(fileId);
			workbook = Workbook.getWorkbook(new File(fileVO.getAbsolutePath()));
			Sheet sheet = workbook.getSheet(0);
						
			List<DeptVO> uploadList = getVOListByExcel(sheet, formData, deptDAO);
			deptDAO.insertBatch(uploadList);
			
			// 리소스 등록
			String defaultLocale = ConstantsManager.getDefaultLocale();
			List<CodeVO> locales = sysBroker.getCdList("LOCALE");

			formData.setObject("_resTableName", "t_org_resource")
						.setObject("_tableId", "t_acl_dept")
						.setObject("_defaultLocale", defaultLocale);
			
			// Each locale's name key is first set to null, so only the default locale key carries
			// a value when each resource is added.
			for(CodeVO localeCd : locales) {
				formData.setObject("_name_" + localeCd, null);
			}
			
			// The same form is reused for every department; _refId and the default-locale name are
			// overwritten on each pass.
			for(DeptVO vo : uploadList) {
				formData.setObject("_refId", vo.getDeptId())
						.setObject("_name_" + defaultLocale, vo.getDeptName());
				sysBroker.addBatchResource(formData);
			}
			
		} catch (BiffException e) {
			throw new BusinessException(e);
		} catch (IOException e) {
			throw new BusinessException(e);
		} finally {
			// Runs on success and on failure: the workbook is closed and a temporary upload file
			// id is removed.
			if(workbook != null) {
				workbook.close();
			}
			if(fileVO != null && fileVO.isTempFile()) {
				XFileAgent.removeTempFileId(fileVO.getFileId());
			}
		}
	}
	
	/**
	 * Turns every row after the header into a new child department under the form's treeId and
	 * depth. Only row 1 queries the database for the next sequence and sort number; later rows
	 * count up from there, so the rows get consecutive ids. Example: largest child seq 3 and
	 * sortno 7 give row 1 seq 4, sort 8, and row 2 seq 5, sort 9.
	 */
	public List<DeptVO> getVOListByExcel(Sheet sheet, FormData formData, 
			DeptDAO deptDAO) throws BusinessException {
		
		List<Element> nodeList = ConfigServiceManager.getInstance().
				getNodeList("xclick-system", 
								"//system/acl/excel-dept/column");
		List<DeptVO> rtnList = new ArrayList<DeptVO>(nodeList.size());
			
		String idx = "";
		String col = "";
		int rows = sheet.getRows();
		
		Cell cell = null;
		String cellData = "";
		sheet.getColumns();
		int newTreeSeq = 0;
		int newSortNo = 0;
		
		for(int i = 0; i < rows; i++) {
			// ignore header
			if(i > 0) {
				DeptVO vo = new DeptVO();
				vo.setTreeId(formData.getString("treeId"));
				vo.setCompanyId(formData.getString("companyId"));
				
				if(i == 1) {
					getTreeSeqForNew(deptDAO, vo);
					newTreeSeq = Integer.parseInt(vo.getNewTreeSeq());
					newSortNo = Integer.parseInt(vo.getNewSortNo());
				} else {
					newTreeSeq++;
					newSortNo++;
				}
				
				String upTreeId = vo.getTreeId();
				String treeId = upTreeId.concat("_").concat(StringUtils.lpad(newTreeSeq, 5, "0"));
				
				int depth = formData.getInt("depth") + 1;
				
				vo.setUpTreeId(upTreeId);
				vo.setTreeId(treeId);
				vo.setDeptId("DEPT".concat(SEQService.getSeq("DEPT", "DEPT")));
				vo.setDepth(depth);
				vo.setSortNo(newSortNo);
				
				// Each configured column maps cell (idx, row) to the property named by col. A
				// 'sortno' column overwrites the sort number set above; sortno and dispsortno
				// cells must parse as integers, otherwise NumberFormatException.
				for(Element el :  nodeList) {
					idx = el.attributeValue("idx");
					col = el.attributeValue("col");
					
					cell = sheet.getCell(Integer.parseInt(idx), i);
					cellData = cell.getContents();
					if("sortno".equalsIgnoreCase(col) || "dispsortno".equalsIgnoreCase(col)) {
						setObject(vo, col, Integer.parseInt(cellData));
					} else {
						setObject(vo, col, cellData);
					}
				}
				
				rtnList.add(vo);
			}

		}
		
		return rtnList;
	}
	
	/**
	 * Excel 파일 생성시 Sheet default data 생성
	 * @param sheetConfig
	 * @param sheetConfig2
	 * @param strLocale 
	 * @throws BusinessException
	 */
	private void makeSheetInit(ExcelDownSheetConfigManager sheetConfig, 
			ExcelDownSheetConfigManager sheetConfig2, String strLocale) throws BusinessException {
		// Each header entry holds the column key, its localized title from msgId, '15' and
		// 'STRING'. The same config node list drives the upload parsing, so template columns match
		// what getVOListByExcel reads.
		List<String[]> excelHeaderList = new ArrayList<String[]>();
		
		List<Element> nodeList = ConfigServiceManager.getInstance()
										.getNodeList("xclick-system", 
														"//system/acl/excel-dept/column");
		String msgId = "";
		String column = "";
		
		for(Element el : nodeList) {
			msgId = el.attributeValue("msgId");
			column = el.attributeValue("col");
			
			excelHeaderList.add(new String[] {column, 
					MessageServiceManager.getInstance().getValue(msgId, strLocale), "15", "STRING"});
		}
		
		sheetConfig.setHeaderTitleList(excelHeaderList);
		
		try {
			 
			// SheetA
			List<String> dataJsonList = new ArrayList<String>(1);
			// Sheet 0 gets one sample row whose keys are the column names.
			JSONObject jo = new JSONObject();
			
			jo.put("deptName", "Research");
			jo.put("deptShortName", "Res");
			jo.put("deptType", "HQ");
			jo.put("legacyDeptCode", "LEGACY_00001");
			jo.put("useYn", "Y");
			
			dataJsonList.add(jo.toString());
			
			sheetConfig.setDataJsonList(dataJsonList);
		} catch (JSONException e) {
			throw new BusinessException(e);
		}
		
		// SheetB
		List<String[]> sheet2HeaderList = new ArrayList<String[]>();
		
		sheet2HeaderList.add(new String[] {"type", 
				MessageServiceManager.getInstance().getValue("COMMON-000293", strLocale), "15", "STRING"});
		sheet2HeaderList.add(new String[] {"example",
				MessageServiceManager.getInstance().getValue("COMMON-000037", strLocale), "40", "STRING"});
		
		sheetConfig2.setHeaderTitleList(sheet2HeaderList);
		
		List<String> dataList = new ArrayList<String>();
		
		try {
			// One JSONObject is reused; the second puts of 'type' and 'example' replace both
			// values, so the two rows hold different content.
			JSONObject jo = new JSONObject();
			jo.put("type", MessageServiceManager.getInstance().getValue("ACL-000088", strLocale));
			
			List<CodeVO> deptTypeList = SysBrokerFactory.getBroker().getCdList("DEPT_TYPE", strLocale);
			
			StringBuffer typeExampleContent = new StringBuffer();
			// Lists each department type as 'name : code, ', with the separator after every entry
			// including the last.
			for(CodeVO cdvo : deptTypeList) {
				typeExampleContent.append(cdvo.getCdName()).append(" : ").append(cdvo.getCd()).append(", ");
			}
			jo.put("example", typeExampleContent.toString());
			
			dataList.add(jo.toString());
			
			jo.put("type", MessageServiceManager.getInstance().getValue("COMMON-000014", strLocale));
			
			jo.put("example", "Y or N");
			
			dataList.add(jo.toString());
		} catch (JSONException e) {
			throw new BusinessException(e);
		}
		
		sheetConfig2.setDataJsonList(dataList);
		
		sheetConfig.setTitleAlign("CENTER");
		sheetConfig.setDataAlign("LEFT");
		sheetConfig2.setTitleAlign("CENTER");
		sheetConfig2.setDataAlign("LEFT");
	}
	
	/**
	 * Invokes the first public setter whose name matches; Method.invoke unwraps an Integer
	 * argument for an int parameter.
	 */
	private void setObject(DeptVO vo, String column, Object data) {
		Method[] methods = vo.getClass().getMethods();
		for(Method m: methods) {
			// The setter of the column's property (set + column, case ignored) takes the value. If
			// no setter matches, the value is dropped silently.
			if(m.getName().startsWith("set") 
					&& m.getName().toLowerCase().equals("set" + column.toLowerCase())) {
				// Invocation failures are printed and swallowed, so the caller still adds the row
				// with that property left unset.
				try {
					m.invoke(vo, data);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
	}
	
	/**
	 * Applies the same defaults and mode handling as getDeptTree, but the tree comes from
	 * DeptService.getDeptGenTree.
	 */
	public List<TreeVO> getDeptGenTree(FormData formData, SessionUser user) throws BusinessException {
		if(StringUtils.isEmpty(formData.getString("companyId"))) {
			formData.setObject("companyId", user.getCompanyId());
		}
		if(StringUtils.isEmpty(formData.getString("deptId"))) {
			formData.setObject("deptId", formData.getString("curId"));
		}
		
		if(StringUtils.isEmpty(formData.getString("srchUseYn"))) {
			formData.setObject("srchUseYn", "Y");
		}
		
		String mode = formData.getString("mode");
		if(mode.equals("ADD")) {
			formData.setObject("deptId", formData.getString("curId"));
		} else if(mode.equals("DEL")) { 
			formData.setObject("deptId", "");
		}
		
		return DeptService.getDeptGenTree(formData);		
	}
}
