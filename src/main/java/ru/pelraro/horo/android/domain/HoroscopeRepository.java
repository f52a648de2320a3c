package ru.pelraro.horo.android.domain;

public interface HoroscopeRepository<T> {

    void getValue(Query query, RepositoryCallback<Failure, T> callback);

    /**
     * Forces set value, should return an error if neither cache nor the network available.
     *
     * @param query {@link Query} to filter your value
     * @param callback is called on complete or error
     */
    void setValue(Query query, RepositoryCallback<Failure, T> callback);

    /**
     * Returns a repository using the given fetch strategy; the value type T stays the same.
     */
    HoroscopeRepository<T> withStrategy(FetchStrategy fetchStrategy);

}
