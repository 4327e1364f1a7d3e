/*
 * Formats numbers as text through DecimalFormat patterns. It has overloads for int, float, long
 * and numeric strings, and some first divide the value by a unit. The int overloads turn the value
 * into a string and go through format(String, String). Each formatting method returns an empty
 * string for a zero value when the pattern ends in '#', and returns the plain input text when
 * parsing or formatting throws.
 */
package mirito.xclick.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 숫자형 Utilit 클래스
 * 
 */
public class NumberUtils {

    /**
     * Default pattern groups by thousands and ends in '0', so zero prints as "0" rather than
     * blank; 1234567 becomes "1,234,567".
     */
    private static String DEFAULT_FORMAT = "###,###,##0";
    
    /**
     * 생성자
     */
    private NumberUtils() {
        
    }
    
    /**
     * 수치 포맷팅
     * @param num
     * @return  01,101 형식
     */
    public static String format(int num){
        return format(String.valueOf(num), DEFAULT_FORMAT);
    }
    
    /**
     * 수치 포맷팅
     * @param num
     * @param fmt 포맷(예 ###,###,##0)
     * @return  01,101 형식
     */
    public static String format(int num, String fmt){
        return format(String.valueOf(num), fmt);
    }
    
    /**
     * 수치 포맷팅
     * @param num
     * @param fmt 포맷(예 ###,###,##0
     * @return  01,101 형식
     */
    public static String format(String num, String fmt){
        
        // Zero is blanked only for the exact text "0" with a pattern whose last character is '#'.
        // With "#,###" the result is "", and with "#,##0" it is "0". The text "0.0" is not matched
        // here and is formatted normally.
        if (num != null && num.equals("0") &&
                fmt != null && fmt.lastIndexOf("#") == (fmt.length()-1) ) {
            return "";
        }
        
        try{
            // Checked before parsing, so empty input gives an empty string instead of reaching the
            // exception path.
            if(StringUtils.isEmpty(num)){
                return "";
            } else {
            
                double d = Double.parseDouble(num);
                DecimalFormat df = new DecimalFormat(fmt);
                return df.format(d);
            }
        }catch(java.lang.NumberFormatException e){
            // Text that is not a number comes back unchanged, so "N/A" returns "N/A". The general
            // catch does the same for an invalid pattern.
            return num;
        }catch(Exception e){
            return num;
        }
    }

    /**
     * 수치 포맷팅
     * @param num
     * @param fmt 포맷(예 ###,###,##0)
     * @return  01,101 형식
     */
    public static String format(float num, String fmt){
        
        if (num == 0 && fmt != null && fmt.lastIndexOf("#") == (fmt.length()-1) ) {
            return "";
        }
        
        try{
            DecimalFormat df = new DecimalFormat(fmt);
            return df.format(num);
        }catch(java.lang.NumberFormatException e){
            return String.valueOf(num);
        }catch(Exception e){
            return String.valueOf(num);
        }
    }
    
    /**
     * 수치 포맷팅
     * @param num
     * @param fmt 포맷(예 ###,###,##0
     * @return  01,101 형식
     */
    public static String format(String num, long unit, String fmt){
        
        double dUnit = 0;
        
        try{
        
            // A unit of zero is treated as 1, so the value is formatted undivided.
            if (unit == 0) {
                dUnit = 1;
            } else {
                dUnit = unit;
            }
            
            // For example, "1500000" with unit 1000 and pattern "#,##0" gives 1500.0, formatted as
            // "1,500".
            double d = Double.parseDouble(num)/dUnit;
            
            // The zero test applies after dividing, and only an exact 0.0 quotient is blanked.
            if (d == 0 && fmt != null && fmt.lastIndexOf("#") == (fmt.length()-1) ) {
                return "";
            }
            
            DecimalFormat df = new DecimalFormat(fmt);
            return df.format(d);
        }catch(java.lang.NumberFormatException e){
            return num;
        }catch(Exception e){
            return num;
        }
    }
    
    /**
     * 수치 포맷팅
     * @param num
     * @param fmt 포맷(예 ###,###,##0
     * @return  01,101 형식
     */
    public static String format(float num, long unit, String fmt){
        
        float dUnit = 0;
        
        try{
        
            if (unit == 0) {
                dUnit = 1;
            } else {
                dUnit = unit;
            }
            
            float d = num/dUnit;
            
            if (d == 0 && fmt != null && fmt.lastIndexOf("#") == (fmt.length()-1) ) {
                return "";
            }
            
            DecimalFormat df = new DecimalFormat(fmt);
            return df.format(d);
        }catch(java.lang.NumberFormatException e){
            return String.valueOf(num);
        }catch(Exception e){
            return String.valueOf(num);
        }
    }
    
    /**
     * 수치 포맷팅
     * @param num
     * @param fmt 포맷(예 ###,###,##0
     * @return  01,101 형식
     */
    public static String formatLong(long num, long unit, String fmt){
        
        long dUnit = 0;
        
        try{
            if (unit == 0) {
                dUnit = 1;
            } else {
                dUnit = unit;
            }
            
            // Integer division truncates. With unit 1000, 1999 gives 1 and 999 gives 0, which a
            // pattern ending in '#' turns into an empty string.
            long d = num/dUnit;
            
            if (d == 0 && fmt != null && fmt.lastIndexOf("#") == (fmt.length()-1) ) {
                return "";
            }
            
            DecimalFormat df = new DecimalFormat(fmt);
            return df.format(d);
        }catch(java.lang.NumberFormatException e){
            return String.valueOf(num);
        }catch(Exception e){
            return String.valueOf(num);
        }
    }

    /**
     * Returns true when the text cannot be parsed as a double, including null. The parse failure
     * is caught as its parent IllegalArgumentException. Text such as "1e3" or " 12 " parses and
     * gives false.
     */
    public static boolean isNaN(String value){
        
        try {
            double d = Double.parseDouble(value);
            NumberFormat.getInstance().format(d);
        } catch(IllegalArgumentException e) {
            return true;
        } catch(Exception e) {
            return true;
        }
        
        return false;
    }
    
}
