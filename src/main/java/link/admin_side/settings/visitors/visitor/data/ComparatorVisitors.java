/*
 * Sorts visitors by visit date and then by last and first name. A null field is compared as an
 * empty string, so it sorts first. Dates are compared as plain text, which matches date order for
 * "yyyy-MM-dd" strings. Names ignore case.
 */
package link.admin_side.settings.visitors.visitor.data;

import java.util.Comparator;

/** Orders visitors by date of the visit, then by last and first name. */
public class ComparatorVisitors implements Comparator<Visitors.Visitor> {
    @Override
    public int compare(Visitors.Visitor a, Visitors.Visitor b) {
        int result = text(a.date).compareTo(text(b.date));
        // Last names are compared only when the dates are equal.
        if (result == 0) result = text(a.last_name).compareToIgnoreCase(text(b.last_name));
        return result != 0 ? result : text(a.first_name).compareToIgnoreCase(text(b.first_name));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
