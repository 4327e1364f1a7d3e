package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.mail.dao.MailDAO;
import mirito.xclick.gw.mail.dao.MailShareInfoDAO;
import mirito.xclick.gw.mail.dao.MailShareListDAO;
import mirito.xclick.gw.mail.dao.MailStatusDAO;
import mirito.xclick.gw.mail.service.MailRcvParseService;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailShareInfoVO;
import mirito.xclick.gw.mail.vo.MailShareListVO;
import mirito.xclick.gw.mail.vo.MailStatusVO;
import mirito.xclick.sync.process.mail.SyncMAILSHAREProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MailShareFacade extends BaseFacade {

	private static final Logger log = Logger.getLogger(MailShareFacade.class.getName());
	
	/**
	 * 메일 공유
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void shareMail(FormData formData, SvrData svrData,
			SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()){
			MailDAO mailDAO = (MailDAO)DAOFactory.getDAO(MailDAO.class);
			MailStatusDAO statusDAO = (MailStatusDAO)DAOFactory.getDAO(MailStatusDAO.class);
			MailShareListDAO shareListDAO = (MailShareListDAO)DAOFactory.getDAO(MailShareListDAO.class);
			MailShareInfoDAO shareInfoDAO = (MailShareInfoDAO)DAOFactory.getDAO(MailShareInfoDAO.class);
			String mailId = formData.getString("mailId");
			String boxLinkId = formData.getString("boxLinkId", formData.getString("shareboxLinkId"));
			String emlHeaderId = formData.getString("emlHeaderId");
			
			Timestamp rcvDate = mailDAO.selectRcvDate(mailId);
			Map<String, Object> parser = MailRcvParseService.makeRcvInfoParse(formData, user, mailId);

			List<MailRcvListVO> rcvList = (List<MailRcvListVO>) parser.get("rcvList");
			List<MailBoxLinkVO> syncBoxLinkList = new ArrayList<MailBoxLinkVO>();
			
			List<MailShareListVO> shareList = new ArrayList<MailShareListVO>();
			MailShareListVO shareVO = null;
			MailBoxLinkVO linkVO = null;
			MailStatusVO statusVO = null;
			int shareCnt = 0;
			int addCnt = 0;
			
			for(int i = 0; i < rcvList.size(); i++){
				MailRcvListVO rcvVO = rcvList.get(i);
				
				linkVO = new MailBoxLinkVO(mailId);
				linkVO.setUserId(rcvVO.getRcvUserId());
				linkVO.setMailBoxId("INBOX");
				linkVO.setEmlHeaderId(emlHeaderId);
				linkVO.setRcvShareLinkYn("Y");
				linkVO.setShareBoxlinkId(boxLinkId);
				linkVO.setRcvDate(rcvDate);
				
				shareVO = new MailShareListVO(boxLinkId, mailId, rcvVO.getRcvUserId());
				shareList.add(shareVO);
				
				addCnt = MailBoxLinkMgr.getInstance().procShareDetMailBoxLink(linkVO);
				shareCnt += addCnt;
				
				if(addCnt > 0){
					syncBoxLinkList.add(linkVO);					
				}
			}
			if(shareCnt > 0){
				statusVO = MailBoxLinkMgr.getInstance().makeMailStatusVO(mailId, 
						user.getUserId(), "N", "N", "N", "N", "Y");
				statusVO.setShareBoxLinkId(boxLinkId);
				statusDAO.updateShareYn(statusVO);
				
				shareListDAO.insertBatch(shareList);
				
				MailShareInfoVO shareInfoVO = new MailShareInfoVO(boxLinkId, mailId, user.getUserId());
				shareInfoDAO.insert(shareInfoVO);
	
				if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MAILSHARE")) {
					SyncMAILSHAREProcess.addSyncModule(syncBoxLinkList, boxLinkId, mailId, "ADD", new SyncHashMap(), user);
				}
			}
		}
	}

	/**
	 * 공유한 메일 정보 조회
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listShareMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		MailShareListDAO shareListDAO = (MailShareListDAO) DAOFactory.getDAO(MailShareListDAO.class);
		MailShareInfoDAO shareInfoDAO = (MailShareInfoDAO) DAOFactory.getDAO(MailShareInfoDAO.class);
		SQLData listData = shareListDAO.queryShareList(formData);
		SQLData shareInfo = shareInfoDAO.selectShareInfo(formData);

		svrData.setObject("listData", listData);
		svrData.setObject("shareInfo", shareInfo);
	}

	/**
	 * 공유받은 메일 삭제
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delShareMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		if (formData.isValidTransaction()) {
			MailStatusDAO mailStatusDAO = (MailStatusDAO) DAOFactory.getDAO(MailStatusDAO.class);
			MailShareListDAO shareListDAO = (MailShareListDAO) DAOFactory.getDAO(MailShareListDAO.class);
			
			MailBoxLinkVO linkVO = null;
			List<MailBoxLinkVO> syncBoxLinkList = new ArrayList<MailBoxLinkVO>();
			List<String> chkMails = formData.getList("selectedList", "\f");
			List<String> userIds = new ArrayList<String>();
			String mailId = "";
			
			for (int i = 0; i < chkMails.size(); i++) {
				String[] mailInfo = StringUtils.split(chkMails.get(i), "\u000b");
				mailId = mailInfo[0];
				String userId = mailInfo[1];
				String mailBoxId = mailInfo[2];
				String readYn = mailInfo[3];
				
				linkVO = new MailBoxLinkVO(mailId);
				linkVO.setUserId(userId);
				linkVO.setMailId(mailId);
				linkVO.setMailBoxId(mailBoxId);

				MailBoxLinkMgr.getInstance().procDelShareMailBoxLink(linkVO, readYn);
				syncBoxLinkList.add(linkVO);
				userIds.add(userId);
			}
			// shareList 삭제
			if (userIds.size() > 0) {
				formData.setObject("userIds", userIds);
				shareListDAO.deleteByUserIds(formData);			
				if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MAILSHARE")) {
					SyncMAILSHAREProcess.addSyncModule(syncBoxLinkList, "", mailId, "DEL", new SyncHashMap(), user);	
				}
			}
			
			boolean isExists = shareListDAO.isExistsShareUser(formData);

			if (!isExists) {
				MailStatusVO statusVO = MailBoxLinkMgr.getInstance().makeMailStatusVO(formData.getString("mailId"), 
						user.getUserId(), "N", "N", "N", "N", "N");
				mailStatusDAO.updateShareYn(statusVO);
			}
		}
	}
}
