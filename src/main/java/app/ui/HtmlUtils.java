/*
 * Converts API date text to the display format, using a fixed US-locale parser and a device-locale
 * formatter.
 */
package app.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the text that comes from the WordPress API.
 */
public class HtmlUtils {

    /**
     * Turns a WordPress date such as 2024-03-05T14:30:00 into the date the lists show, e.g.
     * Mar 5, 2024. A date that cannot be read comes back as given.
     *
     * @param date Date as sent by the API.
     * @return String
     */
    public static String formatDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // New formatters are built on each call, so threads never share one. parse reads only
            // the leading text that matches the pattern, so trailing characters such as fractional
            // seconds are ignored.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date);
            return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }
}
