/*
 * Builds the share counter list for the "MY" title in the same way as ShareCountsGlobal. Saved
 * models are reused by share type, and missing ones become zero-count defaults that carry "MY".
 * The same types and conditions apply, but they are added in a different order before the final
 * sort.
 */
package com.lorrenia.quasato.share

import com.lorrenia.config.AppConfig
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.share.model.ShareCountModel
import com.lorrenia.quasato.share.model.ShareType

class ShareCountsMy : ShareCountProvider {
    override fun getShareTitle(): String {
        return "MY"
    }

    override fun getShareCountModels(withVideo: Boolean, noShowShareToIns: Boolean, noShowShareToWhatsApp: Boolean, noShowSharToFacebook: Boolean, noShowShareToLine: Boolean, noShowShareToInstagram: Boolean): ArrayList<ShareCountModel> {
        val component = QuasaToApplication.getAppComponent()
        val utils = component.commonUtils
        val savedCounts = utils?.shareCounts
        // A null commonUtils or saved list gives null here, and each type then gets a default with
        // count 0; find keeps the first saved model of each type.
        val models = savedCounts?.let { it.toList() }
        val shareCounts = ArrayList<ShareCountModel>()

        //WhatsApp
        shareCounts.add(models?.find {
            it.shareType == ShareType.TYPE_WHATSAPP.type
        } ?: ShareCountModel(ShareType.TYPE_WHATSAPP.type, 0, getShareTitle()))

        shareCounts.add(models?.find {
            it.shareType == ShareType.TYPE_FACEBOOK.type
        } ?: ShareCountModel(ShareType.TYPE_FACEBOOK.type, 0, getShareTitle()))

        // Facebook video and YouTube share the withVideo condition but are added in separate
        // blocks on either side of Instagram.
        if (withVideo) {
            shareCounts.add(models?.find {
                it.shareType == ShareType.TYPE_FACEBOOK_VIDEO.type
            } ?: ShareCountModel(ShareType.TYPE_FACEBOOK_VIDEO.type, 0, getShareTitle()))
        }

        // Instagram is added only when both noShowShareToIns and noShowShareToInstagram are false;
        // e.g. with withVideo false, a non-Starm flavour and Instagram shown, the list holds 6
        // entries before sorting.
        if (!noShowShareToIns && !noShowShareToInstagram) {
            shareCounts.add(models?.find {
                it.shareType == ShareType.TYPE_INSTAGRAM.type
            } ?: ShareCountModel(ShareType.TYPE_INSTAGRAM.type, 0, getShareTitle()))
        }

        if (withVideo) {
            shareCounts.add(models?.find {
                it.shareType == ShareType.TYPE_YOUTUBE.type
            } ?: ShareCountModel(ShareType.TYPE_YOUTUBE.type, 0, getShareTitle()))
        }

        shareCounts.add(models?.find {
            it.shareType == ShareType.TYPE_MESSAGE.type
        } ?: ShareCountModel(ShareType.TYPE_MESSAGE.type, 0, getShareTitle()))

        shareCounts.add(models?.find {
            it.shareType == ShareType.TYPE_EMAIL.type
        } ?: ShareCountModel(ShareType.TYPE_EMAIL.type, 0, getShareTitle()))

        // Twitter is left out for the Starm flavour.
        if (!AppConfig.isStarmFlavor()) {
            shareCounts.add(models?.find {
                it.shareType == ShareType.TYPE_TWITTER.type
            } ?: ShareCountModel(ShareType.TYPE_TWITTER.type, 0, getShareTitle()))
        }

        // The sort is stable, so the insertion order above matters only for models that compare
        // equal.
        shareCounts.sort()
        return shareCounts
    }
}
