// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes by method + path pattern. Patterns have no leading slash, may hold {name} segments,
 * and match with or without a trailing slash. When several match, the one with most literal
 * segments wins. Hosts are not part of the match; a handler may look at req.host.
 */
public final class Router {
    public interface Handler { Res handle(Req req) throws Exception; }

    private record Route(String method, String[] parts, Handler handler) {}
    private final List<Route> routes = new ArrayList<>();

    public Router add(String method, String pattern, Handler h) {
        routes.add(new Route(method.toUpperCase(), split(pattern), h));
        return this;
    }
    public Router get(String pattern, Handler h) { return add("GET", pattern, h); }
    public Router post(String pattern, Handler h) { return add("POST", pattern, h); }
    public Router put(String pattern, Handler h) { return add("PUT", pattern, h); }
    public Router delete(String pattern, Handler h) { return add("DELETE", pattern, h); }

    Res dispatch(Req req) {
        String[] path = split(req.path);
        Route best = null;
        int bestScore = -1;
        for (Route r : routes) {
            int score = r.method.equals(req.method) ? match(r.parts, path) : -1;
            if (score > bestScore) { best = r; bestScore = score; }
        }
        if (best == null) {
            System.err.println("stand-in backend: no route for " + req);
            return Res.error(404, "no route");
        }
        for (int i = 0; i < path.length; i++)
            if (best.parts[i].startsWith("{")) req.vars.put(best.parts[i].substring(1, best.parts[i].length() - 1), path[i]);
        try {
            return best.handler.handle(req);
        } catch (Exception e) {
            System.err.println("stand-in backend: handler failed for " + req + ": " + e);
            e.printStackTrace();
            return Res.error(500, String.valueOf(e));
        }
    }

    /** Number of literal segments matched, or -1. */
    private static int match(String[] pattern, String[] path) {
        if (pattern.length != path.length) return -1;
        int literal = 0;
        for (int i = 0; i < path.length; i++) {
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) { if (path[i].isEmpty()) return -1; }
            else if (pattern[i].equals(path[i])) literal++;
            else return -1;
        }
        return literal;
    }

    private static String[] split(String p) {
        int a = 0, b = p.length();
        while (a < b && p.charAt(a) == '/') a++;
        while (b > a && p.charAt(b - 1) == '/') b--;
        return a == b ? new String[0] : p.substring(a, b).split("/", -1);
    }
}
