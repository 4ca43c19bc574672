/*
 * Builds the list of share targets for the "PH" title. Each target reuses its stored count from
 * the app component when one exists, and otherwise gets a new zero-count model. The video, private
 * and locked flags and the build flavor decide which targets are added. The list is sorted before
 * it is returned.
 */
package com.lorrenia.quasato.share

import com.lorrenia.config.AppConfig
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.share.model.ShareCountModel
import com.lorrenia.quasato.share.model.ShareType

class PhShareOptionsProvider : ShareCountProvider {

    override fun getShareTitle() = "PH"

    override fun getShareCountModels(isVideo: Boolean, isPrivate: Boolean, isRecording: Boolean, isLive: Boolean, isCollab: Boolean, isLocked: Boolean): ArrayList<ShareCountModel> {
        // The stored counts are copied to a list once. If the utils or their counts are null,
        // every lookup below yields null, so each target falls back to a zero-count model.
        val localShareCount = QuasaToApplication.getAppComponent().commonUtils?.shareCounts?.let { it.toList() }
        val shareCounts = arrayListOf<ShareCountModel>()
        shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_FACEBOOK.type } ?: ShareCountModel(ShareType.TYPE_FACEBOOK.type, 0, getShareTitle()))
        if (isVideo) shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_FACEBOOK_VIDEO.type } ?: ShareCountModel(ShareType.TYPE_FACEBOOK_VIDEO.type, 0, getShareTitle()))
        if (isVideo) shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_YOUTUBE.type } ?: ShareCountModel(ShareType.TYPE_YOUTUBE.type, 0, getShareTitle()))

        shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_MESSAGE.type } ?: ShareCountModel(ShareType.TYPE_MESSAGE.type, 0, getShareTitle()))

        if (!isPrivate && !isLocked) shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_INSTAGRAM.type } ?: ShareCountModel(ShareType.TYPE_INSTAGRAM.type, 0, getShareTitle()))

        shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_WHATSAPP.type } ?: ShareCountModel(ShareType.TYPE_WHATSAPP.type, 0, getShareTitle()))

        shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_EMAIL.type } ?: ShareCountModel(ShareType.TYPE_EMAIL.type, 0, getShareTitle()))
        if (!AppConfig.isStarmFlavor()) shareCounts.add(localShareCount?.find { it.shareType == ShareType.TYPE_TWITTER.type } ?: ShareCountModel(ShareType.TYPE_TWITTER.type, 0, getShareTitle()))
        // The final order comes from ShareCountModel's own comparison, not from the order of the
        // add calls above.
        shareCounts.sort()

        return shareCounts
    }
}
