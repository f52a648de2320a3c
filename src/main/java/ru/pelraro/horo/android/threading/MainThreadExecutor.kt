package ru.pelraro.horo.android.threading

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Runs each task on Android's main thread, where repositories deliver their callbacks.
 */
class MainThreadExecutor : Executor {
  private val handler = Handler(Looper.getMainLooper())

  override fun execute(runnable: Runnable) {
    handler.post(runnable)
  }
}
