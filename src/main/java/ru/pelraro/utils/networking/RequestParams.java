/*
 * Collects form fields in insertion order and encodes them as one UTF-8 form body; a name added
 * twice keeps its first position and takes the last value.
 */
package ru.pelraro.utils.networking;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Form parameters of a POST request. */
public class RequestParams {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void add(String name, String value) {
        mParams.put(name, value);
    }

    /** application/x-www-form-urlencoded body. */
    public byte[] toBody() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                // A null value becomes the text null through String.valueOf; for example, a=1 and
                // b=x y give a=1&b=x+y.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
