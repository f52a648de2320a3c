/*
 * Builds signed GET request URLs. The constructor seeds a sorted map with method, application_key
 * and format=JSON, and subclasses add their own entries by calling setupMethodSpecificParams at
 * the end of their constructors. getUrl joins the encoded pairs and then appends sig and
 * access_token. The session key is not an entry in the map, so it reaches the signature only
 * through a hash combined with the private key.
 */
package ru.pelraro.horo.android.oauth.authorizer.okapi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.TreeMap;

import ru.pelraro.horo.android.data.remote.social.SocialExtensionsKt;

abstract public class OkApiMethod {

    private String mApiBaseUrl;
    private String mAppId;
    private String mAppPrivateKey;
    private String mSessionKey;
    private String mMethodName;

    private TreeMap<String, String> mParams;

    public OkApiMethod(String apiBaseUrl, String appId, String appPrivateKey, String sessionKey, String methodName) {
        mApiBaseUrl = apiBaseUrl;
        mAppId = appId;
        mAppPrivateKey = appPrivateKey;
        mSessionKey = sessionKey;
        mMethodName = methodName;

        mParams = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        return s1.compareTo(s2);
                    }
                });

        // URLEncoder leaves letters, digits and dots unchanged, so names such as users.getInfo are
        // stored and signed exactly as given.
        mParams.put("method", URLEncoder.encode(mMethodName));
        mParams.put("application_key", mAppId);
        mParams.put("format", "JSON");
    }

    public abstract void setupMethodSpecificParams();

    protected void addMethodSpecificParam(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * separatedByAmpersand controls the & between pairs, and encode controls UTF-8 URL-encoding of
     * values. getUrl uses both, while the signature uses neither.
     */
    private String getParams(boolean separatedByAmpersand, boolean encode) {
        StringBuilder params = new StringBuilder();

        for (String key : mParams.keySet()) {
            try {
                params.append(params.length() > 0 && separatedByAmpersand ? "&" : "")
                        .append(key).append("=")
                        .append(encode ? URLEncoder.encode(mParams.get(key), "UTF-8") : mParams.get(key));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return params.toString();
    }

    public String getUrl() {
        final StringBuilder url = new StringBuilder();

        url.append(mApiBaseUrl).append("?");
        url.append(getParams(true, true)).append("&")
                .append("sig=").append(generateSig())
                .append("&")
                .append("access_token=")
                .append(mSessionKey);

        return url.toString();
    }

    // Signature over the raw sorted parameters followed by the hash of session key and private key
    private String generateSig() {
        final StringBuilder request = new StringBuilder();
        // For raw parameter text P, session key s and private key k, the signature is md5(P +
        // md5(s + k)).
        request.append(getParams(false, false)).append(SocialExtensionsKt.md5(mSessionKey + mAppPrivateKey));
        return SocialExtensionsKt.md5(request.toString());
    }
}
