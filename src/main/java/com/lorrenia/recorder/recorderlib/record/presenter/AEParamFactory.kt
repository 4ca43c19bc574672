/*
 * Singleton no-argument function object that returns a fresh default AEParam each time it is
 * invoked.
 */
package com.lorrenia.recorder.recorderlib.record.presenter

import com.lorrenia.quasato.audio.parms.effect.AEParam

internal object AEParamFactory : () -> AEParam {

    override fun invoke(): AEParam {
        return create()
    }

    private fun create(): AEParam {
        return AEParam()
    }
}
