/*
 * Builds the app's Koin dependency graph: one module binds the HTTP client, preference, asset and
 * device sources, the Room database, the remote API and several interactors, and start() launches
 * Koin with it plus four submodules. Singles are built once and shared, while factories build a
 * new object on each lookup. The option map and base URL are factories, so each new
 * RemoteDataSource reads the current push, language and host preferences. Koin resolves
 * definitions lazily, so a binding may use one declared further down, such as "hardcodedLanguage".
 */
package ru.pelraro.horo.android.di

import android.app.Application
import androidx.room.Room
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.data.DataSource
import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.data.PlatformSource
import ru.pelraro.horo.android.data.ResourceProvider
import ru.pelraro.horo.android.data.AppResourceProvider
import ru.pelraro.horo.android.data.device.AndroidDevice
import ru.pelraro.horo.android.data.remote.ApiManager
import ru.pelraro.horo.android.data.remote.HoroscopeApiFacade
import ru.pelraro.horo.android.data.remote.cloud.CloudPlatform
import ru.pelraro.horo.android.data.remote.cloud.GooglePush
import ru.pelraro.horo.android.data.remote.horoscope.HoroApiEndpoint
import ru.pelraro.horo.android.data.remote.horoscope.RemoteDataSource
import ru.pelraro.horo.android.data.remote.horoscope.RetrofitHoroscopeApi
import ru.pelraro.horo.android.data.repository.PushRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.data.repository.UidRepository
import ru.pelraro.horo.android.data.storage.StorageDataSource
import ru.pelraro.horo.android.data.storage.db.AppDatabase
import ru.pelraro.horo.android.data.storage.db.migrations.MigrationFrom11to12
import ru.pelraro.horo.android.data.storage.prefs.PreferenceDataSource
import ru.pelraro.horo.android.data.storage.prefs.PreferenceSource
import ru.pelraro.horo.android.data.storage.raw.AssetsDataSource
import ru.pelraro.horo.android.data.storage.raw.RawSource
import ru.pelraro.horo.android.di.submodules.analytics
import ru.pelraro.horo.android.di.submodules.application
import ru.pelraro.horo.android.di.submodules.repository
import ru.pelraro.horo.android.di.submodules.socialApis
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.push.SubscribeToPushInteractor
import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends
import ru.pelraro.horo.android.domain.interactor.social.GetAllSocialAccount
import ru.pelraro.horo.android.domain.model.Language
import ru.pelraro.horo.android.threading.ApplicationExecutors

val horoscopeModule = module {

    factory<Gson> { Gson()}

    // Each lookup creates a new client that logs full request and response bodies.
    factory<OkHttpClient> { ApiManager().getClient(listOf(ApiManager().loggingInterceptor(HttpLoggingInterceptor.Level.BODY))) }

    single<ApplicationExecutors> { ApplicationExecutors() }


    single<PreferenceSource> { PreferenceDataSource(get()) }

    single<RawSource> { AssetsDataSource(androidContext().assets, get()) }

    // The device id comes from stored preferences, so the preference source is resolved before the
    // device source is built.
    single<PlatformSource> { AndroidDevice(get(), get<PreferenceSource>().getAppDeviceId()) }

    // Only the migration from schema version 11 to 12 is registered with the builder.
    single<AppDatabase> { Room.databaseBuilder(androidContext(), AppDatabase::class.java, DBase.DB_NAME).addMigrations(
        MigrationFrom11to12()
        ).build() }

    // As a single, this endpoint reads the base URL once, so changing the release-candidate host
    // flag later does not re-point it within the same Koin instance.
    single<HoroApiEndpoint> { ApiManager().getService(get(named("baseUrl")), get(), HoroApiEndpoint::class.java) }
    single<HoroscopeApiFacade> { RetrofitHoroscopeApi(get()) }

    single<CloudPlatform> { GooglePush() }
    single<ResourceProvider> { AppResourceProvider(androidContext()) }

    // Rebuilt on every lookup, so the map reflects the language, push and device values current at
    // that moment.
    factory<Map<String, String>>(named("options")) {
        val map = HashMap<String, String>()

        val deviceInformation = get<PlatformSource>().getDeviceInformation()
        val language = get<PreferenceSource>().getLanguage()
        val hardcodedLanguages = get<List<Language>>(named("hardcodedLanguage"))
        // Without a saved choice, use the hardcoded language matching the device, else the first one
        val contentLanguage = if(language.isBlank()) {
            // For example, a device language "en" has no match in the list holding only "ru", so
            // the content language falls back to "ru".
            val langList = hardcodedLanguages.filter { it.code == deviceInformation.language }
            langList.firstOrNull() ?: hardcodedLanguages[0]
        } else {
            // A saved code such as "de" is used as both code and name, even when it is not in the
            // hardcoded list.
            Language(language, language)
        }

        map["content_language"] = contentLanguage.code
        map["client"] = "mobile"
        map["mmp"] = "horo"
        // The same device id is sent under two keys.
        map["DeviceId"] = get<PlatformSource>().getDeviceId()
        map["udid"] = get<PlatformSource>().getDeviceId()
        map["noMsg"] = if(get<PreferenceSource>().getEnablePush()) "Y" else "N"
        map["device_type"] = "Smartphone"
        map["country"] = deviceInformation.country
        map["language"] = deviceInformation.language
        map["device_vendor"] = deviceInformation.vendor
        map["model"] = deviceInformation.model
        map["os_version"] = deviceInformation.osVersion
        map["os"] = deviceInformation.os
        map["ver"] = deviceInformation.appVersion

        return@factory map
    }

    // The list always holds one entry, so the hardcodedLanguages[0] fallback above cannot go out
    // of bounds.
    single(named("hardcodedLanguage")) { listOf(
        Language("ru", get<ResourceProvider>().getString(R.string.language_ru))
    ) }

    // Receives the same language list as the option map, so both use identical fallback data.
    single<LocalDataSource> { StorageDataSource(get(), get(), get(), get(), get(), get(named("hardcodedLanguage"))) }

    // Each DataSource gets a freshly built option map rather than sharing one.
    factory<DataSource> { RemoteDataSource(get(), get(named("options"))) }
    // With the release-candidate flag off this yields the standard URL, and with it on the
    // release-candidate URL.
    factory<String>(named("baseUrl")) {
        if(!get<PreferenceSource>().getHostRc())
            get<ResourceProvider>().getString(R.string.horoscope_base_url)
        else
            get<ResourceProvider>().getString(R.string.horoscope_base_url_rc)
    }

    // The repositories are looked up by qualifiers made from their type names, so their bindings
    // must be registered under exactly those qualifiers.
    factory { SubscribeToPushInteractor(get(), get(named<PushRepository>()), get(named<SettingsRepository>()), get(named<UidRepository>())) }

    factory { GetAllSocialAccount(get(), get()) }
    factory { FetchProfileAndFriends(get(), get(), get()) }
}

/**
 * Every module here is loaded together, so a definition needed by another may live in any of them.
 */
private fun getModules(): List<Module> {
    return listOf(
        horoscopeModule,
        repository,
        application,
        socialApis,
        analytics
    )
}

/**
 * startKoin sets a global context, so a second call while Koin is still running fails.
 */
fun start(app: Application): KoinApplication {
    return startKoin {
        androidContext(app)
        modules(getModules())
    }
}
