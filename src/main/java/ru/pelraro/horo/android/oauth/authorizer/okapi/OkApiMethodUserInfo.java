/*
 * Builds a signed users.getCurrentUser request for the listed fields, joined by commas into one
 * fields value. For example, uid and birthday become uid,birthday in the signed text and
 * uid%2Cbirthday in the URL.
 */
package ru.pelraro.horo.android.oauth.authorizer.okapi;

import java.util.List;

public class OkApiMethodUserInfo extends OkApiMethod {

    private List<String> mFields;

    public OkApiMethodUserInfo(String apiBaseUrl, String appId, String appPrivateKey, String sessionKey, List<String> fields) {
        super(apiBaseUrl, appId, appPrivateKey, sessionKey, "users.getCurrentUser");
        mFields = fields;
        setupMethodSpecificParams();
    }

    @Override
    public void setupMethodSpecificParams() {
        final StringBuilder fields = new StringBuilder();
        for (String field : mFields) {
            fields.append(fields.length() > 0 ? "," : "").append(field);
        }
        addMethodSpecificParam("fields", fields.toString());
    }

}
