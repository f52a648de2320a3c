/*
 * Generic two-argument function combining values of types P1 and P2 into R.
 */
package ru.pelraro.horo.android.domain;

public interface Function2<P1, P2, R> {
    R apply(P1 p1, P2 p2);
}
