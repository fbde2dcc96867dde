package link.general.utils;

import org.json.JSONObject;

public class JsonUtils {
    /** The server's message in an error body (result.msg, msg or message); the body itself when it is not JSON. */
    public static String getErrorMessage(String rawJson) {
        if (rawJson == null) return "";
        try {
            JSONObject json = new JSONObject(rawJson);
            JSONObject result = json.optJSONObject("result");
            if (result != null && result.has("msg")) return result.getString("msg");
            if (json.has("msg")) return json.getString("msg");
            if (json.has("message")) return json.getString("message");
            return rawJson;
        } catch (Exception e) {
            return rawJson;
        }
    }
}
