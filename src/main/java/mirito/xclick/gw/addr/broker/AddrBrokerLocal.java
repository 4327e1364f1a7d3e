package mirito.xclick.gw.addr.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.gw.addr.service.AddrOutlookService;
import mirito.xclick.gw.addr.service.AddrService;
import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;

import java.rmi.RemoteException;
import java.util.List;

/**
 * 주소록 테이블 - Broker Impl 관련
 */
public class AddrBrokerLocal implements AddrBroker {

	/** 주소록 관련 Tree 가져오기 */
	public List<TreeVO> getAddrGenTree(String strUserId, String strCompanyId, String srchTarget, String srchKeyword) throws BusinessException {
			// This broker keeps no state. Every method hands its arguments straight to the static
			// AddrService or AddrOutlookService and lets any exception through unchanged, so one
			// instance can serve all callers.
			return AddrService.getAddrGenTree(strUserId, strCompanyId, srchTarget, srchKeyword);
	}	
	
	/** 주소록 리스트 조회하기 */
	public SQLData getAddrList(String strFolderType, String strFolderId, String strUserId, String orderField, String sortCond, String companyId) throws BusinessException {
		return AddrService.getAddrList(strFolderType, strFolderId, strUserId, orderField, sortCond, companyId);
	}
	
    /** 주소록 조직도 정보 점검 처리 */
	public OrgInfoVO parseCheckAddr(OrgInfoVO orgInfoVO, String strUserId) throws BusinessException {
		return AddrService.parseCheckAddr(orgInfoVO, strUserId);
	}

	/** 파싱된 주소록 사용자 정보 가져오기 */
	public List<OrgUserListVO> parseAddr(String strFolderId, String strUserId, String orgBoundary, String companyId) throws BusinessException {
		return AddrService.parseAddr(strFolderId, strUserId, orgBoundary, companyId);
	}
	
    /** 주소록 중복체크 리스트 가져오기 */
	public SQLData getDupADDRList(String strFolderName, String strUserId, String strLocale) throws BusinessException {
		return AddrService.getDupADDRList(strFolderName, strUserId, strLocale);
	}
	
    /** 개인주소록 - 둘러보기 트리 뿌리기 */
	public List<TreeVO> getUserGenTree(String strUserId) throws BusinessException {
		return AddrService.getUserGenTree(strUserId);	
	}

    /** 개인주소록 - 폴더에 주소 추가 */	
	public void addUserFolderAddr(String strFolderId, String strFavoriteYn, String strName, String strEmail,
			String strCellPhoneNo, String strCompanyName, String strUserId, String strLocale)
			throws BusinessException, VolumeException {
		// VolumeException from the service passes through as declared, since nothing is caught
		// here.
		AddrService.addUserFolderAddr(strFolderId, strFavoriteYn, strName, strEmail,
				strCellPhoneNo, strCompanyName, strUserId, strLocale);
	}
	
	/** 개인주소록 폴더 세팅 */
	public void addAddrUserFolder (String userId, String locale) throws BusinessException {
		AddrService.addAddrUserFolder(userId, locale); 
	}
    /** 개인주소록 - 사용자의 개인주소록/즐겨찾기 데이터 삭제 처리 */
	public void delUserAddrData(String userId) throws BusinessException {
		AddrService.delUserAddrData(userId); 
	}
	
	/** 공유주소록 - 회사의 공유주소록 루트 폴더 생성 */
	public void addShareFolderRoot(String companyId) throws BusinessException {
		AddrService.addShareFolderRoot(companyId); 
	}

	/** MS Outlook 사용자 주소록폴더 리스트 Tree 조회  */
	public List<TreeVO> getUserFolderOutlook(String userId) throws RemoteException {
		// The interface name and the service name differ here: getUserFolderOutlook is served by
		// getUserFolderList.
		return AddrOutlookService.getUserFolderList(userId);
	}
	
	/** MS Outlook 에서 주소록 정보 Import */
	public void importAddr(AddrOutlookVO vo, FileDataHandler[] fdh) throws RemoteException {
		// importAddr maps to insertAddr. The attachment array is passed over exactly as received,
		// including when it is null or empty.
		AddrOutlookService.insertAddr(vo, fdh);
	}

	/** MS Outlook 에 보내줄 주소록 정보 List */
	public AddrOutlookVO[] getAddrList(String userId, String folderId, String subIncludeYn) throws RemoteException {
		// This is the three-argument Outlook overload of getAddrList. The six-argument one above
		// returns SQLData instead of an array.
		return AddrOutlookService.getAddrList(userId, folderId, subIncludeYn);
	}
	
	/** MS Outlook Client에서 삭제한 주소록 연계처리 */
	public AddrOutlookVO getAddrExist(String itemId, String userId, String folderId) throws RemoteException {
		return AddrOutlookService.getAddrExist(itemId, userId, folderId);
	}
	/**
	 * 주소록 상세정보
	 * @param addrId
	 * @return AddrVO
	 * @throws BusinessException
	 */
	@Override
	public AddrVO getAddrInfo(String addrId) throws BusinessException {
		return AddrService.getAddrInfo(addrId);	
	}
	
}
