// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

/** What a handler answers: a status, a content type and bytes. */
public final class Res {
    public final int status;
    public final String type;
    public final byte[] bytes;

    public Res(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }

    public static Res json(int status, Object json) {
        return new Res(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
    public static Res ok(JsonElement json) { return json(200, json); }
    public static Res raw(int status, String type, byte[] bytes) { return new Res(status, type, bytes); }

    /** Error in the plain frame shape: {"code":status,"message":msg}. */
    public static Res error(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", status);
        o.addProperty("message", msg);
        return json(status, o);
    }

    /** ISAS (api-server) success: the fields plus "status":"ok","err":{"code":0,"msg":""}. */
    public static Res isas(JsonObject fields) { return isas(200, 0, "", fields); }

    /** ISAS answer with a given HTTP status and err.code/err.msg; "status" is "ok" only for code 0. */
    public static Res isas(int http, int code, String msg, JsonObject fields) {
        JsonObject o = fields == null ? new JsonObject() : fields.deepCopy();
        o.addProperty("status", code == 0 ? "ok" : "fail");
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("msg", msg);
        o.add("err", err);
        return json(http, o);
    }

    /** Backend/common (camelCase) success: {"code":"0","msg":"","data":data}. */
    public static Res backend(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "");
        o.add("data", data);
        return ok(o);
    }
}
