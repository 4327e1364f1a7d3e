/*
 * Holds the settings for one sheet of a jxl Excel export: header rows, row data strings, sheet
 * name and index, and the styling of title, data and number cells. The style setters take string
 * keywords and turn them at once into jxl font, alignment and colour objects, falling back to a
 * default object for any keyword they do not know. Each format getter builds a new
 * WritableCellFormat from those objects, so a setter must run before the getter for its change to
 * show. getHeaderTitleList derives column widths and data types from the header rows, so
 * getSheetColumnWidths and getSheetColumnDataTypes return null until it has run on a non-empty
 * list.
 */
package mirito.framework.config;

import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

public class ExcelDownSheetConfigManager {

	/** 헤더제목*/
	private List<String[]> headerTitleLists = new ArrayList<String[]>();
	
	/** 자바스크립트 Data값*/
	private List<String> dataJsonList = new ArrayList<String>();
	
	/** 시트이름*/
	private String sheetName = "sheet1";
	
	/** 시트 순번(0 base)*/
	private int sheetIndex = 0;
	
	/** 기본 칼럼 너비*/
	private int sheetColumnDefaultWidth = 30;
	
	/** 칼럼너비*/
	private int[] sheetColumnWidths;
	
	/** 칼럼 데이터유형 */
	private String[] sheetColumnDataTypes;
	
	/** 타이틀 폰트*/
	private String titleFont = "TAHOMA";
	/** 타이틀 폰트크기*/
	private String titleFontSize = "10";
	/** 타이틀 정렬*/
	private String titleAlign = "CENTER";
	/** 타이틀 수직정렬*/
	private String titleVerticleAlign = "CENTER";
	/** 타이틀 글자색*/
	private String titleColor = "BLACK";
	/** 타이틀 배경색*/
	private String titleBackgroundColor = "GRAY";
	/** 타이틀 경계선*/
	private String titleBorder = "GRAY";
	
	/** 데이터 폰트*/
	private String dataFont = "TAHOMA";
	/** 데이터 폰트크기*/
	private String dataFontSize = "10";
	/** 데이터 정렬*/
	private String dataAlign = "CENTER";
	/** 데이터 수직정렬*/
	private String dataVerticleAlign = "CENTER";
	/** 데이터 글자색*/
	private String dataColor = "BLACK";
	/** 데이터 배경색*/
	private String dataBackgroundColor = "GRAY";
	/** 데이터 경계선*/
	private String dataBorder = "GRAY";
	
	/** 숫자 포맷 */	
	private String formatNumberInt = "###,##0";
	/**
	 * Excel number pattern with grouping and two decimals, so 1234.5 is shown as 1,234.50; the
	 * integer pattern above shows 1234567 as 1,234,567.
	 */
	private String formatNumberFloat = "###,##0.00";
	
	/** 폰트객체*/
	private WritableFont.FontName titleFontObj = WritableFont.TAHOMA;
	/**
	 * These font objects, not the font strings, are what the format getters use; only setTitleFont
	 * and setDataFont change them.
	 */
	private WritableFont.FontName dataFontObj = WritableFont.TAHOMA;
	
	/** 정렬객체*/
	private Alignment titleAlignObj = Alignment.CENTRE;
	private Alignment dataAlignObj = Alignment.CENTRE;
	/**
	 * Number cells always align right, because no setter changes these two objects.
	 */
	private Alignment numberIntObj = Alignment.RIGHT;;
	private Alignment numberFloatObj = Alignment.RIGHT;
	
	
	/** 수직정렬객체*/
	private VerticalAlignment titleVerticleAlignObj = VerticalAlignment.CENTRE;
	/**
	 * No setter changes the two number vertical alignments below, so number cells are always
	 * vertically centred.
	 */
	private VerticalAlignment dataVerticleAlignObj = VerticalAlignment.CENTRE;
	private VerticalAlignment numberIntVerticleAlignObj = VerticalAlignment.CENTRE;;
	private VerticalAlignment numberFloatVerticleAlignObj = VerticalAlignment.CENTRE;
	
	
	/** 타이틀 배경색*/
	private Colour titleBackgroundColorObj = Colour.YELLOW;
	/** 데이터 배경색*/
	private Colour dataBackgroundColorObj = Colour.WHITE;
	/** 숫자 배경색*/
	private Colour numberIntBackgroundColorObj = Colour.WHITE;
	
	/** 타이틀 포맷 */
	private WritableCellFormat titleFormat;
	/** 데이터 포맷 */
	private WritableCellFormat dataFormat;
	/** 데이터 포맷(정수) */
	private WritableCellFormat numberIntFormat;
	/** 데이터 포맷(실수) */
	private WritableCellFormat numberFloatFormat;
	
	/**
	 * The index is stored unchanged here, while setSheetIndex turns a negative index into 0.
	 */
	public ExcelDownSheetConfigManager(String sheetName, int sheetIndex) {
		this.sheetName = sheetName;
		this.sheetIndex = sheetIndex;
	}
	
	/**
	 * Each header row is a String[] for one column; element 2, if present, is parsed as the column
	 * width and element 3 is taken as the data type. Example: rows {"A","Name","20"} and
	 * {"B","Age","10"} give widths [20,10] and types [null,null]. A width that is not a number
	 * throws NumberFormatException.
	 */
	public List<String[]> getHeaderTitleList() {
		
		if(headerTitleLists.size()>0) {
			// Both arrays are rebuilt on every call, one slot per header row, so widths stay 0 and
			// types stay null when the rows carry no such entries.
			this.sheetColumnWidths = new int[headerTitleLists.size()];
			this.sheetColumnDataTypes = new String[headerTitleLists.size()];

			//넒이지정
			if(headerTitleLists.get(0).length > 2) {
				for(int i=0; i<headerTitleLists.size(); i++) {
					sheetColumnWidths[i] = new Integer(headerTitleLists.get(i)[2]);
				}
			}
			
			//데이터유형 지정
			if(headerTitleLists.get(0).length > 3) {
				for(int i=0; i<headerTitleLists.size(); i++) {
					sheetColumnDataTypes[i] = headerTitleLists.get(i)[3];
				}
			}
		}
		return headerTitleLists;
	}

	public void setHeaderTitleList(List<String[]> headerTitleLists) {
		this.headerTitleLists = headerTitleLists;
	}

	public List<String> getDataJsonList() {
		return dataJsonList;
	}

	public void setDataJsonList(List<String> dataJsonList) {
		this.dataJsonList = dataJsonList;
	}

	public String getSheetName() {
		// When StringUtils.isEmpty reports the name empty, "sheet1" is stored back into the field
		// as well as returned.
		this.sheetName = StringUtils.isEmpty(this.sheetName) ? "sheet1" : this.sheetName;
		
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public int getSheetIndex() {
		return sheetIndex;
	}

	public void setSheetIndex(int sheetIndex) {
		// Negative indexes clamp to 0, so -3 becomes sheet 0.
		int chgSheetIndex = sheetIndex < 0 ? 0 : sheetIndex;
		
		this.sheetIndex = chgSheetIndex;
	}

	/**
	 * Fixed at 30; no setter changes it.
	 */
	public int getSheetColumnDefaultWidth() {
		return sheetColumnDefaultWidth;
	}

	public int[] getSheetColumnWidths() {
		return sheetColumnWidths;
	}

	public String[] getSheetColumnDataTypes() {
		return sheetColumnDataTypes;
	}

	public String getTitleFont() {
		return titleFont;
	}

	/**
	 * Only the exact, case-sensitive "ARIAL" picks Arial; any other value, null included, gives
	 * Tahoma.
	 */
	public void setTitleFont(String titleFont) {
		this.titleFont = titleFont;
		if("ARIAL".equals(this.titleFont)) {
			titleFontObj =  WritableFont.ARIAL;
		}else{
			titleFontObj =  WritableFont.TAHOMA;
		}
	}

	public String getTitleFontSize() {
		return titleFontSize;
	}

	/**
	 * Kept as a string and parsed with Integer.parseInt only in getTitleFormat, so a non-numeric
	 * size fails there with NumberFormatException, not here.
	 */
	public void setTitleFontSize(String titleFontSize) {
		this.titleFontSize = titleFontSize;
	}

	public String getTitleAlign() {
		return titleAlign;
	}

	/**
	 * "CENTER" and any unknown value fall through to Alignment.CENTRE.
	 */
	public void setTitleAlign(String titleAlign) {
		this.titleAlign = titleAlign;
		if("LEFT".equals(this.titleAlign)) {
			titleAlignObj =  Alignment.LEFT;	
		}else if("RIGHT".equals(this.titleAlign)) {
			titleAlignObj =  Alignment.RIGHT;
		}else{
			titleAlignObj =  Alignment.CENTRE;
		}
	}

	public String getTitleVerticleAlign() {
		return titleVerticleAlign;
	}

	public void setTitleVerticleAlign(String titleVerticleAlign) {
		this.titleVerticleAlign = titleVerticleAlign;
		if("TOP".equals(this.titleVerticleAlign)) {
			titleVerticleAlignObj =  VerticalAlignment.TOP;
		}else if("BOTTOM".equals(this.titleVerticleAlign)) {
			titleVerticleAlignObj =  VerticalAlignment.BOTTOM;
		}else{
			titleVerticleAlignObj =  VerticalAlignment.CENTRE;
		}
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getTitleBackgroundColor() {
		return titleBackgroundColor;
	}

	/**
	 * Until this runs, getTitleFormat uses the initial YELLOW object even though the string field
	 * starts as "GRAY"; "GRAY" maps to GRAY_50 and unknown values to YELLOW.
	 */
	public void setTitleBackgroundColor(String titleBackgroundColor) {
		this.titleBackgroundColor = titleBackgroundColor;
		
		if("GRAY".equals(this.titleBackgroundColor)) {
			titleBackgroundColorObj =  Colour.GRAY_50;	
		}else if("WHITE".equals(this.titleBackgroundColor)) {
			titleBackgroundColorObj =  Colour.WHITE;
		}else if("ICE_BLUE".equals(this.titleBackgroundColor)) {
			titleBackgroundColorObj =  Colour.ICE_BLUE;
		}else{
			titleBackgroundColorObj =  Colour.YELLOW;
		}
		

	}

	public String getTitleBorder() {
		return titleBorder;
	}

	public void setTitleBorder(String titleBorder) {
		this.titleBorder = titleBorder;
	}

	public String getDataFont() {
		return dataFont;
	}

	/**
	 * Same mapping as setTitleFont: only "ARIAL" selects Arial, anything else Tahoma.
	 */
	public void setDataFont(String dataFont) {
		this.dataFont = dataFont;
		if("ARIAL".equals(this.dataFont)) {
			dataFontObj =  WritableFont.ARIAL;
		}else{
			dataFontObj =  WritableFont.TAHOMA;
		}
	}

	public String getDataFontSize() {
		return dataFontSize;
	}

	/**
	 * Parsed later by both getDataFormat methods, where a non-numeric size throws
	 * NumberFormatException.
	 */
	public void setDataFontSize(String dataFontSize) {
		this.dataFontSize = dataFontSize;
	}

	public String getDataAlign() {
		return dataAlign;
	}

	public void setDataAlign(String dataAlign) {
		this.dataAlign = dataAlign;
		if("LEFT".equals(this.dataAlign)) {
			dataAlignObj =  Alignment.LEFT;
		}else if("RIGHT".equals(this.dataAlign)) {
			dataAlignObj =  Alignment.RIGHT;
		}else{
			dataAlignObj =  Alignment.CENTRE;		
		}
	}

	public String getDataVerticleAlign() {
		return dataVerticleAlign;
	}

	public void setDataVerticleAlign(String dataVerticleAlign) {
		this.dataVerticleAlign = dataVerticleAlign;
		if("TOP".equals(this.dataVerticleAlign)) {
			dataVerticleAlignObj =  VerticalAlignment.TOP;
		}else if("BOTTOM".equals(this.dataVerticleAlign)) {
			dataVerticleAlignObj =  VerticalAlignment.BOTTOM;
		}else{
			dataVerticleAlignObj =  VerticalAlignment.CENTRE;
		}
	}

	public String getDataColor() {
		return dataColor;
	}

	public void setDataColor(String dataColor) {
		this.dataColor = dataColor;
	}

	public String getDataBackgroundColor() {
		return dataBackgroundColor;
	}

	/**
	 * Unknown values give WHITE, which is also the object's initial value, while "GRAY" maps to
	 * GRAY_50.
	 */
	public void setDataBackgroundColor(String dataBackgroundColor) {
		this.dataBackgroundColor = dataBackgroundColor;
	
		if("GRAY".equals(this.dataBackgroundColor)) {
			dataBackgroundColorObj =  Colour.GRAY_50;		
		}else if("YELLOW".equals(this.dataBackgroundColor)) {
			dataBackgroundColorObj =  Colour.YELLOW;
		}else if("ICE_BLUE".equals(this.dataBackgroundColor)) {
			dataBackgroundColorObj =  Colour.ICE_BLUE;
		}else{
			dataBackgroundColorObj =  Colour.WHITE;
		}
		
	}

	public String getDataBorder() {
		return dataBorder;
	}

	public void setDataBorder(String dataBorder) {
		this.dataBorder = dataBorder;
	}

	/**
	 * The stored format is replaced by the next call to getDataFormat(), which rebuilds it from
	 * the data settings.
	 */
	public void setDataFormat(WritableCellFormat dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getFormatNumberInt() {
		return formatNumberInt;
	}

	public void setFormatNumberInt(String formatNumberInt) {
		this.formatNumberInt = formatNumberInt;
	}

	public String getFormatNumberFloat() {
		return formatNumberFloat;
	}

	public void setFormatNumberFloat(String formatNumberFloat) {
		this.formatNumberFloat = formatNumberFloat;
	}

	/**
	 * A new font and format are built on each call and kept in the titleFormat field; title cells
	 * get a medium border on all four sides, and jxl setters may throw WriteException.
	 */
	public WritableCellFormat getTitleFormat() throws WriteException {
		WritableFont titleFont = new WritableFont(titleFontObj, Integer.parseInt(titleFontSize));
		titleFormat = new WritableCellFormat(titleFont);
		titleFormat.setAlignment(titleAlignObj);
		
		titleFormat.setVerticalAlignment(titleVerticleAlignObj);
		
		titleFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);
		
		titleFormat.setBackground(titleBackgroundColorObj);
		titleFormat.setShrinkToFit(false);
		return titleFormat;
	}

	/**
	 * Same style steps as getTitleFormat but with a thin border and the data settings; the result
	 * replaces the dataFormat field.
	 */
	public WritableCellFormat getDataFormat() throws WriteException {
		WritableFont dataFont = new WritableFont(dataFontObj, Integer.parseInt(dataFontSize));
		dataFormat = new WritableCellFormat(dataFont);
		dataFormat.setAlignment(dataAlignObj);
		
		dataFormat.setVerticalAlignment(dataVerticleAlignObj);
		
		dataFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		
		dataFormat.setBackground(dataBackgroundColorObj);
		return dataFormat;
	}
	
	/**
	 * The alignment comes from the align argument and not from dataAlignObj, using the same LEFT,
	 * RIGHT or centre fallback; the format lives in a local, so the dataFormat field is left
	 * unchanged.
	 */
	public WritableCellFormat getDataFormat(String align) throws WriteException {
		WritableFont dataFont = new WritableFont(dataFontObj, Integer.parseInt(dataFontSize));
		WritableCellFormat dataFormat = new WritableCellFormat(dataFont);
		if("LEFT".equals(align)) {
			dataFormat.setAlignment(Alignment.LEFT);	
		}else if("RIGHT".equals(align)) {
			dataFormat.setAlignment(Alignment.RIGHT);
		}else{
			dataFormat.setAlignment(Alignment.CENTRE);
		}
		dataFormat.setVerticalAlignment(dataVerticleAlignObj);
		
		
		dataFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		dataFormat.setBackground(dataBackgroundColorObj);

		return dataFormat;
	}
	
	
	/**
	 * The cell is built from a NumberFormat and no WritableFont, so the title and data font
	 * settings do not apply to number cells.
	 */
	public WritableCellFormat getNumberIntFormat() throws WriteException {
		NumberFormat intDisplayFormat = new NumberFormat(formatNumberInt);
		numberIntFormat = new WritableCellFormat(intDisplayFormat);
		numberIntFormat.setAlignment(numberIntObj);
		numberIntFormat.setVerticalAlignment(numberIntVerticleAlignObj);
		numberIntFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		numberIntFormat.setBackground(numberIntBackgroundColorObj);

		return numberIntFormat;
	}
	
	public WritableCellFormat getNumberFloatFormat() throws WriteException {
		NumberFormat floatDisplayFormat = new NumberFormat(formatNumberFloat);
		numberFloatFormat = new WritableCellFormat(floatDisplayFormat);
		numberFloatFormat.setAlignment(numberFloatObj);
		numberFloatFormat.setVerticalAlignment(numberFloatVerticleAlignObj);
		numberFloatFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		// Float cells share the integer background object, so both number formats always have the
		// same background.
		numberFloatFormat.setBackground(numberIntBackgroundColorObj);
		return numberFloatFormat;
	}
	
}
