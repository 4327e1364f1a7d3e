package mirito.xclick.gw.schedule.business;

import mirito.framework.BaseFacade;
import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.controller.ExcelFileDownHandler;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.schedule.dao.ScheduleTodoDAO;
import mirito.xclick.gw.schedule.vo.ScheduleTodoVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ScheduleTodoFacade extends BaseFacade {

    /**
     * 할일 목록조회
     *
     * @param formData
     * @param svrData
     * @param sessionUser
     * @throws BusinessException
     */
    public void listScheduleTodo(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {

        ScheduleTodoDAO todoDAO = (ScheduleTodoDAO) DAOFactory.getDAO(ScheduleTodoDAO.class);
        formData.setObject("srchUserId", sessionUser.getUserId());
        SQLData sqldata = todoDAO.query(formData);
        List<ScheduleTodoVO> todoList = sqldata.getVOList();
        String jsonString = ScheduleTodoMgr.getInstance().makeJSONList(todoList);
        svrData.setObject("ajax_result_data", jsonString).setObject("todoList", todoList);
    }

    /**
     * 할일의 상세를 조회한다.
     *
     * @param formData
     * @param svrData
     * @param sessionUser
     * @throws BusinessException
     */
    public void viewScheduleTodo(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        ScheduleTodoDAO todoDAO = (ScheduleTodoDAO) DAOFactory.getDAO(ScheduleTodoDAO.class);

        formData.setObject("srchUserId", sessionUser.getUserId());

        SQLData sqldata = todoDAO.select(formData);
        ScheduleTodoVO todoInfo = (ScheduleTodoVO) sqldata.getVO();

        List<CodeVO> timezoneList = sysBroker.getCdList("TIMEZONE", sessionUser.getLocale());

        svrData.setObject("todoInfo", todoInfo).setObject("timezoneList", timezoneList);
    }

    /**
     * 할일 목록에서 할일을 추가한다.
     *
     * @param formData
     * @param svrData
     * @param sessionUser
     * @throws BusinessException
     */
    public void addScheduleTodoAjax(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {
        if (formData.isValidTransaction()) {
            ScheduleTodoVO todoVO = (ScheduleTodoVO) (Object) formData;
            String addResult = ScheduleTodoMgr.getInstance().addScheduleTodo(todoVO, sessionUser.getUserId());
            svrData.setObject("ajax_result_data", addResult);
        }
    }

    /**
     * 할일을 수정한다.
     *
     * @param formData
     * @param svrData
     * @param sessionUser
     * @throws BusinessException
     */
    public void editScheduleTodo(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {
        if (formData.isValidTransaction()) {
            ScheduleTodoDAO todoDAO = (ScheduleTodoDAO) DAOFactory.getDAO(ScheduleTodoDAO.class);
            ScheduleTodoVO todoVO = (ScheduleTodoVO) (Object) formData;
            todoVO.setUserId(sessionUser.getUserId());
            if (todoVO.getAlarmYn().equals("Y")) {
                String day = todoVO.getString("alarmDay");
                String hour = todoVO.getString("alarmHour");
                String min = todoVO.getString("alarmMin");
                String timeZone = formData.getString("timeZone", "");

                java.util.Date timeZoneDate = DateUtils.getDate(day + hour + min, "yyyy-MM-ddHHmm");

                todoVO.setTimeZone(timeZone);
                todoVO.setTimeZoneDate(new Timestamp(timeZoneDate.getTime()));

                todoVO.setAlarmDate(FrameworkUtils.timeConvert(TimeZone.getTimeZone(timeZone),
                            TimeZone.getDefault(), todoVO.getTimeZoneDate()));
            }

            if (todoVO.getLimitYn().equals("Y")) {
                String limitDate = formData.getString("limitDate");
                java.util.Date inputDate = DateUtils.getDate(limitDate, "yyyy-MM-dd");
                java.sql.Timestamp inputTime = new java.sql.Timestamp(inputDate.getTime());
                todoVO.setLimitDate(inputTime);
            }

            todoDAO.update(todoVO);

            String editResult = ScheduleTodoMgr.getInstance().makeJSONObject(todoVO);
            svrData.setObject("ajax_result_data", editResult);
        }
    }

    /**
     * 할일의 완료여부/중요여부를 수정한다.
     *
     * @param formData
     * @param svrData
     * @param sessionUser
     * @throws BusinessException
     */
    public void editScheduleTodoAjax(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {
        if (formData.isValidTransaction()) {
            ScheduleTodoDAO todoDAO = (ScheduleTodoDAO) DAOFactory.getDAO(ScheduleTodoDAO.class);
            ScheduleTodoVO todoVO = (ScheduleTodoVO) (Object) formData;
            todoVO.setUserId(sessionUser.getUserId());
            String editGbn = formData.getString("editGbn");
            if (editGbn.equals("END")) {
                todoVO.setImptYn(""); // 완료상태로의 변환일 경우 중요가 무조건 false여야 함
            } else if (editGbn.equals("IMPT")) {
                todoVO.setEndYn(""); // 중요 상태로의 변환일 경우 완료가 무조건 false여야 함
            }

            int cnt = todoDAO.updateList(todoVO);

            svrData.setObject("ajax_result_data", cnt > 0 ? String.valueOf(true) : String.valueOf(false));
        }
    }

    /**
     * 할일목록에서 할일을 삭제한다.
     *
     * @param formData
     * @param svrData
     * @param sessionUser
     * @throws BusinessException
     */
    public void delScheduleTodo(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {
        if (formData.isValidTransaction()) {
            ScheduleTodoDAO todoDAO = (ScheduleTodoDAO) DAOFactory.getDAO(ScheduleTodoDAO.class);

            String delStr = formData.getString("delList");
            List<String> delList = formData.getList("delList", "\u000B");

            todoDAO.delete(delList, sessionUser.getUserId());

            delStr = "#" + StringUtils.replace(delStr, "\u000B", ",#");

            svrData.setObject("ajax_result_data", "{ \"idstr\" : \"" + delStr + "\" }");
        }
    }

    /**
     * 할일 목록을 엑셀 파일로 내려받는다.
     *
     * @param formData
     * @param svrData
     * @param sessionUser
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    public void downloadTodoList(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {

        ExcelDownConfigManager fileConfigManager = new ExcelDownConfigManager("SCHEDULE", sessionUser.getUserId(),
                    sessionUser.getLocale());

        ScheduleTodoDAO todoDAO = (ScheduleTodoDAO) DAOFactory.getDAO(ScheduleTodoDAO.class);

        formData.setObject("srchUserId", sessionUser.getUserId());

        String strFileName = MessageServiceManager.getInstance().getValue("SCHEDULE-000001", sessionUser.getLocale());
        fileConfigManager.setExcelFileName(strFileName + " "
                + DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd") + ".xls");

        SQLData sqldata = todoDAO.query(formData);
        List<ScheduleTodoVO> todoList = sqldata.getVOList();

        ExcelDownSheetConfigManager sheet1Config = new ExcelDownSheetConfigManager(strFileName, 0);

        setDownLoadConfig(sheet1Config, todoList, sessionUser.getUserId(), sessionUser.getCompanyId(),
                sessionUser.getLocale());

        fileConfigManager.addSheetConfig(sheet1Config);

        ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
        downHandler.init(fileConfigManager, "", "");
        downHandler.exec();

        formData.setObject("down_path", fileConfigManager.getExcelFilePath());
        formData.setObject("down_filename", fileConfigManager.getExcelFileName());
    }

    private void setDownLoadConfig(ExcelDownSheetConfigManager sheetConfig, List<ScheduleTodoVO> listData,
                String strUserId, String strCompanyId, String strLocale) throws BusinessException {

        try {
            List<String[]> excelHeaderList = new ArrayList<String[]>();

            List<String> excelJsonList = new ArrayList<String>();

            excelHeaderList.add(new String[] { "content",
                                MessageServiceManager.getInstance().getValue("SCHEDULE-000009", strLocale), "40",
                                "STRING" });
            excelHeaderList.add(new String[] { "imptYn",
                                MessageServiceManager.getInstance().getValue("SCHEDULE-000010", strLocale), "15",
                                "STRING" });
            excelHeaderList.add(new String[] { "endYn",
                                MessageServiceManager.getInstance().getValue("SCHEDULE-000011", strLocale), "15",
                                "STRING" });
            excelHeaderList.add(new String[] { "limitYn",
                                MessageServiceManager.getInstance().getValue("SCHEDULE-000014", strLocale), "15",
                                "STRING" });
            excelHeaderList.add(new String[] { "limitDate",
                                MessageServiceManager.getInstance().getValue("SCHEDULE-000012", strLocale), "20",
                                "STRING" });
            excelHeaderList.add(new String[] { "alarmYn",
                                MessageServiceManager.getInstance().getValue("SCHEDULE-000015", strLocale), "15",
                                "STRING" });
            excelHeaderList.add(new String[] { "alarmMeth",
                                MessageServiceManager.getInstance().getValue("SCHEDULE-000018", strLocale), "15",
                                "STRING" });
            excelHeaderList.add(new String[] { "alarmDate",
                                MessageServiceManager.getInstance().getValue("SCHEDULE-000022", strLocale), "20",
                                "STRING" });

            sheetConfig.setHeaderTitleList(excelHeaderList);

            sheetConfig.setTitleAlign("CENTER");
            sheetConfig.setDataAlign("LEFT");
            for (ScheduleTodoVO todoVO : listData) {
                excelJsonList.add(JSONObject.toJSONStringFromObject(todoVO, BaseVO.class));
            }
            sheetConfig.setDataJsonList(excelJsonList);
        } catch (IntrospectionException e) {
            throw new BusinessException(e);
        } catch (InvocationTargetException e) {
            throw new BusinessException(e);
        } catch (IllegalAccessException e) {
            throw new BusinessException(e);
        } catch (JSONException e) {
            throw new BusinessException(e);
        }
    }
}
