/*
 * A background service finishes a social sign-in: run() packs the listener name, authorizer type,
 * redirect URL and auth response into an intent and starts it. onHandleIntent then runs on the
 * worker thread. It maps the listener name to the screen that should get the result, builds an
 * authorizer from the factory and loads user info from the URL. It then opens that screen with a
 * "status" extra of "ok", or of "error" with an "error" message. An analytics session wraps each
 * handled intent.
 */
package ru.pelraro.horo.android.oauth;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.koin.java.KoinJavaComponent;

import ru.pelraro.logging.AdLogger;
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.oauth.authorizer.Authorizer;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory;
import ru.pelraro.horo.android.ui.AddAccountActivity;
import ru.pelraro.horo.android.ui.FriendsListActivity;
import ru.pelraro.horo.android.ui.LoginActivity;
import ru.pelraro.horo.android.ui.PrognozActivity;
import ru.pelraro.horo.android.ui.SettingsActivity;

public class AuthorizerService extends IntentService {

    private static final String LOG_TAG = AuthorizerService.class.getSimpleName();

    /**
     * Values accepted for EXTRA_LISTENER; "set" has no branch of its own in onHandleIntent, so it
     * ends up on the default settings screen.
     */
    public static final String EXTRA_LISTENER = "listener";
    public static final String EXTRA_LISTENER_LOGIN = "login";
    public static final String EXTRA_LISTENER_REFRESH = "refresh";
    public static final String EXTRA_LISTENER_REFRESH_PROGNOZ = "refreshPrognoz";
    public static final String EXTRA_LISTENER_SET = "set";
    public static final String EXTRA_LISTENER_ADD = "addMenuItem";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_AUTH_RESPONSE = "authResponse";

    public AuthorizerService() {
        super(AuthorizerService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        KoinJavaComponent.<HoroscopeAnalytics>get(HoroscopeAnalytics.class).startSession(this);

        // SettingsActivity is the fallback for "set" and for any value not matched below.
        Class cls = SettingsActivity.class;
        String listener = intent.getStringExtra(EXTRA_LISTENER);
        // The listener extra is required: equals is called on it directly, so an intent without it
        // fails here before any screen is opened.
        if (listener.equals(EXTRA_LISTENER_LOGIN)) {
            cls = LoginActivity.class;
        } else if (listener.equals(EXTRA_LISTENER_REFRESH)) {
            cls = FriendsListActivity.class;
        } else if (listener.equals(EXTRA_LISTENER_REFRESH_PROGNOZ)) {
            cls = PrognozActivity.class;
        } else if (listener.equals(EXTRA_LISTENER_ADD)) {
            cls = AddAccountActivity.class;
        }
        Intent activityIntent = new Intent(AuthorizerService.this, cls);

        AdLogger.d(LOG_TAG, "starting " + AuthorizerService.class.getSimpleName() + "..");
        AuthorizerFactory.Type type = (AuthorizerFactory.Type) intent.getSerializableExtra(EXTRA_TYPE);
        AdLogger.d(LOG_TAG, "auth type " + type);

        Serializable authResponse = intent.getSerializableExtra(EXTRA_AUTH_RESPONSE);

        // The saved auth response is handed to the factory along with the type, so the authorizer
        // can continue the flow begun elsewhere.
        Authorizer auth = AuthorizerFactory.create(this, type, (Authorizer.AuthResponse) authResponse);
        try {
            // Going offline is turned into an exception so it takes the same path as any load
            // failure, giving the screen status "error" with the message "No inet".
            if (HoroApp.hasInet()) {
                auth.loadUserInfo(intent.getStringExtra(EXTRA_URL));
            } else {
                throw new IllegalStateException("No inet");
            }
            activityIntent.putExtra("status", "ok");
        } catch (Throwable e) {
            activityIntent.putExtra("status", "error");
            activityIntent.putExtra("error", e.getMessage());
            e.printStackTrace();
        }
        // The intent is started from a service context, not an activity, which is why NEW_TASK is
        // set.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activityIntent);
        KoinJavaComponent.<HoroscopeAnalytics>get(HoroscopeAnalytics.class).stopSession(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void run(Context ctx, String listener, AuthorizerFactory.Type type, String url,
            Authorizer.AuthResponse ar) {
        // Everything from the first '?' or '#' is cut before logging, with (?s) letting the match
        // span line breaks, so query and fragment parameters stay out of the log; for example
        // "cb?code=1#t" is logged as "cb".
        AdLogger.d(LOG_TAG,
                "redirect url received for type " + type + ". url: "
                        + (url == null ? null : url.replaceAll("(?s)[?#].*", "")));
        Intent intent = new Intent(ctx, AuthorizerService.class);
        intent.putExtra(EXTRA_LISTENER, listener);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_AUTH_RESPONSE, ar);
        AdLogger.d(LOG_TAG, "staring service to get user data from " + type);
        ctx.startService(intent);
    }
}
