/*
 * Binds UniComment models into comment rows and passes row interactions back to a
 * CommentActionListener. The f(holder, model) override fills the author badge and name styling,
 * the content text, the time and the like state, then sets click listeners that hand the model to
 * the callback. A like tap goes through a shared tap throttle, a network check and a login
 * request. Only then are the model's like flag and count flipped locally and reported. A row whose
 * model has an error message swaps its time and like area for a resend tip.
 */
package com.lorrenia.quasato.newdetail.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.newdetail.model.UniComment
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.util.TextFormatter
import com.lorrenia.quasato.view.animView.HeartView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class CommentAdapter(val callback: CommentActionListener) : e<CommentViewHolder, UniComment>() {

    /**
     * Time of the last like tap on any row. This adapter holds one value for all its rows, so a
     * tap on one row's heart also throttles every other row.
     */
    private var lastClickTime: Long = 0

    /**
     * Returns true when less than interval milliseconds have passed since the previous call. The
     * timestamp is updated on every call, including rejected ones. With 2000 ms, taps at 0, 1500
     * and 3000 ms let only the first through, because each rejected tap restarts the window.
     */
    private fun isRapidClick(interval: Long): Boolean {
        var result = true
        if (System.currentTimeMillis() - lastClickTime < interval) {
            result = true
        } else {
            result = false
        }
        lastClickTime = System.currentTimeMillis()
        return result
    }

    /**
     * Every listener is set again on each bind and captures the current model, so a reused holder
     * acts on the comment it now shows.
     */
    override fun f(holder: CommentViewHolder, model: UniComment) {
        val commentUser = model.commentUser
        if (commentUser != null) {
            holder.avComment.setBadgeDataFull(commentUser.avatar, BaseUserModel.getVerifiedType(commentUser), BaseUserModel.getPendantUrl(commentUser), BaseUserModel.getPendantType(commentUser))
            holder.unvComment.setName(commentUser.stageName)
            holder.unvComment.setFamilySlogan(commentUser.family)
            holder.unvComment.setVipLevel(commentUser.vipLevel)
            holder.unvComment.setTextColor(ResourceUtils.getColor2(if (commentUser.isVip) R.color.common_base_color else R.color.text_title_color_primary))
            //用户装饰
            if (commentUser.isNoble && commentUser.isNobleVisiable) {
                holder.unvComment.setNobleUserImg(commentUser.nobleUserModel.nobleImage)
                if (StringUtils.isEmpty(commentUser.userNameColorModel.baseColor) || StringUtils.isEmpty(commentUser.userNameColorModel.lightColor)) {
                    holder.unvComment.setColorAnimationStart(false)
                } else {
                    holder.unvComment.setNameColors(commentUser.userNameColorModel.baseColor, commentUser.userNameColorModel.lightColor)
                    holder.unvComment.setColorAnimationStart(true)
                }
            } else {
                holder.unvComment.setNobleUserImg("")
                holder.unvComment.setColorAnimationStart(false)
            }
        }
        holder.ivCommentLike.setLikeState(if (true == model.isLiked) HeartView.LikeState.LIKE else HeartView.LikeState.UNLIKE, false)
        // tempContent wins and is ellipsized. Otherwise the stored comment is shown, prefixed with
        // HashTagHelper's at-tag string only when both the reply user's name and id are present.
        if (model.tempContent.isNullOrEmpty()) {
            if (model.replyUser?.name != null && null != model.replyUserId) {
                HashTagHelper.displayTagText(HashTagHelper.buildAtTagString(model.replyUserId!!, model.replyUser?.name) + model.comment.toString(), holder.tvCommentContent)
            } else {
                HashTagHelper.displayTagText(model.comment, holder.tvCommentContent)
            }
        } else {
            model.tempContent?.let {
                // The text may use the screen width minus 67 dp, for at most three lines before
                // the more suffix is added.
                ellipsize(it, ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(67), holder.tvCommentContent, 3)
            }
        }

        holder.tvCommentTime.text = TextFormatter.formatDate(model.createTime ?: 0L)

        // 默认不播放动画
        holder.ivCommentLike.setLikeState(if (true == model.isLiked) HeartView.LikeState.LIKE else HeartView.LikeState.UNLIKE, false)
        holder.ivCommentLike.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isRapidClick(TimeUnit.SECONDS.toMillis(2))) {
                    return
                }
                if (!NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext())) {
                    CommonUtils.showToast(R.string.no_network_toast)
                    return
                }
                val rxUtil = RxLoginHelper(holder.ivCommentLike.context)
                // Only an emitted true toggles the like. A null value throws inside accept.
                rxUtil.requestLogin(false, LoginTips.loginTipLike)
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(t: Boolean?) {
                            if (t ?: throw NullPointerException()) {
                                model.isLiked = !(model.isLiked ?: false)
                                // Liking adds one and unliking subtracts one without going below
                                // zero. A count of 3 drops to 2 on unlike, while a count of 0
                                // stays 0.
                                model.numLikes = model.numLikes + if (model.isLiked == true) 1 else if (model.numLikes > 0) -1 else 0
                                holder.ivCommentLike.setLikeState(if (true == model.isLiked) HeartView.LikeState.LIKE else HeartView.LikeState.UNLIKE, true)
                                // 这里还有个更新点赞数的功能
                                renderLikeCount(holder, model)
                                callback.onLikeChanged(model)
                            }
                        }
                    })
            }
        })
        // An error message turns the row into a resend tip. The heart becomes INVISIBLE rather
        // than GONE, so it keeps its space.
        if (model.errorMessage.isNullOrEmpty()) {
            holder.resendTip.visibility = View.GONE
            holder.tvCommentTime.visibility = View.VISIBLE
            holder.tvCommentLike.visibility = View.VISIBLE
            holder.ivCommentLike.visibility = View.VISIBLE
            // 精简数字显示
            renderLikeCount(holder, model)
        } else {
            holder.resendTip.visibility = View.VISIBLE
            holder.resendTip.text = model.errorMessage
            holder.tvCommentTime.visibility = View.GONE
            holder.tvCommentLike.visibility = View.GONE
            holder.ivCommentLike.visibility = View.INVISIBLE
        }
        holder.itemView.setOnClickListener {
            callback.onItemClick4(model)
        }
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener {
            callback.onItemLongClick(model)
            true
        }
        holder.avComment.setOnClickListener {
            callback.onAvatarClick(model)
        }
        holder.unvComment.setOnClickListener {
            callback.onNameClick(model)
        }
    }

    /**
     * 设置点赞数
     */
    private fun renderLikeCount(holder: CommentViewHolder, comment: UniComment) {
        // Zero or negative counts hide the label.
        if (comment.numLikes <= 0) {
            holder.tvCommentLike.visibility = View.GONE
        } else {
            holder.tvCommentLike.visibility = View.VISIBLE
            holder.tvCommentLike.text = TextFormatter.formatCompactInt(comment.numLikes)
        }
    }

    /**
     * attachToRoot is false, so the row gets the parent's layout params without being added to it
     * here.
     */
    override fun f(parent: ViewGroup): CommentViewHolder {
        return CommentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_content_comment, parent, false))
    }
}
