/*
 * Binds ComposeTask to the shared SMCompressController for each recording id and tags its logs
 * with the class's simple name.
 */
package com.lorrenia.recorderinterfacelib;

import com.lorrenia.quasato.controller.SMCompressController;

public class DefaultComposeTask extends ComposeTask {
    public static final String TAG = DefaultComposeTask.class.getSimpleName();

    public DefaultComposeTask(long recordId) {
        super(TAG, recordId);
    }

    @Override
    public SMCompressController createController(long recordId) {
        return SMCompressController.getInstance(recordId);
    }
}
