package ru.pelraro.utils.networking;

import android.content.Context;

import java.lang.reflect.Type;

/** GETs a JSON reply and reads it into an object with Gson. */
public final class HttpObjectLoader {

    private HttpObjectLoader() {
    }

    public static <T> T getObject(Context context, String url, HeaderMap headers, Type type)
            throws HttpGetObjectRequestException {
        return getObject(context, url, headers, type, null);
    }

    /**
     * The reply is handed to responseLink when one is given. A 304 (content unchanged) gives null;
     * any other status than 200 throws.
     */
    public static <T> T getObject(Context context, String url, HeaderMap headers, Type type,
                                  ValueHolder<HttpResult> responseLink) throws HttpGetObjectRequestException {
        HttpResult result;
        try {
            result = HttpPostRequest.exchange("GET", url, headers, null);
        } catch (Exception e) {
            throw new HttpGetObjectRequestException(url + ": " + e);
        }
        if (responseLink != null) {
            responseLink.set(result);
        }
        return HttpPostObjectLoader.read(url, result, type);
    }
}
