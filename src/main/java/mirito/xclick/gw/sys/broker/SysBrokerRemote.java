/*
 * Implements SysBroker by forwarding a few calls straight to static methods on MsgService,
 * CodeService and SrchPeriodService and returning their results unchanged. Every other method
 * returns null, returns zero or does nothing, whatever its arguments. The class has no fields, so
 * calls share no state and may come in any order.
 */
package mirito.xclick.gw.sys.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.service.MsgService;
import mirito.xclick.gw.sys.service.SrchPeriodService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ErrorVO;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.gw.sys.vo.MsgVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;

import java.util.List;

public class SysBrokerRemote implements SysBroker {
    public SysBrokerRemote() {
    }


    /**
     * Returns null for any group code rather than an empty list, so a caller that loops over the
     * result must check for null first.
     */
    @Override
    public List<CodeVO> getCdList(String grpCd) {
        return null;
    }

    @Override
    public List<CodeVO> getCdList(String grpCd, String userLocale) throws BusinessException {
        return null;
    }

    @Override
    public CodeVO getCdInfo(String grpCd, String cd, String locale) throws BusinessException {
        return null;
    }

    @Override
    public List<ResourceVO> getResourceList(String resTableName, String tableId, String refId) throws BusinessException {
        return null;
    }

    @Override
    public ResourceVO getResource(String resTableName, String tableId, String refId, String locale) throws BusinessException {
        return null;
    }

    @Override
    public ResourceVO[] makeResourceVO(FormData formData) throws BusinessException {
        return null;
    }

    @Override
    public int[] addBatchResource(FormData formData) throws BusinessException {
        return null;
    }

    /**
     * Always reports zero rows deleted and touches nothing, whatever the table and ids.
     */
    @Override
    public int delMultiResource(String resTableName, String tableId, String refId) throws BusinessException {
        return 0;
    }

    @Override
    public int[] delBatchResource(List<ResourceVO> resVO) throws BusinessException {
        return null;
    }

    @Override
    public List<SrchTargetVO> getSrchTargetList(String searchTgtCode, String locale) throws BusinessException {
        return null;
    }

    @Override
    public String getSrchTargetSQL(String xmlfileName, String srchTarget, String srchKeyword) throws BusinessException {
        return null;
    }

    @Override
    public String getSrchTargetSQL(String xmlfileName, String upPath, List<String> srchTargetList, String srchKeyword) throws BusinessException {
        return null;
    }

    @Override
    public int addSysError(ErrorVO errVO) throws BusinessException {
        return 0;
    }

    @Override
    public ErrorVO viewError(String errorId) throws BusinessException {
        return null;
    }

    /**
     * Uses the same service call as the one-argument overload, with an empty string as the message
     * id, so both overloads share one lookup path.
     */
    @Override
    public List<MsgVO> getMessageList() throws BusinessException {
        return MsgService.getMessageList("");
    }

  @Override
  public List<MsgVO> getMessageList(String msgId)  throws BusinessException  {
    return MsgService.getMessageList(msgId);
  }
    
    /**
     * Forwards all ten filter, sort and paging values unchanged and in the same order. Paging
     * values stay strings here, so any parsing of currPage and listSize happens inside MsgService.
     */
    @Override
    public SQLData getMessageList(String srchSysType, String srchMsgTypeResource, String srchLocale, String srchUseYn, String srchTarget, String srchKeyword,
                                  String orderField, String orderType, String currPage, String listSize) throws BusinessException {
        return MsgService.getMessageList(srchSysType, srchMsgTypeResource, srchLocale, srchUseYn, srchTarget, srchKeyword, orderField, orderType, currPage, listSize);
    }

    @Override
    public int[] addBatchResource(ResourceVO[] resources) throws BusinessException {
        return null;
    }

    /**
     * Sort direction travels as a boolean here, whereas the message search above takes an
     * order-type string.
     */
    @Override
    public SQLData getBBSHeaerList(String srchSysType, String srchUseYn, String srchTarget, String srchKeyword, String orderField,
                                   boolean isOrderAsc) throws BusinessException {
        return CodeService.getBBSHeaerList(srchSysType, srchUseYn, srchTarget, srchKeyword, orderField, isOrderAsc);
    }

    /**
     * Only this three-argument overload reaches SrchPeriodService.
     */
    @Override
    public SrchPeriodVO getSrchPeriod(String jspUrl, String jspType, String companyId) throws BusinessException {
        return SrchPeriodService.getSrchPeriod(jspUrl, jspType, companyId);
    }

    /**
     * The timeZone variant returns null, so callers passing a time zone get no period back.
     */
    @Override
    public SrchPeriodVO getSrchPeriod(String jspUrl, String jspType, String companyId, String timeZone) throws BusinessException {
        return null;
    }

    /**
     * Ignores both the list and the token id, stores nothing and throws nothing.
     */
    @Override
    public void addMessage(List<MsgVO> msgList, String tokenid) throws BusinessException {
    }

    @Override
    public LicenseVO getLicenseInfo() throws BusinessException {
        return null;
    }

    /**
     * Returns null for any inputs, so the two lists are never merged.
     */
    @Override
    public List<CodeVO> getMergeCdList(List<CodeVO> list1, List<CodeVO> list2) throws BusinessException {
        return null;
    }

    @Override
    public List<CodeVO> getCdList(String grpCd, String etcparam1, String etcparam2, String etcparam3, String etcparam4,
                                  String etcparam5) throws BusinessException {
        return null;
    }

    /**
     * Does nothing with the given table, ids or new ref id.
     */
    @Override
    public void addResourceBySelect(String tableName, String tableId, String refId, String newRefId) throws BusinessException {
    }
}
