/*
 * Builds one of three config loading strategies, chosen by options.mode. All three share one
 * storage, retriever, timetable and executor provider. In load(), each strategy resolves a first
 * config: it waits for the network within a timeout, returns the cache and refreshes it in the
 * background, or reads only the cache. The config returned by load stays fixed. The "latest"
 * reference can later be replaced by a background fetch. Both getters throw until load() has run.
 */
package ru.pelraro.omicron;

import android.net.Uri;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import cache.CacheKey;
import concurrency.ExecutorProvider;
import retrieval.RetrievalRequest;
import retrieval.Retriever;
import schedule.Timetable;

import ru.pelraro.omicron.retriever.RetrievalStatus;
import ru.pelraro.omicron.storage.DataStorage;

class LogicFactory {

    abstract class BaseLogic implements ConfigLogic {
        /**
         * getConfig keeps returning the load() result. This reference can also be replaced from
         * executor threads through setLatest, so it is atomic.
         */
        private final AtomicReference<RetrieverConfig> latest = new AtomicReference<>();
        final Options options;
        final CacheKey key;
        private RetrieverConfig config;

        BaseLogic(Options options) {
            this.options = options;
            // The URI plus appId forms the single key that indexes the storage, the timetable, the
            // retriever and every listener callback.
            String uri = new Uri.Builder()
                    .scheme(options.scheme)
                    .authority(options.host)
                    .path(options.path)
                    .toString();
            this.key = new CacheKey(uri, options.appId);
        }

        private void checkInitialized() {
            // Every resolve() implementation returns a non-null config, so this check passes once
            // load() has completed.
            if (config == null) {
                throw new IllegalStateException("init() must be called before any access to logic");
            }
        }

        @Override
        public final RetrieverConfig getConfig() {
            checkInitialized();
            return config;
        }

        @Override
        public void clear() {
            storage.clear();
        }

        @Override
        public final void load() {
            RetrieverConfig data = resolve();
            this.config = data;
            latest.set(data);
        }

        @Override
        public void reset() {
            timetable.reset(key);
        }

        abstract RetrieverConfig resolve();

        @Override
        public final RetrieverConfig getLatest() {
            checkInitialized();
            return latest.get();
        }

        RetrievalRequest newRequest() {
            return RetrievalRequest.builder()
                    .requestParams(options.requestParams)
                    .requestOptions(options.requestOptions)
                    .paramProviders(options.paramProviders)
                    .build();
        }

        RetrievalRequest newRequest(RetrieverConfig config) {
            return RetrievalRequest.builder()
                    .version(config.getVersion())
                    .name(config.getName())
                    .headers(config.getHeaders())
                    .requestParams(options.requestParams)
                    .requestOptions(options.requestOptions)
                    .paramProviders(options.paramProviders)
                    .build();
        }

        void notifyCached() {
            // The flag tells the listener whether the cached copy is older than updateInterval
            // minutes.
            options.listener.onCacheLoaded(key, timetable.isExpired(key, options.updateInterval, TimeUnit.MINUTES));
        }

        void notifyMissing() {
            options.listener.onCacheMissing(key);
        }

        void setLatest(RetrieverConfig latest) {
            this.latest.set(latest);
            options.listener.onConfigUpdated(key);
        }

        void notifyFresh() {
            options.listener.onFreshLoaded(key);
        }

        void notifyTimeout() {
            options.listener.onTimeout(key);
        }
    }

    class WaitForActualLogic extends BaseLogic {
        private ExecutorService executor;

        WaitForActualLogic(Options options) {
            super(options);
            this.executor = executors.createExecutor();
        }

        @Override
        RetrieverConfig resolve() {
            Future<RetrieverConfig> future = executor.submit(this::fetchFresh);

            // The timeout is converted to milliseconds, so 2.5 seconds becomes 2500 ms.
            long timeoutMs = (long)(1000.0f * options.timeoutSeconds);
            RetrieverConfig result = null;
            try {
                // On timeout the future is not cancelled. A later successful fetch still saves to
                // storage and calls setLatest, even though this call returns the cached config.
                result = future.get(timeoutMs, TimeUnit.MILLISECONDS);
                // Only a config that came from the server is fresh; NOT_MODIFIED and errors give
                // null and fall to the cache below.
                if (result != null) {
                    notifyFresh();
                }
            } catch (ExecutionException | InterruptedException ignored) {
            } catch (TimeoutException e) {
                notifyTimeout();
            }
            if (result == null) {
                result = storage.load(key);
                if (result == null) {
                    result = RetrieverConfig.builder().build();
                    notifyMissing();
                } else {
                    notifyCached();
                }
            }
            return result;
        }

        private RetrieverConfig fetchFresh() throws Exception {
            RetrieverConfig result = null;
            RetrievalStatus status = retriever.retrieve(key, newRequest());
            // SUCCESS saves, publishes and stamps the update time. NOT_MODIFIED only stamps it.
            // Any other status leaves the timetable untouched and returns null.
            switch (status) {
                case SUCCESS:
                    result = retriever.getResult();
                    storage.save(key, result);
                    setLatest(result);
                    // fall through
                case NOT_MODIFIED:
                    timetable.markUpdated(key, new Date());
            }
            return result;
        }
    }

    class AsyncCacheLogic extends BaseLogic {
        private Executor executor;

        AsyncCacheLogic(Options options) {
            super(options);
            this.executor = executors.createExecutor();
        }

        @Override
        RetrieverConfig resolve() {
            // The cached config is returned at once. The refresh request carries its version, name
            // and headers, or bare options when there is no cache.
            RetrieverConfig result = storage.load(key);
            RetrievalRequest request;
            if (result == null) {
                result = RetrieverConfig.builder().build();
                request = newRequest();
                notifyMissing();
            } else {
                request = newRequest(result);
                notifyCached();
            }
            // The fetch runs on the executor after resolve returns, so load() never waits for the
            // network here.
            executor.execute(() -> refresh(request));
            return result;
        }

        private void refresh(RetrievalRequest request) {
            // Unlike WaitForActualLogic, which fetches on every load, this skips the network until
            // updateInterval minutes have passed since the last stamp.
            if (timetable.isExpired(key, options.updateInterval, TimeUnit.MINUTES)) {
                RetrievalStatus status = retriever.retrieve(key, request);
                switch (status) {
                    case SUCCESS:
                        storage.save(key, retriever.getResult());
                        setLatest(retriever.getResult());
                        // fall through
                    case NOT_MODIFIED:
                        timetable.markUpdated(key, new Date());
                        break;
                }
            }
        }
    }

    class CacheOnlyLogic extends BaseLogic {
        CacheOnlyLogic(Options options) {
            super(options);
        }

        @Override
        RetrieverConfig resolve() {
            // This strategy never calls the retriever, so only data saved by another mode can be
            // found here.
            RetrieverConfig result = storage.load(key);
            if (result == null) {
                result = RetrieverConfig.builder().build();
                notifyMissing();
            } else {
                notifyCached();
            }
            return result;
        }
    }

    private final DataStorage storage;
    private final Retriever retriever;
    private final ExecutorProvider executors;
    private final Timetable timetable;

    LogicFactory(DataStorage storage, Retriever retriever, Timetable timetable, ExecutorProvider executors) {
        this.storage = storage;
        this.retriever = retriever;
        this.timetable = timetable;
        this.executors = executors;
    }

    ConfigLogic create(Options options) {
        // Any mode other than the two named cases gets AsyncCacheLogic.
        switch (options.mode) {
            case WAIT_FOR_ACTUAL:
                return new WaitForActualLogic(options);
            case CACHE_ONLY:
                return new CacheOnlyLogic(options);
            default:
                return new AsyncCacheLogic(options);
        }
    }
}
