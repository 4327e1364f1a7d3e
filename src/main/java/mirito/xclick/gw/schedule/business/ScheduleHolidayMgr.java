package mirito.xclick.gw.schedule.business;

import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.dao.ScheduleHolidayDAO;
import mirito.xclick.gw.schedule.vo.ScheduleHolidayVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.LunarTranser;
import mirito.xclick.utils.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ScheduleHolidayMgr {
    private static final Logger log = Logger.getLogger(ScheduleHolidayMgr.class.getName());

    private static volatile ScheduleHolidayMgr instance = null;

    public static ScheduleHolidayMgr getInstance() {
        if (instance == null) {
            synchronized (ScheduleHolidayMgr.class) {
                if (instance == null)
                    instance = new ScheduleHolidayMgr();
            }
        }
        return instance;
    }

    /**
     * <pre>
     * 휴일/휴무의 공휴일(파라미터 값으로 가져옴)을 조회하여 화면에 사용될 값을 화면에 맞게 가공한다.
     * </pre>
     *
     * @param companyId
     * @param year
     * @param holidayType
     * @param locale
     * @param holidayYn
     * @param includeGen
     * @return
     * @throws BusinessException
     */
    public List<ScheduleHolidayVO> getScheduleHolidayList(String companyId, String year, String holidayType, String locale, String holidayYn,
            String includeGen) throws BusinessException {

        ScheduleHolidayDAO queryDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);
        FormData formData = new FormData();
        formData.setObject("companyId", companyId).setObject("year", year).setObject("holidayType", holidayType).setObject("holidayYn", holidayYn)
                .setObject("includeGen", includeGen);
        List<ScheduleHolidayVO> holidayVOs = queryDAO.query(formData).getVOList();
        if (holidayVOs != null && holidayVOs.size() > 0) {

            // 조회된 휴일/휴무의 공휴일 리스트를 화면에 맞게 만든다.
            holidayVOs = makeHolidayListData(holidayVOs, locale);
        }
        return holidayVOs;
    }

    /**
     * <pre>
     * 조회된 휴일/휴무의 공휴일 리스트를 화면에 맞게 만든다.
     * </pre>
     *
     * @param holidayVOs
     * @param locale
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings({
                "unchecked", "rawtypes"
    })
    public List<ScheduleHolidayVO> makeHolidayListData(List<ScheduleHolidayVO> holidayVOs, String locale) throws BusinessException {

        List<ScheduleHolidayVO> listVO = new ArrayList<>();
        String day = "";
        String solarDateStr = "";
        String lunarDateStr = "";

        Timestamp calDate = null;
        for (ScheduleHolidayVO vo : holidayVOs) {
            calDate = vo.getCalDate();
            day = DateUtils.getDayOfWeek(calDate, locale); // 요일 구해오기
            solarDateStr = DateUtils.getTimeStampStr(calDate, "MM.dd"); // 양력 날짜 구해오기

            // 양력 날짜에 요일 붙이기 (11.25 화요일 -> 메세지 리소스에서 가져옴)
            vo.setCalDaySolar(solarDateStr + " " + day);

            if ("L".equals(vo.getSolType())) {
                // 음력인 경우에는 양력날짜로 음력날짜를 구해온다. (11.18)
                lunarDateStr = LunarTranser.solarTranse(DateUtils.getTimeStampStr(calDate, "yyyyMMdd"));
                vo.setCalDayLunar(lunarDateStr);
            }
            listVO.add(vo);
        }
        return listVO;
    }

    /**
     * <pre>
     * 휴일/휴무 설정목록 Year 전체 삭제
     * </pre>
     *
     * @param companyId
     * @param year
     * @param holidayType
     * @throws BusinessException
     */
    public void deleteYear(String companyId, String year, String holidayType) throws BusinessException {

        ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);
        FormData formData = new FormData();
        formData.setObject("companyId", companyId).setObject("year", year).setObject("holidayType", holidayType);
        holidayDAO.deleteYear(formData);
    }

    /**
     * <pre>
     * 일반공휴일 목록 추가
     * 1) 기본 공휴일에 추가가 되었다가 삭제된 경우
     * 2) 일반공휴일에 추가가 되고 수정된 경우
     * </pre>
     *
     * @param formData
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    public void addMultiHoliday(FormData formData) throws BusinessException {

        ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);
        formData.setObject("holidayType", "GENERAL");

        List<String> selectDays = formData.getList("selectDays", "\f");
        String gbn = formData.getString("gbn");
        String[] parseData = null;

        List<ScheduleHolidayVO> addVOList = new ArrayList<ScheduleHolidayVO>();
        List<ScheduleHolidayVO> editVOList = new ArrayList<ScheduleHolidayVO>();

        ScheduleHolidayVO holidayVO = null;
        for (String selectDay : selectDays) {
            parseData = StringUtils.split(selectDay, "\u000b");
            holidayVO = new ScheduleHolidayVO();
            holidayVO.setCompanyId(formData.getString("companyId"));
            holidayVO.setCalDate(DateUtils.getDetailTimestamp(parseData[0], "000000"));
            holidayVO.setYear(formData.getString("year"));
            holidayVO.setHolidayType("GENERAL");
            holidayVO.setSolType("S");
            holidayVO.setLeapYn("N");
            if ("CAL_ADD".equals(gbn)) {
                // 공휴일 설정시 휴무여부가 체크 된경우에는 Y
                holidayVO.setHolidayYn("Y");
            } else if ("CAL_CANCEL".equals(gbn)) {
                // 공휴일 삭제시 휴무여부가 체크된 경우에는 N
                holidayVO.setHolidayYn("N");
            }
            // ADD OR EDIT
            if ("ADD".equals(parseData[1])) {
                addVOList.add(holidayVO);
            } else if ("EDIT".equals(parseData[1])) {
                formData.setObject("calDate", holidayVO.getCalDate());
                if (holidayDAO.isExistHoliday(formData)) {
                    editVOList.add(holidayVO);
                }
            }
        }
        holidayDAO.insertBatch(addVOList);
        holidayDAO.updateBatch(editVOList);
    }
}
