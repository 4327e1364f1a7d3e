/*
 * Copies one groupware mail into the Outlook folder chosen in the dialog, as a Runnable that the
 * import task runs once per mail. run fetches the full MailVO from the server and creates an
 * Outlook mail item. It fills the subject with the send date appended, the recipients and the
 * on-behalf-of sender. It downloads each attachment and points image links in the body at cid
 * references. It prepends a sender and date header table built by makeHeaderHtml with escapeHtml,
 * then saves and moves the item and records the Outlook entry id against the groupware mail id.
 * The outcome lands on the shared task as one new count or one error count.
 */
package mirito.xclick.gw.outlook.mail;

import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.mail.vo.GWMailVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.utils.StringUtils;

import com.moyosoft.connector.ms.outlook.item.ItemType;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;
import com.moyosoft.connector.ms.outlook.mail.OutlookMail;

import java.io.File;

public class MailImportWorker  implements Runnable
{
	/**
	 * Only a summary row; run fetches the full mail by its mail id and mailbox id.
	 */
	GWMailVO gwMail;
	MailServiceDlg.TaskImport task;
	MailServiceDlg mailSvcDlg;
	
	public MailImportWorker(MailServiceDlg.TaskImport task, GWMailVO mail, MailServiceDlg mailSvcDlg) {
		super();
		this.task = task;
		this.gwMail = mail;
		this.mailSvcDlg = mailSvcDlg;
	}

	@Override
	public void run() {

		try
		{
			// Cancellation is checked only before any work starts.
			if( task.isCancel() ) return;
			OutlookMainApp app = OutlookMainApp.getInstance();
			
			MailVO mailVO = app.getOutlookClient().getGWMail( 
					app.getUserId(), app.getUserLocale(), gwMail.getMailId(), gwMail.getMailBoxId() );
			

			OutlookMail mail = (OutlookMail)mailSvcDlg.getOutlookFolder().createItem( ItemType.MAIL);
			
			
			// 제목 
			mail.setSubject( mailVO.getTitle() + " : " + OutlookUtils.getStrDate(mailVO.getSendDate(), "yyyy-MM-dd") );
			
			//받는  사람 
			mail.setTo( mailVO.getToRcvString() );
			// 참조 
			mail.setCC( mailVO.getCcRcvString() );
			// 숨은 참조 
			mail.setBCC( mailVO.getBccRcvString() );
			// 보낸 사람 
			mail.setSentOnBehalfOfName(mailVO.getSender());
			
			//본문
			String bodyHtml = mailVO.getContent();
			
			// 첨부파일을 받아 붙이고, 이미지 링크는 cid 참조로 바꾼다
			FileMetaVO[] metaVOs = mailVO.getMetaVOs();
			if( metaVOs != null && metaVOs.length > 0 ) {
				for (int i = 0; i < metaVOs.length; i++) {
					FileMetaVO metaVO = metaVOs[i];
					String downPath = OutlookUtils.downloadFile(metaVO);
					File downFile = new File(downPath);
					// A file that is missing after download is skipped, so it is neither attached
					// nor used to rewrite image links.
					if( downFile == null || downFile.exists() == false ) continue;
					// Example: with context path "/gw", file id 7 and name "a.png",
					// "/gw/DownController?fileId=7" in the body becomes "cid:a.png".
					if( "IMAGE".equals( metaVO.getFileType() ) ){
						String in = app.getContextPath()+"/DownController?fileId="+metaVO.getFileId();
						String rep = "cid:"+metaVO.getFileName();
						bodyHtml = StringUtils.replace(bodyHtml, in, rep);
					}
					mail.getAttachments().add( downFile );
				}
			}
			
			// The header table is placed before the body, so it appears at the top of the Outlook
			// mail.
			mail.setHTMLBody( makeHeaderHtml(mailVO)+bodyHtml );
			mail.save();
			
			OutlookItem outlookItem = mail.move( mailSvcDlg.getOutlookFolder());
			// The entry id is taken from the item that move returns, and this is the id recorded
			// on the server.
			String itemId =outlookItem.getItemId().getEntryId(); 
			
			// The mapping is stored only after the Outlook item is saved, and an exception here
			// still counts the whole mail as an error.
			app.getOutlookClient().insertOutlookInfo( itemId , app.getUserId(), mailVO.getMailId(), OutlookItemVO.ITEM_TYPE_MAIL);
			
			task.addNewCount();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			task.addErrCount();
		}
		
	}
	
	/**
	 * Builds a two-row table of sender and send date followed by a rule; only the sender value
	 * goes through escapeHtml, while the labels come from the message bundle as they are.
	 */
	private String makeHeaderHtml(MailVO mailVO){
		StringBuilder sb = new StringBuilder();
		sb.append("<table>");
		  sb.append("<tr>" );
		    sb.append( "<td style='font-weight:BOLD;font-size:11pt;'>"+OutlookUtils.getMessage("mail.header.sender") +" :" ).append("</td>");
		    sb.append( "<td>"+escapeHtml(mailVO.getSender()) ).append("</td>");
		 sb.append("</tr>" );
		 sb.append("<tr>" );
		    sb.append( "<td style='font-weight:BOLD;font-size:11pt;'>" + OutlookUtils.getMessage("mail.header.senderdate") + " :" ).append("</td>");
		    sb.append( "<td>" + OutlookUtils.formatDateToString(mailVO.getSendDate())).append("</td>");
		 sb.append("</tr>" );
		sb.append( "</table>" );
		sb.append( "<hr/>");
		return sb.toString();
	}
	
	/**
	 * A null input gives "". Five characters are escaped, so "A<b>&'" becomes
	 * "A&lt;b&gt;&amp;&#39;".
	 */
	private static String escapeHtml(String text){
		if( text == null ) return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
