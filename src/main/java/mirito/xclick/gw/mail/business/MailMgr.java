/*
 * Builds and processes the group-ware mail records behind send, read, delete, copy, search and
 * reply screens, reaching the database only through DAOs taken from DAOFactory on each call.
 * makeSendMailVO fills an outgoing MailVO from request form data, while makeMailVO loads a stored
 * mail with its send info, recipients and body file. procMultiDelMail soft-deletes mails, cleans
 * box links and Outlook items, then removes orphaned status rows. makeMailIdList writes
 * "_modifiedOrgMailBoxId" into the thread's request FormData, and procMultiDelMail reads it right
 * after, so that call order must stay. getMailFreeSizeInfo supplies the size and free-capacity
 * figures used by procMultiMailOverCapYn and isCopyPsbYn.
 */
package mirito.xclick.gw.mail.business;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.mail.dao.MailBoxLinkDAO;
import mirito.xclick.gw.mail.dao.MailDAO;
import mirito.xclick.gw.mail.dao.MailQueryDAO;
import mirito.xclick.gw.mail.dao.MailRcvInfoDAO;
import mirito.xclick.gw.mail.dao.MailRcvListDAO;
import mirito.xclick.gw.mail.dao.MailSendInfoDAO;
import mirito.xclick.gw.mail.dao.MailShareListDAO;
import mirito.xclick.gw.mail.dao.MailStatusDAO;
import mirito.xclick.gw.mail.dao.MailUseSizeDAO;
import mirito.xclick.gw.mail.utils.HTMLCleaner;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailSendInfoVO;
import mirito.xclick.gw.mail.vo.MailShareListVO;
import mirito.xclick.gw.mail.vo.MailStatusVO;
import mirito.xclick.gw.mail.vo.MailUseSizeVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.outlook.service.OutlookService;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.utils.Base64Utils;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds no state besides the singleton reference, so one shared instance can serve all requests;
 * each method fetches its own DAOs.
 */
public class MailMgr {
	/**
	 * volatile is what makes the double-checked locking in getInstance correct: without it another
	 * thread could see a non-null reference to a not yet fully constructed object.
	 */
	private volatile static MailMgr instance = null;

	/**
	 * The first null check skips locking once the instance exists; the second check inside the
	 * lock stops two threads that both saw null from each creating one.
	 */
	public static MailMgr getInstance() {
		if (instance == null) {
			synchronized (MailMgr.class) {
				if (instance == null) {
					instance = new MailMgr();
				}
			}
		}
		return instance;
	}

	/**
	 * Mutates and returns the given mailVO. writeTemp "TEMP" means a draft save: no send date, no
	 * large-mail handling, and recipient info comes from the first TO entry instead of the
	 * receiver list. mailVO must already carry a send info object, and in the draft case a
	 * non-null TO list, because both are used without null checks.
	 */
	public MailVO makeSendMailVO(FormData formdata, MailVO mailVO, String writeTemp, String companyId, String loginId, String senderName) throws BusinessException {
		mailVO.setTitle(formdata.getString("title"));
		mailVO.setSenderName(formdata.getString("sender"));
		mailVO.setReplyTo(formdata.getString("smtp"));
		// Sender is display name followed by the login ID in angle brackets, e.g. senderName "A"
		// and loginId "a1" give "A<a1>".
		mailVO.setSender(senderName + "<" + loginId + ">");
		mailVO.setBoxId(formdata.getString("srchBoxId"));

		// 본문이 html이 아니면 Base64 디코딩
		String editorContent = formdata.getString("editorContent");

		try {
			// The check is case-insensitive: any body containing "<html" is kept as sent, anything
			// else is treated as Base64 text and decoded as UTF-8. A null body skips decoding.
			if (editorContent != null && editorContent.toLowerCase().indexOf("<html") < 0) {
				editorContent = new String(Base64Utils.decode(editorContent), "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			// The checked encoding exception is rethrown as BusinessException so callers handle a
			// single exception type.
			throw new BusinessException(e);
		}

		mailVO.setContent(editorContent);

		mailVO.setMakeDate(DateUtils.getCurTimestamp()); // 작성일자
		mailVO.setRcvDate(DateUtils.getCurTimestamp()); // 수신일시

		// Only a real send gets a send date and the large-mail flag; a draft keeps largeYn unset
		// here.
		if (!"TEMP".equals(writeTemp)) {
			mailVO.setSendDate(DateUtils.getCurTimestamp()); // 발송일자
			// 대용량메일 확인
			mailVO.setLargeYn(formdata.getString("largeYn", "N"));

			if ("Y".equals(mailVO.getLargeYn())) {
				// The company configuration is attached only for large mail, and the body gets a
				// form-feed-delimited LARGEMAIL marker after four line breaks.
				ComConfigVO comConfigVO = ACLBrokerFactory.getBroker().getCompanyConfig(companyId);
				mailVO.setComConfigVO(comConfigVO);
				// 대용량메일 표시 추가
				mailVO.setContent(mailVO.getContent() + "<br><br><br><br>" + "" + "\fLARGEMAIL\f");
			}
		}

		mailVO.setUgtYn(formdata.getString("ugtYn", "N")); // X-UGIT 사용여부
		mailVO.setSecurityYn(formdata.getString("securityYn", "N")); // 문서보안 사용여부
		mailVO.setEncoding(formdata.getString("encoding"));

		// Size is the body's character count, not its byte length, and it already includes any
		// large-mail marker appended above; a two-character Korean body counts as 2.
		mailVO.setMailSize(mailVO.getContent().length()); // 메일사이즈 컨텐츠 글자수로

		MailRcvListVO rcvListVO = null;
		MailRcvInfoVO rcvInfoVO = null;

		// Draft: the first TO recipient's toString becomes rcvListInfo. Send: the first
		// receiver-list row gives rcvListInfo and rcvUserId, and rcvTotCnt is the whole list size,
		// e.g. 3 rows give 3. With an empty list neither branch sets anything.
		if ("TEMP".equals(writeTemp)) { // temp일 경우
			if (mailVO.getToRcvList().size() > 0) {
				rcvInfoVO = mailVO.getToRcvList().get(0);
				mailVO.setRcvListInfo(rcvInfoVO.toString());
			}
		} else {
			if (mailVO.getRcvList() != null && mailVO.getRcvList().size() > 0) {
				rcvListVO = mailVO.getRcvList().get(0);
				mailVO.setRcvListInfo(rcvListVO.getRcvInfo());
				mailVO.setRcvUserId(rcvListVO.getRcvUserId());
				mailVO.setRcvTotCnt(mailVO.getRcvList().size());
			}
		}
		mailVO.setEtcParam1(formdata.getString("etcParam1"));
		mailVO.setEtcParam2(formdata.getString("etcParam2"));
		mailVO.setEtcParam3(formdata.getString("etcParam3"));
		mailVO.setEtcParam4(formdata.getString("etcParam4"));
		mailVO.setEtcParam5(formdata.getString("etcParam5"));

		MailSendInfoVO sendInfoVO = mailVO.getSendInfo();
		sendInfoVO.setOutBoxSaveYn(formdata.getString("outBoxSaveYn", "N"));
		sendInfoVO.setIndividualSendYn(formdata.getString("individualSendYn", "N"));
		sendInfoVO.setBookYn(formdata.getString("bookYn", "N"));

		// Booked sending: the entered date loses its dashes and gets hour and minute appended,
		// forming a twelve-digit yyyyMMddHHmm string such as the date digits followed by "09" and
		// "30".
		if ("Y".equals(mailVO.getSendInfo().getBookYn())) {

			String timeZone = formdata.getString("timeZone");
			String timeZoneDate = StringUtils.replace(formdata.getString("date"), "-", "") + formdata.getString("hour") + formdata.getString("min");
			Date bookTimeDate = DateUtils.getDate(timeZoneDate, "yyyyMMddHHmm");

			sendInfoVO.setTimeZone(timeZone);
			sendInfoVO.setTimeZoneDate(new Timestamp(bookTimeDate.getTime()));
			// timeZoneDate keeps the wall-clock time the user typed, and bookDate is that time
			// converted from the user's zone to the server's default zone. java.util.TimeZone maps
			// an unknown zone ID to GMT.
			sendInfoVO.setBookDate(FrameworkUtils.timeConvert(TimeZone.getTimeZone(timeZone), TimeZone.getDefault(), sendInfoVO.getTimeZoneDate()));
			// Every booked mail starts in WAIT status.
			sendInfoVO.setBookStatus("WAIT"); // 예약대상은 WAIT 상태로 설정
		}

		String orgMailId = formdata.getString("orgMailId");
		String mailWriteGbn = formdata.getString("writeMailGbn");

		// FW sets deliveryYn and RE or ALLRE set replyYn; any other value sets neither, but
		// orgMailId is stored in every case.
		if ("FW".equals(mailWriteGbn)) {
			mailVO.setDeliveryYn("Y");
		}

		if ("RE".equals(mailWriteGbn) || "ALLRE".equals(mailWriteGbn)) {
			mailVO.setReplyYn("Y");
		}
		mailVO.setOrgMailId(orgMailId); // 원본메일id
		return mailVO;
	}

	/**
	 * 사용자에 따른 메일 정보를 설정하여 리턴한다.
	 *
	 * @param mailId
	 * @param userId
	 * @param mailBoxId
	 * @param locale
	 * @param srchTimeZone
	 * @return
	 * @throws BusinessException
	 * @see {@link #makeMailVO(String, String, String, String, String, String)}
	 */
	public MailVO makeMailVO(String mailId, String userId, String mailBoxId, String locale, String srchTimeZone) throws BusinessException {
		// Same as the six-argument form with curUserOnlyYn "N".
		return makeMailVO(mailId, userId, mailBoxId, locale, srchTimeZone, "N");
	}

	/**
	 * 사용자에 따른 메일 정보를 설정하여 리턴한다.
	 *
	 * @param mailId
	 * @param userId
	 * @param mailBoxId
	 * @param locale
	 * @param srchTimeZone
	 * @param curUserOnlyYn
	 * @return
	 * @throws BusinessException
	 * @see {@link #makeMailVO(String, String, String, String, String, String, boolean)}
	 */
	public MailVO makeMailVO(String mailId, String userId, String mailBoxId, String locale, String srchTimeZone, String curUserOnlyYn) throws BusinessException {
		// Same as the full form without loading booking details.
		return makeMailVO(mailId, userId, mailBoxId, locale, srchTimeZone, curUserOnlyYn, false);
	}

	/**
	 * 사용자에 따른 메일 정보를 설정하여 리턴한다.
	 *
	 * @param mailId
	 * @param userId
	 * @param mailBoxId
	 * @param locale
	 * @param srchTimeZone
	 * @param curUserOnlyYn
	 * @param selectBookInfo
	 * @return
	 * @throws BusinessException
	 */
	public MailVO makeMailVO(String mailId, String userId, String mailBoxId, String locale, String srchTimeZone, String curUserOnlyYn, boolean selectBookInfo) throws BusinessException {

		// Assembles a mail in four reads: the main row, the send info, all recipients split by
		// type, and the receiver rows for the user. The body then comes from the file store.
		MailQueryDAO mailDAO = (MailQueryDAO) DAOFactory.getDAO(MailQueryDAO.class);
		MailSendInfoDAO mailSendInfoDAO = (MailSendInfoDAO) DAOFactory.getDAO(MailSendInfoDAO.class);
		MailRcvInfoDAO mailRcvInfoDAO = (MailRcvInfoDAO) DAOFactory.getDAO(MailRcvInfoDAO.class);
		MailRcvListDAO mailRcvListDAO = (MailRcvListDAO) DAOFactory.getDAO(MailRcvListDAO.class);

		FormData formData = new FormData();
		formData.setObject("mailId", mailId); // 메일ID
		formData.setObject("mailBoxId", mailBoxId);
		formData.setObject("srchUserId", userId); // 사용자ID
		formData.setObject("srchTimeZone", srchTimeZone); // 접속사용자 타임존 (메일날짜 변환)
		// Dates come back converted to srchTimeZone. If no row matches, a bare MailVO holding only
		// the ID is used, so the later steps still run and fill it.
		SQLData mailDet = mailDAO.selectMail(formData);
		MailVO mailVO = (MailVO) mailDet.getVO();
		if (mailVO == null) {
			mailVO = new MailVO(mailId);
		}

		SQLData mailSendInfoDet = mailSendInfoDAO.select(mailId, locale, srchTimeZone, selectBookInfo);

		MailSendInfoVO mailSendInfoVO = (MailSendInfoVO) mailSendInfoDet.getVO();
		mailVO.setSendInfo(mailSendInfoVO);

		SQLData mailRcvInfoList = mailRcvInfoDAO.query(mailId, locale, srchTimeZone);

		List<MailRcvInfoVO> rcvVOList = mailRcvInfoList.getVOList();
		List<MailRcvInfoVO> rcvToVOList = new ArrayList<>();
		List<MailRcvInfoVO> rcvCcVOList = new ArrayList<>();
		List<MailRcvInfoVO> rcvBccVOList = new ArrayList<>();

		// Rows are split by rcvType, and any type other than TO, CC or BCC is dropped. For
		// example, rows TO, CC, TO give a TO list of 2 and a CC list of 1.
		for (int i = 0; i < rcvVOList.size(); i++) {
			if (rcvVOList.get(i).getRcvType().equals("TO")) {
				rcvToVOList.add(rcvVOList.get(i));
			} else if (rcvVOList.get(i).getRcvType().equals("CC")) {
				rcvCcVOList.add(rcvVOList.get(i));
			} else if (rcvVOList.get(i).getRcvType().equals("BCC")) {
				rcvBccVOList.add(rcvVOList.get(i));
			}
		}
		mailVO.setToRcvList(rcvToVOList);
		mailVO.setCcRcvList(rcvCcVOList);
		mailVO.setBccRcvList(rcvBccVOList);

		// curUserOnlyYn is passed straight through to decide which receiver rows for this user are
		// returned.
		SQLData mailRcvList = mailRcvListDAO.queryByUserId(mailId, userId, srchTimeZone, curUserOnlyYn);
		List<MailRcvListVO> rcvListVOs = mailRcvList.getVOList();
		mailVO.setRcvList(rcvListVOs);

		String mailContent = "";

		// The body is read from the file stored under the content file ID and replaces whatever
		// content the query set.
		mailContent = XFileAgent.getFileContent(mailVO.getContentFileId());
		mailVO.setContent(mailContent);

		return mailVO;
	}

	/**
	 * 메일박스의 선택된 메일을 삭제한다.
	 *
	 * @param userId
	 * @param selMode
	 * @param mailJsonList
	 * @param orgMailBoxId
	 * @throws BusinessException
	 */
	public void procMultiDelMail(String userId, String selMode, List<JSONObject> mailJsonList, String orgMailBoxId) throws BusinessException {

		List<String> mailIds = null;

		//전체메일삭제
		if (selMode.equals("ALL")) {

			// ALL mode passes a null ID list with orgMailBoxId, then runs trash handling for that
			// box and removes all of the user's Outlook mail items, not only those of the box.
			delMultiMail(userId, orgMailBoxId, null);

			//메일박스 삭제시처리(trash)
			MailBoxLinkMgr.getInstance().procDelMultiTrashMail(userId, orgMailBoxId);

			//메일전체삭제는 outlook 중 해당사용자에 메일싹다삭제
			OutlookService.deleteByMail(userId);
		} else {
			// makeMailIdList drops empty IDs and, when every selection shares one box, stores that
			// box ID in the request form data. The next line therefore overrides orgMailBoxId,
			// falling back to "" when the key is absent.
			mailIds = makeMailIdList(mailJsonList);

			//모든 메일이 동일한 메일박스에 있을 경우세팅해놓은 메일박스에서 삭제
			orgMailBoxId = XClickContext.getFormData().getString("_modifiedOrgMailBoxId", "");

			// The ID-list delete must run before the box-link cleanup and the final status
			// deletion, which removes status rows left without any box link.
			delMultiMail(userId, orgMailBoxId, mailIds);

			//메일박스삭제처리
			MailBoxLinkMgr.getInstance().procDelMultiMailBoxLink(userId, mailJsonList, orgMailBoxId);

			//아웃룩 데이터 삭제처리
			OutlookService.delMultiItem(OutlookItemVO.ITEM_TYPE_MAIL, userId, mailIds, null);

		}

		//메일상태값 삭제
		delStatusByUser(userId);

	}

	/**
	 * Marks one mail read for a user who is a USER-type recipient, bumps the mail's read count,
	 * and then recalculates the user's mailbox usage.
	 */
	public void procReadMail(String rcvUserId, String mailId, String mailBoxId) throws BusinessException {
		MailDAO mailDAO = (MailDAO) DAOFactory.getDAO(MailDAO.class);
		MailRcvListDAO rcvDAO = (MailRcvListDAO) DAOFactory.getDAO(MailRcvListDAO.class);
		MailStatusDAO statusDAO = (MailStatusDAO) DAOFactory.getDAO(MailStatusDAO.class);
		MailShareListDAO shareListDAO = (MailShareListDAO) DAOFactory.getDAO(MailShareListDAO.class);

		MailRcvListVO rcvVO = new MailRcvListVO();
		rcvVO.setMailId(mailId);
		rcvVO.setRcvIdType("USER");
		rcvVO.setRcvUserId(rcvUserId);
		rcvVO.setReadDate(DateUtils.getCurTimestamp());
		// updCnt is the number of receiver rows changed; 0 means no matching USER recipient row
		// was updated.
		int updCnt = rcvDAO.updateReadDate(rcvVO);

		//읽음상태로 업데이트
		MailStatusVO[] statusVO = new MailStatusVO[1];
		statusVO[0] = new MailStatusVO();
		statusVO[0].setMailId(mailId);
		statusVO[0].setUserId(rcvUserId);
		statusVO[0].setReadYn("Y");
		// The read status is written whether or not a receiver row was updated.
		statusDAO.updateBatchReadYn(statusVO);

		if (updCnt > 0) {
			FormData formData = new FormData();
			formData.setObject("mailId", mailId);
			formData.setObject("readCnt", updCnt); // 읽기 카운트
			formData.setObject("chgUserId", rcvUserId);
			formData.setObject("chgDate", DateUtils.getCurTimestamp());
			// The mail's read count is updated with updCnt, e.g. 1 for a single matching receiver
			// row.
			mailDAO.updateReadCnt(formData);
		}

		// Runs last, after the read date, status and count updates above.
		MailBoxLinkMgr.getInstance().procMailUseSizeRecalc(rcvUserId, "", false);
	}

	/**
	 * 선택한 메일들을 읽음 처리
	 * 
	 * @param rcvUserId
	 * @param mailIds
	 * @throws BusinessException 
	 */
	public void procReadMailDet(String rcvUserId, List<String> mailIds) throws BusinessException {

		// Bulk version of procReadMail: every mail ID goes through the same three updates, and the
		// user's box IDs linked to each mail are collected for one usage recalculation at the end.
		MailDAO mailDAO = (MailDAO) DAOFactory.getDAO(MailDAO.class);
		MailRcvListDAO rcvDAO = (MailRcvListDAO) DAOFactory.getDAO(MailRcvListDAO.class);
		MailStatusDAO statusDAO = (MailStatusDAO) DAOFactory.getDAO(MailStatusDAO.class);
		MailUseSizeDAO sizeDAO = (MailUseSizeDAO) DAOFactory.getDAO(MailUseSizeDAO.class);
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO) DAOFactory.getDAO(MailBoxLinkDAO.class);

		List<String> mailBoxIds = new ArrayList<>();
		SQLData mailBoxData = new SQLData();
		int mailBoxCnt = 0;

		MailUseSizeVO sizeVO = new MailUseSizeVO();
		sizeVO.setUserId(rcvUserId);

		// Each entry's mailId is read with optString defaulting to "", so an entry without the key
		// is processed with an empty ID.
		List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIds);

		for (int i = 0; i < mailJsonList.size(); i++) {

			MailRcvListVO rcvVO = new MailRcvListVO();
			rcvVO.setMailId(mailJsonList.get(i).optString("mailId", ""));
			rcvVO.setRcvIdType("USER");
			rcvVO.setRcvUserId(rcvUserId);
			rcvVO.setReadDate(DateUtils.getCurTimestamp());
			int updCnt = rcvDAO.updateReadDate(rcvVO);

			//읽음상태로 업데이트
			MailStatusVO[] statusVO = new MailStatusVO[1];
			statusVO[0] = new MailStatusVO();
			statusVO[0].setMailId(mailJsonList.get(i).optString("mailId", ""));
			statusVO[0].setUserId(rcvUserId);
			statusVO[0].setReadYn("Y");
			statusDAO.updateBatchReadYn(statusVO);

			if (updCnt > 0) {
				FormData formData = new FormData();
				formData.setObject("mailId", mailJsonList.get(i).optString("mailId", ""));
				formData.setObject("readCnt", updCnt); // 읽기 카운트
				formData.setObject("chgUserId", rcvUserId);
				formData.setObject("chgDate", DateUtils.getCurTimestamp());

				mailDAO.updateReadCnt(formData);
			}

			mailBoxData = boxLinkDAO.queryMailIdByUser(rcvUserId, mailJsonList.get(i).optString("mailId", ""));
			mailBoxCnt = mailBoxData.getRowCount();

			for (int j = 0; j < mailBoxCnt; j++) {
				// Box IDs are appended without removing duplicates: two mails, one linked in two
				// boxes and one in one box, give three entries.
				mailBoxIds.add(mailBoxData.getString(j, "mailBoxId"));
			}

		}

		// readCnt is the number of collected box links, not the number of mails. The total,
		// over-capacity and used-capacity figures are passed as zero.
		long readCnt = mailBoxIds.size();
		long totCnt = 0;
		float useCap = 0;
		long overCnt = 0;

		MailBoxLinkMgr.getInstance().procMailUseSizeRecalcMulti(rcvUserId, mailBoxIds, readCnt, totCnt, overCnt, useCap, "Y");
	}

	// 공유자가 보고있는 상세 읽기처리
	public void procShareReadMail(String rcvUserId, String shareBoxlinkId, String mailId) throws BusinessException {

		MailShareListDAO shareListDAO = (MailShareListDAO) DAOFactory.getDAO(MailShareListDAO.class);

		//읽은메일 리스트 업데이트 현재시간으로 읽음처리
		MailShareListVO shareListVO = new MailShareListVO(shareBoxlinkId, mailId, rcvUserId); //받는사람은 현재 보고있는사람(LoginId)
		// For shared-box viewing only the share list's read date for this viewer is set; no
		// receiver row, status or read count is touched.
		shareListVO.setReadDate(DateUtils.getCurTimestamp());
		shareListDAO.updateReadDate(shareListVO);
	}

	/**
	 * 선택한 메일들이 MailBox에 설정된 총량을 초과 했는지 Flag
	 * 
	 * @param userId
	 * @param mailBoxId
	 * @param mailIds
	 * @return
	 * @throws BusinessException 
	 */
	public int[] procMultiMailOverCapYn(String userId, String mailBoxId, List<String> mailIds) throws BusinessException {

		MailQueryDAO mailDAO = (MailQueryDAO) DAOFactory.getDAO(MailQueryDAO.class);

		SQLData overCapListData = null;

		//선택한 메일의 전체 사이즈와 사용자보관함 크기제한 정보
		SQLData mailData = getMailFreeSizeInfo(userId, mailBoxId, mailIds);

		// totsize is in bytes and freeCap in megabytes, both defaulting to 0 when the column is
		// missing.
		long totsize = mailData.getLong("totsize", 0);
		float freeCap = mailData.getFloat("freeCap", 0);

		//사용자별 보관함 크기제한바이트로 계산
		freeCap = (freeCap * 1024) * 1024;
		// freeCap is now in bytes, e.g. 10 MB becomes 10 * 1024 * 1024 = 10,485,760. When the
		// selected size is 0, no query runs and the null data makes releaseOverCapMailList return
		// null.
		if (totsize > 0) {

			FormData formData = new FormData();

			formData.setObject("overcapyn", "Y");
			formData.setObject("userId", userId);

			// The query uses only the user ID and the overcapyn flag, so it covers all of the
			// user's over-capacity rows, not just the mails selected above.
			overCapListData = mailDAO.queryOverCapYn(formData);

		}

		return releaseOverCapMailList(overCapListData, freeCap);

	}

	/**
	 * 보관함 허용량보다 선택한 메일의 총사이즈가 초과할 경우 보관함에 등록할 수 있는 양만큼 등록하고 overcapyn값을 N 으로 update한다.
	 *
	 * @param overCapListData
	 * @param freeCap : userId의 설정된 총량
	 * @return
	 * @throws BusinessException
	 */
	public int[] releaseOverCapMailList(SQLData overCapListData, float freeCap) throws BusinessException {

		//선택한 메일들중 사용자보관함 허용량보다 초과하지 않는 양만큼의 메일 목록으로 허용량보다 초과한경우는 다 초과가 되기 때문에 list에서 제외를 시킨다.
		List<MailBoxLinkVO> linkVOList = new ArrayList<>();
		MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO) DAOFactory.getDAO(MailBoxLinkDAO.class);

		long overCapMailSize = 0;
		// 선택한 메일의 전체 사이즈계산
		MailBoxLinkVO linkVO = null;
		int[] rst = null;

		// Greedy in row order: sizes accumulate, and the loop stops at the first row that pushes
		// the total past freeCap. With freeCap 100 and sizes 40, 50, 30, the totals are 40, 90,
		// 120, so the first two rows are released and later rows are never considered.
		for (int i = 0; overCapListData != null && i < overCapListData.getRowCount(); i++) {

			long mailSize = overCapListData.getLong(i, "mailSize", 0);
			overCapMailSize += mailSize;
			if (freeCap < overCapMailSize) {
				break;
			}

			linkVO = new MailBoxLinkVO();
			linkVO.setMailId(overCapListData.getString(i, "mailId", ""));
			linkVO.setMailBoxId(overCapListData.getString(i, "mailBoxId", ""));
			linkVO.setUserId(overCapListData.getString(i, "userid", ""));
			linkVO.setOverCapYn("N");

			linkVOList.add(linkVO);
		}

		if (linkVOList != null && linkVOList.size() > 0) {
			// Returns the DAO's per-row result array, or null when data was null or the first row
			// alone already exceeded freeCap.
			rst = boxLinkDAO.editOverCapYn(linkVOList);
		}

		return rst;
	}

	/**
	 * Soft delete: sets delYn to "Y" with change user and time instead of removing the row, and
	 * returns the number of rows updated.
	 */
	public int delMail(String userId, String mailId) throws BusinessException {

		MailDAO mailDAO = (MailDAO) DAOFactory.getDAO(MailDAO.class);

		FormData formData = new FormData();
		int delCnt = 0;

		formData.setObject("delYn", "Y");
		formData.setObject("mailid", mailId);
		formData.setObject("chgUserId", userId);
		formData.setObject("chgDate", DateUtils.getCurTimestamp());

		delCnt = mailDAO.updateMail(formData);

		return delCnt;
	}

	/**
	 * Bulk soft delete; mailIdList is null in procMultiDelMail's ALL mode, and the return value is
	 * the updated-row count.
	 */
	public int delMultiMail(String userId, String mailBoxId, List<String> mailIdList) throws BusinessException {

		MailDAO mailDAO = (MailDAO) DAOFactory.getDAO(MailDAO.class);

		FormData formData = new FormData();
		int delCnt = 0;

		formData.setObject("mailBoxId", mailBoxId);
		formData.setObject("mailIds", mailIdList);
		formData.setObject("userId", userId);
		formData.setObject("chgUserId", userId);
		formData.setObject("chgDate", DateUtils.getCurTimestamp());

		delCnt = mailDAO.updateMultiDelYn(formData);

		return delCnt;
	}

	/**
	 * 선택한 메일의 전체 사이즈와 사용자의 여유 용량 정보를 조회한다.
	 *
	 * @param userId
	 * @param mailBoxId
	 * @param mailIds
	 * @return
	 * @throws BusinessException
	 */
	public SQLData getMailFreeSizeInfo(String userId, String mailBoxId, List<String> mailIds) throws BusinessException {

		MailQueryDAO mailDAO = (MailQueryDAO) DAOFactory.getDAO(MailQueryDAO.class);

		FormData formData = new FormData();

		// Callers read the totsize and freeCap columns of the returned data.
		formData.setObject("userId", userId);

		formData.setObject("mailIds", mailIds);
		// The box ID is sent only when no ID list is given, so any non-null list makes mailBoxId
		// irrelevant.
		if (mailIds == null) {
			formData.setObject("mailBoxId", mailBoxId);
		}

		return mailDAO.selectMailSizeSum(formData);
	}

	/**
	 * copy 가능 여부 체크
	 *
	 * @param userId
	 * @param mailIdList
	 * @return
	 * @throws BusinessException
	 */
	public boolean isCopyPsbYn(String userId, List<String> mailIdList) throws BusinessException {

		// Copying is allowed unless the selected size exceeds the free capacity, with equality
		// allowed. 5,242,880 bytes become 5.0 MB, which fits a freeCap of 5 but not 4.5.
		boolean isCopyPsb = true;
		SQLData mailData = getMailFreeSizeInfo(userId, null, mailIdList);

		float totsize = mailData.getLong("totsize", 0);
		totsize = (totsize / 1024) / 1024;
		float freeCap = mailData.getFloat("freeCap", 0);

		if (totsize > freeCap) {
			isCopyPsb = false;
		}

		return isCopyPsb;
	}

	/**
	 * Returns the non-empty mail IDs in input order and counts distinct box IDs, treating a
	 * missing box ID as "". The map is used only for its keys. A null or empty list writes nothing
	 * to the request form data.
	 */
	private List<String> makeMailIdList(List<JSONObject> mailJsonList) {

		List<String> mailIds = new ArrayList<>();
		String mailId = "";
		String mailBoxId = "";
		Map<String, String> mailBoxMap = new HashMap<>(mailJsonList == null ? 0 : mailJsonList.size());

		for (int i = 0; mailJsonList != null && i < mailJsonList.size(); i++) {
			mailId = mailJsonList.get(i).optString("mailId", "");
			mailBoxId = mailJsonList.get(i).optString("mailBoxId", "");

			if (!StringUtils.isEmpty(mailId)) {
				mailIds.add(mailId);
			}

			if (!mailBoxMap.containsKey(mailBoxId)) {
				mailBoxMap.put(mailBoxId, "xxx");
			}

		}

		// After the loop mailBoxId holds the last entry's box, which equals the single distinct
		// key when there is exactly one, including the case where entries with empty mail IDs
		// still contribute their box.
		if (mailBoxMap.keySet().size() == 1) {
			//모든 메일이 동일한 메일박스에 있을 경우세팅해놓은 메일박스에서 찾기
			XClickContext.getFormData().setObject("_modifiedOrgMailBoxId", mailBoxId);
		}

		return mailIds;

	}

	/**
	 * 원본메일 본문에 포함된 이미지를 임시파일로 복사하고 본문의 fileId를 복사본으로 치환한다.
	 *
	 * @param mailVO
	 * @param orgMailId
	 * @throws BusinessException
	 */
	public void makeImageCopyData(MailVO mailVO, String orgMailId) throws BusinessException {

		// For each inline image of the original mail that is referenced in the body, a temp copy
		// is made and the body's references are pointed at it. Copies are recorded as
		// form-feed-terminated lists, e.g. two images give "id1\fid2\f".
		String contentTempIdList = ""; //copy 이미지 리스트
		String contentTempFileList = ""; //copy 이미지 파일리스트

		List<FileMetaVO> contentImgList = XFileAgent.getFileList(orgMailId, "N", "IMAGE");

		for (FileMetaVO metaVO : contentImgList) {
			//본문에 포함된 이미지만 다시 copy
			if (mailVO.getContent().indexOf(metaVO.getFileId()) > -1) {

				File tempF = XFileAgent.getCopyFile(metaVO.getFileId()); //copy된 임시이미지가 리턴됨
				// Backslashes become forward slashes so the path has one separator style before
				// getTempFileId extracts the ID.
				String tempFilePath = StringUtils.replace(tempF.getAbsolutePath(), "\\", "/"); //경로를 확인하여 fileid를 얻기 위함
				String tempFileId = XFileAgent.getTempFileId(tempFilePath); //temp경로를 확인해서 fileId만 가져옴

				mailVO.setContent(StringUtils.replace(mailVO.getContent(), "fileId=" + metaVO.getFileId(), "fileId=" + tempFileId));
				// The second replace covers the reference form where the "=" is double
				// URL-encoded, in which %25 encodes the "%" of %3D.
				mailVO.setContent(StringUtils.replace(mailVO.getContent(), "fileId%253D" + metaVO.getFileId(), "fileId%253D" + tempFileId));

				contentTempIdList += tempFileId.concat("\f"); //delim : \f
				// Paths are stored relative to the temp directory, so every occurrence of the temp
				// dir string is removed from the path.
				contentTempFileList += StringUtils.replace(tempFilePath, ConstantsManager.getTempDir(), "").concat("\f"); // temp경로를 뺀후 바인딩
			}
		}

		mailVO.setContentImgList(contentTempIdList);
		mailVO.setFileCopyTempPath(contentTempFileList);
	}

	/**
	 * 메일 검색조건을 formData에 설정한다.
	 *
	 * @param formData
	 * @param user
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	public void makeSearchFormData(FormData formData, SessionUser user) throws BusinessException {

		// Fills form data for the mail search query. Detailed search takes dates and target
		// columns from the request, while simple search uses default target columns and the
		// configured search period. Both branches finish by storing trimmed, upper-cased keyword
		// and exclusion words and the user ID.
		SysBroker sysBroker = SysBrokerFactory.getBroker();

		String detailSearchYn = formData.getString("srchDetailSearchYn");
		String mailStartDate = formData.getString("srchMailStartDate");
		String mailEndDate = formData.getString("srchMailEndDate");
		// Conditions arrive as one string split on form-feed characters.
		List<String> chkConditionList = formData.getList("srchChkConditionList", "\f");
		String searchExceptWord = formData.getString("srchExceptWord");
		String searchKeyword = formData.getString("srchKeyword");

		// 상세검색체크되었을 경우 상세검색조건으로 검색한다.
		if ("Y".equals(detailSearchYn)) {

			// 보낸날짜검색일 경우
			if (!StringUtils.isEmpty(mailStartDate) && "N".equals(formData.getString("srchDateAll", "N"))) {

				// 날짜의 '-' 제거
				mailStartDate = StringUtils.replace(mailStartDate, "-", "");
				// Dates lose their dashes and the range runs from 00:00:00 on the start day to
				// 23:59:59 on the end day. When srchDateAll is "Y", searchDate becomes "N". With
				// an empty start date and srchDateAll "N", no searchDate is set here.
				mailEndDate = StringUtils.replace(mailEndDate, "-", "");

				formData.setObject("searchDate", "Y");
				Timestamp startDate = DateUtils.getDetailTimestamp(mailStartDate, "00:00:00");
				Timestamp endDate = DateUtils.getDetailTimestamp(mailEndDate, "23:59:59");
				formData.setObject("searchMailStartDate", startDate);
				formData.setObject("searchMailEndDate", endDate);

			} else if ("Y".equals(formData.getString("srchDateAll", "N"))) {
				formData.setObject("searchDate", "N");
			}

			String srchTargetSQL = "";
			String srchTargetExceptionSQL = "";

			if (!StringUtils.isEmpty(searchKeyword)) {
				if (chkConditionList != null && chkConditionList.size() > 0) {

					String xmlfileName = "GW-MAIL-MailQueryDAO";// 쿼리XML파일 명 (.xml 제외)
					String upPath = "//querySearchMail";

					// The target SQL fragment is built only when a keyword and at least one chosen
					// condition exist; otherwise an empty fragment is stored.
					srchTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName, upPath, chkConditionList, searchKeyword);
				}
			}
			formData.setObject("srchTargetSQL", srchTargetSQL);

			if (!StringUtils.isEmpty(searchExceptWord) && !StringUtils.isEmpty(srchTargetSQL)) {

				// The exclusion fragment reuses the target fragment with its keyword placeholder
				// renamed, so the same columns are matched against the excluded word; it stays
				// empty without both parts.
				srchTargetExceptionSQL = StringUtils.replace(srchTargetSQL, "searchkeywordDB", "searchExceptWordDB");

			}
			formData.setObject("srchTargetExceptionSQL", srchTargetExceptionSQL);

		}
		// 상세검색체크가 안되어 있는경우 구분검색으로 조건을 만들어 검색한다.
		else {

			String srchTargetSQL = "";

			// 검색키워드가 있을 경우 기본 검색대상으로 조건 생성
			if (!StringUtils.isEmpty(searchKeyword)) {

				String xmlfileName = "GW-MAIL-MailQueryDAO";
				String upPath = "//querySearchMail";

				List<SrchTargetVO> targetList = sysBroker.getSrchTargetList("MAILSEARCHLIST", formData.getLocale());
				for (int i = 0; targetList != null && i < targetList.size(); i++) {
					if ("Y".equals(targetList.get(i).getDefaultYn())) {
						// Default target columns are appended to the list taken from the form
						// data, mutating that list in place.
						chkConditionList.add(targetList.get(i).getSearchDbColumnNm());
					}
				}

				srchTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName, upPath, chkConditionList, searchKeyword);
			}
			formData.setObject("srchTargetSQL", srchTargetSQL).setObject("srchTargetExceptionSQL", "");

			SrchPeriodVO srchPeriodVO = sysBroker.getSrchPeriod("/mail/div/mailSearchListDiv.jsp", "*", user.getCompanyId());

			// The configured period is applied only if either date is empty; when both are given,
			// this branch sets no date keys at all.
			if (mailStartDate.isEmpty() || mailEndDate.isEmpty()) {
				formData.setObject("searchMailStartDate", DateUtils.getDetailTimestamp(srchPeriodVO.getFromDate(), "00:00:00")).setObject("searchMailEndDate", DateUtils.getDetailTimestamp(srchPeriodVO.getToDate(), "23:59:59"))
						.setObject("srchWholeYn", srchPeriodVO.getWholeYn());
				formData.setObject("searchDate", "Y");
			}

		}
		// Both words are trimmed and upper-cased, e.g. " abc " becomes "ABC".
		formData.setObject("searchKeywordDB", searchKeyword.trim().toUpperCase()).setObject("searchExceptWordDB", searchExceptWord.trim().toUpperCase());
		formData.setObject("userId", user.getUserId());
	}

	public String makeReplyContent(MailVO mailVO, String mailWriteGbn, String locale) throws BusinessException {

		// With a null userId, the individual-send branch matches no receiver row, so the receiver
		// line stays empty.
		return this.makeReplyContent(mailVO, mailWriteGbn, locale, null);
	}

	/**
	 * 답장에 보낸사람정보로 등록한다.
	 *
	 * @param mailVO
	 * @param mailWriteGbn
	 * @param locale
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public String makeReplyContent(MailVO mailVO, String mailWriteGbn, String locale, String userId) throws BusinessException {

		// Builds the quoted header only for forward or reply. "FW" must match exactly, while "RE"
		// and "ALLRE" match in any case. The entity, ampersand, mso and link cleanups below run
		// for every mode.
		String htmlContent = mailVO.getContent();
		String contentHeader = "";

		List<MailRcvInfoVO> rcvToVO = mailVO.getToRcvList();
		List<MailRcvInfoVO> rcvCcVO = mailVO.getCcRcvList();

		if (mailWriteGbn != null && (mailWriteGbn.equals("FW") || mailWriteGbn.equalsIgnoreCase("RE") || mailWriteGbn.equalsIgnoreCase("ALLRE"))) {
			if (mailWriteGbn.equalsIgnoreCase("FW")) {
				contentHeader = "<BR/><font style=\"size:10pt\" >&nbsp;&nbsp;<strong>" + MessageServiceManager.getInstance().getValue("MAIL-000370", locale) + "</strong><BR/>"; // 전달
			} else if (mailWriteGbn.equalsIgnoreCase("RE") || mailWriteGbn.equalsIgnoreCase("ALLRE")) {
				contentHeader = "<BR/><font style=\"size:10pt\" >&nbsp;&nbsp;<strong>" + MessageServiceManager.getInstance().getValue("MAIL-000371", locale) + "</strong><BR/>"; // 답장
			}

			String contentSender;
			contentSender = mailVO.getSender();
			contentSender = StringUtils.toHtml(contentSender);
			String contentReceiver = "";

			// Header lines are sender, received time formatted yyyy-MM-dd HH:mm:ss, and the
			// receiver label, with localized labels looked up by message key and locale.
			contentHeader += "&nbsp;&nbsp;" + MessageServiceManager.getInstance().getValue("MAIL-000133", locale) + " : " + contentSender + "<BR/>" + "&nbsp;&nbsp;" + MessageServiceManager.getInstance().getValue("MAIL-000134", locale) + " : "
					+ DateUtils.getDateStr(mailVO.getRcvDate(), "yyyy-MM-dd HH:mm:ss") + "<BR>" + "&nbsp;&nbsp;" + MessageServiceManager.getInstance().getValue("MAIL-000177", locale) + " : ";

			//개별발송시 발송내용 수신 : user
			if (!StringUtils.isEmpty(mailVO.getBoxLinkEmlHeaderId()) && mailVO.getSendInfo().getIndividualSendYn().equals("Y")) {

				// With an EML header ID and individual sending, only rows whose rcvUserId equals
				// userId are listed; DEPT rows show their name and others their rcvInfo,
				// concatenated without a separator.
				List<MailRcvListVO> rcvListVO = mailVO.getRcvList();

				for (int i = 0; i < rcvListVO.size(); i++) {
					if (rcvListVO.get(i).getRcvUserId().equals(userId)) {
						contentReceiver += StringUtils.toHtml(rcvListVO.get(i).getRcvIdType().equals("DEPT") ? rcvListVO.get(i).getRcvName() : rcvListVO.get(i).getRcvInfo(), "&");
					}
				}

				// "<" | ">" 치환( &<gt | lt> )
				contentReceiver = StringUtils.replace(contentReceiver, "&#60;", "&lt;");
				// Numeric entities for "<" and ">" produced by the HTML escaping are turned into
				// their named forms.
				contentReceiver = StringUtils.replace(contentReceiver, "&#62;", "&gt;");

				contentHeader += contentReceiver;

			} else {

				// TO recipients are joined with ", "; DEPT entries show their name and others
				// their toString, e.g. recipients a and b give "a, b".
				for (int i = 0; rcvToVO != null && i < rcvToVO.size(); i++) {
					if (i > 0) {
						contentReceiver += ", ";
					}
					contentReceiver += StringUtils.toHtml(//
							rcvToVO.get(i).getRcvIdType().equals("DEPT") ? rcvToVO.get(i).getRcvName() : //
									rcvToVO.get(i).toString() //
							, "&");
				}

				contentHeader += contentReceiver;

				String contentCcReceiver = "";

				// The CC line appears only when CC recipients exist, and DEPT names there get a
				// "#" prefix.
				if (rcvCcVO != null && rcvCcVO.size() > 0) {
					contentHeader += "<BR/>&nbsp;&nbsp;" + MessageServiceManager.getInstance().getValue("MAIL-000198", locale) + " : ";
					for (int i = 0; i < rcvCcVO.size(); i++) {
						if (i > 0) {
							contentCcReceiver += ", ";
						}
						contentCcReceiver += StringUtils.toHtml(//
								rcvCcVO.get(i).getRcvIdType().equals("DEPT") ? "#" + rcvCcVO.get(i).getRcvName() : //
										rcvCcVO.get(i).toString() //
								, "&");
					}
				}
				contentHeader += contentCcReceiver;
			}

			// Title line and closing font tag go between the header and the original body, which
			// follows unchanged.
			htmlContent = contentHeader + "<BR/>" + "&nbsp;&nbsp;" + MessageServiceManager.getInstance().getValue("COMMON-000108", locale) + " : " + StringUtils.toHtml(mailVO.getTitle()) + "<BR/><BR/></font>" + htmlContent;
		}

		// "<" | ">" 치환( &<gt | lt> )
		htmlContent = StringUtils.replace(htmlContent, "&#60;", "&lt;");
		// This runs before the ampersand escaping, so the named entities created here are escaped
		// again on non-mobile output.
		htmlContent = StringUtils.replace(htmlContent, "&#62;", "&gt;");

		if (!mailVO.isMobile()) {
			// Every "&" becomes "&amp;", including those in "&nbsp;" and "&lt;", so "&lt;" turns
			// into "&amp;lt;".
			htmlContent = StringUtils.replace(htmlContent, "&", "&amp;"); // 문자열 & -> &amp;
		}

		// 엑셀에서 붙여넣은 mso 조건부 주석 제거
		htmlContent = StringUtils.replace(htmlContent, "<![if mso 9]>", "");

		// span으로 깨진 a href 링크 정리
		htmlContent = HTMLCleaner.cleanSpanLink(htmlContent);
		
		// Before returning, the mso conditional-comment opener is stripped and span-broken links
		// are cleaned.
		return htmlContent;
	}

	/**
	 * 메일박스 링크가 없는 사용자의 메일상태값을 삭제한다.
	 *
	 * @param userId
	 * @throws BusinessException 
	 */
	public void delStatusByUser(String userId) throws BusinessException {
		
		// Deletes the user's status rows that no longer have a mailbox link, so it must run after
		// links are removed, as procMultiDelMail does.
		MailDAO mailDAO = (MailDAO) DAOFactory.getDAO(MailDAO.class);
		
		FormData formData = new FormData();
		formData.setObject("userId", userId);
		mailDAO.deleteStatusByNotExistsBoxlink(formData);
	}
}
