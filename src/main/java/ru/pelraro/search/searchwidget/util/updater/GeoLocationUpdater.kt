/*
 * Turns the device location into a saved city for the widget, at most once per instance. On each
 * ON_START it checks config, consent and permission. It then starts the repository's location
 * updates in a background job and polls the provider for up to ten seconds. A found location is
 * sent to widgetDataInteractor, and a widget update is requested. ON_STOP cancels the updates job.
 */
package ru.pelraro.search.searchwidget.util.updater

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import geo.location.core.api.DetectedLocation
import geo.location.core.api.LocatingRepository
import geo.location.core.api.LocationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import ru.pelraro.search.searchwidget.domain.ConfigRepository
import ru.pelraro.search.searchwidget.domain.WidgetDataInteractor
import ru.pelraro.search.searchwidget.util.PermissionManager
import ru.pelraro.search.searchwidget.util.log.AppLogger
import java.util.concurrent.CancellationException

class GeoLocationUpdater(
    private val locatingRepository: LocatingRepository,
    private val locationProvider: LocationProvider,
    private val widgetDataInteractor: WidgetDataInteractor,
    private val configRepository: ConfigRepository,
    private val permissionManager: PermissionManager,
    private val updateScheduler: UpdateScheduler
) : LifecycleObserver {
    /**
     * Set when a location is found and never cleared, so later ON_START events skip detection.
     */
    private var locationDetected = false
    /**
     * Holds the coroutine running requestLocationUpdates; it is replaced when updates restart
     * after that job finished or was cancelled.
     */
    private var locationJob: Job? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun updateLocationIfNeeded() {
        if (!configRepository.isLocationUpdatesEnabled()) return
        if (locationDetected) return
        if (!configRepository.isGeoDataCollectionAllowed()) return
        if (!permissionManager.hasLocationPermission()) return
        // Read before starting the job, since afterwards it would always look active and the
        // warm-up delay would be skipped.
        val isUpdateJobNotActive = !isLocationJobActive()
        startLocationUpdatesIfNotActive()
        GlobalScope.launch {
            // Updates were only just started, so wait a bit before the first detection attempt
            if (isUpdateJobNotActive) {
                delay(1000)
            }
            val detectedLocation = detectLocation()
            // Null means the poll timed out; the saved city stays unchanged.
            if (detectedLocation != null) {
                loadAndSaveCity(detectedLocation)
            } else AppLogger.warn("GeoLocationUpdater", "Detected location is null")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stopLocationUpdates() {
        // Only cancels: the cancelled job stays in locationJob, reads as inactive, and the next
        // ON_START launches a new one.
        if (locationJob == null) return
        locationJob?.cancel()
    }

    fun startLocationUpdatesIfNotActive() {
        if (!isLocationJobActive()) {
            locationJob = GlobalScope.launch(Dispatchers.Default) {
                try {
                    // Cancellation from ON_STOP arrives as CancellationException and is swallowed;
                    // any other failure is logged and ends the job.
                    locatingRepository.requestLocationUpdates()
                } catch (ignored: CancellationException) {
                } catch (e: Throwable) {
                    AppLogger.error("GeoLocationUpdater", "Error updating location", e)
                }
            }
        }
    }

    suspend fun detectLocation(): DetectedLocation? {
        // Poll the provider every second until a location appears or the timeout expires
        val location = withTimeoutOrNull(10000) {
            var currentLocation = locationProvider.getLocation()
            while (currentLocation == null) {
                delay(1000)
                currentLocation = locationProvider.getLocation()
            }
            currentLocation
        }
        // For example, with null at 0 s and 1 s and a location at 2 s, that location is returned;
        // with none within 10000 ms, null comes back and the flag stays false.
        if (location != null) locationDetected = true
        return location
    }

    fun isLocationJobActive() = locationJob?.isActive == true

    internal suspend fun loadAndSaveCity(detectedLocation: DetectedLocation) {
        // Catches any failure of the lookup inside the launched coroutine; an update is requested
        // only after the city is saved.
        kotlin.runCatching {
            withContext(Dispatchers.IO) {
                widgetDataInteractor.updateCityByCoordinates(
                    latitude = detectedLocation.latitude,
                    longitude = detectedLocation.longitude
                )
            }
        }.onSuccess {
            AppLogger.info("GeoLocationUpdater", "City successfully updated")
            updateScheduler.requestUpdate()
        }.onFailure {
            AppLogger.error("GeoLocationUpdater", "Error loading city by coordinates", it)
        }
    }
}
