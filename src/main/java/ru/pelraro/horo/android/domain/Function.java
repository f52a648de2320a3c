/*
 * Generic one-argument function mapping a value of type T to R.
 */
package ru.pelraro.horo.android.domain;

public interface Function<T, R> {
    R apply(T value);
}
