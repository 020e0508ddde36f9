// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Set;

/**
 * Device schedules (the API_URL schedule templates: add controller / air conditioner / IR schedule,
 * schedule_setting delete, schedule list and info) and the device picker's device/list. Schedules live in
 * the "schedules" section; each keeps its dev_id and takes device_info from "devices" when answered.
 * Error codes: 7000 bad request, 7100 unknown user, 7301 unknown device, 7302 device of another category,
 * 7303 time not valid (a once-schedule not in the future included), 7304 name already used on the device,
 * 7106 no such schedule.
 */
public final class ScheduleRoutes {
    static final List<String> WEEKS = List.of("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN");
    static final List<String> MONTHS = List.of("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC");

    public static void register(Router r, State s) {
        r.post("api/eca/1/command/controller_schedule", q -> add(s, q, "CONTROLLER"));
        r.post("api/eca/1/command/aircond_schedule", q -> add(s, q, "AIR_CONDITIONER"));
        r.post("api/eca/1/command/ir_schedule", q -> add(s, q, "IR_TRANSCEIVER"));
        r.delete("api/eca/1/command/schedule_setting", q -> delete(s, q));
        r.get("api/eca/1/device/schedule/list", q -> list(s, q));
        r.get("api/core/1/device/schedule/info", q -> info(s, q));
        r.get("api/core/1/device/list", q -> devices(s, q));
    }

    static Res fail(int code, String msg) { return Res.isas(200, code, msg, null); }

    static JsonObject result(long schedId) {
        JsonObject info = new JsonObject(), o = new JsonObject();
        info.addProperty("result", "0");
        info.addProperty("sched_id", schedId);
        o.add("schedule_info", info);
        return o;
    }

    static Res add(State s, Req q, String category) {
        JsonElement body = q.json();
        if (!body.isJsonObject()) return fail(7000, "a JSON body is required");
        JsonObject b = body.getAsJsonObject();
        if (s.user(State.str(b, "user_id")) == null) return fail(7100, "user not found: " + State.str(b, "user_id"));
        JsonObject dev = State.find(s.arr("devices"), "dev_id", State.str(b, "dev_id"));
        if (dev == null) return fail(7301, "device not found: " + State.str(b, "dev_id"));
        if (!category.equals(State.str(dev, "dev_category"))) return fail(7302, "device is not a " + category);
        String name = State.str(b, "sched_name");
        if (name == null || name.isBlank()) return fail(7000, "sched_name is required");
        for (JsonElement e : s.arr("schedules")) {
            JsonObject o = e.getAsJsonObject();
            if (name.equals(State.str(o, "sched_name")) && State.str(dev, "dev_id").equals(State.str(o, "dev_id")))
                return fail(7304, "schedule name already used: " + name);
        }
        JsonObject time = new JsonObject();
        String freq = null;
        for (String f : new String[]{"once", "daily", "weekly"})
            if (b.has(f) && b.get(f).isJsonObject()) { freq = f.toUpperCase(); time = b.getAsJsonObject(f).deepCopy(); }
        String bad = freq == null ? "once, daily or weekly is required" : checkTime(freq, time);
        if (bad != null) return fail(7303, bad);
        if (!time.has("weeks")) time.add("weeks", new JsonArray());

        JsonObject action = new JsonObject();
        if (category.equals("CONTROLLER")) action.addProperty("di_do_status", State.str(b, "di_do_status"));
        else if (category.equals("AIR_CONDITIONER"))
            for (String k : new String[]{"power_switch", "mode", "fan_speed", "temp"}) action.addProperty(k, State.str(b, k));
        else {
            JsonArray ids = b.has("ir_ids") && b.get("ir_ids").isJsonArray() ? b.getAsJsonArray("ir_ids") : new JsonArray();
            if (ids.isEmpty()) return fail(7000, "ir_ids is required");
            action.add("ir_ids", ids.deepCopy());
        }
        JsonObject sched = new JsonObject();
        long id = State.nextId(s.arr("schedules"), "sched_id");
        sched.addProperty("sched_id", id);
        sched.addProperty("sched_name", name);
        sched.addProperty("sched_freq", freq);
        sched.addProperty("enable_status", "1".equals(State.str(b, "enable_status")) ? "1" : "0");
        sched.addProperty("dev_id", State.str(dev, "dev_id"));
        sched.addProperty("user_id", State.str(b, "user_id"));
        sched.add("action_time", time);
        sched.add("action", action);
        s.arr("schedules").add(sched);
        return Res.isas(result(id));
    }

    /** Null when the time block is valid for its frequency, else the reason. */
    static String checkTime(String freq, JsonObject t) {
        try {
            int hour = t.get("hour").getAsInt(), minute = t.get("minute").getAsInt();
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) return "hour or minute out of range";
            if (freq.equals("WEEKLY")) {
                JsonArray w = t.getAsJsonArray("weeks");
                if (w == null || w.isEmpty()) return "weeks is required";
                for (JsonElement e : w) if (!WEEKS.contains(e.getAsString())) return "unknown week day: " + e.getAsString();
            }
            if (freq.equals("ONCE")) {
                int month = MONTHS.indexOf(t.get("month").getAsString()) + 1;
                java.time.LocalDateTime at = java.time.LocalDateTime.of(t.get("year").getAsInt(), month, t.get("day").getAsInt(), hour, minute);
                if (!at.isAfter(java.time.LocalDateTime.now().withSecond(0).withNano(0).minusMinutes(1))) return "the time has passed";
            }
            return null;
        } catch (RuntimeException e) {
            return "time not valid: " + e.getMessage();
        }
    }

    static Res delete(State s, Req q) {
        if (s.user(q.param("user_id")) == null) return fail(7100, "user not found: " + q.param("user_id"));
        JsonObject sched = State.find(s.arr("schedules"), "sched_id", q.param("sched_id"));
        if (sched == null || !State.str(sched, "dev_id").equals(q.param("dev_id")))
            return fail(7106, "schedule not found: " + q.param("sched_id"));
        s.arr("schedules").remove(sched);
        return Res.isas(result(sched.get("sched_id").getAsLong()));
    }

    /** A schedule as the app reads it (ScheduleInfo), with device_info from the device's current data. */
    static JsonObject view(State s, JsonObject sched) {
        JsonObject o = sched.deepCopy(), dev = State.find(s.arr("devices"), "dev_id", State.str(sched, "dev_id"));
        o.remove("user_id");
        o.add("device_info", deviceInfo(dev == null ? sched : dev));
        return o;
    }

    static JsonObject deviceInfo(JsonObject dev) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"dev_id", "dev_name", "dev_category", "dev_ext_type"}) o.addProperty(k, State.str(dev, k));
        return o;
    }

    /** Ids of the group and of every group below it (groups name their parent as parent_group_id). */
    static Set<String> groupTree(State s, String groupId) {
        Set<String> ids = new java.util.HashSet<>(Set.of(String.valueOf(groupId)));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonElement e : s.arr("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (ids.contains(State.str(g, "parent_group_id")) && ids.add(State.str(g, "group_id"))) grew = true;
            }
        }
        return ids;
    }

    static Res list(State s, Req q) {
        if (s.user(q.param("user_id")) == null) return fail(7100, "user not found: " + q.param("user_id"));
        Set<String> groups = groupTree(s, q.param("group_id", ""));
        JsonArray all = new JsonArray();
        for (JsonElement e : s.arr("schedules")) {
            JsonObject dev = State.find(s.arr("devices"), "dev_id", State.str(e.getAsJsonObject(), "dev_id"));
            if (dev != null && groups.contains(State.str(dev, "group_id"))) all.add(view(s, e.getAsJsonObject()));
        }
        return Res.isas(page(q, all, "schedule_list"));
    }

    static JsonObject page(Req q, JsonArray all, String key) {
        long limit = Math.max(1, q.paramLong("limit", 50)), pageNo = Math.max(1, q.paramLong("page_number", 1));
        JsonArray part = new JsonArray();
        for (long i = (pageNo - 1) * limit; i < Math.min(all.size(), pageNo * limit); i++) part.add(all.get((int) i));
        JsonObject o = new JsonObject();
        o.addProperty("total_count", all.size());
        o.addProperty("total_pages", (all.size() + limit - 1) / limit);
        o.add(key, part);
        return o;
    }

    static Res info(State s, Req q) {
        if (s.user(q.param("user_id")) == null) return fail(7100, "user not found: " + q.param("user_id"));
        JsonObject sched = State.find(s.arr("schedules"), "sched_id", q.param("sched_id"));
        if (sched == null || !State.str(sched, "dev_id").equals(q.param("dev_id")))
            return fail(7106, "schedule not found: " + q.param("sched_id"));
        JsonObject o = new JsonObject();
        o.add("schedule_info", view(s, sched));
        return Res.isas(o);
    }

    /** The group's devices (and its subgroups'), of one category when dev_category is given. */
    static Res devices(State s, Req q) {
        if (s.user(q.param("user_id")) == null) return fail(7100, "user not found: " + q.param("user_id"));
        Set<String> groups = groupTree(s, q.param("group_id", ""));
        String category = q.param("dev_category", "");
        JsonArray all = new JsonArray();
        for (JsonElement e : s.arr("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (groups.contains(State.str(d, "group_id")) && (category.isEmpty() || category.equals(State.str(d, "dev_category"))))
                all.add(deviceInfo(d));
        }
        return Res.isas(page(q, all, "device_list"));
    }
}
