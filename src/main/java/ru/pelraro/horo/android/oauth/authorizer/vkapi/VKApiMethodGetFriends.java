/*
 * Describes a friends.get call: setupMethodSpecificParams adds the requested fields, comma-joined,
 * and the user id.
 */
package ru.pelraro.horo.android.oauth.authorizer.vkapi;

import java.util.List;

public class VKApiMethodGetFriends extends VKApiMethod
{
    private List<String> mFields;
    private String mUserId;
    
    public VKApiMethodGetFriends(String apiBaseUrl, String accessTokens, String uid, List<String> fields) {
      super(apiBaseUrl, accessTokens, "friends.get");
      mUserId = uid;
      mFields = fields;
    }

    @Override
    public void setupMethodSpecificParams()
    {
        StringBuilder fields = new StringBuilder();
        for (String field : mFields) {
            // A separator goes only before non-first items, so ["sex","bdate"] yields "sex,bdate",
            // and an empty list yields an empty value.
            fields.append(fields.length() > 0? ",": "").append(field);
        }
        addMethodSpecificParam("fields", fields.toString());
        addMethodSpecificParam("uid", mUserId);
    }
}
