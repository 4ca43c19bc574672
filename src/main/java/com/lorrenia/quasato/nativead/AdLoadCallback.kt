/*
 * Receives the outcome of a native ad load: the loaded ad, or an error code with its network.
 */
package com.lorrenia.quasato.nativead

interface AdLoadCallback {
    fun onAdLoaded(result : NativeAd)

    fun onAdLoadFailed(errorCode : Int, adType : AdNetwork)
}
