/*
 * Builds the rows of a feed list that shows video tweets and passes the user's taps on a row to an
 * optional ItemActionListener. Click handlers are wired once per created holder in f(parent). Each
 * handler reads the row's model from a view tag that f(holder, model) rewrites on every bind, so a
 * recycled row acts on the model it last bound. Each callback gets a tracking map from
 * buildTrackingParams, merged with the constructor's extraParams. onItemVisible reports one
 * exposure per model and may show a one-time say-hi tooltip after a row was opened.
 */
package com.lorrenia.quasato.trend.adapter2

import android.animation.Animator
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.general.jump.createListDialog
import com.lorrenia.quasato.growth.purse.guide.RewardGuide
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetViewHolder3
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The listener is nullable, and every callback is made with a safe call, so clicks on a row with
 * no listener only change model or holder state.
 */
class TrendTweetVideoAdapter2(
    val listener: ItemActionListener? = null,
    private val showFollowButton: Boolean = false,
    private val pageSource: String? = null,
    private val extraParams: Map<String, Any?>? = null
) : VisibleItemComponent<TrendTweetViewHolder3, TrendTweetVideoViewModel>() {

    /**
     * Most clicks fire two callbacks: first a tracking callback that takes the params map, then a
     * callback that performs the action.
     */
    interface ItemActionListener {
        fun onMoreClick(context: Context, model: TrendTweetVideoViewModel, index: Int)
        fun onItemOpen(context: Context, model: TrendTweetVideoViewModel, index: Int)
        fun onUserProfileOpen(context: Context, userId: String?)
        fun onFollowClick(context: Context, userId: String?)
        fun onUnfollowUser(userId: String)
        fun onFollowUser(userId: String, params: Map<String, Any?>)
        fun onFollowAnimated(model: TrendTweetVideoViewModel)

        fun onAvatarClick(userId: String?, params: Map<String, Any?>)
        fun onNameClick(userId: String?, params: Map<String, Any?>)
        fun onCommentClick(params: Map<String, Any?>)
        fun onItemClick(params: Map<String, Any?>)
        fun onTrackExposure(params: Map<String, Any?>)

        fun onChatClick(model: TrendTweetVideoViewModel, params: Map<String, Any?>)
        fun onVideoPlay(model: TrendTweetVideoViewModel, params: Map<String, Any?>)
    }

    /**
     * Runs once per holder, so no listener here captures a model; each listener reads the
     * R.id.key_model tag at click time and does nothing when the tag is absent.
     */
    override fun f(parent: ViewGroup): TrendTweetViewHolder3 {
        val holder = TrendTweetViewHolder3(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_social_tweet_video, parent, false), showFollowButton, pageSource)

        // Opening the row sets hideTopBadge, which the next onItemVisible call consumes to decide
        // whether to show the say-hi tooltip.
        holder.itemView.setOnClickListener {
            it.readModelTag(R.id.key_model)?.also { model ->
                listener?.onItemClick(buildTrackingParams(holder, model))
                listener?.onItemOpen(it.context, model, holder.adapterPosition)
                holder.hideTopBadge = true
            }
        }

        // The avatar and name share the user id but send it to different callbacks: the avatar
        // goes to onUserProfileOpen and the name goes to onFollowClick.
        holder.imgUserIcon.setOnClickListener {
            it.readModelTag(R.id.key_model)?.also { model ->
                val uid = model.user?.userID
                listener?.onAvatarClick(uid, buildTrackingParams(holder, model))
                listener?.onUserProfileOpen(it.context, uid)
            }
        }

        holder.txtUserName.setOnClickListener {
            it.readModelTag(R.id.key_model)?.also { model ->
                val uid = model.user?.userID
                listener?.onNameClick(uid, buildTrackingParams(holder, model))
                listener?.onFollowClick(it.context, uid)
            }
        }

        // Returns early when there is no model tag, no context or no user id.
        holder.txtFollow.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(it: View) {
                val model = it.readModelTag(R.id.key_model) ?: return
                val context = it.context ?: return
                val userId = model.user?.userID ?: return
                val params = buildTrackingParams(holder, model)

                // For a user already followed, the model is only changed after the unfollow option
                // is picked in the dialog. For one not followed, isFollowed flips to true before
                // onFollowUser is called, even when no listener is set.
                if (model.user?.isFollowed == true) {
                    val dialog = createListDialog(context, null, arrayOf(ResourceUtils.getString(R.string.unFollow)), DialogInterface.OnClickListener { _, _ ->
                        model.user?.isFollowed = false
                        holder.txtFollow.setText(R.string.FOLLOWING)
                        holder.txtFollow.setClickAble(false)
                        listener?.onUnfollowUser(userId)
                    }, null)
                    // When the activity is not alive, or no dialog was created, the tap does
                    // nothing.
                    if (ActivityUtils.isAlive(context) && dialog != null) {
                        dialog.show()
                    }
                } else {
                    model.user?.isFollowed = true
                    listener?.onFollowUser(userId, params)
                }
            }
        })

        holder.rlCommentBottom.setOnClickListener {
            it.readModelTag(R.id.key_model)?.also { model ->
                listener?.onCommentClick(buildTrackingParams(holder, model))
                listener?.onMoreClick(it.context, model, holder.adapterPosition)
                holder.hideTopBadge = true
            }
        }

        // The comment list area and the comment click listener below repeat the whole-row click
        // path, including setting hideTopBadge.
        holder.rlCommentList.setOnClickListener {
            it.readModelTag(R.id.key_model)?.also { model ->
                listener?.onItemClick(buildTrackingParams(holder, model))
                listener?.onItemOpen(it.context, model, holder.adapterPosition)
                holder.hideTopBadge = true
            }
        }

        holder.setCommentClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                it?.readModelTag(R.id.key_model)?.also { model ->
                    listener?.onItemClick(buildTrackingParams(holder, model))
                    listener?.onItemOpen(it.context, model, holder.adapterPosition)
                    holder.hideTopBadge = true
                }
            }
        })

        // The uid comes from the holder's callback, but the tracking params still come from the
        // model tagged on itemView.
        holder.setUserClickListener(object : TrendTweetViewHolder3.OnUserClickListener {
            override fun onUserClick(uid: String) {
                holder.itemView?.readModelTag(R.id.key_model)?.also { model ->
                    listener?.onNameClick(uid, buildTrackingParams(holder, model))
                }
            }
        })

        // The say-hi tap first asks RxLoginHelper for a login; the branch below runs only when
        // that emits true and the model has a user.
        holder.lavSayHi.setOnClickListener { v ->
            val model: TrendTweetVideoViewModel = v.readModelTag(R.id.key_model) ?: return@setOnClickListener
            val context = StateManager.getInstance().currentActivity() as Context
            RxLoginHelper(context).requestLogin(false)
                .subscribe(Consumer {
                    if (it && model?.user != null) {
                        val user = model.user!!
                        // Own item: show tip; not followed: play say-hi animation; followed: open chat
                        when {
                            user.userID == UserManager.instance.currentUserId -> {
                                listener?.onVideoPlay(model, buildTrackingParams(holder, model))
                                ToastUtils.showToast(R.string.music_journey_tips)
                            }
                            user.isFollowed != true -> {
                                // The view stays unclickable until the animation ends or is
                                // cancelled, so only one animation and one self-removing listener
                                // are live per row at a time.
                                v.isClickable = false
                                listener?.onVideoPlay(model, buildTrackingParams(holder, model))
                                holder.lavSayHi.playAnimation()
                                // A new listener is added on every click and removes itself when
                                // the animation ends or is cancelled.
                                holder.lavSayHi.addAnimatorListener(object : Animator.AnimatorListener {
                                    override fun onAnimationRepeat(p0: Animator?) {
                                    }

                                    // onFollowAnimated is called only when the animation ends
                                    // normally; a cancel just restores clickability.
                                    override fun onAnimationEnd(p0: Animator?) {
                                        holder.lavSayHi.removeAnimatorListener(this)
                                        listener?.onFollowAnimated(model)
                                        holder.lavSayHi.cancelAnimation()
                                        v.isClickable = true
                                    }

                                    override fun onAnimationCancel(p0: Animator?) {
                                        holder.lavSayHi.removeAnimatorListener(this)
                                        holder.lavSayHi.cancelAnimation()
                                        v.isClickable = true
                                    }

                                    override fun onAnimationStart(p0: Animator?) {
                                    }

                                })
                            }
                            else -> {
                                listener?.onChatClick(model, buildTrackingParams(holder, model))
                                // imUserID is filled from userID before the chat is launched with
                                // the application-wide instance rather than the activity context.
                                user.imUserID = UserIdCodec.encodeUserId(user.userID ?: "")
                                ChatManager.launchPrivateChatByUserModel(com.lorrenia.framework.App.INSTANCE, user, null, true)
                            }
                        }
                    }
                })
        }
        // Called once per created holder, not on each bind.
        holder.loadSayHiAnimation()

        return holder
    }

    /**
     * Attach calls the holder's onViewRecycled and detach calls onViewAttached; the pairing is
     * crossed and must stay as is unless the holder methods change with it.
     */
    override fun onViewAttached(holder: TrendTweetViewHolder3?) {
        super.onViewAttached(holder)
        holder?.onViewRecycled()
    }

    override fun onViewDetached(holder: TrendTweetViewHolder3?) {
        super.onViewDetached(holder)
        holder?.onViewAttached()
    }

    /**
     * Tags each view whose click handler reads the model, then lets the holder fill its views. Any
     * new clickable view that reads R.id.key_model must be tagged here too, or its handler
     * silently does nothing.
     */
    override fun f(holder: TrendTweetViewHolder3, model: TrendTweetVideoViewModel) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.imgUserIcon.setTag(R.id.key_model, model)
        holder.txtUserName.setTag(R.id.key_model, model)
        holder.txtFollow.setTag(R.id.key_model, model)
        holder.imgTrendMore.setTag(R.id.key_model, model)
        holder.ivCover.setTag(R.id.key_model, model)
        holder.rlCommentList.setTag(R.id.key_model, model)
        holder.rlCommentBottom.setTag(R.id.key_model, model)
        holder.lavSayHi.setTag(R.id.key_model, model)
        holder.bind(holder, model)
    }

    /**
     * Builds a fresh ArrayMap on each call. index and data_source_index both hold the holder's
     * current adapterPosition, so the values depend on when the map is built.
     */
    private fun buildTrackingParams(holder: TrendTweetViewHolder3, model: TrendTweetVideoViewModel?): Map<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            put("index", holder.adapterPosition)
            put("data_source_index", holder.adapterPosition)
            model?.tweetId?.let { put("sm_id", it) }
            model?.recommendReason?.let { put("description", it) }
            model?.tweetType?.let { put("container_type", it) }
            // reason is added only for a non-empty recommendSource; an empty string leaves the key
            // out.
            model?.recommendSource?.also {
                if (it.isNotEmpty()) {
                    put("reason", model.recommendSource)
                }
            }
            // following is 1 or 0 only when the model has a user; without one, the key is absent.
            model?.user?.also {
                put("following", if (it.isFollowed == true) 1 else 0)
            }
            // r_info is always put, even as null.
            put("r_info", model?.tweetBean?.rInfo)
            // extraParams go in last, so any key they share with the ones above overwrites the
            // computed value.
            extraParams?.also { putAll(it) }
        }
    }

    /**
     * Returns null when the view has no tag under key; a tag of another type makes the as cast
     * throw ClassCastException.
     */
    private fun View.readModelTag(key: Int): TrendTweetVideoViewModel? {
        return getTag(key)?.let { it as TrendTweetVideoViewModel }
    }

    override fun onItemVisible(holder: TrendTweetViewHolder3, model: TrendTweetVideoViewModel) {
        // The flag is cleared before the checks, so the tooltip is tried at most once per row
        // open, even when the row's position rules it out.
        if (holder.hideTopBadge) {
            holder.hideTopBadge = false
            val location = intArrayOf(0, 0)
            holder.itemView.getLocationInWindow(location)
            // Example: with a screen height of 2000, a row whose top is at 1700 and height is 400
            // ends at 2100, so no tooltip is shown. A row at 1500 with the same height ends at
            // 1900 and qualifies.
            if (!UserPreferences.hasSayHiGuideShowed && location[1] + holder.itemView.height < DeviceUtils2.getScreenHeight()) {
                // The 100 ms delay defers the tooltip to a later message-loop turn, and
                // hasSayHiGuideShowed is set only when the tooltip actually runs.
                holder.itemView.postDelayed({
                    RewardGuide.showTooltip(holder.lavSayHi, ResourceUtils.getString(R.string.say_hi_guide_tips))
                    UserPreferences.hasSayHiGuideShowed = true
                }, 100)
            }

        }
        // isShow lives on the model, not the holder, so rebinding the same model in another holder
        // reports nothing again.
        if (model.isShow) {
            return
        }

        // Report the exposure once per model when the item is on screen
        val location = intArrayOf(0, 0)
        holder.itemView.getLocationInWindow(location)
        val itemHeight = holder.itemView.height
        // Either test is enough. Example: a top at 300 passes the first test whatever the row's
        // height, if the visible height is larger. With a screen height of 2000, a top at 1800 and
        // height 150 passes the second test, since 1950 is less than 2000.
        if ((location[1] < DeviceUtils2.getVisibleHeight()) ||
            (location[1] + itemHeight < DeviceUtils2.getScreenHeight())
        ) {
            // Marked before the post, so a repeat visibility call that arrives before the posted
            // callback runs returns early at the isShow check.
            model.isShow = true

            // Tracking params are built at exposure time, so adapterPosition is the position at
            // exposure; the listener is invoked on the main thread.
            val params = buildTrackingParams(holder, model)
            holder.itemView.post {
                listener?.onTrackExposure(params)
            }

        }

    }
}
