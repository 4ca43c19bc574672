/*
 * Base for tweet rows in a RecyclerView: it wires clicks, reports exposure and builds the tracking
 * parameters sent to a TweetItemListener. Binding stores the model as a view tag under
 * R.id.key_model, and the click listeners set up when the holder is created read that tag.
 * Exposure is reported at most once per model, using the model's isShow flag. A visible row
 * reports through a delayed task kept in holder.disposable, and that task is cancelled on rebind,
 * on detach, or when a newer visibility event arrives. A click also counts as exposure when no
 * report has been sent yet.
 */
package com.lorrenia.quasato.trend.adapter2

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.holder.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

abstract class BaseTweetItem<VH : BaseViewHolder, M : TrendBaseTweetViewModel>(
    private var listener: TweetItemListener<M>?, private val extraParams: Map<String, Any?>? = null,
    private val includeUserId: Boolean? = false) : VisibleItemComponent<VH, M>() {
    abstract fun createItemHolder(parent: ViewGroup): VH
    fun getListener(): TweetItemListener<M>? = listener

    /**
     * Builds the holder through createItemHolder and attaches listeners once. They look the model
     * up from the tag at click time, so the same listeners follow whatever model is bound later; a
     * click before any bind finds no tag and does nothing.
     */
    override fun f(parent: ViewGroup): VH {
        val itemHolder = createItemHolder(parent)
        itemHolder.itemView.setOnClickListener { view ->
            findModel(view, R.id.key_model)?.apply {
                // Reports exposure before the click callback, so an item clicked before its
                // delayed report fired is still counted.
                notifyShowOnce(itemHolder, this)
                // Passes both the overridable getHolderPosition and the raw adapter position; a
                // subclass may make these differ.
                getListener()?.onItemClicked(view.context, getHolderPosition(itemHolder), this, itemHolder.adapterPosition)
            }

        }
        itemHolder.ivCloseForYou.setOnClickListener { view ->
            findModel(view, R.id.key_model)?.apply {
                getListener()?.onItemClick(buildTrackParams(itemHolder, this))
                getListener()?.onItemDetailClicked(view.context, this)
            }
        }
        return itemHolder
    }

    open fun getHolderPosition(holder: VH): Int {
        return holder.adapterPosition
    }

    /**
     * onItemReport fires only the first time for a model, but onItemShown fires on every call.
     */
    private fun notifyShowOnce(holder: VH, model: M) {
        if (!model.isShow) {
            getListener()?.onItemReport(buildTrackParams(holder, model))
            model.isShow = true
        }
        getListener()?.onItemShown(buildTrackParams(holder, model))
    }

    override fun f(holder: VH, model: M) {
        // Cancels a pending exposure task first; otherwise a timer started for the previous model
        // could mark that model as shown after the holder was reused.
        disposeTask(holder, "onBindData")
        holder.itemView.setTag(R.id.key_model, model)
        holder.ivCloseForYou.setTag(R.id.key_model, model)
        holder.bind(model)
    }

    override fun onItemVisible(holder: VH, model: M) {
        if (model.isShow) return
        val loc = IntArray(2)
        holder.itemView.getLocationInWindow(loc)
        val height = holder.itemView.height
        // Example with getVisibleHeight 1800 and getScreenHeight 2000: a row at top 1700 passes
        // the first test; a row at top 1900 and height 300 fails both (1900 ≥ 1800, 2200 ≥ 2000)
        // and schedules nothing.
        if (loc[1] < DeviceUtils2.getVisibleHeight() || loc[1] + height < DeviceUtils2.getScreenHeight()) {
            disposeTask(holder, "onViewVisible")
            // 延迟一段时间后仍挂在窗口上才上报曝光
            holder.disposable = AndroidSchedulers.mainThread().scheduleDirect({
                // Checked again when the delay ends, because the row may have scrolled away or
                // been removed while waiting.
                if (isHolderAttached(holder) && holder.adapterPosition != RecyclerView.NO_POSITION) {
                    model.isShow = true
                    getListener()?.onItemReport(buildTrackParams(holder, model))
                }
            }, AppPreferences2.instance.popularShowLogDuration2, TimeUnit.MILLISECONDS)
        }
    }

    private fun isHolderAttached(holder: VH): Boolean {
        // isAttachedToWindow exists from KitKat on; older versions fall back to checking for a
        // parent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            holder.itemView.isAttachedToWindow
        } else {
            holder.itemView.parent != null
        }
    }

    override fun onViewDetached(holder: VH) {
        super.onViewDetached(holder)
        disposeTask(holder, "onDetached")
    }

    /**
     * Disposes and clears only a live task; an already disposed one is left in place.
     */
    private fun disposeTask(holder: VH, scene: String?) {
        if (holder.disposable != null && !holder.disposable!!.isDisposed) {
            holder.disposable?.dispose()
            holder.disposable = null
        }
    }

    private fun findModel(view: View, @IdRes id: Int): M? {
        return view.getTag(id) as? M
    }

    /**
     * index and data_source_index both carry the adapter position, which is -1 for a detached
     * holder. sm_id, container_type and reason are added only when non-null, r_info always (even
     * null), and user_id only when includeUserId is true. extraParams go in last, so they
     * overwrite any key of the same name.
     */
    fun buildTrackParams(holder: VH, model: M?): Map<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["index"] = holder.adapterPosition
        params["data_source_index"] = holder.adapterPosition
        model?.tweetId?.let { params["sm_id"] = it }
        model?.tweetType?.let { params["container_type"] = it }

        if (includeUserId == true) {
            params["user_id"] = model?.tweetBean?.userId
        }

        model?.tweetBean?.rReason?.let { params["reason"] = it }
        params["r_info"] = model?.tweetBean?.rInfo
        extraParams?.let {
            params.putAll(it)
        }
        return params
    }

    interface TweetItemListener<M : TrendBaseTweetViewModel> {
        fun onItemClicked(context: Context, indexInCurrent: Int, model: M, index: Int)
        fun onItemClick(params: Map<String, Any?>)
        fun onItemShown(params: Map<String, Any?>)
        fun onItemReport(params: Map<String, Any?>?)
        fun onItemDetailClicked(context: Context, model: M?)
    }
}
