/*
 * Starts the compose task for a saved recording on AsyncTask's shared thread pool, so it runs in
 * parallel with other tasks instead of queueing on the serial executor. Only failure is handled:
 * it posts a DraftRefreshEvent for the record through CacheManager, while start, progress and
 * success are ignored.
 */
package com.lorrenia.recorder.recorderlib.helper;

import android.os.AsyncTask;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.recorderinterfacelib.DefaultComposeTask;
import com.lorrenia.recorderinterfacelib.ComposeTask;
import com.lorrenia.quasato.general.event.DraftRefreshEvent;

public class SongExtractLauncher {
    public static void launch(final long recordId) {
        DefaultComposeTask controllerFactory = new DefaultComposeTask(recordId);
        controllerFactory.setCallback(new ComposeTask.ComposeCallback() {

            @Override
            public void onStart(long startedTime) {
            }

            @Override
            public void onProgress4(int progress) {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String message) {
                CacheManager.getInstance().put(new DraftRefreshEvent(recordId));
            }
        });
        controllerFactory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recordId);
    }
}
