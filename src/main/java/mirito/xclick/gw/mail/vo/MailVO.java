/*
 * Holds one mail message as it moves through the mail code: its identity, sender, recipients in
 * typed and flat lists, body in several forms, attachments, Y/N flags, dates and mailbox links.
 * The constructor that takes a user id creates a new mail id and a send-info object bound to it.
 * Later calls to setSender, setReplyTo and setSendUserId copy their value into that send-info
 * object, but only if it exists at the time of the call. getToRcvString and getCcRcvString turn
 * the typed recipient lists into prefix-marked, semicolon-joined text. clone rebuilds the send
 * info, the recipient and attachment lists, and the SMTP info, so a copy can be edited without
 * changing those parts of the source.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;
import mirito.framework.io.FormData;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.utils.UUID;

import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.serial.SerialClob;

/**
 * Implements Cloneable so the clone override below can start from super.clone and then replace the
 * nested objects it copies itself.
 */
public class MailVO extends BaseVO implements Cloneable {
	
	private static final long serialVersionUID = 4221981725461559298L;
	
	private String mailId;							// 메일 ID
	private String boxId;							// 사서함 ID
	private String sendUserId;							// 발신자 UserId
	private String sender;							// 발신자 email주소
	private String senderName;							// 발신자 이름
	private String replyTo;							// 회신처
	/**
	 * Target that the sender, replyTo and sendUserId setters copy into; while it is null those
	 * setters change only this object.
	 */
	private MailSendInfoVO sendInfo;					// 발신 상세정보
	/**
	 * The To, Cc and Bcc lists are read by the join methods and copied element by element in
	 * clone; a null list here becomes an empty list in a clone.
	 */
	private List<MailRcvInfoVO> toRcvList;			// 수신 리스트
	private List<MailRcvInfoVO> ccRcvList;            // 참조 리스트
	private List<MailRcvInfoVO> bccRcvList;           // 숨은 참조 리스트
	/**
	 * Flat recipient list that isEmailExist scans for entries whose id type is EMAIL.
	 */
	private List<MailRcvListVO> rcvList;			// 수신자 리스트
	private List<MailRcvListVO> rcvEmailList;
	private String conversionYn;
	private String title;							// 본문 제목
	private String contentFileId;						// 본문 컨탠츠 파일 ID
	private String content;							// 본문
	private String simpleContent;						// 요약 본문
	/**
	 * Stored as a Clob although it is set from a String; see setSearchContent.
	 */
	private Clob searchContent;						// 검색용 본문
	/**
	 * These Yn fields hold the strings "Y" or "N" and start at "N" under both constructors;
	 * readYn, imptYn, replyYn, deliveryYn, shareYn, conversionYn and rcvShareLinkYn start as null
	 * instead.
	 */
	private String ugtYn = "N";							// 긴급 여부(기본 N)
	private String securityYn = "N";					// 보안 여부(기본 N)
	private long   mailSize = 0;						// 메일 크기
	private String emlHeaderId;						// EML 헤더 갖는 파일 ID
	private String emlFileId;						// 본문포함 EML 전체 파일
	private String fileAttachYn = "N";					// 일반 첨부파일 유무
	/**
	 * Raw lists: clone casts each element of fileAttachList, imgAttachList and tnefAttachList to
	 * MailFileMetaVO, so an element of any other type makes clone throw ClassCastException.
	 */
	private List fileAttachList;					// 일반 첨부파일 리스트
	private String imgAttachYn = "N";					// 에디터 첨부이미지 유무
	private List imgAttachList;						// 에디터 첨부이미지 리스트
	private String encoding;						// 인코딩 정보(UTF-8,EUC-KR, ISO-8859-1 등)
	private String rcvListInfo;						// 수신자 리스트(String)
	private String rcvUserId;						// 받은(조회된) 유저 ID(공유사서함용)
	private int rcvTotCnt = 0;  						// 수신자 수
	private String etcParam1;						// 기타(추가) 파라미터
	private String etcParam2;						// 기타(추가) 파라미터
	private String etcParam3;
	private String etcParam4;
	private String etcParam5;
	private String readYn;							// 읽기 여부
	private String imptYn;							// 중요 여부
	private String replyYn;                         // 회신 여부
	private String deliveryYn;						// 배달 여부
	private String shareYn;							// 공유 허용 여부
	private Timestamp makeDate;						// 생성일
	private Timestamp sendDate;						// 메일 발신일
	private Timestamp rcvDate;						// 메일 수신일
	private Timestamp readDate;						// 읽는 시간
	private String inOutType;						// 받은/보낸 구분값(I:받은,O:보낸,D:임시)
	private boolean isPOP3Mail;						// 외부메일 송수신 여부(true:외부메일, false:내부메일)
	private String emailUID;						// 메일 UID
	private String pop3Email;						// 사서함 메일주소(검색용)
	private MailPop3VO smtpInfo;						// pop3 정보
	private String[] orgContentArray;
	private String largeYn = "N";                     //대용량메일 여부
	private boolean isSpamMail = false;					// 스팸메일 여부
	private boolean isDelMail = false;						//사서함 체크
	private String originalContent;
	private String mailBoxId;
	private String mailBoxName;	
	/**
	 * Starts as an empty string rather than null.
	 */
	private String orgMailId = "";
	private String contentImgList;
	private String fileCopyTempPath;				//파일임시복사 디렉토리
	private String boxLinkEmlHeaderId;
	private String boxLinkId;
	private String upBoxLinkId;
	private String rcvShareLinkYn;        //수신사서함 공유체크
	private String shareBoxLinkId;
	private ComConfigVO comConfigVO;
	private boolean isOutlookMail;
	private boolean isSystemMail;
	private FileMetaVO[] metaVOs;
	private String signaureId;
	private String systemMailYn = "N";		// 시스템 메일(수신자 발신자 정보 없을때)
	/**
	 * Created at construction so callers can add entries without a null check; clone does not
	 * rebuild this list.
	 */
	private List<FormData> sortUpdateList = new ArrayList<FormData>();  //정렬 수정 리스트
	private List tnefAttachList; // TNEF 첨부(아웃룩 proprietary 문서)
	private int commentCnt = 0;	// 메일 댓글 수
	private boolean isMobile;
	
	public String getSignaureId() {
		return signaureId;
	}

	public void setSignaureId(String signaureId) {
		this.signaureId = signaureId;
	}

	/**
	 * Leaves mailId and sendInfo null, so the mirroring setters update only this object until
	 * setSendInfo supplies a target.
	 */
	public MailVO() { }
	
	/**
	 * Builds sendInfo from the new id before calling setSendUserId; that order lets the user id
	 * reach sendInfo as well. Reversing the two lines would leave sendInfo without a sender user
	 * id.
	 */
	public MailVO(String userId) {
		this.mailId = UUID.generateId("ML"); 
		this.sendInfo = new MailSendInfoVO(mailId);
		setSendUserId(userId);
	}

	public String getInOutType() {
		return inOutType;
	}

	public void setInOutType(String inOutType) {
		this.inOutType = inOutType;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentFileId() {
		return contentFileId;
	}

	public void setContentFileId(String contentFileId) {
		this.contentFileId = contentFileId;
	}

	public String getUgtYn() {
		return ugtYn;
	}

	public void setUgtYn(String ugtYn) {
		this.ugtYn = ugtYn;
	}

	public String getSecurityYn() {
		return securityYn;
	}

	public void setSecurityYn(String securityYn) {
		this.securityYn = securityYn;
	}

	public long getMailSize() {
		return mailSize;
	}

	public void setMailSize(long mailSize) {
		this.mailSize = mailSize;
	}

	public String getEmlFileId() {
		return emlFileId;
	}

	public void setEmlFileId(String emlFileId) {
		this.emlFileId = emlFileId;
	}

	public String getFileAttachYn() {
		return fileAttachYn;
	}

	public void setFileAttachYn(String fileAttachYn) {
		this.fileAttachYn = fileAttachYn;
	}

	public String getImgAttachYn() {
		return imgAttachYn;
	}

	public void setImgAttachYn(String imgAttachYn) {
		this.imgAttachYn = imgAttachYn;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEtcParam1() {
		return etcParam1;
	}

	public void setEtcParam1(String etcParam1) {
		this.etcParam1 = etcParam1;
	}

	public String getEtcParam2() {
		return etcParam2;
	}

	public void setEtcParam2(String etcParam2) {
		this.etcParam2 = etcParam2;
	}
	
	public String getEtcParam3() {
		return etcParam3;
	}

	public void setEtcParam3(String etcParam3) {
		this.etcParam3 = etcParam3;
	}

	public String getEtcParam4() {
		return etcParam4;
	}

	public void setEtcParam4(String etcParam4) {
		this.etcParam4 = etcParam4;
	}

	public String getEtcParam5() {
		return etcParam5;
	}

	public void setEtcParam5(String etcParam5) {
		this.etcParam5 = etcParam5;
	}

	public Timestamp getSendDate() {
		return sendDate;
	}

	public void setSendDate(Timestamp sendDate) {
		this.sendDate = sendDate;
	}

	public Timestamp getRcvDate() {
		return rcvDate;
	}

	public void setRcvDate(Timestamp rcvDate) {
		this.rcvDate = rcvDate;
	}

	public Timestamp getReadDate() {
		return readDate;
	}

	public void setReadDate(Timestamp readDate) {
		this.readDate = readDate;
	}

	public List<MailRcvInfoVO> getToRcvList() {
		return toRcvList;
	}

	public void setToRcvList(List<MailRcvInfoVO> toRcvList) {
		this.toRcvList = toRcvList;
	}

	public List<MailRcvInfoVO> getCcRcvList() {
		return ccRcvList;
	}

	public void setCcRcvList(List<MailRcvInfoVO> ccRcvList) {
		this.ccRcvList = ccRcvList;
	}

	public List<MailRcvInfoVO> getBccRcvList() {
		return bccRcvList;
	}

	public void setBccRcvList(List<MailRcvInfoVO> bccRcvList) {
		this.bccRcvList = bccRcvList;
	}

	public MailSendInfoVO getSendInfo() {
		return sendInfo;
	}

	public void setSendInfo(MailSendInfoVO sendInfo) {
		this.sendInfo = sendInfo;
	}

	public String getBoxId() {
		return boxId;
	}

	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
		// A sendInfo attached after this setter runs does not receive the value set here, so
		// attach it before setting the sender.
		if(sendInfo != null) {
			sendInfo.setSender(sender);
		}
	}

	public String getReplyTo() {
		return replyTo;
	}
	
	
	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
		if(sendInfo != null) {
			sendInfo.setReplyTo(replyTo);
		}
	}
		
	public List<MailRcvListVO> getRcvList() {
		return rcvList;
	}

	/*
	 * RCV_TYPE
	 * TO:받는사람, CC:참조, BCC:숨은 참조
	 */
	public void setRcvList(List<MailRcvListVO> rcvList) {
		this.rcvList = rcvList;
	}

	public List<MailRcvListVO> getRcvEmailList() {
		return rcvEmailList;
	}

	public void setRcvEmailList(List<MailRcvListVO> rcvEmailList) {
		this.rcvEmailList = rcvEmailList;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List getFileAttachList() {
		return fileAttachList;
	}

	public void setFileAttachList(List fileAttachList) {
		this.fileAttachList = fileAttachList;
	}

	public List getImgAttachList() {
		return imgAttachList;
	}

	public void setImgAttachList(List imgAttachList) {
		this.imgAttachList = imgAttachList;
	}

	/**
	 * String Type으로 수신자 리스트 Return
	 * @return rcvListInfo(String Type)
	 */
	public String getRcvListInfo() {
		return rcvListInfo;
	}

	/**
	 * String Type으로 수신자 리스트 Set
	 * @param rcvListInfo(String Type)
	 */
	public void setRcvListInfo(String rcvListInfo) {
		this.rcvListInfo = rcvListInfo;
	}

	public String getRcvUserId() {
		return rcvUserId;
	}

	public void setRcvUserId(String rcvUserId) {
		this.rcvUserId = rcvUserId;
	}

	public int getRcvTotCnt() {
		return rcvTotCnt;
	}

	public void setRcvTotCnt(int rcvTotCnt) {
		this.rcvTotCnt = rcvTotCnt;
	}

	public Timestamp getMakeDate() {
		return makeDate;
	}

	public void setMakeDate(Timestamp makeDate) {
		this.makeDate = makeDate;
	}

	public String getEmailUID() {
		return emailUID;
	}

	public void setEmailUID(String emailUID) {
		this.emailUID = emailUID;
	}
	
	public boolean isPOP3Mail() {
		return isPOP3Mail;
	}

	public void setPOP3Mail(boolean isPOP3Mail) {
		this.isPOP3Mail = isPOP3Mail;
	}

	public String getPop3Email() {
		return pop3Email;
	}

	public void setPop3Email(String pop3Email) {
		this.pop3Email = pop3Email;
	}

	public MailPop3VO getSmtpInfo() {
		return smtpInfo;
	}

	public void setSmtpInfo(MailPop3VO smtpInfo) {
		this.smtpInfo = smtpInfo;
	}

	public String getReadYn() {
		return readYn;
	}

	public void setReadYn(String readYn) {
		this.readYn = readYn;
	}

	public String getImptYn() {
		return imptYn;
	}

	public void setImptYn(String imptYn) {
		this.imptYn = imptYn;
	}

	public String getReplyYn() {
		return replyYn;
	}

	public void setReplyYn(String replyYn) {
		this.replyYn = replyYn;
	}
	
	public String getDeliveryYn() {
		return deliveryYn;
	}

	public void setDeliveryYn(String deliveryYn) {
		this.deliveryYn = deliveryYn;
	}
	
	public String getShareYn() {
		return shareYn;
	}

	public void setShareYn(String shareYn) {
		this.shareYn = shareYn;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(String sendUserId) {
		// The constructor relies on this setter to pass the user id through to the send info it
		// has just created.
		this.sendUserId = sendUserId;
		if(sendInfo != null) {
			sendInfo.setSendUserId(sendUserId);
		}
	}

	public String[] getOrgContentArray() {
		return orgContentArray;
	}

	public void setOrgContentArray(String[] orgContentArray) {
		this.orgContentArray = orgContentArray;
	}

	public String getLargeYn() {
		return largeYn;
	}

	public void setLargeYn(String largeYn) {
		this.largeYn = largeYn;
	}

	public String getSimpleContent() {
		return simpleContent;
	}

	public void setSimpleContent(String simpleContent) {
		this.simpleContent = simpleContent;
	}
	
	public Clob getSearchContent() {
		return searchContent;
	}
	
	/**
	 * Wraps the text in a SerialClob so that searchContent can hold it as a JDBC Clob.
	 */
	public void setSearchContent(String searchContent) {
		Clob cont = null;
		try {
			// toCharArray needs a non-null argument.
			cont = new SerialClob(searchContent.toCharArray());
		} catch (SQLException e) {
			// On SQLException the stack trace is printed and cont stays null, so the field is set
			// to null and any earlier value is dropped.
			e.printStackTrace();
		}
		this.searchContent = cont;
	}
	
	public boolean isSpamMail() {
		return isSpamMail;
	}

	public void setSpamMail(boolean isSpamMail) {
		this.isSpamMail = isSpamMail;
	}

	public boolean isDelMail() {
		return isDelMail;
	}

	public void setDelMail(boolean isDelMail) {
		this.isDelMail = isDelMail;
	}

	public String getEmlHeaderId() {
		return emlHeaderId;
	}

	public void setEmlHeaderId(String emlHeaderId) {
		this.emlHeaderId = emlHeaderId;
	}

	public String getOriginalContent() {
		return originalContent;
	}

	public void setOriginalContent(String originalContent) {
		this.originalContent = originalContent;
	}
	
	// 수신자 유형별 접두 기호를 붙여 ';'로 연결
	public String getToRcvString() {
	    String toRcvString = "";
	    // Prefix by id type: DEPT gets #, TITLE gets *, MYADDR gets %, ROLE gets !, ADDR gets $,
	    // and any other type gets no prefix. Each entry's toString text follows its prefix and
	    // then a semicolon.
	    for(int i = 0; toRcvList != null && i < toRcvList.size(); i ++) {
	    	MailRcvInfoVO rcvToVO = toRcvList.get(i);
	    	
	    	if("DEPT".equals(rcvToVO.getRcvIdType())) {
	    	  toRcvString += ("#" + rcvToVO.toString()+";");
	    	} else if("TITLE".equals(rcvToVO.getRcvIdType())) {
	    	  toRcvString += ("*" + rcvToVO.toString()+";");
    	  } else if("MYADDR".equals(rcvToVO.getRcvIdType())) {
      	  toRcvString += ("%" + rcvToVO.toString()+";");
  	    } else if("ROLE".equals(rcvToVO.getRcvIdType())) {
          toRcvString += ("!" + rcvToVO.toString()+";");
      } else if("ADDR".equals(rcvToVO.getRcvIdType())) {
          toRcvString += ("$" + rcvToVO.toString()+";");
      } else {
	    	  toRcvString += (rcvToVO.toString()+";");
	    	}
	    }
	    
	    // Removes the trailing separator. For example, a DEPT entry printing A followed by an
	    // untyped entry printing B gives "#A;B;", whose last semicolon is at index 4, so the
	    // result is "#A;B". An empty or null list gives "", where -1 maps to 0 and substring(0, 0)
	    // returns "".
	    int lastIndex = toRcvString.lastIndexOf(";") == -1 ? 0 : toRcvString.lastIndexOf(";");
	    toRcvString = toRcvString.substring(0, lastIndex);
	    
		return toRcvString;
	}
	
	/**
	 * Applies the same prefixes and trailing-semicolon trim as getToRcvString, but to ccRcvList.
	 */
	public String getCcRcvString() {
		String ccRcvString = "";
		for(int i = 0; ccRcvList != null && i < ccRcvList.size(); i ++) {
			MailRcvInfoVO rcvCcVO = ccRcvList.get(i);
			
			if("DEPT".equals(rcvCcVO.getRcvIdType())) {
		    	  ccRcvString += ("#" + rcvCcVO.toString()+";");
		    	} else if("TITLE".equals(rcvCcVO.getRcvIdType())) {
		    	  ccRcvString += ("*" + rcvCcVO.toString()+";");
	    	  } else if("MYADDR".equals(rcvCcVO.getRcvIdType())) {
	      	  ccRcvString += ("%" + rcvCcVO.toString()+";");
	  	    } else if("ROLE".equals(rcvCcVO.getRcvIdType())) {
              ccRcvString += ("!" + rcvCcVO.toString()+";");
          } else if("ADDR".equals(rcvCcVO.getRcvIdType())) {
              ccRcvString += ("$" + rcvCcVO.toString()+";");
          } else {
		    	  ccRcvString += (rcvCcVO.toString()+";");
		    	}
		}
		
		int lastIndex = ccRcvString.lastIndexOf(";") == -1 ? 0 : ccRcvString.lastIndexOf(";");
	    ccRcvString = ccRcvString.substring(0, lastIndex);
	    
		return ccRcvString;
	}
	
	/**
	 * Returns an empty string whatever bccRcvList holds, so hidden-copy recipients never appear in
	 * joined recipient text.
	 */
	public String getBccRcvString() {
		return "";
	}

	public String getMailBoxId() {
		return mailBoxId;
	}

	public void setMailBoxId(String mailBoxId) {
		this.mailBoxId = mailBoxId;
	}

	public String getMailBoxName() {
		return mailBoxName;
	}

	public void setMailBoxName(String mailBoxName) {
		this.mailBoxName = mailBoxName;
	}

	public String getOrgMailId() {
		return orgMailId;
	}

	public void setOrgMailId(String orgMailId) {
		this.orgMailId = orgMailId;
	}

	public String getContentImgList() {
		return contentImgList;
	}

	public void setContentImgList(String contentImgList) {
		this.contentImgList = contentImgList;
	}

	public String getFileCopyTempPath() {
		return fileCopyTempPath;
	}

	public void setFileCopyTempPath(String fileCopyTempPath) {
		this.fileCopyTempPath = fileCopyTempPath;
	}

	/**
	 * Returns true as soon as one rcvList entry has id type EMAIL, and false for a null or empty
	 * list or when no entry matches.
	 */
	public boolean isEmailExist() {
		boolean isEmail = false;		
		MailRcvListVO rcvListVO;
		try {
			if(rcvList != null) {
				for(int i = 0; i < rcvList.size(); i++) {
					rcvListVO = rcvList.get(i);
					
					if("EMAIL".equals(rcvListVO.getRcvIdType())) {
						isEmail = true;
						break;
					}
				}	
			}			
		}catch(Exception e) {
			
		}		
		return isEmail;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		MailVO cl = (MailVO)super.clone();
		// sendInfo must be non-null before clone is called; otherwise this line throws
		// NullPointerException.
		cl.setSendInfo((MailSendInfoVO)this.getSendInfo().clone());
		
		// A copy list is always created, so a null source list comes out as an empty ArrayList in
		// the clone rather than as null.
		List<MailRcvInfoVO> toRcvClone = new ArrayList<MailRcvInfoVO>();
		for(int i=0;toRcvList != null && i<toRcvList.size();i++) {
			MailRcvInfoVO rcvInfo = toRcvList.get(i);
			toRcvClone.add((MailRcvInfoVO)rcvInfo.clone());
		}
		List<MailRcvInfoVO> ccRcvClone = new ArrayList<MailRcvInfoVO>();
		for(int i=0;ccRcvList != null && i<ccRcvList.size();i++) {
			MailRcvInfoVO rcvInfo = ccRcvList.get(i);
			ccRcvClone.add((MailRcvInfoVO)rcvInfo.clone());
		}
		List<MailRcvInfoVO> bccRcvClone = new ArrayList<MailRcvInfoVO>();
		for(int i=0;bccRcvList != null && i<bccRcvList.size();i++) {
			MailRcvInfoVO rcvInfo = bccRcvList.get(i);
			bccRcvClone.add((MailRcvInfoVO)rcvInfo.clone());
		}
		
		cl.setToRcvList(toRcvClone);
		cl.setCcRcvList(ccRcvClone);
		cl.setBccRcvList(bccRcvClone);
		
		List<MailRcvListVO> rcvListClone = new ArrayList<MailRcvListVO>();
		for(int i=0;rcvList != null && i<getRcvList().size();i++) {
			MailRcvListVO rcvVO = rcvList.get(i);
			rcvListClone.add((MailRcvListVO)rcvVO.clone());
		}	
		cl.setRcvList(rcvListClone);
		
		// Each element is cast to MailFileMetaVO before its own clone is called; the same holds
		// for the image and TNEF lists below.
		List<MailFileMetaVO> fileCloneList = new ArrayList<MailFileMetaVO>();
		for(int i=0;fileAttachList != null && i<fileAttachList.size();i++) {
			MailFileMetaVO mailFileCloneVO = (MailFileMetaVO)fileAttachList.get(i);
			fileCloneList.add((MailFileMetaVO)mailFileCloneVO.clone());
		}	
		cl.setFileAttachList(fileCloneList);
		
		List<MailFileMetaVO> imgCloneList = new ArrayList<MailFileMetaVO>();
		for(int i=0;imgAttachList != null && i<imgAttachList.size();i++) {
			MailFileMetaVO imgFileCloneVO = (MailFileMetaVO)imgAttachList.get(i);
			imgCloneList.add((MailFileMetaVO)imgFileCloneVO.clone());
		}	
		cl.setImgAttachList(imgCloneList);
		
		List<MailFileMetaVO> tenfCloneList = new ArrayList<MailFileMetaVO>();
		for(int i=0;tnefAttachList != null && i<tnefAttachList.size();i++) {
			MailFileMetaVO mailFileCloneVO = (MailFileMetaVO)tnefAttachList.get(i);
			tenfCloneList.add((MailFileMetaVO)mailFileCloneVO.clone());
		}	
		cl.setTnefAttachList(tenfCloneList);
		
		// SMTP info is copied only when present; otherwise the clone keeps the value produced by
		// super.clone.
		if(getSmtpInfo() != null) {			
			cl.setSmtpInfo((MailPop3VO)getSmtpInfo().clone());
		}
		return cl;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	/**
	 * Reads the login id from sendInfo rather than storing it on this object, and returns null
	 * when sendInfo is absent.
	 */
	public String getSendLoginId() {
		
		if(sendInfo != null) {
			return sendInfo.getSendLoginId();
		} else {
			return null;
		}
		
	}

	public String getBoxLinkEmlHeaderId() {
		return boxLinkEmlHeaderId;
	}

	public void setBoxLinkEmlHeaderId(String boxLinkEmlHeaderId) {
		this.boxLinkEmlHeaderId = boxLinkEmlHeaderId;
	}

	public ComConfigVO getComConfigVO() {
		return comConfigVO;
	}

	public void setComConfigVO(ComConfigVO comConfigVO) {
		this.comConfigVO = comConfigVO;
	}

	public String getBoxLinkId() {
		return boxLinkId;
	}

	public void setBoxLinkId(String boxLinkId) {
		this.boxLinkId = boxLinkId;
	}

	public String getUpBoxLinkId() {
		return upBoxLinkId;
	}

	public void setUpBoxLinkId(String upBoxLinkId) {
		this.upBoxLinkId = upBoxLinkId;
	}

	public String getRcvShareLinkYn() {
		return rcvShareLinkYn;
	}

	public void setRcvShareLinkYn(String rcvShareLinkYn) {
		this.rcvShareLinkYn = rcvShareLinkYn;
	}

	public String getShareBoxLinkId() {
		return shareBoxLinkId;
	}

	public void setShareBoxLinkId(String shareBoxLinkId) {
		this.shareBoxLinkId = shareBoxLinkId;
	}

	public boolean isOutlookMail() {
		return isOutlookMail;
	}

	public void setOutlookMail(boolean isOutlookMail) {
		this.isOutlookMail = isOutlookMail;
	}

	public FileMetaVO[] getMetaVOs() {
		return metaVOs;
	}

	public void setMetaVOs(FileMetaVO[] metaVOs) {
		this.metaVOs = metaVOs;
	}

	public void setConversionYn(String conversionYn) {
		this.conversionYn = conversionYn;
	}

	public String getConversionYn() {
		return conversionYn;
	}

	public boolean isSystemMail() {
		return isSystemMail;
	}

	public void setSystemMail(boolean isSystemMail) {
		this.isSystemMail = isSystemMail;
	}

	public String getSystemMailYn() {
		return systemMailYn;
	}

	public void setSystemMailYn(String systemMailYn) {
		this.systemMailYn = systemMailYn;
	}

	public List getTnefAttachList() {
		return tnefAttachList;
	}

	public void setTnefAttachList(List tnefAttachList) {
		this.tnefAttachList = tnefAttachList;
	}

	public List<FormData> getSortUpdateList() {
		return sortUpdateList;
	}

	/**
	 * Replaces the list created at construction; passing null makes getSortUpdateList return null.
	 */
	public void setSortUpdateList(List<FormData> sortUpdateList) {
		this.sortUpdateList = sortUpdateList;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}

	public boolean isMobile() {
		return isMobile;
	}

	public void setMobile(boolean isMobile) {
		this.isMobile = isMobile;
	}
}
