/*
 * Wraps one raw date string and produces its display form; a static helper also pads an hour and a
 * minute into a clock time.
 */
package link.general.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Display form of a raw dotted date ("dd.MM.yyyy" → "05 Mar 2024"). */
public class DateFormat {
    private final String rawDate;

    public DateFormat(String rawDate) {
        this.rawDate = rawDate;
    }

    public String getCurrentDateFormat() {
        Date date = DateUtils.parse(rawDate, DateUtils.RAW);
        // A strict parse failure returns the input unchanged, e.g. "2024-03-05" comes back as is.
        return date == null ? rawDate : new SimpleDateFormat("dd MMM yyyy", Locale.UK).format(date);
    }

    /** "HH:mm" from an hour and a minute ("9", "5" → "09:05"). */
    public static String getTimeFormat(String hour, String minute) {
        return pad(hour) + ":" + pad(minute);
    }

    private static String pad(String value) {
        // Pads only single characters: an empty value gives "0", and values of two or more
        // characters pass unchanged.
        return value.length() < 2 ? "0" + value : value;
    }
}
