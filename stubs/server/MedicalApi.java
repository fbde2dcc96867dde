/*
 * Stand-in server calls of the medical area: accident locations (a top-level "complete" flag, as the app
 * reads it) and the add-medication form: medications, administrators, users who may have given a dose, save.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

final class MedicalApi {

    private static final Set<String> NOT_FIELDS = Set.of("option", "controller", "task", "token");

    private MedicalApi() {
    }

    static void register(StubServer s) {
        s.on("medical", "locations", r -> answer(true, null, "locations", s.list("medical_locations")));
        s.on("medical", "locationsave", r -> {
            String name = r.get("name"), id = r.get("id");
            JsonArray list = s.list("medical_locations");
            if (name == null || name.trim().isEmpty()) return answer(false, "name is empty", null, null);
            if (StubServer.find(list, "name", name) != null) return answer(false, "location exists", null, null);
            JsonObject item = id == null ? null : StubServer.find(list, "id", id);
            if (id != null && item == null) return answer(false, "no such location", null, null);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("id", s.newId());
                list.add(item);
            }
            item.addProperty("name", name);
            return answer(true, null, "location", item);
        });
        s.on("medical", "medications", r -> answer(true, null, "medicationList", s.list("medical_medications")));
        s.on("medical", "administrators", r -> answer(true, null, "administrators", s.list("administrators")));
        s.on("medical", "staff_users", r -> answer(true, null, "userlist", s.list("medical_staff_users")));
        s.on("medical", "parent_users", r -> answer(true, null, "result", s.list("medical_parent_users")));
        s.on("medical", "medication_save", r -> {
            String medicationId = r.get("medication_id");
            if (medicationId == null || StubServer.find(s.list("medical_medications"), "id", medicationId) == null) {
                return answer(false, "unknown medication", null, null);
            }
            JsonObject saved = new JsonObject();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!NOT_FIELDS.contains(e.getKey())) saved.addProperty(e.getKey(), e.getValue());
            }
            saved.addProperty("id", s.newId());
            s.list("medical_saved_medications").add(saved);
            return answer(true, null, "medication", saved);
        });
    }

    private static String answer(boolean complete, String msg, String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("complete", complete);
        if (msg != null) answer.addProperty("msg", msg);
        if (key != null) answer.add(key, value);
        return answer.toString();
    }
}
