/*
 * Runs submitted work on one background thread, one task at a time in submission order.
 * executeSyncTask blocks the caller for up to 4000 ms and returns null on interruption, task
 * failure, timeout or rejection. checkAndGetResult then unwraps an SMAudioResult or rethrows its
 * stored error. After shutdownNow, submissions are rejected and simply printed.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskExecutor {

    /**
     * Upper bound, in milliseconds, that executeSyncTask waits for a result.
     */
    private static final int MAX_WAIT_TIME_MS = 4000;

    protected ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public <T> SMAudioResult<T> executeSyncTask(Callable<SMAudioResult<T>> callable) {
        try {
            Future<SMAudioResult<T>> future = mExecutorService.submit(callable);
            // On timeout the future is not cancelled. The task keeps running on the single worker
            // thread, and later tasks queue behind it.
            return future.get(MAX_WAIT_TIME_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException clears.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void executeAsyncTask(Runnable runnable) {
        try {
            // A rejected task is printed and dropped without running.
            mExecutorService.execute(runnable);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result and a failure without an error both return null, the same as a successful null
     * value.
     */
    public <T> T checkAndGetResult(SMAudioResult<T> result) throws SMAudioException {
        if (result != null) {
            if (result.isSuccess()) {
                return result.getResult();
            } else {
                if (result.getError() != null) {
                    throw result.getError();
                }
            }
        }
        return null;
    }

    protected void shutdownNow() {
        mExecutorService.shutdownNow();
    }
}
