package mirito.xclick.gw.addr.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Address book broker contract. Two getAddrList overloads share a name. The six-argument one
 * returns SQLData and reports errors as BusinessException. The three-argument Outlook one returns
 * AddrOutlookVO[] and throws RemoteException. All Outlook methods (getUserFolderOutlook,
 * importAddr, three-argument getAddrList, getAddrExist) declare RemoteException. The rest declare
 * BusinessException, and addUserFolderAddr also declares VolumeException. AddrBrokerLocal and
 * AddrBrokerRemote implement it.
 */
public interface AddrBroker {

    /***************************************************************************************************************
     *  Interface definition
     ***************************************************************************************************************/
    /** 주소록 TREE 정보 가져오기 */
    public List<TreeVO> getAddrGenTree(String strUserId, String strCompanyId, String srchTarget, String srchKeyword) throws BusinessException;

    /** 주소록 리스트 조회하기 */
    public SQLData getAddrList(String strFolderType, String strFolderId, String strUserId, String orderField, String sortCond, String companyId) throws BusinessException;

    /** 주소록 조직도 정보 점검 처리 */
    public OrgInfoVO parseCheckAddr(OrgInfoVO orgInfoVO, String strUserId) throws BusinessException;
    
    /** 파싱된 주소록 사용자 정보 가져오기 */
    public List<OrgUserListVO> parseAddr(String strFolderId, String strUserId, String orgBoundary, String companyId) throws BusinessException;

    /** 주소록 중복체크 리스트 가져오기 */
    public SQLData getDupADDRList(String strFolderName, String strUserId, String strLocale) throws BusinessException;
    
    /** 개인주소록 - 둘러보기 트리 뿌리기 */
    public List<TreeVO> getUserGenTree(String strUserId) throws BusinessException;

    /** 개인주소록 - 폴더에 주소 추가 */
    public void addUserFolderAddr(String strFolderId, String strFavoriteYn, String strName, String strEmail,
    					String strCellPhoneNo, String strCompanyName, String strUserId, String strLocale) throws BusinessException, VolumeException;
    
    /** 개인주소록 폴더 세팅 */
    public void addAddrUserFolder(String userId, String locale) throws BusinessException;
    
    /** 개인주소록 - 사용자의 개인주소록/즐겨찾기 데이터 삭제 처리 */
    public void delUserAddrData(String userId) throws BusinessException;
    
    /** 공유주소록 - 회사의 공유주소록 루트 폴더 생성 */
    public void addShareFolderRoot(String companyId) throws BusinessException;

	/**
	 * MS Outlook 사용자 주소록폴더 리스트 Tree 조회
	 * @param userId
	 * @return List<TreeVO>
	 * @throws RemoteException
	 */
	public List<TreeVO> getUserFolderOutlook(String userId) throws RemoteException;

	/**
	 * MS Outlook 에서 주소록 정보 Import
	 * @param vo, fdh
	 * @return void
	 * @throws RemoteException
	 */
	public void importAddr(AddrOutlookVO vo, FileDataHandler[] fdh) throws RemoteException;

	/**
	 * MS Outlook 에 보내줄 주소록 정보 List
	 * @param userId, folderId, subIncludeYn
	 * @return AddrOutlookVO[]
	 * @throws RemoteException
	 */
	public AddrOutlookVO[] getAddrList(String userId, String folderId, String subIncludeYn) throws RemoteException;

	/**
	 * MS Outlook Client에서 삭제한 주소록 연계처리
	 * @param itemId, userId, folderId
	 * @return AddrOutlookVO
	 * @throws RemoteException
	 */
	public AddrOutlookVO getAddrExist(String itemId, String userId, String folderId) throws RemoteException;
	/**
	 * 주소록 상세정보
	 * @param addrId
	 * @return AddrVO
	 * @throws BusinessException
	 */
	public AddrVO getAddrInfo(String addrId) throws BusinessException;
}
