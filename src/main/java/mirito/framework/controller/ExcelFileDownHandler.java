/*
 * Builds an Excel workbook with the jxl library into a file under the temp directory and records
 * its path, display name, content type, download mode and size. init must run first: it stores the
 * config manager, derives the target path and creates the parent directories. exec writes one
 * sheet per sheet config, each with a row-number column, a header row and one row per JSON data
 * string. execImage writes a single sheet holding only an image. After writing, both set
 * contentLength from the file's size. jxl write and IO errors are logged and rethrown as
 * BusinessException.
 */
package mirito.framework.controller;

import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.log4j.Logger;

public class ExcelFileDownHandler implements BaseFileDownHandler, Serializable  {
	
	private static final long serialVersionUID = -7416761671033082L;

	private static final Logger log = Logger
	.getLogger(ExcelFileDownHandler.class.getName());

	/**
	 * Stays 0 until exec or execImage finds the written file.
	 */
	private long contentLength;
	private String name;
	private String filePath;
	
	private String downMode;
	private String contentType;
	/**
	 * Not serialized, so a deserialized instance needs init again before exec or execImage can use
	 * it.
	 */
	private transient ExcelDownConfigManager configManager;
	private boolean excelDownload;

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}
	
	public String getContentType() {
		// A null or empty content type falls back to a fixed default.
		if (contentType == null || contentType.equals("")) {
			return "application/smnet";			
		}
		return contentType;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	
	public String getDownMode() {
		return downMode;
	}
	
	public void setDownMode(String downMode) {
		this.downMode = downMode;
	}
	
	public boolean isExcelDownload() {
		return this.excelDownload;
	}

	public void setExcelDownload(boolean excelDownload) {
		this.excelDownload = excelDownload;
	}
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public String getName() {
		// A null or empty name falls back to a fixed default, which begins with a space.
		if (name == null || name.equals(""))
			return " downFile";

		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * The path is the temp dir, "/", then the configured path. For example, "/tmp" and "rep/a.xls"
	 * give "/tmp/rep/a.xls", create "/tmp/rep" if missing, and set the name to "a.xls". An empty
	 * configured path leaves the file path unchanged.
	 */
	public void init(ExcelDownConfigManager configManager, String downMode, String contentType) throws BusinessException {
		this.configManager = configManager;

		String downPath = configManager.getExcelFilePath();
		String downFileName = configManager.getExcelFileName();
		if (!StringUtils.isEmpty(downPath)) {
			String tempFilePath = ConstantsManager.getTempDir() + "/"+ downPath;
			setFilePath(tempFilePath);
			
			File targetDir = new File(tempFilePath).getParentFile();
			if(!targetDir.exists()) {
				targetDir.mkdirs();
			}
			
			setName(new File(tempFilePath).getName());
		}
		// An empty argument keeps any earlier content type, while downMode is always overwritten.
		if (!StringUtils.isEmpty(contentType)) setContentType(contentType);
		
		setDownMode(downMode);
		
		
		// Runs after the name taken from the path, so a configured file name overrides it.
		if (!StringUtils.isEmpty(downFileName)) setName(downFileName);
	}

	public void execImage(String ImageName) throws BusinessException {
		makeExcelFileImage(getFilePath(), ImageName);
		// The size is recorded only when the file exists after writing.
		if (!StringUtils.isEmpty(getFilePath())
				&& new File(getFilePath()).exists()) {
			setContentLength(new File(getFilePath()).length());					
		}
	}
	public void exec() throws BusinessException {
		makeExcelFile(getFilePath());
		if (!StringUtils.isEmpty(getFilePath())
				&& new File(getFilePath()).exists()) {
			setContentLength(new File(getFilePath()).length());					
		}
	}
	

	/**
	 * A null or empty sheet list writes no file, so exec leaves contentLength unchanged.
	 */
	private void makeExcelFile(String downPath) throws BusinessException {
		try {
			
			
			List<ExcelDownSheetConfigManager> sheetConfigList = configManager
					.getSheetConfig();

			if (sheetConfigList != null && sheetConfigList.size() > 0) {
				
				WritableWorkbook myWorkbook = Workbook.createWorkbook(new File(
						downPath));
				try {

				WritableCellFormat titleFormat = null;
				WritableCellFormat dataFormat = null;
				WritableCellFormat numberIntFormat = null;
				WritableCellFormat numberFloatFormat = null;

				WritableSheet mySheet = null;

				for (int sheet = 0; sheet < sheetConfigList.size(); sheet++) {
					ExcelDownSheetConfigManager sheetConfig = sheetConfigList
							.get(sheet);
					titleFormat = sheetConfig.getTitleFormat();
					dataFormat = sheetConfig.getDataFormat();
					numberIntFormat = sheetConfig.getNumberIntFormat();
					numberFloatFormat = sheetConfig.getNumberFloatFormat();

					// Each config creates its own sheet at its configured index.
					mySheet = myWorkbook.createSheet(
							sheetConfig.getSheetName(),
							sheetConfig.getSheetIndex());					

					// Column 0 holds the row number, so data columns start at 1
					for (int i = 0; i < sheetConfig.getHeaderTitleList().size(); i++) {
						// With no widths configured, every data column gets the default width.
						// Otherwise widths go by position and extra columns use the default: 3
						// headers with widths [10,20] give 10, 20 and the default.
						if (sheetConfig.getSheetColumnWidths().length < 1)
							mySheet.setColumnView(i + 1, sheetConfig.getSheetColumnDefaultWidth());
						else {
							if (i < sheetConfig.getSheetColumnWidths().length)
								mySheet.setColumnView(i + 1, sheetConfig.getSheetColumnWidths()[i]);
							else
								mySheet.setColumnView(i + 1,sheetConfig.getSheetColumnDefaultWidth());
						}
		
					}					

					makeExcelHeader(sheetConfig, mySheet, titleFormat);

					makeExcelDataList(sheetConfig, mySheet, titleFormat,
							dataFormat, numberIntFormat, numberFloatFormat);
				}

				myWorkbook.write();
				} finally {
					// Closing in finally releases the workbook even when writing a sheet fails.
					myWorkbook.close();
				}
			}

		} catch (WriteException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			log.error(e.getLocalizedMessage(), e);

			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	
	private void makeExcelHeader(ExcelDownSheetConfigManager sheetConfig, WritableSheet mySheet, 
			WritableCellFormat titleFormat) throws RowsExceededException, WriteException {

		// Cell (0,0) holds the row-number column title, a message looked up in the config's
		// locale.
		Label numberLabel = new Label(0, 0, MessageServiceManager.getInstance().getValue("SCHEDULE-000165",configManager.getLocale()), titleFormat);
		mySheet.addCell(numberLabel);
		
		List<String[]> excelHeaderList = sheetConfig.getHeaderTitleList();
		for (int j = 0; j < excelHeaderList.size(); j++) {
			
			// Index 1 of each header entry is the visible title; index 0 is the JSON key used for
			// the data rows.
			String title = excelHeaderList.get(j)[1];						
			Label nameLabel = new Label(j + 1, 0, title, titleFormat);
			mySheet.addCell(nameLabel);
		}
	}

	
	private void makeExcelDataList(ExcelDownSheetConfigManager sheetConfig, WritableSheet mySheet, 
			WritableCellFormat titleFormat, WritableCellFormat dataFormat, 
			WritableCellFormat numberIntFormat, WritableCellFormat numberFloatFormat) throws RowsExceededException, WriteException { 
		
		List<String> excelJsonList = sheetConfig.getDataJsonList();
		List<String[]> excelHeaderList = sheetConfig.getHeaderTitleList();
		
				
		// Each data string becomes one JSON object and one sheet row.
		List<JSONObject> excelJsonObjList = JSONObject.makeJSONObject(excelJsonList);
		
		for (int i = 0; i < excelJsonObjList.size(); i++) {			
			JSONObject jObj = excelJsonObjList.get(i);			
			
			// Row 0 holds the headers, so object i goes to row i+1 with number i+1. The third
			// object, i=2, lands in row 3 showing 3.
			jxl.write.Number numberLabels = new jxl.write.Number(0, i + 1, i + 1, numberIntFormat);
			mySheet.addCell(numberLabels);			
			
			for (int j = 0; j < excelHeaderList.size(); j++) {
				
				String data = jObj.optString(excelHeaderList.get(j)[0]);
				
				// Column types are matched by header position and compared ignoring case. INT and
				// FLOAT are both parsed as double and differ only in cell format. Empty values
				// fall through to a text cell. Non-numeric text makes Double.parseDouble throw,
				// and that exception propagates unwrapped.
				if (sheetConfig.getSheetColumnDataTypes()[j].equalsIgnoreCase("INT") && !StringUtils.isEmpty(data)) {
					jxl.write.Number number = new jxl.write.Number(j + 1, i + 1, Double.parseDouble(data), numberIntFormat);
					mySheet.addCell(number);
				} else if (sheetConfig.getSheetColumnDataTypes()[j].equalsIgnoreCase("FLOAT") && !StringUtils.isEmpty(data)) {
					jxl.write.Number number = new jxl.write.Number(j + 1, i + 1, Double.parseDouble(data), numberFloatFormat);
					mySheet.addCell(number);
				} else {
					// A fresh copy of the data format per cell, replaced when a fifth header entry
					// names a non-empty alignment.
					WritableCellFormat cellFormat = new WritableCellFormat (dataFormat);
					// An optional fifth header entry gives the cell alignment
					if (excelHeaderList.get(j).length == 5) {
						String cellDataAlign = excelHeaderList.get(j)[4];
						if (!StringUtils.isEmpty(cellDataAlign)) {
							cellFormat = sheetConfig.getDataFormat(cellDataAlign);
						}
					}				
					Label label = new Label(j + 1, i + 1, data, cellFormat);
					mySheet.addCell(label);
				}
			}
		}
	}
	
	private void makeExcelDataImage(WritableSheet mySheet, String imageName) throws RowsExceededException, WriteException {			
		// Anchors the image at column 1, row 1, spanning 15 columns and 28 rows.
		WritableImage image = new WritableImage(1, 1, 15, 28, new File(imageName));
		mySheet.addImage(image);		
	}
	
	private void makeExcelFileImage(String downPath, String ImageName) throws BusinessException {
		try {
			WritableWorkbook myWorkbook = Workbook.createWorkbook(new File(
					downPath));
			try {
			List<ExcelDownSheetConfigManager> sheetConfigList = configManager
			.getSheetConfig();
			
			// Only the first sheet config is used. An empty list makes get(0) throw, and the
			// finally block still closes the workbook.
			ExcelDownSheetConfigManager sheetConfig = sheetConfigList.get(0);

			WritableSheet mySheet = myWorkbook.createSheet(
					sheetConfig.getSheetName(), sheetConfig.getSheetIndex());
			
			makeExcelDataImage(mySheet, ImageName);			
			myWorkbook.write();
			} finally {
				myWorkbook.close();
			}
			
		} catch (WriteException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			log.error(e.getLocalizedMessage(), e);

			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
}
