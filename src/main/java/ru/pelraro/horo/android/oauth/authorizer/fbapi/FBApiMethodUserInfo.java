/*
 * Request for the signed-in user's own profile at /me with the same field list, filled in during
 * construction.
 */
package ru.pelraro.horo.android.oauth.authorizer.fbapi;

public class FBApiMethodUserInfo extends FBApiMethod {
    public FBApiMethodUserInfo(String apiBaseUrl, String accessToken) {
        super(apiBaseUrl, accessToken, "/me");
        setupMethodSpecificParams();
    }

    @Override
    public void setupMethodSpecificParams() {
        addMethodSpecificParam("fields", "id, first_name,last_name,birthday,picture");
    }
}
