/*
 * Exposes the app's widget duplication checker to other processes: a client binds, gets this AIDL
 * stub from onBind, and each isWidgetDuplicated call is answered by the checker from
 * ServiceLocator.
 */
package ru.pelraro.search.searchwidget.util.duplication_checker

import android.app.Service
import android.content.Intent
import android.os.IBinder
import ru.pelraro.search.searchwidget.IWidgetDuplicationChecker
import ru.pelraro.search.searchwidget.di.ServiceLocator

class WidgetDuplicationCheckerService : Service() {
    private val binder: IWidgetDuplicationChecker.Stub = object : IWidgetDuplicationChecker.Stub() {
        // Runs on a binder thread of the calling IPC, not on the main thread.
        override fun isWidgetDuplicated(): Boolean {
            return isDuplicate()
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return this.binder
    }

    private fun isDuplicate(): Boolean {
        return ServiceLocator.widgetDuplicationChecker().isDuplicate()
    }
}
