/*
 * Requests one page of the user's friends via friends.get, adding ext=1 and the page offset to the
 * signed parameters. The offset is stored before setupMethodSpecificParams runs, so the request
 * does not carry a default zero.
 */
package ru.pelraro.horo.android.oauth.authorizer.mailruapi;

public class MailRuApiMethodGetFriends extends MailRuApiMethod {

    private int mOffset;

    public MailRuApiMethodGetFriends(String apiBaseUrl, String appId, String appPrivateKey, String sessionKey, String userId, int offset) {
        super(apiBaseUrl, appId, appPrivateKey, sessionKey, userId, "friends.get");
        mOffset = offset;
        setupMethodSpecificParams();
    }

    @Override
    public void setupMethodSpecificParams() {
        addMethodSpecificParam("ext", "1");
        addMethodSpecificParam("offset", "" + mOffset);
    }

}
