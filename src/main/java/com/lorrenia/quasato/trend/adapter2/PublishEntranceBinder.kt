/*
 * Binds the topic entrance card and reports its exposure after a delay. When a card becomes
 * visible, onItemVisible schedules a task on the main thread and stores it in the holder. Binding
 * and detaching cancel that task, so at most one is pending per holder. When the task runs, it
 * checks that the view is still attached and has an adapter position, then marks the model as
 * exposed and sends the event. Taps send click events, cache topic links and open the deep link.
 */
package com.lorrenia.quasato.trend.adapter2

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
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 话题 Banner
 */
class PublishEntranceBinder(
    val interaction: EntranceInteraction,
    private val extraParams: MutableMap<String, Any?>?
) : VisibleItemComponent<EntranceViewHolder, PopularEntryModel>() {

    /**
     * Inflates the entrance card layout. EntranceViewHolder's init block then sizes it.
     */
    override fun f(parent: ViewGroup): EntranceViewHolder {
        return EntranceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_popular_publish_entrance, parent, false)
        )
    }

    /**
     * Drops a pending exposure so that a card scrolled away before the delay ends is not reported.
     */
    override fun onViewDetached(holder: EntranceViewHolder) {
        super.onViewDetached(holder)
        cancelPendingExposure(holder, "onDetached")
    }

    /**
     * Cards already marked as exposed are skipped, so each model instance is reported at most
     * once.
     */
    override fun onItemVisible(holder: EntranceViewHolder, model: PopularEntryModel) {
        if (model.isExposed) return
        val location = intArrayOf(0, 0)
        holder.itemView.getLocationInWindow(location)
        val height = holder.itemView.height
        val y = location[1]
        // 视图进入可见区域后才开始计时曝光
        if (y < DeviceUtils2.getVisibleHeight() || y + height < DeviceUtils2.getScreenHeight()) {
            // Replaces any earlier pending task, so repeated visibility callbacks restart the
            // delay and do not stack.
            cancelPendingExposure(holder, "onViewVisible")
            // 延时发送曝光事件
            holder.disposable = AndroidSchedulers.mainThread().scheduleDirect({
                if (checkHolderAttached(holder) && holder.adapterPosition != RecyclerView.NO_POSITION) {
                    model.isExposed = true
                    interaction.onClicked(buildEventParams(holder, model))
                }
            }, AppPreferences2.getPopularShowLogDuration2(), TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Before KitKat, isAttachedToWindow is not available, so having a parent counts as being
     * attached.
     */
    private fun checkHolderAttached(holder: EntranceViewHolder): Boolean {
        val attached = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            holder.itemView.isAttachedToWindow
        } else {
            holder.itemView.parent != null
        }
        return attached
    }

    /**
     * Only a task that is still live is disposed and cleared. An already disposed handle stays in
     * place until the next schedule overwrites it.
     */
    private fun cancelPendingExposure(holder: EntranceViewHolder, reason: String) {
        if (holder.disposable?.isDisposed == false) {
            holder.disposable?.dispose()
            holder.disposable = null
        }
    }

    /**
     * The holder may be rebound to another model, so the previous model's pending exposure is
     * cancelled first.
     */
    override fun f(holder: EntranceViewHolder, model: PopularEntryModel) {
        cancelPendingExposure(holder, "onBindData")
        // Covers whose URL ends in "gif" (a case-sensitive match) show the shadow overlay; all
        // others hide it.
        if (model.cover?.endsWith("gif") == true) {
            holder.shadow.visibility = View.VISIBLE
        } else {
            holder.shadow.visibility = View.GONE
        }
        GlideSdk.getRequestManager(holder.iv_bg.context)
            .load(model.cover)
            .into(holder.iv_bg)

        // A null title or showData leaves whatever text the view already had.
        model.title?.let { holder.tv_topic.text = it }
        model.showData?.let { holder.tvViews.text = it }
        renderTags(holder, model)

        holder.itemView.setOnClickListener {
            interaction.onClicked(buildEventParams(holder, model))
            interaction.onExposed(buildEventParams(holder, model))
            if (model.link?.startsWith("sm://topic") == true) {
                CacheManager.getInstance().put(model)
            }
            DeepLinkHandler.openUrl(holder.itemView.context, model.link)
        }
    }

    /**
     * The "index" value is the adapter position at the moment of the call. The extraParams are
     * added last, so any matching keys replace the three set above.
     */
    fun buildEventParams(
        holder: EntranceViewHolder,
        model: PopularEntryModel?
    ): MutableMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["index"] = holder.adapterPosition
        params["r_info"] = model?.rInfo
        params["container_type"] = "topic"
        extraParams?.let { params.putAll(it) }
        return params
    }
}
