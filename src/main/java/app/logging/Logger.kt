/*
 * Forwards debug and info messages to Android's Log; @JvmStatic lets Java call Logger.d directly.
 */
package app.logging

import android.util.Log

/**
 * The ad layer's log.
 */
object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
