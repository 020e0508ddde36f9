// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Login tokens (ECAuthService, CommonAuthService), the token check of API requests and push-token registration (ISASService). */
public final class AuthRoutes {
    public static void register(Router r, State s) {
        r.get("ec/oauth/token", q -> token(s, q, "ec"));
        r.post("auth/oauth/token", q -> token(s, q, "common"));
        r.post("api/core/1/user/mobile_token", q -> mobileToken(s, q, true));
        r.delete("api/core/1/user/mobile_token", q -> mobileToken(s, q, false));
    }

    /** OAuth2 password grant; all parameters come in the query string. */
    static Res token(State s, Req q, String kind) {
        if (q.param("client_id", "").isEmpty() || q.param("client_secret", "").isEmpty())
            return oauthError(401, "invalid_client", "client_id and client_secret are required");
        if (!"password".equals(q.param("grant_type")))
            return oauthError(400, "unsupported_grant_type", "Only grant_type=password is supported");
        JsonObject u = s.user(q.param("username"));
        if (u == null || !State.str(u, "password").equals(q.param("password")))
            return oauthError(400, "invalid_grant", "Bad credentials");
        JsonObject t = s.issueToken(u, kind);
        JsonObject o = new JsonObject();
        o.add("access_token", t.get("access_token"));
        o.addProperty("token_type", "bearer");
        o.add("refresh_token", t.get("refresh_token"));
        o.addProperty("expires_in", 43199);
        o.addProperty("scope", "read write");
        return Res.ok(o);
    }

    /**
     * 401 (OAuth error body) for a request whose Authorization is not a token issued here; null when
     * it may pass. The token calls, the weather, the camera's own (Basic) login and __standin/ need none.
     */
    static Res unauthorized(State s, Req q) {
        if (q.path.endsWith("oauth/token") || q.path.startsWith("api/incommon/v2/weather/") || q.path.startsWith("__standin/")
                || q.host.equals("camera.example") || s.tokenUser(q.header("Authorization")) != null) return null;
        return oauthError(401, "invalid_token", "Invalid access token");
    }

    static Res oauthError(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Res.json(status, o);
    }

    /** Adds (POST) or removes (DELETE) a push token of the user named by user_id (the account). */
    static Res mobileToken(State s, Req q, boolean add) {
        JsonObject u = s.user(q.param("user_id"));
        if (u == null) return Res.isas(404, 404, "user not found: " + q.param("user_id"), null);
        if (!u.has("mobile_tokens")) u.add("mobile_tokens", new JsonArray());
        JsonArray tokens = u.getAsJsonArray("mobile_tokens");
        String token = q.param("mobile_token", "");
        JsonObject old = State.find(tokens, "mobile_token", token);
        if (old != null) tokens.remove(old);
        if (add && !token.isEmpty()) {
            JsonObject t = new JsonObject();
            t.addProperty("mobile_token", token);
            t.addProperty("client_alias", q.param("client_alias"));
            t.addProperty("channels", q.param("channels"));
            tokens.add(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_id", q.param("user_id"));
        o.addProperty("mobile_token", token);
        return Res.isas(o);
    }
}
