/*
 * Posts form parameters through HttpPostRequest and turns the reply into an object via the shared
 * read step, which the GET loader uses as well; IO failures and bad replies all surface as
 * HttpGetObjectRequestException.
 */
package ru.pelraro.utils.networking;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** POSTs form parameters and reads the JSON reply into an object with Gson. */
public final class HttpPostObjectLoader {

    private HttpPostObjectLoader() {
    }

    public static <T> T postObject(Context context, String url, HeaderMap headers, RequestParams params,
                                   Class<T> type) throws HttpGetObjectRequestException {
        try {
            return read(url, HttpPostRequest.post(context, url, headers, params), type);
        } catch (java.io.IOException e) {
            throw new HttpGetObjectRequestException(url + ": " + e);
        }
    }

    static <T> T read(String url, HttpResult result, Type type) throws HttpGetObjectRequestException {
        // A 304 yields null rather than an object, so callers must treat null as unchanged
        // content.
        if (result.getStatusCode() == 304) {
            return null;
        }
        if (result.getStatusCode() != 200) {
            throw new HttpGetObjectRequestException(url + ": HTTP " + result.getStatusCode());
        }
        try {
            // Gson's parse errors are runtime exceptions, wrapped here together with the url.
            return new Gson().fromJson(result.getBodyString(), type);
        } catch (RuntimeException e) {
            throw new HttpGetObjectRequestException(url + ": " + e);
        }
    }
}
