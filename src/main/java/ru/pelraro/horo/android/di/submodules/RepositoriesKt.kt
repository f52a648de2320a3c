/*
 * Registers the app's repositories with Koin so that other code can obtain them by interface or by
 * qualifier. Every entry is a factory, so each lookup builds a new instance, and callers share no
 * repository state through this module. Constructor arguments come from get(), which Koin resolves
 * by each parameter's type from definitions loaded alongside this module.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import ru.pelraro.horo.android.data.repository.ArticleRepositoryImpl
import ru.pelraro.horo.android.data.repository.BadgeCounterRepository
import ru.pelraro.horo.android.data.repository.CompatibilityRepositoryImpl
import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.data.repository.LanguageRepository
import ru.pelraro.horo.android.data.repository.PredictionRepository
import ru.pelraro.horo.android.data.repository.PushRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.data.repository.ShareRepositoryImpl
import ru.pelraro.horo.android.data.repository.SignDescriptionRepository
import ru.pelraro.horo.android.data.repository.SocialRepositoryImpl
import ru.pelraro.horo.android.data.repository.TokenRepository
import ru.pelraro.horo.android.data.repository.UidRepository
import ru.pelraro.horo.android.data.repository.UserRepositoryImpl
import ru.pelraro.horo.android.data.repository.ZodiacRepositoryImpl
import ru.pelraro.horo.android.domain.ArticleRepository
import ru.pelraro.horo.android.domain.CompatibilityRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.ShareRepository
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.UserRepository
import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.model.LanguageList
import ru.pelraro.horo.android.domain.model.LongPrognoz
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.model.SignDescription
import ru.pelraro.horo.android.domain.model.Token

// HoroscopeRepository factories are told apart by a qualifier named after the implementing class.
val repository = module {
    // Consumers ask for the domain ArticleRepository interface, because the implementation class
    // itself is not registered.
    factory<ArticleRepository> { ArticleRepositoryImpl(get(), get()) }

    // Koin keys definitions by class, and generic type arguments are erased at runtime, so every
    // HoroscopeRepository<...> here shares one class key and only the qualifier separates them.
    // Resolving this one therefore needs get(named<LanguageRepository>()).
    factory<HoroscopeRepository<LanguageList>>(named<LanguageRepository>()) {
        LanguageRepository(get(), get(), get())
    }
    // bind also registers this definition under the raw HoroscopeRepository class, besides its
    // qualified generic type.
    factory<HoroscopeRepository<LongPrognoz.LongPrognozList>>(named<PredictionRepository>()) {
        PredictionRepository(get(), get(), get(), get())
    } bind HoroscopeRepository::class

    factory<HoroscopeRepository<Boolean>>(named<PushRepository>()) {
        PushRepository(get(), get(), get(), get(), get())
    }
    factory<HoroscopeRepository<Settings>>(named<SettingsRepository>()) {
        SettingsRepository(get(), get())
    } bind HoroscopeRepository::class
    factory<HoroscopeRepository<SignDescription>>(named<SignDescriptionRepository>()) {
        SignDescriptionRepository(get(), get())
    }
    // UidRepository and FeedbackRepository both declare HoroscopeRepository<String>, so the
    // declared type cannot tell them apart and the qualifier alone decides which is returned.
    factory<HoroscopeRepository<String>>(named<UidRepository>()) {
        UidRepository(get(), get(), get(), get())
    }
    factory<HoroscopeRepository<List<Token>>>(named<TokenRepository>()) {
        TokenRepository(get(), get())
    }

    factory<HoroscopeRepository<Int>>(named<BadgeCounterRepository>()) {
        BadgeCounterRepository(get(), get())
    }

    // Each of these domain interfaces has exactly one implementation here, so no qualifier is
    // needed.
    factory<UserRepository> { UserRepositoryImpl(get(), get()) }

    factory<SocialRepository> { SocialRepositoryImpl(get(), get()) }

    factory<ZodiacRepository> { ZodiacRepositoryImpl(get(), get()) }

    factory<CompatibilityRepository> { CompatibilityRepositoryImpl(get(), get()) }

    factory<ShareRepository> { ShareRepositoryImpl(get(), get()) }
    factory<HoroscopeRepository<String>>(named<FeedbackRepository>()) {
        // The fifth argument is looked up by the "options" qualifier rather than by type alone. A
        // definition with that name must be loaded when this factory runs, or Koin fails to
        // resolve it.
        FeedbackRepository(get(), get(), get(), get(), get(named("options")))
    }
}
