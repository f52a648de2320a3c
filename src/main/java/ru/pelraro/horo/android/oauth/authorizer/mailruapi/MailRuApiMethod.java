/*
 * Builds signed GET URLs for Mail.Ru platform API methods. The constructor seeds a sorted
 * parameter map with the method name, app id, session key and user id, and subclasses add their
 * own entries. getUrl then serialises the map and appends an MD5 signature. Subclasses must call
 * setupMethodSpecificParams themselves, after their own fields are set and before getUrl, because
 * the signature covers every entry in the map.
 */
package ru.pelraro.horo.android.oauth.authorizer.mailruapi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.TreeMap;

import ru.pelraro.horo.android.data.remote.social.SocialExtensionsKt;

abstract public class MailRuApiMethod {

    private String mApiBaseUrl;
    private String mAppId;
    private String mAppPrivateKey;
    private String mSessionKey;
    private String mUserId;
    private String mMethodName;

    private TreeMap<String, String> mParams;

    public MailRuApiMethod(String apiBaseUrl, String appId, String appPrivateKey, String sessionKey, String userId, String methodName) {
        mApiBaseUrl = apiBaseUrl;
        mAppId = appId;
        mAppPrivateKey = appPrivateKey;
        mSessionKey = sessionKey;
        mUserId = userId;
        mMethodName = methodName;

        // Keys stay in ascending string order, so the URL and the signed string list parameters in
        // the same order. For friends.get that order is app_id, ext, method, offset, session_key,
        // uid.
        mParams = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        return s1.compareTo(s2);
                    }
                });

        mParams.put("method", mMethodName);
        mParams.put("app_id", mAppId);
        mParams.put("session_key", mSessionKey);
        mParams.put("uid", mUserId);
    }

    /**
     * The base constructor does not call this, because it runs before subclass fields are
     * assigned. Subclasses invoke it at the end of their own constructors instead.
     */
    public abstract void setupMethodSpecificParams();

    protected void addMethodSpecificParam(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Values are UTF-8 URL-encoded only when separated by ampersands. Without separators the
     * pairs run together with raw values, for example a=1b=2.
     */
    private String getParams(boolean separatedByAmpersand) {
        StringBuilder params = new StringBuilder();

        for (String key : mParams.keySet()) {
            try {
                params.append(params.length() > 0 && separatedByAmpersand ? "&" : "")
                        .append(key).append("=")
                        .append(separatedByAmpersand ? URLEncoder.encode(mParams.get(key), "UTF-8") : mParams.get(key));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return params.toString();
    }

    public String getUrl() {
        final StringBuilder url = new StringBuilder();

        url.append(mApiBaseUrl).append("?");
        url.append(getParams(true)).append("&")
                .append("sig=").append(generateSig());

        return url.toString();
    }

    // Signature over the user id, the sorted parameters without separators and the private key
    private String generateSig() {
        final StringBuilder request = new StringBuilder();
        // With uid u and private key k, the hashed text is u, then unencoded pairs such as
        // app_id=...method=users.getInfo..., then k.
        request.append(mUserId).append(getParams(false)).append(mAppPrivateKey);
        return SocialExtensionsKt.md5(request.toString());
    }
}
