/*
 * Binds music-carrying tweet items to RecyclerView holders and turns each user action on them into
 * calls on an ItemActionListener. The holder-creating f attaches listeners once per holder, and
 * the binding f stores the current model on the clicked views under R.id.key_model; handlers read
 * that tag back at click time, so a recycled holder acts on the model it was last bound to.
 * buildLogParams builds the logging map passed with most callbacks. Like, share and gift actions
 * first go through RxLoginHelper and reach the listener only when the login result is true.
 * onItemVisible reports exposure guarded by the model's isShow flag.
 */
package com.lorrenia.quasato.trend.adapter2

import com.jakewharton.rxbinding2.view.RxView
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.TintContextWrapper
import androidx.collection.ArrayMap
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.jump.createListDialog
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetViewHolder2
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.view.animView.HeartLikeAnim
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 热门/动态的翻唱 Adapter
 */
abstract class TrendTweetMusicAdapter2<VH : TrendTweetViewHolder2, M : TrendTweetMusicViewModel>(
    public val listener: ItemActionListener<M>?,
    private val extraParams: Map<String, Any?>?
) : VisibleItemComponent<VH, M>() {

    // 事件回调
    interface ItemActionListener<M : TrendTweetMusicViewModel> {
        fun onCoverOpen(context: Context, model: M?)
        fun onCoverClick(params: Map<String, Any?>)
        fun onFollowOpen(context: Context, userId: String?)
        fun onPlayOpen(context: Context, model: M)
        fun onTitleOpen(context: Context, model: M, position: Int)
        fun onRepostOpen(context: Context, model: M, position: Int)
        fun onRepostClick(params: Map<String, Any?>)
        fun onAnimationOpen(viewControl: HeartLikeAnim, model: M)
        fun onAvatarClick(context: Context, model: M?)
        fun onItemClick(params: Map<String, Any?>)
        fun onItemOpen(context: Context, adapterPosition: Int, model: M, position: Int)
        fun onShareClick(params: Map<String, Any?>)
        fun onLikeClick(params: Map<String, Any?>)
        /**
         * Receives the intended new like state, computed in toggleLike as the negation of isLiked
         * with null read as false, so an unset isLiked reports true.
         */
        fun onLikeChanged(b: Boolean, params: Map<String, Any?>)
        fun onShowOpen(context: Context, model: M, position: Int)
        fun onDeleteClick(params: Map<String, Any?>)
        fun onCommentClick(context: Context, adapterPosition: Int, model: M, position: Int)
        fun onEditOpen(context: Context, adapterPosition: Int, model: M)
        fun onUserOpen(context: Context, userID: String?)
        fun onFollowClick(userId: String, logParams: Map<String, Any?>)
        fun onFollowClickLog(logParams: Map<String, Any?>, userId: String?)
        fun onUserClick(userId: String, logParams: Map<String, Any?>)
        fun onUserClickLog(logParams: Map<String, Any?>, userId: String?)
        fun onExposure(logParams: Map<String, Any?>)
        /**
         * locationY and height come from ShareLoginConsumer: the share view's top in window
         * coordinates and its height, read when the login result arrives.
         */
        fun onRecordingOpen(locationY: Int, height: Int, model: M?, adapterPosition: Int)
    }

    /**
     * Runs once per created holder: the holder comes from createHolder and every listener is
     * attached here instead of at bind time. Handlers capture the holder, not a model, and look
     * the model up through the key_model tag set by the binding f, so a view wired here but not
     * tagged there would see null and ignore the click.
     */
    override fun f(parent: ViewGroup): VH {
        val viewHolder = createHolder(parent)
        
        // Binds click listeners
        viewHolder.itemView.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            // A missing tag yields null from readModelTag and the click is dropped without any
            // callback.
            if (model != null) {
                listener?.onItemClick(buildLogParams(viewHolder, model))
                // The same adapterPosition value is passed twice, once as adapterPosition and once
                // as position.
                listener?.onItemOpen(view.context, viewHolder.adapterPosition, model, viewHolder.adapterPosition)
            }
        }
        
        viewHolder.ivCloseForYou.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                listener?.onCoverClick(buildLogParams(viewHolder, model))
                listener?.onCoverOpen(view.context, model)
            }
        }
        
        viewHolder.ivCloseTweet.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                listener?.onAvatarClick(view.context, model)
            }
        }
        
        viewHolder.originParent.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                listener?.onItemClick(buildLogParams(viewHolder, model))
                listener?.onTitleOpen(view.context, model, viewHolder.adapterPosition)
            }
        }
        
        viewHolder.imgUserIcon.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                listener?.onUserClickLog(buildLogParams(viewHolder, model), model.user?.userID)
                listener?.onUserOpen(view.context, model.user?.userID)
            }
        }
        
        viewHolder.txtUserName.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                listener?.onFollowClickLog(buildLogParams(viewHolder, model), model.user?.userID)
                listener?.onFollowOpen(view.context, model.user?.userID)
            }
        }
        
        viewHolder.lyComment.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                listener?.onRepostClick(buildLogParams(viewHolder, model))
                listener?.onRepostOpen(view.context, model, viewHolder.adapterPosition)
            }
        }
        
        viewHolder.eleComment.setCommentClickListener { view ->
            val model = readModelTag(viewHolder.itemView, R.id.key_model)
            if (model != null) {
                listener?.onCommentClick(view.context, viewHolder.adapterPosition, model, viewHolder.adapterPosition)
            }
        }
        
        viewHolder.musicParent.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                listener?.onLikeClick(buildLogParams(viewHolder, model))
                listener?.onItemClick(buildLogParams(viewHolder, model))
                listener?.onTitleOpen(view.context, model, viewHolder.adapterPosition)
            }
        }
        
        viewHolder.ivRecordingCover.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                listener?.onLikeClick(buildLogParams(viewHolder, model))
                listener?.onItemClick(buildLogParams(viewHolder, model))
                listener?.onTitleOpen(view.context, model, viewHolder.adapterPosition)
            }
        }
        
        viewHolder.imgTrendMore.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                listener?.onDeleteClick(buildLogParams(viewHolder, model))
                listener?.onShowOpen(view.context, model, viewHolder.adapterPosition)
            }
        }
        
        // Follow uses QuasaToButton's own listener type; FollowClickListener chooses between
        // following at once and asking before unfollowing.
        viewHolder.txtFollow.setListener(FollowClickListener(viewHolder))
        viewHolder.lyShare.setOnClickListener(LoginClickListener(viewHolder))

        // Like needs a logged-in user; clicks are throttled
        RxView.clicks(viewHolder.lyLike)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Any> {
                // Reached only for clicks that pass throttleFirst: taps at 0, 300 and 600 ms give
                // two calls, at 0 and 600, since 300 falls inside the 500 ms window opened at 0.
                // The login result is cast to Boolean and only true leads to toggleLike.
                RxLoginHelper(viewHolder.heartView.context)
                    .requestLogin(false, LoginTips.loginTipLike)
                    .subscribe(Consumer<Any> { isLogin ->
                        if (isLogin as Boolean) {
                            toggleLike(viewHolder)
                        }
                    })
            })

        viewHolder.tvJoin.setOnClickListener { view ->
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                // The join strip is hidden and isLocalAddedItem cleared on the model itself, so
                // the cleared flag stays with the model after this holder is recycled.
                viewHolder.lytJoin.visibility = View.GONE
                model.isLocalAddedItem = false
                listener?.onEditOpen(view.context, viewHolder.adapterPosition, model)
            }
        }
        
        viewHolder.tvJoinMusic.setOnClickListener { view ->
             val model = readModelTag(viewHolder.heartView, R.id.key_model)
             if (model != null) {
                 var context = view.context
                 // Views inflated under AppCompat can carry a TintContextWrapper; unwrapping to
                 // baseContext lets the BaseActivity2 check below match the hosting activity.
                 if (context is TintContextWrapper) {
                    context = context.baseContext
                 }
                 if (context is BaseActivity2) {
                     var recordings: Recordings? = null
                     val tweetBean = model.tweetBean
                     // For a repost the recording comes from the reposted tweet, otherwise from
                     // the tweet itself; with a null tweetBean, recordings stays null and is still
                     // passed to launchRecording.
                     recordings = if (tweetBean?.repost != null) {
                        tweetBean.repost?.recoding
                     } else {
                        tweetBean?.recoding
                     }
                     RecordingLauncher.launchRecording(context, recordings, 0, context as LogRecordSource)
                 }
             }
        }
        
        // Gift clicks get the same 500 ms throttle and are handled by ProfileLoginConsumer on the
        // main thread.
        RxView.clicks(viewHolder.tvGift)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProfileLoginConsumer(viewHolder))
            
        return viewHolder
    }
    
    abstract fun createHolder(parent: ViewGroup): VH

    /**
     * Called on every bind. Overwriting the key_model tag on each view whose handler reads it is
     * what keeps a recycled holder pointing at the current model. originParent is made clickable
     * only when tweetType equals "repost"; a null tweetType leaves it not clickable.
     */
    override fun f(holder: VH, model: M) {
        // 将 model 设置到点击时间相关tag
        holder.itemView.setTag(R.id.key_model, model)
        holder.imgUserIcon.setTag(R.id.key_model, model)
        holder.txtUserName.setTag(R.id.key_model, model)
        holder.ivRecordingCover.setTag(R.id.key_model, model)
        holder.lyComment.setTag(R.id.key_model, model)
        holder.imgTrendMore.setTag(R.id.key_model, model)
        holder.txtFollow.setTag(R.id.key_model, model)
        holder.lyShare.setTag(R.id.key_model, model)
        holder.heartView.setTag(R.id.key_model, model)
        holder.musicParent.setTag(R.id.key_model, model)
        holder.originParent.setTag(R.id.key_model, model)
        holder.lyLike.setTag(R.id.key_model, model)
        holder.tvJoin.setTag(R.id.key_model, model)
        holder.tvJoinMusic.setTag(R.id.key_model, model)
        holder.ivCloseForYou.setTag(R.id.key_model, model)
        holder.ivCloseTweet.setTag(R.id.key_model, model)
        holder.tvGift.setTag(R.id.key_model, model)
        
        holder.bind(model)
        
        // Check click forwarding state
        holder.originParent.isClickable = "repost" == model.tweetType
    }
    
    /**
     * Reports the intended new state to onLikeChanged with the current log params, then requests
     * login and hands the result to LikeConsumer, which starts the heart animation only on true.
     */
    private fun toggleLike(holder: VH) {
        val model = readModelTag(holder.heartView, R.id.key_model)
        if (model != null) {
            listener?.onLikeChanged(!(model.isLiked ?: false), buildLogParams(holder, model))
            RxLoginHelper(holder.heartView.context)
                .requestLogin(false, LoginTips.loginTipLike)
                .subscribe(LikeConsumer(model, holder))
        }
    }

    /**
     * Models already marked isShow return at once. getLocationInWindow fills index 1 with the
     * item's top y in window pixels.
     */
    override fun onItemVisible(holder: VH, model: M) {
        if (model.isShow) return
        
        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val height = holder.itemView.height
        val locationTop = location.get(1)
        
        // Example: top 1800, height 400, getVisibleHeight 1700 and getScreenHeight 2000; neither
        // test holds (1800 ≥ 1700 and 2200 ≥ 2000), so nothing is reported and isShow stays false
        // for a later call.
        if (locationTop < DeviceUtils2.getVisibleHeight() || locationTop + height < DeviceUtils2.getScreenHeight()) {
            // isShow is set before posting, so a second visibility call arriving before the posted
            // task runs returns early at the top.
            model.isShow = true
            // The exposure callback is posted through a scheduler instead of being run inline. The
            // captured holder may be rebound by then, so adapterPosition is read before posting.
            val exposureParams = buildLogParams(holder, model)
            // onExposure therefore runs on an RxJava computation thread, not on the main thread.
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(Runnable {
                listener?.onExposure(exposureParams)
            })
        }
    }
    
    /**
     * index and data_source_index both hold the holder's current adapterPosition, which is
     * RecyclerView.NO_POSITION (-1) when the holder has no position. Optional keys are added only
     * when their source is non-null, except r_info, which is always written and may be null.
     */
    fun buildLogParams(holder: VH, model: M?): Map<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["index"] = holder.adapterPosition
        params["data_source_index"] = holder.adapterPosition
        model?.tweetId?.let { params["sm_id"] = it }
        model?.tweetType?.let { params["container_type"] = it }
        // Song and recording each add their two keys only when present, so a model with a song but
        // no recording has song_id and duration but no recording_id.
        model?.getTheMusic()?.let { music ->
            music.song?.let { song ->
                params["song_id"] = song.id
                params["duration"] = song.duration
            }
            music.recording?.let { recording ->
                params["recording_id"] = recording.id
                params["media_type"] = recording.media_type
            }
        }
        val sequence = model?.recommendSource
        // reason is added only for a non-empty recommendSource; an empty string or null adds
        // nothing.
        if (!sequence.isNullOrEmpty()) {
            params["reason"] = model?.recommendSource
        }
        params["r_info"] = model?.tweetBean?.rInfo
        // extraParams are applied last, so a key there replaces the computed one; extraParams
        // holding index=5 would overwrite the adapter position.
        extraParams?.let {
            params.putAll(it)
        }
        return params
    }

    // Inner Classes
    
    inner class FollowClickListener(private val holder: VH) : QuasaToButton.OnClickListener {
        /**
         * Does nothing unless the view carries a model and both the context and the user id are
         * non-null. A followed user gets a one-item list dialog whose choice goes to
         * UnfollowClickListener; otherwise the model is marked followed at once and onUserClick
         * receives the same log params.
         */
        override fun onClick(view: View) {
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                val context = view.context
                val userId = model.user?.userID
                if (context != null && userId != null) {
                    val logParams = buildLogParams(holder, model)
                    if (model.user?.isFollowed == true) {
                        val alert = ResourceUtils.getString(R.string.unFollow)
                        val dialog = createListDialog(
                            context, null, arrayOf(alert),
                            UnfollowClickListener(model, userId, logParams, view),
                            null
                        )
                        // The dialog is shown only while ActivityUtils.isAlive reports the context
                        // alive; otherwise it is built and discarded, and a null dialog is skipped
                        // by the safe call.
                        if(ActivityUtils.isAlive(context)) {
                            dialog?.show()
                        }
                    } else {
                        model.user?.isFollowed = true
                        listener?.onUserClick(userId, logParams)
                    }
                }
            }
        }
        
        /**
         * Model, user id and log params are captured at follow-click time, so the callback uses
         * those values even if the holder is rebound while the dialog is open. The item index i is
         * not read; the list holds a single item.
         */
        inner class UnfollowClickListener(
            private val model: M, 
            private val userId: String, 
            private val map: Map<String, Any?>, 
            private val view: View
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                // 恢复按钮状态
                model.user?.isFollowed = false
                holder.txtFollow.setText(R.string.FOLLOWING)
                holder.txtFollow.setClickAble(false)
                listener?.onFollowClick(userId, map)
            }
        }
    }

    /**
     * Receives throttled gift clicks and reads the model from tvGift's tag, logs through
     * onShareClick, then requests login; ProfileOpenConsumer acts only on a true result.
     */
    inner class ProfileLoginConsumer(private val holder: VH) : Consumer<Any> {
        override fun accept(it: Any) {
            val model = readModelTag(holder.tvGift, R.id.key_model)
            if (model != null) {
                listener?.onShareClick(buildLogParams(holder, model))
                RxLoginHelper(holder.heartView.context)
                    .requestLogin(false, LoginTips.loginTipLike)
                    .subscribe(ProfileOpenConsumer(model))
            }
        }
        
        inner class ProfileOpenConsumer(private val model: M) : Consumer<Any> {
             override fun accept(it: Any) {
                 if (it as Boolean) {
                     // The activity is resolved from itemView's context; if none is found, nothing
                     // is opened.
                     val activity = com.quasato.app.ActivityUtils.getActivity(holder.itemView.context)
                     if (activity != null) {
                         listener?.onPlayOpen(activity, model)
                     }
                 }
             }
        }
    }

    /**
     * Starts the heart animation through onAnimationOpen with the holder's heartViewControl, only
     * when the login result is true.
     */
    inner class LikeConsumer(private val model: M, private val holder: VH) : Consumer<Any> {
        override fun accept(it: Any) {
            if (it as Boolean) {
                listener?.onAnimationOpen(holder.heartViewControl, model)
            }
        }
    }

    inner class LoginClickListener(private val holder: VH) : View.OnClickListener {
        /**
         * Share clicks need a model tag on lyShare before login is requested; ShareLoginConsumer
         * receives the model captured at click time.
         */
        override fun onClick(view: View) {
            val model = readModelTag(view, R.id.key_model)
            if (model != null) {
                 RxLoginHelper(holder.lyShare.context)
                    .requestLogin(false, LoginTips.loginTipLike)
                    .subscribe(ShareLoginConsumer(model))
            }
        }
        
        inner class ShareLoginConsumer(private val model: M) : Consumer<Any> {
             override fun accept(it: Any) {
                 if (it as Boolean) {
                     listener?.onCoverClick(buildLogParams(holder, model))
                     val location = IntArray(2)
                     holder.lyShare.getLocationInWindow(location)
                     // Position and height are read when the login result arrives, not at click
                     // time, so they reflect lyShare's layout at that moment.
                     val locationTop = location.get(1)
                     listener?.onRecordingOpen(locationTop, holder.lyShare.height, model, holder.adapterPosition)
                 }
            }
        }
    }
    
    /**
     * The tag is cast to M without a check; a view with no tag under the key gives null, which
     * every caller treats as a reason to ignore the event.
     */
    private fun readModelTag(view: View, key: Int): M? {
        return view.getTag(key) as M?
    }
}
