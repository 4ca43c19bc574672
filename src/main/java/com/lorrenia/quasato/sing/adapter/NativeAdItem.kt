/*
 * Creates a NewSingAdView row for each native ad, binds the NativeAdBean to it, and forwards the
 * ad's close action with the row's current adapter position. It also logs an ad impression.
 * shownAdUnitIds lives as long as this item object, so logging is deduplicated across every row
 * and rebind it handles, not per row.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.nativead.NativeAdLogger
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.nativead.view.BaseNativeAdView
import com.lorrenia.quasato.nativead.view.NewSingAdView
import java.util.HashSet

class NativeAdItem(var listener: AdCloseListener? = null) : e<RecyclerView.ViewHolder, Any>() {

    private val shownAdUnitIds = HashSet<String>()

    override fun f(parent: ViewGroup?): RecyclerView.ViewHolder {
        return createViewHolder(parent!!)
    }

    override fun f(holder: RecyclerView.ViewHolder?, model: Any?) {
        bindAd(holder as NativeAdViewHolder, model as NativeAdBean)
    }

    fun bindAd(holder: NativeAdViewHolder, model: NativeAdBean) {
        holder.adView.bindData(model)
        holder.adView.onCloseListener = object: BaseNativeAdView.OnCloseListener{
            override fun onCloseListener() {
                // The position is read when the close happens, not at bind time; a negative value
                // means the holder has no adapter position now, so the close is dropped rather
                // than reporting an invalid index.
                if (holder.adapterPosition < 0) return
                listener?.onAdClose(holder.adapterPosition)
            }
        }
        trackImpression(model)
    }

    fun createViewHolder(parent: ViewGroup): NativeAdViewHolder {
        val adView = NewSingAdView(parent.context)
        return NativeAdViewHolder(adView)
    }

    inner class NativeAdViewHolder(adItemView: NewSingAdView) : RecyclerView.ViewHolder(adItemView) {
        val adView = adItemView
    }

    // Logs each ad unit's impression only once.
    private fun trackImpression(bean: NativeAdBean) {
        // Two beans that share an adUnitId but differ in page or showIndex are logged only for
        // whichever is bound first.
        if (!shownAdUnitIds.contains(bean.adUnitId)) {
            shownAdUnitIds.add(bean.adUnitId)
            NativeAdLogger.logAdShow(bean.page, bean.adUnitId, bean.showIndex)
        }
    }

    interface AdCloseListener{
        fun onAdClose(position:Int)
    }
}
