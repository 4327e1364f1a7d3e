/*
 * Daemon runner that, on each run, registers one new ScheduleAlarmWorker to send the schedule
 * alarms due at the current minute.
 */
package mirito.xclick.gw.schedule.thread;

import mirito.xclick.daemon.thread.DaemonRunner;

import java.util.concurrent.ExecutionException;

/**
 *
 * 일정 알림 Scheduler Runner
 *
 */
public class ScheduleAlarmRunner extends DaemonRunner {

	public void doRun() throws InterruptedException, ExecutionException {
		ScheduleAlarmWorker worker = new ScheduleAlarmWorker();
		addWorker(worker);
	}
}
