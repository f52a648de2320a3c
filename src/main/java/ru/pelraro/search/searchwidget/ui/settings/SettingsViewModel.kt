/*
 * Backs the settings screen: it shows the main button for the page in view, home screen or
 * notification, and the city row, and handles the button, the section switches and location
 * consent. The button state is rebuilt from the installer and config after each click, page change
 * and resume, so changes made outside the screen show up. Section switches only write config; the
 * widgets are redrawn in onStop. Granting location turns on location following, polls the provider
 * for up to ten seconds, saves the city found and asks the scheduler for an update.
 */
package ru.pelraro.search.searchwidget.ui.settings

import android.app.Application
import android.app.PendingIntent
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import geo.location.core.api.LocationProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import ru.pelraro.search.searchwidget.R
import ru.pelraro.search.searchwidget.data.ConfigRepository
import ru.pelraro.search.searchwidget.domain.WidgetDataInteractor
import ru.pelraro.search.searchwidget.util.LauncherWidgetInstaller
import ru.pelraro.search.searchwidget.util.SingleLiveEvent
import ru.pelraro.search.searchwidget.util.analytics.WidgetAnalyticsHandler
import ru.pelraro.search.searchwidget.util.notification.WidgetNotificationHelper
import ru.pelraro.search.searchwidget.util.updater.UpdateScheduler
import ru.pelraro.search.searchwidget.util.updater.WidgetUpdater

sealed class MainButtonState {
    /**
     * canAdd is whether the launcher supports pin requests; when false a click opens the how-to
     * dialog instead.
     */
    class HomescreenWidgetState(val isAdded: Boolean, val canAdd: Boolean) : MainButtonState()
    class NotificationState(val isAdded: Boolean) : MainButtonState()
}

/**
 * The city row: the city's name with the location icon ([isGeoError] true), or what went wrong with
 * the attention icon.
 */
sealed class CitySelectState {
    class CitySelectError(val message: String, val isGeoError: Boolean) : CitySelectState()
    object CitySelectLoading : CitySelectState()
}

/** The widget settings: add or remove each widget, its sections and its city. */
internal class SettingsViewModel(
    application: Application,
    private val config: ConfigRepository,
    private val interactor: WidgetDataInteractor,
    private val scheduler: UpdateScheduler,
    private val updater: WidgetUpdater,
    private val installer: LauncherWidgetInstaller,
    private val notifications: WidgetNotificationHelper,
    private val locationProvider: LocationProvider,
    private val analytics: WidgetAnalyticsHandler
) : AndroidViewModel(application) {
    private val mainButton = MutableLiveData<MainButtonState>()
    private val messages = SingleLiveEvent<SettingsMessageDialog>()
    private val infoDialog = SingleLiveEvent<Unit>()
    private val citySelect = MutableLiveData<CitySelectState>()
    /**
     * Which pager page is shown; the screen starts on the home-screen page.
     */
    private var isHomescreenPage = true

    fun mainButtonState(): LiveData<MainButtonState> = mainButton
    fun messages(): LiveData<SettingsMessageDialog> = messages
    fun infoDialogEvents(): LiveData<Unit> = infoDialog
    fun citySelectState(): LiveData<CitySelectState> = citySelect

    fun init(isOrientationChanged: Boolean, from: String?) {
        // init runs again after a rotation, so the opened event is sent only on a fresh start.
        if (!isOrientationChanged) analytics.sendSettingsOpened(from)
        showCity()
    }

    fun onPageSelected(isHomescreen: Boolean) {
        isHomescreenPage = isHomescreen
        showMainButton()
    }

    fun onResume() {
        showMainButton()
        showCity()
    }

    /** Switch changes reach the widgets when the screen is left. */
    fun onStop() = updater.updateAll()

    fun onMainButtonClick() {
        // Before the first state is built a click does nothing.
        val state = mainButton.value ?: return
        when (state) {
            is MainButtonState.HomescreenWidgetState -> when {
                // A widget already placed leaves the button without action.
                state.isAdded -> return
                // The API level check is repeated here so requestPin, marked for API 26, is only
                // reached behind it; the launcher later sends the pin-success intent of
                // SettingsActivity, and the PendingIntent is made immutable as recent Android
                // releases require a mutability flag.
                state.canAdd && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> installer.requestPin(
                    PendingIntent.getActivity(
                        getApplication(), 0, SettingsActivity.pinWidgetSuccessIntent(getApplication()),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                else -> infoDialog.value = Unit
            }
            is MainButtonState.NotificationState -> when {
                // A click while added turns the notification widget off; turning it on needs
                // system notifications allowed, else a message dialog explains.
                state.isAdded -> scheduler.setNotificationWidgetEnabled(false)
                !notifications.areNotificationsEnabled() -> messages.value = SettingsMessageDialog(
                    R.string.searchwidget_error_notifications_disabled, R.drawable.searchwidget_ic_attention
                )
                else -> scheduler.setNotificationWidgetEnabled(true)
            }
        }
        // Rebuilt right after the click; a pin request is answered later by the launcher, so
        // isAdded changes only on a later rebuild such as onResume.
        showMainButton()
    }

    fun setHomescreenCurrencies(enabled: Boolean) = config.setLauncherCurrenciesEnabled(enabled)
    fun setHomescreenExternal(enabled: Boolean) = config.setLauncherCustomEnabled(enabled)
    fun setNotificationCurrencies(enabled: Boolean) = config.setNotificationCurrenciesEnabled(enabled)
    fun setNotificationWeather(enabled: Boolean) = config.setNotificationWeatherEnabled(enabled)
    fun setNotificationExternal(enabled: Boolean) = config.setNotificationCustomEnabled(enabled)

    fun onCitySelected() = showCity()

    /** With the permission given the widget follows the device: the city at its position is looked up now. */
    fun onGeoGranted() {
        // Set before the lookup, so location following stays on even if locating fails.
        config.setLocationEnabled(true)
        citySelect.value = CitySelectState.CitySelectLoading
        viewModelScope.launch {
            val located = try {
                // Polls once a second until the provider gives a location, and yields null after
                // 10 seconds; a fix on the third try comes after about two seconds.
                val location = withTimeoutOrNull(10_000) {
                    var location = locationProvider.getLocation()
                    while (location == null) {
                        delay(1000)
                        location = locationProvider.getLocation()
                    }
                    location
                }
                // True only when a location came and the lookup and save did not throw; a null
                // location skips the call and gives false.
                location?.let { interactor.updateCityByCoordinates(latitude = it.latitude, longitude = it.longitude) } != null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            if (located) {
                scheduler.requestUpdate()
                showCity()
            } else {
                // isGeoError is false here, so the row shows the error text with the attention
                // icon.
                citySelect.value = CitySelectState.CitySelectError(getApplication<Application>().getString(R.string.searchwidget_error_location), false)
            }
        }
    }

    private fun showMainButton() {
        mainButton.value = if (isHomescreenPage) {
            // Read from AppWidgetManager on each call, so a widget placed or removed meanwhile is
            // seen.
            MainButtonState.HomescreenWidgetState(installer.isAdded(), installer.canPin())
        } else {
            MainButtonState.NotificationState(config.isNotificationWidgetEnabled())
        }
    }

    private fun showCity() {
        val city = config.getCity()
        citySelect.value = if (city != null) {
            // The city row has these states only: a known city's name with isGeoError true for the
            // location icon, or the unknown-city text with false.
            CitySelectState.CitySelectError(city.name, true)
        } else {
            CitySelectState.CitySelectError(getApplication<Application>().getString(R.string.searchwidget_city_unknown), false)
        }
    }
}
