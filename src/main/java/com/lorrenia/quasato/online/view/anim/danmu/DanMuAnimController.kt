/*
 * Sends each danmu animation request to one of three playback strategies: normal messages, special
 * messages and the enter-room list. Each request is added to its strategy with enqueue, and stop
 * resets all three together. The one listener is shared by every strategy as its renderer, so all
 * rendered events arrive at the same onEvent callback.
 */
package com.lorrenia.quasato.online.view.anim.danmu

import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.view.anim.danmu.strategy.SimpleDanMuAnim
import com.lorrenia.quasato.online.view.anim.danmu.strategy.SortedDanMuAnim
import com.lorrenia.quasato.online.view.anim.danmu.strategy.SystemDanMuAnim

class DanMuAnimController(private val listener: DanMuAnimListener) {


    private val playSpecialDanMu: SystemDanMuAnim by lazy {
        SystemDanMuAnim()
    }

    //播放普通弹幕实例
    private val playNormalDanMu: SimpleDanMuAnim by lazy {
        SimpleDanMuAnim()
    }

    //播放进房清单实例
    private val playEnterAnim: SortedDanMuAnim by lazy {
        SortedDanMuAnim()
    }

    /**
     * Assigning the renderer reads each lazy property, so all three strategies are created when
     * the controller is constructed, not on first use.
     */
    init {
        playSpecialDanMu.renderer = listener
        playNormalDanMu.renderer = listener
        playEnterAnim.renderer = listener
    }

    fun showNormalDanMu(bean: DanMuAnimBean) {
        playNormalDanMu.enqueue(bean)
    }

    fun showSpecialDanMu(bean: DanMuAnimBean) {
        playSpecialDanMu.enqueue(bean)
    }

    fun showEnterAnim(bean: DanMuAnimBean) {
        playEnterAnim.enqueue(bean)
    }

    fun stop() {
        playNormalDanMu.reset()
        playSpecialDanMu.reset()
        playEnterAnim.reset()
    }

    interface DanMuAnimListener {
        fun onEvent(type: Int, bean: DanMuAnimBean)
    }

}
