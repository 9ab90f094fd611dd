package com.garvinex.suite.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar dates as "yyyy-MM-dd" text, the form the server gives an article's recommended date.
 */
public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd";

    public static Date convertStringToDate(String text) throws ParseException {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII whatever the device's language.
        return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
    }

    public static String getDate(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    /** Today's date. */
    public static String getDate() {
        return getDate(new Date());
    }

    /** Yesterday's date. */
    public static String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls back across month and year ends, so the first of January gives the
        // last of December, in the device's time zone.
        calendar.add(Calendar.DATE, -1);
        return getDate(calendar.getTime());
    }
}
