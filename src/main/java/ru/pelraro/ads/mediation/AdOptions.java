/*
 * Supplies the ad slot, network ids, refresh interval, and targeting by location, gender and age.
 */
package ru.pelraro.ads.mediation;

import android.location.Location;

public interface AdOptions {
	String getAdmanSlot();
	String getFacebookId();
	String getMoPubId();
	int getMyTargetId();
	long getRefreshTimeMs();
	Location getAdLocation();
	String getGender();
	int getAge();
}
