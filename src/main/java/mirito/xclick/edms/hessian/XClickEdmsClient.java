package mirito.xclick.edms.hessian;

import mirito.framework.exception.BusinessException;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.XStreamUtils;

import com.caucho.hessian.client.HessianProxyFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.List;

/**
 * @name, XClickEdmsClient.java
 * @description, Hessian Client 클래스
 */
public class XClickEdmsClient
{
	private XClickEdmsAPI service;
	private String userCacheKey = "";
	private String sessionUserXml = "";
	
	public XClickEdmsClient(String serviceIaUrl) throws MalformedURLException
	{
		HessianProxyFactory factory = new HessianProxyFactory();
		factory.setConnectTimeout(10 * 1000); // 10 seconds
		
		this.service = (XClickEdmsAPI)factory.create(XClickEdmsAPI.class, serviceIaUrl);
	}
	
	public String getSessionUserXml(SessionUser user)
	{
		String key = user.toString();
		
		if(!sessionUserXml.isEmpty() && !userCacheKey.isEmpty() && userCacheKey.equals(key))
		{
			return sessionUserXml;
		}
		
		userCacheKey = key;
		sessionUserXml =  XStreamUtils.toXML(user);
		
		return sessionUserXml;
	}
	
	/**
	 * 
	 * @param user
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<TreeVO> listRootTree(SessionUser user) throws MalformedURLException, RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		String treeListXml = service.listRootTree(sessionUserXML);
		return (List<TreeVO>)XStreamUtils.toObject(treeListXml);
	}
	
	/**
	 * 로그인
	 * @param loginId
	 * @param userPwd
	 * @param locale
	 * @return SessionUser
	 * @throws RemoteException
	 */
	public SessionUser login(String loginId, String userPwd, String locale) throws RemoteException
	{
		String userXml = service.login(loginId, userPwd, locale);
		return (SessionUser)XStreamUtils.toObject(userXml);
	}
	
	/**
	 * XML list
	 * @param 사용자객체
	 * @param curPage
	 * @param rowSize
	 * @param sortCol
	 * @param ascendingSort
	 * @param srchKeyword
	 * @param srchLoc
	 * @return
	 * @throws MalformedURLException
	 * @throws RemoteException
	 */
	public SvrData listMyDoc(SessionUser user, int curPage, int rowSize, String sortCol, boolean ascendingSort, 
			String srchKeyword, String srchLoc) throws MalformedURLException, RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		String svrDataXml = service.listMyDoc(sessionUserXML, curPage, rowSize, sortCol, ascendingSort, srchKeyword, srchLoc);
		return (SvrData)XStreamUtils.toObject(svrDataXml);
	}
	
	/**
	 * XML list
	 * @param user
	 * @param folderId
	 * @param curPage
	 * @param rowSize
	 * @param sortCol
	 * @param ascendingSort
	 * @return
	 * @throws MalformedURLException
	 * @throws RemoteException
	 */
	public SvrData listGenDoc(SessionUser user, String folderId, int curPage, int rowSize, String sortCol, boolean ascendingSort) 
			throws MalformedURLException, RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		String svrDataXml = service.listGenDoc(sessionUserXML, folderId, curPage, rowSize, sortCol, ascendingSort);
		return (SvrData)XStreamUtils.toObject(svrDataXml);
	}
	
	/**
	 * XML list
	 * @param user
	 * @param folderId
	 * @return
	 * @throws MalformedURLException
	 * @throws RemoteException
	 */
	public Object[] listSubTree(SessionUser user, String folderId, String rtnType, String parentId, String cachedAuthSql, String srchKeyword, String srchLoc) 
			throws MalformedURLException, RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		String treeListXml = service.listSubTree(sessionUserXML, folderId, rtnType, parentId, cachedAuthSql, srchKeyword, srchLoc);
		return (Object[])XStreamUtils.toObject(treeListXml);
	}
	
	/**
	 * 
	 * @param 사용자객체
	 * @return
	 * @throws RemoteException
	 */
	public Object[] getLanguageCompanyConfig(SessionUser user) throws RemoteException, BusinessException
	{
		String sessionUserXML = getSessionUserXml(user);
		String objectXML = service.getLanguageCompanyConfig(sessionUserXML);
		return (Object[])XStreamUtils.toObject(objectXML);
	}
	
	/**
	 * 
	 * @param 사용자객체
	 * @param folderId
	 * @param mode
	 * @return
	 * @throws RemoteException
	 */
	public SvrData getFolderBasicInfo(SessionUser user, String folderId, String mode) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		String svrDataXml = service.getFolderBasicInfo(sessionUserXML, folderId, mode); 
		return (SvrData)XStreamUtils.toObject(svrDataXml);
	}

	/**
	 * 
	 * @param 사용자객체
	 * @param jsonFolderData
	 * @return
	 * @throws RemoteException
	 */
	public String saveFolder(SessionUser user, String jsonFolderData) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		return service.saveFolder(sessionUserXML, jsonFolderData);
	}
	
	/**
	 * 
	 * @param loginId
	 * @return
	 * @throws RemoteException
	 */
	public String getOnetimeTokenId(String loginId) throws RemoteException
	{
		return service.getOnetimeTokenId(loginId);
	}
	
	/**
	 * 
	 * @param 사용자객체
	 * @param 현재 위치해 있는 folder id
	 * @param 이동할 폴더 객체들
	 * @param 이동할 문서 객체들
	 * @param 이동대상 폴더
	 * @return
	 */
	public boolean moveFolderDoc(SessionUser user, String curFolderId, List<String> folderList, List<String> docList, TreeVO targetTreeVO) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		return service.moveFolderDoc(sessionUserXML, curFolderId, folderList, docList, targetTreeVO);
	}
	
	/**
	 * 
	 * @param 세션 사용자 객체
	 * @param 병합할 대상 폴더
	 * @param 병합될 시킬 폴더
	 * @return
	 */
	public boolean mergeFolder(SessionUser user, TreeVO srcTreeVO, TreeVO targetTreeVO) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		return service.mergeFolder(sessionUserXML, srcTreeVO, targetTreeVO);
	}
	
	/**
	 * 
	 * @param 선택한 폴더 아이디
	 * @return
	 */
	public String getFolderProcessUseYn(String folderId) throws RemoteException
	{
		return service.getFolderProcessUseYn(folderId);
	}
	
	/**
	 * 문서 상세 : 파일업로드
	 * @param 업로드할 해당 파일
	 * @return 업로드파일명
	 * @throws RemoteException
	 * @throws FileNotFoundException
	 */
	public String uploadFile(File f) throws RemoteException, FileNotFoundException
	{
		InputStream is = null;
		
		try
		{
			return service.uploadFile(f.getName(), is);
		}
		finally
		{
			try
			{
				if(is != null)
				{
					is.close();
				}
			}
			catch(IOException ex)
			{
				// IGNORE
			}
		}
	}
	
	/**
	 * 폴더 등록
	 * @param 사용자객체
	 * @param 폴더아이디
	 * @param 문서제목
	 * @param 업로드된 파일명 목록 
	 * @return 업로드 성공여부
	 * @throws RemoteException
	 */
	public boolean addDoc(SessionUser user, String folderId, String title, List<String> fileList) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		return service.addDoc(sessionUserXML, folderId, title, fileList);
	}
	
	/**
	 * 문서 상세 : 파일추가
	 * @param 사용자객체
	 * @param 문서아이디
	 * @param 업로드된 파일명 목록
	 * @return 업로드 성공여부
	 * @throws RemoteException
	 */
	public boolean addFile(SessionUser user, String docId, List<String> fileList) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		return service.addFile(sessionUserXML, docId, fileList);
	}
	
	/**
	 * 
	 * @param filePath
	 * @param datas
	 * @param realSize
	 */
	public void appendFile(String filePath, byte[] datas, int realSize) throws RemoteException
	{
		service.appendFile(filePath, datas, realSize);
	}
	
	/**
	 * 파일검색
	 * @param 사용자객체
	 * @param categoryId
	 * @param groupKey
	 * @param parentId
	 * @param srchWord
	 * @param srchGubun
	 * @param curPage
	 * @param rowsize
	 * @param sortCol
	 * @param ascendingSort
	 * @param cachedAuthSql
	 * @return
	 * @throws MalformedURLException
	 * @throws RemoteException
	 */
	public SvrData listSearchFile(SessionUser user, String categoryId, String groupKey, String parentId, String srchWord, String srchGubun, int curPage, int rowsize, String sortCol, boolean ascendingSort, String cachedAuthSql) throws MalformedURLException, RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		String svrDataXml = service.listSearchFile(sessionUserXML, categoryId, groupKey, parentId, srchWord, srchGubun, curPage, rowsize, sortCol, ascendingSort, cachedAuthSql);
		return (SvrData)XStreamUtils.toObject(svrDataXml);
	}
	
	/**
	 * 선택한 폴더 삭제
	 * @param 사용자객체
	 * @param folderId
	 * @throws RemoteException
	 */
	public void delFolder(SessionUser user, String folderId) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		service.delFolder(sessionUserXML, folderId);
	}
	
	/**
	 * 선택한 문서 삭제
	 * @param 사용자객체
	 * @param docId
	 * @param delStatus
	 * @throws RemoteException
	 */
	public void delDoc(SessionUser user, String docId, String delStatus) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		service.delDoc(sessionUserXML, docId, delStatus);
	}
	
	/**
	 * 문서에서 파일삭제
	 * @param 사용자객체
	 * @param docId
	 * @param docFileId
	 * @throws RemoteException
	 */
	public void delDocFile(SessionUser user, String docId, String docFileId) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		service.delDocFile(sessionUserXML, docId, docFileId);
	}
	
	/**
	 * 문서의 파일정보
	 * @param 사용자객체
	 * @param docId
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public List<EDMSDocFileVO> listDocFile(SessionUser user, String docId) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		String listXml = service.listDocFile(sessionUserXML, docId);
		return (List<EDMSDocFileVO>)XStreamUtils.toObject(listXml);
	}
	
	/**
	 * 사용자의 권한조회
	 * @param 사용자아이디
	 * @return [관리자여부Y|N,문서편집권한설정여부Y|N,공개배포함Y|N, 만료권한 Y|N,공개문서관련암호권한Y|N, 회사변경권한Y|N, 일괄업로드권한Y|N]
	 * @throws RemoteException
	 */
	public String[] getUserCap(String userNo) throws RemoteException
	{
		return service.getUserCap(userNo);
	}
	
	/**
	 * 파일 버전업
	 * @param 사용자객체
	 * @param docId
	 * @param docFileId
	 * @param version
	 * @param opinion
	 * @param uploadFilePath
	 * @param checkInFlag
	 * @throws RemoteException
	 */
	public void uploadRevision(SessionUser user, String docId, String docFileId, String version, String opinion,
			String uploadFilePath, String checkInFlag) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		service.uploadRevision(sessionUserXML, docId, docFileId, version, opinion, uploadFilePath, checkInFlag);
	}
	
	/**
	 * 
	 * @param user
	 * @param docId
	 * @param docFileId
	 * @param docLinkId
	 * @param revOpinion
	 * @param status
	 * @throws RemoteException
	 */
	public void checkOut(SessionUser user, String docId, String docFileId, String docLinkId,
			String revOpinion, String status) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		service.checkOut(sessionUserXML, docId, docFileId, docLinkId, revOpinion, status);
	}
	
	/**
	 * 문서읽은기록추가(사용자객체, 읽기/편집/체크인/체크아웃)
	 * 
	 * @param user
	 * @param docId
	 * @param docFileId
	 * @param docLinkId
	 * @param readGubn
	 * @throws RemoteException
	 */
	public void addDocFileReadHistory(SessionUser user, String docId, String docFileId, String docLinkId, String readGubn) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		service.addDocFileReadHistory(sessionUserXML, docId, docFileId, docLinkId, readGubn);
	}
	
	/**
	 * 초기설정된 회사리스트 조회
	 * @param userId
	 * @param locale
	 * @return
	 * @throws RemoteException
	 */
	public List<UserAddJobVO> getUserCompanyList(String userId, String locale) throws RemoteException
	{
		return service.getUserCompanyList(userId, locale);
	}
	
	/**
	 * 회사 변경
	 * @param user
	 * @param id
	 * @return
	 * @throws RemoteException
	 */
	public SessionUser changeUserCompany(SessionUser user, String id) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		String newUserXML = service.changeUserCompany(sessionUserXML, id);
		return (SessionUser)XStreamUtils.toObject(newUserXML);
	}
	
	/**
	 * 파일수정가능여부
	 * @param fileName
	 * @return
	 * @throws RemoteException
	 */
	public boolean isPassibleEdit(String fileName) throws RemoteException
	{
		return service.isPassibleEdit(fileName);
	}
	
	/**
	 * 문서수정의견참조
	 * @param user
	 * @param docFileId
	 * @param verNo
	 * @return
	 * @throws RemoteException
	 */
	public String viewRevOpinion(SessionUser user, String docFileId, String verNo) throws RemoteException
	{
		String sessionUserXML = getSessionUserXml(user);
		return service.viewRevOpinion(sessionUserXML, docFileId, verNo);
	}
	
	/**
	 * 폴더 체크여부
	 * @param folderId
	 * @return
	 * @throws RemoteException
	 */
	public boolean chkFolder(String folderId) throws RemoteException
	{
		return service.chkFolder(folderId);
	}
	
	public static void main(String[] args) throws MalformedURLException, RemoteException
	{
		
	}
}
