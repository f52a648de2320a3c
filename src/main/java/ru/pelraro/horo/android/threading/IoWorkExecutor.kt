/*
 * Wraps one ThreadPoolExecutor and forwards every ExecutorService call to it unchanged, so
 * submission, bulk invocation and shutdown all act on the same pool. The pool is sized from the
 * processor count, which is read once when the instance is created. Pending tasks wait in an
 * unbounded queue, and every thread is built by IoThreadFactory.
 */
package ru.pelraro.horo.android.threading

import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class IoWorkExecutor : ExecutorService {
  /**
   * Read once per instance. For 4 processors the core size is 5 and the maximum is 9.
   */
  private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
  private val INITIAL_POOL_SIZE = CPU_COUNT + 1
  private val MAX_POOL_SIZE = CPU_COUNT * 2 + 1
  /**
   * Idle time, in TimeUnit.SECONDS as passed below, after which threads above the core size may be
   * ended.
   */
  private val KEEP_ALIVE_TIME = 10L

  /**
   * Unbounded, so a running pool never rejects a task for lack of space. Tasks wait here in
   * arrival order.
   */
  private val workQueue: BlockingQueue<Runnable> = LinkedBlockingQueue()
  private val threadFactory: ThreadFactory = IoThreadFactory()
  private val threadPoolExecutor =
      ThreadPoolExecutor(
          INITIAL_POOL_SIZE,
          MAX_POOL_SIZE,
          KEEP_ALIVE_TIME,
          TimeUnit.SECONDS,
          workQueue,
          threadFactory)

  override fun awaitTermination(timeout: Long, timeUnit: TimeUnit?): Boolean {
    return threadPoolExecutor.awaitTermination(timeout, timeUnit)
  }

  override fun execute(runnable: Runnable) {
    threadPoolExecutor.execute(runnable)
  }

  override fun <T> invokeAll(collection: Collection<Callable<T>>?): List<Future<T>> {
    return threadPoolExecutor.invokeAll(collection)
  }

  override fun <T> invokeAny(collection: Collection<Callable<T>>?): T {
    return threadPoolExecutor.invokeAny(collection)
  }

  override fun isShutdown(): Boolean {
    return threadPoolExecutor.isShutdown
  }

  override fun isTerminated(): Boolean {
    return threadPoolExecutor.isTerminated
  }

  override fun shutdown() {
    threadPoolExecutor.shutdown()
  }

  /**
   * Interrupts running tasks and returns the queued tasks that never started.
   */
  override fun shutdownNow(): List<Runnable> {
    return threadPoolExecutor.shutdownNow()
  }

  override fun <T> submit(callable: Callable<T>?): Future<T> {
    return threadPoolExecutor.submit(callable)
  }

  override fun <T> invokeAll(
      collection: Collection<Callable<T>>?,
      timeout: Long,
      timeUnit: TimeUnit?
  ): List<Future<T>> {
    return threadPoolExecutor.invokeAll(collection, timeout, timeUnit)
  }

  override fun <T> invokeAny(
      collection: Collection<Callable<T>>?,
      timeout: Long,
      timeUnit: TimeUnit?
  ): T {
    return threadPoolExecutor.invokeAny(collection, timeout, timeUnit)
  }

  override fun <T> submit(runnable: Runnable?, t: T): Future<T> {
    return threadPoolExecutor.submit(runnable, t)
  }

  override fun submit(runnable: Runnable?): Future<*> {
    return threadPoolExecutor.submit(runnable)
  }

  private class IoThreadFactory : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
      // Every pool thread gets this same name, so in a thread dump they are told apart by id, not
      // by name.
      return Thread(runnable, THREAD_NAME)
    }

    companion object {
      const val THREAD_NAME = "horo_io"
    }
  }
}
