/*
 * Renders a Google native ad for the play detail page, with either a MediaView or a static image
 * as main content. bindViews caches six child views and must run before bindAd, which does nothing
 * when the bean holds no Google ad. populateNativeAd registers the asset views, toggles each text
 * by nullness and loads a circular icon. It then picks the main content: video ads, or ads for
 * which isFacebookAd is true, go to the MediaView with mute changes forwarded to mMuteListener;
 * all others get their first image in a plain ImageView. setNativeAd runs last.
 */
package com.lorrenia.quasato.nativead.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.lorrenia.common.view.avatar.BorderCircleTransform
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.ad.R
import com.lorrenia.quasato.nativead.bean.NativeAdBean

/**
 * 播放详情页面自渲染广告
 */
class PlayDetailAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : BaseNativeAdView(context, attrs, defStyleAttr) {
    private lateinit var mAdIconView: ImageView
    private lateinit var mAdHeadLine: TextView
    private lateinit var mAdBody: TextView
    private lateinit var mAdMedia: MediaView
    private lateinit var mAdImage: ImageView
    private lateinit var mAdAction: TextView

    override val adViewResId: Int
        get() = R.layout.ad_play_detail_google

    override fun bindViews(adView: View) {
        mAdIconView = adView.findViewById<View>(R.id.ad_icon) as ImageView
        mAdHeadLine = adView.findViewById<View>(R.id.ad_headline) as TextView
        mAdBody = adView.findViewById<View>(R.id.ad_body) as TextView
        mAdMedia = adView.findViewById<View>(R.id.ad_media) as MediaView
        mAdAction = adView.findViewById<View>(R.id.ad_action) as TextView
        mAdImage = adView.findViewById<View>(R.id.ad_img) as ImageView
    }

    override fun bindAd(adView: View, adData: NativeAdBean) {
        // Calling run on the nullable ad turns a missing Google ad into a silent no-op instead of
        // a crash.
        adData.googAdEnity?.run {
            populateNativeAd(adView as UnifiedNativeAdView, this)
        }
    }

    private fun populateNativeAd(adView: UnifiedNativeAdView, nativeAd: UnifiedNativeAd) {
        adView.iconView = mAdIconView
        adView.headlineView = mAdHeadLine
        adView.bodyView = mAdBody
        adView.callToActionView = mAdAction
        // mAdImage is not registered as an asset view; its taps are forwarded to the
        // call-to-action further down.
        adView.mediaView = mAdMedia

        if (nativeAd.headline == null) {
            adView.headlineView.visibility = View.GONE
        } else {
            adView.headlineView.visibility = View.VISIBLE
            mAdHeadLine.text = nativeAd.headline
        }
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.GONE

        } else {
            adView.bodyView.visibility = View.VISIBLE
            mAdBody.text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            // INVISIBLE keeps the button's layout space, so the surrounding views stay in place
            // when no call-to-action text exists.
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            mAdAction.text = nativeAd.callToAction
        }
        if (nativeAd.icon?.uri == null) {
            adView.iconView.visibility = View.GONE
        } else {
            // An inactive context ends populateNativeAd here, skipping the main-content branch and
            // setNativeAd.
            if (!ActivityUtils.isContextActive(context)) return
            // The icon request is built on App.INSTANCE, whereas the main image request below uses
            // the view's own context.
            GlideSdk.getRequestManager(App.INSTANCE)
                    .load(nativeAd.icon?.uri)
                    .transform(BorderCircleTransform(R.color.white, 0f))
                    .into(mAdIconView)
            adView.iconView.visibility = View.VISIBLE
        }
        val vc = nativeAd.videoController
        // Either condition sends the ad's mediaContent to the MediaView and hides the static
        // image; if neither holds, the first image is shown instead.
        if (vc.hasVideoContent() || isFacebookAd(nativeAd)) {
            adView.mediaView.setMediaContent(nativeAd.mediaContent)
            adView.mediaView.visibility = View.VISIBLE
            mAdImage.visibility = View.GONE
            vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoMute(muted: Boolean) {
                    // Only mute changes are passed on, and only when a listener is set; other
                    // video lifecycle events are ignored.
                    mMuteListener?.onVideoMute(muted)
                }
            })
        } else {
            adView.mediaView.visibility = View.GONE
            mAdImage.visibility = View.VISIBLE
            // A null or empty image list leaves mAdImage visible but with nothing loaded and no
            // click forwarding.
            nativeAd.images?.firstOrNull()?.run {
                if (!ActivityUtils.isContextActive(context)) return
                GlideSdk.getRequestManager(context).load(this.uri).into(mAdImage)
                // Tapping the image performs a click on the registered call-to-action, so it is
                // handled like a tap on the button.
                mAdImage.setOnClickListener {
                    adView.callToActionView.performClick()
                }
            }
        }
        adView.setNativeAd(nativeAd)
    }
}
