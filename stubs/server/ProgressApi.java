/*
 * Stand-in server calls of the Progress area (not the real server): children, next steps, pending next steps and a
 * child's outcome progress. Store keys: "children" (shared list, owned here), "progress_next_steps",
 * "progress_pending", "progress_items" ({child_id, path "stage/type/tab/group/divider/item", achieved, notes}).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class ProgressApi {
    private static final String[] PATH = {"stage", "type", "tab", "group", "divider", "item"};

    static void register(StubServer s) {
        s.on("children", "list", r -> withList("complete", "children", s.list("children")));
        s.on("new_individual", "individual", r -> {
            JsonArray children = new JsonArray();
            for (JsonElement child : s.list("children")) children.add(childJson(s, child.getAsJsonObject()));
            return withList("complete", "children", children);
        });
        s.on("next_steps", "create_next_steps", r -> createNextSteps(s, r));
        s.on("pending_next_steps", "child_pending_next_steps", r -> pendingOf(s, r.get("child_id")));
        s.on("pending_next_steps", "save_pending_next_steps", r -> savePending(s, r));
        s.on("pending_next_steps", "delete_pending_next_steps", r -> deletePending(s, r));
        s.on("progress", "child_progress_data", r -> progressOf(s, r.get("child_id")));
    }

    private static String withList(String flag, String name, JsonArray list) {
        JsonObject answer = StubServer.result(flag, true, null);
        answer.add(name, list);
        return answer.toString();
    }

    private static String refuse(String msg) {
        return StubServer.result("success", false, msg).toString();
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : "";
    }

    private static JsonArray items(StubServer.Request r) {
        return r.json != null && r.json.isJsonArray() ? r.json.getAsJsonArray() : new JsonArray();
    }

    /** The child with its room's title as "room_title" and as relationships.room.title. */
    private static JsonObject childJson(StubServer s, JsonObject child) {
        JsonObject room = StubServer.find(s.list("rooms"), "id", text(child, "room_id"));
        JsonObject json = child.deepCopy();
        json.addProperty("room_title", room == null ? "" : text(room, "title"));
        JsonObject roomTitle = new JsonObject();
        roomTitle.addProperty("title", json.get("room_title").getAsString());
        JsonObject relationships = new JsonObject();
        relationships.add("room", roomTitle);
        json.add("relationships", relationships);
        return json;
    }

    private static String createNextSteps(StubServer s, StubServer.Request r) {
        JsonArray cards = items(r);
        if (cards.size() == 0) return refuse("No next steps to save");
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            if (!card.has("childrenIds") || card.getAsJsonArray("childrenIds").size() == 0 || text(card, "text").isEmpty()
                    || !card.has("progressItemsPaths") || card.getAsJsonArray("progressItemsPaths").size() == 0) {
                return refuse("Every next step needs children, a description and an outcome");
            }
            for (JsonElement id : card.getAsJsonArray("childrenIds")) {
                if (StubServer.find(s.list("children"), "id", id.getAsString()) == null) return refuse("Unknown child " + id.getAsString());
            }
        }
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            for (JsonElement id : card.getAsJsonArray("childrenIds")) {
                JsonObject step = new JsonObject();
                step.addProperty("id", s.newId());
                step.addProperty("childId", id.getAsString());
                step.addProperty("text", text(card, "text"));
                step.addProperty("date", text(card, "date"));
                step.add("progressItemsPaths", card.get("progressItemsPaths").deepCopy());
                s.list("progress_next_steps").add(step);
            }
        }
        return StubServer.result("success", true, null).toString();
    }

    private static String pendingOf(StubServer s, String childId) {
        JsonObject child = StubServer.find(s.list("children"), "id", String.valueOf(childId));
        if (child == null) return refuse("Unknown child");
        JsonArray pending = new JsonArray();
        for (JsonElement e : s.list("progress_pending")) {
            if (text(e.getAsJsonObject(), "childId").equals(childId)) pending.add(e.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("child", childJson(s, child));
        data.add("pendingNextSteps", pending);
        JsonObject answer = StubServer.result("success", true, null);
        answer.add("data", data);
        return answer.toString();
    }

    private static String savePending(StubServer s, StubServer.Request r) {
        JsonArray rows = items(r);
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (StubServer.find(s.list("progress_pending"), "id", text(row, "id")) == null) return refuse("Unknown next step " + text(row, "id"));
            if (text(row, "text").isEmpty()) return refuse("A next step needs a description");
        }
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject stored = StubServer.find(s.list("progress_pending"), "id", text(row, "id"));
            stored.addProperty("text", text(row, "text"));
            stored.addProperty("date", text(row, "date"));
            stored.add("progressItemsPaths", row.has("progressItemsPaths") ? row.get("progressItemsPaths").deepCopy() : new JsonArray());
        }
        return StubServer.result("success", rows.size() > 0, rows.size() > 0 ? null : "No next steps to save").toString();
    }

    private static String deletePending(StubServer s, StubServer.Request r) {
        JsonArray ids = items(r);
        for (JsonElement id : ids) {
            if (StubServer.find(s.list("progress_pending"), "id", id.getAsString()) == null) {
                return StubServer.result("complete", false, "Unknown next step " + id.getAsString()).toString();
            }
        }
        for (JsonElement id : ids) s.list("progress_pending").remove(StubServer.find(s.list("progress_pending"), "id", id.getAsString()));
        return StubServer.result("complete", true, null).toString();
    }

    /** The child's outcomes: achieved dates and notes from "progress_items", next steps counted from the stored ones. */
    private static String progressOf(StubServer s, String childId) {
        if (StubServer.find(s.list("children"), "id", String.valueOf(childId)) == null) return refuse("Unknown child");
        Map<String, JsonObject> byPath = new LinkedHashMap<>();
        for (JsonElement e : s.list("progress_items")) {
            JsonObject stored = e.getAsJsonObject();
            if (!text(stored, "child_id").equals(childId)) continue;
            JsonObject item = progressItem(byPath, text(stored, "path"));
            if (!text(stored, "achieved").isEmpty()) {
                JsonObject achievedAt = new JsonObject();
                achievedAt.addProperty("date", text(stored, "achieved"));
                item.add("achievedAt", achievedAt);
            }
            item.addProperty("countOfNotes", stored.has("notes") ? stored.get("notes").getAsInt() : 0);
        }
        for (JsonElement e : s.list("progress_next_steps")) {
            JsonObject step = e.getAsJsonObject();
            if (!text(step, "childId").equals(childId)) continue;
            for (JsonElement path : step.getAsJsonArray("progressItemsPaths")) {
                JsonObject item = progressItem(byPath, path.getAsString());
                item.addProperty("countOfNextSteps", item.get("countOfNextSteps").getAsInt() + 1);
            }
        }
        JsonArray progressItems = new JsonArray();
        byPath.values().forEach(progressItems::add);
        JsonObject data = new JsonObject();
        data.add("progressItems", progressItems);
        JsonObject answer = StubServer.result("success", true, null);
        answer.add("data", data);
        return answer.toString();
    }

    private static JsonObject progressItem(Map<String, JsonObject> byPath, String key) {
        return byPath.computeIfAbsent(key, k -> {
            String[] parts = k.split("/", -1);
            JsonObject path = new JsonObject();
            for (int i = 0; i < PATH.length; i++) path.addProperty(PATH[i], i < parts.length ? parts[i] : "");
            JsonObject item = new JsonObject();
            item.add("path", path);
            item.addProperty("countOfNextSteps", 0);
            item.addProperty("countOfNotes", 0);
            return item;
        });
    }
}
