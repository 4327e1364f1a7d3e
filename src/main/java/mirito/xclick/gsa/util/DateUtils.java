package mirito.xclick.gsa.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Format Date Convert
 */
public class DateUtils {
    /**
     * return format date String( input date null: " " return<br>
     * 
     * @param dt
     * @param strFormat
     * @return
     */
    public static String getStrDate(Date dt, String strFormat) {
        // A null date yields a single space rather than an empty string, so the result is never
        // empty.
        if (dt == null) {
            return " ";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(strFormat, Locale.getDefault());
        return formatter.format(dt);
    }

    /**
     * return format date String( input date null: " " return<br>
     * 
     * @param dt
     * @param strFormat
     * @return
     */
    public static String getStrDateTodayFormat(Date dt, String strFormat) {
        if (dt == null) {
            return " ";
        }
        // Today and this year are judged in the default time zone by comparing the formatted
        // "yyyyMMdd" and "yyyy" strings.
        Date curDate = new Date();
        // Same day gives "HH : mm" and same year gives "MM-dd HH:mm"; strFormat applies only to
        // other years.
        if (getStrDate(curDate, "yyyyMMdd").equals(getStrDate(dt, "yyyyMMdd")))
            strFormat = "HH : mm";
        else if (getStrDate(curDate, "yyyy").equals(getStrDate(dt, "yyyy")))
            strFormat = "MM-dd HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(strFormat, Locale.getDefault());
        return formatter.format(dt);
    }
}
