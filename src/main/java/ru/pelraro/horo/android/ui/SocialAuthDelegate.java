/*
 * Runs the social login flows for a host screen and turns each successful login into a
 * profile-and-friends fetch. VK, OK and MY use an AuthDialogFragment, whose redirect or error is
 * routed back through handleWebViewTargetRedirect or handleWebViewAccessError. Facebook goes
 * through FacebookAuthorize, which hands back a token via a callback. Both paths build a Token,
 * run FetchProfileAndFriends and, on success, notify the optional SocialAuthCallback. The host
 * must forward onActivityResult so the Facebook flow can finish.
 */
package ru.pelraro.horo.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.facebook.AccessToken;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics;
import ru.pelraro.horo.android.analytics.events.SocialEventProducer;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends;
import ru.pelraro.horo.android.domain.model.Token;
import ru.pelraro.horo.android.domain.usecase.SocialParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.oauth.AuthDialogFragment;
import ru.pelraro.horo.android.oauth.AuthDialogHandler;
import ru.pelraro.horo.android.oauth.authorizer.Authorizer;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory.Type;
import ru.pelraro.horo.android.oauth.authorizer.FacebookAuthorize;

public final class SocialAuthDelegate implements AuthDialogHandler, FacebookAuthorize.FacebookAuthListener {
    private final FacebookAuthorize facebookAuthorize = new FacebookAuthorize();

    private final FetchProfileAndFriends socialInteractor;
    private final HoroscopeAnalytics analyticsAgent;
    private final SocialEventProducer eventProducer;
    private final SocialAuthCallback callback;
    private final Activity activity;

    /**
     * Set only by onDefaultAuthClicked; both web-view handlers dismiss it, so they expect a dialog
     * to have been opened first.
     */
    private AuthDialogFragment authDialogFragment;

    public SocialAuthDelegate(@NonNull FetchProfileAndFriends socialInteractor,
                              @Nullable SocialAuthCallback callback,
                              @Nullable Activity activity,
                              @NonNull HoroscopeAnalytics analyticsAgent,
                              @NonNull SocialEventProducer eventProducer) {
        this.socialInteractor = socialInteractor;
        this.analyticsAgent = analyticsAgent;
        this.eventProducer = eventProducer;
        this.callback = callback;
        this.activity = activity;
    }


    /**
     * Records that the user has a Facebook account before fetching; the SDK token's user id and
     * access token fill the Token's first and third fields.
     */
    private void onFacebookToken(@NonNull AccessToken token) {
        analyticsAgent.sendEvent(eventProducer.hasSocial(Type.FB));
        fetchProfileAndFriends(new Token(token.getUserId(), Type.FB, token.getToken(), ""));
    }


    /**
     * A failed fetch leaves the callback uncalled, so the host stays open; the callback may be
     * null, hence the check.
     */
    private void fetchProfileAndFriends(@NonNull Token token) {
        socialInteractor.execute(new SocialParams.FetchByToken(token), new Usecase.Callback<Boolean>() {
            @Override
            public void onError(@NonNull Failure failure) {

            }

            @Override
            public void onComplete(@NonNull Boolean s) {
                if (callback != null) {
                    callback.onSocialOperationComplete();
                }
            }
        });
    }


    @Override
    public void handleWebViewTargetRedirect(@NonNull Type type, @NonNull String url, @NonNull Authorizer.AuthResponse response) {
        analyticsAgent.sendEvent(eventProducer.hasSocial(type));
        // Closes the login dialog even if the host has already saved its state, then builds the
        // Token from the client id, access token and refresh token returned by the redirect.
        authDialogFragment.dismissAllowingStateLoss();
        fetchProfileAndFriends(new Token(response.clientId, type, response.access_token, response.refresh_token));
    }

    @Override
    public void handleWebViewAccessError(@NonNull Type type, @NonNull String failingUrl) {
        // The dialog shows only its progress bar by now; closing it returns to the host screen.
        authDialogFragment.dismissAllowingStateLoss();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must receive the host's results; otherwise the Facebook login started by
        // onFacebookAuthClicked never delivers its token.
        facebookAuthorize.onActivityResult(requestCode, resultCode, data);
    }


    public void onDefaultAuthClicked(@NonNull FragmentManager fragmentManager, @NonNull final Type type) {
        // Needs both a host activity and a network connection; otherwise it attempts a no-internet
        // toast, which does nothing when activity is null.
        if (activity != null && HoroApp.hasInet()) {
            this.authDialogFragment = (AuthDialogFragment) AuthDialogFragment.createNew(type);
            authDialogFragment.show(fragmentManager, "auth");
        } else {
            reportError(R.string.error_no_internet_connection);
        }
    }

    public void onOkAuthClicked(@NonNull final Activity activity) {
    }

    public void onVkAuthClicked(@NonNull final Activity activity) {
    }

    public void onFacebookAuthClicked(@NonNull Activity activity) {
        // The method reference routes the SDK token to onFacebookToken, which sends the analytics
        // event before fetching.
        facebookAuthorize.authWithActivity(activity, SocialAuthDelegate.this::onFacebookToken);
    }


    /**
     * Skipped without a host activity, because a toast needs a Context.
     */
    public void reportError(@StringRes int message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAuthSuccess(@NonNull AccessToken token) {
        // Builds the same Token layout as onFacebookToken but sends no analytics event.
        fetchProfileAndFriends(new Token(token.getUserId(), Type.FB, token.getToken(), ""));
    }

    /**
     * Implemented by the host to learn that the fetch after a login completed successfully.
     */
    public interface SocialAuthCallback {
        void onSocialOperationComplete();
    }
}
