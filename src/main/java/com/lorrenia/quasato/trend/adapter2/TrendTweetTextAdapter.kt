/*
 * Binds a tweet view model to a row holder and turns taps on that row into calls on an optional
 * TrendTweetTextListener, with a tracking map built for most of them. The inflating f attaches
 * each click handler once per holder. The binding f stores the current model in a key_model tag on
 * the clickable views, and each handler reads that tag back at tap time, so a recycled holder acts
 * on the model last bound to it. Follow, share and like go through small inner listener and
 * consumer classes; share and like wait on RxLoginHelper's Boolean result before calling back.
 * Visibility reporting marks the model as shown so it is tracked once.
 */
package com.lorrenia.quasato.trend.adapter2

import com.jakewharton.rxbinding2.view.RxView
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.collection.ArrayMap
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.jump.createListDialog
import com.lorrenia.quasato.trend.bean.TrendTweetTextViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetTextViewHolder
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.view.animView.HeartLikeAnim
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * When listener is null the callbacks are skipped, but login requests, the unfollow dialog and
 * model flag changes still happen. isCompact and sourceName are only passed to the holder
 * constructor. extraParams is merged last into every tracking map, so its keys override the
 * built-in ones.
 */
class TrendTweetTextAdapter(val listener: TrendTweetTextListener? = null, private val isCompact: Boolean = false, private val sourceName: String? = null, private val extraParams: Map<String, Any?>? = null) : VisibleItemComponent<TrendTweetTextViewHolder, TrendTweetTextViewModel>() {

    /**
     * Tags are set before holder.bind on every bind, because the handlers were attached once in
     * the inflating f and must find the current model by tag rather than capture it. eleComment is
     * not tagged, so its handler reads the tag from itemView instead.
     */
    override fun f(holder: TrendTweetTextViewHolder, model: TrendTweetTextViewModel) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.imgUserIcon.setTag(R.id.key_model, model)
        holder.txtUserName.setTag(R.id.key_model, model)
        holder.txtFollow.setTag(R.id.key_model, model)
        holder.imgTrendMore.setTag(R.id.key_model, model)
        holder.tvOriginImageDesc.setTag(R.id.key_model, model)
        holder.tvShareNum.setTag(R.id.key_model, model)
        holder.heartView.setTag(R.id.key_model, model)
        holder.lyComment.setTag(R.id.key_model, model)
        holder.originParent.setTag(R.id.key_model, model)
        holder.lyShare.setTag(R.id.key_model, model)
        holder.lyLike.setTag(R.id.key_model, model)
        holder.ivCloseForYou.setTag(R.id.key_model, model)
        holder.ivCloseTweet.setTag(R.id.key_model, model)
        holder.ivNotInterested.setTag(R.id.key_model, model)
        holder.bind(holder, model)
        // This is set on every bind, so a holder reused from a repost row does not keep the
        // clickable origin block for other tweet types.
        holder.originParent.isClickable = model.tweetType == "repost"
    }

    /**
     * attachToRoot is false, so attaching the row is left to the caller; each handler is
     * registered once here.
     */
    override fun f(parent: ViewGroup): TrendTweetTextViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tweet_text, parent, false)
        return TrendTweetTextViewHolder(view, isCompact, sourceName).also { holder ->
            holder.itemView.setOnClickListener {
                // A null tag means the holder has not been bound yet, and the tap is ignored.
                getModel(it, R.id.key_model)?.let { model ->
                    listener?.trackContentClick(buildTrackParams(holder, model))
                    // adapterPosition is read at tap time, so it reflects moves since binding;
                    // during a layout change it can be RecyclerView.NO_POSITION (-1).
                    listener?.onContentClick(it.context, model, holder.adapterPosition)
                }
            }
            // Runs the same pair of calls, trackShareClick and then onShareClick, as the
            // ivNotInterested handler below.
            holder.ivCloseForYou.setOnClickListener {
                getModel(it, R.id.key_model)?.let { model ->
                    listener?.trackShareClick(buildTrackParams(holder, model))
                    listener?.onShareClick(it.context, model)
                }
            }
            // Only calls onRepostClick; no tracking map is built here.
            holder.ivCloseTweet.setOnClickListener {
                getModel(it, R.id.key_model)?.let { model ->
                    listener?.onRepostClick(it.context, model)
                }
            }
            holder.ivNotInterested.setOnClickListener {
                getModel(it, R.id.key_model)?.let { model ->
                    listener?.trackShareClick(buildTrackParams(holder, model))
                    listener?.onShareClick(it.context, model)
                }
            }
            holder.originParent.setOnClickListener {
                getModel(it, R.id.key_model)?.let { model ->
                    listener?.trackContentClick(buildTrackParams(holder, model))
                    listener?.onTweetClick(it.context, model, holder.adapterPosition)
                }
            }
            // eleComment takes its own listener setter, and the model comes from itemView's tag.
            holder.eleComment.setCommentClickListener(View.OnClickListener {
                getModel(holder.itemView, R.id.key_model)?.let { model ->
                    listener?.onCommentClick(it.context, model, holder.adapterPosition)
                }
            })
            // userID may be null here; the listener receives it as is.
            holder.imgUserIcon.setOnClickListener {
                getModel(it, R.id.key_model)?.let { model ->
                    listener?.onAvatarClick(it.context, model.user?.userID)
                }
            }
            holder.txtUserName.setOnClickListener {
                getModel(it, R.id.key_model)?.let { model ->
                    listener?.openUserProfile(it.context, model.user?.userID)
                }
            }
            // Follow uses QuasaToButton's own listener interface, handled by FollowClickListener.
            holder.txtFollow.setListener(FollowClickListener(holder))
            // The more icon sends trackLikeClick before onDetailClick.
            holder.imgTrendMore.setOnClickListener {
                getModel(it, R.id.key_model)?.let { model ->
                    listener?.trackLikeClick(buildTrackParams(holder, model))
                    listener?.onDetailClick(model, holder.adapterPosition)
                }
            }
            // Share runs a login check first; see FollowCheckClickListener.
            holder.lyShare.setOnClickListener(FollowCheckClickListener(holder))
            // Taps on the like button are throttled to one per 500 ms
            RxView.clicks(holder.lyLike)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // handleLike reads the model from heartView's tag on each emission, not from
                    // the value captured when the handler was set up.
                    handleLike(holder)
                }
            // A comment box tap is tracked and then reported through onMoreClick.
            holder.lyComment.setOnClickListener {
                getModel(it, R.id.key_model)?.let { model ->
                    listener?.trackCommentBoxClick(buildTrackParams(holder, model))
                    listener?.onMoreClick(it.context, model, holder.adapterPosition)
                }
            }
        }
    }

    /**
     * Keeps the holder so the unfollow dialog can update txtFollow and the tracking map uses the
     * current position.
     */
    inner class FollowClickListener(val holder: TrendTweetTextViewHolder) :
        QuasaToButton.OnClickListener {

        /**
         * A followed user gets a one-item list dialog to confirm unfollowing. Otherwise the model
         * is marked followed before onFollowClick, so a second tap before the next bind opens the
         * dialog.
         */
        override fun onClick(view: View) {
            getModel(view, R.id.key_model)?.let { model ->
                val parent = view.context
                // A missing user or userID ends the tap with no callback and no tracking.
                val userId = model.user?.userID ?: return@let
                if (parent != null) {
                    val params = buildTrackParams(holder, model)
                    // A null isFollowed counts as not followed.
                    if (model.user?.isFollowed ?: false) {
                        val followItemList = arrayOf(ResourceUtils.getString(R.string.unFollow))
                        val dialog = createListDialog(parent, null, followItemList,
                            UnfollowDialogListener(model, userId, view), null)
                        // The dialog is shown only if createListDialog returned one and
                        // ActivityUtils reports the context's activity alive.
                        if (ActivityUtils.isActivityAlive(parent) && dialog != null) {
                            dialog.show()
                        }
                    } else {
                        model.user?.isFollowed = true
                        listener?.onFollowClick(userId, params)
                    }
                }
            }
        }

        /**
         * The dialog has a single item, so position is not checked. Choosing it clears isFollowed,
         * sets R.string.FOLLOWING on the button and turns off its clicks before onUnfollow.
         */
        inner class UnfollowDialogListener(private val model: TrendTweetTextViewModel, private val userId: String, private val view: View) : DialogInterface.OnClickListener {

            override fun onClick(dialogInterface: DialogInterface, position: Int) {
                model.user?.isFollowed = false
                holder.txtFollow.setText(R.string.FOLLOWING)
                holder.txtFollow.clickAble = false
                listener?.onUnfollow(userId)
            }
        }
    }

    /**
     * The model is captured when the tap happens, so a rebind before login finishes does not
     * change which model the result applies to.
     */
    inner class FollowCheckClickListener(val holder: TrendTweetTextViewHolder) : View.OnClickListener {

        override fun onClick(view: View) {
            getModel(view, R.id.key_model)?.let { model ->
                RxLoginHelper(holder.lyShare.context)
                    .requestLogin(false, LoginTips.loginTipRepost)
                    .subscribe(FollowCheckConsumer(model))
            }
        }

        inner class FollowCheckConsumer(val model: TrendTweetTextViewModel) : Consumer<Boolean> {
            /**
             * Only a true result continues: it tracks and then passes lyShare's window y
             * (location[1]) and height to the listener's onItemVisible. A false result does
             * nothing.
             */
            override fun accept(followed: Boolean) {
                if (followed) {
                    listener?.trackFollowSuccess(buildTrackParams(holder, model))
                    val location = IntArray(2)
                    holder.lyShare.getLocationInWindow(location)
                    val top = location[1]
                    listener?.onItemVisible(top, holder.lyShare.height, model, holder.adapterPosition)
                }
            }
        }

    }

    /**
     * onLikeChanged gets the toggled state before the login request, so it fires even if login is
     * refused; a null isLiked counts as false and sends true. The animation waits for
     * LikeResultConsumer.
     */
    private fun handleLike(holder: TrendTweetTextViewHolder) {
        getModel(holder.heartView, R.id.key_model)?.let {
            listener?.onLikeChanged(!(it.isLiked ?: false), buildTrackParams(holder, it))
            RxLoginHelper(holder.heartView.context).requestLogin(false, LoginTips.loginTipLike)
                .subscribe(LikeResultConsumer(it, holder))
        }
    }

    /**
     * Builds a fresh map on each call. sm_id and container_type are left out when null, and reason
     * also when empty, but r_info is always put, possibly as null. Example: tweetId "t1",
     * tweetType "repost", empty recommendSource, position 3 gives index 3, data_source_index 3,
     * sm_id t1, container_type repost, r_info, then the extraParams entries.
     */
    private fun buildTrackParams(holder: TrendTweetTextViewHolder, model: TrendTweetTextViewModel?): MutableMap<String, Any?> {
        val map = ArrayMap<String, Any?>()
        map["index"] = holder.adapterPosition
        map["data_source_index"] = holder.adapterPosition
        model?.tweetId?.let {
            map["sm_id"] = it
        }
        model?.tweetType?.let {
            map["container_type"] = it
        }
        model?.recommendSource?.takeIf { it.isNotEmpty() }?.let {
            map["reason"] = it
        }
        map["r_info"] = model?.tweetBean?.rInfo
        extraParams?.let { map.putAll(it) }
        return map
    }

    /**
     * Plays the heart animation through the listener only when the login request emits true.
     */
    inner class LikeResultConsumer(val model: TrendTweetTextViewModel, val holder: TrendTweetTextViewHolder) : Consumer<Boolean> {

        override fun accept(success: Boolean) {
            if (success) {
                listener?.onLikeAnimation(holder.heartViewControl, model)
            }
        }
    }

    /**
     * Skips the item while its top is at or below the visible height and its bottom reaches the
     * screen height. Example: visible height 1800, screen height 2000, top 1900, height 300; 1900
     * >= 1800 and 2200 >= 2000, so isShow stays false and a later call can try again.
     */
    override fun onItemVisible(holder: TrendTweetTextViewHolder, model: TrendTweetTextViewModel) {
        if (model.isShow) return
        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val height = holder.itemView.height
        val top = location[1]
        if (top >= DeviceUtils2.getVisibleHeight() && top + height >= DeviceUtils2.getScreenHeight()) {
            return
        }
        model.isShow = true
        // Tracking runs on a background scheduler so it stays off the main thread; the params are
        // built here first from the holder's position at the time the item becomes visible.
        val params = buildTrackParams(holder, model)
        // Because the call runs on a computation thread, a trackLikeToggle implementation must not
        // touch views.
        Schedulers.computation().scheduleDirect {
            listener?.trackLikeToggle(params)
        }
    }

    /**
     * The cast to a nullable type gives null for a missing tag but throws ClassCastException if
     * another type is stored under that key.
     */
    private fun getModel(view: View, @IdRes id: Int): TrendTweetTextViewModel? = view.getTag(id) as TrendTweetTextViewModel?

    interface TrendTweetTextListener {
        fun onContentClick(context: Context, model: TrendTweetTextViewModel, position: Int)

        fun onCommentClick(context: Context, model: TrendTweetTextViewModel, position: Int)

        fun onTweetClick(context: Context, model: TrendTweetTextViewModel, adapterPosition: Int)

        fun openUserProfile(context: Context, userId: String?)

        fun onAvatarClick(context: Context, userId: String?)

        fun onFollowClick(userId: String, params: Map<String, Any?>?)

        fun onUnfollow(userId: String)

        fun onMoreClick(context: Context, model: TrendTweetTextViewModel, adapterPosition: Int)

        fun onDetailClick(model: TrendTweetTextViewModel, adapterPosition: Int)

        fun onRepostClick(context: Context, model: TrendTweetTextViewModel)

        fun onLikeChanged(isLike: Boolean, params: MutableMap<String, Any?>)

        fun onShareClick(context: Context, model: TrendTweetTextViewModel)

        // top is the window y of the share row, not of the whole item.
        fun onItemVisible(top: Int, height: Int, model: TrendTweetTextViewModel, adapterPosition: Int)

        fun trackContentClick(params: Map<String, Any?>?)

        fun trackCommentBoxClick(params: Map<String, Any?>?)

        fun trackLikeClick(params: Map<String, Any?>?)

        fun trackShareClick(params: Map<String, Any?>?)

        fun trackFollowSuccess(params: Map<String, Any?>?)

        // Called from a computation thread by onItemVisible.
        fun trackLikeToggle(params: MutableMap<String, Any?>)

        // Receives the holder's heartViewControl.
        fun onLikeAnimation(llHeartContainer: HeartLikeAnim, model: TrendTweetTextViewModel)

    }
}
