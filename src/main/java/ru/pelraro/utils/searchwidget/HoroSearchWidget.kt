package ru.pelraro.utils.searchwidget

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.pelraro.horo.android.analytics.OmicronMyTracker
import ru.pelraro.horo.android.data.remote_config.OmicronRepository
import ru.pelraro.horo.android.data.repository.PredictionRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.search.searchwidget.AnalyticsCallback
import ru.pelraro.search.searchwidget.ExternalViewProvider
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.di.searchWidgetModule
import ru.pelraro.search.searchwidget.util.analytics.AnalyticsHandler.WidgetType

/** The search widget in the app: its own parts and the app's parts in it. */
val horoSearchWidgetModule = module {
    includes(searchWidgetModule)
    single { PromoNotifier(androidContext()) }
    single<ExternalViewProvider> {
        HoroscopeWidget(androidContext(), get(named<SettingsRepository>()), get(named<PredictionRepository>()))
    }
    single<AnalyticsCallback>(named("mytracker")) { AnalyticsCallback { name, params -> OmicronMyTracker.trackEvent(name, params) } }
}

object HoroSearchWidget {
    /**
     * At process start: the widget's city follows the device while the app is in front, and a widget
     * promo is planned when the remote config turns one on (the notification widget's first).
     */
    @JvmStatic
    fun start(app: Application) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(ServiceLocator.geoLocationUpdater())
        val flags = GlobalContext.get().getOrNull<OmicronRepository>() ?: return
        when {
            flags.notifPromoNotificationOn -> PromoNotificationShowingWorker.enqueue(app, true)
            flags.notifPromoLauncherOn -> PromoNotificationShowingWorker.enqueue(app, false)
        }
    }

    /** The app was opened from its card in the home-screen widget. */
    @JvmStatic
    fun onWidgetClick() = ServiceLocator.analyticsHandler().sendCustomAction(WidgetType.LAUNCHER)
}
