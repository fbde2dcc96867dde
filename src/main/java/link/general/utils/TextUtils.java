/*
 * Small string helpers for Android text views: newlines become HTML line breaks before
 * Html.fromHtml, a list of missing field names becomes a dash-per-line block for alerts, and null
 * HTML is rendered as empty.
 */
package link.general.utils;

import android.text.Html;
import android.text.Spanned;

import java.util.List;

public class TextUtils {
    /** Line breaks → <br/>, for Html.fromHtml. */
    public static String replaceParagraphCharacter(String text) {
        return text.replace("\n", "<br/>");
    }

    /** One line per missing field. */
    public static String getDataToAlert(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // The separator goes before every item but the first, so there is no trailing newline:
            // ["Title", "Category"] gives "- Title\n- Category", and an empty list gives "".
            if (sb.length() > 0) sb.append("\n");
            sb.append("- ").append(item);
        }
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }
}
