/*
 * Serves a user's schedule settings and calendars through one lazily created shared instance. It
 * supplies default user settings when none are stored, lists calendars through a query DAO, and
 * turns calendar and settings objects into JSON. It also builds calendar objects from form input,
 * removes leftover department and company calendars together with their ACL entries, and rewrites
 * each calendar's default and in-use flags. editMultiScheduleCalendar sets the default flag first
 * and then the in-use flags, and each step clears the old values before setting the new ones.
 */
package mirito.xclick.gw.schedule.business;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.gw.cop.business.CopMgr;
import mirito.xclick.gw.schedule.dao.ScheduleCalendarDAO;
import mirito.xclick.gw.schedule.dao.ScheduleCalendarQueryDAO;
import mirito.xclick.gw.schedule.service.ScheduleUserConfigService;
import mirito.xclick.gw.schedule.vo.ScheduleCalendarVO;
import mirito.xclick.gw.schedule.vo.ScheduleComConfigVO;
import mirito.xclick.gw.schedule.vo.ScheduleUserConfigVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ScheduleConfigMgr {
    /**
     * volatile is required by the double-checked locking below, so that a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile ScheduleConfigMgr instance = null;

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made while
     * holding the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static ScheduleConfigMgr getInstance(){
        if(instance == null){
            synchronized (ScheduleConfigMgr.class){
                if (instance == null){
                    instance = new ScheduleConfigMgr();
                }
            }
        }
        return instance;
    }


    /**
     * When the service finds no stored settings, returns a new object holding only the userId, a
     * Sunday week start and a 24-hour time display. Other fields keep whatever the no-argument
     * constructor gives them.
     */
    public ScheduleUserConfigVO getScheduleUserConfig(String userId, String companyId) throws BusinessException {

        ScheduleUserConfigVO userConfigVO = ScheduleUserConfigService.getScheduleUserConfig(userId);

        if(userConfigVO==null){
            userConfigVO = new ScheduleUserConfigVO();
            userConfigVO.setUserId(userId);
            userConfigVO.setStartWeekday("SUN");
            userConfigVO.setTimeDispType("24");
        }

        return userConfigVO;
    }


    public ScheduleComConfigVO getScheduleComConfig(String companyId) throws BusinessException {

        //회사옵션, 일정 관련 부분 기본값으로 셋팅
        return new ScheduleComConfigVO(companyId);
    }


    /**
     * Query parameters travel in a FormData. The isExceptPersonal key is only added when copId is
     * non-empty, so without a copId the query never sees that key.
     */
    public List<ScheduleCalendarVO> getScheduleCalendarList(String userId, String isOnlyUser, String copId) throws BusinessException {
        ScheduleCalendarQueryDAO calendarQueryDAO = (ScheduleCalendarQueryDAO)DAOFactory.getDAO(ScheduleCalendarQueryDAO.class);
        FormData formData = new FormData();
        formData.setObject("userId",userId).setObject("isOnlyUser",isOnlyUser).setObject("copId",copId);

        if(!StringUtils.isEmpty(copId)){
            formData.setObject("isExceptPersonal", CopMgr.getInstance().isExceptPersonalSchedule(copId));
        }

        return calendarQueryDAO.calendarQuery(formData).getVOList();
    }


    public List<CodeVO> getCalendarColorList(String locale) throws BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        return sysBroker.getCdList("SCH_CALENDAR_COLOR", locale);
    }


    /**
     * Copies fourteen fields into JSON under the same names as the getters. A JSONException is
     * wrapped in BusinessException, so callers handle a single checked exception type.
     */
    public JSONObject makeCalendarToJson(ScheduleCalendarVO calVO) throws BusinessException {
        JSONObject jo = new JSONObject();
        try {

            jo.put("calendarId",calVO.getCalendarId());
            jo.put("userId",calVO.getUserId());
            jo.put("calendarNm",calVO.getCalendarNm());
            jo.put("calendarType",calVO.getCalendarType());
            jo.put("targetId",calVO.getTargetId());

            jo.put("color",calVO.getColor());
            jo.put("systemYn",calVO.getSystemYn());
            jo.put("defaultYn",calVO.getDefaultYn());
            jo.put("useYn",calVO.getUseYn());
            jo.put("shareYn",calVO.getShareYn());

            jo.put("sortNo",calVO.getSortNo());
            jo.put("calColorId",calVO.getCalColorId());
            jo.put("defaultYnModifyYn",calVO.getDefaultYnModifyYn());
            jo.put("useYnModifyYn",calVO.getUseYnModifyYn());


            return jo;
        } catch (JSONException e) {
            throw new BusinessException(e);
        }
    }

    /**
     * Same pattern as makeCalendarToJson for nine user-setting fields.
     */
    public JSONObject makeScheduleConfigToJson(ScheduleUserConfigVO configVO) throws BusinessException {
        JSONObject jo = new JSONObject();
        try {

            jo.put("userId",configVO.getUserId());
            jo.put("initScheduleStyle",configVO.getInitScheduleStyle());
            jo.put("todoDispYn",configVO.getTodoDispYn());
            jo.put("titleLimitYn",configVO.getTitleLimitYn());
            jo.put("previewUseYn",configVO.getPreviewUseYn());

            jo.put("workSchDispYn",configVO.getWorkSchDispYn());
            jo.put("srDispYn",configVO.getSrDispYn());
            jo.put("startWeekday",configVO.getStartWeekday());
            jo.put("timeDispType",configVO.getTimeDispType());

            return jo;
        } catch (JSONException e) {
            throw new BusinessException(e);
        }
    }


    public ScheduleCalendarVO makeCalendarVO(FormData formData, String userId) throws BusinessException {
        ScheduleCalendarVO calVO = new ScheduleCalendarVO();

        String calendarId = formData.getString("calendarId");
        // The flags go through StringUtils.getString with the fallbacks N, N and Y. A new calendar
        // with no flags in the form is therefore not a system calendar, not the default, and in
        // use.
        String systemYn = StringUtils.getString(formData.getString("systemYn"), "N");
        String defaultYn = StringUtils.getString(formData.getString("defaultYn"), "N");

        String useYn = StringUtils.getString(formData.getString("useYn"), "Y");

        String calendarType = formData.getString("calendarType"); //USER,COMPANY,DEPT 중 하나
        String targetId = formData.getString("targetId");

        // No calendarId means a new calendar, which gets an id generated with the prefix "SE". If
        // calendarType is also missing, it becomes a USER calendar whose targetId is the caller.
        // For example, a form carrying only calendarNm yields type USER with targetId equal to
        // userId. An existing calendarId keeps the type and target exactly as given.
        if(StringUtils.isEmpty(calendarId)){
            calendarId = UUID.generateId("SE");

            if(StringUtils.isEmpty(calendarType)){
                calendarType= "USER";
                targetId = userId;
            }
        }

        calVO.setCalendarId(calendarId);
        calVO.setUserId(userId);
        calVO.setCalendarNm(formData.getString("calendarNm"));
        calVO.setCalendarType(calendarType);
        calVO.setTargetId(targetId);

        calVO.setColor(formData.getString("color"));
        calVO.setSystemYn(systemYn);
        calVO.setDefaultYn(defaultYn);
        calVO.setUseYn(useYn);
        calVO.setShareYn(formData.getString("shareYn"));

        return calVO;
    }

    /**
     * Ids of the leftover calendars are queried before anything is deleted, because afterwards
     * they can no longer be looked up. Their ACL entries under category AUTH_SCHEDULE_CLNDR are
     * removed at the end.
     */
    public void delGarbageCalendar(String userId)throws BusinessException {
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        ScheduleCalendarDAO calendarDAO = (ScheduleCalendarDAO)DAOFactory.getDAO(ScheduleCalendarDAO.class);
        String catId = "AUTH_SCHEDULE_CLNDR";

        FormData formData = new FormData();
        formData.setObject("userId",userId);

        // The empty SQLData is replaced at once by the query result.
        SQLData sqlData = new SQLData();
        sqlData = calendarDAO.queryGabageCalendarId(formData);

        List<DtAuthVO> authVOs = new ArrayList<DtAuthVO>();
        int len = sqlData.getTotalCount();

        for(int i = 0 ; i < len; i++){
            DtAuthVO vo = new DtAuthVO();
            vo.setCatId(catId);
            // A row without calendarId gives an ACL target of "".
            vo.setTargetId(sqlData.getString(i,"calendarId",""));
            authVOs.add(vo);
        }

        // The same FormData is reused. Only its type changes, from DEPT to COMPANY, between the
        // two deletions.
        formData.setObject("type","DEPT");//회사 부서별 캘린더 쓰레기 삭제
        calendarDAO.delGabageCalendar(formData);

        formData.setObject("type","COMPANY");//회사 캘린더 쓰레기 삭제
        calendarDAO.delGabageCalendar(formData);


        // The broker is only called when at least one calendar id was collected.
        if(authVOs.size() > 0){
            aclAuthBroker.delMultiDtAuthInfo(authVOs);
        }
    }


    /**
     * Both JSON inputs are parsed by the helpers below, so malformed JSON reaches the caller as
     * JSONException.
     */
    public void editMultiScheduleCalendar(String userId, String chkDefaultYData, List<String> chkUseYDataList) throws BusinessException, JSONException {

        //1. 기본값 Y 업데이트 리스트
        updateDefalutYnList(chkDefaultYData,userId);

        //2. 사용여부 업데이트 (전체 N 처리 후 선택된 캘린더만 Y)
        getUpdateUseData(chkUseYDataList,userId);

    }

    /**
     * Each list entry is a JSON string that becomes a calendar object with useYn Y. Entries
     * without a calendarId are dropped.
     */
    private void getUpdateUseData(List<String> chkUseYDataList,String userId)throws BusinessException, JSONException {
        ScheduleCalendarDAO calendarDAO = (ScheduleCalendarDAO)DAOFactory.getDAO(ScheduleCalendarDAO.class);

        List<ScheduleCalendarVO> updateVOs = new ArrayList<ScheduleCalendarVO>();
        ScheduleCalendarVO calendarVO;
        List<JSONObject> jsonList = JSONObject.makeJSONObject(chkUseYDataList);

        for (JSONObject jo:jsonList) {
            calendarVO = new ScheduleCalendarVO();
            calendarVO.setCalendarId(jo.optString("calendarId"));
            calendarVO.setUserId(userId);
            calendarVO.setCalendarNm(jo.optString("calendarNm"));
            calendarVO.setCalendarType(jo.optString("calendarType"));
            calendarVO.setTargetId(jo.optString("targetId"));

            calendarVO.setColor(jo.optString("color"));
            calendarVO.setSystemYn(jo.optString("systemYn"));
            calendarVO.setUseYn("Y");
            calendarVO.setShareYn(jo.optString("shareYn"));

            if(!StringUtils.isEmpty(calendarVO.getCalendarId())){
                updateVOs.add(calendarVO);
            }
        }

        FormData formData = new FormData();
        formData.setObject("userId",userId).setObject("useyn","N");

        // First every calendar of the user is set to N, then only the selected ones go back to Y.
        // With three calendars and two selected, two end as Y and one as N. An empty list leaves
        // all of them N.
        calendarDAO.updateUseYn(formData);

        if(updateVOs.size() > 0){
            calendarDAO.updateUseYn(updateVOs);
        }

    }

    /**
     * The first DAO call runs with defaultYn N for the user and an empty calendarId. The second
     * call, with the chosen calendarId and Y, only runs when that calendar's systemYn is exactly
     * "N".
     */
    public void updateDefalutYnList(String chkDefaultYData,String userId)throws BusinessException, JSONException {
        ScheduleCalendarDAO calendarDAO = (ScheduleCalendarDAO)DAOFactory.getDAO(ScheduleCalendarDAO.class);
        // The constructor throws JSONException when chkDefaultYData is not valid JSON, and that
        // happens before any update is made.
        JSONObject defaultJson = new JSONObject(chkDefaultYData);

        String calendarId = defaultJson.optString("calendarId");
        String systemYn = defaultJson.optString("systemYn");
        FormData formData = new FormData();
        formData.setObject("calendarId","").setObject("userId",userId).setObject("defaultYn","N");

        calendarDAO.updateDefaultYn(formData);

        // The same FormData is overwritten key by key, so userId stays unchanged between the two
        // calls.
        formData.setObject("calendarId",calendarId).setObject("userId",userId).setObject("defaultYn","Y");
        // For a system calendar, or when systemYn is missing, the clearing call has already run
        // and no calendar is set to Y.
        if ("N".equals(systemYn)) {
            calendarDAO.updateDefaultYn(formData);
        }
    }
}
