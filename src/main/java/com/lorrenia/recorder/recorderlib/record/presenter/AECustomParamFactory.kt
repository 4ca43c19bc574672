/*
 * Singleton no-argument function object that builds a new default AECustomParam on every
 * invocation.
 */
package com.lorrenia.recorder.recorderlib.record.presenter

import com.lorrenia.quasato.audio.parms.effect.AECustomParam

internal object AECustomParamFactory : () -> AECustomParam {

    override fun invoke(): AECustomParam {
        return create()
    }

    private fun create(): AECustomParam {
        return AECustomParam()
    }
}
