/*
 * Builds a signed users.getInfo request whose uids parameter is the given strings joined by
 * commas. For example, the list "1", "2" gives uids=1,2, and an empty list gives an empty value.
 */
package ru.pelraro.horo.android.oauth.authorizer.mailruapi;

import java.util.List;

public class MailRuApiMethodUserInfo extends MailRuApiMethod {

    private List<String> mUids;

    public MailRuApiMethodUserInfo(String apiBaseUrl, String appId, String appPrivateKey, String sessionKey, String userId, List<String> uids) {
        super(apiBaseUrl, appId, appPrivateKey, sessionKey, userId, "users.getInfo");
        mUids = uids;
        setupMethodSpecificParams();
    }

    @Override
    public void setupMethodSpecificParams() {
        final StringBuilder fields = new StringBuilder();
        for (String field : mUids) {
            fields.append(fields.length() > 0 ? "," : "").append(field);
        }
        addMethodSpecificParam("uids", fields.toString());
    }

}
