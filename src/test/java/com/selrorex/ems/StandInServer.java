package com.selrorex.ems;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the stand-in backend (stubs/backend, class standin.Backend) once, unless 127.0.0.1:18443 already answers. */
public final class StandInServer {
    private StandInServer() { }

    /**
     * Null until the first start; it is never released, so this JVM owns the port until it exits.
     */
    private static java.nio.channels.FileLock lock;

    public static synchronized void start() {
        // Fast path for later calls in the same JVM while the backend still answers; if it has
        // died, the code below starts it again.
        if (lock != null && up()) return;
        if (lock == null) try {
            // one test JVM at a time owns the port on this machine (several checkouts may run tests at once)
            lock = java.nio.channels.FileChannel.open(new File(System.getProperty("java.io.tmpdir"), "stand-in-18443.lock").toPath(),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock();
            // Waits up to 50 × 200 ms = 10 s for the port to fall silent; a backend that still
            // answers after that is reused by the check below.
            for (int i = 0; i < 50 && up(); i++) Thread.sleep(200); // the previous owner's backend is stopping
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (up()) return;
        File root = new File(System.getProperty("user.dir")), log = new File(root, "target/stand-in-backend.log");
        log.getParentFile().mkdirs();
        try {
            // Starts the child with this JVM's java binary and class path, passing the module root
            // and --watch-stdin; stdout and stderr are appended to the log.
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), "standin.Backend", root.getPath(), "--watch-stdin")
                    .directory(root).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            // Polls every 200 ms for up to 60 s and stops early once the child has exited, because
            // a dead process cannot come up.
            for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(200)) {
                if (up()) return;
                if (!p.isAlive()) break;
            }
            p.destroy();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend did not start", e);
        }
        throw new IllegalStateException("stand-in backend did not start; see " + log);
    }

    private static boolean up() {
        try (Socket s = new Socket()) {
            // Uses a 500 ms connect timeout; a refusal, a timeout or any other failure counts as
            // down.
            s.connect(new InetSocketAddress("127.0.0.1", 18443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
