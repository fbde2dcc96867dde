/*
 * Checks an email string against Android's built-in address pattern.
 */
package link.general.utils;

import android.util.Patterns;

public class FormatUtils {
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
