/*
 * Shows a bottom-sheet action menu for one comment: see detail, reply, repost, report, delete and
 * cancel. onCreate copies the fragment arguments into an Intent and hands it to the presenter.
 * onViewCreated then reads type, ids and user id back from that presenter, so it depends on
 * onCreate having run first. Those values decide which rows are hidden and what each click does.
 * Reply and repost first wait for a login check. Report, see detail and cancel close the menu
 * right away. Delete hands the work to the presenter, whose success callback closes the menu.
 */
package com.lorrenia.quasato.detail.ui.comment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.comment.DetailDeletePresenter
import com.lorrenia.quasato.detail.presenter.view.TweetActionView
import com.lorrenia.quasato.detail.presenter.view.TweetBasePresenter
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.reported.ReportHelper
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer

class CommentMenuFragment : MvpFragment<TweetBasePresenter, TweetActionView>(), TweetActionView {
    /**
     * Bound in onCreateView and only valid after it has run; the visibility and click setup in
     * onViewCreated relies on that.
     */
    private lateinit var cancel: TextView
    private lateinit var delete: TextView
    private lateinit var report: TextView
    private lateinit var repostComment: TextView
    private lateinit var reply: TextView
    private lateinit var seeDetail: TextView

    override fun createPresenter(): TweetBasePresenter {
        return createTweetBasePresenter()
    }

    /** The presenter's request succeeded: the menu closes. */
    override fun onAttach2() {
        dismissDialog()
    }

    /**
     * The host activity must implement LogRecordSource, or this cast throws when the presenter is
     * created.
     */
    fun createTweetBasePresenter(): TweetBasePresenter {
        return DetailDeletePresenter(activity as LogRecordSource)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_detail_social_menu_comment, container, false)
        seeDetail = view.findViewById(R.id.tv_see_detail)
        reply = view.findViewById(R.id.tv_reply)
        report = view.findViewById(R.id.tv_report)
        delete = view.findViewById(R.id.tv_delete)
        cancel = view.findViewById(R.id.tv_cancel)
        repostComment = view.findViewById(R.id.tv_repost_comment)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // With no arguments the presenter's intent is left unset, and the later reads of type, ids
        // and user id get whatever the presenter holds by default.
        if (args != null) {
            val intent = Intent()
            intent.putExtras(args)
            (getPresenter() as TweetBasePresenter).intent = intent
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Type 0 hides see-detail and repost, type 1 hides reply, and any other type hides nothing
        // here. For example, type 1 with the current user as author hides reply and report and
        // keeps delete.
        if ((getPresenter() as TweetBasePresenter).type == 0) {
            seeDetail.visibility = View.GONE
            repostComment.visibility = View.GONE
        } else if ((getPresenter() as TweetBasePresenter).type == 1) {
            reply.visibility = View.GONE
        }
        // the comment author may delete it, everyone else may reply to or report it
        if ((getPresenter() as TweetBasePresenter).userId.equals(UserManager.getCurrentUserId(), false)) {
            reply.visibility = View.GONE
            report.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
        }
        reply.setOnClickListener {
            // Only a true emission from the login check opens the reply input; false leaves the
            // menu open.
            RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipsDefault).subscribe(Consumer<Boolean> {
                if (it) {
                    doReply()
                }
            })
        }
        seeDetail.setOnClickListener {
            val logRecordSource = activity as LogRecordSource
            val param = HashMap<String, Any>()
            val tweetId = (getPresenter() as TweetBasePresenter).tweetId
            // sm_id is logged only when a tweet id exists; otherwise the click is logged with an
            // empty param map.
            if (tweetId != null) {
                param["sm_id"] = tweetId
            }
            EventLogger.getInstance().logClick("detail_repost", "seedetail", logRecordSource.getSource(), param)
            // The link is built from the comment id, not the tweet id, and context!! requires the
            // fragment to be attached.
            DeepLinkHandler.openUrl(context!!, SmLinks.playRecording(smId = (getPresenter() as TweetBasePresenter).id))
            dismiss()
        }
        report.setOnClickListener {
            // Types 0 and 1 make the same report call with the comment id, report kind 10 and the
            // tweet id. Grade falls back to 0 when there is no tweet bean. Any other type, or a
            // missing comment id, reports nothing but still closes the menu.
            if ((getPresenter() as TweetBasePresenter).type == 0) {
                val commentId = (getPresenter() as TweetBasePresenter).id
                if (commentId != null) {
                    ReportHelper.report(context!!, 10, commentId, (getPresenter() as TweetBasePresenter).tweetBean?.grade ?: 0, false, (getPresenter() as TweetBasePresenter).tweetId)
                }
            } else if ((getPresenter() as TweetBasePresenter).type == 1) {
                val commentId = (getPresenter() as TweetBasePresenter).id
                if (commentId != null) {
                    ReportHelper.report(context!!, 10, commentId, (getPresenter() as TweetBasePresenter).tweetBean?.grade ?: 0, false, (getPresenter() as TweetBasePresenter).tweetId)
                }
            }
            dismiss()
        }
        repostComment.setOnClickListener {
            RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipsDefault).subscribe(Consumer<Boolean> {
                if (it) {
                    doRepost()
                }
            })
        }
        // The menu stays open here; it closes only when the presenter calls back after a
        // successful delete.
        delete.setOnClickListener {
            (getPresenter() as TweetBasePresenter).onDeleteClick()
        }
        cancel.setOnClickListener {
            dismissDialog()
        }
    }

    private fun doRepost() {
        val bean = (getPresenter() as TweetBasePresenter).tweetBean
        // Without a tweet bean the click does nothing, does not log and leaves the menu open.
        if (bean != null) {
            val params = HashMap<String, Any?>()
            val tweetId = (getPresenter() as TweetBasePresenter).tweetId
            if (tweetId != null) {
                params["sm_id"] = tweetId
            }
            // The presenter's dataSource is passed to toParams together with the sm_id map before
            // the click is logged.
            TweetTrendLogBean.CREATOR.toParams(params, (getPresenter() as TweetBasePresenter).dataSource)
            val logRecordSource = activity as LogRecordSource
            EventLogger.getInstance().logClick("detail_repost", "repost", logRecordSource.getSource(), params)
            PicassoActivity.openRepost(context, bean, (getPresenter() as TweetBasePresenter).dataSource)
            dismissDialog()
        }
    }

    private fun doReply() {
        // The menu closes first, and the input sheet is then shown through the activity's fragment
        // manager rather than through this closing fragment.
        dismissDialog()
        val act = activity
        if (act != null) {
            val mgr = act.supportFragmentManager
            if (mgr != null) {
                val param = HashMap<String, Any>()
                val tweetId = (getPresenter() as TweetBasePresenter).tweetId
                if (tweetId != null) {
                    param["sm_id"] = tweetId
                }
                val commentId = (getPresenter() as TweetBasePresenter).id
                if (commentId != null) {
                    param["comment_id"] = commentId
                }
                val userId = (getPresenter() as TweetBasePresenter).userId
                if (userId != null) {
                    param["author"] = userId
                }
                // This is a soft cast, unlike the hard casts elsewhere, so a context that is not a
                // LogRecordSource just skips the log.
                val logRecordSource = context as? LogRecordSource
                if (logRecordSource != null) {
                    EventLogger.getInstance().logAction(logRecordSource.getPage(), "reply", logRecordSource.getSource(), param)
                }
                val replyTweetId = (getPresenter() as TweetBasePresenter).tweetId
                // The reply is logged even when the tweet id is missing, but the input sheet opens
                // only when it is present.
                if (replyTweetId != null) {
                    CommentInputFragment.newInstance(replyTweetId, (getPresenter() as TweetBasePresenter).id, (getPresenter() as TweetBasePresenter).userId, (getPresenter() as TweetBasePresenter).replyUsername, (getPresenter() as TweetBasePresenter).dataSource, (getPresenter() as TweetBasePresenter).containerType).showAllowingStateLoss(mgr, CommentInputFragment::class.java.simpleName)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val fragmentContext = context
        val activityContext = activity as Context
        // The fragment's own context is preferred, with the activity as a fallback, and the
        // fragment's theme styles the sheet.
        return BottomSheetDialog(fragmentContext ?: activityContext, getTheme())
    }

    companion object {
        /**
         * Each value is stored under its own key for the presenter to read after onCreate.
         * tweetId, id and userId are required. replyUsername, logParams and containerType may be
         * null.
         */
        fun newInstance(tweetId: String, id: String, userId: String, replyUsername: String?, type: Int, logParams: TweetTrendLogBean?, containerType: String?): CommentMenuFragment {
            val fragment = CommentMenuFragment()
            val bundle = Bundle()
            bundle.putString("tweet_id", tweetId)
            bundle.putString("user_id", userId)
            bundle.putString("id", id)
            bundle.putString("reply_username", replyUsername)
            bundle.putInt("type", type)
            bundle.putParcelable("key_tweet_log_params", logParams)
            bundle.putString("container_type", containerType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
