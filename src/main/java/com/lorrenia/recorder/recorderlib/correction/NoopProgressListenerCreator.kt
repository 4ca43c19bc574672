/*
 * Lets Gson supply the shared no-op listener whenever it must create a ProgressListener, whatever
 * type is requested.
 */
package com.lorrenia.recorder.recorderlib.correction

import com.google.gson.InstanceCreator
import com.lorrenia.quasato.controller.SMCompressController
import java.lang.reflect.Type

internal class NoopProgressListenerCreator : InstanceCreator<SMCompressController.ProgressListener> {
    override fun createInstance(type: Type?): SMCompressController.ProgressListener = NoopProgressListener
}
