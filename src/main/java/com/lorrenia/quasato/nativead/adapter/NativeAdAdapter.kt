/*
 * Shows native ads as RecyclerView items through LegoBase, wrapping each one in a SingGoogleAdView
 * that is set up once when its holder is created. On each bind, the adapter applies the optional
 * divider and background settings, passes the bean to the view, and routes the view's close event
 * to the listener as an adapter position. It then logs an impression for the ad unit.
 * setShowCloseIcon must be called before holders are inflated, while enableClose and
 * setBackgroundRes take effect on the next bind.
 */
package com.lorrenia.quasato.nativead.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoBase
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.quasato.nativead.NativeAdLogger
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.nativead.view.BaseNativeAdView
import com.lorrenia.quasato.nativead.view.SingGoogleAdView
import java.util.HashSet

class NativeAdAdapter @JvmOverloads constructor(val listener: OnAdItemCloseListener? = null) : LegoBase<NativeAdAdapter.AdViewHolder, NativeAdBean>() {

    /**
     * Lasts as long as the adapter, so scrolling back or rebinding never logs a unit twice, and
     * two beans sharing one ad unit id yield a single show log.
     */
    private val trackedAdUnitIds = HashSet<String>()
    private var closeEnabled: Boolean = false
    /**
     * -1 means no background; only positive resource ids are applied when binding.
     */
    private var backgroundRes = -1
    /**
     * Read only in the holder's init, so a later change affects only holders created afterwards.
     */
    private var showCloseIcon = true

    override fun inflateHolder(parent: ViewGroup): AdViewHolder {
        return createViewHolder(parent)
    }

    override fun bindItem(holder: AdViewHolder, model: NativeAdBean) {
        bindAdView(holder as AdViewHolder, model as NativeAdBean)
    }

    fun bindAdView(holder: AdViewHolder, model: NativeAdBean) {
        if (closeEnabled) {
            holder.adView.hideTopDriver()
        }
        if (backgroundRes > 0) {
            holder.adView.setBackgroundResource(backgroundRes)
        }
        holder.adView.bindData(model)
        // The listener is replaced on every bind, so a recycled holder reports its current item's
        // position.
        holder.adView.onCloseListener = object : BaseNativeAdView.OnCloseListener {
            override fun onCloseListener() {
                // A negative position means the holder no longer maps to an item, so no close is
                // reported.
                if (holder.adapterPosition < 0) return
                listener?.onAdClosed(holder.adapterPosition)
            }
        }
        trackImpression(model)
    }

    // Each ad unit is reported as shown only once
    private fun trackImpression(bean: NativeAdBean) {
        if (trackedAdUnitIds.contains(bean.adUnitId)) {
            return
        }
        trackedAdUnitIds.add(bean.adUnitId)
        NativeAdLogger.logAdShow(bean.page, bean.adUnitId, bean.showIndex)
    }

    fun createViewHolder(parent: ViewGroup): AdViewHolder {
        val adView = SingGoogleAdView(parent.context)
        return AdViewHolder(adView)
    }

    fun enableClose() {
        closeEnabled = true
    }

    fun setShowCloseIcon(showCloseIcon: Boolean) {
        this.showCloseIcon = showCloseIcon
    }

    fun setBackgroundRes(resourceId: Int) {
        this.backgroundRes = resourceId
    }

    /**
     * Inner so its init can read the adapter's showCloseIcon.
     */
    inner class AdViewHolder(val adView: SingGoogleAdView) : RecyclerView.ViewHolder(adView) {
        init {
            // 48 dp is converted to pixels for the device, e.g. 144 px at density 3.
            adView.setIconSize(DimenUtils.dpToPx(48f))
            adView.setIsShowCircleIcon(showCloseIcon)
            adView.removeTopMargin()
        }

    }

    interface OnAdItemCloseListener {
        fun onAdClosed(position: Int)
    }
}
