// Stand-in for the myTarget SDK's link to its ad servers (myTarget cannot be had here): fetches ad
// content as JSON from the replacement server, whose address is the app's string resource
// "mytarget_host", on a background thread, and answers on the main thread.
package com.my.target.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class MyTargetHost {

    public interface Answer {
        void onAnswer(String body, String error);
    }

    private MyTargetHost() {
    }

    public static String host(Context context) {
        int id = context.getResources().getIdentifier("mytarget_host", "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** GET host + path; body is null and error set when the request fails or answers >= 400. */
    public static void get(Context context, String path, Answer answer) {
        String url = host(context) + path;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = null, error = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                if (c.getResponseCode() >= 400) {
                    error = "HTTP " + c.getResponseCode();
                } else {
                    try (InputStream in = c.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        in.transferTo(out);
                        body = out.toString(StandardCharsets.UTF_8.name());
                    }
                }
                c.disconnect();
            } catch (Exception e) {
                error = String.valueOf(e);
            }
            String b = body, err = error;
            main.post(() -> answer.onAnswer(b, err));
        }, "mytarget-load").start();
    }
}
