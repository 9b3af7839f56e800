/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry here serves.
 * Only what the app calls; requests are real HTTP through HttpURLConnection (see ANRequest).
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request, built by chained calls: a form-encoded POST (or a GET) run on a background thread, the body
 * parsed as the asked JSON type, and the answer or the failure delivered on the main looper.
 */
public class ANRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String method;
    private final String url;
    private final StringBuilder body = new StringBuilder();

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public ANRequest addBodyParameter(String key, String value) {
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
        return this;
    }

    /**
     * Priority is ignored here; the library uses it to order queued requests.
     */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                JSONObject response = new JSONObject(fetch());
                deliver(() -> listener.onResponse(response));
            } catch (Exception e) {
                deliver(() -> listener.onError(new ANError(e)));
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                JSONArray response = new JSONArray(fetch());
                deliver(() -> listener.onResponse(response));
            } catch (Exception e) {
                deliver(() -> listener.onError(new ANError(e)));
            }
        });
    }

    private static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private String fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // An HTTP error becomes an IOException that gives the code only in its message and
            // leaves the body unread. The library's ANError would carry the error code and body.
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
