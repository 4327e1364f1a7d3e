package mirito.xclick.gw.sys.business;

import mirito.framework.BaseFacade;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.controller.ExcelFileDownHandler;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.service.ResourceService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.log4j.Logger;

public class ResourceFacade extends BaseFacade {
	
	private static final Logger log = Logger.getLogger(ResourceFacade.class.getName());
	
	/***
	 * 다국어자원 조회 (ajax)<br>
	 * 로캘코드, 자원 목록, 시스템 로캘 정보를 json 으로 생성
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listResourceByRefIdAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		String srchResTableName = "";
		String srchTableId = "";
		String srchRefId = "";
		String jsonCdList = "";			
		String jsonResList = "";
		String jsonSytemLocale = "";
		
		try{	
		// Table명, Table Id값, REF_ID값	
		srchResTableName = formData.getString("srchResTableName");
		srchTableId = formData.getString("srchTableId");
		srchRefId = formData.getString("srchRefId");
	
		// localeCode region
		List<CodeVO> localeCodeList = CodeService.getCdList("LOCALE");
		jsonCdList  = JSONObject.toJSONStringFromList(localeCodeList);
		
		// resource TableName, TableId, RefId
		List<ResourceVO> resList = ResourceService.getResourceList(srchResTableName, srchTableId, srchRefId);
		jsonResList  = JSONObject.toJSONStringFromList(resList);
		
		// systemLocale region
		jsonSytemLocale = getSystemDefaultLocale(); 
		
		String jsonData  =  JSONObject.makeArrayJSONArray(
			new String[] {"localeCode", "resouceList", "systemLocale"},
			new String[] {jsonCdList, jsonResList, jsonSytemLocale}
		);				
		
		svrData.setObject("ajax_result_data", jsonData);
		} catch (Exception e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			log.error( cause.getLocalizedMessage(), cause );
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	public void addBatchResource(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try{
			formData.getString("_resTableName");
			ResourceVO[] resourceVOs = ResourceService.makeResourceVO(formData);
			ResourceService.addBatchResource(resourceVOs);
		} catch (XClickException e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			log.error( cause.getLocalizedMessage(), cause );
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
		
	}
	
	public void listLocale(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		List<CodeVO> locales = null;
		if (ConstantsManager.isMultiLocaleSupport()) {
			locales = CodeService.getCdList("LOCALE");
		}
		
		svrData.setObject("locales", locales);
	}
	
	/**
	 * Excel Resource Upload Service (common function)
	 * @param formData
	 *     - tableName : resource Table Name
	 *     - uploadFile : 업로드 파일 경로
	 *     - sheetLocale_{CD} : 업로드 대상 sheet 의 로캘코드
	 *     - dupOption : 중복 데이터 처리 옵션 (OVERRIDE: 덮어쓰기)
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws BiffException 
	 * @throws IOException 
	 */
	public void uploadResourceExcel(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, BiffException, IOException {
		if (formData.isValidTransaction())
		{
			String strTableName = formData.getString("tableName");
			
			// 업로드 파일 정보 get
			File uploadFile = new File( formData.getString("uploadFile") );
	        boolean isOverride = "OVERRIDE".equals(formData.getString("dupOption")) ? true : false;  // 중복 처리 옵션
	        
	    	Workbook workbook = Workbook.getWorkbook(uploadFile);
	    	try {
	        
	        List<CodeVO> sheetLocales = null;
	        // 다국어 지원 시스템에서는 업로드 화면에서 조회된 locale 정보로 세팅 (화면에서 선택된 locale 정보 set)
	        if (ConstantsManager.isMultiLocaleSupport())
	        {
	        	sheetLocales = new ArrayList<CodeVO>();
	        	List<CodeVO> localeCdList = CodeService.getCdList("LOCALE");
	        	for (CodeVO sheetLocale: localeCdList)
	        	{
	        		if (sheetLocale.getCd().equals(formData.getString("sheetLocale_" + sheetLocale.getCd())))
	        		{
	        			sheetLocales.add(sheetLocale);
	        		}
	        	}
	        }
	        else {
	        	// 단일 locaie 지원 시스템에서는 시스템 기본 locale 설정.
	        	String defaultLocale = ConstantsManager.getDefaultLocale();	// 시스템 기본 locale 정보
	        	CodeVO sheetLocale = CodeService.getCdInfo("LOCALE", defaultLocale, user.getLocale());
		        if (sheetLocale == null)
		        {
		        	sheetLocale = new CodeVO();
		        	sheetLocale.setCd(defaultLocale);
		        	sheetLocale.setCdName(defaultLocale);
		        }
		        sheetLocales = new ArrayList<CodeVO>();
	        	sheetLocales.add(sheetLocale);
	        }
	        
	        for (CodeVO sheetLocale: sheetLocales)
	        {
	        	// locale 명으로 엑셀 파일 sheet를 조회해서 해당하는 데이터에 대해서만 업로드 수행
	        	Sheet sheet = workbook.getSheet(sheetLocale.getCdName());
	        	if (sheet != null)
	        	{
	        		ResourceExcelMgr.getInstance().uploadExcel(strTableName, sheet, sheetLocale.getCd(), user.getLocale(), isOverride);
	        	}
	        }
	        
	        } finally {
	        	workbook.close();
	        }
		}
	}
	
	/**
	 * Excel Resource Download Service (common function)
	 * @param formData
	 *     - tableName : resource Table Name
	 * @param svrData
	 * @param user
	 * @throws JSONException
	 * @throws BusinessException
	 * @throws IntrospectionException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 */
	public void downloadResourceExcel(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		// Excel File Configuration 정보 생성
		ExcelDownConfigManager fileConfigManager = new ExcelDownConfigManager("RESOURCE", user.getUserId(), user.getLocale() );
		
		String strTableName = formData.getString("tableName");
        
        List<CodeVO> sheetLocales = null;
        // 다국어 지원 시스템에서는 전체 locale 정보로 세팅
        if (ConstantsManager.isMultiLocaleSupport())
        {
        	sheetLocales = CodeService.getCdList("LOCALE");
        }
        else {
        	// 단일 locaie 지원 시스템에서는 시스템 기본 locale 설정.
        	String defaultLocale = ConstantsManager.getDefaultLocale();	// 시스템 기본 locale 정보
        	CodeVO sheetLocale = CodeService.getCdInfo("LOCALE", defaultLocale, user.getLocale());
	        if (sheetLocale == null)
	        {
	        	sheetLocale = new CodeVO();
	        	sheetLocale.setCd(defaultLocale);
	        	sheetLocale.setCdName(defaultLocale);
	        }
	        sheetLocales = new ArrayList<CodeVO>();
        	sheetLocales.add(sheetLocale);
        }
        
        for (int i=0; i<sheetLocales.size(); i++)
        {
        	CodeVO sheetLocale = sheetLocales.get(i);
            ExcelDownSheetConfigManager sheetConfig = new ExcelDownSheetConfigManager(sheetLocale.getCdName(), i);		// Excel Sheet명은 locale명
            
            ResourceExcelMgr.getInstance().setDownloadSheetConfig(sheetConfig, strTableName, sheetLocale.getCd(), user.getLocale());
            
        	// sheet 정보 등록
            fileConfigManager.addSheetConfig(sheetConfig);
        }
		// 출력 파일명을 "테이블명 날짜.xls" 로 자동 설정
    	fileConfigManager.setExcelFileName( strTableName + " " + DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd HHmmss") + ".xls" );
		ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
		downHandler.init(fileConfigManager, "", "");
		downHandler.exec();
		// 결과 formData 셋팅
		formData.setObject("down_path", fileConfigManager.getExcelFilePath() );
		formData.setObject("down_filename", fileConfigManager.getExcelFileName());
		
	}

	private String getSystemDefaultLocale () throws BusinessException {
		String systemDefaultLocaleJson = "";
		String systemDefaultLocale = ConfigServiceManager.getInstance().getValue("xclick-config", "//lang/default-locale");
		String multiLocaleSupport = ConfigServiceManager.getInstance().getValue("xclick-config", "//lang/multi-locale-support");
		
		systemDefaultLocaleJson = JSONObject.makeJSONString(
			    new String[] { "systemDefaultLocale", "multiLocaleSupport" },
			    new String[] { systemDefaultLocale, multiLocaleSupport }
			);
		systemDefaultLocaleJson = new StringBuilder("[").append(systemDefaultLocaleJson).append("]").toString();
				
		return systemDefaultLocaleJson;
	}
}
