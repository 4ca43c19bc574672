/*
 * Routes system-side danmu by type. Types 2 and 5 go to the noble loader, 3 to the gift loader and
 * 7 to the reward loader. Type 5 first has its display text built from roomSystemDanMuBean. reset
 * is overridden with an empty body.
 */
package com.lorrenia.quasato.online.view.anim.danmu.strategy

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean

/**
 * 处理类型 2、3、5、7 的弹幕
 */
class SystemDanMuAnim : BaseDanMuAnim() {

    override fun reset() {
    }


    override fun dispatch(danMuAnimBean: DanMuAnimBean) {
        handleSystem(danMuAnimBean)
    }

    private fun handleSystem(danMuAnimBean: DanMuAnimBean) {
        when (danMuAnimBean.danMuType) {
            2 -> {
                danMuDownBmpManager.loadNobleDanMu(danMuAnimBean)
            }
            3 -> {
                danMuDownBmpManager.loadGiftDanMu(danMuAnimBean)
            }
            5 -> {
                val msg = danMuAnimBean.roomSystemDanMuBean
                // Starts from the raw server message.
                var text: String? = msg?.msg
                try {
                    // 优先使用 html_key 对应的本地字符串资源
                    val res = App.INSTANCE.resources.getIdentifier(msg?.html_key, "string", App.INSTANCE.packageName)
                    // getIdentifier returns 0 when no string resource has that name, so the raw
                    // message is kept.
                    if (res > 0) {
                        text = ResourceUtils.getString(res)
                    }
                } catch (e: Exception) {
                    // Any lookup failure also falls back to the raw message before formatting.
                    text = msg?.msg
                }
                // With no roomSystemDanMuBean the text is empty.
                danMuAnimBean.text = msg?.getFinalMsg(text)?.toString() ?: ""
                danMuDownBmpManager.loadNobleDanMu(danMuAnimBean)
            }
            7 -> {
                danMuDownBmpManager.loadRewardDanMu(danMuAnimBean)
            }
            else -> {
            }
        }
    }
}
