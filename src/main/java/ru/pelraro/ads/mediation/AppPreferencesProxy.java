/*
 * Lets ad code ask whether images are enabled in the app.
 */
package ru.pelraro.ads.mediation;

public interface AppPreferencesProxy {
	boolean areImagesEnabled();
}
