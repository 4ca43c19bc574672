/*
 * Handles taps, long-presses, avatar and name clicks and like toggles on comment list items, as
 * the comment listener for a fragment. Every handler first runs isInvalidComment, which drops
 * comments without an id and reports ones that carry an errorMessage. What follows depends on the
 * gesture: a subclass callback (reply, report, delete, invalid, like result), opening the author's
 * profile, a context menu built from string resource ids, or a like request. The held fragment
 * supplies the arguments, Android context and activity that these steps need.
 */
package com.lorrenia.quasato.newdetail.contract

import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.general.jump.createViewDialog
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView
import com.lorrenia.quasato.newdetail.comment.CommentActionListener
import com.lorrenia.quasato.newdetail.model.LikeCommentRequest
import com.lorrenia.quasato.newdetail.model.UniComment
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.ActivityJumpUtil

abstract class CommentActionPresenter(
    /**
     * 持有一个可以操作的fragment
     */
    private var context: Fragment
) : CommentActionListener {

    /**
     * 获取一个api对象
     */
    private val apiService: ApiClient = QuasaToApplication.getAppComponent().apiService


    /**
     * 点赞请求结束时的回调
     */
    abstract fun onMenuResult(hasDeleted: Boolean, liked: Boolean)

    abstract fun onReply(comment: UniComment)

    abstract fun onDeleteComment(comment: UniComment)

    abstract fun onReportComment(comment: UniComment)

    abstract fun onCommentInvalid(comment: UniComment)

    /**
     * A plain tap on a valid comment is treated as a request to reply to it.
     */
    override fun onItemClick4(commentItemBean: UniComment) {
        if (isInvalidComment(commentItemBean)) return
        onReply(commentItemBean)
    }

    /**
     * Shows no menu when the comment has no user object or the user id is empty. The page-owner
     * flag compares the current user with the fragment's "user_id" argument.
     */
    private fun showCommentMenu(comment: UniComment) {
        val user = comment.commentUser ?: return
        if (user.userID.isNullOrEmpty()) return

        showMenuDialog(
            UserManager.isCurrentUser(user.userID),
            UserManager.isCurrentUser(context.arguments?.getString("user_id")),
            comment
        )
    }

    /**
     * A non-empty errorMessage blocks the action and notifies the subclass through
     * onCommentInvalid. A missing commentId blocks it without any callback.
     */
    private fun isInvalidComment(comment: UniComment): Boolean {
        if (comment.errorMessage.isNullOrEmpty().not()) {
            onCommentInvalid(comment)
            return true
        }
        if (comment.commentId.isNullOrEmpty()) return true
        return false
    }

    /**
     * Builds the menu from string resource ids. Tracing the two flags: your own comment gives
     * [delete, cancel]. Someone else's comment on your page gives [reply, report, delete, cancel].
     * Someone else's comment elsewhere gives [reply, report, cancel].
     */
    private fun showMenuDialog(isSelf: Boolean, isPageOwner: Boolean, comment: UniComment) {
        val items = arrayListOf<Int>()
        if (isSelf.not()) {
            items.add(R.string.comment_dialog_reply_comment)
            items.add(R.string.comment_dialog_report_comment)
        }
        if (isSelf || isPageOwner) {
            items.add(R.string.comment_dialog_delete_comment)
        }
        items.add(R.string.comment_dialog_cancel)

        val view = STBaseDialogView.Builder(context.requireContext())
            .titleEnable(false)
            .listAdapter(ListItemAdapter(items, context.activity))
            .build()
        // If createViewDialog returns null, the safe calls skip both the listener and show(), so
        // no menu appears.
        createViewDialog(view.context, view, true)
            ?.apply {
                view.listView.setOnItemClickListener { _, _, position, _ ->
                    dismiss()
                    // Dispatches on the resource id stored at the tapped position, not on the
                    // index. This keeps the branches correct whichever entries the flags included.
                    when (items[position]) {
                        R.string.comment_dialog_reply_comment -> {
                            onReply(comment)
                        }
                        R.string.comment_dialog_report_comment -> {
                            onReportComment(comment)
                        }
                        R.string.comment_dialog_delete_comment -> {
                            onDeleteComment(comment)
                        }
                    }
                }
            }?.show()
    }

    override fun onAvatarClick(commentItemBean: UniComment) {
        if (isInvalidComment(commentItemBean)) return

        // The log record is built only when the host activity is a BaseActivity2. Otherwise null
        // is passed to openProfile.
        val record = (context.activity as? BaseActivity2)?.let {
            LogRecordBean(
                it.page,
                it.source,
                0
            )
        }

        // Uses the plain userId string, not the commentUser object, and skips the jump when it is
        // empty.
        if (commentItemBean.userId.isNullOrEmpty().not())
            ActivityJumpUtil.openProfile(context.activity, commentItemBean.userId, record)
    }

    override fun onNameClick(commentItemBean: UniComment) {
        if (isInvalidComment(commentItemBean)) return
        // Name clicks go through the avatar path. Its own validity check passes again because this
        // one already did.
        onAvatarClick(commentItemBean)
    }

    override fun onItemLongClick(commentItemBean: UniComment) {
        if (isInvalidComment(commentItemBean)) return
        showCommentMenu(commentItemBean)
    }

    override fun onLikeChanged(commentItemBean: UniComment) {
        if (isInvalidComment(commentItemBean)) return

        // Sends the item's current isLiked value together with its smId and commentId.
        apiService.api()
            .likeComment(LikeCommentRequest(commentItemBean.smId, commentItemBean.commentId, commentItemBean.isLiked))
            .compose(RxCache.getWriteThroughTransformer<EmptyResponse>())
            .subscribe(object : ApiObserver<EmptyResponse>() {
                override fun onSuccess(response: EmptyResponse?) {
                }

                override fun showError(code: Int, message: String?) {
                }

                override fun onFinish() {
                    // Runs whether the request succeeded or failed. It passes isSuccess() as the
                    // first argument and isLiked, or false when that is null, as the second.
                    onMenuResult(isSuccess(), commentItemBean.isLiked ?: false)
                }

                override fun onDestroy2() {

                }
            })
    }
}
