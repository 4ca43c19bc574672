package com.lorrenia.quasato.bean.RequestBean

/**
 * 推送消息设置请求
 * record：投稿结果
 * interactive：互动通知
 * live_notice：语音开播
 * boutique_push：优质内容推荐
 * no_disturb_nightly：夜间不打扰
 */
data class NotificationSetRequest(
        var record: Boolean,
        var live_notice: Boolean,
        var interactive: Boolean,
        var boutique_push: Boolean,
        var no_disturb_nightly: Boolean)
