/*
 * Shows one Google unified native ad as a row with an icon, headline, body text and call-to-action
 * button. bindAd casts the base class's ad view to UnifiedNativeAdView and passes it to
 * fillNativeAd. fillNativeAd registers the row's views as the ad's assets and hides any view whose
 * asset is missing. It loads the icon with Glide, using a circle or rounded-corner transform, and
 * finally attaches the ad. The public setters change icon shape, icon size and the top divider.
 * They take effect on the next bind or layout pass.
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
import com.lorrenia.common.view.avatar.BorderCircleTransform
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.ad.R
import com.lorrenia.quasato.nativead.bean.NativeAdBean

class SingGoogleAdView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseNativeAdView(context, attrs, defStyleAttr) {

    override val adViewResId: Int
        get() = R.layout.ad_sing_google

    override fun bindAd(adView: View, adData: NativeAdBean) {
        // The view with id ad_view in ad_sing_google must be a UnifiedNativeAdView, and the bean
        // must carry a Google ad; otherwise this throws.
        val gadView = adView as UnifiedNativeAdView
        val unifiedNativeAd = adData.googAdEnity!!
        fillNativeAd(gadView, unifiedNativeAd)
    }

    private lateinit var mAdHeadLine: TextView
    private lateinit var mAdAction: TextView
    private lateinit var mAdContent: TextView
    private lateinit var mAdIcon: ImageView
    private lateinit var mAdTopDriver: View

    override fun bindViews(adView: View) {
        mAdIcon = adView.findViewById(R.id.ad_icon)
        mAdHeadLine = adView.findViewById(R.id.ad_headline)
        mAdContent = adView.findViewById(R.id.ad_content)
        mAdAction = adView.findViewById(R.id.ad_action)
        mAdTopDriver = adView.findViewById(R.id.ad_top_driver)
    }

    private fun fillNativeAd(nativeAdView: UnifiedNativeAdView, unifiedNativeAd: UnifiedNativeAd) {
        LogUtils.warn("SingAdItemView", "images:${unifiedNativeAd.images?.firstOrNull()?.uri},icon:${unifiedNativeAd.icon?.uri},advertiser:${unifiedNativeAd.advertiser}")

        // The asset views are registered before setNativeAd at the end of this method, so the SDK
        // knows which views belong to the ad when it is attached.
        nativeAdView.iconView = mAdIcon
        nativeAdView.headlineView = mAdHeadLine

        nativeAdView.bodyView = mAdContent
        nativeAdView.callToActionView = mAdAction

        if (unifiedNativeAd.headline == null) {
            nativeAdView.headlineView.visibility = View.GONE
        } else {
            nativeAdView.headlineView.visibility = View.VISIBLE
            mAdHeadLine.text = unifiedNativeAd.headline
        }

        if (unifiedNativeAd.body == null) {
            nativeAdView.bodyView.visibility = View.GONE
        } else {
            nativeAdView.bodyView.visibility = View.VISIBLE
            mAdContent.text = unifiedNativeAd.body
        }

        if (unifiedNativeAd.callToAction == null) {
            // INVISIBLE rather than GONE, so the button's space stays reserved and the row layout
            // does not shift.
            nativeAdView.callToActionView.visibility = View.INVISIBLE
        } else {
            nativeAdView.callToActionView.visibility = View.VISIBLE
            mAdAction.text = unifiedNativeAd.callToAction
        }

        if (unifiedNativeAd.icon?.uri == null) {
            nativeAdView.iconView.visibility = View.GONE
        } else {
            nativeAdView.iconView.visibility = View.VISIBLE
            // Returning here also skips setNativeAd, so the ad is not attached when the context is
            // no longer active.
            if (!ActivityUtils.isContextActive(context)) return
            // The icon is loaded with the application instance rather than the view's context.
            GlideSdk.getRequestManager(App.INSTANCE).load(unifiedNativeAd.icon?.uri)
                .transform(if (showCircleIcon) BorderCircleTransform(0, 0.0f) else RoundedCorners(cornerRadius))
                .into(mAdIcon)
        }

        nativeAdView.setNativeAd(unifiedNativeAd)
    }

    /**
     * This is read only when fillNativeAd runs, so it must be set before bindData for the circle
     * transform to apply.
     */
    private var showCircleIcon = false

    /**
     * The rounded-corner radius, 2dp converted to pixels, is used when the circle icon is off.
     */
    private var cornerRadius = DimenUtils.dpToPx(2.0f)

    fun setIsShowCircleIcon(isShowCircleIcon: Boolean) {
        showCircleIcon = isShowCircleIcon
    }

    fun hideTopDriver() {
        mAdTopDriver.visibility = View.GONE
    }

    /**
     * Sets a square size in pixels. If the icon has no layout params yet, null is written back and
     * nothing changes.
     */
    fun setIconSize(sizePX: Int) {
        var layoutParams = mAdIcon.layoutParams
        if (layoutParams != null) {
            layoutParams.width = sizePX
            layoutParams.height = sizePX
        }
        mAdIcon.layoutParams = layoutParams
    }

    fun removeTopMargin() {
        // The margin is cleared only when the divider's params support margins; other params are
        // written back unchanged.
        var layoutParams = mAdTopDriver.layoutParams
        if (layoutParams != null) {
            if (layoutParams is MarginLayoutParams) {
                layoutParams.topMargin = 0
            }
        }
        mAdTopDriver.layoutParams = layoutParams
    }

}
