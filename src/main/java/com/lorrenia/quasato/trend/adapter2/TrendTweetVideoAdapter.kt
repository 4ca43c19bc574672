/*
 * Builds and binds the rows of a video-tweet feed list and turns taps on them into ActionListener
 * callbacks. When a holder is created, f(parent) installs its click handlers. The bind f(holder,
 * model) stores the current model as an R.id.key_model tag on each clickable view, and the
 * handlers read it back through getModel when tapped, so a recycled holder acts on the row it was
 * last bound to. Most handlers send tracking params from buildTrackParams along with their action.
 * Like and share taps first go through an RxLoginHelper login request, and their follow-up
 * callbacks run only when that stream emits true.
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
import com.lorrenia.quasato.activity.BgmRecordingVideoActivity
import com.lorrenia.quasato.general.jump.createListDialog
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetViewHolder4
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.view.animView.HeartLikeAnim
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The listener is nullable, so every callback is skipped when none is given. extraParams is merged
 * into every tracking map last, so its keys replace the built-in ones of the same name.
 */
class TrendTweetVideoAdapter(val listener: TrendTweetVideoAdapter.ActionListener? = null, private val autoPlay: Boolean = false, private val source: String? = null, private val extraParams: Map<String, Any?>? = null) : VisibleItemComponent<TrendTweetViewHolder4, TrendTweetVideoViewModel>() {
    interface ActionListener {

        // 整个Item点击事件
        fun onItemClick(context: Context, model: TrendTweetVideoViewModel, position: Int)

        // 曝光上报
        fun onTrackEvent(param: Map<String, Any?>)

        // 取消关注
        fun onUnfollowed(uid: String)

        // 关注事件
        fun onFollow(uid: String, trackParams: Map<String, Any?>)

        // 更多按钮
        fun onMoreButtonClick(model: TrendTweetVideoViewModel, position: Int)

        // 点赞，埋点上报
        fun onLikeChanged(isLike: Boolean, trackParams: Map<String, Any?>)

        // 点赞动画
        fun onLikeAnimation(heart: HeartLikeAnim, model: TrendTweetVideoViewModel)

        fun onItemVisible(top: Int, height: Int, model: TrendTweetVideoViewModel, position: Int)

        fun onUserProfileClick(context: Context, userId: String?)

        fun onUserClick(context: Context, userId: String?)

        fun onCoverClick(context: Context, model: TrendTweetVideoViewModel)

        // 评论列表
        fun onCommentClick(context: Context, model: TrendTweetVideoViewModel, position: Int)

        fun trackComment(params: Map<String, Any?>)

        // 分享
        fun onShare(context: Context, model: TrendTweetVideoViewModel, position: Int)

        fun trackShare(params: Map<String, Any?>)

        // 转发
        fun onRepost(context: Context, model: TrendTweetVideoViewModel, position: Int)

        fun trackRepost(params: Map<String, Any?>)

        // 视频封面，打开视频
        fun onVideoClick(context: Context, model: TrendTweetVideoViewModel, position: Int)

        fun trackLike(params: Map<String, Any?>)

        // 更多菜单
        fun onMoreClick(context: Context, model: TrendTweetVideoViewModel)

        fun onBgmRecord(params: Map<String, Any?>)
    }

    /**
     * Runs once per new holder. The handlers capture the holder but not a model, so they stay
     * valid across rebinds.
     */
    override fun f(parent: ViewGroup): TrendTweetViewHolder4 {
        val convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tweet_video, parent, false)
        val holder = TrendTweetViewHolder4(convertView)
        // 整个item点击事件
        holder.itemView.setOnClickListener {
            // Until bind has set the tag, this is null and the tap does nothing. The same guard
            // repeats in each handler below.
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                listener?.trackRepost(buildTrackParams(holder, model))
                listener?.onItemClick(it.context, model, holder.adapterPosition)
            }
        }
        // 用户的头像
        holder.imgUserIcon.setOnClickListener {
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                listener?.onUserProfileClick(it.context, model.user?.userID)
            }
        }
        // 用户的名字
        holder.txtUserName.setOnClickListener {
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                listener?.onUserClick(it.context, model.user?.userID)
            }
        }
        // 用户的关注按钮
        holder.txtFollow.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(v: View) {
                val model = getModel(v, R.id.key_model)
                model?.let { vm ->
                    val context: Context? = v.context
                    val uid = vm.user?.userID
                    // Both the context and the user id must be present. Otherwise the tap is
                    // ignored, with no tracking and no state change.
                    if (context != null && uid != null) {
                        val param = buildTrackParams(holder, vm)
                        // 取消关注弹弹框
                        if (vm.user?.isFollowed == true) {
                            // Only choosing the dialog's single item clears isFollowed, updates
                            // the button and calls onUnfollowed. Dismissing the dialog leaves
                            // everything unchanged.
                            val dialog = createListDialog(context, null, arrayOf(ResourceUtils.getString3(R.string.unFollow)), DialogInterface.OnClickListener { _, _ ->
                                // 取消关注
                                vm.user?.isFollowed = false
                                holder.txtFollow.setText(R.string.FOLLOWING)
                                holder.txtFollow.setClickAble(false)
                                listener?.onUnfollowed(uid)
                            }, null)
                            // The dialog is shown only while the hosting activity is still valid
                            // and createListDialog returned a dialog.
                            if (ActivityUtils.isActivityValid(context) && dialog != null) {
                                dialog.show()
                            }
                        } else {
                            // 关注
                            vm.user?.isFollowed = true
                            listener?.onFollow(uid, param)
                        }
                    }
                }
            }
        })
        // 更多按钮
        holder.imgTrendMore.setOnClickListener {
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                listener?.trackComment(buildTrackParams(holder, model))
                listener?.onMoreButtonClick(model, holder.adapterPosition)
            }
        }
        // ivCloseForYou and ivNotInterested both call onCoverClick, while ivCloseTweet calls
        // onMoreClick.
        holder.ivCloseForYou.setOnClickListener {
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                listener?.onCoverClick(it.context, model)
            }
        }
        holder.ivCloseTweet.setOnClickListener {
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                listener?.onMoreClick(it.context, model)
            }
        }
        holder.ivNotInterested.setOnClickListener {
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                listener?.onCoverClick(it.context, model)
            }
        }
        // 转发区域
        holder.originParent.setOnClickListener {
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                listener?.trackRepost(buildTrackParams(holder, model))
                listener?.onRepost(it.context, model, holder.adapterPosition)
            }
        }
        // 用户的视频封面
        holder.ivCover.setOnClickListener {
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                listener?.trackRepost(buildTrackParams(holder, model))
                listener?.onVideoClick(it.context, model, holder.adapterPosition)
            }
        }
        // Unlike the other handlers, this one reads the model from itemView's tag rather than from
        // the clicked view.
        holder.eleComment.setCommentClickListener(View.OnClickListener {
            val model = getModel(holder.itemView, R.id.key_model)
            if (model != null) {
                listener?.onCommentClick(it.context, model, holder.adapterPosition)
            }
        })
        // Share taps need a login first; see FollowClickListener.
        holder.lyShare.setOnClickListener(FollowClickListener(this, holder))

        holder.tvChallenge.setOnClickListener {
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                val videoBean = model.video
                val bgmBean = videoBean?.videoBgmBean
                // Only videos with a background-music bean react. The smId is passed as a string,
                // and the tracking map gets it as recording_id.
                if (bgmBean != null) {
                    BgmRecordingVideoActivity.start(it.context, bgmBean.smId.toString(), "moment")
                    val trackParams = buildTrackParams(holder, model)
                    trackParams["recording_id"] = bgmBean.smId
                    listener?.onBgmRecord(trackParams)
                }
            }
        }
        // 喜欢
        RxView.clicks(holder.lyLike)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // RxView clicks pass through throttleFirst, which keeps only the first tap in
                    // each 500 ms window, so a quick double tap toggles once.
                    toggleLike(holder)
                }

        // Taps on lyComment are reported through trackShare and onShare.
        holder.lyComment.setOnClickListener {
            val model = getModel(it, R.id.key_model)
            if (model != null) {
                listener?.trackShare(buildTrackParams(holder, model))
                listener?.onShare(it.context, model, holder.adapterPosition)
            }
        }
        return holder
    }

    /**
     * On click, requests login with the repost tip. If the login stream emits true, the consumer
     * tracks via trackLike and reports lyShare's window position through onItemVisible.
     */
    private class FollowClickListener(private val adapter: TrendTweetVideoAdapter, private val holder: TrendTweetViewHolder4) : View.OnClickListener {
        private class FollowLoginConsumer(private val model: TrendTweetVideoViewModel, private val owner: FollowClickListener) : Consumer<Boolean> {
            override fun accept(it: Boolean) {
                if (it) {
                    owner.adapter.listener?.trackLike(owner.adapter.buildTrackParams(owner.holder, model))
                    val xY: IntArray = IntArray(2)
                    owner.holder.lyShare.getLocationInWindow(xY)
                    // getLocationInWindow fills x then y, so xY[1] is the top of lyShare in window
                    // coordinates and is passed as top.
                    owner.adapter.listener?.onItemVisible(xY[1], owner.holder.lyShare.height, model, owner.holder.adapterPosition)
                }
            }
        }

        override fun onClick(v: View) {
            adapter.getModel(v, R.id.key_model)?.let { dataModel ->
                val requestLogin = RxLoginHelper(holder.lyShare.context).requestLogin(false, LoginTips.loginTipRepost)
                // If requestLogin returns null, nothing is subscribed and the tap has no effect.
                requestLogin?.subscribe(FollowLoginConsumer(dataModel, this))
            }
        }

    }

    /**
     * Every view whose handler calls getModel(it, ...) must be tagged here. A view left untagged
     * would silently ignore taps.
     */
    override fun f(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.imgUserIcon.setTag(R.id.key_model, model)
        holder.txtUserName.setTag(R.id.key_model, model)
        holder.txtFollow.setTag(R.id.key_model, model)
        holder.imgTrendMore.setTag(R.id.key_model, model)
        holder.tvOriginImageDesc.setTag(R.id.key_model, model)
        holder.lyShare.setTag(R.id.key_model, model)
        holder.heartView.setTag(R.id.key_model, model)
        holder.lyComment.setTag(R.id.key_model, model)
        holder.ivCover.setTag(R.id.key_model, model)
        holder.originParent.setTag(R.id.key_model, model)
        holder.lyLike.setTag(R.id.key_model, model)
        holder.ivCloseForYou.setTag(R.id.key_model, model)
        holder.ivCloseTweet.setTag(R.id.key_model, model)
        holder.ivNotInterested.setTag(R.id.key_model, model)

        holder.ivPlay.setTag(R.id.key_model, model)
        holder.bind(holder, model)
        // The origin area takes taps only for tweets whose tweetType is exactly "repost".
        holder.originParent.isClickable = model.tweetType == "repost"
    }

    /**
     * onLikeChanged fires before login with the negated like state, and a null isLiked counts as
     * not liked. For example, isLiked null reports true and isLiked true reports false. The
     * animation callback waits for a successful login.
     */
    private fun toggleLike(holder: TrendTweetViewHolder4) {
        val model = getModel(holder.heartView, R.id.key_model)
        if (model != null) {
            listener?.onLikeChanged(!(model.isLiked ?: false), buildTrackParams(holder, model))
            RxLoginHelper(holder.heartView.context)
                    .requestLogin(false, LoginTips.loginTipLike)
                    ?.subscribe(LikeLoginConsumer(model, this, holder))
        }
    }

    /**
     * Calls onLikeAnimation with the holder's heartViewControl only when the login stream emits
     * true. False is ignored.
     */
    private class LikeLoginConsumer(private val model: TrendTweetVideoViewModel, private val adapter: TrendTweetVideoAdapter, private val holder: TrendTweetViewHolder4) : Consumer<Boolean> {
        override fun accept(it: Boolean) {
            if (it) {
                adapter.listener?.onLikeAnimation(holder.heartViewControl, model)
            }
        }
    }

    override fun onItemVisible(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        // isShow lives on the model, so exposure is reported at most once per model, even if the
        // row scrolls away and back.
        if (model.isShow) return
        // 获取itemView在此次滑动中的Y
        val xY = IntArray(2)
        holder.itemView.getLocationInWindow(xY)
        val height = holder.itemView.height
        // The row counts as seen if its top is above the visible height or its bottom is above the
        // screen height. For example, with top 1200, height 400 and visible height 1800, the first
        // test already passes.
        if (xY[1] < DeviceUtils2.getVisibleHeight() || (xY[1] + height < DeviceUtils2.getScreenHeight())) {
            model.isShow = true
            // The tracking callback runs on an Rx scheduler rather than inline, so it runs off the
            // scroll pass. The params, including adapterPosition, are built here on the main thread.
            val trackParams = buildTrackParams(holder, model)
            // onTrackEvent therefore runs on a computation thread, and listener code there must
            // not touch views.
            Schedulers.computation().scheduleDirect(Runnable {
                listener?.onTrackEvent(trackParams)
            })
        }
    }

    /**
     * Returns a new mutable ArrayMap on each call, so callers such as the challenge handler can
     * add keys to it. index and data_source_index both hold adapterPosition.
     */
    private fun buildTrackParams(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel?): MutableMap<String, Any?> {
        val pair = ArrayMap<String, Any?>()
        pair.put("index", holder.adapterPosition)
        pair.put("data_source_index", holder.adapterPosition)
        model?.tweetId?.let { pair.put("sm_id", it) }
        model?.tweetType?.let { pair.put("container_type", it) }
        // reason is added only for a non-empty recommendSource. r_info, by contrast, is always
        // put, even when it is null.
        if (!model?.recommendSource.isNullOrEmpty()) {
            pair.put("reason", model?.recommendSource)
        }
        pair.put("r_info", model?.tweetBean?.rInfo)
        if (extraParams != null) {
            pair.putAll(extraParams)
        }
        return pair
    }


    /**
     * The cast is unchecked against the tag's real type: a tag of another type throws
     * ClassCastException, and a missing tag yields null.
     */
    private fun getModel(view: View, tag: Int): TrendTweetVideoViewModel? {
        return view.getTag(tag) as TrendTweetVideoViewModel?
    }
}
