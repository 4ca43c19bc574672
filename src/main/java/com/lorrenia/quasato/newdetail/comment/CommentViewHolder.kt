/*
 * Holds the views of one comment row, each looked up by id in the item view through bindView, for
 * CommentAdapter to fill and to set listeners on.
 */
package com.lorrenia.quasato.newdetail.comment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.view.animView.HeartView

class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvCommentLike: TextView by bindView(R.id.tv_comment_like)
    /**
     * Heart toggle. The like count is shown separately in tvCommentLike.
     */
    val ivCommentLike: HeartView by bindView(R.id.iv_comment_like)
    val unvComment: UserNameView by bindView(R.id.unv_comment)
    val tvCommentContent: TextView by bindView(R.id.tv_comment_content)
    val tvCommentTime: TextView by bindView(R.id.tv_comment_time)
    val avComment: BadgeAvatarView by bindView(R.id.av_comment)
    // 需要重发的提示
    val resendTip: TextView by bindView(R.id.tv_comment_resend_tip)
}
