/*
 * Stand-in server calls of rooms, positions and administrators (not the real server): predefined_room (saveRoom, upRoom, room),
 * admin (position, register_save, save_sted); store keys "rooms", "positions", "administrators" ("staff" is seed data only).
 * A base64 photo is kept in the item's "photo_data"/"image_data"; its "photo"/"image" becomes a server path.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ManageApi {

    static void register(StubServer s) {
        s.on("predefined_room", "room", request -> listAnswer(s, "rooms"));
        s.on("predefined_room", "saveRoom", request -> saveRoom(s, request, null));
        s.on("predefined_room", "upRoom", request -> {
            JsonObject room = StubServer.find(s.list("rooms"), "id", request.get("id"));
            return room == null ? StubServer.result("complete", false, "room not found").toString() : saveRoom(s, request, room);
        });
        s.on("admin", "position", request -> listAnswer(s, "positions"));
        s.on("admin", "register_save", request -> saveAdmin(s, request, null));
        s.on("admin", "save_sted", request -> {
            JsonObject admin = StubServer.find(s.list("administrators"), "uid", request.get("id"));
            return admin == null ? StubServer.result("complete", false, "administrator not found").toString() : saveAdmin(s, request, admin);
        });
    }

    private static String listAnswer(StubServer s, String key) {
        JsonObject answer = StubServer.result("complete", true, null);
        answer.add(key, s.list(key));
        return answer.toString();
    }

    private static String saveRoom(StubServer s, StubServer.Request request, JsonObject room) {
        String title = request.get("title");
        if (title == null || title.trim().isEmpty()) return StubServer.result("complete", false, "title is required").toString();
        if (taken(s, "rooms", "title", title, room)) return StubServer.result("complete", false, "room already exists").toString();
        if (room == null) {
            room = new JsonObject();
            room.addProperty("id", Integer.parseInt(s.newId()));
            room.addProperty("photo", "images/rooms/default.jpg");
            s.list("rooms").add(room);
        }
        room.addProperty("title", title);
        room.addProperty("age_from", number(request.get("from")));
        room.addProperty("age_to", number(request.get("to")));
        room.addProperty("ratio", number(request.get("ratio")));
        room.addProperty("capacity", number(request.get("capacity")));
        if (request.get("image") != null) {
            room.addProperty("photo", "images/rooms/" + room.get("id").getAsString() + ".jpg");
            room.addProperty("photo_data", request.get("image"));
        }
        return StubServer.result("complete", true, null).toString();
    }

    private static String saveAdmin(StubServer s, StubServer.Request request, JsonObject admin) {
        JsonObject messages = new JsonObject();
        String email = request.get("email");
        if (taken(s, "administrators", "username", request.get("username"), admin)) messages.addProperty("username", "username already exists");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) messages.addProperty("mail", "email is not valid");
        else if (taken(s, "administrators", "email", email, admin)) messages.addProperty("email", "email already exists");
        if (messages.size() > 0) {
            JsonObject answer = StubServer.result("complete", false, null);
            answer.getAsJsonObject("result").add("messages", messages);
            return answer.toString();
        }
        if (admin == null) {
            admin = new JsonObject();
            admin.addProperty("uid", s.newId());
            admin.addProperty("image", "images/admins/default.jpg");
            s.list("administrators").add(admin);
        }
        for (String field : new String[]{"username", "first_name", "last_name", "email", "position", "password"}) {
            if (request.get(field) != null) admin.addProperty(field, request.get(field));
        }
        admin.addProperty("acl", number(request.get("acl")));
        admin.addProperty("room", number(request.get("room")));
        if (request.get("file") != null) {
            admin.addProperty("image", "images/admins/" + admin.get("uid").getAsString() + ".jpg");
            admin.addProperty("image_data", request.get("file"));
        }
        return StubServer.result("complete", true, null).toString();
    }

    /** Whether another item of the list (not "self") has the value in the field, ignoring case. */
    private static boolean taken(StubServer s, String list, String field, String value, JsonObject self) {
        for (JsonElement e : s.list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item != self && item.has(field) && item.get(field).getAsString().equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
