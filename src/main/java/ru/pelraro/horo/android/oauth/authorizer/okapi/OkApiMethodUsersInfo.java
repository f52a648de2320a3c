/*
 * Builds a signed users.getInfo request for several users, joining the fields list and the uids
 * list by commas into one value each. Both lists are stored before the constructor calls
 * setupMethodSpecificParams, which reads them, so both values enter the signed map before getUrl
 * is called.
 */
package ru.pelraro.horo.android.oauth.authorizer.okapi;

import java.util.List;

public class OkApiMethodUsersInfo extends OkApiMethod {

    private List<String> mFields;
    private List<String> mUids;

    public OkApiMethodUsersInfo(String apiBaseUrl, String appId, String appPrivateKey, String sessionKey, List<String> uids, List<String> fields) {
        super(apiBaseUrl, appId, appPrivateKey, sessionKey, "users.getInfo");
        mUids = uids;
        mFields = fields;
        setupMethodSpecificParams();
    }

    @Override
    public void setupMethodSpecificParams() {
        StringBuilder fields = new StringBuilder();
        for (String field : mFields) {
            fields.append(fields.length() > 0 ? "," : "").append(field);
        }
        addMethodSpecificParam("fields", fields.toString());

        StringBuilder uids = new StringBuilder();
        for (String uid : mUids) {
            uids.append(uids.length() > 0 ? "," : "").append(uid);
        }
        addMethodSpecificParam("uids", uids.toString());
    }

}
