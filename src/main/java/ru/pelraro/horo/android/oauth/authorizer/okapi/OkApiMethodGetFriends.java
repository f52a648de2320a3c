/*
 * Requests friends.get with only the base parameters, since its setupMethodSpecificParams adds
 * nothing to the signed map.
 */
package ru.pelraro.horo.android.oauth.authorizer.okapi;

public class OkApiMethodGetFriends extends OkApiMethod {

    public OkApiMethodGetFriends(String apiBaseUrl, String appId, String appPrivateKey, String sessionKey) {
        super(apiBaseUrl, appId, appPrivateKey, sessionKey, "friends.get");
        setupMethodSpecificParams();
    }

    @Override
    public void setupMethodSpecificParams() {

    }

}
