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
 * 주소록 테이블 - Broker Remote 관련
 */
public class AddrBrokerRemote implements AddrBroker {

	/** 주소록 관련 Tree 가져오기 */
	public List<TreeVO> getAddrGenTree(String strUserId, String strCompanyId, String srchTarget, String srchKeyword) throws BusinessException {
			return null;
	}	
	
	/** 주소록 리스트 조회하기 */
	public SQLData getAddrList(String strFolderType, String strFolderId, String strUserId, String orderField, String sortCond, String companyId) throws BusinessException {
		return null;
	}
	
    /** 주소록 조직도 정보 점검 처리 */
	public OrgInfoVO parseCheckAddr(OrgInfoVO orgInfoVO, String strUserId) throws BusinessException {
		return null;
	}

	/** 파싱된 주소록 사용자 정보 가져오기 */
	public List<OrgUserListVO> parseAddr(String strFolderId, String strUserId, String orgBoundary, String companyId) throws BusinessException {
		return null;
	}
	
    /** 주소록 중복체크 리스트 가져오기 */
	public SQLData getDupADDRList(String strFolderName, String strUserId, String strLocale) throws BusinessException {
		return null;
	}
	
    /** 개인주소록 - 둘러보기 트리 뿌리기 */
	public List<TreeVO> getUserGenTree(String strUserId) throws BusinessException {
		// This calls the same AddrService method as AddrBrokerLocal, so both brokers return the
		// same tree for a given user.
		return AddrService.getUserGenTree(strUserId);	
	}

    /** 개인주소록 - 폴더에 주소 추가 */	
	public void addUserFolderAddr(String strFolderId, String strFavoriteYn, String strName, String strEmail,
			String strCellPhoneNo, String strCompanyName, String strUserId, String strLocale)
			throws BusinessException, VolumeException {
	}

	/** 개인주소록 폴더 세팅 */
	public void addAddrUserFolder (String userId, String locale) throws BusinessException {
	}
	
    /** 개인주소록 - 사용자의 개인주소록/즐겨찾기 데이터 삭제 처리 */
	public void delUserAddrData(String userId) throws BusinessException {
	}
	
	/** 공유주소록 - 회사의 공유주소록 루트 폴더 생성 */
	public void addShareFolderRoot(String companyId) throws BusinessException {
	}

	/** MS Outlook 사용자 주소록폴더 리스트 Tree 조회  */
	public List<TreeVO> getUserFolderOutlook(String userId) throws RemoteException {
		// Outlook calls go to AddrOutlookService exactly as in AddrBrokerLocal. The service's
		// getUserFolderList backs getUserFolderOutlook.
		return AddrOutlookService.getUserFolderList(userId);
	}
	
	/** MS Outlook 에서 주소록 정보 Import */
	public void importAddr(AddrOutlookVO vo, FileDataHandler[] fdh) throws RemoteException {
		// importAddr is served by insertAddr, and the attachment array is handed over as received.
		AddrOutlookService.insertAddr(vo, fdh);
	}

	/** MS Outlook 에 보내줄 주소록 정보 List */
	public AddrOutlookVO[] getAddrList(String userId, String folderId, String subIncludeYn) throws RemoteException {
		// This is the three-argument Outlook overload; it returns an array rather than the SQLData
		// of the six-argument form.
		return AddrOutlookService.getAddrList(userId, folderId, subIncludeYn);
	}
	
	/** MS Outlook Client에서 삭제한 주소록 연계처리 */
	public AddrOutlookVO getAddrExist(String itemId, String userId, String folderId) throws RemoteException {
		// The service result is returned as is, with no check or conversion here.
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
		return null;
	}

}
