/*
 * Static entry points that serve address-book data to an Outlook-side caller: the user's folder
 * tree, the addresses in a folder, a lookup by item id, and create-or-update of a contact. Every
 * method logs any exception and rethrows it as a RemoteException. insertAddr is the only writer.
 * It binds one XClickTransaction to XClickContext, then in that transaction stores the photo,
 * writes the address row, saves history and relinks the Outlook item, commits, and rolls back on
 * any failure.
 */
package mirito.xclick.gw.addr.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.addr.business.AddrMgr;
import mirito.xclick.gw.addr.dao.AddrOutlookDAO;
import mirito.xclick.gw.addr.dao.AddrUserFolderDAO;
import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.outlook.dao.OutlookItemDAO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddrOutlookService {

	private static final Logger log = Logger.getLogger(AddrOutlookService.class.getName());
	
	/**
	 * Sets forMoveYn to "N", so every folder comes back with disabled 'N' and no treeId or
	 * upTreeId has to be supplied.
	 */
	public static List<TreeVO> getUserFolderList(String userId) throws RemoteException {
		try {
			List<TreeVO> treeList = new ArrayList<TreeVO>();
			
			AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO) DAOFactory.getDAO(AddrUserFolderDAO.class);
			FormData formData = new FormData();

			formData.setObject("userId", userId);
			formData.setObject("forMoveYn", "N");
			
			SQLData sqlData = userFolderDAO.queryGenTree(formData);
			treeList.addAll(sqlData.getVOList());
			
			return treeList;
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			throw new RemoteException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Returns null when the DAO yields a null list and an empty array when it yields no rows.
	 */
	public static AddrOutlookVO[] getAddrList(String userId, String folderId, String subIncludeYn) throws RemoteException {
		try {
			AddrOutlookDAO addrDAO = (AddrOutlookDAO) DAOFactory.getDAO(AddrOutlookDAO.class);
			FormData formData = new FormData();
			formData.setObject("userId", userId);
			formData.setObject("subIncludeYn", subIncludeYn);
			formData.setObject("folderId", folderId);
			
			List<AddrOutlookVO> addrData = addrDAO.query(formData).getVOList();
			
			for (int i = 0; addrData != null && i < addrData.size(); i++) {
				// Fetches the photo metadata once per address, so the number of file lookups grows
				// with the number of rows.
				FileMetaVO metaVO = XFileAgent.getFile(addrData.get(i).getPhotoFileId());
				addrData.get(i).setPhotoFile(metaVO);
				// Each text field shown is replaced by its FrameworkUtils.XSSNoFilter result
				// before the rows are returned.
				addrData.get(i).setName(FrameworkUtils.XSSNoFilter(addrData.get(i).getName()));
				addrData.get(i).setEmail(FrameworkUtils.XSSNoFilter(addrData.get(i).getEmail()));
				addrData.get(i).setEmail2(FrameworkUtils.XSSNoFilter(addrData.get(i).getEmail2()));
				addrData.get(i).setCellPhoneNo(FrameworkUtils.XSSNoFilter(addrData.get(i).getCellPhoneNo()));
				addrData.get(i).setTelNo(FrameworkUtils.XSSNoFilter(addrData.get(i).getTelNo()));
				addrData.get(i).setCompanyName(FrameworkUtils.XSSNoFilter(addrData.get(i).getCompanyName()));
				addrData.get(i).setDeptName(FrameworkUtils.XSSNoFilter(addrData.get(i).getDeptName()));
				addrData.get(i).setPositionName(FrameworkUtils.XSSNoFilter(addrData.get(i).getPositionName()));
				addrData.get(i).setComPhoneNo(FrameworkUtils.XSSNoFilter(addrData.get(i).getComPhoneNo()));
				addrData.get(i).setComFaxNo(FrameworkUtils.XSSNoFilter(addrData.get(i).getComFaxNo()));
				addrData.get(i).setComAddr1(FrameworkUtils.XSSNoFilter(addrData.get(i).getComAddr1()));
				addrData.get(i).setComAddr2(FrameworkUtils.XSSNoFilter(addrData.get(i).getComAddr2()));
				addrData.get(i).setHomeAddr1(FrameworkUtils.XSSNoFilter(addrData.get(i).getHomeAddr1()));
				addrData.get(i).setHomeAddr2(FrameworkUtils.XSSNoFilter(addrData.get(i).getHomeAddr2()));
				addrData.get(i).setHomePhoneNo(FrameworkUtils.XSSNoFilter(addrData.get(i).getHomePhoneNo()));
				addrData.get(i).setHomePage(FrameworkUtils.XSSNoFilter(addrData.get(i).getHomePage()));
				addrData.get(i).setMemo(FrameworkUtils.XSSNoFilter(addrData.get(i).getMemo()));
			}
		
			if (addrData == null) return null;
			return addrData.toArray(new AddrOutlookVO[0]);

		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			throw new RemoteException(e.getLocalizedMessage(), e);
		}
		
	}
	
	/**
	 * Returns whatever getVO yields for the select on user, item and folder, cast to
	 * AddrOutlookVO.
	 */
	public static AddrOutlookVO getAddrExist(String itemId, String userId, String folderId) throws RemoteException {
		try {
			AddrOutlookDAO dao = (AddrOutlookDAO) DAOFactory.getDAO(AddrOutlookDAO.class);
			FormData formData = new FormData();
			formData.setObject("userId", userId);
			formData.setObject("itemId", itemId);
			formData.setObject("folderId", folderId);
			
			SQLData sqldata = dao.select(formData);
			return (AddrOutlookVO) sqldata.getVO();
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			throw new RemoteException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * An empty addrId means a new contact. It gets a generated "AR" id, version 1, and the caller
	 * as registrant. Both new and existing contacts always get fresh change fields.
	 */
	public static void insertAddr(AddrOutlookVO vo, FileDataHandler[] fdhList) throws RemoteException {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			// The transaction is put on XClickContext before any DAO is fetched or called, and the
			// finally block removes it whatever the outcome.
			XClickContext.setTransaction(xt);
			boolean isNew = false;
			
			AddrOutlookDAO dao = (AddrOutlookDAO) DAOFactory.getDAO(AddrOutlookDAO.class);
			OutlookItemDAO itemDAO = (OutlookItemDAO) DAOFactory.getDAO(OutlookItemDAO.class);
			OutlookItemVO itemVO = new OutlookItemVO();
			
			if (StringUtils.isEmpty(vo.getAddrId())) {
				isNew = true;
				vo.setAddrId(UUID.generateId("AR"));
				vo.setVerNo(1);
				
				vo.setRegUserId(vo.getUserId());
				vo.setRegDate(DateUtils.getCurTimestamp());
			}

			vo.setChgUserId(vo.getUserId());
			vo.setChgDate(DateUtils.getCurTimestamp());
			
			// The transaction begins after the id is assigned, because the file agent below keys
			// the stored photo by addrId.
			xt.begin();
			
			if (fdhList != null && fdhList.length > 0) {
				for (FileDataHandler fdh : fdhList) {
					// Only a handler named exactly "ContactPicture.jpg" is stored. If several
					// match, the last one's file id ends up on the VO.
					if ("ContactPicture.jpg".equals(fdh.getFileName())) {
						XFileAgent fa = new XFileAgent(vo.getAddrId(), vo.getUserId(), "ADDR");
						String newFileId = fa.addFile(fdh.getFilePath(), "N", fdh.getFileName(), "ETC");
						vo.setPhotoFileId(newFileId);
					}
				}
			}
			// For an existing contact, the file whose id is in removePhotoFileId is removed.
			if (!isNew) {
				XFileAgent.removeFile(vo.getRemovePhotoFileId());
			}
			
			// A new contact needs both the address row and its user row, while an existing one
			// only has its address row updated.
			if (isNew) {
				dao.insertAddr(vo);
				dao.insertAddrUser(vo);
			} else {
				dao.updateAddr(vo);
			}
			
			// 주소록 이력
			AddrVO addrVO = outlookVOtoAddrVO(vo);
			
			// History is saved from an AddrVO copy of the contact, not from the Outlook VO.
			AddrMgr.getInstance().saveHistory(addrVO, vo.getUserId());
			
			itemVO.setItemId(vo.getItemId());
			itemVO.setUserId(vo.getUserId());
			itemVO.setRefId(vo.getAddrId());
			itemVO.setItemType(OutlookItemVO.ITEM_TYPE_ADDR);

			// Any existing link for this item id is deleted before the insert, so the item is left
			// with exactly the new reference to addrId.
			itemDAO.deleteByItemId(itemVO);
			itemDAO.insert(itemVO);
			
			xt.commit();
		} catch (Exception e) {
			// The null check covers a failure in getTransaction itself, where there is nothing to
			// roll back.
			if (xt != null) xt.rollback();
			log.error(e.getLocalizedMessage(), e);
			throw new RemoteException(e.getLocalizedMessage(), e);
		} finally {
			if (xt != null) XClickContext.remove(xt);
		}
	}
	
	/**
	 * A null input yields an empty AddrVO. Registration user and date are not among the copied
	 * fields.
	 */
	private static AddrVO outlookVOtoAddrVO(AddrOutlookVO outlookVO) throws BusinessException, VolumeException {
		AddrVO addrVO = new AddrVO();
		if (outlookVO != null) {
			addrVO.setAddrId(outlookVO.getAddrId());
			addrVO.setCalendarSyncYn(outlookVO.getCalendarSyncYn());
			addrVO.setCellPhoneNo(outlookVO.getCellPhoneNo());
			addrVO.setChgDate(outlookVO.getChgDate());
			addrVO.setChgUserId(outlookVO.getChgUserId());
			addrVO.setChgUserName(outlookVO.getChgUserName());
			addrVO.setComAddr1(outlookVO.getComAddr1());
			addrVO.setComAddr2(outlookVO.getComAddr2());
			addrVO.setComFaxNo(outlookVO.getComFaxNo());
			addrVO.setCompanyName(outlookVO.getCompanyName());
			addrVO.setComPhoneNo(outlookVO.getComPhoneNo());
			addrVO.setComZipCode(outlookVO.getComZipCode());
			addrVO.setDeptName(outlookVO.getDeptName());
			addrVO.setDevice(outlookVO.getDevice());
			addrVO.setEmail(outlookVO.getEmail());
			addrVO.setEmail2(outlookVO.getEmail2());
			addrVO.setFunctionName(outlookVO.getFunctionName());
			addrVO.setHoliDate(outlookVO.getHoliDate());
			addrVO.setHoliDescription(outlookVO.getHoliDescription());
			addrVO.setHomeAddr1(outlookVO.getHomeAddr1());
			addrVO.setHomeAddr2(outlookVO.getHomeAddr2());
			addrVO.setHomePage(outlookVO.getHomePage());
			addrVO.setHomePhoneNo(outlookVO.getHomePhoneNo());
			addrVO.setHomeZipCode(outlookVO.getHomeZipCode());
			addrVO.setMemo(outlookVO.getMemo());
			addrVO.setName(outlookVO.getName());
			addrVO.setPhotoFileId(outlookVO.getPhotoFileId());
			addrVO.setPositionName(outlookVO.getPositionName());
			addrVO.setTelNo(outlookVO.getTelNo());
			addrVO.setVerNo(outlookVO.getVerNo());
		}
		return addrVO;
	}
	
}
