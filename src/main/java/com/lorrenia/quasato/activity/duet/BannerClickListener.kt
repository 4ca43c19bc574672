/*
 * Opens the banner model's url through DeepLinkHandler, using the banner image's context, when
 * tapped; a null or empty url does nothing.
 */
package com.lorrenia.quasato.activity.duet

import android.view.View

import com.lorrenia.framework.utils.DeepLinkHandler

class BannerClickListener(private val model: DuetBannerModel, private val holder: DuetBannerViewHolder) : View.OnClickListener {
    override fun onClick(p0: View?) {
        if (!model.url.isNullOrEmpty()) {
            DeepLinkHandler.openUrl(holder.ivDuetBanner.context, model.url)
        }
    }
}
