/*
 * Links a user's groupware schedules with their Google Calendar. It uses the Google OAuth code
 * flow to get a token and then copies events in either direction. buildLoginUrl and init handle
 * authorization: the first builds the consent URL carrying a random state value, and the second
 * trades the returned code for a token cached in the HTTP session. exportSchedule and
 * importSchedule reconcile a date range, matching records through the Google key stored in a link
 * table, while exportList and importList repeat the same steps for one schedule occurrence. When
 * showListYn is not "N", the range methods mostly just collect side-by-side display rows through
 * addReturnData instead of writing. The makeAdd builders turn Google data into groupware schedule,
 * day and user-status records.
 */
package mirito.xclick.gw.schedule.google;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.schedule.business.ScheduleConfigMgr;
import mirito.xclick.gw.schedule.dao.ScheduleDAO;
import mirito.xclick.gw.schedule.dao.ScheduleDayDAO;
import mirito.xclick.gw.schedule.dao.ScheduleGoogleDAO;
import mirito.xclick.gw.schedule.dao.ScheduleGoogleSyncDAO;
import mirito.xclick.gw.schedule.dao.ScheduleUserStatusDAO;
import mirito.xclick.gw.schedule.vo.ScheduleDayVO;
import mirito.xclick.gw.schedule.vo.ScheduleGoogleSyncVO;
import mirito.xclick.gw.schedule.vo.ScheduleGoogleVO;
import mirito.xclick.gw.schedule.vo.ScheduleUserConfigVO;
import mirito.xclick.gw.schedule.vo.ScheduleUserStatusVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeRequestUrl;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.calendar.model.Event;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 일정 정보를 구글과 동기화하는 클래스
 */
public class GoogleSyncMgr {
    private static final Logger log = Logger.getLogger(GoogleSyncMgr.class.getName());

    /**
     * Session user whose ID scopes the queries and inserts. Only the SessionUser constructor sets
     * it, so the export, import and builder methods need an instance made that way.
     */
    private SessionUser user;
    /**
     * Holds "google;" followed by a random int. buildLoginUrl places it in the OAuth state
     * parameter and getStateToken exposes it; only the no-arg constructor fills it.
     */
    private String stateToken;
    /**
     * OAuth client credentials read from the xclick-system configuration; both are passed to each
     * GoogleAuthorizationCodeFlow built in this class.
     */
    protected String CLIENT_ID = ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/clientId");
    protected String CLIENT_SECRET = ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/clientSecret");
    /**
     * Google Calendar scope, requested in both the consent URL and the token exchange.
     */
    private static final String SCOPE = "https://www.googleapis.com/auth/calendar";

    /**
     * Used for the login step: generates the state token and rereads the client credentials, but
     * leaves user null.
     */
    public GoogleSyncMgr(){
        generateStateToken();
        CLIENT_ID = ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/clientId");
        CLIENT_SECRET = ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/clientSecret");
    }

    /**
     * Used for the sync operations, all of which read user; stateToken stays null on this path.
     */
    public GoogleSyncMgr(SessionUser sessionUser) {
        this.user = sessionUser;
    }

    /**
     * Builds the Google consent URL for the calendar scope. The redirect target is gwUrl, then the
     * context path, then the configured redirectURL path, and the state is the generated token. A
     * new trusted transport is created on each call, and transport setup failures surface as the
     * declared exceptions.
     */
    public String buildLoginUrl(String gwUrl) throws GeneralSecurityException, IOException {
        final HttpTransport HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
        final JacksonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

        GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(
                HTTP_TRANSPORT, JSON_FACTORY, CLIENT_ID,
                CLIENT_SECRET, Collections.singleton(SCOPE)).build();


        // This redirect has to equal the one init sends with the token request, because Google
        // rejects a code exchanged under a different redirect URI.
        String REDIRECT_URL = gwUrl + ConstantsManager.getContextPath() + ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/redirectURL");
        GoogleAuthorizationCodeRequestUrl url = flow.newAuthorizationUrl();
        return url.setRedirectUri(REDIRECT_URL).setState(stateToken).build();
    }

    private void generateStateToken(){
        SecureRandom random = new SecureRandom();
        // SecureRandom.nextInt covers the whole int range, so the token may read "google;-1234" as
        // well as "google;1234".
        this.stateToken = "google;" + random.nextInt();
    }

    public String getStateToken() {
        return this.stateToken;
    }

    /**
     * init token
     */
    public boolean init(String googleAuthCode) throws BusinessException {
        // Returns true when a token is available for this session and false when anything in the
        // exchange throws. The error is printed and logged, not rethrown, so callers only see the
        // boolean. The elapsed time from here is logged on both outcomes.
        long startTime = System.currentTimeMillis();

        // verify code
        try {
            GoogleTokenResponse response = null;
            boolean newToken = false;

            // A new exchange is forced when the session already saw a different code. The first
            // code of a session leaves newToken false, but the null GoogleTokenResponse check
            // below still triggers the exchange. Repeating the same code reuses the cached
            // response, which matters because an authorization code can be redeemed only once.
            if(XClickContext.getRequest().getSession().getAttribute("oleGoogleAuthCode") != null &&
                    (!googleAuthCode.equals(XClickContext.getRequest().getSession().getAttribute("oleGoogleAuthCode").toString())))
            {
                newToken = true;
            }

            if(newToken || XClickContext.getRequest().getSession().getAttribute("GoogleTokenResponse") == null){
                final HttpTransport HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
                final JacksonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

                GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(
                        HTTP_TRANSPORT, JSON_FACTORY, CLIENT_ID,
                        CLIENT_SECRET, Collections.singleton(SCOPE)).build();

                // Fallback redirect built from the configured protocol, domain and port, used only
                // when no current request exists.
                String REDIRECT_URL = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath() + ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/redirectURL");

                if(XClickContext.getRequest() != null){
                    // The current request's scheme, host and port replace the fallback, so the
                    // exchange uses the address the user reached. The port is always written out,
                    // even a default one.
                    REDIRECT_URL = XClickContext.getRequest().getScheme() + "://" + XClickContext.getRequest().getServerName() + ":" + XClickContext.getRequest().getServerPort() + ConstantsManager.getContextPath() + ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/redirectURL");
                }

                // Trades the code for tokens; a rejected or reused code throws here and init
                // returns false.
                response = flow.newTokenRequest(googleAuthCode).setRedirectUri(REDIRECT_URL).execute();

                // Both attributes are stored only after a successful exchange, so a failed attempt
                // leaves the previous token and code in place for the next call.
                XClickContext.getRequest().getSession().setAttribute("GoogleTokenResponse", response);
                XClickContext.getRequest().getSession().setAttribute("oleGoogleAuthCode", googleAuthCode);
            }else{
                // Same code as before and a cached token, so no network call is made.
                response = (GoogleTokenResponse)XClickContext.getRequest().getSession().getAttribute("GoogleTokenResponse");
            }

            if(log.isDebugEnabled()){
                log.debug(" ★ Exchange code for token Success : " + (System.currentTimeMillis() - startTime) + "ms");
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("★  Exchange code for token Failed : " + (System.currentTimeMillis() - startTime) + "ms");
            return false;
        }

        return true;
    }

    /**
     * 일정을 구글로 보낸다.
     * @param formData
     * @throws BusinessException
     */
    public List<HashMap<String, String>> exportSchedule(FormData formData) throws BusinessException {
        // Pushes groupware schedules in the requested range to Google. With showListYn "N" it
        // inserts, updates and deletes Google events and keeps the link table in step. With any
        // other value, null included, it mostly returns one map per differing schedule for a
        // preview screen.
        List<HashMap<String, String>> syncData = new ArrayList<HashMap<String, String>>();

        ScheduleGoogleDAO googleDAO = (ScheduleGoogleDAO)DAOFactory.getDAO(ScheduleGoogleDAO.class);
        ScheduleGoogleSyncDAO googleSyncDAO = (ScheduleGoogleSyncDAO)DAOFactory.getDAO(ScheduleGoogleSyncDAO.class);
        GoogleSyncPost googleSyncPost = new GoogleSyncPost();

        String strShowListYn = formData.getString("showListYn");

        // The suffixes pin the range to the first second of the start day and the last second of
        // the end day, so equal start and end values still span that whole day. formData is
        // changed in place, and queryNotExist below reuses these values together with userId.
        formData.setObject("startDate", DateUtils.getDetailTimestamp(formData.getString("startDate") + "000000"));
        formData.setObject("endDate", DateUtils.getDetailTimestamp(formData.getString("endDate") + "235959"));
        formData.setObject("userId", user.getUserId());
        // Each row is one groupware occurrence of the current user, with GOOGLEKEY empty when no
        // link exists yet.
        SQLData exportData = googleSyncDAO.query(formData);
        for (int i = 0; i < exportData.size(); i++) {
            String strGoogleKey = exportData.getString(i, "GOOGLEKEY");
            ScheduleGoogleSyncVO miritoSyncVO = GoogleSyncUtils.makeGoogleSyncVO(exportData, i);

            // An empty key means the occurrence was never exported. In action mode the key
            // returned by insert is stored in a new link row.
            if(StringUtils.isEmpty(strGoogleKey)){
                // 신규: 그룹웨어 -> 구글로 입력
                if("N".equals(strShowListYn)){
                    strGoogleKey = googleSyncPost.insert(miritoSyncVO);

                    ScheduleGoogleVO googleVO = GoogleSyncUtils.makeGoogleVO(strGoogleKey, exportData, i);
                    googleDAO.insert(googleVO);
                }else{
                    // Preview row with only groupware fields, marking a schedule Google does not
                    // have yet.
                    addReturnData(syncData, miritoSyncVO, null);
                }
            }else{
                // GoogleKey 가 있는경우 구글에서 이벤트 조회
                Event event = googleSyncPost.select(strGoogleKey);

                // 리스트 보기모드가 아닌경우 입력/업데이트 처리
                if("N".equals(strShowListYn)) {
                    // 변경 여부 (변경된 경우 googleVO update 처리)
                    boolean isChanged = false;
                    // Google reports deleted events with status "cancelled", so a cancelled event
                    // is handled like a missing one and recreated; the new key replaces the old
                    // one in the link row below.
                    if(event == null || "cancelled".equals(event.getStatus())){
                        // 구글 이벤트가 없거나 삭제되었으면, 그룹웨어 -> 구글로 다시 입력
                        strGoogleKey = googleSyncPost.insert(miritoSyncVO);
                        isChanged = true;
                    }else{
                        // Rebuilds a comparable sync record from the Google event so the two sides
                        // can be compared with ScheduleGoogleSyncVO.equals.
                        ScheduleGoogleSyncVO googleSyncVO = GoogleSyncUtils.makeGoogleSyncVO(event);

                        // 그룹웨어 구글동기화정보가 구글 동기화정보와 다른지 체크
                        if(!miritoSyncVO.equals(googleSyncVO))
                        {
                            // 서로 다를경우 그룹웨어 -> 구글로 업데이트 처리
                            googleSyncPost.update(strGoogleKey, event, miritoSyncVO);
                            isChanged = true;
                        }
                    }

                    // The link row is rewritten only after a change, carrying the key from a
                    // reinsert when one happened.
                    if(isChanged){
                        ScheduleGoogleVO googleVO = GoogleSyncUtils.makeGoogleVO(strGoogleKey, exportData, i);
                        googleDAO.update(googleVO);
                    }
                }else{
                    // In preview mode a missing or cancelled event shows as groupware-only, and an
                    // unchanged pair adds no row at all.
                    if(event == null || "cancelled".equals(event.getStatus())){
                        addReturnData(syncData, miritoSyncVO, null);
                    }else{
                        ScheduleGoogleSyncVO googleSyncVO = GoogleSyncUtils.makeGoogleSyncVO(event);

                        // 그룹웨어 구글동기화정보가 구글 동기화정보와 다른지 체크
                        if(!miritoSyncVO.equals(googleSyncVO))
                        {
                            // The sides differ, so the row carries both for comparison.
                            addReturnData(syncData, miritoSyncVO, googleSyncVO);
                        }
                    }
                }
            }
        }

        // 그룹웨어 일정 X, 연결정보 O : 구글 일정 삭제 대상
        List<ScheduleGoogleVO> googleVOs = googleDAO.queryNotExist(formData).getVOList();
        // These are links in the range whose groupware schedule no longer exists, per
        // queryNotExist. Action mode deletes the Google event first and then the link.
        for(ScheduleGoogleVO googleVO:googleVOs){
            if("N".equals(strShowListYn)) {
                googleSyncPost.delete(googleVO.getGoogleKey());
                googleDAO.delete(googleVO);
            }else{
                // Preview mode looks the event up first. A missing event leaves only stale link
                // data, so the event delete and link delete run even in preview; an existing event
                // is shown as a Google-only row.
                Event event = googleSyncPost.select(googleVO.getGoogleKey());

                if(event == null){
                    // 구글 이벤트가 없으면 연결정보 삭제처리함.
                    googleSyncPost.delete(googleVO.getGoogleKey());
                    googleDAO.delete(googleVO);
                }else{
                    ScheduleGoogleSyncVO googleSyncVO = GoogleSyncUtils.makeGoogleSyncVO(event);
                    addReturnData(syncData, null, googleSyncVO);
                }
            }
        }

        // Action mode adds no rows, so the list is empty whenever showListYn is "N".
        return syncData;
    }

    /**
     * 일정을 받아온다.
     * @param formData
     * @throws BusinessException
     */
    public List<HashMap<String, String>> importSchedule(FormData formData) throws BusinessException {
        // Pulls Google events in the range into the groupware. Each Google event is matched to its
        // linked groupware occurrence by key: unlinked events become new schedules, and changed
        // events replace the old occurrence. Links left over after the loop are treated as events
        // deleted on Google. Only showListYn "N" writes schedule data; other values return preview
        // rows.
        List<HashMap<String, String>> syncData = new ArrayList<HashMap<String, String>>();

        ScheduleDAO scheduleDAO = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);
        ScheduleDayDAO scheduleDayDAO = (ScheduleDayDAO) DAOFactory.getDAO(ScheduleDayDAO.class);
        ScheduleUserStatusDAO scheduleUserStatusDAO = (ScheduleUserStatusDAO) DAOFactory.getDAO(ScheduleUserStatusDAO.class);
        ScheduleGoogleDAO googleDAO = (ScheduleGoogleDAO)DAOFactory.getDAO(ScheduleGoogleDAO.class);
        ScheduleGoogleSyncDAO googleSyncDAO = (ScheduleGoogleSyncDAO)DAOFactory.getDAO(ScheduleGoogleSyncDAO.class);
        GoogleSyncPost googleSyncPost = new GoogleSyncPost();

        String strShowListYn = formData.getString("showListYn");

        // 설정된 기간내에 있는 구글 일정을 모두 가져온다.
        formData.setObject("startDate", DateUtils.getDetailTimestamp(formData.getString("startDate") + "000000"));
        formData.setObject("endDate", DateUtils.getDetailTimestamp(formData.getString("endDate") + "235959"));
        formData.setObject("userId", user.getUserId());
        // Events are fetched before links, and both use the same formData range and user.
        List<ScheduleGoogleSyncVO> googleSyncVos = googleSyncPost.query(formData);

        // 그룹웨어 일정과 구글 일정의 연결정보를 가져온다.
        List<ScheduleGoogleVO> googleVOs = googleDAO.query(formData).getVOList();

        // googleVOs works as a pending list. Each event matched to a link removes that link from
        // it, so whatever remains after this loop is a link with no event in the range.
        for(ScheduleGoogleSyncVO googleSyncVO:googleSyncVos){
            googleSyncVO.setUserId(user.getUserId());
            // Looks up the groupware occurrence linked to this event's key; null means the event
            // is not linked yet.
            ScheduleGoogleSyncVO miritoSyncVO = (ScheduleGoogleSyncVO)googleSyncDAO.select(googleSyncVO).getVO(); // 그룹웨어 일정 동기화 정보

            // 구글이벤트를 그룹웨어 일정으로 변환
            ScheduleVO scheduleVO = makeAddScheduleVO(miritoSyncVO, googleSyncVO);
            // The builders run before any delete below because, for a linked event, they read the
            // existing schedule and its user-status rows to copy settings. makeAddScheduleVO
            // always assigns a fresh schedule ID, which the day, status and link records then
            // share.
            ScheduleDayVO scheduleDayVO = makeAddScheduleDayVO(scheduleVO.getScheduleId(), googleSyncVO);
            List<ScheduleUserStatusVO> scheduleUserStatusVOs = makeAddScheduleUserStatusVO(miritoSyncVO, scheduleDayVO.getScheduleId(),scheduleDayVO.getScheduleDate());

            // 구글 UID와 그룹웨어 일정을 매핑
            ScheduleGoogleVO googleVO = GoogleSyncUtils.makeGoogleVO(scheduleVO.getScheduleId(), googleSyncVO);

            // 그룹웨어에 일정이 없으면, 그룹웨어 일정(ScheduleVO, ScheduleDayVO, ScheduleUserStatusVO) 신규추가 및 구글 UID와 그룹웨어 일정 매핑 추가
            if(miritoSyncVO == null){
                // 리스트 보기모드가 아닌경우에만 추가
                if("N".equals(strShowListYn)) {
                    // The link is first updated by Google key and inserted only when no row
                    // matched, so a leftover link for the same key is reused instead of
                    // duplicated.
                    int updateCnt = 0;

                    scheduleDAO.insert(scheduleVO);
                    scheduleDayDAO.insert(scheduleDayVO);
                    scheduleUserStatusDAO.insertBatch(scheduleUserStatusVOs);

                    updateCnt = googleDAO.updateByGoogleKey(googleVO);
                    if(updateCnt <= 0){
                        googleDAO.insert(googleVO);
                    }

                    // 처리된 연결정보는 삭제 대상에서 제외
                    for(ScheduleGoogleVO currentGoogleVO:googleVOs){
                        // The break right after remove matters: continuing the enhanced for loop
                        // over the changed list could throw ConcurrentModificationException.
                        if(googleVO.getGoogleKey().equals(currentGoogleVO.getGoogleKey())){
                            googleVOs.remove(currentGoogleVO);
                            break;
                        }
                    }

                }else{
                    // Preview row with only the Google side: an event the groupware does not have.
                    addReturnData(syncData, null, googleSyncVO);
                }
            }else if(!googleSyncVO.equals(miritoSyncVO))
            // 구글 일정동기화 정보가 다를때 처리
            {
                // The new occurrence built above is inserted under a fresh ID and the link is
                // moved to it. Only then is the old occurrence deleted, rather than edited in
                // place.
                String strDeleteMode = "";
                // 리스트 보기모드가 아닌경우에만 업데이트
                if("N".equals(strShowListYn)) {
                    // 그룹웨어 일정 업데이트
                    scheduleDAO.insert(scheduleVO);
                    scheduleDayDAO.insert(scheduleDayVO);
                    scheduleUserStatusDAO.insertBatch(scheduleUserStatusVOs);
                    // 구글동기화 정보업데이트
                    googleDAO.updateByGoogleKey(googleVO);

                    // 그룹웨어 기존 일정 삭제처리
                    strDeleteMode = "Y".equals(miritoSyncVO.getRepeatYn())?"ONLYTHIS":"";

                    // For a repeating schedule the ONLYTHIS mode goes to deleteMulti, so only the
                    // occurrence on the old scheduleDate is targeted; otherwise an empty mode is
                    // passed for both the day and status rows.
                    ScheduleDayVO tempScheduleDayVO = new ScheduleDayVO();
                    tempScheduleDayVO.setScheduleId(miritoSyncVO.getScheduleId());
                    tempScheduleDayVO.setScheduleDate(miritoSyncVO.getScheduleDate());
                    scheduleDayDAO.deleteMulti(tempScheduleDayVO,strDeleteMode);

                    ScheduleUserStatusVO tempScheduleUserStatusVO = new ScheduleUserStatusVO();
                    tempScheduleUserStatusVO.setScheduleId(miritoSyncVO.getScheduleId());
                    tempScheduleUserStatusVO.setScheduleDate(miritoSyncVO.getScheduleDate());
                    scheduleUserStatusDAO.deleteMulti(tempScheduleUserStatusVO,strDeleteMode);

                    // 날짜가 하나도 없는경우 지운다.
                    formData.setObject("scheduleId", miritoSyncVO.getScheduleId());
                    // The old schedule header is deleted only when no day rows remain for its ID.
                    // formData still holds the range and user set earlier, and each later use
                    // overwrites scheduleId.
                    SQLData checkData = scheduleDayDAO.query(formData);
                    if(checkData.getVOList().size() == 0){
                        scheduleDAO.delete(formData);
                    }
                }else{
                    // An empty scheduleDate on the linked record is reported as a Google-only row
                    // rather than as a pair.
                    if(StringUtils.isEmpty(miritoSyncVO.getScheduleDate())){
                        // null 로 넘겨서 삭제처리
                        addReturnData(syncData, null, googleSyncVO);
                    }else{
                        addReturnData(syncData, miritoSyncVO, googleSyncVO);
                    }
                }

                // Changed events, whether processed or only previewed, leave the pending list as
                // well.
                for(ScheduleGoogleVO currentGoogleVO:googleVOs){
                    if(googleVO.getGoogleKey().equals(currentGoogleVO.getGoogleKey())){
                        googleVOs.remove(currentGoogleVO);
                        break;
                    }
                }
            }else{
                // Equal records need no work but still count as matched.
                for(ScheduleGoogleVO currentGoogleVO:googleVOs){
                    if(googleVO.getGoogleKey().equals(currentGoogleVO.getGoogleKey())){
                        googleVOs.remove(currentGoogleVO);
                        break;
                    }
                }
            }
        }// google 조회 Loop 끝

        // googleVOs 존재하면, 구글일정이 삭제된 경우임.
        // 그룹웨어 일정 삭제처리
        for(ScheduleGoogleVO googleVO:googleVOs){
            // Each remaining link points to an event Google did not return for the range.
            String strDeleteMode = "";

            // delete를 위해서 조회용 vo
            ScheduleGoogleSyncVO googleSyncVO = new ScheduleGoogleSyncVO();
            // The lookup record carries just the current user and the link's key.
            googleSyncVO.setUserId(user.getUserId());
            googleSyncVO.setGoogleKey(googleVO.getGoogleKey());

            // 그룹웨어 일정 동기화정보 조회
            ScheduleGoogleSyncVO miritoSyncVO = (ScheduleGoogleSyncVO)googleSyncDAO.select(googleSyncVO).getVO(); // 그룹웨어 일정 동기화 정보

            // Action mode removes the linked occurrence with the same delete-and-tidy steps as the
            // update path. It then deletes the link itself even when no occurrence was found.
            if("N".equals(strShowListYn)) {
                // 연결된 일정이 있는 경우에만 삭제
                if(miritoSyncVO != null){
                    // 일정 삭제처리 (반복일정이면 해당 일정만 삭제)
                    strDeleteMode = "Y".equals(miritoSyncVO.getRepeatYn())?"ONLYTHIS":"";

                    ScheduleDayVO tempScheduleDayVO = new ScheduleDayVO();
                    tempScheduleDayVO.setScheduleId(miritoSyncVO.getScheduleId());
                    tempScheduleDayVO.setScheduleDate(miritoSyncVO.getScheduleDate());
                    scheduleDayDAO.deleteMulti(tempScheduleDayVO,strDeleteMode);

                    ScheduleUserStatusVO tempScheduleUserStatusVO = new ScheduleUserStatusVO();
                    tempScheduleUserStatusVO.setScheduleId(miritoSyncVO.getScheduleId());
                    tempScheduleUserStatusVO.setScheduleDate(miritoSyncVO.getScheduleDate());
                    scheduleUserStatusDAO.deleteMulti(tempScheduleUserStatusVO,strDeleteMode);

                    // 날짜가 하나도 없는경우 지운다.
                    formData.setObject("scheduleId", miritoSyncVO.getScheduleId());
                    SQLData checkData = scheduleDayDAO.query(formData);
                    if(checkData.getVOList().size() == 0){
                        scheduleDAO.delete(formData);
                    }
                }

                googleDAO.delete(googleVO);
            }else{
                // In preview mode a link without an occurrence is still deleted, while a linked
                // occurrence is returned as a groupware-only row to show that Google no longer has
                // it.
                if(miritoSyncVO == null)
                {
                    // 연결된 정보만 삭제
                    googleDAO.delete(googleVO);
                }else
                {
                    // 삭제 대상으로 리턴 데이터에 추가
                    addReturnData(syncData, miritoSyncVO, null);
                }
            }

        }

        // As in exportSchedule, action mode adds no rows here, so the list is empty whenever
        // showListYn is "N".
        return syncData;
    }

    /**
     * 리턴할 데이터 (화면에 보여줄 그룹웨어,구글 UI를 생성)
     * @param returnData
     * @param miritoSyncVO
     * @param googleSyncVO
     * @throws BusinessException
     */
    public void addReturnData(List<HashMap<String, String>> returnData, ScheduleGoogleSyncVO miritoSyncVO, ScheduleGoogleSyncVO googleSyncVO) throws BusinessException{
        // Each row holds "mirito*" keys when the groupware side is given and "google*" keys when
        // the Google side is given. A null side leaves its keys absent, and that absence is how a
        // display row marks something present on one side only.
        HashMap<String, String> hmData = new HashMap<String, String>();

        // 시간 표시 형식(24시간/오전오후)을 위해 사용자 일정 설정 조회
        ScheduleUserConfigVO userConfigVO = ScheduleConfigMgr.getInstance().getScheduleUserConfig(user.getUserId(), user.getCompanyId());

        // The user's schedule config is read once per row, even when only all-day events follow.
        // scheduleId and scheduleDate appear only when the groupware side is present, and
        // googleKey only when the Google side is.
        if(miritoSyncVO != null){
            // 그룹웨어 일정지정
            hmData.put("scheduleId", miritoSyncVO.getScheduleId()); // 그룹웨어 일정 ID
            hmData.put("scheduleDate", miritoSyncVO.getScheduleDate()); // 그룹웨어 일정 Date

            hmData.put("miritoTitle", miritoSyncVO.getTitle()); // 그룹웨어 일정 제목
            hmData.put("miritoLocation", miritoSyncVO.getLocation()); // 그룹웨어 일정 장소

            // Dates always start as yyyy-MM-dd; a time is appended only when the all-day flag is
            // not "Y".
            String strStartDate = DateUtils.getTimeStampStr(miritoSyncVO.getStartDate(), "yyyy-MM-dd");
            String strEndDate = DateUtils.getTimeStampStr(miritoSyncVO.getEndDate(), "yyyy-MM-dd");

            // allDay
            if(!"Y".equals(miritoSyncVO.getAllDayYn())){
                // Display type "24" appends HH:mm; any other value uses a 12-hour clock.
                if("24".equals(userConfigVO.getTimeDispType())){
                    strStartDate += " " + DateUtils.getTimeStampStr(miritoSyncVO.getStartDate(), "HH:mm");
                    strEndDate += " " + DateUtils.getTimeStampStr(miritoSyncVO.getEndDate(),  "HH:mm");
                }else {
                    // 오전/오후 설정
                    int nTempHH = Integer.valueOf(DateUtils.getTimeStampStr(miritoSyncVO.getStartDate(), "HH"));
                    // The label is chosen from the 24-hour value: hours 0 to 11 get message
                    // SCHEDULE-000135 and hours 12 to 23 get SCHEDULE-000136, each with a space on
                    // both sides, in the user's locale. Start and end are labelled separately, so
                    // an event from 11:30 to 13:15 gets two different labels.
                    strStartDate += (nTempHH < 12?" " + MessageServiceManager.getInstance().getValue("SCHEDULE-000135", user.getLocale()) + " ":" " + MessageServiceManager.getInstance().getValue("SCHEDULE-000136", user.getLocale()) + " ");
                    nTempHH = Integer.valueOf(DateUtils.getTimeStampStr(miritoSyncVO.getEndDate(), "HH"));
                    strEndDate += (nTempHH < 12?" " + MessageServiceManager.getInstance().getValue("SCHEDULE-000135", user.getLocale()) + " ":" " + MessageServiceManager.getInstance().getValue("SCHEDULE-000136", user.getLocale()) + " ");

                    // The hh:mm time follows the label, so 14:05 becomes the SCHEDULE-000136 label
                    // plus "02:05".
                    strStartDate += DateUtils.getTimeStampStr(miritoSyncVO.getStartDate(), "hh:mm");
                    strEndDate += DateUtils.getTimeStampStr(miritoSyncVO.getEndDate(), "hh:mm");
                }
            }

            hmData.put("miritoStartDate", strStartDate); // 그룹웨어 일정 시작일시
            hmData.put("miritoEndDate", strEndDate); // 그룹웨어 일정 종료일시
        }

        // The Google side is formatted with the same rules and the same user config, so both
        // columns of a row read alike.
        if(googleSyncVO != null){
            // 구글 일정지정
            hmData.put("googleKey", googleSyncVO.getGoogleKey()); // 구글 일정 ID

            hmData.put("googleTitle", googleSyncVO.getTitle()); // 구글 일정 제목
            hmData.put("googleLocation", googleSyncVO.getLocation()); // 구글 일정 장소

            String strStartDate = DateUtils.getTimeStampStr(googleSyncVO.getStartDate(), "yyyy-MM-dd");
            String strEndDate = DateUtils.getTimeStampStr(googleSyncVO.getEndDate(), "yyyy-MM-dd");

            // allDay
            if(!"Y".equals(googleSyncVO.getAllDayYn())){
                if("24".equals(userConfigVO.getTimeDispType())){
                    strStartDate += " " + DateUtils.getTimeStampStr(googleSyncVO.getStartDate(), "HH:mm");
                    strEndDate += " " + DateUtils.getTimeStampStr(googleSyncVO.getEndDate(),  "HH:mm");
                }else {
                    // 오전/오후 설정
                    int nTempHH = Integer.valueOf(DateUtils.getTimeStampStr(googleSyncVO.getStartDate(), "HH"));
                    strStartDate += (nTempHH < 12?" " + MessageServiceManager.getInstance().getValue("SCHEDULE-000135", user.getLocale()) + " ":" " + MessageServiceManager.getInstance().getValue("SCHEDULE-000136", user.getLocale()) + " ");
                    nTempHH = Integer.valueOf(DateUtils.getTimeStampStr(googleSyncVO.getEndDate(), "HH"));
                    strEndDate += (nTempHH < 12?" " + MessageServiceManager.getInstance().getValue("SCHEDULE-000135", user.getLocale()) + " ":" " + MessageServiceManager.getInstance().getValue("SCHEDULE-000136", user.getLocale()) + " ");

                    strStartDate += DateUtils.getTimeStampStr(googleSyncVO.getStartDate(), "hh:mm");
                    strEndDate += DateUtils.getTimeStampStr(googleSyncVO.getEndDate(), "hh:mm");
                }
            }

            hmData.put("googleStartDate", strStartDate); // 구글 일정 시작일시
            hmData.put("googleEndDate", strEndDate); // 구글 일정 종료일시
        }

        // The row is appended even when both sides are null, giving an empty map.
        returnData.add(hmData);
    }

    /**
     * 일정을 구글로 단건 보낸다.
     * @param strScheduleId
     * @param strScheduleDate
     * @param strGoogleKey
     * @throws BusinessException
     */
    public void exportList(String strScheduleId, String strScheduleDate, String strGoogleKey) throws BusinessException {
        // Exports one occurrence. When scheduleId and scheduleDate are both given, it inserts or
        // refreshes the Google event and its link. When either is empty, it instead deletes the
        // Google event for strGoogleKey and the link matched by formData.
        ScheduleGoogleDAO googleDAO = (ScheduleGoogleDAO)DAOFactory.getDAO(ScheduleGoogleDAO.class);
        ScheduleGoogleSyncDAO googleSyncDAO = (ScheduleGoogleSyncDAO)DAOFactory.getDAO(ScheduleGoogleSyncDAO.class);
        GoogleSyncPost googleSyncPost = new GoogleSyncPost();

        FormData formData = new FormData();
        formData.setObject("scheduleId", strScheduleId);
        formData.setObject("scheduleDate", strScheduleDate);
        formData.setObject("googleKey", strGoogleKey);
        formData.setObject("userId", user.getUserId());

        // 구글에 일정추가
        if(!StringUtils.isEmpty(strScheduleId) && !StringUtils.isEmpty(strScheduleDate)){
            // The stored GOOGLEKEY replaces the strGoogleKey argument on this path, so the
            // caller's key only counts in the delete branch.
            SQLData exportData = googleSyncDAO.select(formData);
            strGoogleKey = exportData.getString("GOOGLEKEY");

            ScheduleGoogleSyncVO miritoSyncVO = GoogleSyncUtils.makeGoogleSyncVO(exportData, 0);

            // Nothing is written when the occurrence is not found.
            if(exportData.size() > 0){
                if(StringUtils.isEmpty(strGoogleKey)){
                    strGoogleKey = googleSyncPost.insert(miritoSyncVO);

                    ScheduleGoogleVO googleVO = GoogleSyncUtils.makeGoogleVO(strGoogleKey, exportData, 0);
                    googleDAO.insert(googleVO);
                }else{
                    // GoogleKey 가 있는경우 구글에서 이벤트 조회
                    Event entry = googleSyncPost.select(strGoogleKey);

                    // An existing event is updated without first comparing the two sides, and the
                    // link row is rewritten in every linked case.
                    if(entry == null || "cancelled".equals(entry.getStatus())){
                        // 구글 이벤트가 없거나 삭제되었으면, 다시 입력
                        strGoogleKey = googleSyncPost.insert(miritoSyncVO);
                    }else{
                        googleSyncPost.update(strGoogleKey, entry, miritoSyncVO);
                    }

                    ScheduleGoogleVO googleVO = GoogleSyncUtils.makeGoogleVO(strGoogleKey, exportData, 0);
                    googleDAO.update(googleVO);
                }
            }
        }else{
            googleSyncPost.delete(strGoogleKey);
            googleDAO.delete(formData);
        }
    }

    /**
     * 일정을 받아온다.
     * @throws BusinessException
     */
    public void importList(String strScheduleId, String strScheduleDate, String strGoogleKey) throws BusinessException {
        // Imports one occurrence. An empty strGoogleKey means the Google side is gone, so the
        // groupware occurrence and its link are deleted. Otherwise the event is fetched and either
        // inserted as a new schedule or made to replace the linked one, using the same steps as
        // importSchedule in action mode.
        ScheduleDAO scheduleDAO = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);
        ScheduleDayDAO scheduleDayDAO = (ScheduleDayDAO) DAOFactory.getDAO(ScheduleDayDAO.class);
        ScheduleUserStatusDAO scheduleUserStatusDAO = (ScheduleUserStatusDAO) DAOFactory.getDAO(ScheduleUserStatusDAO.class);
        ScheduleGoogleDAO googleDAO = (ScheduleGoogleDAO)DAOFactory.getDAO(ScheduleGoogleDAO.class);
        ScheduleGoogleSyncDAO googleSyncDAO = (ScheduleGoogleSyncDAO)DAOFactory.getDAO(ScheduleGoogleSyncDAO.class);
        GoogleSyncPost googleSyncPost = new GoogleSyncPost();

        FormData formData = new FormData();
        formData.setObject("scheduleId", strScheduleId);
        formData.setObject("scheduleDate", strScheduleDate);
        formData.setObject("googleKey", strGoogleKey);
        formData.setObject("userId", user.getUserId());

        if(StringUtils.isEmpty(strGoogleKey)){
            // 구글 일정이 없으므로 그룹웨어 일정 삭제처리
            SQLData exportData = googleSyncDAO.select(formData);

            // Row 0 of the lookup is the occurrence named by scheduleId and scheduleDate.
            ScheduleGoogleSyncVO miritoSyncVO = GoogleSyncUtils.makeGoogleSyncVO(exportData, 0);

            String strDeleteMode = "Y".equals(miritoSyncVO.getRepeatYn())?"ONLYTHIS":"";

            ScheduleDayVO tempScheduleDayVO = new ScheduleDayVO();
            tempScheduleDayVO.setScheduleId(miritoSyncVO.getScheduleId());
            tempScheduleDayVO.setScheduleDate(miritoSyncVO.getScheduleDate());
            scheduleDayDAO.deleteMulti(tempScheduleDayVO,strDeleteMode);

            ScheduleUserStatusVO tempScheduleUserStatusVO = new ScheduleUserStatusVO();
            tempScheduleUserStatusVO.setScheduleId(miritoSyncVO.getScheduleId());
            tempScheduleUserStatusVO.setScheduleDate(miritoSyncVO.getScheduleDate());
            scheduleUserStatusDAO.deleteMulti(tempScheduleUserStatusVO,strDeleteMode);

            // 날짜가 하나도 없는경우 지운다.
            formData.setObject("scheduleId", miritoSyncVO.getScheduleId());
            SQLData checkData = scheduleDayDAO.query(formData);
            if(checkData.getVOList().size() == 0){
                scheduleDAO.delete(formData);
            }

            // The link is deleted by schedule ID and date here, since no Google key is available
            // on this path.
            ScheduleGoogleVO googleVO = new ScheduleGoogleVO();
            googleVO.setScheduleId(miritoSyncVO.getScheduleId());
            googleVO.setScheduleDate(miritoSyncVO.getScheduleDate());

            googleDAO.delete(googleVO);
        }else{
            // GoogleKey 가 있는경우 구글에서 이벤트 조회
            Event entry = googleSyncPost.select(strGoogleKey);

            // Nothing is done when the event cannot be read.
            if(entry != null){
                // 구글이벤트를 그룹웨어 일정으로 변환
                ScheduleGoogleSyncVO googleSyncVO = GoogleSyncUtils.makeGoogleSyncVO(entry);

                googleSyncVO.setUserId(user.getUserId());
                ScheduleGoogleSyncVO miritoSyncVO = (ScheduleGoogleSyncVO)googleSyncDAO.select(googleSyncVO).getVO(); // 그룹웨어 일정 동기화 정보

                // 구글이벤트를 그룹웨어 일정으로 변환
                ScheduleVO scheduleVO = makeAddScheduleVO(miritoSyncVO, googleSyncVO);
                // The builders run before the deletes below for the same reason as in
                // importSchedule: they read the old schedule and status rows.
                ScheduleDayVO scheduleDayVO = makeAddScheduleDayVO(scheduleVO.getScheduleId(), googleSyncVO);
                List<ScheduleUserStatusVO> scheduleUserStatusVOs = makeAddScheduleUserStatusVO(miritoSyncVO, scheduleDayVO.getScheduleId(),scheduleDayVO.getScheduleDate());

                // 구글 UID와 그룹웨어 일정을 매핑
                ScheduleGoogleVO googleVO = GoogleSyncUtils.makeGoogleVO(scheduleVO.getScheduleId(), googleSyncVO);

                // 그룹웨어에 일정이 없으면, 그룹웨어 일정(ScheduleVO, ScheduleDayVO, ScheduleUserStatusVO) 신규추가 및 구글 UID와 그룹웨어 일정 매핑 추가
                if(miritoSyncVO == null){
                    // A new event gets a plain link insert here, without the update-by-key attempt
                    // importSchedule makes first.
                    scheduleDAO.insert(scheduleVO);
                    scheduleDayDAO.insert(scheduleDayVO);
                    scheduleUserStatusDAO.insertBatch(scheduleUserStatusVOs);

                    googleDAO.insert(googleVO);
                }else {
                    // For a linked event, the new occurrence is inserted under a fresh ID and the
                    // link is moved to it. The old occurrence is then removed, and its header is
                    // dropped when no day rows remain.
                    scheduleDAO.insert(scheduleVO);
                    scheduleDayDAO.insert(scheduleDayVO);
                    scheduleUserStatusDAO.insertBatch(scheduleUserStatusVOs);

                    // 구글동기화 정보업데이트
                    googleDAO.updateByGoogleKey(googleVO);

                    // 그룹웨어 기존 일정 삭제처리
                    String strDeleteMode = "Y".equals(miritoSyncVO.getRepeatYn())?"ONLYTHIS":"";

                    ScheduleDayVO tempScheduleDayVO = new ScheduleDayVO();
                    tempScheduleDayVO.setScheduleId(miritoSyncVO.getScheduleId());
                    tempScheduleDayVO.setScheduleDate(miritoSyncVO.getScheduleDate());
                    scheduleDayDAO.deleteMulti(tempScheduleDayVO,strDeleteMode);

                    ScheduleUserStatusVO tempScheduleUserStatusVO = new ScheduleUserStatusVO();
                    tempScheduleUserStatusVO.setScheduleId(miritoSyncVO.getScheduleId());
                    tempScheduleUserStatusVO.setScheduleDate(miritoSyncVO.getScheduleDate());
                    scheduleUserStatusDAO.deleteMulti(tempScheduleUserStatusVO,strDeleteMode);

                    // 날짜가 하나도 없는경우 지운다.
                    formData.setObject("scheduleId", miritoSyncVO.getScheduleId());
                    SQLData checkData = scheduleDayDAO.query(formData);
                    if(checkData.getVOList().size() == 0){
                        scheduleDAO.delete(formData);
                    }
                }
            }
        }
    }

    /**
     * 구글이벤트를 그룹웨어 일정(ScheduleVO) 으로 변환
     * @param oldSyncVO
     * @param newSyncVO
     * @return
     * @throws BusinessException
     */
    public ScheduleVO makeAddScheduleVO(ScheduleGoogleSyncVO oldSyncVO, ScheduleGoogleSyncVO newSyncVO) throws BusinessException{
        // Builds the schedule header for an imported event. When oldSyncVO names a schedule, the
        // existing header is loaded so its own settings carry over. Otherwise defaults describe a
        // plain, non-repeating, unshared schedule that sends no mail. Either way, the fields set
        // after the branch are overwritten from the Google data.
        ScheduleDAO scheduleDAO = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);

        ScheduleVO scheduleVO = null;

        if(oldSyncVO != null && !StringUtils.isEmpty(oldSyncVO.getScheduleId())){
            // 1건 조회
            FormData formData = new FormData();
            formData.setObject("scheduleId", oldSyncVO.getScheduleId());
            scheduleVO = (ScheduleVO)scheduleDAO.select(formData).getVO();
        }else{
            scheduleVO = new ScheduleVO();

            // 신규건 - 기본값 설정
            scheduleVO.setUserId(user.getUserId());
            scheduleVO.setFileAttachYn("N");
            scheduleVO.setSearchYn("N");
            scheduleVO.setAlarmYn("N");
            scheduleVO.setShareYn("N");
            scheduleVO.setShareAlarmYn("N");

            // 반복일정아님
            scheduleVO.setRepeatYn("N");
            scheduleVO.setRepFrequencyType("NO");

            // 메일발송여부 발송안함
            scheduleVO.setMailSendType("NOSEND");
        }

        // 새 일정 ID로 등록
        scheduleVO.setScheduleId(UUID.generateId("SE"));
        // A fresh ID is set even on a loaded header, so the caller's insert creates a new schedule
        // and the caller removes the old rows itself. The owner becomes the current user and the
        // calendar "*".
        scheduleVO.setOwnerType("USER");
        scheduleVO.setOwnerId(user.getUserId());
        scheduleVO.setCalendarId("*");
        scheduleVO.setScheduleType("SCHEDULE");
        // The Google title is passed to StringUtils.getString with the text of message
        // SCHEDULE-000250 as its fallback.
        scheduleVO.setTitle(StringUtils.getString(newSyncVO.getTitle(), MessageServiceManager.getInstance().getValue("SCHEDULE-000250", user.getLocale())));
        scheduleVO.setLocation(newSyncVO.getLocation());

        // The user's time zone is applied, while start and end come straight from the Google
        // record. A loaded header keeps its repeat settings, since only the branch above sets
        // them.
        scheduleVO.setTimeZone(user.getTimeZone());
        scheduleVO.setStartDate(newSyncVO.getStartDate());
        scheduleVO.setEndDate(newSyncVO.getEndDate());
        scheduleVO.setSolType("S"); // 양력일정
        scheduleVO.setLeapYn("N");
        scheduleVO.setAlldayYn(newSyncVO.getAllDayYn());

        scheduleVO.setContent(newSyncVO.getContent());

        return scheduleVO;
    }

    /**
     * 구글이벤트를 그룹웨어 일정(ScheduleDayVO) 으로 변환
     * @param strScheduleId
     * @param googleSyncVO
     * @return
     * @throws BusinessException
     */
    public ScheduleDayVO makeAddScheduleDayVO(String strScheduleId, ScheduleGoogleSyncVO googleSyncVO) throws BusinessException{
        // Builds one day row for the given schedule ID, taking date, times and all-day flag from
        // the Google record; no lookups are made.
        ScheduleDayVO scheduleDayVO = new ScheduleDayVO();

        scheduleDayVO.setScheduleId(strScheduleId);
        scheduleDayVO.setScheduleDate(googleSyncVO.getScheduleDate());
        scheduleDayVO.setStartDate(googleSyncVO.getStartDate());
        scheduleDayVO.setEndDate(googleSyncVO.getEndDate());
        scheduleDayVO.setAllYn(googleSyncVO.getAllDayYn());

        return scheduleDayVO;
    }

    /**
     * 구글이벤트를 그룹웨어 일정(ScheduleUserStatusVO) 으로 변환
     * @param oldSyncVO
     * @param strScheduleId
     * @param strScheduleDate
     * @return
     * @throws BusinessException
     */
    public List<ScheduleUserStatusVO> makeAddScheduleUserStatusVO(ScheduleGoogleSyncVO oldSyncVO, String strScheduleId, String strScheduleDate) throws BusinessException{
        // Returns user-status rows for the new occurrence. When the old occurrence has a
        // scheduleDate, all of its status rows are loaded, so other users' rows carry over.
        // Otherwise one row for the current user is made, with both flags "N".
        List<ScheduleUserStatusVO> scheduleUserStatusVOs = null;

        ScheduleUserStatusDAO scheduleUserStatusDAO = (ScheduleUserStatusDAO) DAOFactory.getDAO(ScheduleUserStatusDAO.class);

        // The test uses scheduleDate rather than scheduleId, matching the empty-date case that
        // importSchedule previews as Google-only.
        if(oldSyncVO != null && !StringUtils.isEmpty(oldSyncVO.getScheduleDate())){
            // 목록 조회
            FormData formData = new FormData();
            formData.setObject("scheduleId", oldSyncVO.getScheduleId());
            formData.setObject("scheduleDate", oldSyncVO.getScheduleDate());
            scheduleUserStatusVOs = scheduleUserStatusDAO.query(formData).getVOList();
        }else{
            // 데이터 생성
            scheduleUserStatusVOs = new ArrayList<ScheduleUserStatusVO>();

            ScheduleUserStatusVO scheduleUserStatusVO = new ScheduleUserStatusVO();

            scheduleUserStatusVO.setUserId(user.getUserId());
            scheduleUserStatusVO.setImptYn("N");
            scheduleUserStatusVO.setEndYn("N");

            scheduleUserStatusVOs.add(scheduleUserStatusVO);
        }

        // Both branches end here: each row is retargeted to the new ID and date before the
        // caller's insertBatch.
        for(ScheduleUserStatusVO scheduleUserStatusVO:scheduleUserStatusVOs){
            scheduleUserStatusVO.setScheduleId(strScheduleId);
            scheduleUserStatusVO.setScheduleDate(strScheduleDate);
        }

        return scheduleUserStatusVOs;
    }
}
