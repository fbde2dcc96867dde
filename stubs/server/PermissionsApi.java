/*
 * Stand-in for the app's server (not the real one): the permissions and policies calls, controller=permissions.
 * Every call carries policies=0/1 and works on that kind's own lists in the store: permission_categories,
 * permission_items, permission_groups, or policy_categories, policy_items, policy_groups (seed.json).
 * Every answer has result.success; a refused call has result.msg.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PermissionsApi {

    private PermissionsApi() {
    }

    static void register(StubServer s) {
        s.on("permissions", "categories", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list(kind(r, "categories"))) {
                JsonObject category = e.getAsJsonObject().deepCopy();
                category.addProperty("count", String.valueOf(count(s.list(kind(r, "items")), category.get("id").getAsString())));
                out.add(category);
            }
            return answer("categories", out);
        });
        s.on("permissions", "saveCategory", r -> {
            JsonArray list = s.list(kind(r, "categories"));
            String refused = refused(list, r);
            if (refused != null) return fail(refused);
            JsonObject category = record(s, list, r.get("id"));
            category.addProperty("title", r.get("title").trim());
            for (JsonElement item : s.list(kind(r, "items")))
                if (item.getAsJsonObject().get("category").getAsString().equals(category.get("id").getAsString()))
                    item.getAsJsonObject().addProperty("category_title", category.get("title").getAsString());
            return answer("item", category);
        });
        s.on("permissions", "removeCategory", r -> {
            JsonArray list = s.list(kind(r, "categories"));
            JsonObject category = StubServer.find(list, "id", r.get("id"));
            if (category == null) return fail("not found");
            if (count(s.list(kind(r, "items")), r.get("id")) > 0) return fail("delete category - false");
            list.remove(category);
            return answer(null, null);
        });
        s.on("permissions", "savePermission", r -> {
            JsonArray list = s.list(kind(r, "items"));
            JsonObject category = StubServer.find(s.list(kind(r, "categories")), "id", r.get("category"));
            String refused = refused(list, r);
            if (refused == null && category == null) refused = "category not found";
            if (refused != null) return fail(refused);
            JsonObject item = record(s, list, r.get("id"));
            item.addProperty("title", r.get("title").trim());
            item.addProperty("content", r.get("content"));
            String date = r.get("starting");
            if (date != null)
                item.addProperty("review", date.matches("\\d{2}\\.\\d{2}\\.\\d{4}")
                        ? date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2) : date);
            else if (!item.has("review"))
                item.addProperty("review", "");
            item.addProperty("category", category.get("id").getAsString());
            item.addProperty("category_title", category.get("title").getAsString());
            return answer("item", item);
        });
        s.on("permissions", "items", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list(kind(r, "categories"))) {
                JsonObject category = e.getAsJsonObject().deepCopy();
                JsonArray items = new JsonArray();
                for (JsonElement item : s.list(kind(r, "items")))
                    if (item.getAsJsonObject().get("category").getAsString().equals(category.get("id").getAsString())) items.add(item);
                category.add("items", items);
                out.add(category);
            }
            return answer("categories", out);
        });
        s.on("permissions", "groups", r -> answer("groupItemList", s.list(kind(r, "groups"))));
        s.on("permissions", "saveGroup", r -> {
            JsonArray list = s.list(kind(r, "groups"));
            String refused = refused(list, r);
            if (refused != null) return fail(refused);
            JsonObject group = record(s, list, r.get("id"));
            group.addProperty("title", r.get("title").trim());
            group.addProperty("items", r.get("items"));
            return answer("item", group);
        });
        s.on("permissions", "removeGroup", r -> {
            JsonArray list = s.list(kind(r, "groups"));
            JsonObject group = StubServer.find(list, "id", r.get("id"));
            if (group == null) return fail("not found");
            list.remove(group);
            return answer(null, null);
        });
    }

    private static String kind(StubServer.Request r, String what) {
        return ("1".equals(r.get("policies")) ? "policy_" : "permission_") + what;
    }

    private static int count(JsonArray items, String categoryId) {
        int n = 0;
        for (JsonElement item : items)
            if (item.getAsJsonObject().get("category").getAsString().equals(categoryId)) n++;
        return n;
    }

    /** Why a save is refused (missing title, unknown id, title already used in the list), or null. */
    private static String refused(JsonArray list, StubServer.Request r) {
        String id = r.get("id"), title = r.get("title");
        if (title == null || title.trim().isEmpty()) return "title missing";
        if (id != null && !id.isEmpty() && StubServer.find(list, "id", id) == null) return "not found";
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("title").getAsString().trim().equalsIgnoreCase(title.trim()) && !item.get("id").getAsString().equals(id))
                return "title already exists";
        }
        return null;
    }

    /** The record with that id, or a new one with a fresh id added to the list. */
    private static JsonObject record(StubServer s, JsonArray list, String id) {
        JsonObject item = id == null || id.isEmpty() ? null : StubServer.find(list, "id", id);
        if (item == null) {
            item = new JsonObject();
            item.addProperty("id", s.newId());
            list.add(item);
        }
        return item;
    }

    private static String answer(String name, JsonElement value) {
        JsonObject answer = StubServer.result("success", true, null);
        if (name != null) answer.add(name, value);
        return answer.toString();
    }

    private static String fail(String msg) {
        return StubServer.result("success", false, msg).toString();
    }
}
