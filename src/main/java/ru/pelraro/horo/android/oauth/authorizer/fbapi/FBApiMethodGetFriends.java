/*
 * Request for the signed-in user's friends at /me/friends, asking for id, names, birthday and
 * picture; the parameters are set during construction.
 */
package ru.pelraro.horo.android.oauth.authorizer.fbapi;

public class FBApiMethodGetFriends extends FBApiMethod {
    public FBApiMethodGetFriends(String apiBaseUrl, String accessToken) {
        super(apiBaseUrl, accessToken, "/me/friends");
        setupMethodSpecificParams();
    }

    @Override
    public void setupMethodSpecificParams() {
        addMethodSpecificParam("fields", "id, first_name,last_name,birthday,picture");
    }
}
