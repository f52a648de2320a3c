/*
 * Opens a chooser for sending a support email whose subject and body are built from string
 * resources, build fields and the current network state. getText adds the OS release, the device
 * name from getDeviceName and the network label from getNetwork below a delimited request text,
 * leaving blank lines at the top for the user.
 */
package ru.pelraro.horo.android.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import ru.pelraro.horo.android.R;

public class Feedback {

    public static final void openEmailClient(Context context) {
        String emailAddress = "support@app.example";
        String subject = getSubject(context);
        String body = getText(context);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser lets the user pick the mail app, titled by a string resource.
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.feedback_send_mail)));

    }

    private static final String getText(Context context) {
        String os = context.getString(R.string.feedback_os) + Build.VERSION.RELEASE + "\n";
        String device = context.getString(R.string.feedback_device)
                + getDeviceName() + "\n";
        String app = context.getString(R.string.feedback_app) + context.getResources().getString(R.string.app_name)
                + ", " + context.getResources().getString(R.string.app_version)
                + ", " + context.getResources().getString(R.string.build_id) + "\n";
        String net = context.getString(R.string.feedback_net_status) + getNetwork(context) + "\n";
        String delim = "=====\n";
        String mess = delim + context.getString(R.string.feedback_please_text) + delim;
        // Three leading newlines leave room for the user's own text above the delimited block.
        return "\n\n\n" + mess + os + device + app + net;
    }


    /**
     * Repeats the app line from the body, including its trailing newline.
     */
    private static final String getSubject(Context context) {
        return context.getString(R.string.feedback_app) + context.getResources().getString(R.string.app_name)
                + ", " + context.getResources().getString(R.string.app_version)
                + ", " + context.getResources().getString(R.string.build_id) + "\n";
    }

    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive and avoids doubling the maker, e.g. maker "Acme" and model
        // "Acme X1" give "Acme X1", while model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * checks network state
     */
    private static String getNetwork(Context context) {
        // Stays "UNKNOWN" when there is no active network, when it is not connected or connecting,
        // when its type is neither Wi-Fi nor mobile, or when any exception is thrown.
        String network = "UNKNOWN";
        try {
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

            if (info != null && info.isConnectedOrConnecting()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    network = "WIFI";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // For mobile, the label is the subtype name, read again from a fresh
                    // active-network query.
                    network = ((ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getSubtypeName();
                }
            }
        } catch (Exception e) {
            network = "UNKNOWN";
        }
        return network;
    }
}
