package mirito.xclick.gw.addr.business;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.dao.AddrDAO;
import mirito.xclick.gw.addr.dao.AddrShareDAO;
import mirito.xclick.gw.addr.dao.AddrShareFolderDAO;
import mirito.xclick.gw.addr.vo.AddrShareFolderVO;
import mirito.xclick.gw.addr.vo.AddrShareVO;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 주소록 공유관련 클래스
 *
 */
public class AddrShareMgr {
		
	private static volatile AddrShareMgr instance = null;
	
	public static AddrShareMgr getInstance() {
		if(instance == null ) {
			synchronized (AddrShareMgr.class) {
				if (instance == null) {
					instance = new AddrShareMgr();
				}
			}
		}
		
		return instance;
	}
	
	
	/**
	 * Make ShareFolderVO
	 * 
	 * @param formData
	 * 			
	 * 			USEYN		: 사용여부
	 *
	 * @return VO
	 * 공유주소록폴더 VO 반환
	 * 
	 * @throws BusinessException
	 */
	public AddrShareFolderVO makeShareFolderVO(FormData formData) throws BusinessException {
		AddrShareFolderVO shareFolderVO = new AddrShareFolderVO();
		shareFolderVO.setFolderId(formData.getString("folderId"));
		shareFolderVO.setCompanyId(formData.getString("companyId"));
		shareFolderVO.setTreeId(formData.getString("treeId"));
		shareFolderVO.setUpTreeId(formData.getString("upTreeId"));
		shareFolderVO.setDepth(formData.getInt("depth"));
		shareFolderVO.setSortNo(formData.getInt("sortNo"));
		shareFolderVO.setUseYn(formData.getString("useYn"));
	
		return shareFolderVO;
	}
		
	
	
	/**
	 * 해당 상위폴더에서의 MAXTREEID 와 SORT_NO 셋팅
	 * 
	 * 
	 * @param shareFolderVO
	 * 			폴더VO
	 * 
	 * @throws BusinessException
	 */
	public void makeTreeId(AddrShareFolderVO shareFolderVO) throws BusinessException {
		AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO) DAOFactory.getDAO(AddrShareFolderDAO.class);
		
		// 해당 폴더의 하위폴더들의 MAXTREEID 와 SORT_NO 가져오기 
		SQLData sqlData = shareFolderDAO.selectMaxTreeId(shareFolderVO);
		
		String strMaxTreeId = sqlData.getString("maxTreeId", "");
		// 상위폴더에 하위폴더가 없으면 1부터 시작, 있으면 MAXTREEID의 마지막 SEQ에 +1
		String strTreeSeq = (strMaxTreeId.lastIndexOf("_") == -1) ? "1" : String.valueOf(Integer.valueOf(strMaxTreeId.substring(strMaxTreeId.lastIndexOf("_")+1))+1);	
		
		// 상위 TREEID 에 5자리 SEQ를 붙여 TREEID 생성
		shareFolderVO.setTreeId(shareFolderVO.getUpTreeId() + "_" + StringUtils.lpad(strTreeSeq,5, "0") );
		
		// 현재 폴더의 SORT_NO
		shareFolderVO.setSortNo(sqlData.getInt("maxSortNo", 0)+1);
		
		// 현재 폴더의 SEQ
		shareFolderVO.setTreeSeq(strTreeSeq);
	}
	
	/**
	 * 폴더 리소스 정보 리스트를 생성
	 * 
	 * 
	 * @param folderList
	 * 			폴더 리스트
	 * 
	 * @return 리소스VO 리스트
	 * @throws BusinessException
	 */
	public List<ResourceVO> makeResourceVOs(List<AddrShareFolderVO> folderList) throws BusinessException {
		List<ResourceVO> resourceVOs = new ArrayList<ResourceVO>();
		for (AddrShareFolderVO shareFolderVO : folderList) {
			ResourceVO resourceVO = new ResourceVO();
			resourceVO.setTableId("t_addr_sharefolder");
			resourceVO.setRefId(shareFolderVO.getFolderId());
			resourceVO.setResTableName("t_sys_resource");
			
			resourceVOs.add(resourceVO);
		}
		
		return resourceVOs;
		
	}
	
	
	/**
	 * 트리 데이터 리스트를 공유폴더 VO 리스트로 변환
	 * 
	 * 
	 * @param treeDataList
	 * 			트리 데이터 리스트
	 * 
	 * @return 공유폴더VO 리스트
	 * @throws BusinessException
	 */
	public List<AddrShareFolderVO> makeShareFolderVOs(List<Object> treeDataList) throws BusinessException {
		List<AddrShareFolderVO> shareFolderVOs = new ArrayList<AddrShareFolderVO>();
		for (int i = 0; i < treeDataList.size(); i++) {
			shareFolderVOs.add((AddrShareFolderVO)treeDataList.get(i));
		}
		
		return shareFolderVOs;
	}
	
	

	/**
	 * 주소록 경로 조회
	 * 
	 * 
	 * @param formData
	 * 			조회 조건
	 * 
	 * @return 주소록 경로
	 * @throws BusinessException
	 */
	public String getShareFolderPath(FormData formData) throws BusinessException {
		String strFolderPath = "";

		AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO) DAOFactory.getDAO(AddrShareFolderDAO.class);
		
		AddrShareFolderVO shareFolderVO = (AddrShareFolderVO) shareFolderDAO.select(formData).getVO();
		if("*".equals(shareFolderVO.getUpTreeId())){	// 공유주소록 Root
			return strFolderPath;
		}
		
		formData.setObject("treeId", shareFolderVO.getUpTreeId());
		

		while (!"*".equals(formData.getString("treeId"))) {
			if (!StringUtils.isEmpty(strFolderPath)) {
				strFolderPath = " > " + strFolderPath;
			}

			strFolderPath = shareFolderVO.getFolderName() + strFolderPath;

			shareFolderVO = (AddrShareFolderVO) shareFolderDAO.selectByTreeId(formData).getVO();
			formData.setObject("treeId", shareFolderVO.getUpTreeId()); 
		}

		return strFolderPath;
	}
	
	/**
	 * 주소록 공유 폴더 저장 [Parameter] < formData >
	 *
	 *			addrId	: 주소록 ID 
	 *
	 *			shareFolderIds	: 공유 폴더 아이디 (복수)		
	 * 
	 * 
	 * @param formData
	 * 			입력 데이터
	 * @param bDeleteShare
	 * 			기존 공유 데이터 삭제 여부
	 *
	 * @throws BusinessException 
	 * 
	 */
	public void saveShare(FormData formData,boolean bDeleteShare) throws BusinessException{
		
		AddrShareDAO shareDAO = (AddrShareDAO)DAOFactory.getDAO(AddrShareDAO.class);
		
		//기존데이터 삭제
		if(bDeleteShare)
			shareDAO.deleteByAddr(formData);
		
		if(StringUtils.isEmpty(formData.getString("shareFolderIds")))
			return;
		
		List<String> strFolderIds = formData.getList("shareFolderIds", "\f");
		
		List<AddrShareVO> ShareVOs = new ArrayList<AddrShareVO>();
		for (String strFolderId: strFolderIds) {
			AddrShareVO shareVO = new AddrShareVO();
			shareVO.setFolderId(strFolderId);
			shareVO.setAddrId(formData.getString("addrId"));
			
			
			ShareVOs.add(shareVO);
		}
		
		shareDAO.insertMulti(ShareVOs);
		
	}
	
	/**
	 * 주소록 공유 폴더 설정
	 * 
	 * 
	 * @param addrVO
	 * 			주소록 VO
	 * @param strShareFolderIds
	 * 			공유폴더 아이디 (복수)
	 * @param strCompanyId
	 * 			회사 아이디
	 * @param strLocale
	 * 			로케일
	 *
	 * @throws BusinessException 
	 * 
	 */
	public void setShareParamInfo(AddrVO addrVO, String strShareFolderIds, String strCompanyId,String strLocale) throws BusinessException {
		
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		
		String strFolderIds = "";
		String strFolderNames = "";

		if (!StringUtils.isEmpty(strShareFolderIds)) {
			String strIds[] = StringUtils.split(strShareFolderIds, "\f");

			for (int i = 0; i < strIds.length; i++) {
				String strId = strIds[i];
				// 회사는 제외
				if (!strId.equals(strCompanyId)) {
					ResourceVO resourceVO = sysBroker.getResource("t_sys_resource", "t_addr_sharefolder", strId, strLocale);
					// 폴더 ID
					if (!StringUtils.isEmpty(strFolderIds)) {
						strFolderIds += "\f";
						// 폴더 이름
						strFolderNames += ", ";
					}

					strFolderIds += strId;
					strFolderNames += resourceVO.getName();
				}
			}

			addrVO.setShareFolderIds(strFolderIds);
			addrVO.setShareFolderNames(strFolderNames);
			
		}
		
		
	}
	
	
	
	/**
	 * 주소록 공유 폴더 설정 [Parameter] < addrVO >
	 * 
	 * 			addrId	: 주소록 ID 	
	 * 
	 * 
	 * @param addrVO
	 * 			주소록 VO
	 * @param strLocale
	 * 			로케일
	 * 
	 * @throws BusinessException
	 * 
	 */
	public void setShareExistInfo(AddrVO addrVO, String strLocale) throws BusinessException {
		FormData formData = new FormData();
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		AddrShareDAO shareDAO = (AddrShareDAO) DAOFactory.getDAO(AddrShareDAO.class);
		
		String strFolderIds = "";
		String strFolderNames = "";

		formData.setObject("addrId", addrVO.getAddrId());

		List<AddrShareVO> shareVOs = shareDAO.query(formData).getVOList();
		for (AddrShareVO shareVO : shareVOs) {
			String strFolderId = shareVO.getFolderId();
			ResourceVO resourceVO = sysBroker.getResource("t_sys_resource", "t_addr_sharefolder", strFolderId, strLocale);
			// 폴더 ID
			if (!StringUtils.isEmpty(strFolderIds)) {
				strFolderIds += "\f";
				// 폴더 이름
				strFolderNames += ", ";
			}

			strFolderIds += strFolderId;
			strFolderNames += resourceVO.getName();
		}

		addrVO.setShareFolderIds(strFolderIds);
		addrVO.setShareFolderNames(strFolderNames);
	}
	
	
	/**
	 * 선택 폴더의 하위 폴더에 대한 공유주소록 삭제 [Parameter] < formData >
	 * 
	 *		folderId	: 폴더 아이디 	
	 * 
	 *		addrId 		: 주소록 아이디 
	 * 
	 
	 * @throws BusinessException
	 * 
	 */
	public void deleteShareChildren(String strFolderId, String strAddrId, String strCompanyId) throws BusinessException {
		
		AddrShareDAO shareDAO = (AddrShareDAO) DAOFactory.getDAO(AddrShareDAO.class);
		AddrShareFolderDAO shareFolderDAO = (AddrShareFolderDAO) DAOFactory.getDAO(AddrShareFolderDAO.class);
		FormData formData = new FormData();

		formData.setObject("folderId", strFolderId);
		formData.setObject("addrId", strAddrId);
		formData.setObject("companyId", strCompanyId);
		
		AddrShareFolderVO shareFolderVO = (AddrShareFolderVO)shareFolderDAO.select(formData).getVO();
		formData.setObject("treeId", shareFolderVO.getTreeId());
		
		// 현재 폴더 및 하위 폴더의 공유 삭제
		List<AddrShareFolderVO> shareFolderVOs = shareFolderDAO.querySubAll(formData, false).getVOList();
		
		for(AddrShareFolderVO shareFolderVOTarget : shareFolderVOs){
			formData.setObject("folderId", shareFolderVOTarget.getFolderId());
			shareDAO.delete(formData);
		}
		
	}
	
	/**
	 * 주소록 공유 추가 [Parameter] < formData >
	 * 
	 *	folderId	: 폴더 아이디 	
	 * 
	 *	addrId		: 주소록 아이디
	 * 
	 *	shareYn		: 주소록 공유 여부 
	 * 
	 
	 * @throws BusinessException
	 * 
	 */
	public static void addShare(String strFolderId, String strAddrId, String strShareYn) throws BusinessException {

		AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);
		AddrShareDAO shareDAO = (AddrShareDAO)DAOFactory.getDAO(AddrShareDAO.class);	
		FormData formData = new FormData();	
		
	
		formData.setObject("folderId", strFolderId);
		formData.setObject("addrId", strAddrId);
		
		// 해당 폴더에 공유된 주소록이 없으면 등록처리
		if (shareDAO.select(formData).getRowCount() == 0) {
			AddrShareVO shareVO = new AddrShareVO();
			shareVO.setFolderId(strFolderId);
			shareVO.setAddrId(strAddrId);
			
			shareDAO.insert(shareVO);
		}
		// 공유여부가 N이면 Y로 변경
		if("N".equals(strShareYn)){	
			formData.setObject("shareYn", "Y");
			addrDAO.updateShareYn(formData);
			
		}
		
	}
	
}
