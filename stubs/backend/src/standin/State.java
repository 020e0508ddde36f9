// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.google.gson.*;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HexFormat;

/**
 * All data the stand-in serves, loaded from stubs/backend/data.json into memory. Route files
 * read and change it; every answer is computed from it. Requests are handled one at a time
 * (Backend locks on this object), so handlers need no locking of their own.
 */
public final class State {
    private final Path file;
    private final SecureRandom random = new SecureRandom();
    public JsonObject data;

    State(Path file) throws IOException { this.file = file; reload(); }

    /** Throws away all changes and reads data.json again. */
    public void reload() throws IOException {
        data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Top-level array section (created empty if missing), e.g. arr("devices"). */
    public JsonArray arr(String section) {
        if (!data.has(section)) data.add(section, new JsonArray());
        return data.getAsJsonArray(section);
    }
    /** Top-level object section (created empty if missing), e.g. obj("overview"). */
    public JsonObject obj(String section) {
        if (!data.has(section)) data.add(section, new JsonObject());
        return data.getAsJsonObject(section);
    }

    /** First object in arr whose member key has the given value (compared as text), or null. */
    public static JsonObject find(JsonArray arr, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : arr) {
            JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }
    /** One more than the largest numeric key in arr (1 for an empty array). */
    public static long nextId(JsonArray arr, String key) {
        long max = 0;
        for (JsonElement e : arr) {
            JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
            if (v != null && v.isJsonPrimitive()) try { max = Math.max(max, v.getAsLong()); } catch (NumberFormatException ignored) { }
        }
        return max + 1;
    }
    /** Member as text, or null when absent or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** A user by account (the app's user_id / username) or by numeric id; null if unknown. */
    public JsonObject user(String accountOrId) {
        JsonObject u = find(arr("users"), "account", accountOrId);
        return u != null ? u : find(arr("users"), "id", accountOrId);
    }

    /** A fresh random token string. */
    public String randomToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** Issues and stores an access token for the user; kind is e.g. "ec" or "common". */
    public JsonObject issueToken(JsonObject user, String kind) {
        JsonObject t = new JsonObject();
        t.addProperty("access_token", randomToken());
        t.addProperty("refresh_token", randomToken());
        t.addProperty("user_id", user.get("id").getAsLong());
        t.addProperty("kind", kind);
        t.addProperty("issued", System.currentTimeMillis());
        obj("tokens").add(t.get("access_token").getAsString(), t);
        return t;
    }

    /** The user an Authorization header ("bearer <token>" or a bare token) belongs to, or null. */
    public JsonObject tokenUser(String authorization) {
        if (authorization == null) return null;
        String tok = authorization.trim();
        int sp = tok.lastIndexOf(' ');
        JsonElement t = obj("tokens").get(sp < 0 ? tok : tok.substring(sp + 1));
        return t == null ? null : user(t.getAsJsonObject().get("user_id").getAsString());
    }
}
