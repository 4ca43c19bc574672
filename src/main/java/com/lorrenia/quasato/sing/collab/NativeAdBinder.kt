/*
 * Binds native ad items into a list, building a new ad view in code for each holder instead of
 * inflating a layout. Binding fills that view and logs an impression once per ad unit id. The
 * holder wires the view's close callback to the optional listener, passing the row's position.
 */
package com.lorrenia.quasato.sing.collab

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.nativead.NativeAdLogger
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.nativead.view.BaseNativeAdView
import com.lorrenia.quasato.nativead.view.SingGoogleAdView

class NativeAdBinder(private val context: Context, val listener: AdCloseListener?) : ItemViewBinder<NativeAdBean, NativeAdBinder.NativeAdViewHolder>() {

    /**
     * Kept for the binder's lifetime and never cleared here, so an id that was logged once is
     * skipped for any later row or rebind with the same id.
     */
    private val shownAdUnitIds = HashSet<String>() //已显示ad


    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): NativeAdViewHolder {
        val googleAdView = SingGoogleAdView(context)

        return NativeAdViewHolder(googleAdView)
    }

    override fun onBindViewHolder2(holder: NativeAdViewHolder, item: NativeAdBean) {
        holder.adItemView.bindData(item)
        trackAdImpression(item)
    }

    //仅在此时打点,确保每一个广告只打点一次
    private fun trackAdImpression(bean: NativeAdBean) {
        if (shownAdUnitIds.contains(bean.adUnitId)) {
            return
        }
        shownAdUnitIds.add(bean.adUnitId)
        NativeAdLogger.logAdShow(bean.page, bean.adUnitId,bean.showIndex)
    }

    interface AdCloseListener {
        fun onAdClosed(position:Int)
    }

    inner class NativeAdViewHolder(val adItemView: SingGoogleAdView) : RecyclerView.ViewHolder(adItemView) {
        init {
            adItemView.onCloseListener = object : BaseNativeAdView.OnCloseListener {
                override fun onCloseListener() {
                    // The position is requested through getItemPosition when the close fires, not
                    // stored at bind time, so it reflects where the row sits at that moment; the
                    // inner class reaches the binder's listener.
                    listener?.onAdClosed(getItemPosition(this@NativeAdViewHolder))
                }
            }
        }
    }
}
