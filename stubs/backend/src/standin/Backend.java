// Part of the stand-in backend that replaces the app's real servers for local runs and tests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on 127.0.0.1:18443 for every host name in stubs/hosts. Usage (from the project root):
 * java -cp <test classes + gson> standin.Backend [rootDir] [--watch-stdin]
 * (or -Dstandin.root=dir). --watch-stdin: exit when stdin closes (the parent test JVM died).
 */
public final class Backend {
    /** One line per area: each XxxRoutes.register(Router, State) adds that area's routes. */
    static final List<BiConsumer<Router, State>> AREAS = List.of(
            AuthRoutes::register,
            CoreRoutes::register,
            OverviewRoutes::register,
            EventRoutes::register,
            ScheduleRoutes::register,
            DeviceRoutes::register,
            StatisticsRoutes::register);

    public static final int PORT = 18443;
    static final String PW = "changeit";
    static final String SAN = "dns:api-server.example,dns:backend.example,dns:auth-server.example,"
            + "dns:login-server.example,dns:camera.example,dns:localhost,ip:127.0.0.1";

    public static void main(String[] args) throws Exception {
        String root = System.getProperty("standin.root", ".");
        boolean watchStdin = false;
        for (String a : args) if (a.equals("--watch-stdin")) watchStdin = true; else root = a;
        Path dir = Path.of(root).toAbsolutePath().normalize(), target = dir.resolve("target");
        State state = new State(dir.resolve("stubs/backend/data.json"));
        Router router = new Router();
        // The two __standin routes are test controls that the app's real servers do not have:
        // reset reloads data.json and answers with the whole reloaded state, and state returns the
        // current data unchanged.
        router.post("__standin/reset", q -> { state.reload(); return Res.ok(state.data); });
        router.get("__standin/state", q -> Res.ok(state.data));
        for (BiConsumer<Router, State> area : AREAS) area.accept(router, state);

        ensureKeys(target);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(target.resolve("stub-server.p12"))) { ks.load(in, PW.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PW.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> handle(ex, router, state));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stand-in backend listening on 127.0.0.1:" + PORT);
        if (watchStdin) {
            while (System.in.read() >= 0) { }
            System.exit(0);
        }
    }

    private static void handle(HttpExchange ex, Router router, State state) {
        try (ex) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = Req.decode(ex.getRequestURI().getRawPath(), false);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(ex.getRequestMethod().toUpperCase(), path.replaceFirst("^/+", ""), host,
                    ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders());
            Res res;
            // Under the one lock on state, every request is checked for a token before routing, so
            // each route handler reads and changes the shared data one request at a time.
            synchronized (state) { res = AuthRoutes.unauthorized(state, req); if (res == null) res = router.dispatch(req); }
            System.out.println(res.status + " " + req.method + " " + host + "/" + req.path);
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.sendResponseHeaders(res.status, res.bytes.length == 0 ? -1 : res.bytes.length);
            ex.getResponseBody().write(res.bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Makes target/stub-server.p12 (key pair) and target/stub-trust.p12 (its certificate) unless both exist. */
    static void ensureKeys(Path target) throws Exception {
        Path ks = target.resolve("stub-server.p12"), ts = target.resolve("stub-trust.p12"), pem = target.resolve("stub-server.pem");
        if (Files.exists(ks) && Files.exists(ts)) return;
        Files.createDirectories(target);
        for (Path p : List.of(ks, ts, pem)) Files.deleteIfExists(p);
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api-server.example", "-ext", "SAN=" + SAN, "-storetype", "PKCS12",
                "-keystore", ks.toString(), "-storepass", PW, "-keypass", PW);
        keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", ks.toString(), "-storepass", PW, "-file", pem.toString());
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", pem.toString(), "-storetype", "PKCS12",
                "-keystore", ts.toString(), "-storepass", PW);
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }
}
