/*
 * Converts between the server's dashed dates, the raw dotted form and display text, and opens date
 * and time pickers that write into an EditText. All parsing goes through parse, which is strict
 * and returns null instead of throwing, so each public method treats null as not a date and picks
 * a fallback. The pickers read their start value from the field's tag and write both the tag and
 * the shown text.
 */
package link.general.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates: the server sends "yyyy-MM-dd"; fields keep the raw form "dd.MM.yyyy" in their tag and show
 * DateFormat's display form; times are kept as "HH:mm".
 */
public class DateUtils {
    public static final String RAW = "dd.MM.yyyy";
    public static final String ISO = "yyyy-MM-dd";
    public static final String TIME = "HH:mm";

    /**
     * Strict mode rejects out-of-range parts such as "31.02.2024" instead of rolling them over; a
     * new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    static Date parse(String value, String pattern) {
        if (value == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.UK);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.UK).format(date);
    }

    public static String getCurrDate() {
        return format(new Date(), RAW);
    }

    public static String getCurrTime() {
        return format(new Date(), TIME);
    }

    public static boolean isValidDate(String serverDate) {
        return parse(serverDate, ISO) != null;
    }

    /** Server date (or an already raw date) → raw dotted date; "" when it is not a date. */
    public static String getRightDate(String serverDate) {
        Date date = parse(serverDate, ISO);
        if (date != null) return format(date, RAW);
        // e.g. "2024-03-05" gives "05.03.2024", "05.03.2024" stays as it is, and "abc" gives "".
        return parse(serverDate, RAW) != null ? serverDate : "";
    }

    public static String getStringISOFromDotsDate(String rawDate) {
        Date date = parse(rawDate, RAW);
        return date == null ? "" : format(date, ISO);
    }

    public static String getDateWithDashes(String rawDate) {
        return getStringISOFromDotsDate(rawDate);
    }

    /** Age in whole months from a server birth date. */
    public static String getStringAge(String birth) {
        Date date = parse(birth, ISO);
        if (date == null) return "";
        Calendar from = Calendar.getInstance();
        from.setTime(date);
        Calendar now = Calendar.getInstance();
        // Month difference ignoring days, then one less if the day of the month has not reached
        // the birth day; e.g. born 2023-05-20, on 2024-03-10: 12 + 2 - 4 = 10, minus 1 gives 9.
        int months = (now.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) months--;
        return String.valueOf(months);
    }

    public static void showDateDialogFormat(Context context, EditText editText) {
        Calendar calendar = Calendar.getInstance();
        // An unset tag becomes the text "null", which fails to parse, so the picker opens on
        // today.
        Date current = parse(String.valueOf(editText.getTag()), RAW);
        if (current != null) calendar.setTime(current);
        new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // clear drops the time of day; picker months are zero-based like Calendar's, so they
            // pass straight to set.
            picked.clear();
            picked.set(year, month, day);
            String raw = format(picked.getTime(), RAW);
            editText.setTag(raw);
            editText.setText(new DateFormat(raw).getCurrentDateFormat());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void showNewTimeDialog(Context context, EditText editText) {
        Calendar calendar = Calendar.getInstance();
        Date current = parse(String.valueOf(editText.getTag()), TIME);
        if (current != null) calendar.setTime(current);
        new TimePickerDialog(context, (view, hour, minute) -> {
            // The picker gives ints, e.g. 9 and 5, which are padded to "09:05" for both the tag
            // and the text.
            String time = DateFormat.getTimeFormat(String.valueOf(hour), String.valueOf(minute));
            editText.setTag(time);
            editText.setText(time);
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }
}
