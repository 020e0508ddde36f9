// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Devices (data section "devices"): categories of a group, the paged device list, device info by
 * attribute list, the control commands (ISAS and the API_URL templates), IR codes, and the IP
 * camera's MJPEG stream on camera.example. A device: dev_id, dev_name, dev_category, dev_ext_type,
 * group_id, attrs {id: value}; optional has_sub_dev, ir_codes [{ir_id, ir_name}], lock (error code
 * every command gets), camera {user, password} (attribute 600300 is computed from it).
 */
public final class DeviceRoutes {
    /** Key and IV the app passes to SecurityUtils.decryptByAES for attribute 600300. */
    static final String CAMERA_KEY = "YOUR_AES_KEY";

    public static void register(Router r, State s) {
        r.get("api/core/1/device/category", q -> categories(s, q));
        r.get("api/eca/1/device/device_attr_list", q -> list(s, q));
        r.get("api/core/1/device/info", q -> info(s, q));
        r.get("api/core/1/device/ir_list", q -> irList(s, q));
        for (String m : new String[]{"GET", "POST", "PUT"}) {
            r.add(m, "api/core/1/command/light_dimming", q -> command(s, q, "100800", "value"));
            r.add(m, "api/core/1/command/sync_switch", q -> command(s, q, null, "value"));
            r.add(m, "api/core/1/command/controlIO", q -> command(s, q, "100300", "io_value"));
            r.add(m, "api/ifa/1/command/ac_control", q -> command(s, q, q.param("attribute"), "value"));
            r.add(m, "api/core/1/command/ir_control", q -> irControl(s, q));
            r.add(m, "api/core/1/command/ir_learning_trigger", q -> irControl(s, q));
            r.add(m, "api/core/1/command/ir_setting", q -> irSetting(s, q, !m.equals("PUT")));
        }
        r.delete("api/core/1/command/ir_setting", q -> irSetting(s, q, false));
        r.get("video2.mjpg", q -> mjpeg(s, q));
    }

    static JsonObject device(State s, String id) { return State.find(s.arr("devices"), "dev_id", id); }

    static String attr(JsonObject d, String id) {
        JsonObject a = d.getAsJsonObject("attrs");
        if (id.equals("600300") && d.has("camera")) return encrypt(d.getAsJsonObject("camera"));
        return a.has(id) ? a.get(id).getAsString() : null;
    }

    /** Ids of the group and, with subgroups, of every group below it (groups section: group_id, parent_group_id). */
    static Set<String> groups(State s, String group, boolean sub) {
        Set<String> ids = new HashSet<>(List.of(group));
        for (boolean grew = sub; grew; ) {
            grew = false;
            for (JsonElement e : s.arr("groups")) {
                JsonObject g = e.getAsJsonObject();
                String id = State.str(g, "group_id"), parent = State.str(g, "parent_group_id");
                if (id != null && ids.contains(parent) && ids.add(id)) grew = true;
            }
        }
        return ids;
    }

    static List<JsonObject> devicesOf(State s, String group, boolean sub) {
        Set<String> ids = groups(s, group, sub);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.arr("devices"))
            if (ids.contains(State.str(e.getAsJsonObject(), "group_id"))) out.add(e.getAsJsonObject());
        return out;
    }

    static Res categories(State s, Req q) {
        JsonArray cats = new JsonArray();
        for (JsonObject d : devicesOf(s, q.param("group_ids", ""), "true".equals(q.param("isLevel")))) {
            if (!cats.contains(d.get("dev_category"))) cats.add(d.get("dev_category"));
        }
        JsonObject o = new JsonObject();
        o.add("categories", cats);
        return Res.isas(o);
    }

    /** search_by=group: the group and its subgroups; user_role: the devices placed right in the group. */
    static Res list(State s, Req q) {
        String cat = q.param("dev_category");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject d : devicesOf(s, q.param("group_id", ""), "group".equals(q.param("search_by"))))
            if (cat == null || cat.isEmpty() || cat.equals(State.str(d, "dev_category"))) all.add(d);
        int limit = (int) Math.max(1, q.paramLong("limit", 30)), page = (int) Math.max(1, q.paramLong("page_number", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            JsonObject row = new JsonObject();
            row.add("device", info(all.get(i)));
            row.add("attributes_list", attributes(all.get(i), q.params("attributes")));
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_pages", (all.size() + limit - 1) / limit);
        o.addProperty("total_count", all.size());
        o.addProperty("page_number", page);
        o.add("device_list", rows);
        return Res.isas(o);
    }

    static JsonObject info(JsonObject d) {
        JsonObject i = new JsonObject();
        for (String k : new String[]{"dev_id", "dev_name", "dev_category", "dev_ext_type"}) i.add(k, d.get(k));
        i.addProperty("manu_code", "SR");
        i.addProperty("enable_status", "1");
        i.addProperty("connection_status", "1".equals(attr(d, "100900")) ? 1 : 0);
        i.addProperty("has_sub_dev", d.has("has_sub_dev") && d.get("has_sub_dev").getAsBoolean());
        return i;
    }

    /** The requested attributes the device has, in the order asked. */
    static JsonArray attributes(JsonObject d, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            String v = attr(d, id);
            if (v == null) continue;
            JsonObject a = new JsonObject(), val = new JsonObject();
            a.addProperty("attribute", Long.parseLong(id));
            val.addProperty("value", v);
            val.addProperty("report_time", System.currentTimeMillis() / 1000);
            a.add("attribute_value", val);
            out.add(a);
        }
        return out;
    }

    static Res info(State s, Req q) {
        JsonObject d = device(s, q.param("dev_id"));
        if (d == null) return Res.isas(200, 7100, "device not found: " + q.param("dev_id"), null);
        // a device with info_status (data.json) gets that HTTP status for its info, e.g. 503; one with info_refused gets
        // 503 for the info requests that ask for that attribute
        if (d.has("info_status")) return Res.isas(d.get("info_status").getAsInt(), 7500, "device busy: " + q.param("dev_id"), null);
        if (d.has("info_refused") && q.params("attributes").contains(d.get("info_refused").getAsString()))
            return Res.isas(503, 7500, "device busy: " + q.param("dev_id"), null);
        JsonObject o = new JsonObject();
        o.add("device_info", info(d));
        o.add("attributes_list", attributes(d, q.params("attributes")));
        return Res.isas(o);
    }

    /** Offline devices and locked ones (lock = error code) refuse commands; else the error is null. */
    static Res refuse(JsonObject d, String id) {
        if (d == null) return Res.isas(200, 7100, "device not found: " + id, null);
        if (!"1".equals(attr(d, "100900"))) return Res.isas(200, 7302, "device offline: " + id, null);
        if (d.has("lock")) return Res.isas(200, 7304, "[" + id + ":" + d.get("lock").getAsString() + "]", null);
        return null;
    }

    /** Stores the value under attr (sync_switch: 101000 if the device has it, else 100700) and returns it. */
    static Res command(State s, Req q, String attr, String key) {
        String id = q.param("dev_id"), value = q.param(key);
        JsonObject d = device(s, id);
        Res refused = refuse(d, id);
        if (refused != null) return refused;
        if (attr == null) attr = attr(d, "101000") != null ? "101000" : "100700";
        if (value == null || attr(d, attr) == null) return Res.isas(200, 7000, "bad attribute or value", null);
        JsonObject attrs = d.getAsJsonObject("attrs");
        attrs.addProperty(attr, value);
        if (key.equals("io_value")) {
            if (q.param("io_type") != null) attrs.addProperty("100200", q.param("io_type"));
            if (q.param("io_pin_no") != null) attrs.addProperty("100100", q.param("io_pin_no"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("dev_id", id);
        o.addProperty("attribute", Long.parseLong(attr));
        o.addProperty(key, value);
        return Res.isas(o);
    }

    static JsonArray codes(JsonObject d) {
        if (!d.has("ir_codes")) d.add("ir_codes", new JsonArray());
        return d.getAsJsonArray("ir_codes");
    }

    static Res irList(State s, Req q) {
        JsonObject d = device(s, q.param("dev_id"));
        if (d == null) return Res.isas(200, 7100, "device not found", null);
        List<String> only = q.params("ir_ids");
        JsonArray out = new JsonArray();
        for (JsonElement e : codes(d))
            if (only.isEmpty() || only.contains(State.str(e.getAsJsonObject(), "ir_id"))) out.add(e);
        JsonObject o = new JsonObject();
        o.addProperty("dev_id", q.param("dev_id"));
        o.add("ir_list", out);
        return Res.isas(o);
    }

    /** Sends (or starts learning) a known IR code: the device keeps it as last_ir_id and counts it. */
    static Res irControl(State s, Req q) {
        String id = q.param("dev_id"), ir = q.param("ir_id");
        JsonObject d = device(s, id);
        Res refused = refuse(d, id);
        if (refused != null) return refused;
        JsonObject code = State.find(codes(d), "ir_id", ir);
        if (code == null) return Res.isas(200, 7000, "unknown ir_id: " + ir, null);
        code.addProperty("sent", code.has("sent") ? code.get("sent").getAsInt() + 1 : 1);
        d.addProperty("last_ir_id", ir);
        JsonObject o = new JsonObject();
        o.addProperty("dev_id", id);
        o.addProperty("ir_id", ir);
        return Res.isas(o);
    }

    /** POST/GET saves (adds or renames) a code, DELETE and PUT remove it. */
    static Res irSetting(State s, Req q, boolean save) {
        JsonObject d = device(s, q.param("dev_id"));
        if (d == null) return Res.isas(200, 7100, "device not found", null);
        String ir = q.param("ir_id", "");
        JsonObject code = State.find(codes(d), "ir_id", ir);
        if (!save) {
            if (code == null) return Res.isas(200, 7000, "unknown ir_id: " + ir, null);
            codes(d).remove(code);
        } else {
            if (code == null) { code = new JsonObject(); code.addProperty("ir_id", ir); codes(d).add(code); }
            code.addProperty("ir_name", q.param("ir_name", ir));
        }
        JsonObject o = new JsonObject();
        o.add("ir_list", codes(d));
        return Res.isas(o);
    }

    /** AES/CBC/PKCS5 of "user:password", key = SHA-256(key text), IV = MD5(iv text), in Base64. */
    static String encrypt(JsonObject cam) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] k = MessageDigest.getInstance("SHA-256").digest(CAMERA_KEY.getBytes(StandardCharsets.UTF_8));
            byte[] iv = MessageDigest.getInstance("MD5").digest(CAMERA_KEY.getBytes(StandardCharsets.UTF_8));
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
            String plain = State.str(cam, "user") + ":" + State.str(cam, "password");
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** camera.example/video2.mjpg with Basic auth of a camera device: a finite MJPEG stream of generated frames. */
    static Res mjpeg(State s, Req q) throws Exception {
        if (!q.host.equals("camera.example")) return Res.error(404, "no camera on " + q.host);
        String auth = q.header("Authorization");
        JsonObject cam = null;
        for (JsonElement e : s.arr("devices")) {
            JsonObject c = e.getAsJsonObject().getAsJsonObject("camera");
            String basic = c == null ? null : "Basic " + Base64.getEncoder().encodeToString(
                    (State.str(c, "user") + ":" + State.str(c, "password")).getBytes(StandardCharsets.UTF_8));
            if (basic != null && basic.equals(auth)) cam = e.getAsJsonObject();
        }
        if (cam == null) return Res.error(401, "camera login required");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int f = 0; f < 20; f++) {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(30, 60 + f * 8, 120));
            g.fillRect(0, 0, 160, 120);
            g.setColor(Color.WHITE);
            g.fillRect(f * 7, 50, 20, 20);
            g.dispose();
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", jpg);
            out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpg.size() + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            jpg.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        return Res.raw(200, "multipart/x-mixed-replace; boundary=frame", out.toByteArray());
    }
}
