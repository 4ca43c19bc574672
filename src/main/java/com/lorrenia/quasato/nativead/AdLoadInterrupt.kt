/*
 * Lets a caller veto an ad request; loadAd returns immediately when it reports true.
 */
package com.lorrenia.quasato.nativead

interface AdLoadInterrupt {

    /**
     * 是否中断广告加载
     */
    fun isInterruptAdLoad(): Boolean

}
