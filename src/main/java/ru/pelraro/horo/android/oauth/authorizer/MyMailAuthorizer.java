/*
 * Sign-in settings and redirect parsing for the MY type. getAuthUrl joins a page address from
 * string resources with a fixed query that carries the app id, a token response type and the
 * encoded redirect url. isAccessGranted recognizes the redirect by its scheme, host, port and
 * path, then parses its fragment. Unlike the OK and VK authorizers, this one also reads the user
 * id parameter into clientId.
 */
package ru.pelraro.horo.android.oauth.authorizer;

import android.content.Context;
import android.net.Uri;

import java.net.URLEncoder;

import ru.pelraro.horo.android.R;

public class MyMailAuthorizer extends Authorizer {

    private static final String LOG_TAG = "MyMailAuthorizer";

    /**
     * Fragment parameter whose value becomes clientId.
     */
    private static final String PARAM_USER_ID = "x_mailru_vid";

    private static final String APP_ID="YOUR_MAIL_RU_APP_ID";
    private static final String REDIRECT_URL ="http://connect.pelraro.ru/oauth/success.html";
    /** The query of the sign-in page; the page's address is the setting R.string.mailru_oauth_url. */
    private static final String AUTH_URL = String.format("?client_id=%s&response_type=token&redirect_uri=%s&display=mobile",
            APP_ID, URLEncoder.encode(REDIRECT_URL));


    public MyMailAuthorizer(Context context, AuthResponse response) {
        super(context, response);
    }

    @Override
    public AuthResponse getAuthResponseFromFragment(String responseUrl) {
        // Uri does not split a fragment into parameters, so the fragment is parsed again behind
        // "?" as a query. Example: "...#access_token=abc&refresh_token=r1" becomes
        // "?access_token=abc&refresh_token=r1", giving abc and r1. With no fragment at all,
        // getFragment is null, the string becomes "?null", and all three fields come back null.
        Uri uri = Uri.parse("?" + Uri.parse(responseUrl).getFragment());
        AuthResponse response = new AuthResponse();
        response.access_token = uri.getQueryParameter(PARAM_ACCESS_TOKEN);
        response.refresh_token = uri.getQueryParameter(PARAM_REFRESH_TOKEN);
        // Overwrites the "" default; it is null when the redirect lacks the parameter.
        response.clientId = uri.getQueryParameter(PARAM_USER_ID);
        return response;
    }

    public String getAuthUrl() {
        return getContext().getString(R.string.mailru_oauth_url) + AUTH_URL;
    }

    @Override
    public String getRedirectUrl() {
        return REDIRECT_URL;
    }

    public AuthorizerFactory.Type getAuthorizerType() {
        return AuthorizerFactory.Type.MY;
    }

    /**
     * Checks whether the url is the redirect url carrying an access token and, if so, stores the response parsed from it.
     */
    @Override
    public boolean isAccessGranted(String url){
        // A null url short-circuits to false before any parsing.
        boolean ret = url != null && isRedirectUrl(url) && url.contains(PARAM_ACCESS_TOKEN);
        if (ret) {
            mAuthResponse = getAuthResponseFromFragment(url);
        }
        return ret;
    }

    /**
     * Query and fragment are not compared, so the token after "#" does not affect the match. Both
     * ports are -1 when neither url names one. A url without a scheme or path fails, since equals
     * and equalsIgnoreCase return false for null.
     */
    private static boolean isRedirectUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri redirect = Uri.parse(REDIRECT_URL);
        return redirect.getScheme().equalsIgnoreCase(uri.getScheme())
                && redirect.getHost().equalsIgnoreCase(uri.getHost())
                && redirect.getPort() == uri.getPort()
                && redirect.getPath().equals(uri.getPath());
    }
}
