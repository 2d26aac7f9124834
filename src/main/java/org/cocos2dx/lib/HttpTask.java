/*
 * Runs a callback's work on a shared cached thread pool and delivers its result back on the main
 * thread through a Handler. Each task takes a unique id from a global counter and passes it to
 * every callback method.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步请求任务：onTaskPrepare 在调用线程，onTaskRun 在后台线程，onTaskResult 在主线程
 */
public class HttpTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /**
     * Ids start at 1 and rise by one for each new task in the process.
     */
    private final int taskId = NEXT_ID.incrementAndGet();
    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // setCallback must be called before execute, or this line throws; the prepare step runs
        // synchronously on the calling thread.
        callback.onTaskPrepare(taskId, null);
        EXECUTOR.execute(() -> {
            final Object result = callback.onTaskRun(taskId, null);
            // The background result is passed along unchanged, so the type returned by onTaskRun
            // must be the type that onTaskResult expects.
            mainHandler.post(() -> callback.onTaskResult(taskId, result));
        });
    }

    public interface TaskCallback {
        void onTaskPrepare(int taskId, Object obj);

        void onTaskProgress(int taskId, Object... values);

        Object onTaskRun(int taskId, Object obj);

        void onTaskResult(int taskId, Object obj);

        void onTaskCancel(int taskId);
    }
}
