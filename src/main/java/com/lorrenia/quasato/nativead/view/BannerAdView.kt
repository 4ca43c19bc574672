/*
 * Shows a Google adaptive banner in place of a rendered native ad, sized to the full screen width.
 * Binding hides the view and gives the bean's ad unit id to a lazily created AdView. It then adds
 * that AdView to the inflated container and requests an ad. The view fades in only when the banner
 * reports a load. Closing fades the view out and destroys the banner. Clicks, failures and issued
 * requests go to NativeAdLogger. resume and pause reach the banner only while this view is
 * visible, and destroy always does.
 */
package com.lorrenia.quasato.nativead.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.addAnimatorListener
import com.lorrenia.quasato.ad.R
import com.lorrenia.quasato.nativead.NativeAdLogger
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.utils.TestDeviceUtils

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseNativeAdView(context, attrs, defStyle) {

    private var sourceText: TextView? = null
    /**
     * The banner is created on first access, using this view's context.
     */
    private val bannerAdViewLazy = lazy {
        com.google.android.gms.ads.AdView(context)
    }
    private val mBannerAdView: com.google.android.gms.ads.AdView by bannerAdViewLazy

    override val adViewResId: Int
        get() = R.layout.ad_banner_google

    override fun bindViews(view: View) {
        sourceText = view.findViewById(R.id.ad_source)
        // Closing this view needs no outside listener; it only runs the fade-out.
        onCloseListener = object : OnCloseListener {
            override fun onCloseListener() {
                hideWithAnimation()
            }
        }
    }

    override fun bindAd(adView: View, adData: NativeAdBean) {
        // The banner must be added to a container, so a non-ViewGroup layout skips loading
        // entirely.
        if (adView !is ViewGroup) {
            return
        }
        // Hidden until onAdLoaded triggers the fade-in, so no empty space shows while loading or
        // after a failure.
        visibility = View.GONE
        mBannerAdView.adUnitId = adData.adUnitId
        mBannerAdView.adSize = getAdSize()
        adView.addView(mBannerAdView)
        mBannerAdView.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                showWithAnimation()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                NativeAdLogger.logAdClick(adData.page, adData.adUnitId, adData.showIndex)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                // Failures go to the same request event that logs "success", with the error code
                // as text.
                NativeAdLogger.logAdRequest(adData.page, adData.adUnitId, errorCode.toString(), adData.showIndex)
            }
        }
        RemoteConfigManager.getBoolean("admob_facebook_ad")
        val adRequest: AdRequest
        if (AppConfig.isDebug() || AppPreferences2.getDevelopmentEnable2()) {
            // In debug or developer mode only test devices may request ads
            val testDeviceId = TestDeviceUtils.getTestDeviceId(App.INSTANCE)
            LogUtils.warn("NativeAd", "testdevice:$testDeviceId")
            adRequest = AdRequest.Builder().addTestDevice(testDeviceId).build()
            if (!adRequest.isTestDevice(App.INSTANCE)) {
                // Returning before loadAd leaves the view hidden.
                ToastUtils.show("The device is not test device, now allow to load ad")
                return
            }
        } else {
            adRequest = AdRequest.Builder().build()
        }
        mBannerAdView.loadAd(adRequest)
        // "success" is logged as soon as the request is issued, before any result is known.
        NativeAdLogger.logAdRequest(adData.page, adData.adUnitId, "success", adData.showIndex)
    }

    private fun showWithAnimation() {
        visibility = View.VISIBLE
        // Fades alpha from 0 to 1 over 500 ms, then updates the source label at the end.
        val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        alphaAnimator.duration = 500
        alphaAnimator.addAnimatorListener(null, { _ ->
            // The mediation source label is only shown in debug or developer mode
            if (AppConfig.isDebug() || AppPreferences2.getDevelopmentEnable2()) {
                val name = mBannerAdView.mediationAdapterClassName
                if (name != null) {
                    // Keeps the text after the first dot, e.g.
                    // "com.google.ads.mediation.admob.AdMobAdapter" becomes
                    // "google.ads.mediation.admob.AdMobAdapter" and then maps to "admob" by a
                    // case-insensitive match; with no dot, indexOf gives -1 and the whole name is
                    // kept.
                    val adSource = name.substring(name.indexOf(".") + 1, name.length)
                    sourceText?.text = when {
                        adSource.contains("AdMob", true) -> "admob"
                        adSource.contains("Facebook", true) -> "facebook"
                        else -> adSource
                    }
                    sourceText?.setVisibility(View.VISIBLE)
                }
            } else {
                sourceText?.setVisibility(View.GONE)
            }
        })
        alphaAnimator.start()
    }

    private fun hideWithAnimation() {
        // Fades out over 300 ms, and the view is hidden and the banner destroyed only in
        // onAnimationEnd.
        val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        alphaAnimator.duration = 300
        alphaAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
                mBannerAdView.destroy()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        alphaAnimator.start()
    }

    private fun getAdSize(): com.google.android.gms.ads.AdSize {
        val display = resources.displayMetrics
        // The screen width is converted to dp for the adaptive size, e.g. 1080 px at density 2.625
        // gives 411.
        val adWidth = (display.widthPixels / display.density).toInt()
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    fun resume() {
        // The view stays GONE until an ad loads, so a banner that is still loading or has failed
        // is neither resumed nor paused.
        if (visibility != View.INVISIBLE && visibility != View.GONE) {
            mBannerAdView.resume()
        }
    }


    /**
     * Accessing the banner here creates it if bindAd never ran.
     */
    fun destroy() {
        mBannerAdView.destroy()
    }


    fun pause() {
        if (visibility != View.INVISIBLE && visibility != View.GONE) {
            mBannerAdView.pause()
        }
    }
}
