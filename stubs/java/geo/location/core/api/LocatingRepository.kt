// Stand-in for the geo-location library's API (geo.location.core.api), which is not served: a plain
// layer over Android's LocationManager with the members the search widget calls.
package geo.location.core.api

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import kotlinx.coroutines.suspendCancellableCoroutine

class LocatingRepository(context: Context, private val locationProvider: LocationProvider) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Feeds the provider with fixes from every enabled source until the caller is cancelled. */
    suspend fun requestLocationUpdates() {
        val listener = LocationListener { locationProvider.lastFix = it }
        try {
            suspendCancellableCoroutine<Unit> { continuation ->
                for (provider in locationManager.getProviders(true)) {
                    locationManager.requestLocationUpdates(provider, 60_000L, 500f, listener, Looper.getMainLooper())
                }
                continuation.invokeOnCancellation { locationManager.removeUpdates(listener) }
            }
        } finally {
            locationManager.removeUpdates(listener)
        }
    }
}
