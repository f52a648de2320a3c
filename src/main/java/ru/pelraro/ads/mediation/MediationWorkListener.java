/*
 * Callback that receives each MediationEvent produced during mediation work.
 */
package ru.pelraro.ads.mediation;

public interface MediationWorkListener {

    void onEvent(MediationEvent event);

}
