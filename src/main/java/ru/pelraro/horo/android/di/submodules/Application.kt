package ru.pelraro.horo.android.di.submodules

import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.pelraro.horo.android.TestMenu
import ru.pelraro.horo.android.analytics.AppLaunchAnalyticsSender
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics
import ru.pelraro.horo.android.data.remote_config.OmicronConfigProvider
import ru.pelraro.horo.android.data.remote_config.OmicronRepository
import ru.pelraro.horo.android.services.PushNotificationService
import ru.pelraro.horo.android.ui.ArticleActivity
import ru.pelraro.horo.android.ui.ArticleListActivity
import ru.pelraro.horo.android.ui.CompatActivity
import ru.pelraro.horo.android.ui.CompatViewActivity
import ru.pelraro.horo.android.ui.CustomBday
import ru.pelraro.horo.android.ui.DescriptionActivity
import ru.pelraro.horo.android.ui.FriendsListActivity
import ru.pelraro.horo.android.ui.FriendsListByZodiac
import ru.pelraro.horo.android.ui.LoginActivity
import ru.pelraro.horo.android.ui.Navigator
import ru.pelraro.horo.android.ui.PrognozActivity
import ru.pelraro.horo.android.ui.SetBDayActivity
import ru.pelraro.horo.android.ui.SettingsActivity
import ru.pelraro.horo.android.ui.SplashActivity
import ru.pelraro.horo.android.ui.widgets.DateFragment
import ru.pelraro.horo.android.ui.widgets.SignsFragment
import storage.KoinRegistry
import storage.LocalStorage
import storage.PreferencesStore

/**
 * App-wide singletons are created once on first request; screen scopes below hold per-instance
 * objects that are dropped when that screen's scope closes.
 */
internal val application = module {
    singleOf(::Navigator)
    singleOf(::LocalStorage)
    singleOf(::KoinRegistry)
    singleOf(::provideNotesSharedPreferences)
    singleOf(::provideOmicron)
    single { OmicronRepository(get(), get()) }
    single { OmicronConfigProvider(get()) }
    single { AppLaunchAnalyticsSender(get(), get(), get(), get()) }
    single { PreferencesStore(get()) }
    singleOf(::remoteConfig)

    // Each screen builds its own "data_locale" when its scope opens, so screens never share one
    // instance.
    scope<SettingsActivity> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
    }

    scope<PrognozActivity> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
    }

    scope<FriendsListActivity> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
    }

    scope<FriendsListByZodiac> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
    }

    scope<DescriptionActivity> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
    }

    scope<CompatActivity> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
    }

    scope<CompatViewActivity> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
    }

    scope<SignsFragment> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
        // The adapter lives only as long as this fragment's scope, so each new fragment instance
        // gets a fresh one.
        scoped { provideSignsAdapter(get()) }
    }

    scope<SetBDayActivity> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
    }

    scope<DateFragment> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
        scoped { provideTimeAdapter(get()) }
        scoped { provideDateAdapter(get()) }
    }

    // TestMenu's scope is keyed by its simple class name rather than by type
    scope(named(TestMenu::class.java.simpleName)) {
        // Scoped definitions take priority over the singletons of the same type, so inside this
        // scope get() returns these separate copies.
        scoped { AppLaunchAnalyticsSender(get(), get(), get(), get()) }
        scoped { LocalStorage(get()) }
        scoped { KoinRegistry() }
    }

    scope<LoginActivity> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
    }

    scope<CustomBday> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
        scoped { provideTimeAdapter(get()) }
    }

    scope<PushNotificationService> {
        // A new HoroscopeAnalytics is made per service scope rather than shared app-wide.
        scoped { HoroscopeAnalytics(get()) }
    }

    scope<ArticleActivity> {
        scoped { ArticlePresenter(get(), get(named("data_locale"))) }
    }

    scope<ArticleListActivity> {
        scoped(named("data_locale")) { provideDataLocale(get()) }
        // This screen gets its own LocalStorage instead of the singleton declared above.
        scoped { LocalStorage(get()) }
    }

    scope<SplashActivity> {
    }
}
