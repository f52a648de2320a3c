/*
 * Contract for a cancellable operation that takes parameters and reports either a result entity or
 * a Failure through a callback.
 */
package ru.pelraro.horo.android.domain.usecase;

import ru.pelraro.horo.android.domain.Failure;

public interface Usecase<Params, Entity> {

    void execute(Params params, Callback<Entity> callback);

    boolean isCanceled();

    void cancel();

    interface Callback<Entity> {
        void onComplete(Entity entity);
        void onError(Failure failure);
    }
}
