/*
 * Immutable set of everything one retrieve call sends, assembled through the Builder. Unset
 * collections become empty ones, so ConfigRetriever can iterate them without null checks, while
 * version and name stay null to mean their parameter is left out.
 */
package retrieval;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import params.ParamProvider;

/**
 * One config request. version, name and headers come from the config already held, so the server
 * can answer "not modified"; they are null on a first request.
 */
public final class RetrievalRequest {
    /**
     * The builder's map is stored as given, not copied, so changes made to it after build show
     * through here.
     */
    public final Map<String, String> requestParams;
    public final Map<String, String> requestOptions;
    public final List<ParamProvider> paramProviders;
    /**
     * Null leaves config_v out of the query; name does the same for cond_s.
     */
    public final Integer version;
    public final String name;
    public final Map<String, String> headers;

    private RetrievalRequest(Builder b) {
        requestParams = b.requestParams == null ? Collections.emptyMap() : b.requestParams;
        requestOptions = b.requestOptions == null ? Collections.emptyMap() : b.requestOptions;
        paramProviders = b.paramProviders == null ? Collections.emptyList() : b.paramProviders;
        version = b.version;
        name = b.name;
        headers = b.headers == null ? Collections.emptyMap() : b.headers;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter overwrites the previous value and returns the builder. build can be called more
     * than once, and the requests it yields share the same collection instances.
     */
    public static final class Builder {
        private Map<String, String> requestParams;
        private Map<String, String> requestOptions;
        private List<ParamProvider> paramProviders;
        private Integer version;
        private String name;
        private Map<String, String> headers;

        public Builder requestParams(Map<String, String> requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        public Builder requestOptions(Map<String, String> requestOptions) {
            this.requestOptions = requestOptions;
            return this;
        }

        public Builder paramProviders(List<ParamProvider> paramProviders) {
            this.paramProviders = paramProviders;
            return this;
        }

        public Builder version(Integer version) {
            this.version = version;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RetrievalRequest build() {
            return new RetrievalRequest(this);
        }
    }
}
