package ru.pelraro.horo.android.oauth.authorizer;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;

public abstract class Authorizer {
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_REFRESH_TOKEN = "refresh_token";

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR_NEED_AUTH = 1;

    protected Context mContext;
    protected AuthResponse mAuthResponse = new AuthResponse();

    public abstract AuthorizerFactory.Type getAuthorizerType();

    public abstract String getAuthUrl();

    public abstract String getRedirectUrl();

    public abstract boolean isAccessGranted(String url);

    public abstract AuthResponse getAuthResponseFromFragment(String responseUrl);

    public Authorizer(Activity context) {
        mContext = context;
    }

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

    public static class AuthResponse implements Serializable {

        private static final long serialVersionUID = 1L;

        public String access_token;
        public String refresh_token;
        public String clientId = "";
    }
}
