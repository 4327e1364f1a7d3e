package mirito.xclick.gw.addr.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.addr.dao.AddrShareFolderDAO;
import mirito.xclick.gw.addr.service.AddrService;
import mirito.xclick.gw.addr.vo.AddrShareFolderVO;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.gw.common.service.TreeService;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.addr.SyncADDRSHAREProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 주소록 공유폴더 관련 Facade Class 이다.
 * 
 */
public class AddrShareFolderFacade extends BaseFacade {

	private static final Logger log = Logger.getLogger(AddrShareFolderFacade.class.getName());

	/**
	 * 검색대상
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException 
	 */
	public void listAdminSrchTarget(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("ADDRSHAREADMIN", user.getLocale());
		svrData.setObject("srchTargetList", srchTargetList);
	}

	/**
	 * 개인 공유폴더 트리
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	public void treeShareFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		List<TreeVO> folderTree = new ArrayList<TreeVO>();

		String srchTarget = "";
		if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
			formData.setObject("srchTarget", dbColumnNm);
		}

		// 매번 모든 트리 가져오기
		folderTree = AddrService.getShareGenTree(formData);

		formData.setObject("srchTarget", srchTarget);
		svrData.setObject("treedataList", folderTree);
	}

	/**
	 * 공유폴더 정보 VIEW 폴더 VO 정보 설정 [Parameter] < formData >
	 * 
	 * 	folderId	: 공유폴더 아이디
	 * 
	 * [Return] \< svrData >
	 * 
	 * 	shareFolderVO	: 공유폴더 정보 VO
	 * 
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void viewShareFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO) DAOFactory.getDAO(AddrShareFolderDAO.class);

		AddrShareFolderVO shareFolderVO = (AddrShareFolderVO) shareFolderDAO.select(formData).getVO();

		svrData.setObject("shareFolderVO", shareFolderVO);
	}

	/**
	 * 공유주소록 폴더추가 [Parameter] < formData > [Return] \< svrData >
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void addShareFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		if (formData.isValidTransaction()) {
			// DAO및 서비스 선언
			AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO) DAOFactory.getDAO(AddrShareFolderDAO.class);
			SysBroker sysBroker = SysBrokerFactory.getBroker();

			// 공유폴더 정보
			AddrShareFolderVO shareFolderVO = AddrShareMgr.getInstance().makeShareFolderVO(formData);
			String strCompanyId = shareFolderVO.getCompanyId();

			// 폴더 TREEID 설정 및 폴터 ID 생성
			String strFolderId = "AS" + SEQService.getSeq("ADDR", "AS");

			// Set값 [폴더ID, MAX TREEID, MAX SORTNO 등등]
			shareFolderVO.setFolderId(strFolderId);
			AddrShareMgr.getInstance().makeTreeId(shareFolderVO);

			// 리소스 관련 데이터 추가
			formData.setObject("_refId", strFolderId);
			sysBroker.addBatchResource(formData);

			// 폴더 생성
			shareFolderDAO.insert(shareFolderVO);

			svrData.setObject("folderId", strFolderId);

			// 텍스트 연동 등록
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("ADDRSHARE")) {
				SyncADDRSHAREProcess.addSyncModule(strFolderId, "ADD", null, user);

			}
		}
	}

	/**
	 * 공유주소록 폴더수정 [Parameter] < formData > [Return] \< svrData >
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editShareFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		if (formData.isValidTransaction()) {
			// DAO및 서비스 선언
			AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO) DAOFactory.getDAO(AddrShareFolderDAO.class);
			SysBroker sysBroker = SysBrokerFactory.getBroker();

			// 공유폴더 정보
			AddrShareFolderVO shareFolderVO = AddrShareMgr.getInstance().makeShareFolderVO(formData);

			// 공유폴더 수정
			shareFolderDAO.updateUseYn(shareFolderVO);

			// 리소스 관련 데이터 추가
			formData.setObject("_refId", shareFolderVO.getFolderId());
			sysBroker.addBatchResource(formData);

			// 텍스트 연동 등록
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("ADDRSHARE")) {
				SyncADDRSHAREProcess.addSyncModule(shareFolderVO.getFolderId(), "EDIT", null, user);

			}
		}
	}

	/**
	 * 공유폴더 삭제
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws ScriptException
	 */
	public void delShareFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {

		if (formData.isValidTransaction()) {
			// DAO및 서비스 선언
			AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO) DAOFactory.getDAO(AddrShareFolderDAO.class);
			SysBroker sysBroker = SysBrokerFactory.getBroker();

			// VO
			List<AddrShareFolderVO> shareFolderVOs = null;
			List<ResourceVO> resourceVOs = null;

			// 삭제하려는 공유주소록 하위에 주소록이 있는지 검색
			if (shareFolderDAO.selectCntSubAddr(formData) > 0) {
				// 하위에 주소록이 있으면 리턴
				throw new ScriptException("messagePop('ADDR-000065', 'ALERT', 300, 170);");
			}

			// 조회 조건 셋팅 하위폴더 데이터 조회 (본인포함)
			shareFolderVOs = shareFolderDAO.querySubAll(formData, false).getVOList();

			// 처리하려는 폴더 데이터 삭제
			shareFolderDAO.deleteBatch(shareFolderVOs);

			// 리소스 VO생성
			resourceVOs = AddrShareMgr.getInstance().makeResourceVOs(shareFolderVOs);

			// 리소스 데이터 삭제
			sysBroker.delBatchResource(resourceVOs);


			// 텍스트 연동 삭제
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("ADDRSHARE")) {
				int shareFolderCnt = shareFolderVOs.size();
				for (int i = 0; i < shareFolderCnt; i++) {
					SyncADDRSHAREProcess.addSyncModule(shareFolderVOs.get(i).getFolderId(), "DEL", null, user);
				}
			}
		}
	}

	/**
	 * 공유주소록 정렬용 리스트
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listShareFolderSort(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO) DAOFactory.getDAO(AddrShareFolderDAO.class);

		// 현재 폴더 하위 폴더가져오기
		SQLData sortData = shareFolderDAO.querySortList(formData);

		svrData.setObject("sortData", sortData);
	}

	/**
	 * 공유주소록 SORT변경
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void sortShareFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if (formData.isValidTransaction()) {
			// DAO및 서비스 선언
			AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO) DAOFactory.getDAO(AddrShareFolderDAO.class);

			// 입력된 데이터 VO로 Make
			List<String> sortInfo = formData.getList("sortInfo", "\f");
			AddrShareFolderVO shareFolderVO = (AddrShareFolderVO) shareFolderDAO.select(formData).getVO();

			// 조회조건 설정 [companyId, treeId로 트리 가져옴]
			formData.setObject("companyId", shareFolderVO.getCompanyId());
			formData.setObject("treeId", shareFolderVO.getUpTreeId());

			// 트리 가져오기
			List folderList = shareFolderDAO.querySubAll(formData, true).getVOList();

			// 트리 재정렬
			List<Object> treeDataList = TreeService.reSortTreeId(folderList, AddrShareFolderVO.class, shareFolderVO.getUpTreeId(), shareFolderVO.getDepth(), sortInfo, "FOLDERID");

			// 데이터 새로 만들기
			List<AddrShareFolderVO> shareFolderVOs = AddrShareMgr.getInstance().makeShareFolderVOs(treeDataList);

			// 데이터 SORTNO 재업데이트
			shareFolderDAO.updateTreeDataBatch(shareFolderVOs);

			// 텍스트 SORT 연동
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("ADDRSHARE")) {
				int shareFolderCnt = shareFolderVOs.size();
				for (int i = 0; i < shareFolderCnt; i++) {
					SyncADDRSHAREProcess.addSyncModule(shareFolderVOs.get(i).getFolderId(), "SORT", null, user);
				}
			}
		}
	}

	/**
	 * 주소록 이동
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void moveShareFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if (formData.isValidTransaction()) {
			AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO) DAOFactory.getDAO(AddrShareFolderDAO.class);

			// 이동 대상 폴더 가져오기
			formData.setObject("folderId", formData.getString("selectedId"));
			AddrShareFolderVO targetShareFolderVO = (AddrShareFolderVO) shareFolderDAO.select(formData).getVO();

			// 대상 폴더를 상위로 하여 TREEID 새로 만들기
			AddrShareFolderVO tempShareFolderVO = new AddrShareFolderVO();
			tempShareFolderVO.setCompanyId(targetShareFolderVO.getCompanyId());
			tempShareFolderVO.setUpTreeId(targetShareFolderVO.getTreeId());
			AddrShareMgr.getInstance().makeTreeId(tempShareFolderVO);

			// TREE 구조 가져오기
			List folderList = shareFolderDAO.querySubAll(formData, false).getVOList();

			// 트리 재정렬
			List<Object> treeDataList = TreeService.reStructTreeId(folderList, AddrShareFolderVO.class, targetShareFolderVO.getTreeId(), targetShareFolderVO.getDepth(), targetShareFolderVO.getSortNo(),
					tempShareFolderVO.getTreeSeq());

			// 데이터 새로 만들기
			List<AddrShareFolderVO> shareFolderVOs = AddrShareMgr.getInstance().makeShareFolderVOs(treeDataList);

			// 데이터 TREEID 재업데이트
			shareFolderDAO.updateTreeDataBatch(shareFolderVOs);

			// 텍스트 이동처리
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("ADDRSHARE")) {
				int shareFolderCnt = shareFolderVOs.size();
				for (int i = 0; i < shareFolderCnt; i++) {
					SyncADDRSHAREProcess.addSyncModule(shareFolderVOs.get(i).getFolderId(), "MOVE", null, user);
				}
			}
		}
	}
}
