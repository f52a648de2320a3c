/*
 * Builds the request URL for one VK API call: base URL, method name, then a query string of
 * sorted, URL-encoded parameters. The constructor seeds the shared parameter map with the access
 * token. Subclasses add their entries via addMethodSpecificParam in setupMethodSpecificParams
 * before getUrl reads the map.
 */
package ru.pelraro.horo.android.oauth.authorizer.vkapi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.TreeMap;

public abstract class VKApiMethod
{
    private String             mApiBaseUrl;
    private String             mAccessToken;
    private String             mMethodName;
    private TreeMap<String, String>           mParams;

    public VKApiMethod(String apiBaseUrl, String accessToken, String methodName)
    {
        mApiBaseUrl = apiBaseUrl;
        mAccessToken = accessToken;
        mMethodName = methodName;
        // Equivalent to natural String order, so parameters are emitted alphabetically.
        mParams = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String s1, String s2) {
              return s1.compareTo(s2);
            }
          });

        mParams.put("access_token", mAccessToken);
    }

    /**
     * getUrl does not call this, so callers must run it first or the URL carries only the token.
     */
    abstract public void setupMethodSpecificParams();

    protected void addMethodSpecificParam(String name, String value)
    {
        mParams.put(name, value);
    }

    private String getParams()
    {
        StringBuilder params = new StringBuilder();
        for (String key : mParams.keySet()) {
            params.append(params.length() > 0? "&": "").append(key).append("=").append(mParams.get(key));
        }
        return params.toString();
    }

    public String getUrl()
    {
        StringBuilder url = new StringBuilder();
        try {
            url.append(mApiBaseUrl).append(mMethodName).append("?");
            for (String key : mParams.keySet()) {
                // Encodes as UTF-8 form data, so a value "a,b" becomes "a%2Cb".
                url.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(mParams.get(key), "UTF-8")).append("&");
            }
        }
        catch(UnsupportedEncodingException ee) {
            ee.printStackTrace();
        }
        return url.toString();
    }
}
