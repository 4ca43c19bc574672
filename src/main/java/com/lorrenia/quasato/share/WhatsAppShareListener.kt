/*
 * Builds a WhatsApp message from title, content and link, then picks one attachment path: file
 * paths from the params extras, a downloaded APK, a cover image, a plain image, or text alone. A
 * non-empty hashtag is recorded, and the WhatsApp share type is reported whichever path ran.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.text.TextUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType

class WhatsAppShareListener(private val params: ShareParams, private val activity: Activity) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink

        val builder = StringBuilder()

        if (params.title != null){
            builder.append("${params.title}\n")
        }

        if (params.content != null){
            builder.append("${params.content}\n")
        }

        if (params.link != null){
            builder.append(params.link)
        }

        val extra = params.extra
        // File paths come from the extras bundle under key extra_key_files_path; a null extra or a
        // missing key yields null and falls through to the other branches.
        val images = extra?.getStringArrayList("extra_key_files_path")

        if (!CollectionUtils.isNullOrEmpty(images)) {
            ShareUtils.shareMultipleImages(activity, builder.toString(), images!!.toList())
        } else {
            // The APK branch needs all three checks to pass, and it sends imageUrl with the text
            // to shareFileToWhatsApp.
            if (params.withApk && ShareApkDownloader.isApkDownloaded() && RewardTaskManager.isInSupportedRegion()) {
                ShareUtils.shareFileToWhatsApp(activity, builder.toString(), params.imageUrl)
            } else if (!TextUtils.isEmpty(params.coverUrl)) {
                ShareUtils.shareImageToWhatsApp(activity, builder.toString(), params.coverUrl!!)
            } else if (!TextUtils.isEmpty(params.imageUrl)) {
                ShareUtils.shareImageToWhatsApp(activity, builder.toString(), params.imageUrl!!)
            } else {
                ShareUtils.shareToWhatsApp(activity, builder.toString())
            }
        }

        if (!TextUtils.isEmpty(params.hashTag)) {
            ShareHelper.addHashtag(params.hashTag!!)
        }

        ShareHelper.reportShareType(ShareType.TYPE_WHATSAPP.type)
    }

}
