/*
 * Shared base for POP3 receivers, which keeps per-account counters and reports progress to an
 * optional JspWriter. The counters are atomic so concurrent workers can bump them through
 * addNewCount, addErrCount, addDelCount and addSpamCount. isCompleted blocks until received plus
 * failed messages reach totNewCount, and result then copies the totals into MailPop3VO and writes
 * the final status lines. Subclasses supply receive, getMessage and addDeleted.
 */
package mirito.xclick.gw.mail.service.pop3;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.MessageServiceManager;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.mail.internet.MimeMessage;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;

/**
 * 공통 클래스
 * 
 *
 */
public abstract class BasePOP3Manager {

	private final static Logger log = Logger.getLogger(BasePOP3Manager.class);

	public static int THREAD_MAX = 20;

	static {
		// Worker thread limit, read from the pop3worker.thread.max setting, falling back to 20
		// when the setting is empty.
		THREAD_MAX = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue(
				"xclick-system", "//pop3/pop3worker.thread.max"), "20"));
	}

	protected AtomicLong newCount = new AtomicLong(); // 수신건수
	protected AtomicLong errCount = new AtomicLong(); // 수신실패건수
	protected AtomicLong delCount = new AtomicLong();
	protected AtomicLong spamCount = new AtomicLong(); // 스팸메일 건수

	protected List<String> forwardList = Collections.synchronizedList(new ArrayList<String>());
	protected List<String> replyList = Collections.synchronizedList(new ArrayList<String>());

	protected boolean fatalError = false;
	protected int totNewCount;

	protected int percent; // 현재 진행율
	protected int percent_cnt; // 진행률 표시용 카운트

	protected JspWriter out = null;
	protected MailPop3VO pop3VO = null;
	protected Map<Integer, String> deletedIndex = new HashMap<Integer, String>();

	public BasePOP3Manager(MailPop3VO pop3VO, JspWriter out) {
		this.out = out;
		this.pop3VO = pop3VO;
	}

	protected abstract MimeMessage getMessage(int msgno);

	public synchronized boolean isCompleted() {
		// Polls once a second under this object's monitor until received plus failed messages
		// reach totNewCount. It then always returns true, and interrupts are ignored.
		while(this.totNewCount > this.newCount.get() + this.errCount.get()) {
			try {
				this.wait(1000L);
			} catch (InterruptedException ie) {
			}
		}
		return true;
	}

	protected abstract void receive();

	protected void result() {
		log.debug(new StringBuilder().append("--> userId:[").append(this.pop3VO.getUserId()).append("] - email:(")
				.append(this.pop3VO.getEmail()).append(")->  newCount:").append(this.newCount)
				.append(",errCount:").append(this.errCount).append(",delCount:").append(this.delCount).toString());
		this.pop3VO.setRcvCnt(this.newCount.get());
		this.pop3VO.setDelCnt(this.delCount.get());
		// After a fatal error, every message not counted as received is reported as failed. For
		// example, 50 expected with 30 received gives 20 failures, whatever errCount holds.
		if (this.fatalError) {
			this.pop3VO.setFailCnt(this.totNewCount - this.newCount.get());
		} else {
			this.pop3VO.setFailCnt(this.errCount.get());
		}

		if (this.out != null) {
			// The count shown to the user is received minus failed minus deleted messages.
			long rtnCount = this.newCount.get() - this.errCount.get() - this.delCount.get();

			// Sends the remaining progress steps from percent_cnt up to 20 (the same 0 to 20 scale
			// that progress uses), then step 99, then the summary at 100.
			for (int j = this.percent_cnt; j <= 20; ++j) {
				POP3MailService.sendRcvStatus(this.out, this.pop3VO.getEmail(), MessageServiceManager.getInstance().getValue(
						"MAIL-000174", this.pop3VO.getLocale()), j);
			}

			POP3MailService.sendRcvStatus(this.out, this.pop3VO.getEmail(), MessageServiceManager.getInstance().getValue(
					"MAIL-000174", this.pop3VO.getLocale()), 99);

			String cntUnit = MessageServiceManager.getInstance().getValue("COMMON-000050", this.pop3VO.getLocale());
			String resultMsg = new StringBuilder().append(MessageServiceManager.getInstance().getValue("COMMON-000125",
					this.pop3VO.getLocale())).append(":").append(rtnCount).append(cntUnit).toString();
			if (spamCount.get() > 0L) {
				resultMsg = new StringBuilder().append(resultMsg).append(",").append(
						MessageServiceManager.getInstance().getValue("MAIL-000175", pop3VO.getLocale())).append(":")
						.append(spamCount).append(cntUnit).toString();
			}
			if (delCount.get() > 0L) {
				resultMsg = new StringBuilder().append(resultMsg).append(",").append(
						MessageServiceManager.getInstance().getValue("COMMON-000075", this.pop3VO.getLocale())).append(
						":").append(this.delCount).append(cntUnit).toString();
			}

			POP3MailService.sendRcvStatus(this.out, this.pop3VO.getEmail(), resultMsg, 100);
		}
	}

	public boolean isFatalError() {
		return this.fatalError;
	}

	public void setFatalError(boolean isError) {
		this.fatalError = isError;
		log.error(new StringBuilder().append("[").append(this.pop3VO.getEmail()).append("] setFatalError!")
				.append("- Volume Check!").toString());
	}

	public void addReplyList(String reply) {
		// Reply addresses are de-duplicated, while forward addresses below are added even when
		// repeated.
		if ((!StringUtils.isEmpty(reply)) && (!this.replyList.contains(reply))) {
			this.replyList.add(reply);
		}
	}

	public void addForwardList(String forwardEmail) {
		if (!StringUtils.isEmpty(forwardEmail)) {
			this.forwardList.add(forwardEmail);
		}
	}

	public void addNewCount() {
		long cnt = this.newCount.incrementAndGet();
		progress(cnt);
		log.debug(new StringBuilder().append("[").append(this.pop3VO.getEmail()).append("] addNewCount:")
				.append(this.newCount.get()).toString());
	}

	public void addSpamCount() {
		this.spamCount.incrementAndGet();
		log.debug(new StringBuilder().append("[").append(this.pop3VO.getEmail()).append("] addSpamCount:")
				.append(this.spamCount.get()).toString());
	}

	public void addDelCount() {
		this.delCount.incrementAndGet();
		log.debug(new StringBuilder().append("[").append(this.pop3VO.getEmail()).append("] addDelCount:")
				.append(this.delCount.get()).toString());
	}

	public void addErrCount() {
		this.errCount.incrementAndGet();
		log.debug(new StringBuilder().append("[").append(this.pop3VO.getEmail()).append("] addErrCount:")
				.append(this.errCount.get()).toString());
	}

	public abstract void addDeleted(int msgno, String vfsPath);

	public void progress(long newCnt) {
		String msg = MessageServiceManager.getInstance().getValue("MAIL-000173", this.pop3VO.getLocale());
		// Maps the received count onto 20 bar steps of 5 percent each, with a floor of 1. For
		// example, 7 of 20 gives 35 percent and bar 7, and 1 of 50 gives 2 percent, which is
		// raised to bar 1.
		this.percent = (int) (100.0F * newCnt / this.totNewCount);
		int barcnt = this.percent / 5;
		if (barcnt == 0) {
			barcnt = 1;
		}
		POP3MailService.sendRcvStatus(this.out, this.pop3VO.getEmail(), new StringBuilder().append(newCnt).append(
				"/").append(this.totNewCount).append(msg).toString(), barcnt);
	}
}
