/*
 * Base music trend card component: subclasses build the holder, and this class wires its click
 * targets and reports show and expose tracking through the listener. Click listeners are set once
 * per holder, while each bind tags the current model on the clickable views, so a recycled holder
 * always reports its current item. Visibility schedules a delayed main-thread show report in
 * holder.disposable, which rebind and detach cancel. The model's isShow flag keeps onItemShown to
 * once per model.
 */
package com.lorrenia.quasato.trend.adapter2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetMusicViewHolder2
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 音乐动态卡片基础组件：处理点击回调与曝光上报
 */
abstract class TrendTweetMusicAdapter3<VH : TrendTweetMusicViewHolder2, M : TrendTweetMusicViewModel>(
        var listener: TrendItemListener<M>?,
        private val extraParams: Map<String, Any>? = null,
        private val showUserId: Boolean? = false) :
        VisibleItemComponent<VH, M>() {

    /**
     * Subclasses inflate the concrete holder; f then attaches all click handling to it.
     */
    abstract fun newHolder(parent: ViewGroup): VH

    /**
     * Handlers read the model from the view tag at click time, so a click on a holder that has not
     * been bound yet finds null and does nothing.
     */
    override fun f(parent: ViewGroup): VH {
        return newHolder(parent).also { holder ->
            holder.itemView.setOnClickListener {
                val model = getTaggedModel(it, R.id.key_model)
                if (model != null) {
                    // A click counts as a show if the delayed visibility report has not fired yet;
                    // expose is sent on every click.
                    reportItemShow(holder, model)
                    listener?.onItemClick(it.context, getHolderPosition(holder), model, holder.adapterPosition)
                }
            }
            // The close icon sends only click tracking and the detail callback, with no show or
            // expose report.
            holder.ivCloseForYou.setOnClickListener {
                val model = getTaggedModel(it, R.id.key_model)
                if (model != null) {
                    listener?.onItemClickTrack(buildTrackParams(holder, model))
                    listener?.onItemDetailClick(it.context, model)
                }
            }
            // One shared handler serves the four action views below, so they all report through
            // onItemAction.
            val onAction = View.OnClickListener { view ->
                val model = getTaggedModel(view, R.id.key_model)
                if (model != null) {
                    reportItemShow(holder, model)
                    listener?.onItemAction(view.context, getHolderPosition(holder), model, holder.adapterPosition)
                }
            }
            holder.originParent.setOnClickListener(onAction)
            holder.musicParent.setOnClickListener(onAction)
            holder.txtSongName.setOnClickListener(onAction)
            holder.ivRecordingCover.setOnClickListener(onAction)
        }
    }

    /**
     * Open so subclasses can report a different index; by default onItemClick and onItemAction get
     * the same value for index and dataIndex.
     */
    open fun getHolderPosition(holder: VH): Int {
        return holder.adapterPosition
    }

    /**
     * isShow is set after the first report, so onItemShown fires at most once per model, while
     * onItemExpose fires on every call.
     */
    private fun reportItemShow(holder: VH, model: M) {
        if (!model.isShow) {
            listener?.onItemShown(buildTrackParams(holder, model))
            model.isShow = true
        }
        listener?.onItemExpose(buildTrackParams(holder, model))
    }

    override fun f(holder: VH, data: M) {
        // Cancels a pending show task from the previous item, which would otherwise mark that item
        // shown using this holder's new position.
        disposeTask(holder, "onBindData")
        holder.itemView.setTag(R.id.key_model, data)
        holder.ivRecordingCover.setTag(R.id.key_model, data)
        holder.musicParent.setTag(R.id.key_model, data)
        holder.originParent.setTag(R.id.key_model, data)
        holder.ivCloseForYou.setTag(R.id.key_model, data)
        holder.txtSongName.setTag(R.id.key_model, data)
        holder.bind(data)
        // The origin area takes clicks only for reposts.
        holder.originParent.isClickable = data.tweetType == "repost"
    }

    override fun onItemVisible(holder: VH, data: M) {
        if (data.isShow) return
        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val height = holder.itemView.height
        // Example: top 1900, height 200, visible height 1800, screen height 2000 gives 1900 < 1800
        // false and 2100 < 2000 false, so nothing is scheduled.
        if (location[1] < DeviceUtils2.getVisibleHeight() || location[1] + height < DeviceUtils2.getScreenHeight()) {
            disposeTask(holder, "onViewVisible")
            holder.disposable = AndroidSchedulers.mainThread().scheduleDirect({
                // If the card was detached or removed before the delay ended, isShow stays false,
                // so a later visibility can try again.
                if (isHolderAttached(holder) && holder.adapterPosition != RecyclerView.NO_POSITION) {
                    data.isShow = true
                    listener?.onItemShown(buildTrackParams(holder, data))
                }
            }, AppPreferences2.getPopularShowLogDuration(), TimeUnit.MILLISECONDS)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun isHolderAttached(holder: VH) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        holder.itemView.isAttachedToWindow
    } else {
        // Below KitKat, having a parent stands in for being attached.
        holder.itemView.parent != null
    }

    override fun onViewDetached(holder: VH) {
        super.onViewDetached(holder)
        // Cancelling here stops cards that scroll away before the delay from being reported.
        disposeTask(holder, "onDetached")
    }

    private fun disposeTask(holder: VH, tag: String) {
        if (holder.disposable != null && holder.disposable?.isDisposed == false) {
            holder.disposable?.dispose()
            holder.disposable = null
        }
    }

    interface TrendItemListener<M : TrendTweetMusicViewModel> {

        fun onItemClick(context: Context, index: Int, data: M, dataIndex: Int)

        fun onItemAction(context: Context, index: Int, data: M, dataIndex: Int)

        fun onItemShown(map: Map<String, Any?>)

        fun onItemExpose(map: Map<String, Any?>)

        fun onItemClickTrack(map: Map<String, Any?>)

        fun onItemDetailClick(context: Context, data: M)

    }

    /**
     * Optional keys are added only when non-null, but r_info, and user_id when showUserId is true,
     * are always put, possibly as null. extraParams go in last, so they override keys with the
     * same name.
     */
    fun buildTrackParams(holder: VH, data: M?): Map<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            this["index"] = holder.adapterPosition
            this["data_source_index"] = holder.adapterPosition
            data?.tweetId?.let { this["sm_id"] = it }
            data?.tweetType?.let { this["container_type"] = it }
            data?.theMusic?.song?.let {
                this["song_id"] = it.id
                this["duration"] = it.duration
            }
            data?.theMusic?.recording?.let {
                this["recording_id"] = it.id
                this["media_type"] = it.media_type
            }
            data?.tweetBean?.rReason?.let { this["reason"] = it }
            if (showUserId == true) {
                this["user_id"] = data?.theMusic?.user?.userID
            }
            this["r_info"] = data?.tweetBean?.rInfo
            extraParams?.let { putAll(it) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun getTaggedModel(view: View, resourceId: Int) = view.getTag(resourceId) as M?

}
