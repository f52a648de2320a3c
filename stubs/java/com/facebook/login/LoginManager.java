// Stand-in for the Facebook SDK's LoginManager (Facebook sign-in is an outside service that cannot be
// had here): the login asks the replacement server for the token of the account signed in on this
// device (graph API address + oauth/access_token) and hands it to the registered callback on the main
// thread, or the failure as a FacebookException.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        final FacebookCallback<LoginResult> target = callback;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            GraphRequest request = new GraphRequest(null, "oauth/access_token");
            request.getParameters().putString("client_id", FacebookSdk.getApplicationId());
            GraphResponse response = request.executeAndWait();
            main.post(() -> deliver(target, response, permissions));
        }).start();
    }

    private static void deliver(FacebookCallback<LoginResult> target, GraphResponse response, Collection<String> permissions) {
        if (target == null) return;
        if (response.getError() != null) {
            target.onError(response.getError());
            return;
        }
        try {
            JSONObject json = new JSONObject(response.getRawResponse());
            AccessToken token = new AccessToken(json.getString("access_token"), FacebookSdk.getApplicationId(),
                    json.getString("user_id"), new ArrayList<>(permissions), null, null, null, null, null, null);
            AccessToken.setCurrentAccessToken(token);
            target.onSuccess(new LoginResult(token));
        } catch (JSONException e) {
            target.onError(new FacebookException(e.toString()));
        }
    }
}
