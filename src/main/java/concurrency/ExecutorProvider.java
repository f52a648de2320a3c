/*
 * Hands out ExecutorService instances; the default one makes a new single daemon thread on each
 * call.
 */
package concurrency;

import java.util.concurrent.ExecutorService;

public interface ExecutorProvider {
    ExecutorService createExecutor();
}
