/*
 * The context is cast to IWebService on the calling thread. The URL is then passed through
 * redirect and its spaces are encoded, and the request runs on the shared background thread. The
 * status code decides whether processResponse or processErrorResponse is posted back through a
 * main-looper Handler.
 */
package com.bm.yucasa.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes one HTTP call off the main thread and hands the reply to the calling screen, which must
 * implement IWebService. Calls run one after another, so replies come back in the order asked. Non-empty params are POSTed as a form; empty params make a GET.
 * When the system property "yucasa.api" is set (for example http://127.0.0.1:8080), it replaces
 * the scheme and host of every URL, so that all calls go to that server.
 */
public class WebService {
    /**
     * One static thread for the whole app, so a slow call (up to 15 s to connect plus 30 s to
     * read) holds back later calls.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void makeWebServiceCall(Context ctx, String url, Map<String, String> headers,
                                          Map<String, String> params, String tag) {
        // A context that does not implement IWebService throws ClassCastException here, before
        // anything is queued.
        final IWebService listener = (IWebService) ctx;
        final Handler main = new Handler(Looper.getMainLooper());
        // Only spaces are encoded; other characters must already be valid in the URL.
        final String target = redirect(url).replace(" ", "%20");
        EXECUTOR.execute(() -> {
            // Stays 0 when the failure happens before a status is read, so processErrorResponse
            // then receives 0.
            int status = 0;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (!params.isEmpty()) {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        // {"name": "a b"} becomes "name=a+b". String.valueOf turns a null value
                        // into "null".
                        form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Set after the caller's headers, so it replaces any Content-Type passed in.
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                // The request is sent here.
                status = connection.getResponseCode();
                // Codes below 400 are read as success. getErrorStream can return null, in which
                // case the body is "".
                InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                final String body = stream == null ? "" : read(stream);
                final int code = status;
                if (code < 400) {
                    main.post(() -> listener.processResponse(body, code, tag));
                } else {
                    // An empty error body becomes, for example, "HTTP 404".
                    main.post(() -> listener.processErrorResponse(body.isEmpty() ? "HTTP " + code : body, code));
                }
            } catch (IOException e) {
                final int code = status;
                // String.valueOf turns a null exception message into "null".
                final String message = String.valueOf(e.getMessage());
                main.post(() -> listener.processErrorResponse(message, code));
            }
        });
    }

    private static String redirect(String url) {
        String api = System.getProperty("yucasa.api");
        if (api == null || api.isEmpty()) return url;
        // The first '/' after "://" starts the path: a URL whose path is /api/register becomes the
        // yucasa.api value followed by /api/register. A URL with no path becomes the value alone.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return api + (path < 0 ? "" : url.substring(path));
    }

    private static String read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns -1, then decodes the bytes as UTF-8; the stream is closed
            // by the try block.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
