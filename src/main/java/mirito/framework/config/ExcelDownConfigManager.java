package mirito.framework.config;

import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Excel 다운로드를 위한 메타정보를 가지는 클래스
 */
public class ExcelDownConfigManager {
	/** 시스템 구분 ID */
	private String sysType;
	private String userId;
	private String locale = "ko";
	private String excelFilePath;
	private String excelFileName;
	/** Sheet별 Config */
	private List<ExcelDownSheetConfigManager> sheetConfigList = new ArrayList<ExcelDownSheetConfigManager>();
	
	/**
	 * The locale passed in replaces the "ko" default, even when it is null.
	 */
	public ExcelDownConfigManager(String sysType, String userId, String locale) {
		this.sysType = sysType;
		this.userId = userId;
		this.locale = locale;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * Excel 화일이 다운로드될 패스를 리턴한다.
	 * 
	 * @return String
	 */
	public String getExcelFilePath() {
		// The path is generated once and then cached, so later calls return the same name. With
		// sysType "SYS" and userId "u1" it looks like "<date
		// folder>/SYS_<yyyy-MM-ddHHmmss>_u1.xls".
		if (StringUtils.isEmpty(excelFilePath))	{
			StringBuffer bf = new StringBuffer();
			bf.append(DateUtils.getStrDate(new Date(), ConstantsManager.getTempDirFolderType()));
			bf.append(Constants.FILE_SEPARATOR);
			bf.append(new StringBuilder(String.valueOf(sysType)).append("_").append(DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), 
			    "yyyy-MM-ddHHmmss")).append("_").append(userId).append(".xls").toString());
			excelFilePath = bf.toString();
		}
		
		return excelFilePath;
	}

	/**
	 * Excel 화일이 다운로드될 패스를 세팅한다.
	 * 
	 * @param excelFilePath
	 */
	public void setExcelFilePath(String excelFilePath) {
	  // The date folder is always prepended, so the argument should be a bare file name. A value
	  // taken from getExcelFilePath would carry the folder twice.
	  StringBuffer bf = new StringBuffer();
		bf.append(DateUtils.getStrDate(new Date(), ConstantsManager.getTempDirFolderType()));
		bf.append(Constants.FILE_SEPARATOR);
		if (StringUtils.isEmpty(excelFilePath))	{
			bf.append(new StringBuilder(String.valueOf(sysType)).append("_").append(DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(),
			    "yyyy-MM-ddHHmmss")).append("_").append(userId).append(".xls").toString());
		} else {
			bf.append(excelFilePath);
		}
		
		this.excelFilePath = bf.toString();
	}

	/**
	 * Excel 화일명을 리턴한다.
	 * 
	 * @return String
	 */
	public String getExcelFileName() {
		return excelFileName;
	}

	/**
	 * Excel화일명을 세팅한다.
	 * 
	 * @param excelFileName
	 */
	public void setExcelFileName(String excelFileName) {
		this.excelFileName = excelFileName;
	}

	/**
	 * Excel Sheet에 대한 Config정보를 List에 추가한다.
	 * 
	 * @param sheetConfig
	 */
	public void addSheetConfig(ExcelDownSheetConfigManager sheetConfig)	{
		this.sheetConfigList.add(sheetConfig);
	}
	
	/**
	 * Excel Sheet  Config List(전체 Excel 다운로드를 위한 Sheet 집합)를 가져온다.
	 * 
	 * @return List
	 */
	public List<ExcelDownSheetConfigManager> getSheetConfig() {
		// This returns the internal list itself, so changes made by callers change this
		// configuration.
		return this.sheetConfigList;
	}
}
