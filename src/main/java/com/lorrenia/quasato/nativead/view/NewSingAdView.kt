/*
 * Renders a Google native ad for the sing page into a layout of icon, headline, body and
 * call-to-action. bindViews looks up and caches the four child views, and bindAd later unwraps the
 * ad from NativeAdBean and fills them, so bindViews must run first or the lateinit fields throw.
 * Each text asset is shown or hidden by whether it is null. The icon is loaded through Glide with
 * rounded corners. The child views are registered with the UnifiedNativeAdView before setNativeAd
 * hands it the ad.
 */
package com.lorrenia.quasato.nativead.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.ad.R
import com.lorrenia.quasato.nativead.bean.NativeAdBean

/**
 * 唱歌页自渲染广告
 */
class NewSingAdView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseNativeAdView(context, attrs, defStyleAttr) {
    private lateinit var mAdIcon: ImageView
    private lateinit var mAdHeadLine: TextView
    private lateinit var mAdContent: TextView
    private lateinit var mAdAction: TextView
    /**
     * Radius in pixels handed to Glide's RoundedCorners when the icon is loaded.
     */
    private var cornerRadius = DimenUtils.dpToPx(4f)

    override val adViewResId: Int
        get() = R.layout.ad_new_sing_google

    override fun bindViews(adView: View) {
        mAdIcon = adView.findViewById<View>(R.id.ad_icon) as ImageView
        mAdHeadLine = adView.findViewById<View>(R.id.ad_headline) as TextView
        mAdContent = adView.findViewById<View>(R.id.ad_content) as TextView
        mAdAction = adView.findViewById<View>(R.id.ad_action) as TextView
    }

    override fun bindAd(adView: View, adData: NativeAdBean) {
        // The cast expects the inflated root to be a UnifiedNativeAdView, and !! throws
        // NullPointerException when the bean carries no Google ad.
        populateNativeAd(adView as UnifiedNativeAdView, adData.googAdEnity!!)
    }

    private fun populateNativeAd(view: UnifiedNativeAdView, nativeAd: UnifiedNativeAd) {
        // A null image URI, icon URI or advertiser prints as "null" in this log line, since Kotlin
        // string concatenation accepts nulls.
        LogUtils.warn("SingAdItemView", "images:" + nativeAd.images?.firstOrNull()?.uri + ",icon:" + nativeAd.icon?.uri + ",advertiser:" + nativeAd.advertiser)
        // These assignments tell the ad view which child shows which asset; they must happen
        // before setNativeAd at the end.
        view.iconView = mAdIcon
        view.headlineView = mAdHeadLine
        view.bodyView = mAdContent
        view.callToActionView = mAdAction

        if (nativeAd.headline == null) {
            view.headlineView.visibility = View.GONE
        } else {
            view.headlineView.visibility = View.VISIBLE
            mAdHeadLine.text = nativeAd.headline
        }
        if (nativeAd.body == null) {
            view.bodyView.visibility = View.GONE

        } else {
            view.bodyView.visibility = View.VISIBLE
            mAdContent.text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            // INVISIBLE rather than GONE keeps the button's space, so a missing call-to-action
            // does not shift the rest of the layout.
            view.callToActionView.visibility = View.INVISIBLE
        } else {
            view.callToActionView.visibility = View.VISIBLE
            mAdAction.text = nativeAd.callToAction
        }
        if (nativeAd.icon?.uri == null) {
            view.iconView.visibility = View.GONE
        } else {
            view.iconView.visibility = View.VISIBLE
            // This returns from populateNativeAd as a whole, so setNativeAd below is skipped
            // whenever the context is no longer active.
            if (!ActivityUtils.isContextActive(context)) return
            GlideSdk.getRequestManager(App.INSTANCE)
                    .load(nativeAd.icon?.uri)
                    .transform(RoundedCorners(cornerRadius))
                    .into(mAdIcon)
        }

        // Called last, once every asset view is assigned and filled.
        view.setNativeAd(nativeAd)
    }
}
