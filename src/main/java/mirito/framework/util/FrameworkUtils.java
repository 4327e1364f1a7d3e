/*
 * Static helpers shared by the framework: copying arrays into lists, loading classes with a
 * fallback class loader, replacing characters unsuitable in file names, shifting dates between
 * time zones, condensing a stack trace to its last cause, and escaping or unescaping a few HTML
 * characters. The methods keep no state and do not call each other, so they can be used in any
 * order. DateUtils and StringUtils supply the zone conversion and the string replacement.
 */
package mirito.framework.util;

import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FrameworkUtils {
    /**
     * Returns a new mutable list holding the array's elements in order; a null array yields an
     * empty list rather than null.
     */
    public static List<String> stringToList(String[] array) {

        List<String> list = new ArrayList<String>();
        if(array != null){
            for (int i = 0; i < array.length; i++) {
                list.add(array[i]);
            }
        return list;
        }
        else {
        	return list;
        }
    }

    /**
     * Tries Class.forName first; when that throws ClassNotFoundException, retries through the
     * current thread's context class loader, whose own exception then reaches the caller.
     */
    public static Class<?> classForName(String pkg) throws ClassNotFoundException {
    	try {
    	    Class cls = Class.forName (pkg);
    	    if (cls == null) {
    	        cls = (Thread.currentThread().getContextClassLoader()).loadClass(pkg);
    	    }
    	    return cls;
    	} catch (ClassNotFoundException e) {
    	    return (Thread.currentThread().getContextClassLoader()).loadClass(pkg);
    	}
    }


    /**
     * Replaces each character in the list below, including space and percent, with an underscore,
     * so "my file?.txt" becomes "my_file_.txt". A null name makes indexOf throw; that exception is
     * caught and printed, and null is returned.
     */
    public static String fileNameCheck(String filename) {
        String fname = filename;
        try {
            String[] notAllowChars = { "?", "<", ">", "|",":", "/", "*", "\\", "\"",";", "%", " " };
            for(int i = 0; i < notAllowChars.length; i++) {
                if (fname.indexOf(notAllowChars[i]) >= 0 ) {
                    fname = StringUtils.replace(fname, notAllowChars[i], "_");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return fname;
    }

    public static Date timeConvert(TimeZone timeZone, Date orgDate) {
        return DateUtils.getTimeZoneDate(timeZone, orgDate);
    }

    /**
     * The result is rebuilt from the converted Date's milliseconds, so its nanos carry only
     * millisecond precision.
     */
    public static Timestamp timeConvert(TimeZone timeZone, Timestamp orgDate) {
        Date convDate = DateUtils.getTimeZoneDate(timeZone, orgDate);
        return new java.sql.Timestamp(convDate.getTime());
    }

    /**
     * Shifts the instant by the difference of the two zones' raw offsets, which exclude daylight
     * saving. From UTC (0) to a zone at UTC+9 (32,400,000 ms), the result is nine hours later.
     */
    public static Date timeConvert(TimeZone srcTimeZone, TimeZone destTimeZone, Date orgDate) {
        int diffMiliSec = destTimeZone.getRawOffset() - srcTimeZone.getRawOffset(); //TimeZone의 Offset 더하기
        Calendar cal = Calendar.getInstance(); // default
        cal.setTime(orgDate);
        cal.add(Calendar.MILLISECOND, diffMiliSec);
        return cal.getTime();
    }

    /**
     * Applies the same raw-offset shift as the Date overload and returns a Timestamp built from
     * the shifted milliseconds.
     */
    public static Timestamp timeConvert(TimeZone srcTimeZone, TimeZone destTimeZone, Timestamp orgDate) {
        int diffMiliSec = destTimeZone.getRawOffset() - srcTimeZone.getRawOffset(); //TimeZone의 Offset 더하기
        Calendar cal = Calendar.getInstance(); // default
        cal.setTime(orgDate);
        cal.add(Calendar.MILLISECOND, diffMiliSec);
        return new java.sql.Timestamp(cal.getTimeInMillis());
    }

    public static void main(String[] args) {
        String sValid = "<>&'\"$%''<>";
    }

    /**
     * Prints the throwable's stack trace into an in-memory buffer, keeps only the text from the
     * last "Caused by:" onward so the innermost cause is reported, and strips the
     * "java.lang.RuntimeException:" prefix. If any step throws, e.toString() is returned instead,
     * after the finally block closes the streams.
     */
    public static String getErrorContent(Throwable e) {
        ByteArrayOutputStream bs = null;
        BufferedOutputStream bos = null;
        PrintWriter stackPw = null;
        try {
            bs = new ByteArrayOutputStream();
            bos = new BufferedOutputStream(bs);
            // The PrintWriter writes straight into bs with auto-flush, so bs holds the whole trace
            // when it is read below.
            stackPw = new PrintWriter(bs,true);
            String printStackMsg = "";
            e.printStackTrace(stackPw);
            bos.flush();
            printStackMsg = bs.toString();
            int lastErrorPos = printStackMsg.lastIndexOf("Caused by:");
            // A position of 0 or -1 means there is no nested cause to cut to, so the full trace is
            // kept.
            if(lastErrorPos > 0) {
                printStackMsg = printStackMsg.substring(lastErrorPos);
            }
            return StringUtils.replace(printStackMsg, "java.lang.RuntimeException:", "");
        } catch (Exception e1) {

        } finally {
            try {
                if(bs!=null) bs.close();
            } catch (IOException e1) {
            }
            try {
                if(bos!=null) bos.close();
            } catch (IOException e1) {
            }
            if(stackPw!=null) stackPw.close();
        }
        return e.toString();
    }

    // Script injection 방지를 위한 문자열 처리
    public static String XSSFilter(String sInvalid) {
        String sValid = sInvalid;

        // Null and empty input both return an empty string.
        if (sValid == null || sValid.equals(""))
            return "";

        // The ampersand is escaped first; doing it later would turn the entities added for <, >
        // and ' into &amp;#60; and similar. Example: "a<b & 'c'" becomes "a&#60;b &amp;
        // &#039;c&#039;".
        sValid = sValid.replace("&", "&amp;"); // 아스키 &, 16진수 0x26
        sValid = sValid.replace("<", "&#60;"); // 아스키 <, 16진수 0x3C
        sValid = sValid.replace(">", "&#62;"); // 아스키 >, 16진수 0x3E
        sValid = sValid.replace("'", "&#039;"); // 아스키  ', 16진수 0x27
        sValid = sValid.replace("%'", "");

        return sValid;
    }

    // Script injection 처리중 변환된 문자열 복원
    public static String XSSNoFilter(String sInvalid) {
        String sValid = sInvalid;

        if (sValid == null || sValid.equals(""))
            return "";

        // Replaces the four entities that XSSFilter produces with their characters; null or empty
        // input returns an empty string, as in the filter.
        sValid = sValid.replace("&amp;", "&"); // 아스키 &, 16진수 0x26
        sValid = sValid.replace("&#60;", "<"); // 아스키 <, 16진수 0x3C
        sValid = sValid.replace("&#62;", ">"); // 아스키 >, 16진수 0x3E
        sValid = sValid.replace("&#039;", "\'"); // 아스키 ', 16진수 0x27

        return sValid;
    }
    /**
     * Removes the two-character literal sequences backslash-n and backslash-r, as found in escaped
     * text; actual newline and carriage-return characters are left in place. Null or empty input
     * returns an empty string.
     */
    public static String HMFilter(String sInvalid) {
        String sValid = sInvalid;

        if (sValid == null || sValid.equals(""))
        {
            return "";
        }

        // 문자열 "\n", "\r" 제거
        sValid = sValid.replace("\\n", "");
        sValid = sValid.replace("\\r", "");

        return sValid;
    }
}
