/*
 * Callback a holder runs after the user closes its banner.
 */
package ru.pelraro.ads.mediation.viewholders;

public interface CloseCallback {

    void adClosed();

}
