/*
 * Manages a user's personal address-book folders, which are stored as a tree in which each folder
 * carries a treeId, an upTreeId, a depth and a sortNo. AddrUserMgr builds folder VOs and new tree
 * ids, TreeService recomputes tree ids when folders are sorted, moved or copied, and
 * AddrUserFolderDAO writes the results, mostly in batches. Most methods first put the session
 * user's id into formData as "userId", so the DAO queries run against that user's folders. Methods
 * that change data act only when formData.isValidTransaction() is true.
 */
package mirito.xclick.gw.addr.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.addr.dao.AddrUserDAO;
import mirito.xclick.gw.addr.dao.AddrUserFolderDAO;
import mirito.xclick.gw.addr.service.AddrService;
import mirito.xclick.gw.addr.vo.AddrUserFolderVO;
import mirito.xclick.gw.addr.vo.AddrUserVO;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.gw.common.service.TreeService;
import mirito.xclick.gw.common.vo.TreeVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>Title: 개인 주소록 Folder Facade</p>
 * <p>Description: 개인 주소록 Folder Facade</p>
 */
public class AddrUserFolderFacade extends BaseFacade {
  private static final Logger log = Logger.getLogger(AddrUserFolderFacade.class.getName());

  //==============================================================================
  // 개인 주소록 folder 목록을 tree형식으로 조회하는 함수
  //==============================================================================
  public void treeUserFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    // The empty list is replaced by the service result; it only keeps the variable non-null until
    // then.
    List<TreeVO> folderTree = new ArrayList<TreeVO>();
    
    // The request's userId is overwritten with the session user, so only the caller's own tree is
    // built.
    formData.setObject("userId", user.getUserId());
    folderTree = AddrService.getUserGenTree(formData);

    // The tree is exposed under "treedataList".
    svrData.setObject("treedataList", folderTree);
  }

  //==============================================================================
  // Folder 정보를 추가하는 함수
  //==============================================================================
  public void addUserFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    if(formData.isValidTransaction()) {
      // The owner comes from makeUserFolderVO using the session user's id, not from the form.
      AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO) (DAOFactory.getDAO(AddrUserFolderDAO.class));
      AddrUserFolderVO userFolderVO = AddrUserMgr.getInstance().makeUserFolderVO(formData, user.getUserId());
      String strFolderId = "AU";
      // The folder id is "AU" followed by the next ADDR/AU sequence value.
      strFolderId += SEQService.getSeq("ADDR", "AU");
      userFolderVO.setFolderId(strFolderId);  // 폴더ID 설정
      // The folder id is set before makeTreeId runs, so the VO is complete except for tree fields
      // when the tree id is derived.
      AddrUserMgr.getInstance().makeTreeId(userFolderVO);  // treeId 설정

      userFolderDAO.insert(userFolderVO);
      // The new id goes back into formData, not svrData, so only later steps that read formData
      // see it.
      formData.setObject("folderId", strFolderId);
    }
  }

  //==============================================================================
  // Folder 정보를 수정하는 함수
  //==============================================================================
  public void editUserFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    if(formData.isValidTransaction()) {
      AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO) (DAOFactory.getDAO(AddrUserFolderDAO.class));
      // Only the folder name is changed; tree position and owner are left as they are.
      AddrUserFolderVO userFolderVO = AddrUserMgr.getInstance().makeUserFolderVO(formData, user.getUserId());

      userFolderDAO.updateFolderName(userFolderVO);
    }
  }

  //==============================================================================
  // Folder 정보를 삭제하는 함수
  //==============================================================================
  public void delUserFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
    if(formData.isValidTransaction()) {
      AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO) (DAOFactory.getDAO(AddrUserFolderDAO.class));
      formData.setObject("userId", user.getUserId());
      // If selectCntSubAddr counts any entry, deletion is refused with a script that alerts the
      // localized ADDR-000065 message.
      if(userFolderDAO.selectCntSubAddr(formData) > 0) {
        throw new ScriptException("alert('" + MessageServiceManager.getInstance().getValue("ADDR-000065", user.getLocale()) + "')");
      }
      else {
        // The folders returned by querySubAll for this request are removed in a single batch.
        List<AddrUserFolderVO> userFolderVOs = userFolderDAO.querySubAll(formData, false).getVOList();
        userFolderDAO.deleteBatch(userFolderVOs);
      }
    }
  }

  //==============================================================================
  // UserFolder sort 용 목록을 조회하는 함수
  //==============================================================================
  public void listUserFolderSort(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO) (DAOFactory.getDAO(AddrUserFolderDAO.class));
    formData.setObject("userId", user.getUserId());
    // The raw SQLData is handed to the view as "sortData" without conversion to VOs.
    SQLData sortData = userFolderDAO.querySortList(formData);

    svrData.setObject("sortData", sortData);
  }

  //==============================================================================
  // UserFolder SortNo 를 수정하는 함수
  //==============================================================================
  public void sortUserFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    if(formData.isValidTransaction()) {
      AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO) (DAOFactory.getDAO(AddrUserFolderDAO.class));
      // sortInfo holds folder ids in their new order, separated by form-feed characters.
      List<String> sortInfo = formData.getList("sortInfo", "\f");
      // The folder is loaded before "treeId" is overwritten, so the lookup uses the request's own
      // keys.
      AddrUserFolderVO userFolderVO = (AddrUserFolderVO) userFolderDAO.select(formData).getVO();
      formData.setObject("userId", user.getUserId());
      // The parent's tree id becomes "treeId", so querySubAll with true reads the siblings under
      // that parent.
      formData.setObject("treeId", userFolderVO.getUpTreeId());
      List folderList = userFolderDAO.querySubAll(formData, true).getVOList();
      // treeId 재설정(sortNo 중심)
      List<Object> treeDataList = TreeService.reSortTreeId(folderList, AddrUserFolderVO.class, userFolderVO.getUpTreeId(), userFolderVO.getDepth(), sortInfo, "FOLDERID");

      // reSortTreeId returns generic rows, which are turned back into folder VOs so the batch
      // update can write their new tree data.
      List<AddrUserFolderVO> userFolderVOs = AddrUserMgr.getInstance().makeUserFolderVOs(treeDataList);
      userFolderDAO.updateTreeDataBatch(userFolderVOs);
    }
  }

  //==============================================================================
  // UserFolder를 이동하는 함수
  //==============================================================================
  public void moveUserFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    if(formData.isValidTransaction()) {
      AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO) (DAOFactory.getDAO(AddrUserFolderDAO.class));

      // "selectedId" names the destination, and it is copied to "folderId" so select loads the
      // target folder.
      formData.setObject("folderId", formData.getString("selectedId"));
      AddrUserFolderVO targetUserFolderVO = (AddrUserFolderVO) userFolderDAO.select(formData).getVO();

      AddrUserFolderVO tempUserFolderVO = new AddrUserFolderVO();
      tempUserFolderVO.setUserId(targetUserFolderVO.getUserId());
      // The temporary VO is never inserted; it only lets makeTreeId compute the next tree sequence
      // under the target.
      tempUserFolderVO.setUpTreeId(targetUserFolderVO.getTreeId());
      AddrUserMgr.getInstance().makeTreeId(tempUserFolderVO);
      // treeId 재설정(treeId 중심)
      formData.setObject("userId", user.getUserId());
      // formData still carries the request's other keys, with "folderId" now pointing at the
      // target.
      List folderList = userFolderDAO.querySubAll(formData, false).getVOList();
      // The subtree is rebuilt beneath the target using the target's treeId, depth and sortNo and
      // the freshly computed sequence.
      List<Object> treeDataList = TreeService.reStructTreeId(folderList, AddrUserFolderVO.class, targetUserFolderVO.getTreeId(), targetUserFolderVO.getDepth(), targetUserFolderVO.getSortNo(), tempUserFolderVO.getTreeSeq());

      List<AddrUserFolderVO> userFolderVOs = AddrUserMgr.getInstance().makeUserFolderVOs(treeDataList);
      userFolderDAO.updateTreeDataBatch(userFolderVOs);
    }
  }

  //==============================================================================
  // Folder 정보를 복사하는 함수
  //==============================================================================
  public void copyUserFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    if(formData.isValidTransaction()) {
      AddrUserDAO userDAO = (AddrUserDAO) (DAOFactory.getDAO(AddrUserDAO.class));
      AddrUserFolderDAO userFolderDAO = (AddrUserFolderDAO) (DAOFactory.getDAO(AddrUserFolderDAO.class));
      String strCopyUserId = formData.getString("copyUserId");
      List<String> strTreeIds = formData.getList("treeIds", "\f");
      // The copy recipient's login id and locale are needed to find or create their copy folder
      // through getCopyUserFolder.
      UserVO copyUserVO = ACLBrokerFactory.getBroker().getUserInfo(strCopyUserId, user.getLocale());
      AddrUserFolderVO copyUserFolderVO = AddrUserMgr.getInstance().getCopyUserFolder(strCopyUserId, copyUserVO.getLoginId(), copyUserVO.getLocale());

      // Each selected tree id is copied separately under the recipient's copy folder.
      for(String strTreeId : strTreeIds) {
        AddrUserFolderVO tempUserFolderVO = new AddrUserFolderVO();
        tempUserFolderVO.setUserId(copyUserFolderVO.getUserId());
        tempUserFolderVO.setUpTreeId(copyUserFolderVO.getTreeId());
        // The sequence is recomputed on each pass, after the previous pass's inserts, to place
        // this subtree.
        AddrUserMgr.getInstance().makeTreeId(tempUserFolderVO);
        // treeId 재설정(treeId 중심)
        formData.setObject("userId", user.getUserId());
        formData.setObject("treeId", strTreeId);
        List folderList = userFolderDAO.querySubAll(formData, false).getVOList();
        List<Object> treeDataList = TreeService.reStructTreeId(folderList, AddrUserFolderVO.class, copyUserFolderVO.getTreeId(), copyUserFolderVO.getDepth(), copyUserFolderVO.getSortNo(), tempUserFolderVO.getTreeSeq());

        List<AddrUserFolderVO> userFolderVOs = AddrUserMgr.getInstance().makeUserFolderVOs(treeDataList);

        for(AddrUserFolderVO userFolderVO : userFolderVOs) {
          String strFolderId = "AU";
          // Each copied folder gets a fresh "AU" id so it does not collide with the source folder.
          strFolderId += SEQService.getSeq("ADDR", "AU");

          // The source folder id is read before it is replaced, so the addresses are fetched from
          // the original folder.
          formData.setObject("folderId", userFolderVO.getFolderId());
          List<AddrUserVO> userVOs = userDAO.queryByFolderId(formData).getVOList();
          for(AddrUserVO userVO : userVOs) {
            // The fetched address rows are re-pointed to the new folder id before insertion, which
            // turns them into copies.
            userVO.setFolderId(strFolderId);
          }

          userDAO.insertMulti(userVOs);

          userFolderVO.setFolderId(strFolderId);
          // Ownership moves to the recipient only at insert time; tree data comes from
          // reStructTreeId.
          userFolderVO.setUserId(strCopyUserId);
          userFolderDAO.insert(userFolderVO);
        }
      }
    }
  }
}
