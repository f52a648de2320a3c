/*
 * Registers Koin definitions for social network access. Three single-instance API services are
 * each built by ApiManager from a base URL string resource, a dependency resolved from the
 * container, and the service interface class. A factory then picks a SocialFacade implementation
 * from a token's auth type.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.data.remote.ApiManager
import ru.pelraro.horo.android.data.remote.social.SocialFacade
import ru.pelraro.horo.android.data.remote.social.facebook.FacebookApiImpl
import ru.pelraro.horo.android.data.remote.social.mailru.MailRuApi
import ru.pelraro.horo.android.data.remote.social.mailru.MailRuApiRetrofit
import ru.pelraro.horo.android.data.remote.social.ok.OkApi
import ru.pelraro.horo.android.data.remote.social.ok.OkApiRetrofit
import ru.pelraro.horo.android.data.remote.social.vk.VkApi
import ru.pelraro.horo.android.data.remote.social.vk.VkApiRetrofit
import ru.pelraro.horo.android.domain.model.Token
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory

val socialApis = module {
    // Built once, on first resolution, and reused afterwards; the get() argument is not defined
    // here, so it must come from another loaded module.
    single {
        ApiManager().getService(
            androidContext().getString(R.string.vk_base_url),
            get(),
            VkApi::class.java
        )
    }
    single {
        ApiManager().getService(
            androidContext().getString(R.string.ok_base_url),
            get(),
            OkApi::class.java
        )
    }
    single {
        ApiManager().getService(
            androidContext().getString(R.string.mailru_base_url),
            get(),
            MailRuApi::class.java
        )
    }
    // Not a singleton: each resolution builds a new facade around the Token that the caller passes
    // as a parameter under the "social" qualifier. VK, OK, MY and FB each map to their own
    // implementation, and any other auth type throws IllegalArgumentException.
    factory<SocialFacade>(named("social")) { (accessToken: Token) ->
        when (accessToken.authType) {
            AuthorizerFactory.Type.VK -> VkApiRetrofit(accessToken)
            AuthorizerFactory.Type.OK -> OkApiRetrofit(accessToken)
            AuthorizerFactory.Type.MY -> MailRuApiRetrofit(accessToken)
            AuthorizerFactory.Type.FB -> FacebookApiImpl(accessToken)
            else -> throw IllegalArgumentException("unsupported type of token")
        }
    }
}
