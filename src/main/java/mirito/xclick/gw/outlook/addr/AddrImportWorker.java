/*
 * Copies one groupware address into an Outlook contact on a pool thread started by TaskImport. It
 * reuses the given contact, or creates one in the dialog's target folder. It then writes the
 * address fields and an optional photo, saves the contact, and records the link between contact
 * and address with the Outlook client. It reports the outcome through the task's counters, which
 * the import loop polls until every address is accounted for.
 */
package mirito.xclick.gw.outlook.addr;

import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.contact.OutlookContact;
import com.moyosoft.connector.ms.outlook.item.ItemType;

import java.io.File;

public class AddrImportWorker  implements Runnable {
	AddrOutlookVO gwAddr;
	AddrServiceDlg.TaskImport task;
	AddrServiceDlg addrSvcDlg;
	/**
	 * Null when no linked contact was found, in which case run creates one in the target folder;
	 * reassigned when a move returns the moved item.
	 */
	OutlookContact contact;
	
	public AddrImportWorker(AddrServiceDlg.TaskImport task , AddrOutlookVO gwAddr , 
			AddrServiceDlg addrSvcDlg , OutlookContact contact) {
		super();
		this.task = task;
		this.gwAddr = gwAddr;
		this.addrSvcDlg = addrSvcDlg;
		this.contact = contact;
	}

	@Override
	public void run() {
		try{
			// A confirmed cancel returns here without touching either counter; the synchronized
			// isCancel may itself open the confirmation prompt.
			if( task.isCancel() ){
				return;
			}
			OutlookMainApp app = OutlookMainApp.getInstance();
			
			if( contact == null ){
				contact = (OutlookContact)addrSvcDlg.getOutlookFolder().createItem(ItemType.CONTACT);
			}else{
				// Folders are compared by entry id, so only a contact outside the target folder is
				// moved; the item returned by move replaces the field so the setters and save
				// below act on it.
				if( !contact.getParentFolder().getFolderId().getEntryId().equals( addrSvcDlg.getOutlookFolder().getFolderId().getEntryId() ) )
					contact = (OutlookContact) contact.move(addrSvcDlg.getOutlookFolder());
			}
			
			contact.setFullName(gwAddr.getName());
			contact.setEmail1Address(gwAddr.getEmail());
			contact.setEmail2Address(gwAddr.getEmail2());
			contact.setMobileTelephoneNumber(gwAddr.getCellPhoneNo());
			contact.setPrimaryTelephoneNumber(gwAddr.getTelNo());
			contact.setCompanyName(gwAddr.getCompanyName());
			contact.setDepartment(gwAddr.getDeptName());
			contact.setJobTitle(gwAddr.getPositionName());
			contact.setBusinessTelephoneNumber(gwAddr.getComPhoneNo());
			contact.setBusinessFaxNumber(gwAddr.getComFaxNo());
			contact.setBusinessAddressPostalCode(gwAddr.getComZipCode());
			// The company address is split across Outlook fields: its first line goes to the city
			// field and its second to the street field; the home address follows the same split.
			contact.setBusinessAddressCity(gwAddr.getComAddr1());
			contact.setBusinessAddressStreet(gwAddr.getComAddr2());
			contact.setHomeAddressPostalCode(gwAddr.getHomeZipCode());
			contact.setHomeAddressCity(gwAddr.getHomeAddr1());
			contact.setHomeAddressStreet(gwAddr.getHomeAddr2());
			contact.setHomeTelephoneNumber(gwAddr.getHomePhoneNo());
			contact.setWebPage(gwAddr.getHomePage());
			// Set only when a date string exists, parsed as eight digits in year-month-day order;
			// an empty value leaves the contact's anniversary unchanged.
			if( !StringUtils.isEmpty(gwAddr.getHoliDate()) ){
				contact.setAnniversary(DateUtils.getDate(gwAddr.getHoliDate(),"yyyyMMdd"));
			}
			contact.setBody(gwAddr.getMemo());
			
			FileMetaVO attachedFile = gwAddr.getPhotoFile();
			if( attachedFile != null ){
				String downPath = OutlookUtils.downloadFile(attachedFile);
				File downFile = new File(downPath);
				if( downFile != null && downFile.exists() ){
					// An existing picture is removed first so only the new one remains; COM
					// failures here are swallowed so the contact is still saved without the photo.
					try{
						if( contact.hasPicture() )
							contact.removePicture();
							
						contact.addPicture(downFile);
					}catch(ComponentObjectModelException e){}
				}
			}
			
			contact.save();
			
			// Runs after save so the contact has its entry id, which is stored with the user id
			// and address id as an address item.
			app.getOutlookClient().insertOutlookInfo(
					contact.getEntryId(),
					app.getUserId(),
					gwAddr.getAddrId(),
					OutlookItemVO.ITEM_TYPE_ADDR
			);
			
			task.addNewCount();
		}catch(Exception e){
			e.printStackTrace();
			task.addErrCount();
		}
	}

}
