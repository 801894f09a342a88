package com.alviria.kanjihui.view.dialogPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the default time zone: yyyy-MM-dd, or yyyy-MM-dd HH:mm with precise time.
 */
public class DateFormatUtils {
    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    private static SimpleDateFormat format(boolean isPreciseTime) {
        return new SimpleDateFormat(isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.CHINA);
    }

    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return format(isPreciseTime).format(new Date(timestamp));
    }

    /**
     * Returns 0 when the text is not a date of that pattern.
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        try {
            return format(isPreciseTime).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The date months months away from timestamp (negative goes back), as yyyy-MM-dd.
     */
    public static String preMonth(long timestamp, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.add(Calendar.MONTH, months);
        return long2Str(calendar.getTimeInMillis(), false);
    }

    /** Today minus days, as yyyy-MM-dd. */
    public static String getOldDate(int days) {
        return getNextDate(-days);
    }

    /** Today plus days, as yyyy-MM-dd. */
    public static String getNextDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return long2Str(calendar.getTimeInMillis(), false);
    }
}
