/*
 * Runs a Facebook SDK login and passes the resulting access token to a listener. authWithActivity
 * registers this object as the LoginManager callback through a fresh CallbackManager, clears the
 * current token and starts the login. The host activity must forward its results to
 * onActivityResult so the CallbackManager can deliver onSuccess, onCancel or onError. mAuthStarted
 * marks a login as started; cancel and error reset it.
 */
package ru.pelraro.horo.android.oauth.authorizer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.oauth.AuthDialogFragment;

public class FacebookAuthorize implements FacebookCallback<LoginResult> {

    /**
     * Read permissions requested on every login.
     */
    static List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "user_friends", "user_birthday");

    CallbackManager mFacebookCallbackManager;
    ProgressDialog mPd;
    FacebookAuthListener mListener;
    boolean mAuthStarted = false;

    public FacebookAuthorize authWithActivity(Activity activity, FacebookAuthListener listener) {
        // With no network the login is not started and no CallbackManager is created, so a later
        // onActivityResult returns false.
        if (!HoroApp.hasInet()) {
            Toast.makeText(activity, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            return this;
        }
        mAuthStarted = true;
        mListener = listener;
        // Each call creates a new CallbackManager and replaces the reference kept in
        // mFacebookCallbackManager.
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, this);

        AccessToken.setCurrentAccessToken(null); // сбросим предыдущий токен

        LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS);

        return this;
    }

    public  void closeDialogs() {
        if (mPd != null)
            try {
                mPd.dismiss();
                mPd = null;
            } catch (Throwable e) {}
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true once any login has been started, meaning the result was passed to the SDK;
        // false tells the caller it was not handled here.
        if (mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            return true;
        }
        return false;
    }

    @Override
    public void onCancel() {
        closeDialogs();
        mAuthStarted = false;
    }

    @Override
    public void onError(FacebookException e) {
        // Shows the no-connection toast for every SDK error, whatever its cause.
        AuthDialogFragment.reportLoadError();
        closeDialogs();
        mAuthStarted = false;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Success keeps mAuthStarted true and does not call closeDialogs; only cancel and error
        // reset the flag.
        if (mListener != null)
            mListener.onAuthSuccess(loginResult.getAccessToken());
    }

    public interface FacebookAuthListener {
        void onAuthSuccess(AccessToken token);
    }
}
