// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * Event rules, their trigger actions and contacts, and the event log (ISASService, ApiRequestManager):
 * sections "rules" (rule_condition[].device, trigger_action[]), "events" (age_s, handled_age_s,
 * confirmed_age_s = seconds before the first request, turned into report/handled/confirmed times)
 * and "contacts" (rule_id, notify_type, user).
 */
public final class EventRoutes {
    public static void register(Router r, State s) {
        r.get("api/core/1/device/rule_ids", q -> ruleIds(s, q));
        r.post("api/eca/1/device/rule/info_list", q -> infoList(s, q));
        r.get("api/eca/1/device/rule/info", q -> ruleInfo(s, q, false));
        r.get("api/eca/1/device/rule/trigger_action", q -> ruleInfo(s, q, true));
        r.delete("api/eca/1/device/rule/info", q -> deleteRule(s, q));
        r.get("api/eca/1/device/rule/list", q -> ruleList(s, q));
        r.put("api/eca/1/device/rule/status", q -> ruleStatus(s, q));
        r.get("api/eca/1/device/rule/contact_list", q -> contacts(s, q));
        r.post("api/eca/1/device/event_log", q -> eventLog(s, q));
        r.put("api/eca/1/device/event/status", q -> eventStatus(s, q));
    }

    /** A rule as the app reads it: the stored object less its trigger actions. */
    static JsonObject rule(JsonObject stored) {
        JsonObject o = stored.deepCopy();
        o.remove("trigger_action");
        return o;
    }

    static Res notFound(String what) { return Res.isas(404, 404, what + " not found", null); }

    /** Ids of the rules that have a condition on the device. */
    static Res ruleIds(State s, Req q) {
        String dev = q.param("dev_id", "");
        JsonArray ids = new JsonArray();
        JsonObject device = new JsonObject();
        device.addProperty("dev_id", dev);
        for (JsonElement e : s.arr("rules"))
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("rule_condition")) {
                JsonObject d = c.getAsJsonObject().getAsJsonObject("device");
                if (dev.equals(State.str(d, "dev_id"))) { ids.add(e.getAsJsonObject().get("rule_id")); device = d; break; }
            }
        JsonObject o = new JsonObject();
        o.add("rule_ids", ids);
        o.add("device", device);
        return Res.isas(o);
    }

    /** Rules by id; a request that names no rule is refused (400). */
    static Res infoList(State s, Req q) {
        if (q.params("rule_ids").isEmpty()) return Res.isas(400, 400, "rule_ids is required", null);
        JsonArray list = new JsonArray();
        for (String id : q.params("rule_ids")) {
            JsonObject r = State.find(s.arr("rules"), "rule_id", id);
            if (r != null) list.add(rule(r));
        }
        JsonObject o = new JsonObject();
        o.add("rule_list", list);
        return Res.isas(o);
    }

    static Res ruleInfo(State s, Req q, boolean actions) {
        JsonObject r = State.find(s.arr("rules"), "rule_id", q.param("rule_id"));
        if (r == null) return notFound("rule");
        JsonObject o = new JsonObject();
        o.add("rule_info", rule(r));
        if (actions) o.add("rule_trigger_action", r.has("trigger_action") ? r.get("trigger_action") : new JsonArray());
        return Res.isas(o);
    }

    /** Removes the rule with its events and contacts. */
    static Res deleteRule(State s, Req q) {
        String id = q.param("rule_id");
        JsonObject r = State.find(s.arr("rules"), "rule_id", id);
        if (r == null) return notFound("rule");
        s.arr("rules").remove(r);
        for (String section : List.of("events", "contacts"))
            for (JsonObject x; (x = State.find(s.arr(section), "rule_id", id)) != null; ) s.arr(section).remove(x);
        JsonObject o = new JsonObject();
        o.add("rule_id", r.get("rule_id"));
        return Res.isas(o);
    }

    /** The group's rules, page_number (1-based) of limit each. */
    static Res ruleList(State s, Req q) {
        String group = q.param("group_id", "");
        int limit = (int) Math.max(1, q.paramLong("limit", 10)), page = (int) Math.max(1, q.paramLong("page_number", 1));
        JsonArray all = new JsonArray(), list = new JsonArray();
        for (JsonElement e : s.arr("rules")) if (group.equals(State.str(e.getAsJsonObject(), "group_id"))) all.add(e);
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) list.add(rule(all.get(i).getAsJsonObject()));
        JsonObject o = new JsonObject();
        o.addProperty("total_page", (all.size() + limit - 1) / limit);
        o.addProperty("total_count", all.size());
        o.add("rule_list", list);
        return Res.isas(o);
    }

    static Res ruleStatus(State s, Req q) {
        JsonObject r = State.find(s.arr("rules"), "rule_id", q.param("rule_id"));
        if (r == null) return notFound("rule");
        String st = q.param("enable_status", "");
        if (!st.equals("0") && !st.equals("1")) return Res.isas(400, 400, "enable_status must be 0 or 1", null);
        r.addProperty("enable_status", Integer.parseInt(st));
        JsonObject o = new JsonObject();
        o.add("rule_info", rule(r));
        return Res.isas(o);
    }

    /** The rule's contacts, all or those of one notify_type. */
    static Res contacts(State s, Req q) {
        String id = q.param("rule_id"), type = q.param("notify_type");
        if (State.find(s.arr("rules"), "rule_id", id) == null) return notFound("rule");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.arr("contacts")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(State.str(c, "rule_id")) && (type == null || type.equals(State.str(c, "notify_type")))) list.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("notify_list", list);
        return Res.isas(o);
    }

    /** Events of the given rules, with a status in event_status_list, reported in [start_time, end_time]. */
    static Res eventLog(State s, Req q) {
        List<String> ids = q.params("rule_ids"), states = q.params("event_status_list");
        long from = q.paramLong("start_time", 0), to = q.paramLong("end_time", Long.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (JsonElement e : events(s)) {
            JsonObject ev = e.getAsJsonObject();
            long t = ev.get("report_time").getAsLong();
            if (ids.contains(State.str(ev, "rule_id")) && (states.isEmpty() || states.contains(State.str(ev, "event_status")))
                    && t >= from && t <= to) list.add(ev);
        }
        JsonObject o = new JsonObject();
        o.add("event_log_list", list);
        return Res.isas(o);
    }

    /** Status 1 (handled) or 2 (confirmed); sets that time to now. */
    static Res eventStatus(State s, Req q) {
        JsonObject ev = State.find(events(s), "event_id", q.param("event_id"));
        if (ev == null || !q.param("rule_id", "").equals(State.str(ev, "rule_id"))) return notFound("event");
        String st = q.param("event_status", "");
        if (!st.equals("1") && !st.equals("2")) return Res.isas(400, 400, "event_status must be 1 or 2", null);
        ev.addProperty("event_status", Integer.parseInt(st));
        ev.addProperty(st.equals("1") ? "handled_time" : "confirmed_time", System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.add("event_log", ev);
        return Res.isas(o);
    }

    /** The events, their ages (s) turned into report/handled/confirmed times the first time they are read. */
    static JsonArray events(State s) {
        String[][] ages = {{"age_s", "report_time"}, {"handled_age_s", "handled_time"}, {"confirmed_age_s", "confirmed_time"}};
        for (JsonElement e : s.arr("events"))
            for (String[] a : ages) {
                JsonObject ev = e.getAsJsonObject();
                if (ev.has(a[0])) ev.addProperty(a[1], System.currentTimeMillis() - ev.remove(a[0]).getAsLong() * 1000);
            }
        return s.arr("events");
    }
}
