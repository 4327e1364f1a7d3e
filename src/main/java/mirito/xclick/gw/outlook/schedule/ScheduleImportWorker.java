/*
 * Writes one groupware schedule into Outlook. It creates a new appointment in the dialog's folder,
 * or reuses the given one and moves it there if it sits in another folder, then overwrites its
 * fields and attachments and saves it. After saving it records the link between the Outlook entry
 * id and the groupware schedule id through the main app's client. Progress goes to the shared
 * TaskImport: the new count on success, the error count on any exception, and nothing when
 * cancelled before start.
 */
package mirito.xclick.gw.outlook.schedule;

import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;

import com.moyosoft.connector.ms.outlook.appointment.OutlookAppointment;
import com.moyosoft.connector.ms.outlook.item.ItemType;

import java.io.File;
import java.util.Date;

public class ScheduleImportWorker implements Runnable {
	ScheduleOutlookVO gwSchedule;
	ScheduleServiceDlg.TaskImport task;
	ScheduleServiceDlg scheduleSvcDlg;
	OutlookAppointment appointment;
	
	public ScheduleImportWorker(ScheduleServiceDlg.TaskImport task, ScheduleOutlookVO gwSchedule, ScheduleServiceDlg scheduleSvcDlg, OutlookAppointment appointment) {
		this.task = task;
		this.gwSchedule = gwSchedule;
		this.scheduleSvcDlg = scheduleSvcDlg;
		this.appointment = appointment;
	}

	
	@Override
	public void run() {
		try{
			if (task.isCancel()) {
				return;
			}

			OutlookMainApp app = OutlookMainApp.getInstance();
			// With no appointment given, a new one is created in the target folder. Casting
			// through Object lets createItem's result be cast to OutlookAppointment.
			if(appointment == null) {
				appointment = (OutlookAppointment)(Object)scheduleSvcDlg.getOutlookFolder().createItem(ItemType.APPOINTMENT);	
			} else if( !appointment.getParentFolder().getFolderId().getEntryId().equals(scheduleSvcDlg.getOutlookFolder().getFolderId().getEntryId()) ){
				//대상 폴더가 변경된 경우 일정을 대상 폴더로 이동한다.
				appointment = (OutlookAppointment)(Object)appointment.move(scheduleSvcDlg.getOutlookFolder());
			}
			
			// All fields are overwritten from the groupware record, whether the item is new,
			// reused or moved. After a move, the item returned by move is the one written to.
			appointment.setStart(new Date(gwSchedule.getStartDate().getTime()));
			appointment.setEnd(new Date(gwSchedule.getEndDate().getTime()));
			appointment.setAllDayEvent("Y".equals(gwSchedule.getAllYn()));
			appointment.setSubject(gwSchedule.getTitle());
			appointment.setBody(gwSchedule.getContent());
			appointment.setLocation(gwSchedule.getLocation());
			// Reminders are switched off on every imported appointment, whatever the existing item
			// had.
			appointment.setReminderSet(false);
			
			// 기존 파일 삭제
			int nAttachmentSize = appointment.getAttachmentsCount();
			// The count is read once and the first attachment is removed each time, because the
			// collection shrinks after each removal. For example, with 3 attachments, removing the
			// head three times leaves none.
			for (int i = 0; i < nAttachmentSize; i++) {
				appointment.getAttachments().remove(0);
			}						
			
			// 첨부파일 다운로드 
			FileMetaVO[] attachedFiles = gwSchedule.getAttachedFiles();
			// A null array means the appointment keeps no attachments. A file is attached only if
			// its downloaded path exists.
			if(attachedFiles != null) {
				for(int i=0; i<attachedFiles.length; i++) {
					FileMetaVO attachedFile = attachedFiles[i];
					String downPath = OutlookUtils.downloadFile(attachedFile);
					File downFile = new File(downPath);
					
					if(downFile != null && downFile.exists()) {
						appointment.getAttachments().add(downFile);
					}				
				}
			}
			
			// Saving comes before insertOutlookInfo, so the entry id recorded is that of the
			// stored item.
			appointment.save();
			app.getOutlookClient().insertOutlookInfo(appointment.getEntryId(), app.getUserId(), gwSchedule.getScheduleId(),
					OutlookItemVO.ITEM_TYPE_SCHEDULE,gwSchedule.getScheduleDate());
			task.addNewCount();
			
		} catch(Exception e) {
			// Any failure, including one in download, move or save, is printed and counted as an
			// error rather than thrown out of run.
			e.printStackTrace();
			task.addErrCount();
		}
	}

}
