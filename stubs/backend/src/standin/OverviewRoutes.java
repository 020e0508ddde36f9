// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Plan overviews: backend.example routes of BackendAPIService (motors, line diagrams,
 * meters, demand, lights, maintenance, production lines), the common API routes of
 * CommonAPIService (weather, health rules, areas), the motor vibration history/RMS diagnosis and
 * the group coordinates of ISAS core/1/group/info (from the "groups" section).
 * Data: the "overview" section of data.json; device ids refer to the "devices" section.
 */
public final class OverviewRoutes {
    static final long DAY = 86_400_000L, HOUR = 3_600_000L;

    public static void register(Router r, State s) {
        r.get("api/compositedevice/v2/motors/status", q -> motors(s, q));
        r.get("api/compositedevice/v2/{id}/profile", q -> profile(s, q));
        r.get("api/incommon/v2/inner/historical/sensor/{id}", q -> vibration(s, q));
        r.post("simplerule/api/rule/v2/rmsResult", q -> rms(q));
        r.get("api/v2/linediagrams", q -> Res.backend(byGroup(s, q, "line_diagrams", "groupid", d -> {
            JsonObject o = new JsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("diagrams")) {
                JsonObject i = new JsonObject();
                i.add("diagramId", e.getAsJsonObject().get("diagram_id"));
                i.add("name", e.getAsJsonObject().get("name"));
                items.add(i);
            }
            o.add("diagramIdVos", items);
            return o;
        })));
        r.get("api/v2/linediagrams/{id}", q -> lineDiagram(s, q));
        r.get("api/v2/meters/infos", q -> meterInfos(s, q));
        r.get("api/v2/reports/meters", q -> Res.backend(byGroup(s, q, "demand_meters", "groupids", m -> {
            JsonObject o = new JsonObject();
            o.add("deviceId", m.get("device_id"));
            o.add("meterId", m.get("meter_id"));
            o.add("meterName", m.get("meter_name"));
            return o;
        })));
        r.get("api/v2/demand/daily", q -> demand(s, q));
        r.get("api/v2/light/clusters", q -> Res.backend(byGroup(s, q, "light_clusters", "groupId", OverviewRoutes::cluster)));
        r.get("api/v2/light/scenarios", q -> Res.backend(byGroup(s, q, "light_scenarios", "groupId", OverviewRoutes::scenario)));
        r.get("api/v2/light/areas/clusters", q -> lightAreas(s, q, "light_clusters", "clusterVos"));
        r.get("api/v2/light/areas/scenarios", q -> lightAreas(s, q, "light_scenarios", "scenarioVos"));
        r.post("api/v2/light/clusters/control", q -> clusterControl(s, q));
        r.post("api/v2/light/scenarios/control", q -> scenarioControl(s, q));
        r.get("api/v2/maintenances", q -> Res.backend(byGroup(s, q, "maintenance", "groupid", m -> {
            JsonObject o = new JsonObject();
            o.add("title", m.get("title"));
            o.add("content", m.get("content"));
            o.add("time", m.get("time"));
            return o;
        })));
        r.get("api/v2/productionlines", q -> Res.backend(byGroup(s, q, "production_lines", "userGroupId", OverviewRoutes::line)));
        r.get("api/v2/productionlines/info", q -> {
            JsonObject l = State.find(ov(s, "production_lines"), "production_line_id", q.param("productionLineId"));
            return l == null ? Res.error(404, "no such production line") : Res.backend(line(l));
        });
        r.post("api/v2/productionlines/stations/sort", q -> sortStations(s, q));
        r.get("api/incommon/v2/weather/{lat}/{lng}", q -> weather(s, q));
        r.get("api/infactory/v2/healthrule/healthruleindex/{id}", q -> health(s, q, true));
        r.get("api/infactory/v2/healthrule/healthruleinfo/{id}", q -> health(s, q, false));
        r.get("api/incommon/v2/groups/{id}/areas", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : ov(s, "areas")) {
                JsonObject a = e.getAsJsonObject();
                if (!State.str(a, "group_id").equals(q.var("id"))) continue;
                JsonObject o = new JsonObject();
                o.add("areaId", a.get("area_id"));
                o.add("areaType", a.get("area_type"));
                o.add("name", a.get("name"));
                out.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", "0");
            o.add("dataList", out);
            return Res.ok(o);
        });
        r.get("api/incommon/v2/areas/{id}/devices", q -> areaDevices(s, q));
        r.get("api/core/1/group/info", q -> {
            JsonObject g = State.find(s.arr("groups"), "group_id", q.param("group_id"));
            if (g == null) return Res.isas(200, 404, "group not found: " + q.param("group_id"), null);
            JsonObject info = new JsonObject(), o = new JsonObject();
            for (String k : new String[]{"group_id", "parent_group_id", "group_name", "group_type", "lat", "lon"}) info.add(k, g.get(k));
            o.add("group_info", info);
            return Res.isas(o);
        });
    }

    static JsonArray ov(State s, String key) {
        JsonObject o = s.obj("overview");
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    interface Map1 { JsonElement map(JsonObject o); }

    /** Entries of overview[key] whose group_id equals the query value of param, each mapped. */
    static JsonArray byGroup(State s, Req q, String key, String param, Map1 f) {
        JsonArray out = new JsonArray();
        String g = q.param(param, "");
        for (JsonElement e : ov(s, key))
            if (String.valueOf(State.str(e.getAsJsonObject(), "group_id")).equals(g)) out.add(f.map(e.getAsJsonObject()));
        return out;
    }

    // ---- motors ----
    static Res motors(State s, Req q) {
        JsonArray out = byGroup(s, q, "motors", "groupid", m -> {
            JsonObject motor = new JsonObject();
            motor.add("name", m.get("name"));
            motor.add("comdId", m.get("comd_id"));
            JsonArray groups = new JsonArray();
            for (JsonElement g : m.getAsJsonArray("devices")) {
                JsonObject gi = g.getAsJsonObject(), go = new JsonObject();
                go.add("category", gi.get("category"));
                if (gi.has("sub_category")) go.add("subCategory", gi.get("sub_category"));
                JsonArray devs = new JsonArray();
                for (JsonElement id : gi.getAsJsonArray("device_ids")) {
                    JsonObject d = device(s, id.getAsString()), o = new JsonObject();
                    o.add("deviceId", id);
                    o.addProperty("deviceName", d == null ? id.getAsString() : State.str(d, "dev_name"));
                    o.addProperty("deviceType", d == null ? "" : State.str(d, "dev_ext_type"));
                    o.addProperty("connectionStatus", d == null ? "0" : attr(d, "100900"));
                    devs.add(o);
                }
                go.add("devices", devs);
                groups.add(go);
            }
            motor.add("devices", groups);
            JsonObject vo = new JsonObject();
            vo.add("status", m.get("status"));
            vo.add("motor", motor);
            return vo;
        });
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.add("dataList", out);
        return Res.ok(o);
    }

    /** A device of the "devices" section (dev_id, dev_name, dev_category, dev_ext_type, attrs). */
    static JsonObject device(State s, String id) {
        return State.find(s.arr("devices"), "dev_id", id);
    }

    static String attr(JsonObject d, String id) {
        return d.has("attrs") ? State.str(d.getAsJsonObject("attrs"), id) : null;
    }

    static Res profile(State s, Req q) {
        JsonObject m = State.find(ov(s, "motors"), "comd_id", q.var("id"));
        if (m == null) return Res.error(404, "no such composite device");
        JsonArray out = new JsonArray();
        for (String id : q.params("attr_ids")) {
            JsonElement v = m.getAsJsonObject("profile").get(id);
            if (v == null) continue;
            JsonObject a = new JsonObject(), val = new JsonObject();
            a.addProperty("attrId", Long.parseLong(id));
            val.add("value", v);
            a.add("attrValue", val);
            out.add(a);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.add("attributes", out);
        return Res.ok(o);
    }

    /**
     * Per attribute asked in attr_ids, one reading per hour from start_time while not after end_time
     * or now; values cycle through the device's stored list for that attribute.
     */
    static Res vibration(State s, Req q) {
        JsonObject v = s.obj("overview").has("vibration") ? s.obj("overview").getAsJsonObject("vibration") : new JsonObject();
        JsonObject dev = v.has(q.var("id")) ? v.getAsJsonObject(q.var("id")) : new JsonObject();
        long start = q.paramLong("start_time", 0), end = Math.min(q.paramLong("end_time", 0), System.currentTimeMillis());
        JsonArray hist = new JsonArray();
        for (String id : q.params("attr_ids")) {
            JsonArray stored = dev.has(id) ? dev.getAsJsonArray(id) : new JsonArray(), values = new JsonArray();
            for (int i = 0; stored.size() > 0 && start + i * HOUR <= end; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("reportTime", start + i * HOUR);
                p.add("value", stored.get(i % stored.size()));
                values.add(p);
            }
            JsonObject h = new JsonObject();
            h.addProperty("attrId", Long.parseLong(id));
            h.add("values", values);
            hist.add(h);
        }
        JsonObject data = new JsonObject(), o = new JsonObject();
        data.add("history", hist);
        o.addProperty("code", "0");
        o.add("data", data);
        return Res.ok(o);
    }

    /**
     * Vibration diagnosis: the RMS (mm/s) of the values sent (the body's array of {reportTime,value}),
     * judged by the ISO 10816-1 bands of small machines; score = 100 - 20 x RMS, at least 0.
     */
    static Res rms(Req q) {
        double sum = 0;
        int n = 0;
        JsonElement body = q.json();
        if (body.isJsonObject())
            for (var e : body.getAsJsonObject().entrySet())
                if (e.getValue().isJsonArray())
                    for (JsonElement p : e.getValue().getAsJsonArray()) {
                        JsonElement val = p.isJsonObject() ? p.getAsJsonObject().get("value") : p;
                        try { double d = val.getAsDouble(); sum += d * d; n++; } catch (RuntimeException ignored) { }
                    }
        JsonObject data = new JsonObject(), o = new JsonObject();
        if (n == 0) {
            data.addProperty("score", 0);
            data.addProperty("description", "No vibration data today");
        } else {
            double r = Math.sqrt(sum / n);
            data.addProperty("score", (int) Math.max(0, Math.round(100 - 20 * r)));
            data.addProperty("description", String.format("RMS %.2f mm/s: %s", r,
                    r <= 0.71 ? "good" : r <= 1.8 ? "satisfactory" : r <= 4.5 ? "unsatisfactory" : "unacceptable"));
        }
        o.addProperty("code", "0");
        o.add("data", data);
        return Res.ok(o);
    }

    // ---- electric ----
    static Res lineDiagram(State s, Req q) {
        for (JsonElement g : ov(s, "line_diagrams"))
            for (JsonElement d : g.getAsJsonObject().getAsJsonArray("diagrams"))
                if (State.str(d.getAsJsonObject(), "diagram_id").equals(q.var("id")))
                    return Res.backend(meterNode(s, d.getAsJsonObject().getAsJsonObject("root")));
        return Res.error(404, "no such line diagram");
    }

    /** {deviceId, deviceName, kwh (today so far), connectionStatus, lineDiagramVos: children, [] for leaves}. */
    static JsonObject meterNode(State s, JsonObject n) {
        JsonObject o = new JsonObject();
        String id = State.str(n, "device_id");
        JsonObject m = State.find(ov(s, "meters"), "device_id", id), d = device(s, id);
        o.addProperty("deviceId", id);
        o.addProperty("deviceName", m == null ? id : State.str(m, "name"));
        o.addProperty("kwh", m == null ? 0 : kwh(m, LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), Long.MAX_VALUE));
        o.addProperty("connectionStatus", d == null || !"1".equals(attr(d, "100900")) ? 0 : 1);
        JsonArray kids = new JsonArray();
        if (n.has("children")) for (JsonElement c : n.getAsJsonArray("children")) kids.add(meterNode(s, c.getAsJsonObject()));
        o.add("lineDiagramVos", kids);
        return o;
    }

    /** kWh of a meter between from and to (capped at now): its daily_kwh spread evenly over the day. */
    static double kwh(JsonObject m, long from, long to) {
        double hours = Math.max(0, Math.min(to, System.currentTimeMillis()) - from) / (double) HOUR;
        return m.get("daily_kwh").getAsDouble() * hours / 24;
    }

    static Res meterInfos(State s, Req q) {
        JsonArray out = new JsonArray();
        long from = q.paramLong("from", 0), to = q.paramLong("to", 0);
        for (String id : q.params("deviceids")) {
            JsonObject m = State.find(ov(s, "meters"), "device_id", id);
            if (m == null) continue;
            JsonObject o = new JsonObject(), info = new JsonObject();
            o.addProperty("deviceId", id);
            o.add("name", m.get("name"));
            o.add("loadCategory", m.get("load_category"));
            double k = kwh(m, from, to);
            info.addProperty("kwh", k);
            JsonObject g = State.find(s.arr("groups"), "group_id", State.str(device(s, id), "group_id"));
            info.addProperty("co2", g == null ? 0 : Math.round(k * g.get("carbon_emission").getAsDouble() * 100) / 100.0);
            info.addProperty("time", from);
            JsonArray infos = new JsonArray();
            infos.add(info);
            o.add("meterInfos", infos);
            out.add(o);
        }
        return Res.backend(out);
    }

    /**
     * Today's demand of a meter: keys "00".."23" in order, each {demands:[{demand,time}]} with one
     * reading per 15 minutes up to now (null for hours still to come), plus "demandContract".
     */
    static Res demand(State s, Req q) {
        JsonObject m = State.find(ov(s, "demand_meters"), "meter_id", q.param("meterid"));
        if (m == null) return Res.error(404, "no such meter");
        JsonArray profile = m.getAsJsonArray("hourly_kw");
        long from = q.paramLong("from", 0), now = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.add("demandContract", m.get("contract"));
        for (int h = 0; h < 24; h++) {
            JsonArray demands = new JsonArray();
            for (int i = 0; i < 4; i++) {
                long t = from + h * HOUR + i * 900_000L;
                if (t > now) break;
                JsonObject d = new JsonObject();
                d.addProperty("demand", profile.get(h % profile.size()).getAsDouble() + i * m.get("step_kw").getAsDouble());
                d.addProperty("time", t);
                demands.add(d);
            }
            JsonObject slot = new JsonObject();
            slot.add("demands", demands);
            data.add(String.format("%02d", h), demands.size() == 0 ? JsonNull.INSTANCE : slot);
        }
        return Res.backend(data);
    }

    // ---- light ----
    static JsonObject cluster(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("clusterId", c.get("cluster_id"));
        o.add("name", c.get("name"));
        o.add("dimming", c.get("dimming"));
        o.add("onOff", c.get("on_off"));
        return o;
    }

    static JsonObject scenario(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("scenarioId", c.get("scenario_id"));
        o.add("name", c.get("name"));
        return o;
    }

    /** The group's areas (overview.areas, area_type 0), each with its clusters or scenarios. */
    static Res lightAreas(State s, Req q, String key, String field) {
        JsonArray out = new JsonArray();
        String g = q.param("groupId", "");
        for (JsonElement e : ov(s, "areas")) {
            JsonObject a = e.getAsJsonObject();
            if (!State.str(a, "group_id").equals(g)) continue;
            JsonArray items = new JsonArray();
            for (JsonElement c : ov(s, key))
                if (State.str(c.getAsJsonObject(), "area_id").equals(State.str(a, "area_id")))
                    items.add(key.equals("light_clusters") ? cluster(c.getAsJsonObject()) : scenario(c.getAsJsonObject()));
            if (items.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.add("areaId", a.get("area_id"));
            o.add("name", a.get("name"));
            o.add(field, items);
            out.add(o);
        }
        return Res.backend(out);
    }

    /** Body [{clusterId, attrId 100800 (dimming 0..1000) | 101000 (0/1), value}]: stores the states. */
    static Res clusterControl(State s, Req q) {
        int n = 0;
        for (JsonElement e : q.json().getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject(), cl = State.find(ov(s, "light_clusters"), "cluster_id", State.str(c, "clusterId"));
            if (cl == null) return Res.error(404, "no such cluster: " + State.str(c, "clusterId"));
            long attr = c.get("attrId").getAsLong();
            int v = c.get("value").getAsInt();
            if (attr == 100800L && v >= 0 && v <= 1000) cl.addProperty("dimming", v);
            else if (attr == 101000L && (v == 0 || v == 1)) cl.addProperty("on_off", v);
            else return Res.error(400, "bad command: " + c);
            n++;
        }
        return control("Sent to " + n + " cluster(s)");
    }

    static Res control(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", msg);
        return Res.ok(o);
    }

    /** Body: the scenario id; sets every cluster of the scenario to its stored dimming/on_off. */
    static Res scenarioControl(State s, Req q) {
        JsonObject sc = State.find(ov(s, "light_scenarios"), "scenario_id", q.json().getAsString());
        if (sc == null) return Res.error(404, "no such scenario");
        for (JsonElement e : sc.getAsJsonArray("settings")) {
            JsonObject set = e.getAsJsonObject(), cl = State.find(ov(s, "light_clusters"), "cluster_id", State.str(set, "cluster_id"));
            if (cl == null) continue;
            cl.add("dimming", set.get("dimming"));
            cl.add("on_off", set.get("on_off"));
        }
        return control("Scenario " + State.str(sc, "name") + " started");
    }

    // ---- production lines ----
    /** A line with its stations; outDiff = actual - target, FTY = passed / actual in %. */
    static JsonObject line(JsonObject l) {
        JsonObject o = new JsonObject();
        o.add("productionLineId", l.get("production_line_id"));
        o.add("productionLineName", l.get("name"));
        JsonArray st = new JsonArray();
        for (JsonElement e : l.getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject(), so = new JsonObject();
            int target = s.get("target").getAsInt(), actual = s.get("actual").getAsInt(), pass = s.get("passed").getAsInt();
            so.add("stationId", s.get("station_id"));
            so.add("stationName", s.get("name"));
            so.addProperty("target", target);
            so.add("outHourly", s.get("hourly"));
            so.addProperty("outActual", actual);
            so.addProperty("outDiff", actual - target);
            so.addProperty("fty", actual == 0 ? 0 : 100.0 * pass / actual);
            st.add(so);
        }
        o.add("stations", st);
        return o;
    }

    /** Body: station ids in their new order; they must be exactly the stations of one line. */
    static Res sortStations(State s, Req q) {
        JsonArray ids = q.json().getAsJsonArray();
        for (JsonElement e : ov(s, "production_lines")) {
            JsonArray st = e.getAsJsonObject().getAsJsonArray("stations");
            if (ids.size() == 0 || State.find(st, "station_id", ids.get(0).getAsString()) == null) continue;
            JsonArray sorted = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject x = State.find(st, "station_id", id.getAsString());
                if (x == null || sorted.contains(x)) return Res.error(400, "station " + id + " is not in the line once");
                sorted.add(x);
            }
            if (sorted.size() != st.size()) return Res.error(400, "every station of the line must be sent");
            e.getAsJsonObject().add("stations", sorted);
            return control("ok");
        }
        return Res.error(404, "no such station");
    }

    // ---- common API ----
    /** Weather of the nearest stored station to lat/lng. */
    static Res weather(State s, Req q) {
        double lat = Double.parseDouble(q.var("lat")), lng = Double.parseDouble(q.var("lng")), best = Double.MAX_VALUE;
        JsonObject w = null;
        for (JsonElement e : ov(s, "weather")) {
            JsonObject o = e.getAsJsonObject();
            double d = Math.hypot(o.get("lat").getAsDouble() - lat, o.get("lon").getAsDouble() - lng);
            if (d < best) { best = d; w = o; }
        }
        if (w == null) return Res.error(404, "no weather data");
        JsonObject o = new JsonObject();
        o.add("temperature", w.get("temperature"));
        o.add("irradiance", w.get("irradiance"));
        return Res.backend(o);
    }

    /** Health rules of a group and type (0 operation, 1 safety); the index is the weighted mean of the rule scores. */
    static Res health(State s, Req q, boolean index) {
        String type = q.param("type", "0");
        for (JsonElement e : ov(s, "health")) {
            JsonObject h = e.getAsJsonObject();
            if (!State.str(h, "group_id").equals(q.var("id")) || !State.str(h, "type").equals(type)) continue;
            double sum = 0, weights = 0;
            JsonArray rules = new JsonArray();
            for (JsonElement r : h.getAsJsonArray("rules")) {
                JsonObject ro = r.getAsJsonObject(), o = new JsonObject();
                double score = ro.get("score").getAsDouble(), w = ro.get("weight").getAsDouble();
                sum += score * w;
                weights += w;
                o.add("name", ro.get("name"));
                o.add("description", ro.get("description"));
                o.addProperty("score", score);
                o.addProperty("pass", score >= h.get("pass_score").getAsDouble());
                rules.add(o);
            }
            if (!index) return Res.backend(rules);
            JsonObject o = new JsonObject();
            o.add("title", h.get("title"));
            o.addProperty("index", weights == 0 ? 0 : Math.round(sum / weights * 100) / 100.0);
            return Res.backend(o);
        }
        return Res.error(404, "no health rules for group " + q.var("id") + " type " + type);
    }

    static Res areaDevices(State s, Req q) {
        JsonObject a = State.find(ov(s, "areas"), "area_id", q.var("id"));
        if (a == null) return Res.error(404, "no such area");
        JsonArray out = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("device_ids")) {
            JsonObject d = device(s, id.getAsString()), o = new JsonObject();
            o.add("deviceId", id);
            o.addProperty("category", d == null ? "" : State.str(d, "dev_category"));
            o.addProperty("deviceType", d == null ? "" : State.str(d, "dev_ext_type"));
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("devices", out);
        return Res.backend(data);
    }
}
