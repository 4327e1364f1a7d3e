/*
 * Holds string constants that name fonts, bold flags, sizes, alignments, text and background
 * colours, and two number-format patterns. The class cannot be instantiated.
 */
package mirito.framework.config;

/**
 * 상수정의집합
 */
public class ExcelConstants {	
	/**
	 * The private constructor allows only static use.
	 */
	private ExcelConstants() {}

	public static final String FONT_TAHOMA = "TAHOMA";
	public static final String FONT_ARIAL = "ARIAL";
	
	public static final String FONT_BOLDSTYLE_BOLD = "BOLD";
	public static final String FONT_BOLDSTYLENO_BOLD = "NO_BOLD";
	
	public static final String FONT_SIZE_10 = "10";
	public static final String FONT_SIZE_11 = "11";
	public static final String FONT_SIZE_12 = "12";
	
	public static final String FONT_ALIGN_CENTER = "CENTER";
	public static final String FONT_ALIGN_LEFT = "LEFT";
	public static final String FONT_ALIGN_RIGHT = "RIGHT";
	
	public static final String FONT_VERTICALALIGN_TOP = "TOP";
	/**
	 * Has the same value as FONT_ALIGN_CENTER, so the string by itself does not tell horizontal
	 * alignment from vertical.
	 */
	public static final String FONT_VERTICALALIGN_CENTER = "CENTER";
	public static final String FONT_VERTICALALIGN_BOTTOM = "BOTTOM";
	
	public static final String FONT_COLOR_BLACK = "BLACK";
	public static final String FONT_COLOR_WHITE = "WHITE";
	public static final String FONT_COLOR_GRAY = "GRAY";
	public static final String FONT_COLOR_BLUE = "BLUE";
	
	public static final String FONT_BACKGROUNDCOLOR_YELLOW = "YELLOW";
	public static final String FONT_BACKGROUNDCOLOR_WHITE = "WHITE";
	public static final String FONT_BACKGROUNDCOLOR_GRAY = "GRAY";
	public static final String FONT_BACKGROUNDCOLOR_ICE_BLUE = "ICE_BLUE";

	/**
	 * A grouped integer pattern, so 1234567 is shown as 1,234,567. The float pattern below shows
	 * 1234.5 as 1,234.50.
	 */
	public static final String FORMAT_NUMBER_INT = "###,##0";
	public static final String FORMAT_NUMBER_FLOAT = "###,##0.00";
	
}
