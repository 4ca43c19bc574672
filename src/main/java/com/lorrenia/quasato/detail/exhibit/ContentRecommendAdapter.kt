/*
 * Shows related-content cards on the detail page and logs each card's impression. The second f
 * resets a reused RecommendHolder, picks a cover by tweetType and loads it through GlideSdk with
 * rounded corners. It then runs reportExposure at once and again on every DetailPlaceholder event
 * from CacheManager. Each holder keeps one live subscription, which is also held in the shared
 * CompositeDisposable so release() can end them all. RxJava disposes anything added to an already
 * disposed composite, so binds after release() get no re-checks. Clicks reach
 * OnRecommendClickListener through the holder.
 */
package com.lorrenia.quasato.detail.exhibit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.detail.bean.ContentRecommendModel
import com.lorrenia.quasato.detail.params.DetailPlaceholder
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.util.TextFormatter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

@Suppress("DEPRECATION")
class ContentRecommendAdapter : e<ContentRecommendAdapter.RecommendHolder, ContentRecommendModel>() {

    /**
     * isRecording is the holder's selected flag, which is true only for cards bound with tweetType
     * "record".
     */
    interface OnRecommendClickListener {
        fun onItemClick(containerModel: ContentRecommendModel, isRecording: Boolean, position: Int)
    }

    private var listener: OnRecommendClickListener? = null

    private val disposables = CompositeDisposable()

    fun setListener(listener: OnRecommendClickListener) {
        this.listener = listener
    }

    override fun f(parent: ViewGroup): RecommendHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_recommend, parent, false)
        // The listener is captured once when the holder is created, so setListener must run before
        // holders are created; existing holders keep the listener they were built with.
        return RecommendHolder(view, this.listener)
    }

    override fun f(holder: RecommendHolder, containerModel: ContentRecommendModel) {
        holder.model = containerModel
        // Holders are reused, so the flag and the play icon are reset before the type-specific
        // branch sets them.
        holder.selected = false
        holder.imgPlay.visibility = View.INVISIBLE
        holder.txtLike.text = TextFormatter.formatCompactInt(holder.model?.bean?.likeNum ?: 0)
        var image: String? = ""
        when (holder.model?.bean?.tweetType) {
            "record" -> {
                holder.selected = true
                image = holder.model?.bean?.recoding?.recording?.cover_image
                holder.imgPlay.visibility = View.VISIBLE
            }
            "repost", "text" -> image = holder.model?.bean?.user?.avatar
            "image" -> image = holder.model?.bean?.images?.getOrNull(0)?.let {
                it.thumbnailUrl ?: it.url
            }
            "video" -> {
                image = holder.model?.bean?.videos?.getOrNull(0)?.coverUrl
                holder.imgPlay.visibility = View.VISIBLE
            }
        }
        // The same drawable serves as placeholder and error image, so a missing cover looks the
        // same as one still loading.
        GlideSdk.with(holder.img)
                .load(image)
                .placeholder(R.drawable.bg_trend_image_place_holder)
                .error(R.drawable.bg_trend_image_place_holder)
                .transform(RoundedCorners(2))
                .into(holder.img)
        // A view that is unattached or not yet laid out fails the position checks; a later event
        // then retries.
        reportExposure(containerModel, holder)
        // Re-check visibility whenever the detail page posts this event
        holder.exposureDisposable?.let { disposables.remove(it) }
        val exposureDisposable = CacheManager.getInstance().observe(DetailPlaceholder::class.java)
                        .subscribe {
                            // A rebind removes the holder's earlier subscription, so only the
                            // current item is re-checked.
                            reportExposure(containerModel, holder)
                        }
        holder.exposureDisposable = exposureDisposable
        disposables.add(exposureDisposable)
    }

    // Logs the card impression once, when its center lies inside the screen
    private fun reportExposure(model: ContentRecommendModel, holder: RecommendHolder) {
        // isShowed lives on the model, so each model is logged at most once across rebinds and
        // events.
        if (model.isShowed) {
            return
        }
        val outLocation = IntArray(2)
        holder.itemView.getLocationInWindow(outLocation)
        // Coordinates of zero or less reject a view cut by the left or top edge, or one not yet
        // positioned.
        if (outLocation[0] <= 0 || outLocation[1] <= 0) {
            return
        }

        // Example: a top of 1800 and a height of 200 put the center at 1900, under a 1920 screen
        // height, so the card passes; a height of 300 gives 1950 and is skipped.
        if (outLocation[1] + (holder.itemView.measuredHeight / 2) >= DeviceUtils2.getScreenHeight()) {
            return
        }

        if (outLocation[0] + (holder.itemView.measuredWidth / 2) >= DeviceUtils2.getScreenWidth()) {
            return
        }

        model.isShowed = true
        val params = hashMapOf<String, Any?>()
        params["sm_id"] = model.bean?.tweetId ?: ""
        params["container_type"] = model.bean?.tweetType ?: "sm"
        params["index"] = holder.adapterPosition
        params["data_source"] = "detail_related_card"
        params["adult_content"] = BaseUserModel.getAdultContentLogType(model.bean?.grade)
        EventLogger.getInstance().show(
                StateManager.getInstance().currentPageName,
                "detail_related_card", StateManager.getInstance().sourceName, params
        )
        LogUtils.warn("ContentRecommendComponent", "show log detail_related_card $params")

    }

    fun release() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * The click listener is set once here and reads model and selected at click time, so it always
     * reports the item currently bound.
     */
    class RecommendHolder(view: View, listener: OnRecommendClickListener?) : RecyclerView.ViewHolder(view) {
        var model: ContentRecommendModel? = null
        var selected: Boolean? = false
        var exposureDisposable: Disposable? = null
        val img: ImageView by find(R.id.img_recommend)
        val imgPlay: ImageView by find(R.id.img_play)
        val txtLike: TextView by find(R.id.recommend_detail_play_nums)

        init {
            view.setOnClickListener {
                // Without a connection, a toast is shown and the listener is not called.
                if (!NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext())) {
                    ToastUtils.show(R.string.no_network_toast)
                    return@setOnClickListener
                }
                model?.let { listener?.onItemClick(it, selected == true, adapterPosition) }
            }
        }

    }
}
