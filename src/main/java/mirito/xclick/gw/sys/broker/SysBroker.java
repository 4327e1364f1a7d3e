/*
 * Declares the operations callers use to read code lists, multilingual resources, search targets,
 * search periods, messages, error records and license data, without tying them to an
 * implementation. Every method declares BusinessException, so callers must handle it or pass it
 * on. Callers obtain an instance through SysBrokerFactory.getBroker.
 */
package mirito.xclick.gw.sys.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ErrorVO;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.gw.sys.vo.MsgVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;

import java.util.List;

/*
 * 시스템 obj.
 * 
 */
public interface SysBroker {
	  // 코드정보
    public List<CodeVO> getCdList(String grpCd) throws BusinessException ;
    /**
     * This overload adds a locale argument to the group code, and getCdInfo picks a single code by
     * group, code and locale together.
     */
    public List<CodeVO> getCdList(String grpCd, String userLocale) throws BusinessException ;
    public CodeVO getCdInfo(String grpCd, String cd, String locale) throws BusinessException ;

    // 다국어 리소스
    public List<ResourceVO> getResourceList(String resTableName, String tableId, String refId) throws BusinessException ;
    public ResourceVO getResource(String resTableName, String tableId, String refId, String locale) throws BusinessException ;
    /**
     * makeResourceVO returns a ResourceVO array, the same element type that the array overload of
     * addBatchResource accepts.
     */
    public ResourceVO[] makeResourceVO(FormData formData) throws BusinessException ;
    public int[] addBatchResource(FormData formData) throws BusinessException ;
    public int[] addBatchResource(ResourceVO[] resources) throws BusinessException ;
    public int delMultiResource(String resTableName, String tableId, String refId) throws BusinessException ;
    /**
     * delMultiResource removes by table name, table id and ref id and returns one int.
     * delBatchResource takes a list of ResourceVO entries and returns an int array.
     */
    public int[] delBatchResource(List<ResourceVO> resVO) throws BusinessException ;

    // 검색 대상
    public List<SrchTargetVO> getSrchTargetList(String searchTgtCode, String locale) throws BusinessException ;
    public String getSrchTargetSQL(String xmlfileName, String srchTarget, String srchKeyword) throws BusinessException ;
    /**
     * This overload takes a list of targets plus upPath in place of a single target. Both
     * overloads return the SQL as a String.
     */
    public String getSrchTargetSQL(String xmlfileName, String upPath, List<String> srchTargetList, String srchKeyword) throws BusinessException ;

    // Error
    public int addSysError(ErrorVO errVO) throws BusinessException ;
    public ErrorVO viewError(String errorId) throws BusinessException ;

    // Message
    public List<MsgVO> getMessageList() throws BusinessException ;
    public List<MsgVO> getMessageList(String msgId) throws BusinessException ;
    /**
     * This paged search takes currPage and listSize as Strings and returns an SQLData rather than
     * a typed list.
     */
    public SQLData getMessageList(String srchSysType, String srchMsgTypeResource, String srchLocale, String srchUseYn,
        String srchTarget, String srchKeyword, String orderField, String orderType, String currPage,
        String listSize) throws BusinessException ;

    public SQLData getBBSHeaerList(String srchSysType, String srchUseYn, String srchTarget, String srchKeyword,
        String orderField, boolean isOrderAsc) throws BusinessException ;

    // 검색 기간
    public SrchPeriodVO getSrchPeriod(String jspUrl, String jspType, String companyId) throws BusinessException ;
    /**
     * This form is the same as the one above plus a timeZone argument.
     */
    public SrchPeriodVO getSrchPeriod(String jspUrl, String jspType, String companyId, String timeZone) throws BusinessException ;

    public void addMessage(List<MsgVO> msgList, String tokenid) throws BusinessException ;

    public LicenseVO getLicenseInfo() throws BusinessException ;

    public List<CodeVO> getMergeCdList(List<CodeVO> list1, List<CodeVO> list2) throws BusinessException ;

    /**
     * Takes a group code plus five extra strings; it is told apart from the other getCdList
     * overloads only by its number of arguments.
     */
    public List<CodeVO> getCdList(String grpCd, String etcparam1, String etcparam2, String etcparam3, String etcparam4,
        String etcparam5) throws BusinessException ;

    /**
     * Returns nothing, so callers get no count of the resource rows copied from refId to newRefId.
     */
    public void addResourceBySelect(String tableName, String tableId, String refId, String newRefId) throws BusinessException ;
    }
