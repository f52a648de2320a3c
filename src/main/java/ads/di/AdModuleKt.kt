/*
 * Registers the advertising feature with Koin as one module, which getAdModules returns and
 * loadModules adds to a running container. Requests go from the Retrofit ApiEndpoint through
 * RemoteFacade into RemoteDataSource, while preferences and device data go into StorageDataSource.
 * Both feed AdMediationRepository, and the banner interactors and effects are built on the
 * repositories. The endpoint, facade, device and preference sources and NativeAppwallAd are
 * singles shared by every consumer, and everything else is rebuilt on each get. Koin must be
 * started with an Android context before the first resolution, because several definitions call
 * androidContext().
 */
package ads.di

import app.ads.interactors.AdRepository
import app.ads.interactors.AdStatusInteractor
import app.ads.interactors.BannerCounterEffect
import app.ads.interactors.ClickBannerInteractor
import app.ads.interactors.ConfigHolder
import app.ads.interactors.EnableAdvertisementEffect
import app.ads.interactors.GetAdBannersEffect
import app.ads.interactors.GetAppwallBanners
import app.ads.interactors.GetBannerCounters
import app.ads.interactors.GetMediationBanners
import app.ads.interactors.GetServiceBanner
import app.ads.interactors.LogBannerEffect
import app.ads.interactors.ShowBannersEffect
import app.ads.interactors.SlotStateStore
import app.banner.AppwallRepository
import com.my.target.nativeads.NativeAppwallAd
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.pelraro.ads.data.RemoteDataSource
import ru.pelraro.ads.data.StorageDataSource
import ru.pelraro.ads.data.local.AdAndroidDevice
import ru.pelraro.ads.data.local.AdPreference
import ru.pelraro.ads.data.local.PlatformSource
import ru.pelraro.ads.data.local.PreferenceSource
import ru.pelraro.ads.data.remote.ApiEndpoint
import ru.pelraro.ads.data.remote.ApiManager
import ru.pelraro.ads.data.remote.AppWallApi
import ru.pelraro.ads.data.remote.AppWallGateway
import ru.pelraro.ads.data.remote.RemoteFacade
import ru.pelraro.ads.data.remote.RetrofitApiEndpoint
import ru.pelraro.ads.data.repository.AdMediationRepository
import ru.pelraro.ads.data.repository.AppwallRepositoryImpl
import ru.pelraro.ads.domain.model.BannerType
import ru.pelraro.ads.mediation.AdMediationManager
import ru.pelraro.ads.mediation.R
import ru.pelraro.ads.mediation.views.AdPagerContract
import ru.pelraro.ads.mediation.views.AdPagerPresenter

private val adModule: Module = module {
    single<ApiEndpoint> {
        // The named "client" factory is resolved once here, because this endpoint is a single.
        // The host is the string resource ads_host.
        ApiManager().getService(androidContext().getString(R.string.ads_host), get(named("client")), ApiEndpoint::class.java)
    }

    // Wraps the single ApiEndpoint, so every consumer of RemoteFacade uses the same Retrofit
    // service.
    single<RemoteFacade> {
        RetrofitApiEndpoint(get())
    }

    single<PlatformSource> {
        AdAndroidDevice(androidContext())
    }

    single<PreferenceSource> {
        AdPreference(androidContext())
    }

    single {
        val slotId = androidContext().resources.getInteger(R.integer.ad_appwall_slot)
        NativeAppwallAd(slotId, androidContext()).apply {
            setCachePeriod(0L)
        }
    }

    // This is a factory, so each resolution builds a new client that logs full bodies. In this
    // module only the ApiEndpoint single requests it, so in practice one client is created.
    factory(named("client")) {
        ApiManager().getClient(
            listOf(
                ApiManager().loggingInterceptor(HttpLoggingInterceptor.Level.BODY)
            )
        )
    }

    // AdMediationManager is a Kotlin object, so this factory always hands out the same instance.
    factory { AdMediationManager }

    // These qualified factories read AdMediationManager on every resolution, so each newly built
    // consumer sees the current options and settings.
    factory(named("slot")) { get<AdMediationManager>().adOptions.slotId }

    factory(named("adOptions")) { get<AdMediationManager>().adOptions }

    factory(named("forcedBanner")) {
        BannerType.fromCode(get<AdMediationManager>().forceAdType)
    }

    // When the remote config has no fallbackBanners, the value "unknown" is used instead.
    factory(named("fallbackMediation")) { get<AdMediationManager>().adRemoteConfig.fallbackBanners ?: "unknown" }

    factory(named("preconfiguredServiceBanners")) { get<AdMediationManager>().serviceBanners }

    factory<AppWallApi> { AppWallGateway(get<NativeAppwallAd>()) }

    // Unqualified get() calls are resolved by the constructor parameter types, and only the
    // options need the "adOptions" qualifier.
    factory {
        RemoteDataSource(
            api = get(),
            device = get(),
            preference = get(),
            options = get(qualifier = named("adOptions"))
        )
    }

    factory {
        StorageDataSource(
            preferenceSource = get(),
            platformSource = get(),
            fallbackMediation = get(qualifier = named("fallbackMediation"))
        )
    }

    // The type argument on the forcedBanner lookup makes the qualified definition resolve as a
    // BannerType.
    factory<AdRepository> {
        AdMediationRepository(
            get<RemoteDataSource>(),
            get(),
            get<BannerType>(qualifier = named("forcedBanner")),
            get(qualifier = named("adOptions"))
        )
    }

    factory<AppwallRepository> {
        AppwallRepositoryImpl(get(), get())
    }

    factory { GetAppwallBanners(get()) }

    factory { GetMediationBanners(get(), get()) }

    factory { GetAdBannersEffect() }

    factory { BannerCounterEffect(get()) }

    factory { LogBannerEffect(get()) }

    factory { GetServiceBanner(get()) }

    // As factories, SlotStateStore and ConfigHolder give each requester its own new instance, so
    // Koin shares no state through them.
    factory { SlotStateStore() }

    factory { ConfigHolder() }

    factory { ClickBannerInteractor(get()) }

    factory { ShowBannersEffect(get()) }

    factory { GetBannerCounters(get()) }

    factory { AdStatusInteractor(get()) }

    factory { EnableAdvertisementEffect(get()) }

    // The view is handed over as the first definition parameter; AdPager asks for the contract type.
    factory<AdPagerContract.AdPagerPresenter> { (view: AdPagerContract.AdPagerView) -> AdPagerPresenter(view) }
}

/**
 * The list holds exactly one module, adModule.
 */
fun getAdModules(): List<Module> = listOf(adModule)

// Adds the ad module to the already started Koin container
fun loadModules() = loadKoinModules(getAdModules())
