/*
 * Copies one Outlook mail into the groupware mailbox chosen in the dialog, as a Runnable that the
 * dialog's export task runs once per mail. run reads the sender, parses the transport headers for
 * To, Cc and Bcc, and fills a MailVO with dates, the cleaned HTML body and size. It then sends the
 * VO and attachment handlers in one insertOutlookMail call. getRcvList turns each header into
 * receiver VOs, using Outlook's own recipient text when the header is missing. The outcome lands
 * on the shared task as one new count or one error count.
 */
package mirito.xclick.gw.outlook.mail;

import mirito.xclick.gw.mail.utils.HTMLCleaner;
import mirito.xclick.gw.mail.utils.MailAddressList;
import mirito.xclick.gw.mail.utils.MailUtils;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.utils.StringUtils;

import com.moyosoft.connector.ms.outlook.attachment.AttachmentsCollection;
import com.moyosoft.connector.ms.outlook.item.OutlookItemID;
import com.moyosoft.connector.ms.outlook.mail.OutlookMail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;

public class MailExportWorker implements Runnable{

	/**
	 * The single Outlook item this worker exports; its entry id becomes the mail's UID on the
	 * server side.
	 */
	OutlookMail mail;
	/**
	 * Shared with the dialog: supplies the cancel flag and collects the new and error counts of
	 * all workers.
	 */
	MailServiceDlg.TaskExport task;
	
	MailServiceDlg mailSvcDlg;
	
	public MailExportWorker(MailServiceDlg.TaskExport task, OutlookMail mail, MailServiceDlg mailSvcDlg) {
		super();
		this.task = task;
		this.mail = mail;
		this.mailSvcDlg = mailSvcDlg;
	}

	@Override
	public void run() {

		OutlookItemID id = mail.getItemId();
		try
		{
			// Cancellation is checked only here, so a worker that has passed this line finishes
			// its insert even if the task is cancelled later.
			if( task.isCancel() ) return;
			OutlookMainApp app = OutlookMainApp.getInstance();
			
			String senderInfo = "";
			String senderAddress = "";
			try{
				senderAddress = mail.getSenderAddress();
				senderInfo = mail.getSenderAddress();
				if( mail.getSenderName() != null )
					senderInfo = mail.getSenderName() + "<" + mail.getSenderAddress() + ">";
			}catch(Exception sme){
				senderInfo = mail.getSenderName();
				senderAddress = "";
			}
			// When neither the address nor the name gave text, the on-behalf-of name is the last
			// fallback.
			if( StringUtils.isEmpty(senderInfo)) senderInfo = mail.getSentOnBehalfOfName();
			
			// A null header string makes getBytes throw here, and the outer catch then counts the
			// mail as an error.
			String header = mail.getTransportMessageHeaders();
			InputStream bis = new ByteArrayInputStream(header.getBytes("UTF-8"));
			InternetHeaders internetHeaders =   new InternetHeaders(bis);
			bis.close();
			// getHeader returns null for a header that is absent, which steers getRcvList into its
			// display-name fallback.
			String[] to = internetHeaders.getHeader("To");
			String[] cc = internetHeaders.getHeader("Cc");
			String[] Bcc = internetHeaders.getHeader("Bcc");
			
			// Received time wins, creation time is the fallback, and the same instant is stored as
			// both send and receive date.
			Date rcvDate = mail.getReceivedTime() == null ? mail.getCreationTime() : mail.getReceivedTime();
			
			MailVO mailVO = new MailVO(app.getUserId());
			
			mailVO.setPOP3Mail(true);
			mailVO.setMailBoxId( mailSvcDlg.getGwFolder().getId() );
			mailVO.setEmailUID( id.getEntryId() );
			mailVO.setTitle( mail.getSubject() );
			mailVO.setSender( senderInfo );
			mailVO.setReplyTo(senderAddress);
			mailVO.setSendDate( new Timestamp(rcvDate.getTime()) );
			mailVO.setRcvDate( new Timestamp(rcvDate.getTime()) );
			mailVO.setToRcvList( getRcvList(to, mailVO, Message.RecipientType.TO, mail.getTo()) );
			mailVO.setCcRcvList( getRcvList(cc, mailVO, Message.RecipientType.CC, mail.getCC()) );
			mailVO.setBccRcvList( getRcvList(Bcc, mailVO, Message.RecipientType.BCC, mail.getBCC()) );
			
			mailVO.setInOutType("IN");
			mailVO.setMakeDate(new Timestamp(mail.getCreationTime().getTime()));
			mailVO.setContent( HTMLCleaner.clean(mail.getHTMLBody()) );
			mailVO.setMailSize( mail.getSize() );
			mailVO.setOutlookMail( true);
			mailVO.setEncoding("UTF-8");
			
			AttachmentsCollection atts = mail.getAttachments();
			
			FileDataHandler[] fdList = OutlookUtils.makeFileDataHandler(atts);
			
			// Client 전송 수행
			app.getOutlookClient().insertOutlookMail(mailVO, app.getUserId(), fdList);
			
			// Counted only after the insert returns; any exception anywhere above goes to the
			// error count instead.
			task.addNewCount();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			task.addErrCount();
		}
		
	}
		/**
	 * 받은사람 리스트 조회
	 * @return 받은사람 리스트 
	 */
	private static List<MailRcvInfoVO> getRcvList(String[] address, MailVO mailVO
			, Message.RecipientType recipientType, String outlookAddr) throws AddressException, IOException {
		
		try{
		// No usable header lines, so the recipients come from Outlook's semicolon-separated
		// recipient string; an empty result there gives null.
		if( address == null || address.length == 0 )
		{
			// 헤더에 주소가 없으면 Outlook 표시 이름으로 구성
			List<MailRcvInfoVO> list = new ArrayList<MailRcvInfoVO>();
			// Each piece becomes one receiver with the piece as its name and an empty id, so these
			// entries carry no parsed address.
			String[] rcvNames = StringUtils.split( outlookAddr, ";");
			if( rcvNames != null && rcvNames.length != 0 ){
				for (String rcvName : rcvNames) {
					MailRcvInfoVO rcvInfoVO = new MailRcvInfoVO();
					String rcvType = "";
					// The type is matched by identity against the three RecipientType constants;
					// any other value leaves the type as "".
					if( recipientType == Message.RecipientType.TO ) 		rcvType = "TO";
					else if( recipientType == Message.RecipientType.CC ) 	rcvType = "CC";
					else if( recipientType == Message.RecipientType.BCC ) 	rcvType = "BCC";
					
					rcvInfoVO.setMailId(mailVO.getMailId());
					rcvInfoVO.setRcvType(rcvType);
					rcvInfoVO.setRcvIdType("EMAIL");
					rcvInfoVO.setRcvName(rcvName);
					rcvInfoVO.setRcvId("");
					list.add(rcvInfoVO);
				}
				return list;
			}else return null;
		}
		
		List<InternetAddress> list = new ArrayList<InternetAddress>();
		for(int i = 0; i < address.length; i++){
			
			// Both ';' and ',' act as separators, so "a@x;b@y" yields two addresses. Empty "<>" is
			// removed before the line is parsed.
			address[i] = StringUtils.replace(address[i], ";", ",");
			InternetAddress[] addressIndiv = InternetAddress.parseHeader( StringUtils.replace( address[i], "<>", "" ), false );
			// Addresses from all header lines of this type are merged into one list before
			// conversion.
			for (int j = 0; j < addressIndiv.length; j++) {
				list.add( addressIndiv[j] );
			}	
		}
		// MailUtils builds the address list, which then makes the receiver VOs tagged with this
		// recipient type.
		MailAddressList mailAddressList = MailUtils.getAddressList( list.toArray(new Address[list.size()]) );
		
		return mailAddressList.getMailRcvVO(mailVO, recipientType);
		
		}catch(Exception e){
			// A parse failure only prints the trace; the method returns null and the mail is still
			// exported without that recipient list.
			e.printStackTrace();
		}
		
		return null;
	}

}
