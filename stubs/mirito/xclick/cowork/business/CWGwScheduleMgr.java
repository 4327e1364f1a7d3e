// Stand-in: the cowork (collaboration, newsfeed) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.cowork.business;

import mirito.xclick.gw.schedule.vo.ScheduleVO;

/** 협업 일정 연결: 모듈이 없으므로 아무것도 하지 않는다. */
public class CWGwScheduleMgr {

	private static final CWGwScheduleMgr instance = new CWGwScheduleMgr();

	public static CWGwScheduleMgr getInstance() {
		return instance;
	}

	public void procAddSchedule(ScheduleVO scheduleVO, String locale) {
	}
}
