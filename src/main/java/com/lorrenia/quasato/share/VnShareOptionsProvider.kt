/*
 * Builds the share targets for the "VN" title, starting with Zalo. Each target takes its stored
 * count when one exists and a new zero count otherwise. A video adds YouTube and the video
 * Facebook target. Instagram is added only when the item is neither private nor locked. Twitter is
 * skipped when AppConfig reports the Starm flavor.
 */
package com.lorrenia.quasato.share

import com.lorrenia.config.AppConfig
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.share.model.ShareCountModel
import com.lorrenia.quasato.share.model.ShareType

class VnShareOptionsProvider : ShareCountProvider {

    override fun getShareTitle() = "VN"

    override fun getShareCountModels(isVideo: Boolean, isPrivate: Boolean, isRecording: Boolean, isLive: Boolean, isCollab: Boolean, isLocked: Boolean): ArrayList<ShareCountModel> {
        // The counts are copied once, so every find below scans the same snapshot. If the utils or
        // the counts are null, each lookup is null and all targets start at zero.
        val localShareCount = QuasaToApplication.getAppComponent().commonUtils?.shareCounts?.let { it.toList() }
        val shareCounts = arrayListOf<ShareCountModel>()

        // find returns the first stored model of a type, so any later duplicates of that type are
        // ignored.
        shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_ZALO.type } ?: ShareCountModel(ShareType.TYPE_ZALO.type, 0, getShareTitle()))
        shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_FACEBOOK.type } ?: ShareCountModel(ShareType.TYPE_FACEBOOK.type, 0, getShareTitle()))
        if (isVideo) shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_YOUTUBE.type } ?: ShareCountModel(ShareType.TYPE_YOUTUBE.type, 0, getShareTitle()))
        if (isVideo) shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_FACEBOOK_VIDEO.type } ?: ShareCountModel(ShareType.TYPE_FACEBOOK_VIDEO.type, 0, getShareTitle()))

        if (!isPrivate && !isLocked) shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_INSTAGRAM.type } ?: ShareCountModel(ShareType.TYPE_INSTAGRAM.type, 0, getShareTitle()))

        shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_EMAIL.type } ?: ShareCountModel(ShareType.TYPE_EMAIL.type, 0, getShareTitle()))

        if (!AppConfig.isStarmFlavor()) shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_TWITTER.type } ?: ShareCountModel(ShareType.TYPE_TWITTER.type, 0, getShareTitle()))
        shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_WHATSAPP.type } ?: ShareCountModel(ShareType.TYPE_WHATSAPP.type, 0, getShareTitle()))

        shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_MESSAGE.type } ?: ShareCountModel(ShareType.TYPE_MESSAGE.type, 0, getShareTitle()))
        // The finished list is sorted after all targets are added, so any target must be added
        // before this call.
        shareCounts.sort()
        // A new list is built on each call, but the found entries are the stored model objects
        // themselves.
        return shareCounts
    }
}
