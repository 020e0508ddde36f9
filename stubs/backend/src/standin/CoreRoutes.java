// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The main screen's data: user info, the group tree (data section "groups", flat, linked by
 * parent_group_id), the per-group counts for the drawer, and the health index computed from the
 * abnormal findings in section "health" (each with an age in seconds and a score taken off 100).
 */
public final class CoreRoutes {
    public static void register(Router r, State s) {
        r.get("api/core/1/user/info", q -> userInfo(s, q));
        r.get("api/eca/1/group/info", q -> groupInfo(s, q));
        r.get("api/v2/users/{userId}/groups/count", q -> groupCount(s, q));
        r.get("api/eca/1/health/index", q -> health(s, q.param("group_id"), q.param("type", "0")));
    }

    static Res userInfo(State s, Req q) {
        JsonObject u = s.user(q.param("user_id"));
        if (u == null) return Res.isas(404, 404, "user not found: " + q.param("user_id"), null);
        JsonObject user = new JsonObject();
        for (String k : new String[]{"id", "account", "name", "group_id"}) user.add(k, u.get(k));
        JsonObject o = new JsonObject();
        o.add("user", user);
        return Res.isas(o);
    }

    /** The group with every group below it, parents before children, in des_group_list. */
    static Res groupInfo(State s, Req q) {
        JsonObject g = State.find(s.arr("groups"), "group_id", q.param("group_id"));
        if (g == null) return Res.isas(404, 404, "group not found: " + q.param("group_id"), null);
        JsonObject info = g.deepCopy();
        JsonArray des = new JsonArray();
        descendants(s, g, des);
        info.add("des_group_list", des);
        JsonObject o = new JsonObject();
        o.add("group_info", info);
        return Res.isas(o);
    }

    static void descendants(State s, JsonObject g, JsonArray out) {
        for (JsonElement e : s.arr("groups")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("parent_group_id").getAsString().equals(g.get("group_id").getAsString())) {
                out.add(c.deepCopy());
                descendants(s, c, out);
            }
        }
    }

    /** Backend: the tree from the user's home group, each node with its buildings, areas and devices below it. */
    static Res groupCount(State s, Req q) {
        JsonObject u = s.user(q.var("userId"));
        if (u == null) return Res.error(404, "user not found: " + q.var("userId"));
        JsonObject g = State.find(s.arr("groups"), "group_id", u.get("group_id").getAsString());
        return Res.backend(countNode(s, g));
    }

    static JsonObject countNode(State s, JsonObject g) {
        JsonArray below = new JsonArray(), nodes = new JsonArray();
        descendants(s, g, below);
        int buildings = 0, devices = 0;
        for (JsonElement e : below) if ("1".equals(State.str(e.getAsJsonObject(), "group_type"))) buildings++;
        below.add(g);
        for (JsonElement d : s.arr("devices"))
            for (JsonElement e : below)
                if (e.getAsJsonObject().get("group_id").getAsString().equals(State.str(d.getAsJsonObject(), "group_id"))) devices++;
        for (JsonElement e : s.arr("groups")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("parent_group_id").getAsString().equals(g.get("group_id").getAsString())) nodes.add(countNode(s, c));
        }
        JsonObject count = new JsonObject();
        count.addProperty("buildingCount", buildings);
        count.addProperty("areaCount", below.size() - 1 - buildings);
        count.addProperty("deviceCount", devices);
        JsonObject o = new JsonObject();
        o.add("groupId", g.get("group_id"));
        o.add("treeCountVo", count);
        o.add("groupTreeNodes", nodes);
        return o;
    }

    /** Index = 100 less the scores of the findings of the group and the groups below it; newest finding first. */
    static Res health(State s, String groupId, String type) {
        JsonObject g = State.find(s.arr("groups"), "group_id", groupId);
        if (g == null) return Res.error(404, "group not found: " + groupId);
        JsonArray below = new JsonArray(), history = new JsonArray();
        descendants(s, g, below);
        below.add(g);
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : s.arr("health")) {
            JsonObject f = e.getAsJsonObject();
            if (type.equals(State.str(f, "type")) && State.find(below, "group_id", State.str(f, "group_id")) != null) found.add(f);
        }
        found.sort(java.util.Comparator.comparingLong(f -> f.get("age_s").getAsLong()));
        double index = 100;
        long now = System.currentTimeMillis();
        for (JsonObject f : found) {
            double score = f.get("score").getAsDouble();
            index -= score;
            JsonObject h = new JsonObject();
            h.addProperty("time", now - f.get("age_s").getAsLong() * 1000);
            h.add("title", f.get("title"));
            h.add("content", f.get("content"));
            h.addProperty("color", score >= 10 ? "#C62828" : "#EF6C00");
            history.add(h);
        }
        index = Math.max(0, index);
        JsonObject data = new JsonObject();
        data.addProperty("index", index);
        data.addProperty("color", index >= 90 ? "#2E7D32" : index >= 70 ? "#EF6C00" : "#C62828");
        data.addProperty("title", index >= 90 ? "Good" : index >= 70 ? "Attention" : "Danger");
        data.add("history", history);
        return Res.backend(data);
    }
}
