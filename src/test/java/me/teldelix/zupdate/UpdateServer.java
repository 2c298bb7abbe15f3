/*
 * Serves a test-set body over HTTP on the loopback interface and builds update answers in the JSON
 * shape the library reads. Tests set body, point the library at url(), and call await so the
 * library's request threads end and their UI posts run before anything is asserted; stop ends the
 * server.
 */
package me.teldelix.zupdate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A loopback HTTP server for the tests: it answers every GET with the body that the test sets.
 */
public class UpdateServer {
    private final HttpServer server;
    /**
     * Volatile because tests write it on their own thread while the server's handler thread reads
     * it once per request.
     */
    public volatile String body = "";

    public UpdateServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back, so each instance gets
        // its own port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An empty body gives length 0, which this API treats as a chunked response of any
            // length rather than as no body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        // The context "/" answers every path, so the path only makes the URL look like an update
        // file.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json";
    }

    public void stop() {
        server.stop(0);
    }

    /** An answer in the update server's format, with the given version codes. */
    public static String answer(int oldcode, int newcode, int betacode) {
        return "{" + entry("oldversion", "0.old", oldcode, "old")
                + "," + entry("newversion", "2.new", newcode, "new")
                + "," + entry("betaversion", "3.beta", betacode, "beta") + "}";
    }

    private static String entry(String name, String versionname, int code, String what) {
        return "\"" + name + "\":{\"versionname\":\"" + versionname + "\",\"versioncode\":" + code
                + ",\"url\":\"http://127.0.0.1/" + what + ".apk\",\"msg\":\"" + what + " msg\",\"isapk\":true}";
    }

    /**
     * Runs the call, waits for the request threads of the library that it started to end, then
     * idles the main looper so that what they posted with runOnUiThread runs.
     */
    public static void await(Runnable call) throws InterruptedException {
        call.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("me.teldelix.zupdate.")) {
                // Each join waits at most ten seconds, and a thread whose class lies outside this
                // package prefix, such as a plain java.lang.Thread, is not waited for.
                thread.join(10000);
            }
        }
        // Idling comes after the joins so that posts made at the very end of a request are already
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
