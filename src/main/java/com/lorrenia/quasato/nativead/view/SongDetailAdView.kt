/*
 * Renders a Google native ad for the song detail page from the layout ad_song_detail_google.
 * bindViews caches icon, headline, body, media, image and action views, and bindAd, which needs
 * those lateinit fields set, fills them from the bean's Google ad. Text assets are shown or hidden
 * by nullness and the icon gets a circular crop. Video ads, or ads for which isFacebookAd is true,
 * play in the MediaView and report mute changes to mMuteListener, while all others show their
 * first image. setNativeAd is called after every asset is bound.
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
 * 歌曲详情页广告
 */
class SongDetailAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseNativeAdView(context, attrs, defStyleAttr) {
    private lateinit var mAdIconView: ImageView
    private lateinit var mAdHeadLine: TextView
    private lateinit var mAdBody: TextView
    private lateinit var mAdMedia: MediaView
    private lateinit var mAdImage: ImageView
    private lateinit var mAdAction: TextView

    override val adViewResId: Int
        get() = R.layout.ad_song_detail_google

    override fun bindViews(adView: View) {
        mAdIconView = adView.findViewById<View>(R.id.ad_icon) as ImageView
        mAdHeadLine = adView.findViewById<View>(R.id.ad_headline) as TextView
        mAdBody = adView.findViewById<View>(R.id.ad_body) as TextView
        mAdMedia = adView.findViewById<View>(R.id.ad_media) as MediaView
        mAdAction = adView.findViewById<View>(R.id.ad_action) as TextView
        mAdImage = adView.findViewById<View>(R.id.ad_img) as ImageView
    }

    override fun bindAd(adView: View, adData: NativeAdBean) {
        // Throws NullPointerException when the bean holds no Google ad; the cast also expects the
        // inflated root to be a UnifiedNativeAdView.
        populateNativeAd(adView as UnifiedNativeAdView, adData.googAdEnity!!)
    }

    private fun populateNativeAd(adView: UnifiedNativeAdView, nativeAd: UnifiedNativeAd) {
        adView.iconView = mAdIconView
        adView.headlineView = mAdHeadLine
        adView.bodyView = mAdBody
        adView.callToActionView = mAdAction
        // The static image view is left unregistered; its clicks are routed to the call-to-action
        // in the image branch below.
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
            // INVISIBLE rather than GONE, so the button's space is kept and the layout does not
            // reflow.
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            mAdAction.text = nativeAd.callToAction
        }
        if (nativeAd.icon?.uri == null) {
            adView.iconView.visibility = View.GONE
        } else {
            // This return leaves populateNativeAd entirely, so neither the main content nor
            // setNativeAd is handled for an inactive context.
            if (!ActivityUtils.isContextActive(context)) return
            // The icon is loaded on App.INSTANCE, while the main image below is loaded on the
            // view's context.
            GlideSdk.getRequestManager(App.INSTANCE)
                    .load(nativeAd.icon?.uri)
                    .transform(BorderCircleTransform(R.color.white, 0f))
                    .into(mAdIconView)
            adView.iconView.visibility = View.VISIBLE

        }
        val vc = nativeAd.videoController
        // A true result here puts mediaContent into the MediaView and hides mAdImage; a false
        // result shows the first image instead.
        if (vc.hasVideoContent() || isFacebookAd(nativeAd)) {
            adView.mediaView.setMediaContent(nativeAd.mediaContent)
            adView.mediaView.visibility = View.VISIBLE
            mAdImage.visibility = View.GONE
            vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoMute(muted: Boolean) {
                    // Forwards mute changes only when a listener is set; other lifecycle callbacks
                    // keep their empty defaults.
                    mMuteListener?.onVideoMute(muted)
                }
            })
        } else {
            adView.mediaView.visibility = View.GONE
            mAdImage.visibility = View.VISIBLE
            // With a null or empty image list nothing is loaded, yet mAdImage stays visible.
            nativeAd.images?.firstOrNull()?.run {
                if (!ActivityUtils.isContextActive(context)) return
                GlideSdk.getRequestManager(context).load(this.uri).into(mAdImage)
                // A tap on the image clicks the registered call-to-action view, so the tap is
                // handled like a tap on the button.
                mAdImage.setOnClickListener {
                    adView.callToActionView.performClick()
                }
            }
        }
        // Called last, once every asset view is assigned and filled.
        adView.setNativeAd(nativeAd)
    }
}
