// Stand-in for the geo-location library's API (geo.location.core.api), which is not served: a plain
// layer over Android's LocationManager with the members the search widget calls.
package geo.location.core.api

import android.content.Context
import android.location.Location
import android.location.LocationManager

/** The device's position: the last fix the updates brought, else the system's last known one. */
class LocationProvider(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Volatile
    internal var lastFix: Location? = null

    /** Whether any location source is switched on. */
    fun isGeoAvailable() = locationManager.getProviders(true).any { it != LocationManager.PASSIVE_PROVIDER }

    fun getLocation(): DetectedLocation? {
        val location = lastFix ?: locationManager.getProviders(true).firstNotNullOfOrNull {
            try {
                locationManager.getLastKnownLocation(it)
            } catch (noPermission: SecurityException) {
                null
            }
        }
        return location?.let { DetectedLocation(it.latitude, it.longitude) }
    }
}
