package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.mail.dao.MailBoxLinkDAO;
import mirito.xclick.gw.mail.dao.MailDAO;
import mirito.xclick.gw.mail.dao.MailRcvListDAO;
import mirito.xclick.gw.mail.service.MailService;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.sync.process.mail.SyncMAILRECALLProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 수신한 메일의 수신 정보 처리
 */
public class MailRcvListFacade extends BaseFacade {
	private static final Logger log = Logger.getLogger(MailRcvListFacade.class.getName());

	/**
	 * 수신 리스트 ID로 메일 읽음 처리를 한다.
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editRcvDate(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		String rcvListId = formData.getString("rcvListId");
		String mailId = formData.getString("mailId");
		
		MailService.procReadMailByRcvListId(rcvListId, mailId, "System");
	}

	/**
	 * 수신확인정보를 조회
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listRcvConfirm(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		MailRcvListDAO rcvListDAO = (MailRcvListDAO) DAOFactory.getDAO(MailRcvListDAO.class);
		
		SQLData listData = rcvListDAO.queryRcvConfirm(formData);

		svrData.setObject("listData", listData);
	}

	/**
	 * 메일 수신자 회수
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void recallMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if (formData.isValidTransaction()) {
			MailRcvListDAO rcvListDAO = (MailRcvListDAO) DAOFactory.getDAO(MailRcvListDAO.class);
			MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO) DAOFactory.getDAO(MailBoxLinkDAO.class);
			
			FormData srchFormData = makeRecallList(formData, user);
			
			svrData.setObject("noRecallIds", srchFormData.getList("noRecallIds"));
			
			rcvListDAO.updateMultiRecallMail(srchFormData);
			
			boxLinkDAO.deleteMultiRecallMail(srchFormData);
			for (int i = 0; srchFormData.getObject("userIds") != null && i < ((List<String>) srchFormData.getObject("userIds")).size(); i++) {
				MailBoxLinkMgr.getInstance().procMailUseSizeRecalc(((List<String>) srchFormData.getObject("userIds")).get(i), "", true);
			}
			
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MAILRECALL")) {
				SyncMAILRECALLProcess.addSyncModule(srchFormData, "RECALL", new SyncHashMap(), user);		
			}
		}
		
		listRcvConfirm(formData, svrData, user);
	}

	/**
	 * Multi 수신자 메일 회수를 할 경우 수신정보 리스트 생성
	 * 
	 * @param formData
	 * @param user
	 * @throws BusinessException
	 */

	private FormData makeRecallList(FormData formData, SessionUser user) throws BusinessException {
		FormData srchFormData = new FormData();
		List<String> rcvListIds = new ArrayList<String>();
		List<String> usrIds = new ArrayList<String>();
		List<String> noRecallIds = new ArrayList<String>();
		
		List<String> selectedList = formData.getList("selectedList", "\f");
		String mailId = formData.getString("mailId");
		
		for (String selStr : selectedList) {
			String[] recallInfo = StringUtils.split(selStr, "\u000b");

			if (isRecallMailYn(mailId, recallInfo[1])) {
				rcvListIds.add(recallInfo[0]);
				usrIds.add(recallInfo[1]);
			}else { //이미 읽혀진 메일 회수 불가!
				noRecallIds.add(recallInfo[1]);
			}
		}
		
		srchFormData
			.setObject("rcvListIds", rcvListIds)
			.setObject("userIds", usrIds)
			.setObject("mailId", mailId)
			.setObject("chguserid", user.getUserId())
			.setObject("chgdate", DateUtils.getCurTimestamp())
			.setObject("noRecallIds", noRecallIds);
		
		return srchFormData;
	}

	/**
	 * 메일 읽음 확인 정보 처리
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editReadDate(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		MailRcvListDAO rcvDAO = (MailRcvListDAO) DAOFactory.getDAO(MailRcvListDAO.class);
		MailDAO mailDAO = (MailDAO) DAOFactory.getDAO(MailDAO.class);
		MailRcvListVO rcvVO = new MailRcvListVO();
		rcvVO.setMailId(formData.getString("mailId"));
		rcvVO.setRcvIdType("USER");
		rcvVO.setRcvUserId(formData.getString("rcvUserId"));
		rcvVO.setReadDate(DateUtils.getCurTimestamp());
		rcvVO.setChgUserId("System");
		
		int updCnt = rcvDAO.updateReadDate(rcvVO);
		
		if (updCnt > 0) {
			formData.setChgUserId("System");
			mailDAO.updateReadCnt(formData);
		}
	}

	/**
	 * 수신자가 메일을 읽지 않은 경우에만 회수하도록한다.
	 * 
	 * @param mailId
	 * @param rcvUserId
	 * TODO 굳이 DB조회로 처리하지 말고, 해당건에 대한 MailRcvListVO는 로직상 선조회된게 없는가?
	 */

	private boolean isRecallMailYn(String mailId, String rcvUserId) throws BusinessException {
		MailRcvListDAO rcvDAO = (MailRcvListDAO) DAOFactory.getDAO(MailRcvListDAO.class);
		
		FormData recallData = new FormData();
		recallData.setObject("mailId", mailId);
		recallData.setObject("rcvUserId", rcvUserId);
		
		SQLData rcvInfo = rcvDAO.isRecallMailYn(recallData);
		String readDate = rcvInfo.getString("readDate", "");
		
		return StringUtils.isEmpty(readDate);
	}
}
