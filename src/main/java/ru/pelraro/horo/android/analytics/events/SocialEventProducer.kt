/*
 * Builds social login events. Each method maps the authorizer type to an event resource and
 * returns a simple event with no options. MY, OK and VK each have their own resource, and any
 * other type gets the no-auth resource.
 */
package ru.pelraro.horo.android.analytics.events

import android.content.Context
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.analytics.AnalyticsEvent
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory

class SocialEventProducer(context: Context) : BasicEventProducer(context) {

    fun hasSocial(type: AuthorizerFactory.Type): AnalyticsEvent.Simple {
        val nameRes = when(type) {
            AuthorizerFactory.Type.MY -> R.string.social_hasMmauth
            AuthorizerFactory.Type.OK -> R.string.social_hasOkauth
            AuthorizerFactory.Type.VK -> R.string.social_hasVkauth
            else -> R.string.social_hasNoauth
        }
        return produce(nameRes)
    }

    /**
     * This uses the same type-to-resource mapping as hasSocial, so a click produces an event with
     * the same name as the matching has-login event.
     */
    fun clickSocial(type: AuthorizerFactory.Type): AnalyticsEvent.Simple {
        val key = when(type) {
            AuthorizerFactory.Type.MY -> R.string.social_hasMmauth
            AuthorizerFactory.Type.OK -> R.string.social_hasOkauth
            AuthorizerFactory.Type.VK -> R.string.social_hasVkauth
            else -> R.string.social_hasNoauth
        }
        return produce(key)
    }
}
