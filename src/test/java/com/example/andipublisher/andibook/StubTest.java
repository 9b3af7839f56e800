/*
 * Base class for the app's screen tests. @Before starts a fresh StubBackend on a free port and
 * points Config.HOST at it, and @After stops it along with any front made by answering. Tests
 * build Intents with intent, start screens with start or beranda, and then use waitUntil to run
 * the main looper until the answers have arrived. nextStarted, texts, shows and post let tests
 * read what a screen started, what it shows and what the backend now holds.
 */
package com.example.andipublisher.andibook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import andibook.stub.StubBackend;

import com.sun.net.httpserver.HttpServer;

import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the stand-in backend runs on a free port of 127.0.0.1 and Config.HOST
 * points at it; screens start as Android starts them, from an Intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

    /**
     * Replaced before each test, so backend records made by one test do not reach the next.
     */
    protected StubBackend backend;
    /**
     * Set only by answering; stopBackend stops it only when a test made it.
     */
    private HttpServer front;

    @Before
    public void startBackend() throws IOException {
        // Port 0 lets the operating system choose a free port, so several runs do not clash.
        backend = StubBackend.start(0);
        Config.HOST = backend.url();
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (front != null) {
            front.stop(0);
        }
    }

    /**
     * Points Config.HOST at a front of the backend that gives each named endpoint ("user.php") the
     * given body, as a backend may answer, and hands every other request on to the backend.
     */
    protected void answering(String... endpointsAndBodies) throws IOException {
        // Needs backend set first, since unmatched requests go to backend.url().
        front = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        front.createContext("/", exchange -> {
            byte[] body = null;
            // Goes through name and body pairs; when a path appears twice the later body wins.
            for (int i = 0; i < endpointsAndBodies.length; i += 2) {
                if (exchange.getRequestURI().getPath().equals("/" + endpointsAndBodies[i])) {
                    body = endpointsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
                }
            }
            if (body == null) {
                // Drops the request path's leading slash because backend.url() already ends in
                // one. setDoOutput makes the forwarded request a POST carrying the original body.
                HttpURLConnection on = (HttpURLConnection) new URL(backend.url() + exchange.getRequestURI().toString().substring(1)).openConnection();
                on.setDoOutput(true);
                try (OutputStream out = on.getOutputStream()) {
                    exchange.getRequestBody().transferTo(out);
                }
                try (InputStream in = on.getInputStream()) {
                    body = in.readAllBytes();
                }
            }
            // Matched or forwarded, the answer is always status 200. A failing backend call makes
            // getInputStream throw instead.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        front.start();
        // From here on the app talks to the front; post still goes straight to the backend.
        Config.HOST = "http://127.0.0.1:" + front.getAddress().getPort() + "/";
    }

    protected static void login(String idUser) {
        // Writes the session for the application, so every screen started afterwards in this test
        // sees this user.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(idUser, true);
    }

    /**
     * Extras come in name and value pairs: intent(X, "id_buku", "6") puts id_buku as "6". An odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    protected static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    protected static <T extends Activity> T start(Class<T> screen, String... extras) {
        // setup runs the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
    }

    /** Starts the app on Beranda and waits for its load chain to end, as a user waits before changing tabs. */
    protected static MainActivity beranda() {
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_buku_paket)).getAdapter() != null);
        return main;
    }

    /** Runs the main looper until the condition holds; the backend answers on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Each round idles the main looper, so callbacks posted from the backend's threads run,
        // then tests the condition. It gives up after 15 seconds and sleeps 20 ms between rounds.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another screen and returns that Intent. */
    protected static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so a second call yields the next
        // started screen, not the same one.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Every text shown under a view, to look for what the user reads. */
    protected static List<String> texts(View root) {
        List<String> found = new ArrayList<>();
        // isShown is false when the view or any parent is hidden, so hidden texts are left out
        // even though hidden groups are still walked.
        if (root instanceof TextView && root.isShown()) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    protected static boolean shows(Activity activity, String text) {
        // Compares whole texts, so a part of a longer text does not match.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Asks the backend directly, to see what it now holds. */
    protected String post(String endpoint, String... params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
