/*
 * Cache of RetrieverConfig values keyed by CacheKey, with save, load and clear.
 */
package ru.pelraro.omicron.storage;

import cache.CacheKey;
import ru.pelraro.omicron.RetrieverConfig;

public interface DataStorage {
	void save(CacheKey cacheKey, RetrieverConfig data);

	void clear();

	RetrieverConfig load(CacheKey cacheKey);
}
