/*
 * Serves the address-book tab screens: listLocale reads the LOCALE code list, and listTab and
 * viewTab read tabs through AddrTabDAO, each placing its result in svrData under a fixed key.
 * addTab, editTab, delTab and sortTab write only when formData.isValidTransaction() is true. After
 * each write, if sync is on globally and "ADDRTAB" is a sync module, they queue a
 * SyncADDRTABProcess entry per affected tab, tagged ADD, EDIT, DEL or SORT.
 */
package mirito.xclick.gw.addr.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.addr.dao.AddrTabDAO;
import mirito.xclick.gw.addr.vo.AddrTabVO;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.addr.SyncADDRTABProcess;
import mirito.xclick.sync.service.SyncServiceManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>Title: 주소록 Tab Facade</p>
 * <p>Description: 주소록 Tab Facade</p>
 */
public class AddrTabFacade extends BaseFacade {
  private static final Logger log = Logger.getLogger(AddrTabFacade.class.getName());

  //==============================================================================
  // locale 목록을 조회하는 함수
  //==============================================================================
  public void listLocale(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    // locale list 조회
    SysBroker sysBroker = SysBrokerFactory.getBroker();
    // The code list is requested for the session user's locale, and the result is exposed to the
    // view as "localeList".
    List<CodeVO> localeList = sysBroker.getCdList("LOCALE", user.getLocale());

    svrData.setObject("localeList", localeList); // Locale의 목록
  }

  //==============================================================================
  // Tab 의 목록을 조회하는 함수
  //==============================================================================
  public void listTab(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    // DAO 얻기
    AddrTabDAO tabDAO = (AddrTabDAO) (DAOFactory.getDAO(AddrTabDAO.class));
    // The query filters come straight from the request's formData, so the caller controls which
    // tabs are listed.
    List<AddrTabVO> tabVOs = tabDAO.query(formData).getVOList();

    svrData.setObject("tabVOs", tabVOs);
  }

  //==============================================================================
  // Tab 의 상세내용을 조회하는 함수
  //==============================================================================
  public void viewTab(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    // DAO 얻기
    AddrTabDAO tabDAO = (AddrTabDAO) (DAOFactory.getDAO(AddrTabDAO.class));
    // select returns a single-row result whose VO is cast to AddrTabVO; the view reads it as
    // "tabVO".
    AddrTabVO tabVO = (AddrTabVO) tabDAO.select(formData).getVO();

    svrData.setObject("tabVO", tabVO);
  }

  //==============================================================================
  // Tab 정보를 추가하는 함수
  //==============================================================================
  public void addTab(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    // When the transaction check fails, nothing is written, no id is returned and no sync entry is
    // queued.
    if(formData.isValidTransaction()) {
      // DAO 얻기
      AddrTabDAO tabDAO = (AddrTabDAO) (DAOFactory.getDAO(AddrTabDAO.class));
      // The cast goes through Object so it compiles; at runtime formData must itself be an
      // AddrTabVO, or a ClassCastException is thrown.
      AddrTabVO tabVO = (AddrTabVO) (Object) formData;

      // locale 설정
      tabVO.setLocale(formData.getString("srchLocale"));
      // Tab ID 설정
      String strTabId = "TAB";
      // The id is "TAB" followed by the next ADDR/TAB sequence value; a sequence value of 17 gives
      // "TAB17".
      strTabId += SEQService.getSeq("ADDR", "TAB");
      // After the id is set, the sort number becomes the current maximum plus one, so a new tab
      // goes last: a maximum of 4 gives 5.
      tabVO.setTabId(strTabId);

      // 정렬 순서 설정
      tabVO.setSortNo(tabDAO.selectMaxSortNo(formData).getInt("maxSortNo") + 1);
      // 데이터 insert
      tabDAO.insert(tabVO);

      // The new id is returned only after the insert succeeds, so an insert failure leaves "tabId"
      // unset.
      svrData.setObject("tabId", strTabId);

      // Sync 처리 시작
      if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("ADDRTAB")) {
        // The sync entry is queued only after the insert, so it always refers to a row that
        // exists.
        SyncADDRTABProcess.addSyncModule(strTabId, "ADD", null, user);
      }
    }
  }

  //==============================================================================
  // Tab 정보를 수정하는 함수
  //==============================================================================
  public void editTab(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    if(formData.isValidTransaction()) {
      // DAO 얻기
      AddrTabDAO tabDAO = (AddrTabDAO) (DAOFactory.getDAO(AddrTabDAO.class));
      // The update VO is built field by field from the form, so locale and sort number are not
      // part of this update.
      AddrTabVO tabVO = new AddrTabVO();
      // Tab 정보 설정
      tabVO.setTabId(formData.getString("tabId"));
      tabVO.setTabName(formData.getString("tabName"));
      tabVO.setCondition(formData.getString("condition"));
      // A missing description is stored as an empty string rather than null.
      tabVO.setDescription(formData.getString("description", ""));
      tabVO.setUseYn(formData.getString("useYn"));

      // 데이터 수정
      tabDAO.update(tabVO);

      // Sync 처리 시작
      if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("ADDRTAB")) {
        // The sync entry uses the same form tabId that the update was keyed on.
        SyncADDRTABProcess.addSyncModule(formData.getString("tabId"), "EDIT", null, user);
      }
    }
  }

  //==============================================================================
  // Tab 정보를 삭제하는 함수
  //==============================================================================
  public void delTab(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
    // Deletion is keyed by whatever formData carries, while the sync entry reads "tabId" from the
    // same form.
    if(formData.isValidTransaction()) {
      // DAO 얻기
      AddrTabDAO tabDAO = (AddrTabDAO) (DAOFactory.getDAO(AddrTabDAO.class));
      // 데이터 삭제
      tabDAO.delete(formData);

      // Sync 처리 시작
      if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("ADDRTAB")) {
        SyncADDRTABProcess.addSyncModule(formData.getString("tabId"), "DEL", null, user);
      }
    }
  }

  //==============================================================================
  // Tab Sort 정보를 설정하는 함수
  //==============================================================================
  public void sortTab(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    if(formData.isValidTransaction()) {
      // DAO 얻기
      AddrTabDAO tabDAO = (AddrTabDAO) (DAOFactory.getDAO(AddrTabDAO.class));

      // sortInfo holds tab ids in their new display order, separated by form-feed characters.
      List<String> sortInfo = formData.getList("sortInfo", "\f");
      for(int i = 0; i < sortInfo.size(); i++) {
        // formData is reused as the parameter carrier, so each pass overwrites "tabId" and
        // "sortNo"; after the loop it holds the last tab's values.
        formData.setObject("tabId", sortInfo.get(i));
        // Sort numbers are 1-based positions: ["TAB3","TAB1"] gives TAB3→1 and TAB1→2.
        formData.setObject("sortNo", i + 1);

        // Each tab is updated by its own call; an exception part way stops the loop with earlier
        // tabs already renumbered.
        tabDAO.updateSortNo(formData);
      }
    
      // Sync 처리 시작
      if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("ADDRTAB")) {
        // One SORT entry is queued for every tab in sortInfo, not only for tabs whose position
        // changed.
        int tabCnt = sortInfo.size();
        for(int i = 0; i < tabCnt; i++) {
          SyncADDRTABProcess.addSyncModule(sortInfo.get(i), "SORT", null, user);
        }
      }
    }
  }
}
