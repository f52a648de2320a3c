/*
 * Runs Facebook's OAuth flow where the token arrives directly in the redirect. It supplies the
 * dialog and redirect URLs, spots a redirect carrying access_token, and reads the token from the
 * URL fragment. loadUserInfo passes that token to an FBApi and requests the user, then the
 * friends.
 */
package ru.pelraro.horo.android.oauth.authorizer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.net.URLEncoder;

import ru.pelraro.horo.android.db.User;
import ru.pelraro.horo.android.oauth.authorizer.fbapi.FBApi;
import ru.pelraro.utils.networking.HttpGetObjectRequestException;

public class FBAuthorizer extends Authorizer {
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String REDIRECT_URL = "https://www.facebook.com/connect/login_success.html";
	/**
	 * Encoding keeps the redirect URL intact as one redirect_uri value, and response_type=token
	 * puts the token in the fragment.
	 */
	private static final String AUTH_URL = String.format("https://www.facebook.com/dialog/oauth?client_id=%s&redirect_uri=%s&response_type=token", APP_ID, URLEncoder.encode(REDIRECT_URL));

	public FBAuthorizer(Activity context) {
		super(context);
	}
	 
	public FBAuthorizer(Context ctxForUrl, AuthResponse listener) {
		super(ctxForUrl, listener);
	}
	
	@Override
	public String getAuthUrl() {
		return AUTH_URL;
	}

	@Override
	public String getRedirectUrl() {
		return REDIRECT_URL;
	}

	@Override
	public void loadUserInfo(String accessGrantedUrl) throws HttpGetObjectRequestException  {
	   	// Prefixing the fragment with '?' lets Uri parse it as a query:
	   	// '#access_token=abc&expires_in=60' becomes '?access_token=abc&expires_in=60', which gives
	   	// 'abc'.
	   	String token = Uri.parse("?" + Uri.parse(accessGrantedUrl).getFragment()).getQueryParameter("access_token");

	   	FBApi api = new FBApi(getContext(), token);

	   	api.getUserInfo();
	   	api.getFriends();
    }

    @Override
	public boolean isAccessGranted(String url) {
		// Matches anywhere in the URL, so a token carried in the fragment counts; a null URL means
		// not granted.
		return url != null && url.contains("access_token=");
	}

	@Override
	public AuthResponse getAuthResponseFromFragment(String responseUrl) {
		AuthResponse response = new AuthResponse();
		response.access_token = Uri.parse("?" + Uri.parse(responseUrl).getFragment()).getQueryParameter(PARAM_ACCESS_TOKEN);
		return response;
	}

    /**
     * Фейсбук сразу возвращает access_token (response_type=token), шага с кодом нет.
     */
	public boolean isCode(String url) {
		return false;
	}

	public String getAccessTokenFromCodeUrl(String url) {
		return null;
    }

	@Override
	public AuthorizerFactory.Type getAuthorizerType() {
		return AuthorizerFactory.Type.FB;
	}

	public int refreshUsers(User user) {
		return 2;
	}

}
