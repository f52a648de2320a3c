/*
 * Describes a users.get call for several users: setupMethodSpecificParams joins the user ids and
 * the requested fields into two comma-separated parameters.
 */
package ru.pelraro.horo.android.oauth.authorizer.vkapi;

import java.util.List;

public class VKApiMethodGetUser extends VKApiMethod
{
    private List<String> mFields;
    private List<String> mUids;
    
    public VKApiMethodGetUser(String apiBaseUrl, String accessTokens, List<String> uids, List<String> fields) {
      super(apiBaseUrl, accessTokens, "users.get");
      mUids = uids;
      mFields = fields;
    }

    @Override
    public void setupMethodSpecificParams()
    {
        StringBuilder uids = new StringBuilder();
        for (String uid : mUids) {
            // A comma goes before every id but the first, so ids ["1","2"] give user_ids "1,2".
            uids.append(uids.length() > 0? ",": "").append(uid);
        }
        addMethodSpecificParam("user_ids", uids.toString());
        
        StringBuilder fields = new StringBuilder();
        for (String field : mFields) {
            fields.append(fields.length() > 0? ",": "").append(field);
        }
        // Added after user_ids, but the sorted map still places fields first in the URL.
        addMethodSpecificParam("fields", fields.toString());
    }  
}
