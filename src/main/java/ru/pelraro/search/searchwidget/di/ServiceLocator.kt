/*
 * Declares the widget's Koin module, where each part is a single created on first request with its
 * dependencies resolved by type through get(). ServiceLocator, a KoinComponent, hands those
 * singletons to code that cannot take constructor injection, and builds the screens' ViewModel
 * factory. Koin must be started with androidContext and this module before any ServiceLocator
 * call, or get() fails. Several accessor names return one instance: configRepository,
 * getWidgetConfig and geoSettings all give the same ConfigRepository.
 */
package ru.pelraro.search.searchwidget.di

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import geo.location.core.api.LocatingRepository
import geo.location.core.api.LocationProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.pelraro.search.searchwidget.ExternalViewProvider
import ru.pelraro.search.searchwidget.PromoChecker
import ru.pelraro.search.searchwidget.R
import ru.pelraro.search.searchwidget.data.ConfigRepository
import ru.pelraro.search.searchwidget.data.SearchWidgetApi
import ru.pelraro.search.searchwidget.domain.WidgetDataInteractor
import ru.pelraro.search.searchwidget.ui.city_select.CitySelectViewModel
import ru.pelraro.search.searchwidget.ui.search.SearchViewModel
import ru.pelraro.search.searchwidget.ui.settings.SettingsViewModel
import ru.pelraro.search.searchwidget.util.LauncherWidgetInstaller
import ru.pelraro.search.searchwidget.util.PermissionManager
import ru.pelraro.search.searchwidget.util.UrlOpener
import ru.pelraro.search.searchwidget.util.WidgetIntentHelper
import ru.pelraro.search.searchwidget.util.analytics.SearchAnalyticsHandler
import ru.pelraro.search.searchwidget.util.analytics.WidgetAnalyticsHandler
import ru.pelraro.search.searchwidget.util.duplication_checker.WidgetDuplicationChecker
import ru.pelraro.search.searchwidget.util.notification.WidgetNotificationHelper
import ru.pelraro.search.searchwidget.util.promo.PromoNotificationManager
import ru.pelraro.search.searchwidget.util.updater.GeoLocationUpdater
import ru.pelraro.search.searchwidget.util.updater.UpdateScheduler
import ru.pelraro.search.searchwidget.util.updater.WidgetUpdater

/**
 * The widget's parts, made once in the host's Koin graph. The host adds this module and may bind an
 * ExternalViewProvider (its view in the widgets) and AnalyticsCallbacks.
 */
val searchWidgetModule = module {
    single { ConfigRepository(androidContext()) }
    single {
        // The server's address: string searchwidget_api_url, unless the Koin property of that name is set.
        val url = getKoin().getProperty(API_URL, androidContext().getString(R.string.searchwidget_api_url))
        // Retrofit.Builder.baseUrl rejects a URL whose path does not end in "/". Endpoints such as
        // "weather" are then resolved relative to that path.
        Retrofit.Builder().baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create()).build().create(SearchWidgetApi::class.java)
    }
    // getAll() gathers every definition of the requested type. With none bound it yields an empty
    // list rather than failing.
    single { WidgetAnalyticsHandler(getAll(), get(), get()) }
    single { SearchAnalyticsHandler(getAll()) }
    single { WidgetDataInteractor(get(), get(), get()) }
    single { WidgetNotificationHelper(androidContext()) }
    single { WidgetIntentHelper(androidContext()) }
    // getOrNull lets the sixth dependency be absent. The trailing lambda looks up UpdateScheduler
    // only when an update is requested, so WidgetUpdater can be built before UpdateScheduler
    // exists.
    single { WidgetUpdater(androidContext(), get(), get(), get(), get(), getOrNull()) { get<UpdateScheduler>().requestUpdate() } }
    single { UpdateScheduler(androidContext(), get(), get(), get()) }
    single { PermissionManager(androidContext()) }
    single { LocationProvider(androidContext()) }
    single { LocatingRepository(androidContext(), get()) }
    single { GeoLocationUpdater(get(), get(), get(), get(), get(), get()) }
    single { LauncherWidgetInstaller(androidContext()) }
    single { PromoNotificationManager(androidContext(), get(), get(), get()) }
    // The argument order follows PromoChecker's constructor: ConfigRepository,
    // WidgetNotificationHelper, then LauncherWidgetInstaller, each resolved by its type.
    single { PromoChecker(get(), get(), get()) }
    single { WidgetDuplicationChecker(get()) }
    single { UrlOpener() }
}

/**
 * This is the Koin property key. It has the same text as the string resource's name, but reading
 * it does no resource lookup.
 */
const val API_URL = "searchwidget_api_url"

/** The widget's entry points (manifest components, screens) find its parts here. */
internal object ServiceLocator : KoinComponent {
    /**
     * Both theme accessors return the same style.
     */
    fun theme() = R.style.SearchWidgetTheme
    fun settingsTheme() = R.style.SearchWidgetTheme

    /**
     * A factory built without an argument treats the screen as not opened from the notification.
     */
    fun viewModelFactory(): ViewModelProvider.Factory = viewModelFactory(false)
    fun viewModelFactory(isFromNotification: Boolean): ViewModelProvider.Factory = factory(isFromNotification)

    fun configRepository(): ConfigRepository = get()
    fun getWidgetConfig() = configRepository()
    fun geoSettings() = configRepository()
    fun permissionManager(): PermissionManager = get()
    fun locationProvider(): LocationProvider = get()
    fun getInformersProvider(): WidgetDataInteractor = get()
    fun urlOpener(): UrlOpener = get()

    /**
     * getOrNull returns null when the host binds no ExternalViewProvider. All four of these
     * accessors share that result, so callers must handle null.
     */
    fun externalSearchView(): ExternalViewProvider? = getKoin().getOrNull()
    fun externalViewProvider() = externalSearchView()
    fun getHomescreenExternalViewProvider() = externalSearchView()
    fun getNotificationExternalViewProvider() = externalSearchView()

    fun analyticsHandler(): WidgetAnalyticsHandler = get()
    fun analytics() = analyticsHandler()
    fun notificationChecker(): WidgetNotificationHelper = get()
    fun widgetUpdater(): WidgetUpdater = get()
    fun updateScheduler(): UpdateScheduler = get()
    fun widgetStateManager() = updateScheduler()
    fun geoLocationUpdater(): GeoLocationUpdater = get()
    fun launcherWidgetInstaller(): LauncherWidgetInstaller = get()
    fun promoNotificationManager(): PromoNotificationManager = get()
    fun promoChecker(): PromoChecker = get()
    fun widgetDuplicationChecker(): WidgetDuplicationChecker = get()

    /**
     * Needed because the built ViewModel is cast to the caller's T, which the compiler cannot
     * check.
     */
    @Suppress("UNCHECKED_CAST")
    private fun factory(isFromNotification: Boolean) = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Koin has the Application because androidContext was given the application when Koin
            // started.
            val app: Application = get()
            // Class objects are compared by equality, so only these exact classes match. A
            // subclass or any other class falls through to the IllegalArgumentException.
            return when (modelClass) {
                SearchViewModel::class.java -> SearchViewModel(app, get(), get(), isFromNotification)
                CitySelectViewModel::class.java -> CitySelectViewModel(app, get(), get(), get())
                // SettingsViewModel takes eight dependencies, all resolved by type from this
                // module's singles.
                SettingsViewModel::class.java -> SettingsViewModel(app, get(), get(), get(), get(), get(), get(), get(), get())
                else -> throw IllegalArgumentException("Unknown view model $modelClass")
            } as T
        }
    }
}
