/*
 * Binds topic cards (cover, title, view count, hashtags) and sends tracking reports through
 * EntranceInteraction. When a card becomes visible and its model is not yet marked exposed, a
 * delayed task is scheduled on the Android main thread. The task reports only if the holder is
 * still attached and has an adapter position when it runs. Binding and detaching dispose the
 * pending task stored in the holder's disposable. A tap sends reports built by buildTrackParams
 * and then opens the card's link.
 */
package com.lorrenia.quasato.sing.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.adapter2.EntranceInteraction
import com.lorrenia.quasato.trend.adapter2.EntranceViewHolder
import com.lorrenia.quasato.trend.adapter2.PopularEntryModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class TopicCardAdapter(val interaction: EntranceInteraction, private val extraParams: Map<String, Any>?) : VisibleItemComponent<EntranceViewHolder, PopularEntryModel>() {

    override fun f(parent: ViewGroup): EntranceViewHolder = EntranceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sing_subpage_publish_entrance, parent, false))

    /**
     * A card scrolled away before the delay ends loses its pending task.
     */
    override fun onViewDetached(holder: EntranceViewHolder) {
        super.onViewDetached(holder)
        cancelPendingTask(holder, "onDetached")
    }

    /**
     * Disposes the task only while it is still live and then clears the field; a task that already
     * ran keeps its reference until it is replaced.
     */
    private fun cancelPendingTask(holder: EntranceViewHolder, tag: String) {
        holder.disposable?.let {
            if (!it.isDisposed) {
                holder.disposable?.dispose()
                holder.disposable = null
            }
        }
    }

    /**
     * On API 19 and later this uses isAttachedToWindow; older devices check whether the item view
     * still has a parent.
     */
    private fun isHolderVisible(holder: EntranceViewHolder) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        holder.itemView.isAttachedToWindow
    else
        holder.itemView.parent != null

    /**
     * Call when viewHolder is visible
     */
    override fun onItemVisible(holder: EntranceViewHolder, model: PopularEntryModel) {
        // The exposed flag is stored on the model, not the holder, so it still applies after the
        // view is recycled.
        if (model.isExposed) return
        val rect = IntArray(2)
        holder.itemView.getLocationInWindow(rect)
        val height = holder.itemView.height
        val top = rect[1]
        // Skips cards still below the fold. Example: with visible height 1800 and screen height
        // 1920, a card at top 1850 and height 300 (bottom 2150) is skipped, while one at top 1500
        // goes on.
        if ((top >= DeviceUtils2.getVisibleHeight()) && (top + height) >= DeviceUtils2.getScreenHeight()) {
            return
        }
        // Cancelling first leaves at most one pending task per holder when visibility is reported
        // repeatedly.
        cancelPendingTask(holder, "onViewVisible")
        holder.disposable = AndroidSchedulers.mainThread().scheduleDirect({
            // Checks again when the task runs, because during the delay the view may have been
            // detached or dropped from the adapter.
            if (isHolderVisible(holder) && holder.adapterPosition != RecyclerView.NO_POSITION) {
                model.isExposed = true
                // 卡片曝光
                interaction.onClicked(buildTrackParams(holder, model))
            }
        }, AppPreferences2.getPopularShowLogDuration2(), TimeUnit.MILLISECONDS)
    }

    override fun f(holder: EntranceViewHolder, model: PopularEntryModel) {
        // A rebind may bring a different model, so a task scheduled for the previous model is
        // dropped first.
        cancelPendingTask(holder, "onBindData")
        // Only covers whose URL ends in gif get the shadow; a null cover hides it.
        if (model.cover?.endsWith("gif") == true) {
            holder.shadow.visibility = View.VISIBLE
        } else {
            holder.shadow.visibility = View.GONE
        }
        GlideSdk.getRequestManager(holder.iv_bg.context).load(model.cover).into(holder.iv_bg)
        // A null title or showData leaves the earlier text on a recycled holder.
        model.title?.let { holder.tv_topic.text = it }
        model.showData?.let { holder.tvViews.text = it }
        PopularHashTagBinder.bindHashTags(holder, model)

        holder.itemView.setOnClickListener {
            // 点击上报
            interaction.onClicked(buildTrackParams(holder, model))
            // 曝光上报
            interaction.onExposed(buildTrackParams(holder, model))
            if (model.link?.startsWith("sm://topic") == true) {
                CacheManager.getInstance().put(model)
            }
            DeepLinkHandler.openUrl(holder.itemView.context, model.link)
        }
    }


    /**
     * Builds a new map on each call. index is the holder's current adapter position, which is
     * NO_POSITION (-1) if it has none. extraParams are copied last, so their keys override index,
     * r_info and container_type.
     */
    fun buildTrackParams(holder: EntranceViewHolder, model: PopularEntryModel?): MutableMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["index"] = holder.adapterPosition
        params["r_info"] = model?.rInfo
        params["container_type"] = "topic"
        extraParams?.let { params.putAll(it) }
        return params
    }
}
