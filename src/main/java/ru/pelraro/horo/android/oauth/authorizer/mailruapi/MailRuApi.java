/*
 * Wraps calls to the Mail.Ru platform API for one app and user session. Each public method builds
 * a signed request object from the stored app id, private key, session id and user id. It then
 * loads that object's URL through HttpObjectLoader, which maps the response to a list of
 * MailRuUserInfo. The friend list is gathered across several paged requests. A separate POST to
 * the token endpoint exchanges a refresh token for a new access token.
 */
package ru.pelraro.horo.android.oauth.authorizer.mailruapi;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.horo.android.oauth.authorizer.Authorizer;
import ru.pelraro.utils.networking.HttpGetObjectRequestException;
import ru.pelraro.utils.networking.HttpObjectLoader;
import ru.pelraro.utils.networking.HttpPostRequest;
import ru.pelraro.utils.networking.HttpResult;
import ru.pelraro.utils.networking.RequestParams;

public class MailRuApi {

    private static final String API_BASE_URL = "https://www.appsmail.ru/platform/api";
    private static final String API_TOKEN_URL = "https://www.appsmail.ru/oauth/token";

    private String mAppId;
    private String mPrivateKey;
    private String mUserId;
    private String mSessionId;
    private Context mContext;

    public MailRuApi(Context context, String appId, String privateKey, String userId, String sessionId) {
        mContext = context;
        mAppId = appId;
        mPrivateKey = privateKey;
        mUserId = userId;
        mSessionId = sessionId;
    }

    /**
     * The given strings are joined with commas and sent as the uids parameter of users.getInfo.
     * The result holds one MailRuUserInfo per user the server returns.
     */
    public List<MailRuUserInfo> getUserInfo(List<String> fields) throws HttpGetObjectRequestException {
        MailRuApiMethodUserInfo getCurrentUserMethod = new MailRuApiMethodUserInfo(API_BASE_URL, mAppId, mPrivateKey, mSessionId, mUserId, fields);
        return (List<MailRuUserInfo>) HttpObjectLoader.getObject(
                mContext, getCurrentUserMethod.getUrl(),
                null,
                new TypeToken<List<MailRuUserInfo>>() {
                }.getType());
    }

    public List<MailRuUserInfo> getFrindsInfo() throws HttpGetObjectRequestException {
        List<MailRuUserInfo> uids = new ArrayList<MailRuUserInfo>();

        // Friends are fetched page by page until an empty page or the offset limit
        int queryOffset = 0;
        while (true) {
            MailRuApiMethodGetFriends getUserInfoMethod = new MailRuApiMethodGetFriends(API_BASE_URL, mAppId, mPrivateKey, mSessionId, mUserId, queryOffset);
            List<MailRuUserInfo> usersPart = (List<MailRuUserInfo>) HttpObjectLoader.getObject(
                    mContext, getUserInfoMethod.getUrl(),
                    null,
                    new TypeToken<List<MailRuUserInfo>>() {
                    }.getType());

            // Offsets step by 1000, so pages fetched at offsets 0 through 19000 are kept, at most
            // 20 of them. The page fetched at offset 20000 ends the loop without being added.
            if (usersPart.size() > 0 && queryOffset < 20000) {
                uids.addAll(usersPart);
                queryOffset += 1000;
            } else {
                break;
            }
        }
        return uids;
    }

    public String refreshAccessToken(String refreshToken) {
        final RequestParams params = new RequestParams();
        params.add("grant_type", "refresh_token");
        params.add("refresh_token", refreshToken);
        params.add("client_id", mAppId);
        params.add("client_secret", mPrivateKey);
        String newToken = null;
        // Any exception from the request or from parsing is printed and swallowed, so null comes
        // back. Callers must treat null as a failed refresh.
        try {
            HttpResult answer = HttpPostRequest.post(mContext, API_TOKEN_URL, null, params);
            Gson gson = new Gson();
            Authorizer.AuthResponse response = gson.fromJson(answer.getBodyString(), Authorizer.AuthResponse.class);
            newToken = response.access_token;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return newToken;
    }
}
