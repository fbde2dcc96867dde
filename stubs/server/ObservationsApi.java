/*
 * Stand-in server calls of the observations area: a child's COEL elements with their options
 * (controller=coel&task=elements), storing the option picked for an element (controller=coel&task=save_status) and
 * storing an old-style next step (controller=coel&task=save_next_step).
 * Store keys: "coel_elements" (id, name, type, options [{status, title, description}]), "coel_child_status"
 * (child_id, element_id, status, title, description, date; one entry a child and element) and "coel_next_steps"
 * (what save_next_step stored).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ObservationsApi {

    static void register(StubServer s) {
        s.on("coel", "elements", request -> {
            String childId = request.get("child_id");
            if (childId == null || childId.isEmpty()) return StubServer.result("success", false, "child_id missing").toString();
            JsonArray elements = new JsonArray();
            for (JsonElement e : s.list("coel_elements")) {
                JsonObject element = e.getAsJsonObject().deepCopy();
                JsonObject state = state(s, childId, element.get("id").getAsString());
                for (String key : new String[]{"status", "title", "description", "date"})
                    element.addProperty(key, state != null && state.has(key) ? state.get(key).getAsString() : "");
                elements.add(element);
            }
            JsonObject answer = StubServer.result("success", true, null);
            answer.add("elements", elements);
            return answer.toString();
        });
        s.on("coel", "save_status", request -> {
            String childId = request.get("child_id");
            JsonObject element = StubServer.find(s.list("coel_elements"), "id", String.valueOf(request.get("element_id")));
            if (childId == null || childId.isEmpty() || element == null || !element.get("type").getAsString().equals(request.get("type")))
                return StubServer.result("success", false, "unknown child or element").toString();
            JsonObject option = StubServer.find(element.getAsJsonArray("options"), "status", String.valueOf(request.get("status")));
            if (option == null) return StubServer.result("success", false, "unknown status").toString();
            s.list("coel_child_status").remove(state(s, childId, element.get("id").getAsString()));
            JsonObject state = option.deepCopy();
            state.addProperty("child_id", childId);
            state.addProperty("element_id", element.get("id").getAsString());
            state.addProperty("date", request.get("date"));
            s.list("coel_child_status").add(state);
            return StubServer.result("success", true, null).toString();
        });
        s.on("coel", "save_next_step", request -> {
            String title = request.get("title");
            String description = request.get("description");
            if (title == null || title.trim().isEmpty() || description == null || description.trim().isEmpty())
                return StubServer.result("success", false, "title and description are required").toString();
            JsonObject step = new JsonObject();
            step.addProperty("id", s.newId());
            step.addProperty("child_id", request.get("child_id"));
            step.addProperty("title", title);
            step.addProperty("description", description);
            String steps = request.get("steps");
            step.add("steps", steps == null || steps.isEmpty() ? new JsonArray() : JsonParser.parseString(steps));
            s.list("coel_next_steps").add(step);
            JsonObject answer = StubServer.result("success", true, null);
            answer.addProperty("id", step.get("id").getAsString());
            return answer.toString();
        });
    }

    /** The stored status of the child's element (the last one stored), or null. */
    private static JsonObject state(StubServer s, String childId, String elementId) {
        JsonObject state = null;
        for (JsonElement st : s.list("coel_child_status")) {
            JsonObject o = st.getAsJsonObject();
            if (o.get("child_id").getAsString().equals(childId) && o.get("element_id").getAsString().equals(elementId)) state = o;
        }
        return state;
    }
}
