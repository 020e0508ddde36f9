// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.*;

/**
 * Device statistics (GET api/core/1/statistics/device, the ISAS call and the API_URL statistics_device
 * template) and meter kWh (API_URL statistics_meter). Readings are not stored in data.json: each
 * device attribute has one reading every 15 minutes for the past 40 days, computed from the
 * attribute's current value in "devices" (a daily curve plus noise seeded by device id, attribute
 * and time). Attributes that add up (energy, counts: SUMS) read value/96 per reading, so a day adds
 * up to about the current value; the others read about the current value. The window from
 * start_time to end_time is cut into slots from start_time on (stats_type H: hours, D: days in
 * the timezone parameter, else the server's), and each slot with readings reports sum, avg, max,
 * min and count; the meter's total_energy is the sum of attribute 501200. A device's "stats_refused"
 * names a stats_type whose requests it answers with an error.
 */
public final class StatisticsRoutes {
    static final long STEP = 15 * 60_000L, KEEP = 40 * 86_400_000L;
    static final Set<String> SUMS = new HashSet<>(Arrays.asList("400500", "501200", "560200", "560201", "560202",
            "402900", "560700", "405606", "405607", "405608", "405609", "405615", "405616", "405617", "405618",
            "405624", "405625", "405626", "405627", "405630", "405631", "405632", "405633", "405637", "405638",
            "405639", "405640", "640701", "640702", "401700"));

    public static void register(Router r, State s) {
        r.get("api/core/1/statistics/device", q -> answer(s, q, q.params("attributes"), false));
        r.get("api/core/1/statistics/meter", q -> answer(s, q, List.of("501200"), true));
    }

    static Res answer(State s, Req q, List<String> attributes, boolean meter) {
        String id = q.param("dev_id"), type = q.param("stats_type", "");
        JsonObject d = State.find(s.arr("devices"), "dev_id", id);
        if (d == null) return Res.isas(200, 7100, "device not found: " + id, null);
        if (type.equals(State.str(d, "stats_refused"))) return Res.isas(200, 7000, "statistics refused: " + type, null);
        long start = q.paramLong("start_time", -1), end = q.paramLong("end_time", System.currentTimeMillis());
        if (!type.equals("H") && !type.equals("D") || start < 0 || start > end)
            return Res.isas(200, 7000, "bad stats_type or time window", null);
        String tz = q.param("timezone");
        Calendar slot = Calendar.getInstance(tz == null ? TimeZone.getDefault() : TimeZone.getTimeZone(tz));
        List<Long> bounds = new ArrayList<>();
        for (slot.setTimeInMillis(start); slot.getTimeInMillis() <= end; slot.add(type.equals("H") ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH, 1))
            bounds.add(slot.getTimeInMillis());
        bounds.add(Math.min(slot.getTimeInMillis(), end + 1));
        JsonArray stats = new JsonArray();
        for (String attr : attributes) {
            JsonArray values = new JsonArray();
            for (int i = 0; i + 1 < bounds.size(); i++) {
                JsonObject v = slot(d, attr, bounds.get(i), bounds.get(i + 1));
                if (v == null) continue;
                if (meter) {
                    JsonObject m = new JsonObject();
                    m.add("stats_time", v.get("stats_time"));
                    m.add("total_energy", v.get("sum"));
                    stats.add(m);
                } else values.add(v);
            }
            if (meter) continue;
            JsonObject st = new JsonObject();
            st.addProperty("attribute", Long.parseLong(attr));
            st.add("value_list", values);
            stats.add(st);
        }
        JsonObject dev = new JsonObject();
        dev.addProperty("dev_id", id);
        dev.add("statistic_list", stats);
        JsonArray list = new JsonArray();
        list.add(dev);
        JsonObject o = new JsonObject();
        o.addProperty("stats_type", type);
        o.add("dev_statistic_list", list);
        return Res.isas(o);
    }

    /** The readings of [from, to) summed up, or null when there are none (future, older than 40 days, no number). */
    static JsonObject slot(JsonObject d, String attr, long from, long to) {
        double sum = 0, max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        int count = 0;
        long last = 0, now = System.currentTimeMillis();
        for (long t = Math.max(from, now - KEEP) / STEP * STEP; t < Math.min(to, now + 1); t += STEP) {
            if (t < from) continue;
            Double r = reading(d, attr, t);
            if (r == null) return null;
            sum += r; max = Math.max(max, r); min = Math.min(min, r); count++; last = t;
        }
        if (count == 0) return null;
        JsonObject v = new JsonObject();
        v.addProperty("stats_time", from);
        v.addProperty("update_time", last);
        v.addProperty("sum", round(sum));
        v.addProperty("avg", round(sum / count));
        v.addProperty("max", round(max));
        v.addProperty("min", round(min));
        v.addProperty("count", count);
        return v;
    }

    static Double reading(JsonObject d, String attr, long t) {
        JsonObject attrs = d.getAsJsonObject("attrs");
        double base;
        try { base = Double.parseDouble(attrs.get(attr).getAsString()); } catch (Exception e) { return null; }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        double hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0;
        double noise = new SplittableRandom(Objects.hash(State.str(d, "dev_id"), attr, t / STEP)).nextDouble() - 0.5;
        double shape = 1 + 0.3 * Math.sin(2 * Math.PI * (hour - 6) / 24) + 0.2 * noise;
        return SUMS.contains(attr) ? base / 96 * shape : base * shape;
    }

    static double round(double v) { return Math.round(v * 1000) / 1000.0; }
}
