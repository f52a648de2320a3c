/*
 * A dialog fragment signs the user in with Facebook and imports their profile and friends into the
 * local store. First it sizes the dialog's web-view container to the screen. It then tries to
 * refresh the current access token. If the refresh fails, it runs an interactive login, whose
 * result comes back through onActivityResult into the callback manager. Success on either path
 * starts a chain of async Graph calls, the profile and then the friends. The last of these stores
 * both, records the auth type and restarts the host activity with a status extra. Cancel, error,
 * or a login token that lacks a permission or has expired reports a load error and dismisses the
 * dialog.
 */
package ru.pelraro.horo.android.oauth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.pelraro.logging.AdLogger;
import ru.pelraro.horo.android.AnalyticsFacade;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.db.Friends;
import ru.pelraro.horo.android.db.HoroDataSource;
import ru.pelraro.horo.android.db.User;
import ru.pelraro.horo.android.db.ZodiacSignDetector;
import ru.pelraro.utils.networking.PreferenceStore;

public class FacebookAuthDialogFragment extends DialogFragment {

    private static final String LOG_TAG = "FacebookAuthDialog";

    /**
     * Screen-size bounds in dp that getScaledSize compares against: at or below the NO_PADDING
     * value the dialog fills the side, at or above the MAX_PADDING value it shrinks to
     * MIN_SCALE_FACTOR.
     */
    private static final int NO_PADDING_SCREEN_WIDTH = 480;
    private static final int NO_PADDING_SCREEN_HEIGHT = 800;
    private static final int MAX_PADDING_SCREEN_WIDTH = 800;
    private static final int MAX_PADDING_SCREEN_HEIGHT = 1280;

    private static final double MIN_SCALE_FACTOR = 0.5;

    /**
     * Read permissions asked for at login, and also the set that checkToken requires a token to
     * hold in full.
     */
    private static final List<String> FB_PERMISSIONS = Arrays.asList("user_friends", "user_birthday");

    private CallbackManager callbackManager;
    private User user;
    private Friends friends;

    ProfileTracker mProfileTracker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AdLogger.d(LOG_TAG, "starting auth dialog wiht type FB");

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display d = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics screenDisplayMetrics = new DisplayMetrics();
        d.getMetrics(screenDisplayMetrics);

        // The width is derived from the shorter screen side and the height from the longer one,
        // each then capped by the current pixel size. In landscape 1920x1080 the width is scaled
        // from 1080, and the height, scaled from 1920, is capped at 1080.
        int screenRealWidth = screenDisplayMetrics.widthPixels < screenDisplayMetrics.heightPixels
            ? screenDisplayMetrics.widthPixels : screenDisplayMetrics.heightPixels;
        int screenRealAbsWidth = screenDisplayMetrics.widthPixels < screenDisplayMetrics.heightPixels
            ? screenDisplayMetrics.heightPixels : screenDisplayMetrics.widthPixels;
        int screenWidth = Math.min(getScaledSize(screenRealWidth, screenDisplayMetrics.density, NO_PADDING_SCREEN_WIDTH, MAX_PADDING_SCREEN_WIDTH), screenDisplayMetrics.widthPixels);
        int screenHeight = Math.min(getScaledSize(screenRealAbsWidth, screenDisplayMetrics.density, NO_PADDING_SCREEN_HEIGHT, MAX_PADDING_SCREEN_HEIGHT), screenDisplayMetrics.heightPixels);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.fb_auth_dialog);

        ViewGroup webLayout = (ViewGroup) dialog.findViewById(R.id.web_view_layout);
        ViewGroup.LayoutParams layoutParams = webLayout.getLayoutParams();
        layoutParams.height = screenHeight;
        layoutParams.width = screenWidth;
        webLayout.setLayoutParams(layoutParams);

        // Sign-in starts as soon as the dialog is built; all later steps arrive through async
        // callbacks.
        refreshToken();

        return dialog;
    }

    void refreshToken() {
        // A refreshed token goes straight to the profile request without checkToken; only a failed
        // refresh falls back to interactive login. Exceptions inside either callback are only
        // printed.
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                try {
                    getMe(accessToken);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                try {
                    loginWithCallback();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        });
    }

    void loginWithCallback() {
        // The callback manager has to exist before the login starts, since onActivityResult
        // forwards the login result to it; without it the callback below is never reached.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A returned token that lacks any required permission or has expired counts as a
                // failure, like cancel or error.
                if (checkToken(loginResult.getAccessToken())) {
                    getMe(loginResult.getAccessToken());
                } else {
                    AuthDialogFragment.reportLoadError();
                    dismiss();
                }
            }

            @Override
            public void onCancel() {
                AuthDialogFragment.reportLoadError();
                dismiss();
            }

            @Override
            public void onError(FacebookException exception) {
                AuthDialogFragment.reportLoadError();
                dismiss();
            }
        });
        // Passing the fragment makes the login result come back to this fragment's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, FB_PERMISSIONS);
    }

    private void getMe(final AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // The user field is set before the friends request starts, so it is already filled
                // by the time finalizeResults runs.
                user = User.fromFacebookMe(object, true);
                getFriends(token);
            }
        });

        Bundle parameters = new Bundle();
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void getFriends(AccessToken token) {

        GraphRequest request = GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {

            @Override
            public void onCompleted(JSONArray response, GraphResponse graphResponse) {
                // This callback ends the chain begun in getMe, so both user and friends are
                // assigned before finalizeResults runs.
                friends = Friends.fromFbFriends(response);
                finalizeResults();
            }
        });

        Bundle parameters = new Bundle();
        // Fields requested for each friend entry.
        parameters.putString("fields", "name, picture, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private boolean checkToken(AccessToken token) {
        boolean result = false;
        if (token != null) {
            result = true;
            for (String permission : FB_PERMISSIONS) {
                if (!token.getPermissions().contains(permission)) {
                    result = false;
                    break;
                }
            }
            result = result && !token.isExpired();
        }
        return result;
    }

    /**
     * Storing happens before the host activity is relaunched. Analytics and the auth-type
     * preference are written even when the fragment is detached, but storing and relaunching then
     * do nothing, because both check getActivity.
     */
    private void finalizeResults() {
        storeUserData();
        AnalyticsFacade.logFBAuthEvent(HoroApp.instance());

        PreferenceStore.setString(HoroApp.instance(), "SOCIAL_AUTH_TYPE", "HasFBAuth");

        if (getActivity() != null) {
            // The host activity's own class is started again, so that screen gets the "status"
            // extra in a new intent.
            Class cls = getActivity().getClass();
            Intent intent = new Intent(getActivity(), cls);
            AdLogger.d(LOG_TAG, "starting " + AuthorizerService.class.getSimpleName() + "..");
            AdLogger.d(LOG_TAG, "auth type FB");
            if (user != null) {
                intent.putExtra("status", "ok");
            } else {
                intent.putExtra("status", "error");
            }
            // A failed dismiss, for example once the fragment's state is saved, is ignored so the
            // activity is still started.
            try {
                dismiss();
            } catch (Exception e) {
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Both user and friends must be set here, as both are dereferenced. The account owner is saved
     * first, then each friend linked to it by the owner's id and type name. A sign the detector
     * cannot work out is saved as "undefined".
     */
    protected void storeUserData() {
        if (getActivity() != null) {
            HoroDataSource horoDataSource = ((HoroApp) getActivity().getApplicationContext()).getHoroDataSource();
            AdLogger.d(LOG_TAG, "storing user data");
            user.pAccount = true;
            if (ZodiacSignDetector.getInstance().getZodiacForUser(user) != null) {
                user.pZodiacName = ZodiacSignDetector.getInstance().getZodiacForUser(user).name;
            } else {
                user.pZodiacName = "undefined";
            }
            // A sex value of 2 is stored as male; any other value as not male.
            PreferenceStore.setSexMale(user.sex == 2);
            horoDataSource.storeFriend(user);
            for (User friend : friends.friends) {
                friend.pAccountRef = user.id;
                friend.pAccountRefType = user.pType.name();
                if (ZodiacSignDetector.getInstance().getZodiacForUser(friend) != null) {
                    friend.pZodiacName = ZodiacSignDetector.getInstance().getZodiacForUser(friend).name;
                } else {
                    friend.pZodiacName = "undefined";
                }
                horoDataSource.storeFriend(friend);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager is null when the token refresh succeeded, because no interactive login took
        // place, so nothing is forwarded then.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Scales a pixel size by a factor that falls linearly from 1 to MIN_SCALE_FACTOR across the dp
     * range. For example, 1080 px at density 2 is 540 dp, between 480 and 800, so the factor is
     * 0.5 + (260/320)*0.5 = 0.90625 and the result is (int)(978.75) = 978.
     */
    private int getScaledSize(final int displaySize, final float density,
                              final int noPaddingSize, final int maxPaddingSize) {
        int displaySizeDp = (int) (displaySize / density);
        double scaleFactor;
        if (displaySizeDp <= noPaddingSize) {
            scaleFactor = 1;
        } else if (displaySizeDp < maxPaddingSize) {
            final double totalPadding = maxPaddingSize - noPaddingSize;
            final double currentPadding = maxPaddingSize - displaySizeDp;
            scaleFactor = MIN_SCALE_FACTOR + (currentPadding / totalPadding) * (1 - MIN_SCALE_FACTOR);
        } else {
            scaleFactor = MIN_SCALE_FACTOR;
        }

        return (int) (displaySize * scaleFactor);
    }
}
