/*
 * Binds rows of a comment list: f(parent) inflates the item layout into a CommentViewHolder, and
 * f(holder, model) fills it from a CommentModel. Each bind switches the row between a normal state
 * and a resend state and rebuilds the nested reply lines. Row clicks go to the single
 * CommentActionListener. A like click first passes a login request, then a shared two-second
 * rapid-click guard and a network check, before the listener is told. Apart from setting
 * hasLikeAnimation, the adapter leaves the like state to the listener, which updates the model and
 * rebinds.
 */
package com.lorrenia.quasato.detail.exhibit

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setMargin
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.comment.ReadMoreTextView
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.Family
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.TextFormatter
import com.lorrenia.quasato.view.animView.HeartView

/**
 * 评论列表的 Adapter
 */
class CommentAdapter(val activity: Activity? = null): com.quavarex.lego.e<CommentAdapter.CommentViewHolder, CommentAdapter.CommentModel>() {

    /**
     * When true, the reply button is hidden on every row. This check runs after the own-comment
     * check, so it sets the reply button's final visibility in both states.
     */
    var hideActions = false

    /**
     * Receives every row action; while null, clicks do nothing, though a like still requests
     * login, runs the rapid-click guard and may show the no-network toast.
     */
    var listener: CommentActionListener? = null

    /**
     * Shared by all rows, so a like on one row inside the window also blocks a like on another
     * row.
     */
    private var lastClickTime: Long = 0

    // 快速点击判断
    private fun isRapidClick(time: Long): Boolean {
        // The timestamp is updated even when a click is rejected, so steady tapping keeps
        // extending the block: with a 2000 ms window, taps at 0, 1500 and 3000 ms let only the
        // first through, because each gap is measured from the previous tap.
        val isRapid = (System.currentTimeMillis() - lastClickTime) < time
        lastClickTime = System.currentTimeMillis()
        return isRapid
    }

    /**
     * Inflates without attaching (attachToRoot false), because RecyclerView attaches the holder's
     * view itself.
     */
    override fun f(
        parent: ViewGroup
    ): CommentViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_detail_fettle_comment,
            parent,
            false
        )
        return CommentViewHolder(rootView)
    }

    /**
     * Runs for recycled holders too, so each view property set in one branch is reset in the
     * other, or a row would keep state from a previous row.
     */
    override fun f(
        holder: CommentViewHolder,
        model: CommentModel
    ) {

        val likeState = if (model.isLike) HeartView.LikeState.LIKE else HeartView.LikeState.UNLIKE
        // hasLikeAnimation is set true only in the like click handler, and this adapter never
        // clears it.
        holder.like.setLikeState(likeState, model.hasLikeAnimation)

        holder.avatar.setBadgeDataFull(model.avatarUrl,
                model.verifiedType,
                model.portraitPendantInfo?.url,
                model.portraitPendantInfo?.type)
        holder.userName.setName(model.userName)

        holder.userName.setLevel(model.userLevel)
        holder.userName.setVipLevel(model.vipLevel)

        holder.userName.setFamilySlogan(model.family)

        // Noble
        if (model.isNoble && model.isNobleVisitable) {
            // The noble image and animated name colours need both isNoble and isNobleVisitable;
            // otherwise the image is reset and the animation stopped.
            holder.userName.setNobleUserImg(model.nobleImage)
            holder.userName.setNameColors(model.baseColor, model.lightColor)
            holder.userName.setColorAnimationStart(true)
        } else {
            holder.userName.setNobleUserImg("")
            holder.userName.setColorAnimationStart(false)
        }

        // VIP
        holder.userName.setTextColor(
            if (model.isVip)
                ResourceUtils.getColor(R.color.common_base_color)
            else
                ResourceUtils.getColor(R.color.text_title_color_primary)
        )

        // A comment that failed to send hides the time and like controls and shows errorMessage
        // instead; a row click then goes to onResendClick.
        if (model.isNeedResend) {
            holder.timeLl.visibility = View.GONE
            holder.like.visibility = View.GONE
            holder.likeNum.visibility = View.GONE
            holder.resendTip.visibility = View.VISIBLE
            holder.resendTip.text = model.errorMessage
        } else {
            holder.timeLl.visibility = View.VISIBLE
            holder.like.visibility = View.VISIBLE
            holder.likeNum.visibility = View.VISIBLE
            holder.resendTip.visibility = View.GONE
            holder.time.text = TextFormatter.formatDate(model.time)

            // Hides reply on the user's own comment, though the hideActions check below sets it
            // again.
            if (model.userId == UserManager.instance.currentUserId) {
                holder.reply.visibility = View.GONE
            } else {
                holder.reply.visibility = View.VISIBLE
            }

            // A count of zero or less hides the number entirely.
            if (model.likeNum > 0) {
                holder.likeNum.visibility = View.VISIBLE
                holder.likeNum.text = TextFormatter.formatCompactNumber(model.likeNum.toDouble())
            } else {
                holder.likeNum.visibility = View.GONE
            }
        }

        if (hideActions) {
            holder.reply.visibility = View.GONE
        } else {
            holder.reply.visibility = View.VISIBLE
        }

        // CommentModel is a data class, so this compares by value: content is re-rendered only
        // when some field differs from the model last bound here. Changing a var on the same
        // instance and rebinding leaves the earlier content text in place.
        if (holder.userName.tag != model) {
            holder.userName.tag = model
            // When both reply target fields are set, an at-tag for that user is placed before the
            // content text.
            if (model.replyUserName != null && model.replyUserId != null) {
                HashTagHelper.displayTagText(HashTagHelper.buildAtTagString(model.replyUserId, model.replyUserName) + model.contentStr, holder.content)
            } else {
                HashTagHelper.displayTagText(model.contentStr, holder.content)
            }
        }

        holder.avatar.setOnClickListener {
            listener?.onUserClick(model.userId)
        }

        holder.userName.setOnClickListener {
            listener?.onNameClick(model.userId)
        }

        holder.rlLike.setOnClickListener {
            // The like goes ahead only when the login request emits true; a false emission does
            // nothing.
            RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipLike).subscribe{
                if (it) {
                    model.hasLikeAnimation = true
                    handleLikeClick(model, holder)
                }
            }

        }

        holder.reply.setOnClickListener {
            listener?.onReplyClick(model)
        }

        holder.itemView.setOnClickListener {
            if (model.isNeedResend) {
                listener?.onResendClick(model)
            } else {
                listener?.onCommentClick(model)
            }
        }

        holder.itemView.setOnLongClickListener {
            listener?.onCommentLongClick(model)
            // Returning false leaves the long press unconsumed, so the framework may still deliver
            // the ordinary click on release.
            false
        }

        // Cleared first because reply lines are new views on every bind; without it a recycled
        // holder would keep replies from earlier rows.
        holder.replyRl.removeAllViews()
        // Passes for a null or non-empty list and fails only for an empty one; on null the forEach
        // below does nothing.
        if (model.replyModel?.isEmpty()?.not() != false) {
            model.replyModel?.forEach { reply ->
                val replyTv = ReadMoreTextView(holder.itemView.context)
                val span = ForegroundColorSpan(ResourceUtils.getColor(R.color.detail_comment_reply_username))
                val spannabale = SpannableString("${reply.userName}: ${reply.replyContent}")
                // The span runs to userName.length + 1 to cover the trailing colon. For "Ann: hi"
                // it colours indexes 0 to 4, which is "Ann:". A null userName is measured as the
                // text the template prints for it.
                spannabale.setSpan(span, 0, reply.userName.toString().length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                replyTv.text = spannabale
                replyTv.setOnClickListener {
                    listener?.onReplyItemClick(reply)
                }
                // ReadMoreTextView trims each reply to three lines.
                replyTv.setTrimLines(3)
                replyTv.setMargin(ResourceUtils.dpToPx(6), ResourceUtils.dpToPx(5), ResourceUtils.dpToPx(20), ResourceUtils.dpToPx(5))
                    replyTv.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    replyTv.gravity = Gravity.START
                    replyTv.setTextColor(ResourceUtils.getColor(R.color.detail_comment_content))
                holder.replyRl.addView(replyTv)
            }
        }

    }

    private fun handleLikeClick(model: CommentModel, holder: CommentViewHolder) {
        // Runs after login succeeds, so only attempts that got through login start or extend the
        // window.
        if (isRapidClick(2000)) {
            return
        }
        if (!NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext())) {
            CommonUtils.showToast(R.string.no_network_toast)
            return
        }
        // Sends the like state from before the click; the listener chooses the new state, updates
        // the model and rebinds.
        listener?.onFollowClick(model.id, model.isLike)
    }

    /**
     * Each property finds its view by id in item_detail_fettle_comment through bindView.
     */
    class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: BadgeAvatarView by bindView(R.id.item_avatar)
        val userName: UserNameView by bindView(R.id.item_name)
        val content: ReadMoreTextView by bindView(R.id.item_content)
        val time: TextView by bindView(R.id.tv_time)
        val reply: ImageView by bindView(R.id.iv_reply)
        val like: HeartView by bindView(R.id.iv_like)
        val likeNum: TextView by bindView(R.id.tv_like_num)
        val timeLl: LinearLayout by bindView(R.id.ll_time)
        val resendTip: TextView by bindView(R.id.tv_resend_tip)
        val replyRl: RelativeLayout by bindView(R.id.rl_reply)
        val rlLike: View by bindView(R.id.fl_like)
    }

    /**
     * id, isLike, hasLikeAnimation, likeNum and isNeedResend are mutable; this adapter writes only
     * hasLikeAnimation.
     */
    data class CommentModel(
        var id: String,
        val userId: String,
        val avatarUrl: String,
        val userName: String,
        val contentStr: String? = null,
        val time: Long,
        var isLike: Boolean,
        var hasLikeAnimation: Boolean,
        var likeNum: Int = 0,
        val userLevel: Int,
        val vipLevel: Int,
        val verifiedType: Int? = null,
        val isVip: Boolean,

        // Noble user
        val isNoble: Boolean,
        val isNobleVisitable: Boolean,

        var isNeedResend: Boolean,

        val nobleImage: String,
        val baseColor: String,
        val lightColor: String,

        val replyId: String? = null,

        // At
        val replyUserId: String? = null,
        val replyUserName: String? = null,


        val replyModel: List<ReplyModel>? = null,
        val type: Int?,
        val verifiedInfo: VerifiedInfoModel? = null,
        val portraitPendantInfo: PortraitPendantInfo? = null,

        val family: Family? = null,

        val errorMessage: String? = null // 用于发评论失败的信息显示
    )


    /**
     * Every field is nullable; a null userName still appears in the reply line through the string
     * template.
     */
    data class ReplyModel(
        var id: String? = null,//评论回复内容id
        var userId: String? = null,//评论回复用户ID
        var userName: String? = null,//评论回复用户昵称
        var replyContent: String? = null//评论回复content
    )


    /**
     * Only onCommentLongClick has a default empty body, so implementers must supply the other
     * seven.
     */
    interface CommentActionListener {
        fun onCommentClick(comment: CommentModel)

        fun onUserClick(userId: String)

        fun onNameClick(userId: String)

        fun onReplyItemClick(reply: ReplyModel)

        fun onReplyClick(comment: CommentModel)

        /**
         * Called from the like button with the comment id and its like state from before the
         * click.
         */
        fun onFollowClick(commentId: String, isLiked: Boolean)

        fun onResendClick(comment: CommentModel)

        fun onCommentLongClick(comment: CommentModel) {}
    }

}
