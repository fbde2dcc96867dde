/*
 * Extracts the error message from a server JSON body.
 */
package link.general.utils;

import org.json.JSONObject;

public class JsonUtils {
    /** The server's message in an error body (result.msg); the body itself when it has none. */
    public static String getErrorMessage(String rawJson) {
        try {
            return new JSONObject(rawJson).getJSONObject("result").getString("msg");
        } catch (Exception e) {
            return rawJson;
        }
    }
}
