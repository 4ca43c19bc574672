package com.lorrenia.quasato.online.view.anim.danmu

import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.view.anim.danmu.play.PlayEnterAnim
import com.lorrenia.quasato.online.view.anim.danmu.play.PlayNormalDanMu
import com.lorrenia.quasato.online.view.anim.danmu.play.PlaySpecialDanMu

/**
 * Holds one player per kind of effect: normal barrage, special barrage and room-entry animation.
 * All three share the same listener, so it receives every event.
 */
class DanMuAnimController(private val listener: DanMuAnimListener) {


    private val playSpecialDanMu: PlaySpecialDanMu by lazy {
        PlaySpecialDanMu()
    }

    //播放普通弹幕实例
    private val playNormalDanMu: PlayNormalDanMu by lazy {
        PlayNormalDanMu()
    }

    //播放进房清单实例
    private val playEnterAnim: PlayEnterAnim by lazy {
        PlayEnterAnim()
    }

    /**
     * Reading each lazy player here creates all three players when the controller is built, not
     * when first used.
     */
    init {
        playSpecialDanMu.setRenderer(listener)
        playNormalDanMu.setRenderer(listener)
        playEnterAnim.setRenderer(listener)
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

    /**
     * Resets all three players together. A controller stopped this way keeps its players and
     * listener, so it can enqueue again afterwards.
     */
    fun stop() {
        playNormalDanMu.reset()
        playSpecialDanMu.reset()
        playEnterAnim.reset()
    }

    interface DanMuAnimListener {
        fun onEvent(type: Int, bean: DanMuAnimBean)
    }

}
