/*
 * Performs one HTTP exchange per call over HttpURLConnection and returns the status, the headers
 * and the whole body held in memory. The post overloads send raw bytes or a form-encoded
 * RequestParams body, and exchange is shared with the GET loader.
 */
package ru.pelraro.utils.networking;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** Plain HTTP exchanges over HttpURLConnection. */
public final class HttpPostRequest {

    private HttpPostRequest() {
    }

    public static HttpResult post(Context context, String url, HeaderMap headers, byte[] body) throws IOException {
        return exchange("POST", url, headers, body);
    }

    /** A form post of the params. */
    public static HttpResult post(Context context, String url, HeaderMap headers, RequestParams params) throws IOException {
        // Copies the caller's headers into a fresh map, so adding Content-Type leaves their map
        // unchanged; the added value overrides any Content-Type they passed.
        HeaderMap sent = new HeaderMap();
        if (headers != null) {
            sent.putAll(headers);
        }
        sent.add("Content-Type", "application/x-www-form-urlencoded");
        return exchange("POST", url, sent, params.toBody());
    }

    static HttpResult exchange(String method, String url, HeaderMap headers, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    connection.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            HeaderMap replyHeaders = new HeaderMap();
            for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line, so it is skipped; only the first value of
                // each header is kept.
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    replyHeaders.add(h.getKey(), h.getValue().get(0));
                }
            }
            // For error statuses the body comes on the error stream, which can be null;
            // getInputStream would throw for them.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    // Copies the body in 8 KB chunks until the stream ends.
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            return new HttpResult(status, replyHeaders, bytes.toByteArray());
        } finally {
            // Disconnect runs on every path, including thrown errors, after the result is built.
            connection.disconnect();
        }
    }
}
