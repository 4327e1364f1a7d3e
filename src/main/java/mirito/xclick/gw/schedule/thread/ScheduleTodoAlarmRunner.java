/*
 * Daemon runner that, on each run, creates one ScheduleTodoAlarmWorker and registers it. Any
 * exception while doing so is printed and not rethrown.
 */
package mirito.xclick.gw.schedule.thread;

import mirito.xclick.daemon.thread.DaemonRunner;

import org.apache.log4j.Logger;

/**
 * 일정 할일 알림 Scheduler Runner
 */
public class ScheduleTodoAlarmRunner extends DaemonRunner{
	private static final Logger log = Logger.getLogger(ScheduleTodoAlarmRunner.class);

	public void doRun(){
		try {
			log.info(" >>> ScheduleTodoAlarmWorker Create :: ======== <<< ");

			ScheduleTodoAlarmWorker todoAlarm = new ScheduleTodoAlarmWorker();
	        this.addWorker(todoAlarm);
		} catch ( Exception e){
	        e.printStackTrace();
	    }
	}
}
