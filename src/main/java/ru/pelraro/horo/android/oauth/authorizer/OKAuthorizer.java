/*
 * Sign-in settings and redirect parsing for the OK type. getAuthUrl adds a fixed query to a page
 * address from string resources; the query carries the app id, the encoded scope, a token response
 * type, the encoded redirect url and a mobile layout. isAccessGranted matches the redirect by its
 * scheme, host, port and path and keeps the tokens parsed from its fragment, while clientId stays
 * "".
 */
package ru.pelraro.horo.android.oauth.authorizer;

import android.content.Context;
import android.net.Uri;

import java.net.URLEncoder;

import ru.pelraro.horo.android.R;

public class OKAuthorizer extends Authorizer {

    private static final String LOG_TAG = "OKAuthorizer";

    private static final String APP_ID="YOUR_OK_APP_ID";
    private static final String REDIRECT_URL ="http://www.odnoklassniki.ru/oauth/success.html";
    /** The query of the sign-in page; the page's address is the setting R.string.ok_oauth_url. */
    private static final String AUTH_URL = String.format("?client_id=%s&scope=%s&response_type=%s&redirect_uri=%s&layout=m",
            APP_ID,
            URLEncoder.encode("VALUABLE_ACCESS"),
            "token",
            URLEncoder.encode(REDIRECT_URL));

    public OKAuthorizer(Context context, AuthResponse response) {
        super(context, response);
    }

    @Override
    public AuthResponse getAuthResponseFromFragment(String responseUrl) {
        // The fragment is moved behind "?" so Uri can read it as a query. Example:
        // "...#access_token=t9&expires_in=0" gives access_token t9 and a null refresh_token. A url
        // with no "#" yields "?null" and both tokens null.
        Uri uri = Uri.parse("?" + Uri.parse(responseUrl).getFragment());
        AuthResponse response = new AuthResponse();
        response.access_token = uri.getQueryParameter(PARAM_ACCESS_TOKEN);
        response.refresh_token = uri.getQueryParameter(PARAM_REFRESH_TOKEN);
        // clientId is not set here, so it keeps the "" default, and the Token that loadUserInfo
        // builds gets an empty client id.
        return response;
    }

    @Override
    public AuthorizerFactory.Type getAuthorizerType() {
        return AuthorizerFactory.Type.OK;
    }

    @Override
    public String getAuthUrl() {
        return getContext().getString(R.string.ok_oauth_url) + AUTH_URL;
    }

    @Override
    public String getRedirectUrl() {
        return REDIRECT_URL;
    }

    /**
     * Checks whether the url is the redirect url carrying an access token and, if so, stores the response parsed from it.
     */
    @Override
    public boolean isAccessGranted(String url){
        // Both the redirect match and the token name are needed; a redirect that comes back
        // without a token returns false and leaves mAuthResponse as it was.
        boolean ret = url != null && isRedirectUrl(url) && url.contains(PARAM_ACCESS_TOKEN);
        if (ret) {
            mAuthResponse = getAuthResponseFromFragment(url);
        }
        return ret;
    }

    /**
     * Example: the redirect url with "#access_token=..." appended matches, because only scheme,
     * host, port and path are compared. A different path on the same host does not match. A url
     * lacking a scheme or path fails on the null comparison.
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
