/*
 * Shows a tweet's comments in a RecyclerView, driven by a presenter built from the hosting
 * activity. onCreate copies the fragment arguments into an Intent for the presenter, reads
 * hideCommentIcon, and hands a title adapter and a comment adapter to the shared adapter.
 * onViewCreated then attaches that adapter to the list, shows the loading state and asks the
 * presenter for hot comments. The presenter answers through the CommentView methods to fill,
 * append, scroll, page or show empty and offline states. Reply and like taps go through a login
 * request first, and newInstance defines the argument keys that onCreate reads.
 */
package com.lorrenia.quasato.detail.ui.comment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.quavarex.lego.util.c
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.comment.CommentListPresenter
import com.lorrenia.quasato.detail.exhibit.CommentAdapter
import com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter
import com.lorrenia.quasato.detail.presenter.view.CommentView
import com.lorrenia.quasato.detail.presenter.view.TweetCommentPresenter
import com.lorrenia.quasato.general.view.loadmore.RefreshLoadMoreController
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.util.ActivityJumpUtil
import java.util.HashMap

class CommentFragment : MvpSupportFragment<TweetCommentPresenter, CommentView>(), CommentView,
    RefreshLoadMoreController.OnLoadListener {

    private val rvComment: RecyclerView by bindView(R.id.rv_comment)
    private val errorLl: LinearLayout by bindView(R.id.error_ll)
    private val errorTitle: TextView by bindView(R.id.error_title)
    private val errorReload: TextView by bindView(R.id.error_reload)

    private val adapter = d()
    private var hideCommentIcon = false

    private val mContentContainer: ContentContainer by bindView(R.id.comment_content_container)
    private val listStateHelper = RefreshLoadMoreController()

    /**
     * The hosting activity must implement LogRecordSource; otherwise this cast throws
     * ClassCastException when the presenter is created.
     */
    override fun createPresenter(): TweetCommentPresenter =
        CommentListPresenter(activity as LogRecordSource)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_social_list_comment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.d(true)
        // The arguments from newInstance reach the presenter wrapped in an Intent. With no
        // arguments, no intent is set and hideCommentIcon stays false.
        arguments?.let {
            val intent = Intent()
            intent.putExtras(it)
            presenter.setIntent(intent)
            // This must be read before commentAdapter is built below, because hideActions copies
            // the value once at construction.
            hideCommentIcon = it.getBoolean("hideCommentIcon") ?: false
        }

        val titleHeaderAdapter = CommentTitleAdapter(activity)
        val commentAdapter = CommentAdapter(activity).apply {
            hideActions = hideCommentIcon
            listener = object : CommentAdapter.CommentActionListener {
                override fun onCommentClick(model: CommentAdapter.CommentModel) {
                    // Opens a menu dialog for the tapped comment, combining the comment's own ids
                    // with the tweet id, log bean and container type held by the presenter.
                    val dialog = CommentMenuFragment.newInstance(
                        presenter.getTweetId(),
                        model.id,
                        model.userId,
                        model.userName,
                        0,
                        presenter.getCommentTrendLogBean(),
                        presenter.getContainerType()
                    )
                    dialog.showAllowingStateLoss(childFragmentManager, CommentFragment::class.java.simpleName)
                }

                override fun onResendClick(model: CommentAdapter.CommentModel) {
                    // A missing reply id or reply user id is sent as "0". For example, a failed
                    // top-level comment is resent with "0" for both.
                    presenter.resendComment(
                        model.contentStr,
                        model.replyId ?: "0",
                        model.replyUserId ?: "0",
                        model
                    )
                }

                override fun onReplyClick(model: CommentAdapter.CommentModel) {
                    loginForReply(model)
                }

                // Uses context here, while onFollowClick uses activity. The Boolean emitted by the
                // login request decides whether the reply dialog opens, so a declined login does
                // nothing.
                fun loginForReply(model: CommentAdapter.CommentModel) {
                    //登录
                    RxLoginHelper(context)
                        .requestLogin(false, LoginTips.loginTipComment)
                        .subscribe {
                            if (it) {
                                showReplyDialog(model)
                            }
                        }
                }

                override fun onFollowClick(commentId: String, isLike: Boolean) {
                    //登录
                    RxLoginHelper(activity)
                        .requestLogin(false, LoginTips.loginTipLike)
                        .subscribe {
                            if (it) {
                                // Sends the opposite of the current state. A comment shown with
                                // isLike true is sent false (unliked), and one with false is sent
                                // true.
                                presenter.likeComment(commentId, !isLike)
                            }
                        }
                }

                override fun onUserClick(userId: String) {
                    // The log bean is built only when context implements LogRecordSource;
                    // otherwise openProfile receives null.
                    val logRecordBean = (context as? LogRecordSource)?.let {
                        LogRecordBean("detail_comment", it.getSource(), 0)
                    }
                    ActivityJumpUtil.openProfile(activity, userId, logRecordBean)
                }

                // Name taps open the same profile, with the same log bean, as avatar taps.
                override fun onNameClick(userId: String) {
                    val logRecordBean = (context as? LogRecordSource)?.let {
                        LogRecordBean("detail_comment", it.getSource(), 0)
                    }
                    ActivityJumpUtil.openProfile(activity, userId, logRecordBean)
                }

                override fun onReplyItemClick(replyModel: CommentAdapter.ReplyModel) {
                }
            }
        }

        adapter.f(titleHeaderAdapter)
        adapter.f(commentAdapter)

        // Load-more starts disabled and is switched on only when the presenter calls
        // showLoading(true). From then on, onLoadMore is the listener callback that asks for the
        // next page.
        listStateHelper.setListener(this)
        listStateHelper.setLoadMoreEnabled(false)
    }

    private fun showReplyDialog(commentModel: CommentAdapter.CommentModel) {
        //评论回复事件
        val map = HashMap<String, Any?>().apply {
            put("sm_id", presenter.getTweetId())
            put("comment_id", commentModel.id)
            put("author", commentModel.userId)
        }
        (context as? LogRecordSource)?.let {
            LogManager.getInstance().logEvent("detail_comment", "reply", it.getSource(), map)
        }
        val dialog = CommentInputFragment.newInstance(
            presenter.getTweetId(),
            commentModel.id,
            commentModel.userId,
            commentModel.userName,
            presenter.getCommentTrendLogBean(),
            presenter.getContainerType()
        )
        dialog.showAllowingStateLoss(childFragmentManager, CommentInputFragment::class.java.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is wired to adapter and listStateHelper before loading starts, because the
        // presenter's callbacks write into both.
        rvComment.layoutManager = LinearLayoutManager(context)
        rvComment.itemAnimator = c()
        rvComment.adapter = adapter
        listStateHelper.setRecyclerView(rvComment)

        presenter.loadHotComments()

        // Both retry paths, the error panel's reload text and the container's warning, rerun the
        // same hot-comments load.
        errorReload.setOnClickListener {
            presenter.loadHotComments()
        }
        mContentContainer.setWarningClickListener {
            presenter.loadHotComments()
        }
        // Loading stays visible until the presenter calls showContent.
        mContentContainer.showLoading()
    }

    override fun showContent() {
        mContentContainer.showContent()
    }

    /**
     * A successful result hides both the error panel and the load-more indicator before the models
     * are passed to adapter.c.
     */
    override fun showItems(models: List<Any>) {
        errorLl.visibility = View.GONE
        listStateHelper.hideLoadMore()
        adapter.c(models)
    }

    /**
     * A single model goes through adapter.f, the same call that onCreate uses for the two
     * adapters.
     */
    override fun showItem(model: Any) {
        adapter.f(model)
    }

    /**
     * The count is used directly as the adapter position to scroll to.
     */
    override fun showCount(count: Int) {
        rvComment.scrollToPosition(count)
    }

    /**
     * The flag toggles whether the list may request another page, not a spinner.
     */
    override fun showLoading(isShow: Boolean) {
        listStateHelper.setLoadMoreEnabled(isShow)
    }

    override fun onLoadMore() {
        presenter.loadMoreComments()
    }

    /**
     * The empty and offline states share one error panel, and only the offline state shows the
     * reload text.
     */
    override fun showEmpty() {
        errorLl.visibility = View.VISIBLE
        errorTitle.text = getString(R.string.tip_comment_no_content)
        errorReload.visibility = View.GONE
    }

    override fun onClear() {
        errorLl.visibility = View.VISIBLE
        errorTitle.text = getString(R.string.no_network_connection)
        errorReload.visibility = View.VISIBLE
    }

    override fun onRefresh() {}

    companion object {
        /**
         * The keys written here are what onCreate and the presenter read. Only hideCommentIcon is
         * read in this class. containerType and bean may be stored as null.
         */
        fun newInstance(
            tweetId: String,
            isCommentOpen: Boolean,
            containerType: String? = null,
            bean: TweetTrendLogBean? = null,
            hideCommentIcon: Boolean = false
        ): CommentFragment {
            val fragment = CommentFragment()
            fragment.arguments = Bundle().apply {
                putString("tweetId", tweetId)
                putBoolean("isCommentOpen", isCommentOpen)
                putBoolean("hideCommentIcon", hideCommentIcon)
                putString("containerType", containerType)
                putParcelable("key_tweet_log_params", bean)
            }
            return fragment
        }
    }
}
