/*
 * Koin module that wires the app's analytics. One FirebaseAnalytics instance is shared, while
 * every other binding is a factory rebuilt on each injection. Four agents and one performance
 * tracer are each registered under a string qualifier, and HoroscopeAnalytics is then assembled
 * from them by those same names.
 */
package ru.pelraro.horo.android.di.submodules

import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.pelraro.horo.android.analytics.AnalyticAgent
import ru.pelraro.horo.android.analytics.AnalyticTracer
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics
import ru.pelraro.horo.android.analytics.clients.ConsoleAnalyticsDelegate
import ru.pelraro.horo.android.analytics.clients.FirebaseAgentDelegate
import ru.pelraro.horo.android.analytics.clients.FirebasePerformanceTracker
import ru.pelraro.horo.android.analytics.clients.FlurryAgentDelegate
import ru.pelraro.horo.android.analytics.clients.MyTrackerAgentDelegate
import ru.pelraro.horo.android.analytics.events.MediationEventProducer
import ru.pelraro.horo.android.analytics.events.PredictionEventProducer
import ru.pelraro.horo.android.analytics.events.PushEventProducer
import ru.pelraro.horo.android.analytics.events.ServiceBannerEventProducer
import ru.pelraro.horo.android.analytics.events.SimpleEventProducer
import ru.pelraro.horo.android.analytics.events.SocialEventProducer

val analytics: Module = module {
    // Registered as single, so every FirebaseAgentDelegate built below gets this same instance.
    single { FirebaseAnalytics.getInstance(androidContext()) }

    factory<AnalyticTracer>(named("firebasePerformance")) { FirebasePerformanceTracker(androidContext()) }

    // Each agent binding shares the AnalyticAgent type, so only its qualifier tells them apart,
    // and that string must match the one passed to get inside the HoroscopeAnalytics factory.
    factory<AnalyticAgent>(named("flurry")) { FlurryAgentDelegate() }

    factory<AnalyticAgent>(named("firebase")) { FirebaseAgentDelegate(get<FirebaseAnalytics>()) }

    factory<AnalyticAgent>(named("mytracker")) { MyTrackerAgentDelegate() }

    // Writes each event to the log, so a run shows what the other agents were sent.
    factory<AnalyticAgent>(named("console")) { ConsoleAnalyticsDelegate() }

    // Each injection builds new agents and a new tracer in the order flurry, firebase, mytracker,
    // console. A misspelled qualifier fails only when this factory is resolved.
    factory {
        HoroscopeAnalytics(
            arrayListOf<AnalyticAgent>(
                get(named("flurry")),
                get(named("firebase")),
                get(named("mytracker")),
                get(named("console"))
            ),
            get<AnalyticTracer>(named("firebasePerformance"))
        )
    }

    // androidContext() works only if the Android context was supplied when Koin was started.
    factory { SimpleEventProducer(androidContext()) }

    factory { SocialEventProducer(androidContext()) }

    factory { PredictionEventProducer(androidContext()) }

    factory { PushEventProducer(androidContext()) }

    factory { ServiceBannerEventProducer(androidContext()) }

    factory { MediationEventProducer(androidContext()) }
}
