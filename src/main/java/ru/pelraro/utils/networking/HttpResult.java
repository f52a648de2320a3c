package ru.pelraro.utils.networking;

/** Status, headers and body of an HTTP reply. */
public class HttpResult {
    private final int mStatusCode;
    private final HeaderMap mHeaders;
    private final byte[] mBody;

    public HttpResult(int statusCode, HeaderMap headers, byte[] body) {
        mStatusCode = statusCode;
        mHeaders = headers;
        mBody = body;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public HeaderMap getHeaders() {
        return mHeaders;
    }

    /** The body as UTF-8 text. */
    public String getBodyString() {
        return new String(mBody, java.nio.charset.StandardCharsets.UTF_8);
    }
}
