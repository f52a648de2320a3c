/*
 * A concrete producer that adds nothing, used just for inherited event production.
 */
package ru.pelraro.horo.android.analytics.events

import android.content.Context

class SimpleEventProducer(context: Context) : BasicEventProducer(context) {

}
