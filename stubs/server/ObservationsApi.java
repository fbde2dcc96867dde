/*
 * Stand-in server calls of the observations area (issue 11): a child's COEL elements with their options
 * (controller=coel&task=elements) and storing an old-style next step (controller=coel&task=save_next_step).
 * Store keys: "coel_elements" (id, name, type, options [{status, title, description}]), "coel_child_status"
 * (child_id, element_id, status, title, description, date) and "coel_next_steps" (what save_next_step stored).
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
                JsonObject state = null;
                for (JsonElement st : s.list("coel_child_status")) {
                    JsonObject o = st.getAsJsonObject();
                    if (o.get("child_id").getAsString().equals(childId) && o.get("element_id").getAsString().equals(element.get("id").getAsString())) state = o;
                }
                for (String key : new String[]{"status", "title", "description", "date"})
                    element.addProperty(key, state != null && state.has(key) ? state.get(key).getAsString() : "");
                elements.add(element);
            }
            JsonObject answer = StubServer.result("success", true, null);
            answer.add("elements", elements);
            return answer.toString();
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
}
