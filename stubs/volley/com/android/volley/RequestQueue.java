/* Stand-in for VolleyPlus, which no registry serves: the part of it that this app calls. */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each added request with HttpURLConnection on a worker thread and delivers the result on
 * the main looper.
 */
public class RequestQueue {

    private static final int THREADS = 4;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREADS);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Cache mCache = new Cache();

    /** This queue stores no responses, so its cache is always empty. */
    public static class Cache {
        public void clear() {
        }
    }

    public Cache getCache() {
        return mCache;
    }

    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                VolleyError failure = null;
                // Any failure is retried here, including a non-2xx status, until maxNumRetries + 1
                // attempts have been made; Volley retries only after timeouts and authentication
                // failures.
                for (int attempt = 0; attempt <= request.getRetryPolicy().getMaxNumRetries(); attempt++) {
                    try {
                        // Every request goes to the network here, and setShouldCache has no
                        // effect; Volley could first answer a request left with shouldCache true
                        // from a cached response.
                        final byte[] body = perform(request, request.getRetryPolicy().timeoutForAttempt(attempt));
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                request.deliverResponse(body);
                            }
                        });
                        return;
                    } catch (VolleyError e) {
                        failure = e;
                    } catch (IOException e) {
                        failure = new VolleyError(e.toString());
                    }
                }
                final VolleyError error = failure;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliverError(error);
                    }
                });
            }
        });
        return request;
    }

    private static byte[] perform(Request<?> request, int timeoutMs) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            boolean post = request.getMethod() == Request.Method.POST;
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                byte[] body = request.getBody();
                if (body == null) {
                    body = new byte[0];
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                if (request.isFixedStreamingMode()) {
                    connection.setFixedLengthStreamingMode(body.length);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status + " from " + request.getUrl());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
                return data.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
