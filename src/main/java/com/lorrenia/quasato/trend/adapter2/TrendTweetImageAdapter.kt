/*
 * Binds image tweet items to TrendTweetViewHolder rows and turns taps on each row's views into
 * TrendTweetImageListener calls, most of them preceded by a track* call that carries a map from
 * buildTrackingParams. Click handlers are wired once per holder in the creating f. The binding f
 * then stores the current model as a tag on each clickable view, so those shared handlers always
 * read the item the recycled holder shows now. The like and lyShare taps go through RxLoginHelper,
 * and small consumer classes act only on a true login result. onItemVisible reports exposure at
 * most once per item by setting its isShow flag.
 */
package com.lorrenia.quasato.trend.adapter2

import com.jakewharton.rxbinding2.view.RxView
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.element.GridElement
import com.lorrenia.quasato.general.jump.createListDialog
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetViewHolder
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.view.animView.HeartLikeAnim
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * listener is nullable, so with no listener every tap and tracking call is dropped; extraParams is
 * merged into every tracking map.
 */
class TrendTweetImageAdapter(val listener: TrendTweetImageListener? = null, private val autoPlay: Boolean = false, private val source: String? = null, private val extraParams: Map<String, Any?>? = null) : VisibleItemComponent<TrendTweetViewHolder, TrendTweetImageViewModel>() {
    /**
     * Exposure is tracked once per model: isShow is set before the callback, so later visibility
     * passes for the same item return early.
     */
    override fun onItemVisible(holder: TrendTweetViewHolder, item: TrendTweetImageViewModel) {
        if (item.isShow) {
            return
        }
        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val height = holder.itemView.height
        // Window y is compared against device heights: with visible height 1800, screen height
        // 2000, top 1700 and height 400, the first test (1700 < 1800) already passes.
        if (location[1] < DeviceUtils2.getVisibleHeight() || location[1] + height < DeviceUtils2.getScreenHeight()) {
            item.isShow = true
            val params = buildTrackingParams(holder, item)
            // Posts the listener call to the main thread rather than calling it inline.
            AndroidSchedulers.mainThread().scheduleDirect {
                listener?.trackExposure(params)
            }
        }

    }

    /**
     * Builds the holder and attaches all listeners once; each handler reads the model from the
     * view tag at click time instead of capturing an item.
     */
    override fun f(parent: ViewGroup): TrendTweetViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trend_tweet_image, parent, false)
        val holder = TrendTweetViewHolder(view, autoPlay, source)
        holder.itemView.setOnClickListener {
            val item = it.getTaggedModel(R.id.key_model)
            item?.apply {
                listener?.trackShare(buildTrackingParams(holder, this))
                listener?.onTweetClick(it.context, this, holder.adapterPosition)
            }
        }
        holder.eleComment.setCommentClickListener {
            val item = holder.itemView.getTaggedModel(R.id.key_model)
            item?.apply {
                listener?.onCommentClick(it.context, this, holder.adapterPosition)
            }
        }
        // This tap sends the same trackComment and onAudioClick pair as the ivNotInterested tap
        // below.
        holder.ivCloseForYou.setOnClickListener {
            val item = it.getTaggedModel(R.id.key_model)
            item?.apply {
                listener?.trackComment(buildTrackingParams(holder, this))
                listener?.onAudioClick(it.context, this)
            }
        }
        holder.ivCloseTweet.setOnClickListener {
            val item = it.getTaggedModel(R.id.key_model)
            item?.apply {
                listener?.onShareClick(it.context, this)
            }
        }
        holder.ivNotInterested.setOnClickListener {
            val item = it.getTaggedModel(R.id.key_model)
            item?.apply {
                listener?.trackComment(buildTrackingParams(holder, this))
                listener?.onAudioClick(it.context, this)
            }
        }
        holder.originParent.setOnClickListener {
            val item = it.getTaggedModel(R.id.key_model)
            item?.apply {
                listener?.trackShare(buildTrackingParams(holder, this))
                listener?.onRepostClick(it.context, this, holder.adapterPosition)

            }
        }
        holder.coverParent.setAspect(0)
        // The position passed to onItemClick is the one GridElement supplies, not
        // holder.adapterPosition.
        holder.coverParent.setOnItemClickListener(object : GridElement.OnItemClickListener {
            override fun onItemClick(v: View, position: Int): Boolean {
                holder.coverParent.getTaggedModel(R.id.key_model)?.let { model ->
                    listener?.trackShare(buildTrackingParams(holder, model))
                    listener?.onItemClick(v.context, model, position)
                }
                return true
            }
        })
        // The avatar goes to onProfileClick and the name to onUserClick, and both pass a null
        // userID when the model has no user.
        holder.imgUserIcon.setOnClickListener {
            val item = it.getTaggedModel(R.id.key_model)
            item?.apply {
                listener?.onProfileClick(it.context, user?.userID)
            }
        }
        holder.txtUserName.setOnClickListener {
            val item = it.getTaggedModel(R.id.key_model)
            item?.apply {
                listener?.onUserClick(it.context, user?.userID)
            }
        }
        holder.txtFollow.setListener(FollowButtonListener(this, holder))
        holder.imgTrendMore.setOnClickListener {
            val item = it.getTaggedModel(R.id.key_model)
            item?.apply {
                listener?.trackCommentButton(buildTrackingParams(holder, this))
                listener?.onAvatarTap(this, holder.adapterPosition)
            }
        }
        holder.lyShare.setOnClickListener(FollowClickListener(this, holder))
        // throttleFirst keeps the first tap and drops further taps within 500 ms, so a double tap
        // sends one toggle.
        RxView.clicks(holder.lyLike)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val heartImage = holder.heartView
                    val heartImageModel = heartImage.getTaggedModel(R.id.key_model)
                    heartImageModel?.apply {
                        // onLikeToggle gets the inverted state, with a null isLiked counted as not
                        // liked, so the value sent is true. It is called before the login request
                        // below resolves.
                        listener?.onLikeToggle(isLiked != true, buildTrackingParams(holder, this))

                        RxLoginHelper(heartImage.context).requestLogin(false, LoginTips.loginTipLike).subscribe(
                                LikeLoginConsumer(this, this@TrendTweetImageAdapter, holder)
                        )
                    }
                }
        holder.lyComment.setOnClickListener {
            val item = it.getTaggedModel(R.id.key_model)
            item?.apply {
                listener?.trackOther(buildTrackingParams(holder, this))
                listener?.onItemOtherClick(it.context, this, holder.adapterPosition)
            }
        }
        return holder
    }

    /**
     * Always puts index and data_source_index. It puts sm_id and container_type only when
     * non-null, and reason only when non-empty.
     */
    private fun buildTrackingParams(holder: TrendTweetViewHolder, item: TrendTweetImageViewModel?): Map<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            put("index", holder.adapterPosition)
            put("data_source_index", holder.adapterPosition)
            item?.tweetId?.let {
                put("sm_id", item.tweetId)
            }
            item?.tweetType?.let {
                put("container_type", item.tweetType)
            }
            val reason = item?.recommendSource
            if (!reason.isNullOrEmpty()) {
                put("reason", reason)
            }
            // r_info is put even when null, so the key is always present.
            put("r_info", item?.tweetBean?.rInfo)
            // Merged last, so any extraParams key with the same name replaces the value computed
            // above.
            extraParams?.apply {
                putAll(extraParams)
            }
        }
    }

    /**
     * Tags every clickable view with the current model before holder.bind runs, so handlers from
     * the creating f see this item after recycling.
     */
    override fun f(holder: TrendTweetViewHolder, item: TrendTweetImageViewModel) {
        holder.itemView.setTag(R.id.key_model, item)
        holder.imgUserIcon.setTag(R.id.key_model, item)
        holder.txtUserName.setTag(R.id.key_model, item)
        holder.txtFollow.setTag(R.id.key_model, item)
        holder.imgTrendMore.setTag(R.id.key_model, item)
        holder.tvOriginImageDesc.setTag(R.id.key_model, item)
        holder.lyShare.setTag(R.id.key_model, item)
        holder.heartView.setTag(R.id.key_model, item)
        holder.lyComment.setTag(R.id.key_model, item)
        holder.originParent.setTag(R.id.key_model, item)
        holder.coverParent.setTag(R.id.key_model, item)
        holder.lyLike.setTag(R.id.key_model, item)
        holder.ivCloseForYou.setTag(R.id.key_model, item)
        holder.ivCloseTweet.setTag(R.id.key_model, item)
        holder.ivNotInterested.setTag(R.id.key_model, item)
        holder.bind(holder, item)
        // The origin area takes clicks only for tweets whose tweetType is "repost".
        holder.originParent.isClickable = item.tweetType == "repost"
    }

    /**
     * The dialog is shown only when createListDialog returns one and the context's activity is
     * still valid.
     */
    private fun showUnfollowDialog(context: Context, dialogListener: DialogInterface.OnClickListener) {
        val unfollowText = ResourceUtils.getString(R.string.unFollow)
        createListDialog(context, null, arrayOf(unfollowText), dialogListener, null)?.takeIf { ActivityUtils.isActivityValid(context) }?.show()
    }

    /**
     * If the user is already followed, it shows the unfollow dialog. Otherwise it marks the user
     * followed on the model and calls onFollow. Nothing happens when the context or userID is
     * null.
     */
    private class FollowButtonListener(val adapter: TrendTweetImageAdapter, val holder: TrendTweetViewHolder) : QuasaToButton.OnClickListener {
        override fun onClick(v: View) {
            val model = with(adapter) { v.getTaggedModel(R.id.key_model) }
            model?.apply {
                v.context?.also { context ->
                    user?.userID?.apply {
                        val trackingParams = adapter.buildTrackingParams(holder, model)
                        if (user?.isFollowed == true) {
                            adapter.showUnfollowDialog(context, UnfollowDialogListener(model, this, this@FollowButtonListener, v))
                        } else {
                            model.user?.isFollowed = true
                            adapter.listener?.onFollow(this, trackingParams)
                        }
                    }
                }
            }

        }

        /**
         * It ignores which dialog entry was chosen. It marks the model unfollowed, sets the button
         * text to FOLLOWING, disables the button and reports onUnfollow with the stored userId.
         */
        private class UnfollowDialogListener(private val model: TrendTweetImageViewModel, private val userId: String, private val followButton: FollowButtonListener, private val view: View) : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {
                model.user?.isFollowed = false
                followButton.holder.txtFollow.setText(R.string.FOLLOWING)
                followButton.holder.txtFollow.isClickAble = false
                followButton.adapter.listener?.onUnfollow(userId)
            }

        }
    }

    /**
     * The login emission is cast to Boolean; on true it tracks an item click and reports lyShare's
     * window top and height to onScrollToItem.
     */
    private class FollowLoginConsumer(private val model: TrendTweetImageViewModel, private val adapter: TrendTweetImageAdapter, private val holder: TrendTweetViewHolder) : Consumer<Any> {
        override fun accept(t: Any?) {
            onLoginResult(t as Boolean)
        }

        private fun onLoginResult(result: Boolean) {
            if (result) {
                adapter.listener?.trackItemClick(adapter.buildTrackingParams(holder, model))
                val location = IntArray(2)
                holder.lyShare.getLocationInWindow(location)
                val top = location[1]
                adapter.listener?.onScrollToItem(top, holder.lyShare.height, model, holder.adapterPosition)
            }
        }

    }

    /**
     * It requests login with the repost tip before anything else and passes the outcome to
     * FollowLoginConsumer.
     */
    private class FollowClickListener(private val adapter: TrendTweetImageAdapter, private val holder: TrendTweetViewHolder) : View.OnClickListener {
        override fun onClick(view: View) {
            val model = with(adapter) { view.getTaggedModel(R.id.key_model) }
            model?.apply {
                RxLoginHelper(holder.lyShare.context).requestLogin(false, LoginTips.loginTipRepost)
                        .subscribe(FollowLoginConsumer(this, adapter, holder))
            }
        }
    }

    /**
     * Only a true login result starts onMediaPlay with the holder's heartViewControl. The like
     * toggle was already reported before login.
     */
    private class LikeLoginConsumer(private val model: TrendTweetImageViewModel, private val adapter: TrendTweetImageAdapter, private val holder: TrendTweetViewHolder) : Consumer<Any> {
        override fun accept(t: Any?) {
            onLoginResult(t as Boolean)
        }

        private fun onLoginResult(result: Boolean) {
            if (result) {
                adapter.listener?.onMediaPlay(holder.heartViewControl, model)
            }
        }

    }

    /**
     * Returns null when no tag is set under the key; a tag of another type makes the cast throw.
     */
    private fun View.getTaggedModel(key: Int): TrendTweetImageViewModel? {
        return getTag(key) as TrendTweetImageViewModel?
    }

    /**
     * The action callbacks carry context, model and position, and the track* callbacks receive
     * maps built by buildTrackingParams.
     */
    interface TrendTweetImageListener {
        fun onItemClick(context: Context, model: TrendTweetImageViewModel, position: Int)
        fun onLikeToggle(isLiked: Boolean, trackingParams: Map<String, Any?>)
        fun onMediaPlay(heartLikeAnimation: HeartLikeAnim, model: TrendTweetImageViewModel)
        fun onUserClick(context: Context?, userID: String?)
        fun onProfileClick(context: Context?, userID: String?)
        fun onFollow(userId: String, params: Map<String, Any?>)
        fun onUnfollow(userId: String)
        fun onCommentClick(context: Context, item: TrendTweetImageViewModel, position: Int)
        fun onRepostClick(context: Context, item: TrendTweetImageViewModel, position: Int)
        fun onShareClick(context: Context, item: TrendTweetImageViewModel)
        fun onAudioClick(context: Context, item: TrendTweetImageViewModel)
        fun onItemOtherClick(context: Context, item: TrendTweetImageViewModel, position: Int)
        fun onAvatarTap(item: TrendTweetImageViewModel, position: Int)
        fun onScrollToItem(y: Int, height: Int, item: TrendTweetImageViewModel, position: Int)
        fun onTweetClick(context: Context, item: TrendTweetImageViewModel, position: Int)

        fun trackShare(trackingParams: Map<String, Any?>)
        fun trackComment(trackingParams: Map<String, Any?>)
        fun trackOther(trackingParams: Map<String, Any?>)
        fun trackExposure(trackingParams: Map<String, Any?>)
        fun trackItemClick(trackingParams: Map<String, Any?>)
        fun trackCommentButton(trackingParams: Map<String, Any?>)
    }
}
