package com.mitetia.sdk.common.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SequentialAsyncTask can be used in the place of AsyncTask for most cases.
 * SequentialAsyncTask offers a similar API to AsyncTask. One big difference is that
 * SequentialAsyncTask has no support for publishing progress and a separate post
 * execution callback. Instead, these features are intended to be implemented in
 * doInBackground(). Internally async task runnables created from different instances
 * of SequentialAsyncTask share a global executor and therefore they cannot run in parallel.
 */

public abstract class SequentialAsyncTask<Param> {
    private static final int KEEP_ALIVE = 10;
    private static final BlockingQueue<Runnable> workQueue =
            new LinkedBlockingQueue<Runnable>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "SequentialAsyncTask #" + count.getAndIncrement());
        }
    };
    private volatile Status status = Status.PENDING;
    private WorkerRunnable<Param> worker;
    private FutureTask future;

    public SequentialAsyncTask() {
        worker = new WorkerRunnable<Param>() {
            public Void call() {
                // Runs at background priority on the shared sequential executor.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // A RuntimeException is re-thrown on the main thread, where it surfaces as an
                // uncaught exception there. Errors are not caught here and stay inside the
                // FutureTask.
                try {
                    doInBackground(params);
                }
                catch (final RuntimeException exception) {
                    // rethrow on the main thread so the failure is not swallowed
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            throw exception;
                        }
                    });
                }
                // The result is always null; output is meant to be handled inside doInBackground.
                return null;
            }
        };

        // One FutureTask per instance, so each task can be submitted only once. It is FINISHED
        // once it has run or been cancelled.
        future = new FutureTask<Void>(worker) {
            @Override
            protected void done() {
                status = Status.FINISHED;
            }
        };
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    protected abstract void doInBackground(Param... params);

    /**
     * Only a PENDING task starts; any other status throws IllegalArgumentException.
     */
    public final void execute(Param... params) {
        if(status == Status.PENDING) {
            status = Status.RUNNING;
            // Params are stored before the future is submitted, so the worker sees them when it
            // runs.
            worker.params = params;
            SequentialExecution.getGlobalSequentialExecutor().execute(future);
        } else {
            String message = null;
            switch (status) {
                case RUNNING:
                    message = "Cannot execute task: the task is already running";
                    break;
                case FINISHED:
                    message = "Cannot execute task: the task has already been executed";
                    break;
                case PENDING:
                default:
                    message = "Cannot execute task: " + status;
                    break;
            }

            throw new IllegalArgumentException(message);
        }
    }

    public final Status getStatus() {
        return status;
    }

    private static abstract class WorkerRunnable<Params> implements Callable {
        Params[] params;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }
}
