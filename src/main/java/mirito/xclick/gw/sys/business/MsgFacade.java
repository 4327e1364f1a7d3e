/*
 * Serves the message administration screens. Most public methods read request fields from
 * FormData, call the code, search-target, sequence or message services or MsgDAO, and put the
 * results into SvrData under fixed keys for the view. Saving builds one MsgVO per configured
 * locale and passes them to delete and insertBatch. After the surrounding transaction commits, it
 * starts a MsgInstanceNotifyWorker with the context path and token. Disabling marks the checked
 * ids as unused in one batch update. When synchronization is on for the MSG module, add and
 * disable also queue each VO for sync, and failures are logged and rethrown as BusinessException.
 */
package mirito.xclick.gw.sys.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.dao.MsgDAO;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.service.MsgService;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.thread.MsgInstanceNotifyWorker;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.MsgVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.sys.SyncMSGProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.sql.Timestamp;
import java.util.List;

import javax.transaction.SystemException;

import org.apache.log4j.Logger;

/**
 * Message Facade
 * 
 * 
 */
public class MsgFacade extends BaseFacade {

    // Logger
    private static final Logger log = Logger.getLogger(MsgFacade.class.getName());



    /**
     * Message 검색조건 정보를 조회한다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void listMsgSrch(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {



            // Fills the search bar's choices: the LOCALE codes, plus the search targets configured
            // for the MSGLIST screen in the current user's locale.
            List<CodeVO> localeCdList = CodeService.getCdList("LOCALE");
            List<SrchTargetVO> srchTargetList = SrchTargetService.getSrchTargetList("MSGLIST", user.getLocale());

            // 검색조건 정보 설정
            svrData.setObject("localeCdList", localeCdList).setObject("srchTargetList", srchTargetList);


        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            // The cause is logged, but the wrapper's message goes into the BusinessException,
            // which keeps the original exception chained as its cause.
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * System Tree를 조회한다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void treeMsg(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {


            // Building the system tree is left to CodeFacade, which reads its criteria from the
            // same form data; the result is published as treedataList.
            CodeFacade cdFacade = new CodeFacade();
            List<TreeVO> systemTreeList = cdFacade.getSystemTree(formData);

            svrData.setObject("treedataList", systemTreeList);

        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }


    /**
     * Message 리스트 조회한다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void listMsg(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {

            MsgDAO messageDAO = (MsgDAO) DAOFactory.getDAO(MsgDAO.class);

            String curUserLocaleNm = "";
            String srchLocaleNm = "";

            // 언어코드 리스트 조회
            List<CodeVO> localeCdList = CodeService.getCdList("LOCALE");
            // 검색키워드와 검색타겟
            String srchTarget = "";
            // The search target is translated only when a keyword is present. Without a keyword
            // the local srchTarget stays empty and the form field is passed to the query as sent.
            if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
                srchTarget = formData.getString("srchTarget");
                String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
                // The DAO query reads srchTarget from formData, so the DB column name has to be
                // written back before query runs.
                formData.setObject("srchTarget", dbColumnNm);
            }

            // 메세지 리스트 조회
            SQLData msgList = messageDAO.query(formData);

            // 사용자의 언어코드명 추출
            curUserLocaleNm = getLocaleNm(localeCdList, user.getLocale());

            // 검색조건의 언어코드명 추출
            srchLocaleNm = getLocaleNm(localeCdList, formData.getString("srchLocale"));

            // Puts back the target key the user picked, not the column name, for the screen to
            // show. When no keyword was given, this sets the field to an empty string.
            formData.setObject("srchTarget", srchTarget);
            svrData.setObject("msgList", msgList).setObject("curUserLocaleNm", curUserLocaleNm).setObject("srchLocaleNm", srchLocaleNm);

        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * 언어 코드내에서 해당 언어코드의 이름을 추출하여 반환한다.
     * 
     * @param localeList
     * @param srchLocale
     * @return
     */
    private String getLocaleNm(List<CodeVO> localeList, String srchLocale) {
        // 검색조건의 언어코드명 추출
        String localeNm = "";
        // Linear search by code that returns the name of the first match. It returns an empty
        // string when the list is null or empty or when no code matches. srchLocale must not be
        // null, because equals is called on it.
        if (localeList != null && localeList.size() > 0) {
            for (int i = 0; i < localeList.size(); i++) {
                CodeVO vo = localeList.get(i);
                // For example, with codes [ko, en] and srchLocale en, the loop stops at index 1
                // and returns that entry's code name.
                if (srchLocale.equals(vo.getCd())) {
                    localeNm = vo.getCdName();
                    break;
                }
            }
        }
        return localeNm;
    }


    /**
     * 메세지 정보를 저장한다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void addMessage(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {

            // Runs only when formData reports a valid transaction. Otherwise nothing is saved,
            // nothing is queued for sync, and no commit listener is registered.
            if (formData.isValidTransaction()) {
                MsgDAO messageDAO = (MsgDAO) DAOFactory.getDAO(MsgDAO.class);

                // create message VO
                MsgVO[] messageVoList = makeMsgVO(formData, user);

                if (messageVoList != null && messageVoList.length > 0) {
                    // Every VO carries the same isNew flag, so the first one decides. For an
                    // existing message, that VO is passed to delete before insertBatch writes the
                    // rows for every locale.
                    if (!messageVoList[0].getBoolean("isNew")) {
                        MsgVO tmpVO = messageVoList[0];

                        // message delete
                        messageDAO.delete(tmpVO);
                    }

                    // message insert
                    messageDAO.insertBatch(messageVoList);

                    // Queued only when global sync is on and the MSG module is registered for
                    // sync; each locale row is queued on its own with ADD.
                    if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MSG")) { //If Synchronization configuration
                        for (MsgVO msgVO : messageVoList) {
                            SyncMSGProcess.addSyncModule(msgVO, "ADD", new SyncHashMap(), user);
                        }
                    }
                }

                // for WEB
                String webapp = getRequest().getContextPath();
                // Copied into a final local so that the anonymous listener can hand it to the
                // worker after commit.
                final String tokenId = formData.getString("tokenId");
                XClickTransaction xt = XClickContext.getTransaction();
                // The notify thread is started only in afterCommit, so other instances are told to
                // reload only after the new rows are committed; a rollback sends nothing.
                xt.addListener(new TransactionListener() {
                    public void beforeRollback() throws SystemException {}


                    public void beforeCommit() throws SystemException {}


                    public void afterRollback() throws SystemException {}


                    public void afterCommit() throws SystemException {
                        MsgInstanceNotifyWorker thread = new MsgInstanceNotifyWorker(webapp, tokenId);
                        // As a non-daemon thread the JVM will not exit until it finishes, and
                        // minimum priority keeps it behind request-serving threads.
                        thread.setDaemon(false);
                        thread.setPriority(Thread.MIN_PRIORITY);
                        thread.start();
                    }
                });
            }

        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }


    /**
     * 화면에 입력한 정보에서 VO 리스트를 생성한다.
     * 
     * @param formData
     * @param user
     * @return
     * @throws BusinessException
     */
    private MsgVO[] makeMsgVO(FormData formData, SessionUser user) throws BusinessException {
        // Returns null when no locale codes are configured, which is why addMessage checks for
        // null before using the array.
        MsgVO[] msgVOs = null;

        // 언어 정보 추출
        List<CodeVO> localeCdList = CodeService.getCdList("LOCALE");
        if (localeCdList != null && localeCdList.size() > 0) {
            msgVOs = new MsgVO[localeCdList.size()];
            boolean isNew = false;
            String msgId = formData.getString("msgId");
            String defaultLocale = formData.getString("_defaultLocale");
            String defaultMsg = formData.getString("_msg_" + defaultLocale);

            // An empty msgId means a new message. A sequence for the sysType is fetched and
            // left-padded to six digits, so sysType SYS with sequence 42 gives SYS-000042.
            if (StringUtils.isEmpty(msgId)) {
                isNew = true;
                msgId = SEQService.getSeq("SYSTEM", formData.getString("sysType"));
                msgId = formData.getString("sysType") + "-" + StringUtils.lpad(msgId, 6, "0");
            }

            for (int i = 0; i < localeCdList.size(); i++) {
                String locale = localeCdList.get(i).getCd();
                // A locale whose _msg_<locale> field is empty falls back to the text of the
                // default locale. For example, with _defaultLocale en, a blank _msg_ko takes the
                // value of _msg_en.
                String msg = StringUtils.isEmpty(formData.getString("_msg_" + locale)) ? defaultMsg : formData.getString("_msg_" + locale);

                // create message VO
                MsgVO msgVO = new MsgVO();
                // The whole form map is copied first, so the setters below override any same-named
                // form fields for id, locale, text and isNew.
                ReflectUtil.setBean(formData.getMap(), msgVO);
                msgVO.setMsgId(msgId);
                msgVO.setLocale(locale);
                msgVO.setMsg(msg);
                msgVO.setObject("isNew", isNew);

                msgVOs[i] = msgVO;
            }
        }

        return msgVOs;
    }


    /**
     * 메세지 상세정보 조회
     * 
     * @param formData
     * @param svrData
     * @throws BusinessException
     */
    public void viewMessage(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            MsgDAO messageDAO = (MsgDAO) DAOFactory.getDAO(MsgDAO.class);
            MsgVO msgVO = null;

            // Locale & System code
            List<CodeVO> localeCdList = SysBrokerFactory.getBroker().getCdList("LOCALE");
            List<CodeVO> sysCdList = SysBrokerFactory.getBroker().getCdList("SYSTEM");

            // get message data
            msgVO = getMessageInfo(formData);

            // set svrData & return
            svrData.setObject("localeCdList", localeCdList).setObject("sysCdList", sysCdList).setObject("mode", formData.getString("mode")).setObject("defaultLocale", formData.getString("srchLocale"))
                    .setObject("msgVO", msgVO);

        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }


    /**
     * Message ID로 메세지 정보 조회
     * 
     * @param formData
     * @return
     * @throws BusinessException
     */
    private MsgVO getMessageInfo(FormData formData) throws BusinessException {
        MsgDAO msgDAO = (MsgDAO) DAOFactory.getDAO(MsgDAO.class);
        String mode = formData.getString("mode");
        String sysType = formData.getString("srchSysType");
        MsgVO msgVO = new MsgVO();

        // The select runs in every mode. In ADD mode with a srchSysType, the selected VO is
        // replaced by a blank one preset with that system type.
        SQLData messageList = msgDAO.select(formData);
        msgVO = (MsgVO) messageList.getVO();

        // mode must be present in the form, because equals is called on it. In ADD mode without a
        // sysType, the selected VO is returned unchanged.
        if (mode.equals("ADD")) {
            if (!StringUtils.isEmpty(sysType)) {
                msgVO = new MsgVO();
                msgVO.setSysType(sysType);
            }
        }

        return msgVO;
    }


    /**
     * 메세지를 사용하지 않는 처리를 한다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void disableMultiMessage(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            MsgDAO messageDAO = (MsgDAO) DAOFactory.getDAO(MsgDAO.class);

            // 메세지 disable VO List 생성
            MsgVO[] msgVos = makeMsgDisableList(formData.getList("chkMsgList", "\f"), user.getUserId());

            // msg disable OK
            messageDAO.updateBatch(msgVos);

            // After the batch update, each disabled id is queued separately with the DISABLE
            // action, under the same sync conditions as add.
            if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MSG")) { //If Synchronization configuration
                for (MsgVO msgVO : msgVos) {
                    SyncMSGProcess.addSyncModule(msgVO, "DISABLE", new SyncHashMap(), user);
                }
            }
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }


    /**
     * 수정할 메세지 List 생성
     * 
     * @param msgIdList
     * @param userId
     * @return
     * @throws BusinessException
     */
    private MsgVO[] makeMsgDisableList(List<String> msgIdList, String userId) throws BusinessException {
        MsgVO[] rtnList = null;

        // A null id list yields null. Otherwise there is one VO per id, each carrying only the id,
        // useYn N and the change user and time.
        if (msgIdList != null) {
            rtnList = new MsgVO[msgIdList.size()];
            // Taken once before the loop, so every row in the batch gets the same change
            // timestamp.
            Timestamp ts = DateUtils.getCurTimestamp();

            for (int i = 0; i < msgIdList.size(); i++) {
                MsgVO tmpVO = new MsgVO();
                tmpVO.setMsgId(msgIdList.get(i));
                tmpVO.setUseYn("N");
                tmpVO.setChgDate(ts);
                tmpVO.setChgUserId(userId);
                rtnList[i] = tmpVO;
            }
        }

        return rtnList;
    }



    /**
     * AJAX 호출처리 - Message ID 로 메세지 정보 조회
     * 
     * @param formData
     * @param svrData
     * @throws BusinessException
     */
    public void listMessageByMsgIdAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

        // Unlike the other methods, this catches any Exception, so JSON conversion failures are
        // also turned into a BusinessException.
        try {

            // message id
            String msgId = formData.getString("srchMsgId");

            // locale code list
            List codeList = CodeService.getCdList("LOCALE");

            // to JSON
            String jsonCdList = JSONObject.toJSONStringFromList(codeList, FormData.class);

            // get message list
            List<MsgVO> msgList = MsgService.getMessageList(msgId);
            // The locale list and the message rows are each converted to JSON, then combined into
            // an array under the names localeCode and messageList for the ajax_result_data
            // response.
            String jsonMessageList = JSONObject.toJSONStringFromList(msgList);


            // array JSON
            String jsonData = JSONObject.makeArrayJSONArray(new String[] {"localeCode", "messageList"}, new String[] {jsonCdList, jsonMessageList});

            // set to svrData
            svrData.setObject("ajax_result_data", jsonData);

        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }


    /**
     * Message Data Excel Export
     * 
     */
    public void excelDownload() {


    }

    /**
     * Message Data Excel Upload
     * 
     */
    public void excelUpload() {

    }


}
