package com.fenleren.estaed.settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String MESSAGE_DATE_FORMAT = "dd MMM yyyy";
    private static final String MESSAGE_TIME_FORMAT = "hh:mm a";

    private DateUtils() { }

    /** The current time in UTC in the server's timestamp format, e.g. 2018-03-01T09:15:30.123Z. */
    public static String getEmployeeTime() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The day a message card shows, e.g. "01 Mar 2018", in the device's time zone; "" for null. */
    public static String getMessageDate(Date date) {
        return format(date, MESSAGE_DATE_FORMAT);
    }

    /** The time of day a message card shows, e.g. "09:15 AM", in the device's time zone; "" for null. */
    public static String getMessageTime(Date date) {
        return format(date, MESSAGE_TIME_FORMAT);
    }

    private static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
