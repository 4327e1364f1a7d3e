// Stand-in: the shared resource reservation (sr) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.sr.vo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import mirito.framework.BaseVO;

/** 자원예약 신청(일정 연결에 쓰는 값). */
public class SRShareReqVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String reqId = "";
	private String title = "";
	private String content = "";
	private String rentUserId = "";
	private String timezone = "";
	private String allDayYn = "N";
	private String atndtExistYn = "N";
	private String repeatYn = "N";
	private String repFrequencyType = "";
	private int repeatCycle = 0;
	private String repEndMethod = "";
	private String repeat = "";
	private String repEndType = "";
	private int repEndCnt = 0;
	private Timestamp repEndDate = null;
	private String etcParam1 = "";
	private String etcParam2 = "";
	private String etcParam3 = "";
	private List<SRShareReqDayVO> reqDayVO = new ArrayList<SRShareReqDayVO>();
	private List<SRShareReqAttendantVO> attendantVOs = new ArrayList<SRShareReqAttendantVO>();

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRentUserId() {
		return rentUserId;
	}

	public void setRentUserId(String rentUserId) {
		this.rentUserId = rentUserId;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getAllDayYn() {
		return allDayYn;
	}

	public void setAllDayYn(String allDayYn) {
		this.allDayYn = allDayYn;
	}

	public String getAtndtExistYn() {
		return atndtExistYn;
	}

	public void setAtndtExistYn(String atndtExistYn) {
		this.atndtExistYn = atndtExistYn;
	}

	public String getRepeatYn() {
		return repeatYn;
	}

	public void setRepeatYn(String repeatYn) {
		this.repeatYn = repeatYn;
	}

	public String getRepFrequencyType() {
		return repFrequencyType;
	}

	public void setRepFrequencyType(String repFrequencyType) {
		this.repFrequencyType = repFrequencyType;
	}

	public int getRepeatCycle() {
		return repeatCycle;
	}

	public void setRepeatCycle(int repeatCycle) {
		this.repeatCycle = repeatCycle;
	}

	public String getRepEndMethod() {
		return repEndMethod;
	}

	public void setRepEndMethod(String repEndMethod) {
		this.repEndMethod = repEndMethod;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getRepEndType() {
		return repEndType;
	}

	public void setRepEndType(String repEndType) {
		this.repEndType = repEndType;
	}

	public int getRepEndCnt() {
		return repEndCnt;
	}

	public void setRepEndCnt(int repEndCnt) {
		this.repEndCnt = repEndCnt;
	}

	public Timestamp getRepEndDate() {
		return repEndDate;
	}

	public void setRepEndDate(Timestamp repEndDate) {
		this.repEndDate = repEndDate;
	}

	public String getEtcParam1() {
		return etcParam1;
	}

	public void setEtcParam1(String etcParam1) {
		this.etcParam1 = etcParam1;
	}

	public String getEtcParam2() {
		return etcParam2;
	}

	public void setEtcParam2(String etcParam2) {
		this.etcParam2 = etcParam2;
	}

	public String getEtcParam3() {
		return etcParam3;
	}

	public void setEtcParam3(String etcParam3) {
		this.etcParam3 = etcParam3;
	}

	public List<SRShareReqDayVO> getReqDayVO() {
		return reqDayVO;
	}

	public void setReqDayVO(List<SRShareReqDayVO> reqDayVO) {
		this.reqDayVO = reqDayVO;
	}

	public List<SRShareReqAttendantVO> getAttendantVOs() {
		return attendantVOs;
	}

	public void setAttendantVOs(List<SRShareReqAttendantVO> attendantVOs) {
		this.attendantVOs = attendantVOs;
	}
}
