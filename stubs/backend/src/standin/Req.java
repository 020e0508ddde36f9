// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** One request as a route handler sees it. Query and form values are decoded leniently. */
public final class Req {
    public final String method, path, host, rawQuery, body;
    public final Headers headers;
    public final Map<String, String> vars = new HashMap<>();
    /** Every value of each name, in order (the app sometimes repeats names). */
    public final Map<String, List<String>> query, form;

    Req(String method, String path, String host, String rawQuery, String body, Headers headers) {
        this.method = method; this.path = path; this.host = host; this.rawQuery = rawQuery == null ? "" : rawQuery;
        this.body = body; this.headers = headers;
        query = parse(this.rawQuery, false);
        String type = headers.getFirst("Content-Type");
        form = type != null && type.contains("x-www-form-urlencoded") ? parse(body, true) : Map.of();
    }

    /** First query value of a name, else first form value, else null. */
    public String param(String name) {
        List<String> v = query.getOrDefault(name, form.get(name));
        return v == null || v.isEmpty() ? null : v.get(0);
    }
    public String param(String name, String def) { String v = param(name); return v == null ? def : v; }
    public long paramLong(String name, long def) {
        try { return Long.parseLong(param(name, "").trim()); } catch (NumberFormatException e) { return def; }
    }
    /** All values of a query name, each also split on commas (e.g. attributes=a,b&attributes=c gives a,b,c). */
    public List<String> params(String name) {
        List<String> out = new ArrayList<>();
        for (String v : query.getOrDefault(name, List.of())) for (String p : v.split(",")) if (!p.isEmpty()) out.add(p.trim());
        return out;
    }
    public String var(String name) { return vars.get(name); }
    public String header(String name) { return headers.getFirst(name); }
    /** The body parsed as JSON (JsonNull when empty). */
    public JsonElement json() { return body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body); }

    static Map<String, List<String>> parse(String s, boolean plusIsSpace) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace);
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace));
        }
        return m;
    }

    /** %XX becomes its byte (UTF-8); a stray '%' stays as it is. '+' stays '+' in a query: OkHttp writes spaces as %20. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int h = c == '%' && i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int l = h >= 0 ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (l >= 0) { b.write(h * 16 + l); i += 2; }
            else if (c == '+' && plusIsSpace) b.write(' ');
            else {
                int cp = s.codePointAt(i);
                b.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(cp) - 1;
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    @Override public String toString() {
        return method + " " + host + "/" + path + (rawQuery.isEmpty() ? "" : "?" + rawQuery) + (body.isEmpty() ? "" : "  body: " + body);
    }
}
