/*
 * Formats numbers as text with DecimalFormat patterns, optionally dividing by a unit first. Zero
 * combined with a pattern whose last character is '#' yields an empty string, and unparseable
 * input or a bad pattern returns the input as text instead of throwing.
 */
package mirito.xclick.gsa.util;

import mirito.xclick.utils.StringUtils;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 숫자 포맷팅 함수<br>
 */
public class NumberUtils {

    /**
     * Grouped with commas and ending in '0', so zero prints as "0" rather than blank.
     */
    private static String DEFAULT_FORMAT = "###,###,##0";

    private NumberUtils() {
        // NOP
    }

    public static String format(int num) {
        return format(String.valueOf(num), DEFAULT_FORMAT);
    }

    public static String format(int num, String fmt) {
        return format(String.valueOf(num), fmt);
    }

    public static String format(String num, String fmt) {
        // Only the literal string "0" is blanked here, and only for patterns ending in '#'.
        if (num != null && num.equals("0") && fmt != null && fmt.lastIndexOf("#") == (fmt.length() - 1)) {
            return "";
        }

        try {
            if (StringUtils.isEmpty(num))
                return "";
            double d = Double.parseDouble(num);
            DecimalFormat df = new DecimalFormat(fmt);
            return df.format(d);
        } catch (NumberFormatException e) {
            return num;
        } catch (Exception e) {
            return num;
        }
    }

    public static String format(float num, String fmt) {
        if (num == 0f && fmt != null && fmt.lastIndexOf("#") == (fmt.length() - 1)) {
            return "";
        }
        try {
            DecimalFormat df = new DecimalFormat(fmt);
            return df.format(num);
        } catch (NumberFormatException e) {
            return String.valueOf(num);
        } catch (Exception e) {
            return String.valueOf(num);
        }
    }

    public static String format(String num, long unit, String fmt) {
        double dUnit = 0.0;
        try {
            if (unit == 0) {
                dUnit = 1.0;
            } else {
                dUnit = (double) unit;
            }

            // A unit of 0 counts as 1; for "1500", unit 1000 and "#,##0.0" this gives 1.5, printed
            // "1.5".
            double d = Double.parseDouble(num) / dUnit;

            if (d == 0.0 && fmt != null && fmt.lastIndexOf("#") == (fmt.length() - 1)) {
                return "";
            }

            DecimalFormat df = new DecimalFormat(fmt);
            return df.format(d);
        } catch (NumberFormatException e) {
            return num;
        } catch (Exception e) {
            return num;
        }
    }

    public static String format(float num, long unit, String fmt) {
        float dUnit = 0.0f;
        try {
            if (unit == 0) {
                dUnit = 1.0f;
            } else {
                dUnit = (float) unit;
            }

            float d = num / dUnit;

            if (d == 0.0f && fmt != null && fmt.lastIndexOf("#") == (fmt.length() - 1)) {
                return "";
            }

            DecimalFormat df = new DecimalFormat(fmt);
            return df.format(d);
        } catch (NumberFormatException e) {
            return String.valueOf(num);
        } catch (Exception e) {
            return String.valueOf(num);
        }
    }

    public static String formatLong(long num, long unit, String fmt) {
        long dUnit = 0;
        try {
            if (unit == 0) {
                dUnit = 1;
            } else {
                dUnit = unit;
            }

            // Integer division truncates, so 1999 with unit 1000 gives 1.
            long d = num / dUnit;

            if (d == 0.0f && fmt != null && fmt.lastIndexOf("#") == (fmt.length() - 1)) {
                return "";
            }

            DecimalFormat df = new DecimalFormat(fmt);
            return df.format(d);
        } catch (NumberFormatException e) {
            return String.valueOf(num);
        } catch (Exception e) {
            return String.valueOf(num);
        }
    }

    public static boolean isNaN(String fmt) {
        try {
            // "NaN" parses to a double and so returns false; null or other non-numeric text throws
            // and returns true.
            double d = Double.parseDouble(fmt);
            NumberFormat.getInstance().format(d);
            return false;
        } catch (IllegalArgumentException e) {
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}
