package com.calneren.niceapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the app shows and logs them. The server writes "yyyy-MM-dd HH:mm:ss" in its own time
 * zone (China, GMT+8); formatTime and formatDate turn such a time into the phone's time zone, and
 * give a text they cannot read back unchanged.
 */
public class DateFormatter {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final TimeZone SERVER_ZONE = TimeZone.getTimeZone("GMT+8");

    /** Now, as a usage-log entry records it. */
    public static String getCurrentTime() {
        // Formatted in the phone's time zone, not GMT+8; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(SERVER_PATTERN, Locale.US).format(new Date());
    }

    /** A server time as local "yyyy-MM-dd HH:mm". */
    public static String formatTime(String serverTime) {
        return reformat(serverTime, "yyyy-MM-dd HH:mm");
    }

    /** A server time's local date, "yyyy-MM-dd". */
    public static String formatDate(String serverTime) {
        return reformat(serverTime, "yyyy-MM-dd");
    }

    private static String reformat(String serverTime, String pattern) {
        // Null gives "", and text that does not parse comes back unchanged.
        if (serverTime == null) {
            return "";
        }
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat server = new SimpleDateFormat(SERVER_PATTERN, Locale.US);
        // Parsed as GMT+8 and formatted in the phone's zone: a server time of 08:30 shows as 00:30
        // on a GMT+0 phone, and server times before 08:00 fall on the previous local day.
        server.setTimeZone(SERVER_ZONE);
        try {
            return new SimpleDateFormat(pattern, Locale.US).format(server.parse(serverTime));
        } catch (ParseException e) {
            return serverTime;
        }
    }
}
