/*
 * Koin module that registers app-wide singletons and the definitions visible only inside each
 * screen's or service's scope. Each `single` is built once for the container and shared. Each
 * `get()` is resolved by the expected parameter type when the definition is first requested, not
 * when this module is declared. So a missing binding shows up at that first request, and the order
 * of these lines doesn't matter. Each `scope` block hands its scope DSL to a helper that declares
 * that screen's definitions.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.pelraro.horo.android.TestMenu
import ru.pelraro.horo.android.analytics.AppLaunchAnalyticsSender
import ru.pelraro.horo.android.data.remote_config.OmicronConfigProvider
import ru.pelraro.horo.android.data.remote_config.OmicronRepository
import ru.pelraro.horo.android.services.PushNotificationService
import ru.pelraro.horo.android.ui.AddAccountActivity
import ru.pelraro.horo.android.ui.ArticleActivity
import ru.pelraro.horo.android.ui.ArticleListActivity
import ru.pelraro.horo.android.ui.CompatActivity
import ru.pelraro.horo.android.ui.CompatViewActivity
import ru.pelraro.horo.android.ui.CustomBday
import ru.pelraro.horo.android.ui.DescriptionActivity
import ru.pelraro.horo.android.ui.FriendsListActivity
import ru.pelraro.horo.android.ui.FriendsListByZodiac
import ru.pelraro.horo.android.ui.InitializeActivity
import ru.pelraro.horo.android.ui.AdmanAllAppsActivity
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.ui.LoginActivity
import ru.pelraro.horo.android.ui.Navigator
import ru.pelraro.horo.android.ui.PrognozActivity
import ru.pelraro.horo.android.ui.SetBDayActivity
import ru.pelraro.horo.android.ui.SettingsActivity
import ru.pelraro.horo.android.ui.SplashActivity
import ru.pelraro.horo.android.ui.widgets.DateFragment
import ru.pelraro.horo.android.ui.widgets.SignsFragment

internal val application = module {
    // The explicit type argument binds the instance as `Navigator`, so callers can resolve it by
    // the interface whatever class the definition returns.
    single<Navigator>(definition = ScreenNavigatorDefinition)
    single(definition = SharedPreferencesDefinition)
    single(definition = OmicronDefinition)
    // Both constructor arguments are looked up by type from this or another loaded module.
    single { OmicronRepository(get(), get()) }
    single { OmicronConfigProvider(get()) }
    // Four dependencies, each resolved by its constructor parameter type.
    single { AppLaunchAnalyticsSender(get(), get(), get(), get()) }

    // Each screen scope gets the interactors that screen (and its base class, drawer and banners)
    // looks up; they are dropped when that screen's scope closes.
    scope<SettingsActivity> {
        ScopeDefinitions(this)
    }

    scope<PrognozActivity> {
        ApplicationInteractorsScope(this)
    }

    // the screen's base class (settings, service banners) takes its interactors from SettingsInteractorsScope
    scope<FriendsListActivity> {
        // Two helper sets are combined so that the screen and its base class both find their
        // interactors in one scope.
        SocialScopeDefinitions(this)
        SettingsInteractorsScope(this)
    }

    scope<AddAccountActivity> {
        SettingsInteractorsScope(this)
    }

    scope<FriendsListByZodiac> {
        SocialScopeDefinitions(this)
    }

    scope<DescriptionActivity> {
        ZodiacScopeDefinitions(this)
    }

    scope<CompatActivity> {
        CompatScope(this)
    }

    scope<CompatViewActivity> {
        CompatViewScope(this)
    }

    scope<SignsFragment> {
        SignsFragmentScope(this)
    }

    scope<SetBDayActivity> {
        InteractorsScope(this)
    }

    scope<DateFragment> {
        ZodiacScope(this)
    }

    // TestMenu's scope is keyed by its simple class name rather than by type
    scope(named(TestMenu::class.java.simpleName)) {
        SetSettingsScope(this)
    }

    scope<LoginActivity> {
        LoginScope(this)
    }

    scope<CustomBday> {
        CustomBdayScope(this)
    }

    scope<PushNotificationService> {
        PushNotificationServiceScope(this)
    }

    scope<ArticleActivity> {
        // Unlike the helpers above, this one is called without passing the scope DSL.
        InteractorDefinitions()
    }

    scope<ArticleListActivity> {
        UseCaseDefinitions()
    }

    scope<SplashActivity> {
        PreloadDefinitions()
    }

    // The old start and all-apps screens: their base classes read the settings for the sky
    // background.
    scope<InitializeActivity> {
        // `factory` builds a new interactor on each lookup within the scope, and the null
        // qualifier binds it unnamed.
        factory<GetSettingsInteractor>(null, GetSettingsDefinition)
    }

    scope<AdmanAllAppsActivity> {
        // Same definition as the start screen, declared separately because definitions don't carry
        // over between scopes.
        factory<GetSettingsInteractor>(null, GetSettingsDefinition)
    }
}
