package ru.pelraro.horo.android.domain;

/**
 * E is the failure type given to onError, T the value given to onComplete.
 */
public interface RepositoryCallback<E, T> {

    /**
     * Called at the end of data fetching.
     *
     * @param value value that was retrieved
     */
    void onComplete(T value);

    /**
     * Called in case of failure.
     * @param e failure instance
     */
    void onError(E e);

}
