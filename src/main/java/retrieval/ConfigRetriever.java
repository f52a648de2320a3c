/*
 * Builds one GET for a key's config and classifies the answer. retrieve merges the key suffix,
 * fixed request params, provider-added params and the held version and name into an ordered query.
 * It adds the request's headers, runs the request through the executor and maps the outcome to a
 * RetrievalStatus. Only a parsed success replaces the volatile result that getResult hands out, so
 * callers read getResult after retrieve reports SUCCESS.
 */
package retrieval;

import android.net.Uri;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import cache.CacheKey;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import params.ParamProvider;
import ru.pelraro.omicron.Options;
import ru.pelraro.omicron.RetrieverConfig;
import ru.pelraro.omicron.retriever.ConfigParser;
import ru.pelraro.omicron.retriever.ParseException;
import ru.pelraro.omicron.retriever.RequestExecutor;
import ru.pelraro.omicron.retriever.RetrievalStatus;

/**
 * GET key.prefix?app_id=key.suffix&amp;params..., with config_v/cond_s of the held config when there
 * is one; 200 is parsed into the result, 304 means the held config is current.
 */
public class ConfigRetriever implements Retriever {
    private final RequestExecutor executor;
    private final ConfigParser parser;
    /**
     * Keeps its previous value on every status other than SUCCESS; volatile so a thread calling
     * getResult sees the latest parse.
     */
    private volatile RetrieverConfig result;

    public ConfigRetriever(RequestExecutor executor, ConfigParser parser, Options.Listener listener) {
        this.executor = executor;
        this.parser = parser;
    }

    @Override
    public RetrievalStatus retrieve(CacheKey key, RetrievalRequest request) {
        // Insertion order fixes the query order. A later put of an existing key, such as a request
        // param named app_id, replaces the suffix value but keeps the first position.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", key.getSuffix());
        params.putAll(request.requestParams);
        for (ParamProvider provider : request.paramProviders) {
            provider.provide(params);
        }
        if (request.version != null) params.put("config_v", request.version.toString());
        if (request.name != null) params.put("cond_s", request.name);

        // The key's URI was built with the host as an authority to encode, so a port comes as "%3A".
        HttpUrl base = HttpUrl.parse(Uri.decode(key.getPrefix()));
        if (base == null) return RetrievalStatus.NETWORK_ERROR;
        HttpUrl.Builder url = base.newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            url.addQueryParameter(p.getKey(), p.getValue());
        }
        // header() replaces an existing value, so an entry in headers wins over a requestOptions
        // entry of the same name.
        Request.Builder http = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> h : request.requestOptions.entrySet()) http.header(h.getKey(), h.getValue());
        for (Map.Entry<String, String> h : request.headers.entrySet()) http.header(h.getKey(), h.getValue());

        try (Response response = executor.execute(http.build())) {
            // Checked first because 304 is not a 2xx code and would otherwise count as
            // SERVER_ERROR.
            if (response.code() == 304) return RetrievalStatus.NOT_MODIFIED;
            if (!response.isSuccessful() || response.body() == null) return RetrievalStatus.SERVER_ERROR;
            // Reading the body can also throw IOException, which ends in NETWORK_ERROR; a
            // ParseException leaves result as it was.
            result = parser.parse(response.body().string());
            return RetrievalStatus.SUCCESS;
        } catch (IOException e) {
            return RetrievalStatus.NETWORK_ERROR;
        } catch (ParseException e) {
            return RetrievalStatus.PARSE_ERROR;
        }
    }

    @Override
    public RetrieverConfig getResult() {
        return result;
    }
}
