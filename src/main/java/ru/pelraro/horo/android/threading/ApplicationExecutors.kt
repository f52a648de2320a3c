/*
 * Bundles one ExecutorService for io work and one Executor for workThread, each replaceable
 * through the constructor.
 */
package ru.pelraro.horo.android.threading

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class ApplicationExecutors @JvmOverloads constructor(
  val io: ExecutorService = IoWorkExecutor(),
  val workThread: Executor = MainThreadExecutor()
)
