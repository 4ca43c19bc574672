/*
 * Binds music tweet items in a feed list and connects each clickable view to the ItemFactory
 * callback. bindData stores the current model as a tag under R.id.key_model on the clickable
 * views. The listeners, which are set up only once per holder, read that tag back, so they always
 * act on the model bound most recently. Visibility events mark a model as shown and report
 * tracking params from buildTrackParams, merged with extraParams. Follow and say-hi taps go
 * through inner listener classes. These update the model's user state, show an unfollow dialog or
 * a login check, and then notify the callback.
 */
package com.lorrenia.quasato.trend.adapter2

import android.animation.Animator
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.general.jump.createListDialog
import com.lorrenia.quasato.growth.purse.guide.RewardGuide
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.holder.TrendMusicViewHolder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper

/**
 * Every callback call uses ?., so a null callback turns all clicks and reports into no-ops.
 * extraParams are added last to each tracking map, so they replace built-in keys with the same
 * name.
 */
abstract class SocialTweetMusicBaseAdapter<VH : TrendMusicViewHolder, M : TrendTweetMusicViewModel>(val callback: ItemFactory<M>?, private val extraParams: Map<String, Any?>?) : VisibleItemComponent<VH, M>() {

    override fun onViewDetached(holder: VH) {
        detachHolder(holder)
    }

    override fun onItemVisible(holder: VH, model: M) {
        checkVisibility(holder, model)
    }

    /**
     * Holder creation from the base component goes to the open createItemHolder, so subclasses
     * override that method instead.
     */
    override fun f(group: ViewGroup): VH {
        return createItemHolder(group)
    }

    override fun onViewAttached(holder: VH) {
        this.attachHolder(holder)
    }

    override fun f(holder: VH, model: M) {
        this.bindData(holder, model)
    }

    /**
     * Listeners are added here once per holder, not on each bind. For that reason they look up the
     * model from the clicked view's tag instead of capturing it, and they skip the click when no
     * tag is set.
     */
    open fun createItemHolder(parent: ViewGroup): VH {
        val holder: VH = createViewHolder(parent)
        holder.let {
            holder.itemView.setOnClickListener { view ->
                getModelFromView(view, R.id.key_model)?.let { model ->
                    callback?.onItemClick(buildTrackParams(holder, model))
                    // adapterPosition is passed both as the position and as the adapter index. It
                    // is -1 (NO_POSITION) while the holder has no valid position, for example
                    // during removal.
                    callback?.onItemClickAt(view.context, holder.adapterPosition, model, holder.adapterPosition)
                    // Sets the flag that makes the next checkVisibility call consider showing the
                    // say-hi guide.
                    holder.hideAuthorActions = true
                }
            }
            // user avatar
            holder.imgUserIcon.setOnClickListener { view ->
                getModelFromView(view, R.id.key_model)?.let { model ->
                    callback?.onAvatarClick(model.user?.userID, buildTrackParams(holder, model))
                    callback?.onAvatarOpen(view.context, model.user?.userID)
                }
            }
            // The wave area takes 13/24 of the screen width, truncated to whole pixels. For
            // example, 1080 px gives 585 px.
            val marginWidth = ScreenUtils.getScreenWidth() * 13f / 24f
            holder.waveLayout.layoutParams.width = marginWidth.toInt()
            holder.waveLayout.setOnClickListener { view ->
                getModelFromView(view, R.id.key_model)?.let { model ->
                    callback?.onMoreTap(buildTrackParams(holder, model))
                    callback?.onMoreOpen(view.context, model, holder.adapterPosition)
                }
            }
            // user name
            holder.txtUserName.setOnClickListener { view ->
                getModelFromView(view, R.id.key_model)?.let { model ->
                    callback?.onNameTap(model.user?.userID, buildTrackParams(holder, model))
                    callback?.onNameOpen(view.context, model.user?.userID)
                }
            }
            // follow/unfollow
            holder.txtFollow.setListener(FollowClickListener(holder))
            holder.rlCommentList.setOnClickListener { view ->
                getModelFromView(view, R.id.key_model)?.let { model ->
                    holder.hideAuthorActions = true
                    callback?.onItemClick(buildTrackParams(holder, model))
                    callback?.onItemClickAt(view.context, holder.adapterPosition, model, holder.adapterPosition)
                }
            }
            holder.rlCommentBottom.setOnClickListener { view ->
                getModelFromView(view, R.id.key_model)?.let { model ->
                    holder.hideAuthorActions = true
                    callback?.onBottomTap(buildTrackParams(holder, model))
                    callback?.onBottomOpen(view.context, model, holder.adapterPosition)
                }
            }
            // say hi
            holder.lavSayHi.setOnClickListener(AvatarClickListener(holder))
            // Reports through the same pair of item-click callbacks as the itemView listener, and
            // also sets the guide flag first.
            holder.setOnItemClickListener(View.OnClickListener { view ->
                getModelFromView(view, R.id.key_model)?.let { model ->
                    holder.hideAuthorActions = true
                    callback?.onItemClick(buildTrackParams(holder, model))
                    callback?.onItemClickAt(view.context, holder.adapterPosition, model, holder.adapterPosition)
                }
            })
            holder.setOnUserClickListener(object : TrendMusicViewHolder.OnUserClickListener {
                // The uid comes from the holder's own user-click event, not from model.user. The
                // model is read from the itemView tag only to build tracking params.
                override fun onUserClick(uid: String) {
                    holder.itemView?.let { view ->
                        getModelFromView(view, R.id.key_model)?.let {
                            callback?.onNameTap(uid, buildTrackParams(holder, it))
                        }
                    }
                }
            })
            holder.updateSayHiAnimation()
        }

        return holder
    }

    /**
     * Each view whose listener reads R.id.key_model must be tagged here. Without the tag,
     * getModelFromView returns null and the tap does nothing. holder.bind runs after the tags are
     * set.
     */
    open fun bindData(holder: VH, model: M) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.imgUserIcon.setTag(R.id.key_model, model)
        holder.txtUserName.setTag(R.id.key_model, model)
        holder.imgTrendMore.setTag(R.id.key_model, model)
        holder.txtFollow.setTag(R.id.key_model, model)
        holder.rlCommentBottom.setTag(R.id.key_model, model)
        holder.rlCommentList.setTag(R.id.key_model, model)
        holder.lavSayHi.setTag(R.id.key_model, model)
        holder.waveLayout.setTag(R.id.key_model, model)
        holder.bind(model)
    }

    /**
     * Has two separate duties: it may show the one-time say-hi guide, and it reports the first
     * visibility of each model.
     */
    open fun checkVisibility(holder: VH, model: M) {
        // Show the say-hi guide once the item is fully on screen
        if (holder.hideAuthorActions) {
            holder.hideAuthorActions = false
            val loc = IntArray(2)
            holder.itemView.getLocationInWindow(loc)
            // Shows the guide only when the item's bottom edge is above the screen bottom. For
            // example, a top at 1500 px with a height of 400 px on a 2000 px screen gives 1900 <
            // 2000, so the guide is posted.
            if (!UserPreferences.hasSayHiGuideShowed && loc[1] + holder.itemView.height < DeviceUtils2.getScreenHeight()) {
                // The runnable sets hasSayHiGuideShowed after the tooltip appears, so later checks
                // skip the guide.
                holder.itemView.postDelayed(SayHiGuideRunnable(holder), 100L)
            }
        }
        // If the model has been shown, do nothing.
        if (model.isShow) return
        val loc = IntArray(2)
        holder.itemView.getLocationInWindow(loc)
        val height = holder.itemView.height
        // Counts as visible when the top is above the visible height or the bottom is above the
        // screen height. For example, top 1800, height 300, visible height 1700 and screen height
        // 2000 give 1800 < 1700 false and 2100 < 2000 false, so nothing is reported.
        if (loc[1] < DeviceUtils2.getVisibleHeight() || loc[1] + height < DeviceUtils2.getScreenHeight()) {
            model.isShow = true
            val params = buildTrackParams(holder, model)
            // Params are built on the calling thread, which reads adapterPosition there. Only the
            // onVisible call runs on the RxJava computation scheduler.
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(Runnable { callback?.onVisible(params) })
        }
    }

    /**
     * Uses the model currently tagged on the itemView, and does nothing if the holder has not been
     * bound.
     */
    fun reportItemShow(holder: VH) {
        getModelFromView(holder.itemView, R.id.key_model)?.let {
            callback?.onShow(buildTrackParams(holder, it))
        }
    }

    /**
     * index, data_source_index and r_info are always put, even when their value is null. The other
     * keys are added only when their source value is non-null.
     */
    fun buildTrackParams(holder: VH, model: M?): Map<String, Any?> {
        val map: MutableMap<String, Any?> = androidx.collection.ArrayMap()
        map.put("index", holder.adapterPosition)
        map.put("data_source_index", holder.adapterPosition)
        model?.tweetId?.let { map.put("sm_id", it) }
        model?.tweetType?.let { map.put("container_type", it) }
        model?.theMusic?.song?.let { map.put("song_id", it.id) }
        model?.tweetBean?.recoding?.recording?.let {
            map.put("recording_length", it.duration)
            // duration is added only when the player's current item is this recording.
            // currentPosition is divided by 1000 as an integer, so 65400 ms gives 65.
            if (PlayDataManager.getCurrentItem() != null && PlayDataManager.getCurrentItem()?.recordingId == it.id) {
                map.put("duration", QuasaToPlayerController.getInstance().currentPosition / 1000)
            }
        }
        model?.recommendReason?.let { map.put("description", it) }
        model?.user?.let {
            // following is sent as 1 only when isFollowed is exactly true. false or null gives 0.
            map.put("following", if (it.isFollowed == true) 1 else 0)
        }
        model?.theMusic?.recording?.let {
            map.put("recording_id", it.id)
            map.put("media_type", it.media_type)
        }
        // reason is left out for both a null and an empty recommendSource.
        if (!model?.recommendSource.isNullOrEmpty())
            map.put("reason", model?.recommendSource)
        model?.tweetBean?.recoding?.recording?.grade?.let { map.put("data_grade", it) }

        map.put("r_info", model?.tweetBean?.rInfo)
        extraParams?.let { map.putAll(it) }
        return map
    }

    private fun getModelFromView(view: View, id: Int): M? {
        val tag = view.getTag(id)
        // The cast to M is unchecked. It relies on bindData only storing values of M under this
        // tag id.
        return if (tag == null) null else tag as M
    }

    open fun attachHolder(holder: VH) {
        super.onViewAttached(holder)
        // Runs after the base attach. The model passed may be null if the holder was never bound.
        holder.updatePlayback(getModelFromView(holder.itemView, R.id.key_model))
    }

    open fun detachHolder(holder: VH) {
        super.onViewDetached(holder)
        // Runs after the base detach and passes the last bound model, which may be null.
        holder.refreshSayHi(getModelFromView(holder.itemView, R.id.key_model))
    }

    protected abstract fun createViewHolder(parent: ViewGroup): VH

    private inner class FollowClickListener(private val holder: VH) : QuasaToButton.OnClickListener {

        override fun onClick(v: View) {
            val model = getModelFromView(v, R.id.key_model) ?: return
            val context = v.context
            val uid = model.user?.userID
            // Stops silently when the model has no user id, so no dialog appears and nothing is
            // tracked.
            if (context == null || uid == null) return

            val params = buildTrackParams(holder, model)
            // Shows option dialog on unfollow
            if (model.user?.isFollowed ?: false) {
                val items = arrayOf(ResourceUtils.getString(R.string.unFollow))
                val dialog = createListDialog(context, null, items, UnfollowConfirmListener(model, uid, params, v), null)
                // The dialog is shown only while the hosting activity is alive and the dialog was
                // created.
                if (ActivityUtils.isActivityAlive(context) && dialog != null) {
                    dialog.show()
                }
            } else {
                // Follow user
                model.user?.run { this.isFollowed = true }
                callback?.onFollow(uid, params)
            }
        }

        /**
         * The dialog has a single item, so any tap on it runs the unfollow. The model flag and
         * button are updated before onUnfollow is called.
         */
        private inner class UnfollowConfirmListener(private val model: TrendTweetMusicViewModel, private val userId: String, private val params: Map<String, Any?>, private val view: View) : DialogInterface.OnClickListener {

            override fun onClick(di: DialogInterface, i: Int) {
                model.user?.run { this.isFollowed = false }
                holder.txtFollow.setText(R.string.FOLLOWING)
                holder.txtFollow.setClickAble(false)

                callback?.onUnfollow(userId, params)
            }

        }
    }

    /**
     * Attached to lavSayHi. It uses the top activity as the context for the login request, and the
     * chat or animation flow continues only in the subscriber.
     */
    private inner class AvatarClickListener(private val holder: VH) : View.OnClickListener {

        override fun onClick(view: View) {
            val model: M? = getModelFromView(view, R.id.key_model)
            if (model == null)
                return

            val stateManager = StateManager.getInstance()
            val context = stateManager.getTopActivity() as Context?
            RxLoginHelper(context)
                    .requestLogin(false)
                    .subscribe(ChatAccessConsumer(model, view))
        }

        /**
         * Does nothing if login was not granted or the model has no user. For the current user it
         * only tracks and shows a tip.
         */
        private inner class ChatAccessConsumer(private val model: M, private val view: View) : io.reactivex.functions.Consumer<Boolean> {

            override fun accept(it: Boolean) {
                if (!it)
                    return

                val user: UserModel = model.user ?: return
                if (user.userID == UserManager.currentUserId) {
                    callback?.onMusicAction(model, buildTrackParams(holder, model))
                    ToastUtils.show(R.string.music_journey_tips)
                    return
                }

                if (user.isFollowed == true) {
                    callback?.onSayHi(model, buildTrackParams(holder, model))
                    // The IM id is derived from userID, with an empty string when userID is null,
                    // before the private chat is opened. This path returns before the animation.
                    user.imUserID = UserIdCodec.encodeUserId(user.userID ?: "")
                    val application: Application = App.INSTANCE
                    ChatManager.launchPrivateChatByUserModel(application, user, null, true)
                    return
                } else callback?.onMusicAction(model, buildTrackParams(holder, model))

                // Clicks are blocked while the animation plays. They are re-enabled on end or
                // cancel, and all listeners are removed at that point so they do not pile up
                // across taps.
                view.isClickable = false
                holder.lavSayHi.playAnimation()
                holder.lavSayHi.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {}

                    override fun onAnimationEnd(animator: Animator) {
                        callback?.onAnimationDone(model)
                        holder.lavSayHi.removeAllAnimatorListeners()
                        view.isClickable = true
                    }

                    override fun onAnimationCancel(animator: Animator) {
                        holder.lavSayHi.removeAllAnimatorListeners()
                        view.isClickable = true
                    }

                    override fun onAnimationStart(animator: Animator) {}
                })
            }
        }
    }

    /**
     * A nested class holding only the holder. Posting it with a delay lets the tooltip attach
     * after layout.
     */
    private class SayHiGuideRunnable(private val holder: TrendMusicViewHolder) : Runnable {
        override fun run() {
            RewardGuide.showTooltip(holder.lavSayHi, ResourceUtils.getString(R.string.say_hi_guide_tips))
            UserPreferences.hasSayHiGuideShowed = true
        }
    }

    /**
     * Most actions come in pairs: a tracking call that takes the params map and a second call that
     * takes a context, model or position to act on.
     */
    interface ItemFactory<M : TrendTweetMusicViewModel> {
        fun onShow(params: Map<String, Any?>)
        fun onVisible(params: Map<String, Any?>)
        fun onItemClick(params: Map<String, Any?>)
        fun onItemClickAt(context: Context, pos: Int, model: M, adapterIndex: Int)
        fun onAvatarClick(id: String?, params: Map<String, Any?>)
        fun onAvatarOpen(context: Context, id: String?)
        fun onFollow(id: String, params: Map<String, Any?>)
        fun onUnfollow(id: String, params: Map<String, Any?>)
        fun onSayHi(model: M, params: Map<String, Any?>)
        fun onAnimationDone(model: M)
        fun onMoreTap(params: Map<String, Any?>)
        fun onMoreOpen(context: Context, model: M, pos: Int)
        fun onNameTap(id: String?, params: Map<String, Any?>)
        fun onNameOpen(context: Context, id: String?)
        fun onBottomTap(params: Map<String, Any?>)
        fun onBottomOpen(context: Context, model: M, pos: Int)
        fun onMusicAction(model: M, params: Map<String, Any?>)
    }

}
