/*
 * Implements SysBroker by forwarding each call, with its arguments unchanged, to a static method
 * on a service class for codes, resources, search targets, errors, messages, search periods or
 * licenses. The class has no fields, so instances hold no state, and any shared state lives in
 * those services. addResourceBySelect is the exception: it builds a FormData and calls ResourceDAO
 * directly. Exceptions from the services pass through to the caller without handling here.
 */
package mirito.xclick.gw.sys.broker;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.dao.ResourceDAO;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.service.ErrorService;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.gw.sys.service.MsgService;
import mirito.xclick.gw.sys.service.ResourceService;
import mirito.xclick.gw.sys.service.SrchPeriodService;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ErrorVO;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.gw.sys.vo.MsgVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;

import java.util.List;

/**
 * SysBroker 구현체
 */
public class SysBrokerLocal implements SysBroker {
  /**
   * 코드정보
   */
  public List<CodeVO> getCdList(String grpCd) throws BusinessException {
    // Both getCdList overloads and getCdInfo go to CodeService, and the result is returned as
    // CodeService produced it, with no copy or filtering here.
    return CodeService.getCdList(grpCd);
  }

  public List<CodeVO> getCdList(String grpCd, String userLocale) throws BusinessException {
    return CodeService.getCdList(grpCd, userLocale);
  }
  
  public CodeVO getCdInfo(String grpCd, String cd, String locale) throws BusinessException {
	    return CodeService.getCdInfo(grpCd, cd, locale);
}
  
  /**
   * 다국어 Resource 반환
   */
  public List<ResourceVO> getResourceList(String resTableName, String tableId, String refId) throws BusinessException {
    return ResourceService.getResourceList(resTableName, tableId, refId);
  }

   /**
   * 다국어 리소스 1 건 반환
   */
  public ResourceVO getResource(String resTableName, String tableId, String refId, String locale) throws BusinessException {
    return ResourceService.getResource(resTableName, tableId, refId, locale);
  }

  
  /**
   * 다국어 multi Resource FormData 에서 추출
   */
  public ResourceVO[] makeResourceVO(FormData formData) throws BusinessException {
    // The returned array has the element type that addBatchResource(ResourceVO[]) below accepts.
    return ResourceService.makeResourceVO(formData);
  }
    
  /**
   * 다국언 multi Resource 입력
   */
  public int[] addBatchResource(FormData formData) throws BusinessException {
    return ResourceService.addBatchResource(formData);
  }
  
  /**
   * 다국어 ResourceVO 배열 batch 입력
   */
  public int[] addBatchResource(ResourceVO[] resources) throws BusinessException {
    return ResourceService.addBatchResource(resources);
  }
  
  /**
   * Deletes by the three keys in one call, unlike delBatchResource, which works from a list of
   * ResourceVO entries.
   */
  public int delMultiResource(String resTableName, String tableId, String refId) throws BusinessException{
	    return ResourceService.delMultiResource(resTableName, tableId, refId);
}
  
  /**
   * 다국어 Resource delete
   */
  public int[] delBatchResource(List<ResourceVO> resVO) throws BusinessException {
    return ResourceService.delBatchResource(resVO);
  }

  /**
    * Search Target의 정보만을 추출한다.
    * @param searchTgtCode : Search Target 코드
    * @param locale : locale
    * @return Search Target 목록
    */  
    public List<SrchTargetVO> getSrchTargetList(String searchTgtCode,String locale) throws BusinessException {
       return SrchTargetService.getSrchTargetList(searchTgtCode,locale);
    }

  /**
    * 검색 SQL을 추출한다.
    * @param xmlfileName : XML 파일명
    * @param srchTarget : Search Target
    * @param srchKeyword : 검색어
    * @return 검색 SQL
    */      
    public String getSrchTargetSQL(String xmlfileName, String srchTarget, String srchKeyword) throws BusinessException {
       // The SQL comes back as text from SrchTargetService, and this method does not execute it.
       return SrchTargetService.getSrchTargetSQL(xmlfileName, srchTarget, srchKeyword);
    }    
    
  /**
    * 검색 SQL을 추출한다.
    * @param xmlfileName : XML 파일명
    * @param upPath : 상위 경로
    * @param srchTargetList : Search Target 목록
    * @param srchKeyword : 검색어
    * @return 검색 SQL
    */      
    public String getSrchTargetSQL(String xmlfileName, String upPath, List<String> srchTargetList,String srchKeyword) throws BusinessException {
       return SrchTargetService.getSrchTargetSQL(xmlfileName, upPath, srchTargetList, srchKeyword);
    }    

  /**
    * 시스템 Error 정보를 Table에 기록
    * @param errVO : Error 정보
    */  
  public int addSysError(ErrorVO errVO) throws BusinessException {
  
    return ErrorService.addSysError(errVO);
  }

  /**
   * 시스템 Error 정보 반환
   */
  public ErrorVO viewError(String errorId) throws BusinessException {
    
    return ErrorService.viewError(errorId);
  }

  /***********************************************************************************
    1. getMessageList  2. getMessageList  3. getMessageList
  ***********************************************************************************/
    /**
  * Message 정보를 추출한다.
  * @return List : List 정보
  */
  public List<MsgVO> getMessageList() throws BusinessException {
    return MsgService.getMessageList();
  }

  public List<MsgVO> getMessageList(String msgId) throws BusinessException {
    return MsgService.getMessageList(msgId);
  }
  
  /**
   * Message 리스트를 검색한다.
   * @return SQLData 정보
   */
  public SQLData getMessageList(String srchSysType, String srchMsgTypeResource, String srchLocale,  
      String srchUseYn, String srchTarget, String srchKeyword,
      String orderField, String orderType, String currPage, String listSize) throws BusinessException {
    // The ten arguments go through in the same order. Because all of them are Strings, swapping
    // two, such as currPage and listSize, still compiles but sends the wrong values.
    return MsgService.getMessageList(srchSysType, srchMsgTypeResource, srchLocale,
        srchUseYn, srchTarget, srchKeyword, orderField, orderType, currPage, listSize);
  }

  /**
    * BBS Header 목록을 추출한다.
    *
    * @return SQLData 정보
    */
  public SQLData getBBSHeaerList(String srchSysType, String srchUseYn,
      String srchTarget, String srchKeyword,
      String orderField, boolean isOrderAsc) throws BusinessException {
    // BBS header search is served by CodeService, not MsgService. Sort direction here is a
    // boolean, not the orderType string that the paged getMessageList uses.
    return CodeService.getBBSHeaerList(srchSysType, srchUseYn,
        srchTarget, srchKeyword,
        orderField, isOrderAsc);
  }

  /***********************************************************************************
    1. getSrchPeriod  2. getSrchPeriod
  ***********************************************************************************/
  public SrchPeriodVO getSrchPeriod(String jspUrl, String jspType, String companyId) throws BusinessException {
    return SrchPeriodService.getSrchPeriod(jspUrl, jspType, companyId);
  }

  public SrchPeriodVO getSrchPeriod(String jspUrl, String jspType, String companyId, String timeZone) throws BusinessException {
    // The timeZone argument is passed straight through; it is not checked or converted here.
    return SrchPeriodService.getSrchPeriod(jspUrl, jspType, companyId, timeZone);
  }

  /**
   * Message 를 추가한다.
   * @param msgList : MsgVO 목록
   */
  public void addMessage(List<MsgVO> msgList, String tokenid) throws BusinessException {
    // Returns nothing; a failure inside MsgService.addMessage reaches the caller only as the
    // exception it throws.
    MsgService.addMessage(msgList, tokenid);
  }

  public LicenseVO getLicenseInfo() throws BusinessException {		  
	    return LicenseService.getLicenseInfo();
  	}

  public List<CodeVO> getMergeCdList(List<CodeVO> list1, List<CodeVO> list2) throws BusinessException {
	    // All merging is done in CodeService, and neither input list is read or changed in this
	    // method.
	    return CodeService.getMergeCdList(list1, list2);
  }
  public List<CodeVO> getCdList(String grpCd, String etcparam1, String etcparam2, String etcparam3, String etcparam4, String etcparam5) throws BusinessException {
	   return CodeService.getCdList(grpCd, etcparam1, etcparam2, etcparam3, etcparam4, etcparam5);
  }
  
  /**
   * Unlike the other resource methods, this one bypasses ResourceService and gets ResourceDAO from
   * DAOFactory on each call.
   */
  public void addResourceBySelect(String tableName, String tableId, String refId, String newRefId) throws BusinessException {
	//Resource DAO를 통해 직접 복제 쿼리 실행
     ResourceDAO resourceDAO= (ResourceDAO) DAOFactory.getDAO(ResourceDAO.class);
     FormData formData = new FormData();		
     // The key spellings reach insertBySelect unchanged. resTableName and newRefId are camel case,
     // while tableid and refid are lower case, so changing a key's case changes the name under
     // which the DAO receives that value.
     formData.setObject("resTableName", tableName);		 
     formData.setObject("tableid", tableId);				
     formData.setObject("refid", refId);					
     formData.setObject("newRefId", newRefId);            
     // The method does not use any value insertBySelect returns, so callers learn nothing about
     // how many rows were copied.
     resourceDAO.insertBySelect(formData);
  }

}
