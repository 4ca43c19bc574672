/*
 * Base adapter for feed cards that show a tweet with music; subclasses create the holder through
 * createHolder. Creation wires clicks on the whole item and on the recording cover to the
 * callback. Binding tags the views with the model, cancels any pending exposure timer and lets the
 * holder draw. Exposure relies on the model's isShow flag, shared by two paths: a delayed check
 * scheduled when the item becomes visible, and an immediate report on click. Whichever path comes
 * first sends onFirstShow, and every report carries the map from buildTrackParams.
 */
package com.lorrenia.quasato.trend.adapter2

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
import com.lorrenia.quasato.trend.holder.TrendMusicImageViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

abstract class TrendTweetMusicAdapter<VH : TrendMusicImageViewHolder, M : TrendTweetMusicViewModel>(
    val callback: TweetMusicCallback<M>?,
    private val extraParams: Map<String, Any?>?,
    private val includeUser: Boolean?
) : VisibleItemComponent<VH, M>() {

    /**
     * Cancels a pending delayed exposure report and clears the field so a later schedule starts
     * fresh. It is called on bind, before rescheduling and on detach, so a timer from an earlier
     * model or attachment does not fire.
     */
    private fun disposeSubscription(holder: VH, tag: String?) {
        if (holder.disposable != null && !holder.disposable!!.isDisposed) {
            holder.disposable?.dispose()
            holder.disposable = null
        }
    }

    override fun f(parent: ViewGroup): VH {
        val holder = createHolder(parent)
        // Both listeners read the model from the view tag set in bind, so a click acts on the
        // currently bound model. adapterPosition is passed as both position arguments.
        holder.itemView.setOnClickListener { v ->
            val model = getModelTag(v, R.id.key_model)
            if (model != null) {
                notifyShowOnce(holder, model)
                callback?.onItemClick(v.context, holder.adapterPosition, model, holder.adapterPosition)
            }
        }
        holder.ivRecordingCover.setOnClickListener { v ->
            val model = getModelTag(v, R.id.key_model)
            if (model != null) {
                notifyShowOnce(holder, model)
                callback?.onSubItemClick(v.context, holder.adapterPosition, model, holder.adapterPosition)
            }
        }
        return holder
    }

    override fun f(holder: VH, model: M) {
        // A holder reused for another model drops the timer scheduled for the previous one.
        disposeSubscription(holder, "onBindData")
        holder.itemView.setTag(R.id.key_model, model)
        holder.ivRecordingCover.setTag(R.id.key_model, model)
        holder.originParent.setTag(R.id.key_model, model)
        holder.bind(model)
        // Only reposts make the original-content area clickable; this class sets no listener on
        // it.
        holder.originParent.isClickable = model.tweetType == "repost"
    }

    override fun onItemVisible(holder: VH, model: M) {
        // The report is scheduled only when the location check passes. It then fires after
        // getTopicShowLogDuration2 milliseconds.
        if (model.isShow) return
        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val itemHeight: Int = holder.itemView.getHeight()
        val itemInScreenTop: Int = location[1]
        // 上报icon展示逻辑，Item出现在屏幕中，同时出现时间超过1s,才触发上报
        if (itemInScreenTop < DeviceUtils2.getVisibleHeight() || itemInScreenTop + itemHeight < DeviceUtils2.getScreenHeight()) {
            disposeSubscription(holder, "onViewVisible")
            holder.disposable = AndroidSchedulers.mainThread().scheduleDirect({
                // The state is checked again because, during the wait, a click may already have
                // sent the first show, or the view may have been detached or lost its adapter
                // position.
                if (!model.isShow && isAttached(holder) && holder.adapterPosition != RecyclerView.NO_POSITION) {
                    model.isShow = true
                    callback?.onFirstShow(buildTrackParams(holder, model))
                }
            }, AppPreferences2.getTopicShowLogDuration2(), TimeUnit.MILLISECONDS)
        }
    }

    override fun onViewDetached(holder: VH) {
        super.onViewDetached(holder)
        disposeSubscription(holder, "onDetached")
    }

    /**
     * onFirstShow fires at most once per model, since it shares isShow with the delayed path,
     * while onShow fires on every click.
     */
    private fun notifyShowOnce(holder: VH, model: M) {
        if (!model.isShow) {
            callback?.onFirstShow(buildTrackParams(holder, model))
            model.isShow = true
        }
        callback?.onShow(buildTrackParams(holder, model))
    }

    private fun getModelTag(v: View, key: Int): M? {
        return v.getTag(key) as M?
    }

    abstract fun createHolder(parent: ViewGroup): VH

    /**
     * A new map is built on each call. index and data_source_index both hold adapterPosition,
     * which is NO_POSITION (-1) for an unpositioned holder. Optional keys are added only when
     * their source is non-null, r_info is always present (possibly null), and user_id appears only
     * when includeUser is true. extraParams are added last and overwrite same-named keys; for
     * example, an "index" entry there replaces the position.
     */
    fun buildTrackParams(holder: VH, model: M?): MutableMap<String, Any?> {
        val result = ArrayMap<String, Any?>()
        result["index"] = holder.adapterPosition
        result["data_source_index"] = holder.adapterPosition
        if (model?.tweetId != null) {
            result["sm_id"] = model.tweetId as Any
        }
        if (model?.theMusic?.song != null) {
            result["song_id"] = model.theMusic?.song?.id as Any
            result["duration"] = model.theMusic?.song!!.duration as Any
        }
        if (model?.theMusic?.recording !== null) {
            result["recording_id"] = model?.theMusic?.recording?.id as Any
            result["media_type"] = model?.theMusic?.recording?.media_type as Any
        }
        if (includeUser == true) {
            result["user_id"] = model?.theMusic?.user?.userID
        }

        result["r_info"] = model?.tweetBean?.rInfo
        extraParams?.let { result.putAll(it) }
        return result
    }

    /**
     * isAttachedToWindow is not available before API 19, so older versions treat a non-null parent
     * as attached.
     */
    private fun isAttached(holder: VH): Boolean {
        return if (Build.VERSION.SDK_INT >= 19) {
            holder.itemView.isAttachedToWindow
        } else holder.itemView.parent != null
    }

    /**
     * onShow and onFirstShow each receive a freshly built map from buildTrackParams.
     */
    interface TweetMusicCallback<M : TrendTweetMusicViewModel?> {
        fun onItemClick(context: Context, position: Int, model: M, adapterPosition: Int)

        fun onSubItemClick(context: Context, position: Int, model: M, adapterPosition: Int)
        fun onShow(params: MutableMap<String, Any?>)
        fun onFirstShow(params: MutableMap<String, Any?>)
    }
}
