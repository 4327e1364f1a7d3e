/*
 * Keeps a user's mail-to-mailbox links in step with the read, total, over-capacity and size
 * counters kept per box and per user. The single-mail methods change one link or status row, then
 * pass signed deltas to procMailUseSizeRecalcDet. The multi-mail methods run batch DAO calls and
 * then call procMailUseSizeRecalc, which re-queries the counts and writes them back.
 * makeMailIdList stores "_modifiedOrgMailBoxId" in the request's XClickContext form data, and
 * moveCopyMulitiMailBoxLink reads it later, so within a request that call must come first.
 */
package mirito.xclick.gw.mail.business;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.dao.MailBoxDAO;
import mirito.xclick.gw.mail.dao.MailBoxLinkDAO;
import mirito.xclick.gw.mail.dao.MailBoxLinkQueryDAO;
import mirito.xclick.gw.mail.dao.MailDAO;
import mirito.xclick.gw.mail.dao.MailQueryDAO;
import mirito.xclick.gw.mail.dao.MailRcvListDAO;
import mirito.xclick.gw.mail.dao.MailStatusDAO;
import mirito.xclick.gw.mail.dao.MailUseSizeDAO;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.gw.mail.vo.MailBoxVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailStatusVO;
import mirito.xclick.gw.mail.vo.MailUseSizeVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MailBoxLinkMgr {
	/**
	 * Lazily created shared instance. volatile makes the double-checked locking in getInstance
	 * publish a fully constructed object, and the class has no other fields, so all callers share
	 * no mutable state through it.
	 */
	private static volatile MailBoxLinkMgr instance = null;
	
	/**
	 * The first null check avoids locking once the instance exists. The second check, inside the
	 * lock, stops two threads that both saw null from each creating an instance.
	 */
	public static MailBoxLinkMgr getInstance () {
		if(instance == null) {
            synchronized (MailBoxLinkMgr.class) {
	            if(instance == null) {
	            	instance = new MailBoxLinkMgr();
	            }
	        }
		}
		return instance;		
	}

	/**
	 * The flags are copied as given. procAddDetMailBoxLink passes its own readYn and imptYn with
	 * "N" for reply, delivery and share, and procShareDetMailBoxLink passes "Y" only for share.
	 */
	public MailStatusVO makeMailStatusVO(String mailId, String userId, String readYn, String imptYn, String replyYn, String deliverYn, String shareYn) {
		MailStatusVO statusVO = new MailStatusVO();
		statusVO.setMailId(mailId);
		statusVO.setUserId(userId);
		statusVO.setReadYn(readYn);
		statusVO.setImptYn(imptYn);
		statusVO.setReplyYn(replyYn);
		statusVO.setDeliveryYn(deliverYn);
		statusVO.setShareYn(shareYn);
		return statusVO;
	}
	
	/**
	 * The counts and size are whatever the caller passes. procMailUseSizeRecalcDet uses this
	 * object for signed deltas, which are negative on delete.
	 */
	public MailBoxVO makeReCalMailBoxVO(String userId, String mailBoxId, long readCnt, long totCnt, float useCap) {
		MailBoxVO boxVO = new MailBoxVO();
		boxVO.setUserId(userId);
		boxVO.setMailBoxId(mailBoxId);
		boxVO.setReadCnt(readCnt);
		boxVO.setTotCnt(totCnt);
		boxVO.setUseCap(useCap);
		return boxVO;
	}
	
	public MailUseSizeVO makeReCalMailUseSizeVO(String userId, float useCap, long readCnt, long totCnt, long overCnt) {
		MailUseSizeVO sizeVO = new MailUseSizeVO();
		sizeVO.setUserId(userId);
		sizeVO.setUseCap(useCap);
		sizeVO.setTotCnt(totCnt);
		sizeVO.setReadCnt(readCnt);
		sizeVO.setOverCnt(overCnt);
		return sizeVO;
	}
	
	/**
	 * In MOVE mode, an entry whose mailBoxId already equals newMailBoxId gets no VO, so it is
	 * neither moved nor deleted. Because of the short-circuit, newMailBoxId is only dereferenced
	 * in MOVE mode. procDelMultiMailBoxLink passes "" as the mode, so every entry is kept there.
	 */
	public List<MailBoxLinkVO> makeMailBoxLinkVOs(String userId, List<JSONObject> mailJsonList, String newMailBoxId, String actionMode) {
		List<MailBoxLinkVO> mailBoxLinkVOs = new ArrayList<>();
		MailBoxLinkVO linkVO = null;
		for(int i=0; i < mailJsonList.size(); i++) {
			if(!("MOVE".equals(actionMode) && newMailBoxId.equals(mailJsonList.get(i).optString("mailBoxId")))) {
				linkVO = new MailBoxLinkVO();
				linkVO.setUserId(userId);
				linkVO.setMailBoxId(mailJsonList.get(i).optString("mailBoxId"));
				linkVO.setMailId(mailJsonList.get(i).optString("mailId"));
				linkVO.setNewMailBoxId(newMailBoxId);
				linkVO.setBoxlinkId(mailJsonList.get(i).optString("boxlinkid"));
				// rcvShareLinkYn is filled only outside COPY and defaults to "N" when the JSON
				// lacks it.
				if(!"COPY".equals(actionMode)) {
					linkVO.setRcvShareLinkYn(mailJsonList.get(i).optString("rcvsharelinkyn", "N"));
				}
				mailBoxLinkVOs.add(linkVO);
			}
		}

		return mailBoxLinkVOs;
	}
	
	/**
	 * Adds one link and one status row for a delivered mail, then charges the box and the user
	 * with one mail, its read flag and its size. Returns the status insert count, or the link
	 * insert result when that result is not positive.
	 */
	public int procAddDetMailBoxLink(MailBoxLinkVO boxLinkVO, long mailSize, boolean mailOverCap, String imptYn) throws BusinessException {
		String readYn = "N";
		// Mail placed in OUTBOX or BOOKBOX, or flagged _sendtoself, starts as read. The user's own
		// recipient row gets a read date. If any rows changed, the mail's read count is updated
		// with the number of rows changed.
		if("OUTBOX".equals(boxLinkVO.getMailBoxId()) || "BOOKBOX".equals(boxLinkVO.getMailBoxId()) || boxLinkVO.getBoolean("_sendtoself", false)) {
			readYn = "Y";
			MailDAO mailDAO = (MailDAO)DAOFactory.getDAO(MailDAO.class);
			MailRcvListDAO rcvDAO = (MailRcvListDAO)DAOFactory.getDAO(MailRcvListDAO.class);
			MailRcvListVO rcvVO = new MailRcvListVO();
			rcvVO.setMailId(boxLinkVO.getMailId());
			rcvVO.setRcvIdType("USER");
			rcvVO.setRcvUserId(boxLinkVO.getUserId());
			rcvVO.setReadDate(DateUtils.getCurTimestamp());
			int updCnt = rcvDAO.updateReadDate(rcvVO);	
		    if(updCnt > 0) {
		    	FormData formData = new FormData();
		    	formData.setObject("mailId", boxLinkVO.getMailId()).setObject("readCnt", updCnt).setObject("chgUserId", boxLinkVO.getUserId())
				.setObject("chgDate", DateUtils.getCurTimestamp());
		    	mailDAO.updateReadCnt(formData);
		    }
		}

		MailStatusVO statusVO = makeMailStatusVO(boxLinkVO.getMailId(), boxLinkVO.getUserId(), readYn, imptYn, "N", "N", "N");
		long readCnt = 0;
		if("Y".equals(readYn)) readCnt = 1;
		long totCnt = 1; 
		long overCnt = 0;
		// Bytes are converted to MB and rounded through a one-decimal string. For example,
		// 1,572,864 bytes gives 1.5.
		float useCap = Float.parseFloat(NumberUtils.format((mailSize / 1024.0f / 1024.0f), "0.0"));
		// Over-capacity mail is flagged on the link and counts only toward overCnt; total, read
		// and size deltas stay 0, so it takes no quota.
		if(mailOverCap){
			boxLinkVO.setOverCapYn("Y");
			totCnt = 0;
			readCnt = 0;
			overCnt = 1;
			useCap = 0;
		}
		// The usage deltas and the status row are applied only when the link insert reports a row.
		int rst = addMailBoxLink(boxLinkVO);		
		if(rst > 0){
			procMailUseSizeRecalcDet(boxLinkVO.getUserId(), boxLinkVO.getMailBoxId(), readCnt, totCnt, overCnt, useCap);
			rst = addMailStatus(statusVO);
		}
		return rst;
	}
	
	/**
	 * Adds a share link only when no matching link exists, and returns 0 otherwise. Any old status
	 * for this mail and user is deleted first, so the insert with shareYn "Y" and the share link
	 * id does not sit next to a stale row. A shared mail adds 1 to the total and nothing to read
	 * count or size.
	 */
	public int procShareDetMailBoxLink (MailBoxLinkVO boxLinkVO) throws BusinessException {
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		MailStatusVO statusVO = makeMailStatusVO(boxLinkVO.getMailId(), boxLinkVO.getUserId(), "N", "N", "N", "N", "Y");
		MailStatusDAO statusDAO = (MailStatusDAO)DAOFactory.getDAO(MailStatusDAO.class);
		long readCnt = 0;
		long totCnt = 1; 
		long overCnt = 0;
		float useCap = 0;
		boolean isSameMailExists = boxLinkDAO.isExistsMailBoxLink(boxLinkVO);
		if(!isSameMailExists) {
			statusDAO.delete(statusVO);
			statusVO.setShareBoxLinkId(boxLinkVO.getShareBoxlinkId());
			int rst = addMailStatus(statusVO);
			// The link is inserted only if the status insert succeeded, and the counters are then
			// raised by one total.
			if(rst > 0) {
				rst = addMailBoxLink(boxLinkVO);
				procMailUseSizeRecalcDet(boxLinkVO.getUserId(), boxLinkVO.getMailBoxId(), readCnt, totCnt, overCnt, useCap);
			}
			return rst;
		}else {
			return 0;
		}
	}
	
	/**
	 * Deletes one link and subtracts that mail's contribution from its box and from the user's
	 * totals.
	 */
	public int procDelDetMailBoxLink(MailBoxLinkVO boxLinkVO) throws BusinessException {
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class); 
		long readCnt = 0;
		long totCnt = 1;
		long overCnt = 0;
		float useCap = 0;
		
		// The read flag, over-capacity flag and size are read before the link is deleted, because
		// the deltas come from that row.
		SQLData mailData = getDelMailInfo(boxLinkVO);
		
		readCnt = mailData.getString("readYn", "").equals("Y") ? 1 : 0;
		overCnt = mailData.getString("overcapYn", "").equals("Y") ? 1 : 0;
		long mailSize = mailData.getLong("mailSize", 0);
		useCap = Float.parseFloat(NumberUtils.format((mailSize / 1024.0f / 1024.0f), "0.0"));
		// Over-capacity mail was only ever counted in overCnt, so only that count is reversed. For
		// example, a 2 MB unread mail gives the deltas -0 read, -1 total, -0 over and -2.0 MB.
		if(overCnt == 1) { readCnt = 0; totCnt = 0; useCap = 0; }

		int rst = boxLinkDAO.deleteMailBoxLink(boxLinkVO);

		// The mail itself is then handed to MailMgr.delMail for this user, after its link is gone.
		MailMgr.getInstance().delMail(boxLinkVO.getUserId(), boxLinkVO.getMailId());
		
		procMailUseSizeRecalcDet(boxLinkVO.getUserId(), boxLinkVO.getMailBoxId(), -readCnt, -totCnt, -overCnt, -useCap);
		return rst;	
	}
	
	/**
	 * Removes a share link and lowers the box and user totals by one, plus one read when readYn is
	 * "Y". If another link to the same mail remains, the status is kept and only its share flag is
	 * reset to "N". Otherwise the status row is deleted. overCnt and useCap are 0, so their sign
	 * does not matter.
	 */
	public int procDelShareMailBoxLink(MailBoxLinkVO boxLinkVO, String readYn) throws BusinessException {
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		MailStatusDAO statusDAO = (MailStatusDAO) DAOFactory.getDAO(MailStatusDAO.class);
		long readCnt = "Y".equals(readYn) ? 1: 0;
		long totCnt = 1;
		float useCap = 0;
		long overCnt = 0;
		int rst = boxLinkDAO.deleteShareMailBoxLink(boxLinkVO);
		boolean isSameMailExists = boxLinkDAO.isExistsMailBoxLink(boxLinkVO);
		MailStatusVO statusVO = MailBoxLinkMgr.getInstance().makeMailStatusVO(boxLinkVO.getMailId(), boxLinkVO.getUserId(), "N", "N", "N", "N" ,"N");
		if(isSameMailExists) {
			statusDAO.updateShareYn(statusVO);
		}else {
			statusDAO.delete(statusVO);
		}
		procMailUseSizeRecalcDet(boxLinkVO.getUserId(), boxLinkVO.getMailBoxId(), -readCnt, -totCnt, overCnt, useCap);
		return rst;
	}
	
	/**
	 * Deletes the chosen mails' links from orgMailBoxId, which is stored as each VO's new box id,
	 * then recomputes the counters from the database.
	 */
	public void procDelMultiMailBoxLink(String userId, List<JSONObject> mailJsonList, String orgMailBoxId) throws BusinessException {
		List<String> mailIds = makeMailIdList(mailJsonList);
		int[] overCapCnt = MailMgr.getInstance().procMultiMailOverCapYn(userId, null, mailIds);
		List<MailBoxLinkVO> boxLinkVoList = MailBoxLinkMgr.getInstance().makeMailBoxLinkVOs(userId, mailJsonList, orgMailBoxId, "");
			
		MailBoxLinkMgr.getInstance().delMultiMailBoxLink(boxLinkVoList);
		// A non-null result from procMultiMailOverCapYn clears the box id, so the recompute is not
		// limited to the original box.
		if(overCapCnt != null) { //오버용량 삭제메일이 있을경우 다시 total 용량까지 다시 계산
			orgMailBoxId = "";
		}
		procMailUseSizeRecalc(userId, orgMailBoxId, true);
	}

	/**
	 * Same flow as procDelMultiMailBoxLink, but it removes every link in the given box for the
	 * user instead of a chosen list.
	 */
	public void procDelMultiTrashMail(String userId, String orgMailBoxId) throws BusinessException {
		int[] overCapCnt = MailMgr.getInstance().procMultiMailOverCapYn(userId, orgMailBoxId, null);
		MailBoxLinkMgr.getInstance().deleteMultiMail(userId, orgMailBoxId);
		if(overCapCnt != null) { //오버용량 삭제메일이 있을경우 다시 total 용량까지 다시 계산
			orgMailBoxId = "";
		}
		procMailUseSizeRecalc(userId, orgMailBoxId, true);
	}
	
	public int addMailBoxLink(MailBoxLinkVO boxLinkVO) throws BusinessException {
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		return boxLinkDAO.insertMailBoxLink(boxLinkVO);
	}
	
	public int addMailStatus(MailStatusVO statusVO) throws BusinessException {
		MailStatusDAO statusDAO = (MailStatusDAO)DAOFactory.getDAO(MailStatusDAO.class);
		return statusDAO.insertSelect(statusVO);
	}
	
	public int[] addSelectMailBoxLink(List<MailBoxLinkVO> newLinkVos) throws BusinessException {
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		return boxLinkDAO.insertSelectMultiMailLinkBox(newLinkVos);
	}	
	
	/**
	 * Used before a delete, while the link row still exists, to read the mail's read flag,
	 * over-capacity flag and size.
	 */
	public SQLData getDelMailInfo(MailBoxLinkVO boxLinkVO) throws BusinessException {
		MailBoxLinkQueryDAO linkQueryDAO = (MailBoxLinkQueryDAO)DAOFactory.getDAO(MailBoxLinkQueryDAO.class);	
		return linkQueryDAO.selectMailInfo(boxLinkVO);
	}
	
	public int[] delMultiMailBoxLink(List<MailBoxLinkVO> boxLinkVOs) throws BusinessException {
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		return boxLinkDAO.deleteMultiMailBoxLink(boxLinkVOs);
	}
	
	public int[] moveMultiMailBoxLink(List<MailBoxLinkVO> boxLinkVOs) throws BusinessException {
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		return boxLinkDAO.moveMultiMailBoxLink(boxLinkVOs);
	}
	
	/**
	 * Packs only the user and the box into the form data, so the DAO acts on the whole box rather
	 * than on chosen mails.
	 */
	public int deleteMultiMail(String userId, String mailBoxId) throws BusinessException {					 
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		FormData formData = new FormData();		
		formData.setObject("userId", userId);
		formData.setObject("mailBoxId", mailBoxId);
		return boxLinkDAO.deleteMultiMail(formData);
	}
	
	/**
	 * When a whole box is moved, this runs before updateMailBoxLinkAll, with the same target,
	 * source and user.
	 */
	public int deleteMailBoxLinkExist(String newMailBoxId, String orgMailBoxId, String userId) throws BusinessException {
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		FormData formData = new FormData();
		formData.setObject("newMailBoxId", newMailBoxId)
			.setObject("mailBoxId", orgMailBoxId)
			.setObject("userId", userId);
				
		return boxLinkDAO.deleteMailBoxLinkExist(formData);
	}
	
	/**
	 * Copies all links of orgMailBoxId into newMailBoxId for the user in one insert-select.
	 */
	public int addMailBoxLinkAll(String newMailBoxId, String orgMailBoxId, String userId) throws BusinessException {
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		FormData formData = new FormData();
		formData.setObject("newMailBoxId", newMailBoxId)
			.setObject("mailBoxId", orgMailBoxId)
			.setObject("userId", userId);
				
		return boxLinkDAO.insertSelectMailBoxLinkAll(formData);
	}
	
	/**
	 * Re-points the links of a whole box at newMailBoxId and stamps the user and the current time
	 * as the changer.
	 */
	public int updateMailBoxLinkAll(String newMailBoxId, String orgMailBoxId, String userId) throws BusinessException {
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		FormData formData = new FormData();
		formData.setObject("newMailBoxId", newMailBoxId)
			.setObject("mailBoxId", orgMailBoxId)
			.setObject("userId", userId)
			.setObject("chgUserId", userId)
			.setObject("chgDate",  DateUtils.getCurTimestamp());
				
		return boxLinkDAO.updateMailBoxLinkAll(formData);
	}
	
	/**
	 * An empty box id skips the status update, but the full recompute with an empty box id still
	 * runs.
	 */
	public void editReadMailYnByBoxId(String userId, String readYn, String srchMailBoxId) throws BusinessException{
		MailStatusDAO statusDAO = (MailStatusDAO)DAOFactory.getDAO(MailStatusDAO.class);
		if(!StringUtils.isEmpty(srchMailBoxId)) {
			FormData formData = new FormData();
			formData.setObject("userId", userId);
			formData.setObject("readYn", readYn);
			formData.setObject("mailBoxId", srchMailBoxId);
			statusDAO.updReadYnByBoxId(formData);
		}
			
		procMailUseSizeRecalc(userId, "", true); 
		
	}
 	
	/**
	 * Sets the read flag on the chosen mails in one batch. It then counts, per mailbox holding
	 * each mail, only the mails whose read state really flips. realSize counts mail-and-box pairs.
	 * For example, one unread mail linked in INBOX and one other box, marked read, gives realSize
	 * 2 and a box list of both ids. That realSize is passed on as the user-level read delta.
	 */
	public int[] editBatchReadMailYn(List<JSONObject> mailIdList, String userId, String mailBoxId, String readYn, FormData formData) throws BusinessException {
		MailStatusDAO statusDAO = (MailStatusDAO)DAOFactory.getDAO(MailStatusDAO.class);
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
		MailUseSizeVO sizeVO = new MailUseSizeVO();
		sizeVO.setUserId(userId);
		int size = mailIdList.size();
		int realSize = 0;
		List<String> mailBoxList = new ArrayList<>();
		// The array is sized to the input list, and each mail gets a status VO whether or not it
		// changes counters.
		MailStatusVO[] statusVO = new MailStatusVO[size];
		SQLData mailBoxData = new SQLData();
		int mailBoxCnt = 0;
		boolean isCounting = false;
		String tgtMailReadYn = "";
		for(int i=0; i< size; i++) {
			statusVO[i] = new MailStatusVO();
			statusVO[i].setMailId(mailIdList.get(i).optString("mailId"));
			statusVO[i].setUserId(userId);
			statusVO[i].setReadYn(readYn);
			//현재 읽음 상태 (모바일은 메일 JSON, 그 외는 readYn_{mailId} 폼 값)
			tgtMailReadYn = (formData.getString("mobileYn", "N").equals("Y")) ? mailIdList.get(i).optString("readYn", "") : formData.getString("readYn_" + mailIdList.get(i).optString("mailId"), "");
			isCounting = false;			
			// The counters move only when the new and old flags differ. An old value that is empty
			// or unknown counts as no change.
			if((readYn.equals("Y") && tgtMailReadYn.equals("N")) || (readYn.equals("N") && tgtMailReadYn.equals("Y"))){ 																																														
				isCounting = true;
			}			
			//해당 메일이 속한 메일함 목록 조회
			mailBoxData =  boxLinkDAO.queryMailIdByUser(userId, mailIdList.get(i).optString("mailId"));
			mailBoxCnt = mailBoxData.getRowCount();
			for(int j = 0; j < mailBoxCnt; j++) {
				//읽음 상태가 바뀌는 메일만 메일함별로 집계
				if(isCounting) {
					realSize++;
					mailBoxList.add(mailBoxData.getString(j, "mailBoxId"));
				}									
			}
		}		
		int[] rst = statusDAO.updateBatchReadYn(statusVO);		
		long readCnt = realSize;
		long totCnt = 0; //읽음 변경은 전체 건수에 영향 없음
		long overCnt = 0;
		long useCap = 0;
		procMailUseSizeRecalcMulti(userId, mailBoxList, readCnt, totCnt, overCnt, useCap, readYn);
		return rst;
	}
 	
	/**
	 * Adds the signed deltas to one box row, then to the user's usage row. The box VO carries no
	 * overCnt, and the return value is only the usage update count.
	 */
	public int procMailUseSizeRecalcDet(String userId, String mailBoxId, long readCnt, long totCnt, long overCnt, float useCap) throws BusinessException {
		MailBoxDAO mailBoxDAO = (MailBoxDAO)DAOFactory.getDAO(MailBoxDAO.class);
		MailUseSizeDAO mailUseSizeDAO = (MailUseSizeDAO)DAOFactory.getDAO(MailUseSizeDAO.class);
		
		MailBoxVO boxVO = makeReCalMailBoxVO(userId, mailBoxId, readCnt, totCnt, useCap);
		int rst = mailBoxDAO.updateBatchMailBoxCntCap(boxVO);	
		
		MailUseSizeVO sizeVO = makeReCalMailUseSizeVO(userId, useCap, readCnt, totCnt, overCnt);
		rst = mailUseSizeDAO.updateBatchMailCntCap(sizeVO);	
		return rst;
	}

	/**
	 * Turns a box id list with repeats into per-box counts. For example, [INBOX, X, INBOX] becomes
	 * INBOX 2 and X 1. Each count is negated when readYn is "N" and sent as that box's read delta,
	 * while totCnt and useCap go unchanged to every box.
	 */
	public void procMailUseSizeRecalcMulti(String userId, List<String> mailBoxIds, long readCnt, long totCnt, long overCnt, float useCap, String readYn) throws BusinessException {
		MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
		MailUseSizeDAO mailUseSizeDAO = (MailUseSizeDAO) DAOFactory.getDAO(MailUseSizeDAO.class);
		Map<String, Long> boxMap = new HashMap<String, Long>();
		for(String mailBoxId : mailBoxIds) {
			if(boxMap.get(mailBoxId) == null) {
				boxMap.put(mailBoxId, (long) 1);
			}else {
				long boxCnt = boxMap.get(mailBoxId) + 1;
				boxMap.put(mailBoxId, boxCnt);
				}
		}
		Iterator<String> itr = boxMap.keySet().iterator();
		List<MailBoxVO> boxVOList = new ArrayList<MailBoxVO>();
		while(itr.hasNext()) {
			String key = itr.next();
			long value = boxMap.get(key);
			if(readYn.equals("N")) value = -value; //읽지 않음 처리면 읽은 건수를 차감
			MailBoxVO boxvo = new MailBoxVO();
			boxvo.setTotCnt(totCnt);
			boxvo.setReadCnt(value);
			boxvo.setUseCap(useCap);
			boxvo.setUserId(userId);
			boxvo.setMailBoxId(key);
			boxVOList.add(boxvo);
		}
		mailBoxDAO.updateBatchMailBoxCntCapMulti(boxVOList); //boxId별로 set
		// The user-level read delta gets the same sign rule as the per-box counts.
		if(readYn.equals("N")) readCnt = -readCnt;
		MailUseSizeVO sizeVO = makeReCalMailUseSizeVO(userId, useCap, readCnt, totCnt, overCnt);
		mailUseSizeDAO.updateBatchMailCntCap(sizeVO);	//유저전체 set
	}
	
	/**
	 * Re-queries the counts and sizes for the user, scoped by mailBoxId, and writes each returned
	 * row back to its box. With isUseSizeRecalc, it also reloads the user's totals, including the
	 * important and important-unread counts. An empty result gives an empty list to the batch
	 * update.
	 */
	public void procMailUseSizeRecalc(String userId, String mailBoxId, boolean isUseSizeRecalc) throws BusinessException {		
		MailQueryDAO mailQueryDAO = (MailQueryDAO)DAOFactory.getDAO(MailQueryDAO.class);
		MailBoxDAO mailBoxDAO = (MailBoxDAO)DAOFactory.getDAO(MailBoxDAO.class);
		MailUseSizeDAO mailUseSizeDAO = (MailUseSizeDAO)DAOFactory.getDAO(MailUseSizeDAO.class);
		MailBoxVO boxVO = new MailBoxVO();
		boxVO.setUserId(userId);
		boxVO.setMailBoxId(mailBoxId);
		SQLData mailList = mailQueryDAO.queryMailBoxCntCap(boxVO);
		List<MailBoxVO> boxVOList = new ArrayList<MailBoxVO>();
		for(int i = 0; i < mailList.size(); i++) {
			MailBoxVO boxvo = new MailBoxVO();
			boxvo.setTotCnt(mailList.getLong(i, "totcnt"));
			boxvo.setReadCnt(mailList.getLong(i, "readcnt"));
			boxvo.setUseCap(mailList.getFloat(i, "usecap"));
			boxvo.setUserId(userId);
			boxvo.setMailBoxId(mailList.getString(i, "mailboxid"));
			boxVOList.add(boxvo);		
		}
		mailBoxDAO.updateBatchMailBoxCntCap(boxVOList);
		
		if(isUseSizeRecalc) {
			SQLData sizeinfo = mailQueryDAO.queryMailUseSizeCntCap(userId);
			List<MailUseSizeVO> useSizeVOList = new ArrayList<MailUseSizeVO>();
			for(int i =0; i < sizeinfo.size(); i++) {
				MailUseSizeVO sizeVO = new MailUseSizeVO();
				sizeVO.setTotCnt(sizeinfo.getLong(i, "totcnt"));
				sizeVO.setReadCnt(sizeinfo.getLong(i, "readcnt"));
				sizeVO.setOverCnt(sizeinfo.getLong(i, "overcnt"));
				sizeVO.setUseCap(sizeinfo.getFloat(i, "usecap"));
				sizeVO.setImportUnreadCnt(sizeinfo.getLong(i, "importunreadcnt"));
				sizeVO.setImportCnt(sizeinfo.getLong(i, "importcnt"));
				sizeVO.setUserId(userId);
				useSizeVOList.add(sizeVO);	
			}
			mailUseSizeDAO.updateBatchMailCntCap(useSizeVOList);			
		}
	}
 
	/**
	 * Moves or copies mails between boxes. It returns "" on success or the message id
	 * "MAIL-000324" when a copy finds nothing copyable. makeMailIdList is called first both for
	 * the ids and for the box id it stores in the form data.
	 */
	public String moveCopyMulitiMailBoxLink(String userId, List<JSONObject> mailJsonList, String orgMailBoxId, String newMailBoxId, String selMode, String actionMode) throws BusinessException {
		String rstMsgId = "";
		List<String> mailIds = makeMailIdList(mailJsonList);
		//복사 가능 여부 판단
		if("COPY".equals(actionMode)) {
			boolean isCopyPsb = MailMgr.getInstance().isCopyPsbYn(userId, mailIds);
	    	if(!isCopyPsb) { //복사 가능한 메일이 없다면
	    		rstMsgId = "MAIL-000324";
	    		return rstMsgId;
	    	}
		}
		
		// With "ALL", whole-box queries are used. Copy inserts every link. Move first runs
		// deleteMailBoxLinkExist, then re-points the links unless source and target are the same
		// box.
		if(selMode.equals("ALL") && "COPY".equals(actionMode)) {
			addMailBoxLinkAll(newMailBoxId, orgMailBoxId, userId);
		}else if(selMode.equals("ALL")) {
			deleteMailBoxLinkExist(newMailBoxId, orgMailBoxId, userId);
			if(!newMailBoxId.equals(orgMailBoxId)) {				//만약, newMailBoxId == orgMailBoxId면 의미없는 쿼리이므로 제외시킨다.
				updateMailBoxLinkAll(newMailBoxId, orgMailBoxId, userId);
			}
		}else {
			List<MailBoxLinkVO> newLinkVos = makeMailBoxLinkVOs(userId, mailJsonList, newMailBoxId, actionMode);
			// The move runs before the delete over the same VO list. Mails already in the target
			// were left out by makeMailBoxLinkVOs, so they are not touched.
			if("MOVE".equals(actionMode)) {
				moveMultiMailBoxLink(newLinkVos);
				delMultiMailBoxLink(newLinkVos);
			}else {
				addSelectMailBoxLink(newLinkVos);
			} 
		}
		//선택한 메일의 메일함이 하나뿐이면 그 메일함만, 아니면 전체 메일함을 재계산
		orgMailBoxId = XClickContext.getFormData().getString("_modifiedOrgMailBoxId", "");
		procMailUseSizeRecalc(userId, orgMailBoxId, true);
		if(!StringUtils.isEmpty(newMailBoxId)) {
			procMailUseSizeRecalc(userId, newMailBoxId, true);
		}
		return rstMsgId;
	}
	
	/**
	 * Collects the non-empty mail ids. The map is used only as a set of distinct box ids, and an
	 * entry with no box id counts as "". A null list returns an empty list and stores nothing.
	 */
	private List<String> makeMailIdList(List<JSONObject> mailJsonList){
		List<String> mailIds = new ArrayList<String>();
		String mailId = "";
		String mailBoxId = "";
		Map<String, String> mailBoxMap = new HashMap<String,String>(mailJsonList == null ? 0 : mailJsonList.size());
		for(int i =0; mailJsonList != null && i < mailJsonList.size(); i++) {
			mailId = mailJsonList.get(i).optString("mailId", "");
			mailBoxId = mailJsonList.get(i).optString("mailBoxId", "");
			if(!StringUtils.isEmpty(mailId)) {
				mailIds.add(mailId);
			}
			if(!mailBoxMap.containsKey(mailBoxId)) { //선택한 메일들의 메일함 수집
				mailBoxMap.put(mailBoxId, "xxx");
			}
		}
		
		// With exactly one distinct box, the last mailBoxId read is that box. For example, [INBOX,
		// INBOX] stores INBOX, while [INBOX, X] or an empty list stores nothing.
		if(mailBoxMap.keySet().size() == 1) { //메일함이 하나뿐이면 재계산 대상으로 넘긴다
			XClickContext.getFormData().setObject("_modifiedOrgMailBoxId", mailBoxId);
		}
		return mailIds;
	}

	/**
	 * Returns each chosen mail to the box it came from, with INBOX when none is recorded. Each
	 * JSON entry in the caller's list gets an "orgMailBoxId" key for that destination. A
	 * JSONException there is only printed, and the loop goes on.
	 */
	public void moveMultiOriginMailBoxLink(String userId, List<JSONObject> mailJsonList) throws BusinessException{		
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO) DAOFactory.getDAO(MailBoxLinkDAO.class);		
		for(int i =0; i < mailJsonList.size(); i++) {
			MailBoxLinkVO linkVO = new MailBoxLinkVO();
			linkVO.setUserId(userId);
			linkVO.setMailBoxId(mailJsonList.get(i).optString("mailBoxId"));
			linkVO.setMailId(mailJsonList.get(i).optString("mailId"));
			linkVO.setOrgMailBoxId(boxLinkDAO.selectOriginMailBoxId(linkVO).getString("orgmailboxid"));			
			
			if(StringUtils.isEmpty(linkVO.getOrgMailBoxId())) linkVO.setOrgMailBoxId("INBOX"); //원 메일함이 없으면 받은메일함으로 보낸다

			try {
				mailJsonList.get(i).put("orgMailBoxId", linkVO.getOrgMailBoxId());
			} catch (JSONException e) {							
				e.printStackTrace();
			}
			//원 메일함에 이미 있으면 현재 링크만 삭제, 없으면 원 메일함으로 되돌린다
			if(boxLinkDAO.selectExistOriginBox(linkVO).getRowCount() > 0) {
				boxLinkDAO.deleteMailBoxLink(linkVO);
			}else {
				boxLinkDAO.updateOriginMailBoxLink(linkVO);
				procMailUseSizeRecalc(userId, linkVO.getOrgMailBoxId(), true); //원 메일함 사이즈 재계산
			}
			// The current box is recomputed for every mail, so a list of n mails triggers at least
			// n full recomputes.
			procMailUseSizeRecalc(userId, linkVO.getMailBoxId(), true);
		}
	}
	
}
