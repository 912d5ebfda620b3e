/*
 * Starts the local meeting server that the tests call, offers small HTTP helpers, and pumps the
 * Robolectric main looper while tests wait. start() takes a machine-wide file lock, reuses a
 * server that already answers or else launches node with a shutdown hook, and polls until the
 * server replies. post, res, login and latestCode all go through request(), which sends a form as
 * a POST or, with no form, a GET, and returns the body as UTF-8 text. TIMEOUT_MS limits server
 * start-up, every waitFor and each read.
 */
package com.melraren.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The tests' link to the server stand-in (stubs/server): starts it once per test JVM on port 18088
 * unless it already answers, stops it at exit, and waits for asynchronous answers.
 */
public final class TestServer {
    public static final String URL = "http://127.0.0.1:18088";
    private static final long TIMEOUT_MS = 15000;
    /**
     * Guarded by the synchronized start(). It is set before the attempt, so after a failed start
     * later calls return at once without trying again.
     */
    private static boolean started;
    /**
     * lock() blocks until no other JVM holds the lock. The lock stays held even when an already
     * running server is reused.
     */
    private static FileLock lock;

    private TestServer() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            // One test JVM at a time on this machine uses the port (worktrees run side by side).
            lock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "meeting-test-server.lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
            // Reuses a server that already answers; no process or shutdown hook is created in that
            // case.
            if (answers()) {
                return;
            }
            // The script path is relative to the working directory. Standard error is merged into
            // the same log file as standard output.
            final Process p = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true)
                    .redirectOutput(new File("target/server.log")).start();
            // At JVM exit the server is stopped, with up to 5 s allowed for it to exit.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                p.destroy();
                try {
                    p.waitFor(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }));
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            while (!answers()) {
                // Gives up early if the node process has died; otherwise it polls every 100 ms for
                // up to 15 s.
                if (!p.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("the server stand-in did not start, see target/server.log");
                }
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Each round first idles the main looper, so callbacks posted there run before the
        // condition is checked. The 20 ms sleep gives background threads time to move on.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + TIMEOUT_MS / 1000 + " s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** POSTs the form fields (name, value, name, value ...) to the path and returns the reply body. */
    public static String post(String path, String... fields) {
        StringBuilder form = new StringBuilder();
        try {
            // Fields are taken in name/value pairs, and only values are URL-encoded. With fields
            // a, 1, b the form is "a=1"; a trailing name without a value is dropped. No fields
            // give an empty form, which is still sent as a POST.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            return request(path, form.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POSTs as post() does and returns the reply's res. */
    public static JsonElement res(String path, String... fields) {
        // Returns null when the reply has no res member.
        return json(post(path, fields)).getAsJsonObject().get("res");
    }

    /** Logs in over HTTP and returns the token. */
    public static String login(String phone, String password) {
        return res("/v2/user/login", "phone", phone, "password", password).getAsJsonObject().get("token").getAsString();
    }

    /** The newest outbox code sent to the phone, or null. */
    public static String latestCode(String phone) {
        try {
            // Returns the first entry for the phone, in the order the server lists the outbox.
            for (JsonElement e : json(request("/outbox", null)).getAsJsonArray()) {
                if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                    return e.getAsJsonObject().get("code").getAsString();
                }
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonElement json(String body) {
        return JsonParser.parseString(body);
    }

    /**
     * HttpURLConnection throws IOException both when the connection is refused and when "/"
     * answers with an error status, so either case counts as not answering.
     */
    private static boolean answers() {
        try {
            request("/", null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String request(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        // The 1 s connect timeout makes answers() fail quickly while the server is still down.
        c.setConnectTimeout(1000);
        c.setReadTimeout((int) TIMEOUT_MS);
        // A null form leaves the request as a GET; setDoOutput turns it into a POST.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Disconnects even when reading the reply throws.
            c.disconnect();
        }
    }
}
