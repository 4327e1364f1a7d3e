/*
 * Saves the headers of IMAP mail as database rows. The first call loads the header-name table into
 * a static cache keyed by upper-cased name. Each header then reuses a cached name id or gets a new
 * one, and yields one value row. For the address and subject headers whose charset MailCharset
 * reports as "8859_1", the raw value is replaced with text taken from the MailVO. Other entry
 * points add a per-user "To" value row, save mailbox names with a new uidValidity, and delete
 * messages together with their header and flag rows.
 */
package mirito.xclick.gw.mail.service.imap;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.mail.dao.MailBoxDAO;
import mirito.xclick.gw.mail.dao.MailImapQueryDAO;
import mirito.xclick.gw.mail.service.MailPop3Service;
import mirito.xclick.gw.mail.utils.MailCharset;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import javax.mail.Header;

import org.apache.log4j.Logger;

public class IMAPMailService {

	private static final Logger log = Logger
			.getLogger(IMAPMailService.class);

	/**
	 * Cache shared by all calls, mapping an upper-cased header name to its headernameid. Because
	 * addHeader is synchronized on the class, setHeaderInfo's writes into it never run
	 * concurrently.
	 */
	private static Map<String, String> headerMap = new HashMap<String, String>();

	@SuppressWarnings("unchecked")
	public static synchronized void addHeader(Enumeration<Header> header,
			Enumeration<Header> content, MailVO mailVO) throws BusinessException {
		MailImapQueryDAO imapDAO = (MailImapQueryDAO) DAOFactory
				.getDAO(MailImapQueryDAO.class);
		List<FormData> nameList = new ArrayList<FormData>();
		List<FormData> valueList = new ArrayList<FormData>();
		// The cache loads only while it is empty, so once it holds entries, names added to the
		// table by other means are never picked up.
		if (headerMap == null || headerMap.size() == 0) {
			SQLData listData = imapDAO.queryHeaderName();
			// Rows are collected into a local map first, so a failing query or read leaves the
			// shared cache untouched.
			Map<String, String> tmpMap = new HashMap<String, String>();
			for (int i = 0; i < listData.getRowCount(); i++) {
				tmpMap.put(listData.getString(i, "headername").toUpperCase(),
						listData.getString(i, "headernameid"));
			}
			synchronized (headerMap) {
				headerMap.clear();
				headerMap.putAll(tmpMap);
			}
		}
		boolean stored = false;
		try {
			// Both enumerations fill the same lists. A name already minted for the header
			// enumeration is found in the cache for the content enumeration, so each name gets
			// only one new name row.
			setHeaderInfo(header, mailVO, nameList, valueList);
			setHeaderInfo(content, mailVO, nameList, valueList);
			// New names are inserted before the values that reference them. The mail's old values
			// are deleted first, so calling again for a mail replaces its rows instead of adding
			// to them.
			imapDAO.insertHeaderName(nameList);
			imapDAO.deleteHeaderValue(mailVO.getMailId());
			imapDAO.insertHeaderValue(valueList);
			stored = true;
		} finally {
			// If any step threw, the ids minted in this call are dropped from the cache. Later
			// calls then mint new rows instead of pointing at names that may never have been
			// stored.
			if (!stored)
				uncacheHeaderNames(nameList);
		}
	}

	private static void uncacheHeaderNames(List<FormData> nameList) {
		synchronized (headerMap) {
			for (FormData name : nameList)
				headerMap.values().remove(name.getString("headernameid"));
		}
	}

	@SuppressWarnings("unchecked")
	private static void setHeaderInfo(Enumeration<Header> allHeaders,
			MailVO mailVO, List<FormData> nameList,
			List<FormData> valueList) throws BusinessException {
		if (allHeaders == null)
			return;
		Header header = null;
		String headerNameId = null;
		String headerValue = null;
		String headerName = null;
		FormData formData = null;
		String charset = null;
		List<MailRcvInfoVO> toList = mailVO.getToRcvList();
		List<MailRcvInfoVO> ccList = mailVO.getCcRcvList();
		List<MailRcvInfoVO> bccList = mailVO.getBccRcvList();
		while (allHeaders.hasMoreElements()) {
			formData = new FormData();
			header = allHeaders.nextElement();
			// The lookup key is the full upper-cased name, but the stored headername is cut to 200
			// characters, so the cache key and the table value can differ for long names.
			headerNameId = headerMap.get(header.getName()
					.toUpperCase());
			headerValue = header.getValue();
			headerName = header.getName();
			if (headerName.length() > 200)
				headerName = headerName.substring(0, 200);
			if (StringUtils.isEmpty(headerNameId)) {
				formData.setObject("headernameid",
						UUID.generateId("XM"));
				formData.setObject("headername",
						headerName);
				// The name is cached straight away, so a repeated header in the same mail reuses
				// this id.
				headerMap.put(
						header.getName().toUpperCase(),
						formData.getString("headernameid"));
				nameList.add(formData);
				headerNameId = formData.getString("headernameid");
			} else {
				formData.setObject("headernameid",
						headerNameId);
			}
			charset = null;
			if (("Subject").equalsIgnoreCase(headerName)
					|| ("From").equalsIgnoreCase(headerName)
					|| ("Reply-To").equalsIgnoreCase(headerName)) {
				charset = MailCharset.getCharSet(header.getValue());
				// When the charset is detected as "8859_1", the value comes from the fields
				// already parsed into the MailVO. A From value also gets its comma quoting.
				if ("8859_1".equals(charset)) {
					if (("Subject").equalsIgnoreCase(headerName)) {
						headerValue = mailVO.getTitle();
					} else if (("From").equalsIgnoreCase(headerName)) {
						headerValue = mailVO.getSender();
						headerValue = IMAPMailService.checkValidAddressName(headerValue);
					} else if (("Reply-To").equalsIgnoreCase(headerName)) {
						headerValue = mailVO.getReplyTo();
					}
				}
			}
			if (("To").equalsIgnoreCase(headerName)
					|| ("Cc").equalsIgnoreCase(headerName)
					|| ("Bcc").equalsIgnoreCase(headerName)) {
				charset = MailCharset.getCharSet(header.getValue());
				if ("8859_1".equals(charset)) {
					// When the matching recipient list is empty, the raw header value is kept.
					if (("To").equalsIgnoreCase(headerName)
							&& toList.size() > 0) {
						headerValue = makeRcvHeaderValue(toList);
					} else if (("Cc").equalsIgnoreCase(headerName)
							&& ccList.size() > 0) {
						headerValue = makeRcvHeaderValue(ccList);
					} else if (("Bcc").equalsIgnoreCase(headerName)
							&& bccList.size() > 0) {
						headerValue = makeRcvHeaderValue(bccList);
					}
				}
			}
			formData.setObject("headervalueid",
					UUID.generateId("XM"));
			formData.setObject("mailid",
					mailVO.getMailId());
			// "*" marks a value row that belongs to no single user, unlike the rows
			// addHeaderIndividual writes with a real user id.
			formData.setObject("targetuserid", "*");
			formData.setObject("headervalue",
					headerValue);
			valueList.add(formData);
		}
	}

	public static void addHeaderIndividual(MailBoxLinkVO linkVO)
			throws BusinessException {
		try {
			MailImapQueryDAO imapDAO = (MailImapQueryDAO) DAOFactory
					.getDAO(MailImapQueryDAO.class);
			List<FormData> valueList = new ArrayList<FormData>();
			FormData formData = new FormData();
			// Writes one "To" row for the linked user. The value is the user's default email
			// address, or the login id when there is no default mailbox.
			String headerNameId = imapDAO.selectByHeaderName(
					"To").getString(
					"headernameid");
			MailPop3VO mailPop3VO = MailBrokerFactory
					.getBroker().selectDefaultEmail(
							linkVO.getUserId());
			if (mailPop3VO == null) {
				UserVO userVO = ACLBrokerFactory
						.getBroker()
						.getUserBaseInfo(
								linkVO.getUserId(),
								ConstantsManager
										.getDefaultLocale());
				formData.setObject("headervalue",
						userVO.getLoginId());
			} else {
				formData.setObject("headervalue",
						mailPop3VO.getEmail());
			}
			// The box link id doubles as the value id, giving one such row per box link.
			formData.setObject("headervalueid",
					linkVO.getBoxlinkId());
			formData.setObject("mailId",
					linkVO.getMailId());
			formData.setObject("targetuserid",
					linkVO.getUserId());
			formData.setObject("headernameid",
					headerNameId);
			valueList.add(formData);
			imapDAO.insertHeaderValue(valueList);
		} catch (Exception e) {
			e.getStackTrace();
			log.error(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	public static void editMailBoxName(FormData formData,
			String mode) throws BusinessException {
		MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory
				.getDAO(MailBoxDAO.class);
		formData.setObject("mode", mode);
		// The current time in milliseconds gives each call a fresh uidValidity value.
		formData.setObject("uidValidity",
				Long.valueOf(System.currentTimeMillis()));
		mailBoxDAO.processMailBoxName(formData);
	}

	public static void deleteMessage(FormData formData)
			throws BusinessException {
		MailImapQueryDAO imapDAO = (MailImapQueryDAO) DAOFactory
				.getDAO(MailImapQueryDAO.class);
		
		// Header and flag rows are removed before the message rows they belong to.
		imapDAO.deleteMultiHeaderValue(formData);
		imapDAO.deleteMultiFlagValue(formData);
		imapDAO.deleteMultiMessage(formData);
	}

	private static String makeRcvHeaderValue(List<MailRcvInfoVO> rcvList)
			throws BusinessException {
		String rcvName = "";
		MailRcvInfoVO rcvInfoVO = null;
		String headerValue = "";

		StringBuilder sb = new StringBuilder();
		int idx = 0;
		for (Iterator<MailRcvInfoVO> it = rcvList.iterator(); it.hasNext();) {
			rcvInfoVO = it.next();
			if (idx > 0)
				headerValue = new StringBuilder(headerValue).append(", ").toString();
			rcvName = "";
			if (rcvInfoVO.getRcvName() != null)
				rcvName = rcvInfoVO.getRcvName();
			rcvName = IMAPMailService.checkValidAddressName(rcvName);
			if (("EMAIL").equals(rcvInfoVO.getRcvIdType())) {
				sb = new StringBuilder();
				headerValue = new StringBuilder(headerValue).append(rcvInfoVO.getRcvId())
						.toString();
			} else if (("USER").equals(rcvInfoVO.getRcvIdType())) {
				sb = new StringBuilder();
				MailPop3VO mailPop3VO = MailPop3Service
						.selectDefaultEmail(rcvInfoVO.getRcvId());
				if (mailPop3VO != null
						&& !StringUtils.isEmpty(mailPop3VO.getEmail())) {
					sb.append(rcvName)
							.append("<").append(mailPop3VO.getEmail())
							.append(">");
				} else {
					sb.append(rcvName)
							.append("<").append(rcvInfoVO.getRcvId())
							.append(">");
				}
				headerValue = new StringBuilder(headerValue).append(sb.toString())
						.toString();
			} else {
				headerValue = new StringBuilder(headerValue).append(rcvName)
						.toString();
			}
			idx++;
		}

		return headerValue;
	}

	/**
	 * Quotes a display name that contains a comma, so the comma is not read as an address
	 * separator. Names containing Hangul are left unchanged. For example, Lee, J <j@x> becomes
	 * "Lee, J "<j@x>, and Lee, J becomes "Lee, J". A quote is inserted before every "<".
	 */
	private static String checkValidAddressName(String addressName) {
		String rtnName = addressName;
		try {
			if (!StringUtils.isEmpty(rtnName) && rtnName.indexOf(",") > -1
					&& !rtnName.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
				if (rtnName.indexOf("<") > -1) {
					rtnName = new StringBuilder("\"")
							.append(StringUtils.replace(rtnName, "<",
									"\"<")).toString();
				} else {
					rtnName = new StringBuilder("\"")
							.append(rtnName).append("\"").toString();
				}
			}
		} catch (PatternSyntaxException e) {
			// On a regex error the name is returned unquoted.
			log.error(e.getMessage());
		}

		return rtnName;
	}
}
