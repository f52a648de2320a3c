/*
 * Builds a GET URL for one Facebook API call: the base URL plus the method path, then every
 * parameter as key=value, sorted by key, with values UTF-8 URL-encoded. The constructor seeds
 * access_token, and subclasses add their own parameters through addMethodSpecificParam from
 * setupMethodSpecificParams.
 */
package ru.pelraro.horo.android.oauth.authorizer.fbapi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.TreeMap;

public abstract class FBApiMethod {
    private String mApiBaseUrl;
    private String mAccessToken;
    private String mMethodName;
    private TreeMap<String, String> mParams;

    public FBApiMethod(String apiBaseUrl, String accessToken, String methodName) {
        mApiBaseUrl = apiBaseUrl;
        mAccessToken = accessToken;
        mMethodName = methodName;
        // Keys sort in plain string order, so access_token comes before fields in the built URL.
        mParams = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        mParams.put("access_token", mAccessToken);
    }

    protected void addMethodSpecificParam(String key, String value) {
        // A repeated key replaces the earlier value, and that includes access_token.
        mParams.put(key, value);
    }

    private String getParams(boolean withSeparators) {
        StringBuilder encodedParams = new StringBuilder();

        for (String key : mParams.keySet()) {
            try {
                // Spaces become '+' and commas become '%2C'; a null value, such as a null token,
                // makes encode throw NullPointerException.
                String encodedValue = URLEncoder.encode(mParams.get(key), "UTF-8");
                encodedParams.append((encodedParams.length() > 0 &&
                        withSeparators ? "&" : ""))
                        .append(key).append("=").append(encodedValue);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return encodedParams.toString();
    }

    public String getUrl() {
        final StringBuilder sb = new StringBuilder();
        sb.append(mApiBaseUrl).append(mMethodName).append("?");
        sb.append(getParams(true));
        return sb.toString();
    }

    public abstract void setupMethodSpecificParams();
}
