package ru.pelraro.utils.tasks;

import android.os.AsyncTask;

/** Runs AsyncTasks on the thread pool, so tasks do not queue behind each other. */
public final class TaskRunner {

    private TaskRunner() {
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
