/*
 * Dispatches only beans whose danMuType is 1, to loadNobleDanMu. reset is overridden with an empty
 * body, so the base queue, timer and loader are left as they are.
 */
package com.lorrenia.quasato.online.view.anim.danmu.strategy

import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean

/**
 * 只处理类型 1 的弹幕
 */
class SimpleDanMuAnim : BaseDanMuAnim() {

    override fun reset() {
    }


    override fun dispatch(danMuAnimBean: DanMuAnimBean) {
        handleSimple(danMuAnimBean)
    }

    private fun handleSimple(danMuAnimBean: DanMuAnimBean?) {
        if (danMuAnimBean?.danMuType == 1) {
            danMuDownBmpManager.loadNobleDanMu(danMuAnimBean)
        }
    }
}
