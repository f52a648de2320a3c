/*
 * Thin pass-through to android.util.Log, one method per level; only error takes a throwable, which
 * Log prints with its stack trace.
 */
package ru.pelraro.search.searchwidget.util.log

import android.util.Log

object AppLogger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun error(tag: String, msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }
}
