/*
 * Chainable helpers that fill the extras bundle or adjust the intent and return the same
 * navigation object.
 */
@file:JvmName("NavigatorKt")

package ru.pelraro.horo.android.ui

import android.content.Intent
import android.os.Bundle

fun <T : Navigation<*>> T.withExtras(fn: Bundle.() -> Intent): T = also { navigation ->
	fn(navigation.bundle)
}

fun <T : Navigation<*>> T.withOptions(fn: (Intent) -> Intent): T = also { navigation ->
	fn(navigation.intent)
}
