package concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread per executor; daemon, so a pending fetch never keeps the process alive. */
public class DefaultExecutorProvider implements ExecutorProvider {
    @Override
    public ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "omicron");
            thread.setDaemon(true);
            return thread;
        });
    }
}
