package mirito.xclick.gw.acl.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.dao.DtAuthBaseTypeDAO;
import mirito.xclick.gw.acl.dao.DtAuthCatalogDAO;
import mirito.xclick.gw.acl.service.DtAuthCatalogService;
import mirito.xclick.gw.acl.vo.DtAuthBaseTypeVO;
import mirito.xclick.gw.acl.vo.DtAuthCatalogVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.acl.SyncAUTHCATProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

 /**
 * 인터페이스 승인 데이터 모델 관련 Facade 클래스
 */
public class DtAuthCatalogFacade extends BaseFacade
{    
	private static final Logger log = Logger.getLogger(DtAuthCatalogFacade.class.getName());
    
    /**
    * 데이터 모델 리스트를 가져오는 public 메서드.
    * 
    * @param formData
    * @param svrData
    * @param sessionUser
    * @exception mirito.framework.exception.BusinessException
    */
   public void listDtAuthCatalog(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException
   {

       try
       {
           DtAuthCatalogDAO dtAuthCatalogDAO = (DtAuthCatalogDAO)DAOFactory.getDAO(DtAuthCatalogDAO.class);
           SQLData sqlData = dtAuthCatalogDAO.queryDtAuthCatalogList(formData);
           List<DtAuthCatalogVO> dtAuthCatalogList = sqlData.getVOList();

           svrData.setObject("catalogList", dtAuthCatalogList);

       } catch (XClickException e)
       {
           log.error(e.getCause().getLocalizedMessage(), e.getCause());
           throw new BusinessException(e.getLocalizedMessage(), e);
       }
   }
   
    /**
    * 데이터 모델 한 건을 조회하는 public 메서드.
    * 
    * @param formData
    * @param svrData
    * @param sessionUser
    * @exception mirito.framework.exception.BusinessException
    */
   public void viewDtAuthCatalog(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException
   {

       try
       {	   
           DtAuthCatalogVO dtAuthCatalogInfo = DtAuthCatalogService.getDtAuthCatalogInfo(formData.getString("catid"), formData.getLocale());
           SQLData dtAuthBaseTypeList = DtAuthCatalogService.getDtAuthBaseTypeList(formData);
           List<Map<String, String>> dtAuthBaseTypeUseList = this.getDtAuthBaseTypeList(dtAuthBaseTypeList);
           List<CodeVO> aliasList = SysBrokerFactory.getBroker().getCdList("AUTH_KIND_ALIAS");
           
           svrData.setObject("catalogInfo", dtAuthCatalogInfo)
                  .setObject("baseTypeList", dtAuthBaseTypeList)
                  .setObject("aliasList", aliasList)
                  .setObject("baseTypeUseList", dtAuthBaseTypeUseList);           
           
       } catch (XClickException e)
       {
           log.error(e.getCause().getLocalizedMessage(), e.getCause());
           throw new BusinessException(e.getLocalizedMessage(), e);
       }
   }
   
    /**
    * 데이터 모델을 삭제하는 public 메서드.
    * 
    * @param formData
    * @param svrData
    * @param sessionUser
    * @exception mirito.framework.exception.BusinessException
    */
   public void delDtAuthCatalog(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException, ScriptException
   {

       try
       {
           
           if(formData.isValidTransaction())
           {
               String catId = formData.getString("catId");
               
               DtAuthCatalogService.delDtAuthCatalog(catId);
    
               this.listDtAuthCatalog(formData, svrData, sessionUser);
    
        	   // SYNC 연동
        	   if(ConstantsManager.isSync()) {
        		   if(SyncServiceManager.getInstance().isSyncModule("AUTHCAT"))
        		       SyncAUTHCATProcess.addSyncModule(catId, "DEL", null, sessionUser);
        	   }
           }
           
       } catch (XClickException e)
       {
           log.error(e.getCause().getLocalizedMessage(), e.getCause());
           throw new BusinessException(e.getLocalizedMessage(), e);
       }
   }
   
   /**
    * 데이터 모델을 추가하는 public 메서드.
    * 
    * @param formData
    * @param svrData
    * @param sessionUser
    * @exception mirito.framework.exception.BusinessException
    */
   public void addDtAuthCatalog(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException, ScriptException
   {

       try
       {
           
           if(formData.isValidTransaction())
           {
               // key 사용 여부
               String useKeyYn = "N";
               List<String> authValList = formData.getList("authVal", "\f");
               DtAuthCatalogService.saveDtAuthCatalog(formData.getString("catId"), "", useKeyYn, authValList, formData);
            
               this.listDtAuthCatalog(formData, svrData, sessionUser);
    
        	   // SYNC 연동
        	   if(ConstantsManager.isSync()) {
        		   if(SyncServiceManager.getInstance().isSyncModule("AUTHCAT"))
        			   SyncAUTHCATProcess.addSyncModule(formData.getString("catId"), "ADD", null, sessionUser);
        	   }               
           }
           
       } catch (XClickException e)
       {
           log.error(e.getCause().getLocalizedMessage(), e.getCause());
           throw new BusinessException(e.getLocalizedMessage(), e);
       }
   }
   
   /**
    * 데이터 모델을 수정하는 public 메서드.
    * 
    * @param formData
    * @param svrData
    * @param sessionUser
    * @exception mirito.framework.exception.BusinessException
    */
   public void editDtAuthCatalog(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException
   {

       try
       {
           
           if(formData.isValidTransaction())
           {
               SysBroker sysBroker = SysBrokerFactory.getBroker();
               DtAuthBaseTypeDAO baseTypeDAO = (DtAuthBaseTypeDAO)DAOFactory.getDAO(DtAuthBaseTypeDAO.class);
               List<String> authValList = formData.getList("authVal", "\f");
               String catId = formData.getString("catId");
               baseTypeDAO.delete(catId);
               this.insertAuthBaseType(authValList,catId);
    
               sysBroker.addBatchResource(formData);
    
               this.listDtAuthCatalog(formData, svrData, sessionUser);
    
        	   // SYNC 연동
        	   if(ConstantsManager.isSync()) {
        		   if(SyncServiceManager.getInstance().isSyncModule("AUTHCAT"))
        			   SyncAUTHCATProcess.addSyncModule(catId, "EDIT", null, sessionUser);
        	   }               
           }
           
       } catch (XClickException e)
       {
           log.error(e.getCause().getLocalizedMessage(), e.getCause());
           throw new BusinessException(e.getLocalizedMessage(), e);
       }
   }
   
   /**
    * 데이터 모델 ID 중복 여부를 체크하는 public 메서드.
    * 
    * @param formData
    * @param svrData
    * @param sessionUser
    * @exception mirito.framework.exception.BusinessException
    */
   public void chkDupDtAuthCatalogAjax(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {

       try {
           
           boolean isValid = this.isDupDtAuthCatalog(formData.getString("catId"));

           String rtnStr = JSONObject.makeJSONString("result", String.valueOf(!isValid));

           svrData.setObject("ajax_result_data", rtnStr);
           
       } catch (XClickException e) {
           log.error(e.getCause().getLocalizedMessage(), e.getCause());
           throw new BusinessException(e.getLocalizedMessage(), e);
       }
   }
   
    /**
    * 데이터 모델 configuration을 변경하는 public 메서드
    * 
    * @param formData
    * @param svrData
    * @param sessionUser
    * @exception mirito.framework.exception.BusinessException
    */
   public void editDtAuthCatConfig(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException
   {

       try
       {
           
           if(formData.isValidTransaction())
           {
               SysBroker sysBroker = SysBrokerFactory.getBroker();
               DtAuthBaseTypeDAO baseTypeDAO = (DtAuthBaseTypeDAO)DAOFactory.getDAO(DtAuthBaseTypeDAO.class);
               DtAuthCatalogDAO dtAuthCatalogDAO = (DtAuthCatalogDAO)DAOFactory.getDAO(DtAuthCatalogDAO.class);
    
               DtAuthCatalogVO catalogVO = new DtAuthCatalogVO();
    
               ReflectUtil.setBean(formData.getMap(), catalogVO);
               catalogVO = this.makeAuthTypeFlag(catalogVO); //auth_type_flag 생성
               
               dtAuthCatalogDAO.update(catalogVO);
    
               //기존 항목들은 useyn=N으로 일단 수정
               formData.setObject("UseYn", "N");
               baseTypeDAO.updateUseYn(formData);
    
               //체크된 항목들 useyn=Y로 수정
               DtAuthBaseTypeVO[] authkindList = this.makeAuthKindList(formData);
               baseTypeDAO.updateBatchUseYn(authkindList);
    
               sysBroker.addBatchResource(formData);           
    
               this.listDtAuthCatalog(formData, svrData, sessionUser);
    
        	   // SYNC 연동
        	   if(ConstantsManager.isSync()) {
        		   if(SyncServiceManager.getInstance().isSyncModule("AUTHCAT"))
        			   SyncAUTHCATProcess.addSyncModule(catalogVO.getCatId(), "CONFIG", null, sessionUser);
        	   }               
           }
           
       } catch (XClickException e)
       {
           log.error(e.getCause().getLocalizedMessage(), e.getCause());
           throw new BusinessException(e.getLocalizedMessage(), e);
       }
   }
   
    /**
    * 사용 중(useYn=Y)인 승인 기본 유형 목록을 조회하는 public 메서드.
    * 
    * @param formData
    * @param svrData
    * @param sessionUser
    * @exception mirito.framework.exception.BusinessException
    */
   public void listDtAuthCatalogUseYn(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException
   {

       try
       {
           formData.setObject("useYn", "Y");
           SQLData sqlData = DtAuthCatalogService.getDtAuthBaseTypeList(formData);
           List<DtAuthBaseTypeVO> dtAuthCatData = sqlData.getVOList();
    
           svrData.setObject("dtAuthCatData", dtAuthCatData);
    
           //그룹사 카탈로그이고, 자회사가 있을 경우
           if ("true".equals(formData.getString("mgrComAssgnYn"))) {
               svrData.setObject("comList", ACLBrokerFactory.getBroker().getCompanyList("Y"));
           }
           
       } catch (XClickException e)
       {
           log.error(e.getCause().getLocalizedMessage(), e.getCause());
           throw new BusinessException(e.getLocalizedMessage(), e);
       }
   }
   
	/**
	 * To get a data source table to view, make 'KIND' 'NAME' 'USEYN'.
	 * 
	 * @param sqlData
	 * @return
	 * @exception mirito.framework.exception.BusinessException
	 */
	private List<Map<String, String>> getDtAuthBaseTypeList(SQLData sqlData) throws BusinessException {
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		int i = 0;
		String kindYn = "";

		for( i = 0; i < sqlData.getTotalCount(); i++ ) {

			kindYn = sqlData.getString(i, "kindYn");

			if ("Y".equals(kindYn)) {
				Map<String, String> mapData = new HashMap<String, String>();
				mapData.put("kind", sqlData.getString(i, "kind"));
				mapData.put("name", sqlData.getString(i, "name"));
				mapData.put("useYn", sqlData.getString(i, "useYn"));
				mapData.put("alias", sqlData.getString(i, "authkindalias"));
				mapData.put("aliasname", sqlData.getString(i, "aliasname"));
				mapData.put("boundaryYn", sqlData.getString(i, "authboundaryyn", "N"));
				mapData.put("helpmsgid", sqlData.getString(i, "helpmsgid", ""));
				list.add(mapData);
			}
		}

		return list;
	}	
	
    /**
     * auth_type_flag checkbox 값 생성
     * 
     * @param catalogVO
     * @return
     * @exception mirito.framework.exception.BusinessException
     */
    private DtAuthCatalogVO makeAuthTypeFlag(DtAuthCatalogVO catalogVO) throws BusinessException{
    	StringBuilder authTypeFlag = new StringBuilder();
        String flagDept = StringUtils.getString(catalogVO.getAuthTypeFlagDept().trim(), "0");
        String flagUser = StringUtils.getString(catalogVO.getAuthTypeFlagUser().trim(), "0");
        String flagRole = StringUtils.getString(catalogVO.getAuthTypeFlagRole().trim(), "0");
        String flagTitle = StringUtils.getString(catalogVO.getAuthTypeFlagTitle().trim(), "0");
        String flagCopGrade = StringUtils.getString(catalogVO.getAuthTypeFlagCopGrade().trim(), "0");
        String flagCopGrp = StringUtils.getString(catalogVO.getAuthTypeFlagCopGrp().trim(), "0");
        
        authTypeFlag.append(flagDept).append(flagUser).append(flagRole).append(flagTitle).append(flagCopGrade).append(flagCopGrp);
        catalogVO.setAuthTypeFlag(authTypeFlag.toString());
        return catalogVO;
    }
     
     /**
     * 데이터모델 설정 update 시 체크된 값들을 해당 vo 형식으로 만드는 메서드
     * 
     * @param formData
     * @return
     * @exception mirito.framework.exception.BusinessException
     */
    private DtAuthBaseTypeVO[] makeAuthKindList(FormData formData) throws BusinessException{
        List<String> authKindList = formData.getList("chkKindList", "\f");
        DtAuthBaseTypeVO[] rtnList = new DtAuthBaseTypeVO[authKindList.size()];
        DtAuthBaseTypeVO tmpVO;
        String catId = formData.getString("catId");
        
        for(int i=0; i<authKindList.size(); i++){
            tmpVO = new DtAuthBaseTypeVO();
            tmpVO.setCatId(catId);
            tmpVO.setAuthkInd(authKindList.get(i));
            tmpVO.setUseYn("Y");
            
            rtnList[i] = tmpVO;
        }
        
        return rtnList;
    }    
    
    /**
     * 데이터 모델 ID 중복 여부를 확인한다.
     * 
     * @param catId
     * @return
     * @exception mirito.framework.exception.BusinessException
     */
    public boolean isDupDtAuthCatalog(String catId) throws BusinessException {
        
        DtAuthCatalogDAO authCatDAO = (DtAuthCatalogDAO)DAOFactory.getDAO(DtAuthCatalogDAO.class);
 
        FormData formData = new FormData();
 
        formData.setObject("catId", catId);
 
        return authCatDAO.isDupDtAuthCatalog(formData);
    }
     
    
	/**
	 * 수직 탭(\u000b)으로 구분된 kind, alias, boundaryYn, helpMsgId 값들로 기본 유형을 일괄 등록한다.
	 */
	public void insertAuthBaseType(List<String> authValList,String catId) throws BusinessException {
	
		DtAuthBaseTypeDAO baseTypeDAO = (DtAuthBaseTypeDAO)DAOFactory.getDAO(DtAuthBaseTypeDAO.class);
		int size = authValList.size();
		if (size > 0)
		{
			DtAuthBaseTypeVO[] baseTypeVO = new DtAuthBaseTypeVO[size];
			for (int i = 0; i < size; i++)
			{
				String[] authVal;

				baseTypeVO[i] = new DtAuthBaseTypeVO();
				authVal = StringUtils.split(authValList.get(i), "\u000b");
				baseTypeVO[i].setCatId(catId);
				baseTypeVO[i].setAuthkInd(authVal[0]);
				baseTypeVO[i].setAuthKindAlias(authVal[1]);
				baseTypeVO[i].setAuthBoundaryYn(authVal[2]);
				baseTypeVO[i].setHelpMsgId(authVal[3]);
				
			}
			baseTypeDAO.insertBatch(baseTypeVO);
		}

	}	
}
