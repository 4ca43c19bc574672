/*
 * Extension helpers that fill a badge avatar and a gradient name view from a UserInfo; a null user
 * leaves either view unchanged.
 */
package com.lorrenia.quasato.online.badge

import android.graphics.Color
import android.text.TextUtils
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.onlinelib.R

fun BadgeAvatarView.setUserAvatar(info: UserInfo?, withSmallRes: Boolean = false) {
    info ?: return
    // Missing extra data falls back to type 0 and an empty pendant url.
    val verifiedType = info.extraBean?.verifiedInfo?.verifiedType ?: 0
    val pendantType = info.extraBean?.portraitPendantInfo?.type ?: 0
    val pendantUrl = info.extraBean?.portraitPendantInfo?.url ?: ""
    // With withSmallRes false an empty string is passed; when it is true the value is null if the
    // pendant has no webp data.
    val smallRes = if (withSmallRes) info.extraBean?.portraitPendantInfo?.webpRes?.smallRes else ""
    setBadgeDataFull(info.profile_image, verifiedType, pendantUrl, pendantType, smallRes)
}


/**
 * 设置用户名颜色
 */
fun LinearGradientTextView.setUserNameColor(info: UserInfo?, color: Int = R.color.text_title_color_primary) {
    info ?: return
    val nameHighId = info.extraBean?.nameHighId
    if (!nameHighId.isNullOrEmpty()) {
        val nameModel = EffectManager.getInstance().getNameHighById(nameHighId)
        // A missing model or color returns early, so the view keeps whatever colors it already
        // had.
        if (nameModel == null || TextUtils.isEmpty(nameModel.color) || TextUtils.isEmpty(nameModel.highlightColor)) {
            return
        }
        try {

            // Both strings are parsed before any field is set, so a bad color string leaves the
            // view as it was.
            val baseColor = Color.parseColor(nameModel.color)
            val lightColor = Color.parseColor(nameModel.highlightColor)
            this.baseColor = baseColor
            this.lightColor = lightColor
            this.hasColorAnimation = true

        } catch (t: Exception) {
            t.printStackTrace()
        }
    } else {
        setTextColor(ResourceUtils.getColor2(if (info.vipLevel > 0) R.color.st_pink else color))
        hasColorAnimation = false
    }
}
