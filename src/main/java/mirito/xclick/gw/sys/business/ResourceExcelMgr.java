package mirito.xclick.gw.sys.business;

import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.dao.MsgDAO;
import mirito.xclick.gw.sys.dao.ResourceDAO;
import mirito.xclick.gw.sys.vo.MsgVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.biff.EmptyCell;

/**
 * Message / 자원 테이블 리소스 Excel 업로드 및 다운로드 관리
 */
public class ResourceExcelMgr
{


	private static volatile ResourceExcelMgr instance = null;

	public static ResourceExcelMgr getInstance()
	{
		if (null == instance)
		{
			synchronized (ResourceExcelMgr.class) {
				if (null == instance) {
					instance = new ResourceExcelMgr();
				}
			}
		}

		return instance;
	}
	
	/**
	 * Message 리소스 엑셀 Upload (Common Function)
	 * @param strTableName 리소스 테이블명
	 * @param sheet excel sheet 정보
	 * @param sheetLocale sheet locale 정보
	 * @param userLocale 사용자 locale 정보
	 * @param isOverride 덮어쓰기 여부
	 * @throws BusinessException
	 */
	public void uploadExcel(String strTableName, Sheet sheet, String sheetLocale, String userLocale, boolean isOverride) throws BusinessException
	{
		if ("T_SYS_MSG".equals(strTableName))
		{
			// 메시지 리소스 Upload
			uploadMsgExcel(sheet, sheetLocale, userLocale, isOverride);
		}
		else {
			// 자원 테이블 리소스 Upload
			uploadResourceExcel(strTableName, sheet, sheetLocale, userLocale, isOverride);
		}
	}
	
	/**
	 * Message Resource Excel Upload (For Message)
	 * @param sheet excel sheet 정보
	 * @param sheetLocale sheet locale 정보
	 * @param userLocale 사용자 locale 정보
	 * @param isOverride 덮어쓰기 여부
	 * @throws BusinessException
	 */
	public void uploadMsgExcel(Sheet sheet, String sheetLocale, String userLocale, boolean isOverride) throws BusinessException
	{
		// 엑셀 컬럼명 맵 정의
		Map<String,String> mapColumnName = new HashMap<String,String>();
		mapColumnName.put("msgId", MessageServiceManager.getInstance().getValue("SYS-000008", userLocale));	// 메시지 ID
		mapColumnName.put("sysType", MessageServiceManager.getInstance().getValue("COMMON-000025", userLocale));	// 시스템 구분자
		mapColumnName.put("msgType", MessageServiceManager.getInstance().getValue("SYS-000004", userLocale));	// {시스템} 메시지 유형
		mapColumnName.put("msg", MessageServiceManager.getInstance().getValue("SYS-000005", userLocale));		// {시스템} 메시지 내용
		
		// 엑셀 컬럼명에 해당하는 index 정보 맵 정의
		Map<String,Integer> mapColumnIndex = new HashMap<String,Integer>();
		mapColumnIndex.put("msgId", -1);	// 메시지 ID
		mapColumnIndex.put("sysType", -1); 	// 시스템 구분자
		mapColumnIndex.put("msgType", -1);	// 메시지 유형
		mapColumnIndex.put("msg", -1);		// 메시지 내용
		
		MsgDAO msgDAO = (MsgDAO)DAOFactory.getDAO(MsgDAO.class);
		List<MsgVO> msgVOs = new ArrayList<MsgVO>();
		
		// 업로드 할 row 단위로 loop
		for (int i=0; i<sheet.getRows(); i++)
		{
			if (i == 0)
			{
				// 컬럼명 확인
				for (int col=0; col<sheet.getColumns(); col++)
				{
					String strCellValue = getCellValue(sheet, col, i);
					if (!StringUtils.isEmpty(strCellValue))
					{
						Iterator<String> itr = mapColumnName.keySet().iterator();
						while (itr.hasNext())
						{
							String strKey = itr.next();
							String strColumnName = mapColumnName.get(strKey);
							if (strColumnName.equals(strCellValue))
							{
								mapColumnIndex.put(strKey, col);
							}
						}
					}
				}
				// 필수 컬럼 존재 유무 확인
				Iterator<String> itr = mapColumnIndex.keySet().iterator();
				while (itr.hasNext())
				{
					String strKey = itr.next();
					if (mapColumnIndex.get(strKey) == -1)
					{
						// 컬럼명이 없으면 return
						return;
					}
				}
			}
			else
			{
				if (!isOverride)
				{
					// 중복 제거 모드일경우 기존 Message Data를 조회해서 중복일 경우 skip
					FormData formData = new FormData();
					formData.setObject("srchMsgId", getCellValue(sheet, mapColumnIndex.get("msgId"), i) );
					formData.setObject("srchLocale", sheetLocale);
					MsgVO msgVO = (MsgVO)msgDAO.select(formData).getVO();
					if (msgVO != null)
					{
						continue;
					}
				}
				MsgVO msgVO = new MsgVO();
				msgVO.setMsgId( getCellValue(sheet, mapColumnIndex.get("msgId"), i) );	// 메시지 ID
				msgVO.setLocale(sheetLocale);		// 메시지 Locale
				msgVO.setSysType( getCellValue(sheet, mapColumnIndex.get("sysType"), i));	// 시스템 구분자
				msgVO.setMsgType( getCellValue(sheet, mapColumnIndex.get("msgType"), i)); // 메시지 유형
				msgVO.setMsg( getCellValue(sheet, mapColumnIndex.get("msg"), i));		// 메시지 내용
				msgVOs.add(msgVO);
			}
		}
		if (isOverride)
		{
			// 전체 삭제 모드일 경우 locale 별 데이터를 삭제
			msgDAO.deleteLocaleBatch(msgVOs);
		}
		// 메시지 정보 등록
		msgDAO.insertBatch(msgVOs);
	}
	
	/**
	 * 자원 테이블 Resource Excel Upload (For Resource Table)
	 * @param resTableName 리소스 테이블명
	 * @param sheet
	 * @param sheetLocale
	 * @param userLocale
	 * @param isOverride
	 * @throws BusinessException
	 */
	public void uploadResourceExcel(String resTableName, Sheet sheet, String sheetLocale, String userLocale, boolean isOverride) throws BusinessException
	{
		// 엑셀 컬럼명 맵 정의
		Map<String,String> mapColumnName = new HashMap<String,String>();
		mapColumnName.put("tableId", MessageServiceManager.getInstance().getValue("SYS-000124", userLocale));	// 테이블 ID
		mapColumnName.put("refId", MessageServiceManager.getInstance().getValue("SYS-000125", userLocale));		// 컬럼 REF ID
		mapColumnName.put("name", MessageServiceManager.getInstance().getValue("SYS-000126", userLocale));		// 컬럼 이름명
		mapColumnName.put("description", MessageServiceManager.getInstance().getValue("SYS-000127", userLocale));	// 컬럼 설명
		mapColumnName.put("etcname1", MessageServiceManager.getInstance().getValue("SYS-000128", userLocale));	// 컬럼 확장명1
		mapColumnName.put("etcname2", MessageServiceManager.getInstance().getValue("SYS-000129", userLocale));	// 컬럼 확장명2
		mapColumnName.put("etcname3", MessageServiceManager.getInstance().getValue("SYS-000130", userLocale));	// 컬럼 확장명3
		mapColumnName.put("etcname4", MessageServiceManager.getInstance().getValue("SYS-000131", userLocale));	// 컬럼 확장명4
		mapColumnName.put("etcname5", MessageServiceManager.getInstance().getValue("SYS-000132", userLocale));	// 컬럼 확장명5
		
		// 엑셀 컬럼명에 해당하는 index 정보 맵 정의
		Map<String,Integer> mapColumnIndex = new HashMap<String,Integer>();
		mapColumnIndex.put("tableId", -1);			// 테이블 ID
		mapColumnIndex.put("refId", -1); 			// 컬럼 REF ID
		mapColumnIndex.put("name", -1);				// 컬럼 이름명
		mapColumnIndex.put("description", -1);		// 컬럼 설명
		mapColumnIndex.put("etcname1", -1);			// 컬럼 확장명1
		mapColumnIndex.put("etcname2", -1);			// 컬럼 확장명2
		mapColumnIndex.put("etcname3", -1);			// 컬럼 확장명3
		mapColumnIndex.put("etcname4", -1);			// 컬럼 확장명4
		mapColumnIndex.put("etcname5", -1);			// 컬럼 확장명5
		
		ResourceDAO resourceDAO = (ResourceDAO)DAOFactory.getDAO(ResourceDAO.class);
		List<ResourceVO> resourceVOs = new ArrayList<ResourceVO>();
		
		// 업로드 할 row 단위로 loop
		for (int i=0; i<sheet.getRows(); i++)
		{
			if (i == 0)
			{
				// 컬럼명 확인
				for (int col=0; col<sheet.getColumns(); col++)
				{
					String strCellValue = getCellValue(sheet, col, i);
					if (!StringUtils.isEmpty(strCellValue))
					{
						Iterator<String> itr = mapColumnName.keySet().iterator();
						while (itr.hasNext())
						{
							String strKey = itr.next();
							String strColumnName = mapColumnName.get(strKey);
							if (strColumnName.equals(strCellValue))
							{
								mapColumnIndex.put(strKey, col);
							}
						}
					}
				}
				// 필수 컬럼 존재 유무 확인
				Iterator<String> itr = mapColumnIndex.keySet().iterator();
				while (itr.hasNext())
				{
					String strKey = itr.next();
					if (mapColumnIndex.get(strKey) == -1)
					{
						// 컬럼명이 없으면 return
						return;
					}
				}
			}
			else
			{
				ResourceVO resourceVO = new ResourceVO();
				resourceVO.setTableId( getCellValue(sheet, mapColumnIndex.get("tableId"), i) );		// 테이블 ID
				resourceVO.setRefId( getCellValue(sheet, mapColumnIndex.get("refId"), i) );			// 컬럼 REF ID
				resourceVO.setLocale(sheetLocale);															// 로캘정보
				resourceVO.setName( getCellValue(sheet, mapColumnIndex.get("name"), i));			// 컬럼 이름명
				resourceVO.setDescription( getCellValue(sheet, mapColumnIndex.get("description"), i));	// 컬럼 설명
				resourceVO.setEtcname1( getCellValue(sheet, mapColumnIndex.get("etcname1"), i));			// 컬럼 확장명1
				resourceVO.setEtcname2( getCellValue(sheet, mapColumnIndex.get("etcname2"), i));			// 컬럼 확장명2
				resourceVO.setEtcname3( getCellValue(sheet, mapColumnIndex.get("etcname3"), i));			// 컬럼 확장명3
				resourceVO.setEtcname4( getCellValue(sheet, mapColumnIndex.get("etcname4"), i));			// 컬럼 확장명4
				resourceVO.setEtcname5( getCellValue(sheet, mapColumnIndex.get("etcname5"), i));			// 컬럼 확장명5
				resourceVO.setResTableName(resTableName);													// 리소스 테이블명
				
				if (!isOverride)
				{
					// 중복 제거 모드일경우 기존 Resource Data를 조회해서 중복일 경우 skip
					ResourceVO checkVO = (ResourceVO)resourceDAO.query(resourceVO).getVO();
					if (checkVO == null)
					{
						resourceVOs.add(resourceVO);
					}
				}
				else {
					// 전체 삭제 모드일경우 무조건 insert
					resourceVOs.add(resourceVO);
				}
			}
		}
		if (isOverride)
		{
			// 전체 삭제 모드일 경우 locale 별 데이터를 삭제
			resourceDAO.deleteLocaleBatch(resourceVOs);
		}
		// 리소스 정보 등록
		if (resourceVOs.size() > 0) 
			resourceDAO.insertBatch(resourceVOs.toArray(new ResourceVO[resourceVOs.size()]));
	}
	
	/**
	 * 엑셀 파일에서 특정 위치의 값을 읽어오는 함수
	 * @param sheet
	 * @param nColIdx 컬럼 index
	 * @param nRowIdx row index
	 * @return
	 */
	private String getCellValue(Sheet sheet, int nColIdx, int nRowIdx)
	{
		Cell cell = sheet.getCell(nColIdx, nRowIdx);
		if (cell instanceof EmptyCell)
		{
			return "";
		}
		else
		{
			return cell.getContents();
		}
	}

	/**
	 * Excel fileDown을 위한 ExcelDownSheetConfigManager 정보 생성 (Common function)
	 * @param sheetConfig sheet config 정보
	 * @param strTableName 리소스 테이블명
	 * @param sheetLocale sheet locale
	 * @param userLocale 사용자 locale
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws IntrospectionException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public void setDownloadSheetConfig(ExcelDownSheetConfigManager sheetConfig, String strTableName, String sheetLocale, String userLocale) 
			throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException
	{
		if ("T_SYS_MSG".equals(strTableName))
		{
			// 메시지 리소스 생성
			setDownloadMsgSheetConfig(sheetConfig, sheetLocale, userLocale);
		}
		else {
			// 자원 테이블 리소스 생성
			setDownloadResourceSheetConfig(sheetConfig, strTableName, sheetLocale, userLocale);
		}
	}
	
	
	/**
	 * Excel fileDown을 위한 ExcelDownSheetConfigManager 정보 생성 (For Message)
	 * @param sheetConfig sheet config 정보
	 * @param sheetLocale sheet locale
	 * @param userLocale 사용자 locale
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws IntrospectionException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public void setDownloadMsgSheetConfig(ExcelDownSheetConfigManager sheetConfig, String sheetLocale, String userLocale) 
			throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException
	{
		
		// 메시지 헤더 title 정보 (사용자 locale 명칭 사용)
		// Column 명, 표시이름, column 넓이, 데이터 타입	
		List<String[]> excelHeaderList = new ArrayList<String[]>();
		excelHeaderList.add(new String[] {"msgId", MessageServiceManager.getInstance().getValue("SYS-000008", userLocale), "15", "STRING"} );		// 메시지 ID
		excelHeaderList.add(new String[] {"sysType", MessageServiceManager.getInstance().getValue("COMMON-000025", userLocale), "15", "STRING"} );		// 시스템 구분자
		excelHeaderList.add(new String[] {"msgType", MessageServiceManager.getInstance().getValue("SYS-000004", userLocale), "15", "STRING"} );		// 메시지 유형
		excelHeaderList.add(new String[] {"msg", MessageServiceManager.getInstance().getValue("SYS-000005", userLocale), "70", "STRING"} );		// 메시지 내용
		sheetConfig.setHeaderTitleList(excelHeaderList);

		// 정렬 옵션 설정
		sheetConfig.setTitleAlign("CENTER");
		sheetConfig.setDataAlign("LEFT");
		
		FormData formData = new FormData();
		formData.setObject("sheetLocale", sheetLocale);
		
		MsgDAO msgDAO = (MsgDAO)DAOFactory.getDAO(MsgDAO.class);
		List<String> excelJsonList = new ArrayList<String>();
		
		List<MsgVO> msgVOs = msgDAO.queryForExcelDownload(formData).getVOList();
		for (MsgVO msgVO : msgVOs)
		{
			excelJsonList.add(JSONObject.toJSONStringFromObject(msgVO, BaseVO.class));
		}
		sheetConfig.setDataJsonList(excelJsonList);
	}
	

	/**
	 * Excel fileDown을 위한 ExcelDownSheetConfigManager 정보 생성 (For Resource Table)
	 * @param sheetConfig sheet config 정보
	 * @param resTableName 리소스 테이블명
	 * @param sheetLocale sheet locale
	 * @param userLocale 사용자 locale
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws IntrospectionException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public void setDownloadResourceSheetConfig(ExcelDownSheetConfigManager sheetConfig, String resTableName, String sheetLocale, String userLocale) 
			throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException
	{
		List<String[]> excelHeaderList = new ArrayList<String[]>();
		excelHeaderList.add(new String[] {"tableId", MessageServiceManager.getInstance().getValue("SYS-000124", userLocale), "20", "STRING"} );	// 테이블 ID
		excelHeaderList.add(new String[] {"refId", MessageServiceManager.getInstance().getValue("SYS-000125", userLocale), "20", "STRING"} );		// 컬럼 REF ID
		excelHeaderList.add(new String[] {"name", MessageServiceManager.getInstance().getValue("SYS-000126", userLocale), "20", "STRING"} );		// 컬럼 이름명
		excelHeaderList.add(new String[] {"description", MessageServiceManager.getInstance().getValue("SYS-000127", userLocale), "40", "STRING"} );	// 컬럼 설명
		excelHeaderList.add(new String[] {"etcname1", MessageServiceManager.getInstance().getValue("SYS-000128", userLocale), "15", "STRING"} );	// 컬럼 확장명1
		excelHeaderList.add(new String[] {"etcname2", MessageServiceManager.getInstance().getValue("SYS-000129", userLocale), "15", "STRING"} );	// 컬럼 확장명2
		excelHeaderList.add(new String[] {"etcname3", MessageServiceManager.getInstance().getValue("SYS-000130", userLocale), "15", "STRING"} );	// 컬럼 확장명3
		excelHeaderList.add(new String[] {"etcname4", MessageServiceManager.getInstance().getValue("SYS-000131", userLocale), "15", "STRING"} );	// 컬럼 확장명4
		excelHeaderList.add(new String[] {"etcname5", MessageServiceManager.getInstance().getValue("SYS-000132", userLocale), "15", "STRING"} );	// 컬럼 확장명5
		
		sheetConfig.setHeaderTitleList(excelHeaderList);
		// 정렬 옵션 설정
		sheetConfig.setTitleAlign("CENTER");
		sheetConfig.setDataAlign("LEFT");
		FormData formData = new FormData();
		formData.setObject("resTableName", resTableName);
		formData.setObject("sheetLocale", sheetLocale);
		
		ResourceDAO resourceDAO = (ResourceDAO)DAOFactory.getDAO(ResourceDAO.class);
		List<String> excelJsonList = new ArrayList<String>();

		List<ResourceVO> resourceVOs = resourceDAO.queryForExcelDownload(formData).getVOList();
		for (ResourceVO resourceVO : resourceVOs)
		{
			excelJsonList.add(JSONObject.toJSONStringFromObject(resourceVO, BaseVO.class));
		}
		sheetConfig.setDataJsonList(excelJsonList);
	}
}
