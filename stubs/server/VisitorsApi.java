/*
 * Stand-in server calls of the visitors book (not the real server): controller=visitors, tasks list, save, delete; store key "visitors".
 * A seeded visitor gives "month" (months from the current one) and "day"; it is served with the "date" they name.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;

class VisitorsApi {

    static void register(StubServer s) {
        for (JsonElement e : s.list("visitors")) {
            JsonObject v = e.getAsJsonObject();
            if (v.has("month")) v.addProperty("date", YearMonth.now().plusMonths(v.remove("month").getAsInt()).atDay(v.remove("day").getAsInt()).toString());
        }
        // month "MM", year "yyyy" (missing: any year); each visitor's date is "yyyy-MM-dd"
        s.on("visitors", "list", request -> {
            String month = request.get("month"), year = request.get("year");
            JsonArray visitors = new JsonArray();
            for (JsonElement e : s.list("visitors")) {
                String date = e.getAsJsonObject().get("date").getAsString();
                if (date.substring(5, 7).equals(month) && (year == null || date.startsWith(year + "-"))) visitors.add(e);
            }
            JsonObject answer = StubServer.result("complete", true, null);
            answer.add("visitors", visitors);
            return answer.toString();
        });
        s.on("visitors", "save", request -> {
            String first = request.get("first_name"), last = request.get("last_name"), date = request.get("date");
            if (first == null || first.isEmpty() || last == null || last.isEmpty() || date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return StubServer.result("complete", false, "first_name, last_name and date (yyyy-MM-dd) are required").toString();
            }
            JsonObject visitor = new JsonObject();
            visitor.addProperty("id", s.newId());
            visitor.addProperty("first_name", first);
            visitor.addProperty("last_name", last);
            visitor.addProperty("date", date);
            visitor.addProperty("photo_path", "images/visitors/default.jpg");
            s.list("visitors").add(visitor);
            return StubServer.result("complete", true, null).toString();
        });
        s.on("visitors", "delete", request -> {
            JsonObject visitor = StubServer.find(s.list("visitors"), "id", request.get("id"));
            if (visitor == null) return StubServer.result("complete", false, "visitor not found").toString();
            s.list("visitors").remove(visitor);
            return StubServer.result("complete", true, null).toString();
        });
    }
}
