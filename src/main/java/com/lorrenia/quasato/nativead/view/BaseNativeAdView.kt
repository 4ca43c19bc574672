/*
 * Lays out a native ad inside a RelativeLayout and wires the parts all native ad views share. The
 * constructor inflates the subclass's layout, keeps the ad_view and ad_source children and lets
 * the subclass look up its own views. bindData then shows the view, labels the ad's network in
 * debug or development mode, and hands the ad to the subclass's bindAd. It also attaches a close
 * handler that logs the close and offers a membership upgrade dialog.
 */
package com.lorrenia.quasato.nativead.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.ad.R
import com.lorrenia.quasato.nativead.NativeAdLogger
import com.lorrenia.quasato.nativead.bean.NativeAdBean

abstract class BaseNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the R.id.ad_view child of the inflated layout; when it is null, bindData returns
     * before binding the ad or wiring the close button.
     */
    var adView: View? = null
    /**
     * Not assigned in this class; the close handler is attached only if a subclass sets this in
     * bindViews.
     */
    open var mAdClose: ImageView? = null
    var mMuteListener: MuteListener? = null
    var onCloseListener: OnCloseListener? = null

    open var adSource: TextView? = null

    abstract val adViewResId: Int

    abstract fun bindAd(adView: View, adData: NativeAdBean)

    abstract fun bindViews(adView: View)

    init {
        // adViewResId and bindViews are called from the base constructor, so they run before the
        // subclass's own property initializers.
        val nativeAdLayout=View.inflate(context, adViewResId, null)
        adView = nativeAdLayout.findViewById(R.id.ad_view)
        adSource = nativeAdLayout.findViewById(R.id.ad_source)
        bindViews(nativeAdLayout)
        this.addView(nativeAdLayout)
    }

    fun bindData(adData: NativeAdBean) {
        visibility = View.VISIBLE
        // The network label is shown only in debug builds or when the development preference is
        // on; otherwise it is removed from the layout.
        if (AppConfig.isDebug() || AppPreferences2.developmentEnable2) {
            adSource?.apply {
                visibility = View.VISIBLE
                text = adNetworkName(adData.googAdEnity)
            }
        } else {
            adSource?.visibility = View.GONE
        }
        adView ?: return
        bindAd(adView!!, adData)
        mAdClose?.setOnClickListener {
            // A tap does nothing once the hosting context is no longer active, so the dialog is
            // never built on a finished screen.
            if (ActivityUtils.isContextActive(context)) {
                onCloseListener?.onCloseListener()
                // 记录广告关闭事件
                NativeAdLogger.logAdClose(adData.page, adData.adUnitId, adData.showIndex)
                val dialog = AlertDialog.Builder(context).apply {
                    setMessage(R.string.ad_join_vip_to_remove_ads_enjoy_privileges)
                    setNegativeButton(R.string.ad_cancel) { _, _ -> }
                    setPositiveButton(R.string.ad_join) { _, _ ->
                        DeepLinkHandler.openUrl(this@BaseNativeAdView.context, SmLinks.Builder.libraryTab(null))
                        // 记录点击开通vip事件
                        NativeAdLogger.logAdCloseVip(adData.page, adData.adUnitId, adData.showIndex)
                    }
                }.create()
                // The dialog cannot be dismissed by back or outside taps, so the user must choose
                // Cancel or Join.
                dialog?.setCancelable(false)
                dialog?.show()
            }
        }
    }

    /**
     * Drops everything up to the first dot of the mediation adapter class name, then matches
     * case-insensitively. For example, "com.google.ads.mediation.admob.AdMobAdapter" gives
     * "admob". Any other adapter keeps the trimmed name, and a null name gives an empty label.
     */
    private fun adNetworkName(googAdEnity: UnifiedNativeAd?): CharSequence {
        var text = googAdEnity?.mediationAdapterClassName
        if (text != null) {
            text = text.substring(text.indexOf(".") + 1, text.length)
            if (text.contains("AdMob", true)) {
                text = "admob"
            } else if (text.contains("Facebook", true)) {
                text = "facebook"
            }
        } else {
            text = ""
        }
        return text
    }

    /**
     * Uses the same trimming as adNetworkName and returns true only when the rest contains
     * "Facebook" in any case.
     */
    fun isFacebookAd(googAdEnity: UnifiedNativeAd): Boolean {
        var text = googAdEnity?.mediationAdapterClassName
        if (text != null) {
            text = text.substring(text.indexOf(".") + 1, text.length)
            if (text.contains("Facebook", true)) {
                return true
            }
        }
        return false
    }

    interface MuteListener {
        fun onVideoMute(isMute: Boolean)
    }

    interface OnCloseListener {
        fun onCloseListener()
    }

}
