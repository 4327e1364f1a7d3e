package mirito.xclick.gw.mail.thread;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.mail.service.MailService;
import mirito.xclick.gw.mail.service.MailSmtpService;
import mirito.xclick.gw.mail.service.MailXclickService;
import mirito.xclick.gw.mail.vo.MailSmtpErrVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MailSendWorker extends Thread {
	private static final Logger	log	= Logger.getLogger(MailSendWorker.class);
	MailVO		 sendVO;
	String			ownerId;
	String			userLocale;
	MailSmtpErrVO	errVO;

	public MailSendWorker(MailVO sendVO, String ownerId, String userLocale) {
		super();
		this.sendVO = sendVO;
		this.ownerId = ownerId;
		this.userLocale = userLocale;
		this.errVO = new MailSmtpErrVO();
	}

	/**
	 * <p/>
	 * This method do the business logic
	 */
	public void run() {
		try {
			long startTime = System.currentTimeMillis();
			try {
				// 사내 메일 받는이가 있다면 Xclick 을 통해서 발송
				MailXclickService.send(this.sendVO, errVO, this.userLocale);
			} catch (BusinessException ie) {
				ie.printStackTrace();
			}
			long middleTime = System.currentTimeMillis();
			if (sendVO.getSmtpInfo() != null) {
				try {
					// 외부 메일 받는이가 있다면 SMTP 를 통해서 발송
					MailSmtpService.send(this.sendVO, errVO, this.userLocale);
				} catch(Exception e){
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			log.debug(">사내메일 발송처리 소요시간  : " + (middleTime - startTime) + "ms..");
			log.debug(">사외메일 발송처리 소요시간  : " + (System.currentTimeMillis() - middleTime) + "ms..");
			log.debug(">>총 소요시간 \t\t\t\t: " + (System.currentTimeMillis() - startTime) + "ms..");
		} finally {
			if (errVO.getFailList().size() > 0) {
				sendErrormail(errVO);
			}
		}
	}

	private void sendErrormail(MailSmtpErrVO smtpVO) {
		String titleMsg = MessageServiceManager.getInstance().getValue("MAIL-000277", this.userLocale);
		String descMsg = MessageServiceManager.getInstance().getValue("MAIL-000278", this.userLocale);
		String errTitleMsg = MessageServiceManager.getInstance().getValue("MAIL-000279", this.userLocale);
		String totalCntMsg = MessageServiceManager.getInstance().getValue("MAIL-000280", this.userLocale);
		String sucCntMsg = MessageServiceManager.getInstance().getValue("MAIL-000281", this.userLocale);
		String failCntMsg = MessageServiceManager.getInstance().getValue("MAIL-000282", this.userLocale);

		List succList = smtpVO.getSuccList();
		List failList = smtpVO.getFailList();
		List<String> sendFailRcvListIds = new ArrayList<String>();

		int sucCnt = succList.size();
		int failCnt = failList.size();

		String validUser = "";
		String failUser = "";
		String failDesc = "";

		for (int i = 0; i < succList.size(); i++) {
			if (i == 0) {
				validUser = succList.get(i).toString();
			} else {
				validUser += "<BR>" + succList.get(i).toString();
			}
		}

		for (int i = 0; i < failList.size(); i++) {
			String[] failInfo = StringUtils.split(failList.get(i).toString(), "\u0007");
			if (i == 0) {
				failUser = failInfo[0];
			} else {
				failUser += "<BR>" + failInfo[0];
			}

			if (failInfo.length == 3) {
				sendFailRcvListIds.add(failInfo[2]);
			}

		}

		StringBuffer content = new StringBuffer();

		if ((sucCnt > 0) || (failCnt > 0)) {
			content.append("<br>\n");
			content.append(totalCntMsg + " : " + (sucCnt + failCnt) + "<br><br>\n");
			content.append("<table width='80%' border='1' cellpadding='1' cellspacing='0' bordercolor='black' bordercolordark='white'>\n");
			content.append("<tr>\n");
			content.append("<td width='50%' align='center'><font color=blue style='font-size:10pt;'>" + sucCntMsg + "( " + sucCnt + " )</font></td>\n");
			content.append("<td width='50%' align='center'><font color=red style='font-size:10pt;'>" + failCntMsg + "( " + failCnt + " )</font></td>\n");
			content.append("</tr>\n");
			content.append("<tr>\n");
			content.append("<td><font style='font-size:10pt;'>" + validUser + "&nbsp;</font></td>\n");
			content.append("<td><font style='font-size:10pt;'>" + failUser + "&nbsp;</font></td>\n");
			content.append("</tr>\n");
			content.append("</table><br><br>\n");
			content.append(descMsg + "<br>\n");
		}

		if (!smtpVO.isAllRecipients()) {
			for (int i = 0; i < failList.size(); i++) {
				String[] failInfo = StringUtils.split(failList.get(i).toString(), "\u0007");
				if (i == 0) {
					failDesc = failInfo[1];
				} else {
					failDesc += "<BR>" + failInfo[1];
				}
			}
		} else {
			// 전체 수신자 실패인 경우 첫 번째 사유만 표시
			for( int i=0; i<failList.size(); i++){
				String[] failInfo = StringUtils.split(failList.get(i).toString(), "\u0007");
				failDesc = failInfo[1];
				break;
			}
		}

		content.append(errTitleMsg + ": <font color=red>" + failDesc + "</font><br><br>\n");
		content.append("----------------------[Original Message]----------------------<br>\n");
		content.append(sendVO.getContent() + "<br>\n");
		
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getTransaction();
			XClickContext.setTransaction(xt);
			xt.begin();

			MailService.sendSystemMail("", sendVO.getSendUserId(), titleMsg, content.toString(), this.userLocale);
			MailService.updateRcvSendFailYn(sendFailRcvListIds);
			xt.commit();
		} catch(Exception e) {
			if( xt != null ) {
				xt.rollback();
			}
			e.printStackTrace();
		}
	}	
}
