/*
 * Generic three-argument function mapping P1, P2 and P3 to a result R.
 */
package ru.pelraro.horo.android.domain;

public interface Function3<P1, P2, P3, R> {
    R apply(P1 p1, P2 p2, P3 p3);
}
