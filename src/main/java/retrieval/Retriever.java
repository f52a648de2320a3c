package retrieval;

import cache.CacheKey;
import ru.pelraro.omicron.RetrieverConfig;
import ru.pelraro.omicron.retriever.RetrievalStatus;

/** Asks the server for the config of a key; on SUCCESS getResult holds what came back. */
public interface Retriever {
    RetrievalStatus retrieve(CacheKey key, RetrievalRequest request);

    RetrieverConfig getResult();
}
