/*
 * Converts one Outlook contact into a groupware address record and sends it to the server, as one
 * Runnable task in an export run managed by AddrServiceDlg. The worker skips the contact if the
 * task has been cancelled. It copies the contact's fields into an AddrOutlookVO, cutting them to
 * fixed byte lengths, and turns the contact's attachments into file handlers. It then calls
 * insertOutlookContact and bumps the task's success count or, on any exception, its error count.
 */
package mirito.xclick.gw.outlook.addr;

import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import com.moyosoft.connector.ms.outlook.attachment.AttachmentsCollection;
import com.moyosoft.connector.ms.outlook.contact.OutlookContact;

public class AddrExportWorker implements Runnable {

	AddrServiceDlg.TaskExport task;
	OutlookContact contact;
	AddrOutlookVO gwAddr;
	AddrServiceDlg serviceDlg;
	
	public AddrExportWorker(AddrServiceDlg.TaskExport task,OutlookContact contact,AddrOutlookVO gwAddr) {
		this.task = task;
		this.contact = contact;
		this.gwAddr = gwAddr;
		// The task's dialog is cast to AddrServiceDlg once here, so task.dlg must be an
		// AddrServiceDlg or construction fails with ClassCastException.
		serviceDlg = (AddrServiceDlg)task.dlg;
	}

	public void run() {
		try {

			// A cancelled task returns before any server call and adds to neither counter.
			if(task.isCancel()) { return ; }

			AddrOutlookVO outlookAddr = new AddrOutlookVO();
			// When an existing groupware address is given, its id and its photo file id are
			// carried in the record, the latter as the photo to remove.
			if(gwAddr != null) {
				outlookAddr.setAddrId(gwAddr.getAddrId());
				outlookAddr.setRemovePhotoFileId(gwAddr.getPhotoFileId());
			}
			outlookAddr.setItemId(contact.getEntryId());
			outlookAddr.setName(contact.getFullName());
			outlookAddr.setEmail(contact.getEmail1Address());
			outlookAddr.setEmail2(contact.getEmail2Address());
			outlookAddr.setCellPhoneNo(contact.getMobileTelephoneNumber());
			// SubstringInByte cuts each value to a byte length (50, 100, 200 or 6 here); name,
			// both e-mails, mobile number and memo are sent without a limit.
			outlookAddr.setTelNo(StringUtils.SubstringInByte(contact.getPrimaryTelephoneNumber(),50));
			outlookAddr.setCompanyName(StringUtils.SubstringInByte(contact.getCompanyName(),200));
			outlookAddr.setDeptName(StringUtils.SubstringInByte(contact.getDepartment(),200));
			outlookAddr.setPositionName(StringUtils.SubstringInByte(contact.getJobTitle(),200));
			outlookAddr.setComPhoneNo(StringUtils.SubstringInByte(contact.getBusinessTelephoneNumber(),50));
			outlookAddr.setComFaxNo(StringUtils.SubstringInByte(contact.getBusinessFaxNumber(),50));
			// Hyphens are removed before the six-byte cut, so a postal code "123-456" becomes
			// "123456" and fits whole.
			outlookAddr.setComZipCode(StringUtils.SubstringInByte(StringUtils.replace(contact.getBusinessAddressPostalCode(), "-", ""),6));
			outlookAddr.setComAddr1(StringUtils.SubstringInByte(contact.getBusinessAddressCity(),200));
			outlookAddr.setComAddr2(StringUtils.SubstringInByte(contact.getBusinessAddressStreet(),200));
			outlookAddr.setHomeZipCode(StringUtils.SubstringInByte(StringUtils.replace(contact.getHomeAddressPostalCode(), "-", ""),6));
			outlookAddr.setHomeAddr1(StringUtils.SubstringInByte(contact.getHomeAddressCity(),200));
			outlookAddr.setHomeAddr2(StringUtils.SubstringInByte(contact.getHomeAddressStreet(),200));
			outlookAddr.setHomePhoneNo(StringUtils.SubstringInByte(contact.getHomeTelephoneNumber(),50));
			outlookAddr.setHomePage(StringUtils.SubstringInByte(contact.getWebPage(),100));
			if(contact.getAnniversary() != null) {
				// Without an anniversary the date field is left unset; otherwise it is formatted
				// as yyyyMMdd.
				outlookAddr.setHoliDate(DateUtils.getStrDate(contact.getAnniversary(),"yyyyMMdd"));
			}
			outlookAddr.setMemo(contact.getBody());
			outlookAddr.setFolderId(serviceDlg.getGWFolder().getId());
			outlookAddr.setUserId(OutlookMainApp.getInstance().getUserId());

			//Photo 처리
			AttachmentsCollection atts = contact.getAttachments();
			// The contact's attachments are sent along with the record as file data handlers.
			FileDataHandler[] fdhList = OutlookUtils.makeFileDataHandler(atts);

			OutlookMainApp app = OutlookMainApp.getInstance();
			app.getOutlookClient().insertOutlookContact(outlookAddr, fdhList);

			task.addNewCount();

		} catch(Exception e) {
			e.printStackTrace();
			task.addErrCount();
		}
	}

}
