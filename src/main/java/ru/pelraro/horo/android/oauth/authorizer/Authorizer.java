/*
 * Base for the sign-in flows of social networks. A subclass gives the sign-in page url and the
 * redirect url, and says how tokens are pulled out of the redirect's fragment. Each subclass's
 * isAccessGranted checks a loaded url and, on a match, keeps the parsed AuthResponse in
 * mAuthResponse. loadUserInfo parses the url again and builds a Token from that response and the
 * subclass's type. It then waits on FetchProfileAndFriends until the load ends or a Failure comes
 * back.
 */
package ru.pelraro.horo.android.oauth.authorizer;

import android.app.Activity;
import android.content.Context;

import org.koin.java.KoinJavaComponent;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;

import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.SocialRepository;
import ru.pelraro.horo.android.domain.UserRepository;
import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends;
import ru.pelraro.horo.android.domain.model.Token;
import ru.pelraro.horo.android.domain.usecase.SocialParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.threading.ApplicationExecutors;

public abstract class Authorizer {
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_REFRESH_TOKEN = "refresh_token";

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR_NEED_AUTH = 1;

    protected Context mContext;
    /**
     * Starts as an empty response (tokens null, clientId "") so getAuthResponse has a value before
     * any sign-in.
     */
    protected AuthResponse mAuthResponse = new AuthResponse();

    public abstract AuthorizerFactory.Type getAuthorizerType();

    public abstract String getAuthUrl();

    public abstract String getRedirectUrl();

    public abstract boolean isAccessGranted(String url);

    public abstract AuthResponse getAuthResponseFromFragment(String responseUrl);

    public Authorizer(Activity context) {
        mContext = context;
    }

    /**
     * A null response keeps the empty default, so a call with no saved response still gets a
     * usable object.
     */
    public Authorizer(Context context, AuthResponse response) {
        mContext = context;
        if (response != null) {
            mAuthResponse = response;
        }
    }

    protected Context getContext() {
        return mContext;
    }

    public AuthResponse getAuthResponse() {
        return mAuthResponse;
    }

    /**
     * Takes the token from the sign-in redirect url and loads the account's profile and friends
     * through FetchProfileAndFriends, as a sign-in from a screen does. Blocks until they are stored
     * and throws on a failure, so it runs off the main thread (AuthorizerService).
     */
    public void loadUserInfo(String url) throws Exception {
        // Replaces the stored response even when the load below fails.
        mAuthResponse = getAuthResponseFromFragment(url);
        FetchProfileAndFriends fetch = new FetchProfileAndFriends(
                KoinJavaComponent.get(ApplicationExecutors.class),
                KoinJavaComponent.get(SocialRepository.class),
                KoinJavaComponent.get(UserRepository.class));
        // Count of one: whichever callback runs first releases the await below.
        final CountDownLatch done = new CountDownLatch(1);
        // A one-slot array lets the anonymous callback hand its Failure back, since locals it
        // captures must be effectively final.
        final Failure[] failure = new Failure[1];
        fetch.execute(new SocialParams.FetchByToken(new Token(mAuthResponse.clientId, getAuthorizerType(),
                mAuthResponse.access_token, mAuthResponse.refresh_token)), new Usecase.Callback<Boolean>() {
            @Override
            public void onComplete(Boolean loaded) {
                done.countDown();
            }

            @Override
            public void onError(Failure error) {
                failure[0] = error;
                done.countDown();
            }
        });
        // There is no timeout, so the thread waits until a callback runs; an interrupt ends the
        // wait with InterruptedException, which leaves through throws Exception.
        done.await();
        // A null slot means onComplete ran; the Boolean it received is not checked.
        if (failure[0] != null) {
            throw new IllegalStateException("profile load failed: " + failure[0]);
        }
    }

    /**
     * Tokens parsed from a redirect; parameters absent from it stay null. The fixed
     * serialVersionUID lets a serialized copy read back after recompiling.
     */
    public static class AuthResponse implements Serializable {

        private static final long serialVersionUID = 1L;

        public String access_token;
        public String refresh_token;
        public String clientId = "";
    }
}
