/*
 * Builds the list of per-channel share counts for the share screen. For each channel it uses the
 * count model stored on the app's common utilities whose shareType matches, and otherwise a
 * zero-count placeholder titled by getShareTitle. The flags decide which optional channels are
 * included, while Facebook, WhatsApp, message and email are always added. The list is sorted
 * before it is returned.
 */
package com.lorrenia.quasato.share

import com.lorrenia.config.AppConfig
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.share.model.ShareCountModel
import com.lorrenia.quasato.share.model.ShareType

class ShareCountProvider2 : ShareCountProvider {

    override fun getShareCountModels(withVideo: Boolean, hideInstagram: Boolean, withOption2: Boolean, withOption3: Boolean, withOption4: Boolean, hideInstagramAlt: Boolean): java.util.ArrayList<ShareCountModel> {
        // Copies the stored counts into a list. If commonUtils or shareCounts is null, shareCounts
        // is null and every channel below gets a zero-count placeholder.
        val shareCounts = QuasaToApplication.getAppComponent().commonUtils?.shareCounts?.let{ it.toList() }
        val models = java.util.ArrayList<ShareCountModel>()
        models += shareCounts?.find { it.shareType == ShareType.TYPE_FACEBOOK.type }
                ?: ShareCountModel(ShareType.TYPE_FACEBOOK.type, 0, getShareTitle())
        if (withVideo) {
            models += shareCounts?.find { it.shareType == ShareType.TYPE_FACEBOOK_VIDEO.type }
                    ?: ShareCountModel(ShareType.TYPE_FACEBOOK_VIDEO.type, 0, getShareTitle())
        }
        // Instagram is added only when both hide flags are false.
        if (!hideInstagram && !hideInstagramAlt) {
            models += shareCounts?.find { it.shareType == ShareType.TYPE_INSTAGRAM.type }
                    ?: ShareCountModel(ShareType.TYPE_INSTAGRAM.type, 0, getShareTitle())
        }
        models += shareCounts?.find { it.shareType == ShareType.TYPE_WHATSAPP.type }
                ?: ShareCountModel(ShareType.TYPE_WHATSAPP.type, 0, getShareTitle())
        if (withVideo) {
            models += shareCounts?.find { it.shareType == ShareType.TYPE_YOUTUBE.type }
                    ?: ShareCountModel(ShareType.TYPE_YOUTUBE.type, 0, getShareTitle())
        }
        // Twitter is left out whenever AppConfig.isStarmFlavor() returns true.
        if (!AppConfig.isStarmFlavor()) {
            models += shareCounts?.find { it.shareType == ShareType.TYPE_TWITTER.type }
                    ?: ShareCountModel(ShareType.TYPE_TWITTER.type, 0, getShareTitle())
        }
        models += shareCounts?.find { it.shareType == ShareType.TYPE_MESSAGE.type }
                ?: ShareCountModel(ShareType.TYPE_MESSAGE.type, 0, getShareTitle())
        models += shareCounts?.find { it.shareType == ShareType.TYPE_EMAIL.type }
                ?: ShareCountModel(ShareType.TYPE_EMAIL.type, 0, getShareTitle())

        // The final order comes from ShareCountModel's own comparison, not from the append order
        // above.
        models.sort()
        return models
    }

    /**
     * Every placeholder model built above takes this fixed title.
     */
    override fun getShareTitle(): String {
        return "TH"
    }
}
