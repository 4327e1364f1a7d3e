/*
 * Converts one Outlook appointment into a ScheduleOutlookVO, wraps its attachments as
 * FileDataHandler objects, and sends both to the groupware through the main app's client under the
 * current user id. Each instance handles one appointment and reports to the shared TaskExport. It
 * adds to the new count on success, to the error count on any exception, and to neither if the
 * task was cancelled before it ran.
 */
package mirito.xclick.gw.outlook.schedule;

import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;

import com.moyosoft.connector.ms.outlook.appointment.OutlookAppointment;
import com.moyosoft.connector.ms.outlook.attachment.AttachmentsCollection;

import java.sql.Timestamp;

public class ScheduleExportWorker implements Runnable {
	
	ScheduleServiceDlg.TaskExport task;
	OutlookAppointment appointment;
	ScheduleOutlookVO gwSchedule;

	public ScheduleExportWorker(ScheduleServiceDlg.TaskExport task, OutlookAppointment appointment, ScheduleOutlookVO gwSchedule) {
		super();
		this.task = task;
		this.appointment = appointment;
		this.gwSchedule = gwSchedule;
	}
	
	@Override
	public void run(){
		try{
			// Cancellation is checked only on entry; a cancel after this point does not stop the
			// send.
			if (task.isCancel()) {
				return;
			}
			
			ScheduleOutlookVO outlookSchedule = new ScheduleOutlookVO();
			// With a linked groupware record, its schedule id and date are carried over. With
			// null, both stay unset on the outgoing record.
			if( gwSchedule != null ) {
				outlookSchedule.setScheduleId(gwSchedule.getScheduleId());
				outlookSchedule.setScheduleDate(gwSchedule.getScheduleDate());
			}
			outlookSchedule.setStartDate(new Timestamp(appointment.getStart().getTime()));
			outlookSchedule.setEndDate(new Timestamp(appointment.getEnd().getTime()));
			// The boolean all-day flag is stored as "Y" or "N", the same values the import worker
			// checks against.
			outlookSchedule.setAllYn(appointment.isAllDayEvent() ? "Y" : "N");
			outlookSchedule.setTitle(appointment.getSubject());
			outlookSchedule.setContent(appointment.getBody());
			outlookSchedule.setLocation(appointment.getLocation());
			outlookSchedule.setItemId(appointment.getEntryId());
			
			// 첨부파일 전송 데이터 준비
			AttachmentsCollection atts = appointment.getAttachments();
			// Attachments are converted before the send, so a failure here is counted as an error
			// and nothing is sent.
			FileDataHandler[] fdList = OutlookUtils.makeFileDataHandler(atts);
			
			OutlookMainApp app = OutlookMainApp.getInstance();
			app.getOutlookClient().exportSchedule(outlookSchedule, fdList, app.getUserId()); 
			task.addNewCount();
			
		} catch(Exception e) {
			// Every exception is printed and counted instead of leaving run, so one bad
			// appointment does not affect the others.
			e.printStackTrace();
			task.addErrCount();
		}
		
    	 
	}
		
}
