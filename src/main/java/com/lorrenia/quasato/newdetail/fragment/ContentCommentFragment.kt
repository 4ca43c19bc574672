/*
 * Shows the comment list for one item identified by the sm_id argument, inserts one native ad
 * after the primary title row, and keeps the list in step with comment events from RxBus.
 * newInstance packs the arguments, onCreate subscribes to the bus, and createPresenter hands those
 * arguments to the presenter. Loading waits for both onViewCreated and a user id, which comes from
 * setUserId. Ads from the presenter go through showNativeAd, which inserts them at once or parks
 * them in pendingAd until showItemsWithMore has rows. Item actions reach commentListener, which
 * calls the presenter and edits adapter data directly.
 */
package com.lorrenia.quasato.newdetail.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavarex.lego.LegoAdapter
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.comment.bean.CommentTitleBean
import com.lorrenia.quasato.detail.params.UniCommentParams
import com.lorrenia.quasato.detail.ui.comment.CommentInputFragment
import com.lorrenia.quasato.event.NativeAdItem
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.newdetail.CommentCountReceiver
import com.lorrenia.quasato.newdetail.contract.CommentActionPresenter
import com.lorrenia.quasato.newdetail.comment.CommentActionListener
import com.lorrenia.quasato.newdetail.comment.CommentAdapter
import com.lorrenia.quasato.newdetail.comment.CommentTitleDividerDelegate
import com.lorrenia.quasato.newdetail.comment.NativeAdDelegate
import com.lorrenia.quasato.newdetail.model.UniComment
import com.lorrenia.quasato.newdetail.presenter.DetailAdView
import com.lorrenia.quasato.newdetail.presenter.DetailListPresenter as ContentCommentPresenter
import com.lorrenia.quasato.reported.ReportHelper
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ContentCommentFragment : BaseListFragment<Any, DetailAdView, ContentCommentPresenter>(), CommentCountReceiver, DetailAdView {
    /**
     * Passed to CommentAdapter in createAdapter, so actions on a comment row arrive at these
     * overrides, which extend CommentActionPresenter's behaviour.
     */
    private val commentListener: CommentActionListener = object : CommentActionPresenter(this) {
        override fun onDeleteComment(commentItemBean: UniComment) {
            val commentId = commentItemBean.commentId
            // A comment with a null or empty id skips the server call but is still removed
            // locally; without a network connection the method returns before touching the list,
            // so the row stays.
            if (!commentId.isNullOrEmpty()) {
                if (!NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext())) {
                    ToastUtils.showToast(R.string.no_network_toast)
                    return
                }
                val presenter = presenter as ContentCommentPresenter
                presenter.deleteComment(commentItemBean)
            }
            val adapter = adapter
            val data = adapter.data
            // Rebuilds the list without every UniComment carrying that id, duplicates included;
            // ads, titles and other items are kept in order.
            val allComment = ArrayList<Any>()
            for (item in data) {
                if (item is UniComment && item.commentId == commentItemBean.commentId) {
                    continue
                }
                allComment.add(item)
            }
            adapter.data = allComment
            val data2 = adapter.data
            // Only index 0 is checked: deleting A from [title, A] leaves [title], and the title is
            // then dropped, giving an empty list.
            if (data2.isNotEmpty() && adapter.data[0] is CommentTitleBean) {
                adapter.data.removeAt(0)
            }
            adapter.notifyDataSetChanged()
        }

        override fun onReportComment(commentItemBean: UniComment) {
            val activity = this@ContentCommentFragment.activity ?: return
            val commentId = commentItemBean.commentId ?: return
            // Report type 10 is used for sm_type "video" and 3 otherwise; the other arguments
            // match, and a missing recording_id is passed as the string "null" because of toString
            // on a null value.
            if ((presenter as ContentCommentPresenter).smType == "video") {
                ReportHelper.report(activity, 10, commentId, arguments?.getInt("grade") ?: 0, false, (presenter as ContentCommentPresenter).smId, copyParams()["recording_id"].toString(), (presenter as ContentCommentPresenter).smType)
            } else {
                ReportHelper.report(activity, 3, commentId, arguments?.getInt("grade") ?: 0, false, (presenter as ContentCommentPresenter).smId, copyParams()["recording_id"].toString(), (presenter as ContentCommentPresenter).smType)
            }
        }

        override fun onLikeChanged(commentItemBean: UniComment) {
            // After the base handling, every list item with the same comment id gets the new like
            // flag and count and is passed to adapter.f.
            super.onLikeChanged(commentItemBean)
            val adapter = adapter
            val data = adapter.data
            data.forEach {
                if (it is UniComment && it.commentId == commentItemBean.commentId) {
                    it.isLiked = commentItemBean.isLiked
                    it.numLikes = commentItemBean.numLikes
                    adapter.f(it)
                }
            }
        }

        override fun onReply(model: UniComment) {
            // Null ids are logged as empty strings, and the reply event is logged only when the
            // hosting context is a LogRecordSource.
            val params = copyParams()
            params["comment_id"] = model.commentId ?: ""
            params["author"] = model.userId ?: ""
            (this@ContentCommentFragment.context as? LogRecordSource)?.let {
                EventLogger.getInstance().logEvent(page, "reply", it.getSource(), params)
            }

            // The input sheet opens only when the login request emits true; the subscription is
            // registered through addDisposable.
            addDisposable(RxLoginHelper(this@ContentCommentFragment.context)
                .requestLogin(false, LoginTips.loginTipComment)
                .subscribe { isLogin ->
                    if (!isLogin!!) return@subscribe
                    CommentInputFragment.newInstance(
                        (presenter as ContentCommentPresenter).smId,
                        model.commentId,
                        model.userId,
                        model.commentUser?.name,
                        (presenter as ContentCommentPresenter).logParams,
                        mediaType,
                        true,
                        (presenter as ContentCommentPresenter).smType
                    ).apply {
                        // The sheet goes on the child fragment manager and allows state loss, so
                        // it can still be shown after the host has saved its state.
                        showAllowingStateLoss(this@ContentCommentFragment.childFragmentManager, CommentInputFragment::class.java.simpleName)
                    }
                })
        }

        override fun onCommentInvalid(commentItemBean: UniComment) {
            (presenter as ContentCommentPresenter).resendComment(commentItemBean)
        }

        // Maps the success flag to "success" or "failed" and logs like_comment or unlike_comment
        // with sm_type, using an empty string when it is null.
        override fun onMenuResult(success: Boolean, isLike: Boolean) {
            val map = HashMap<String, Any>()
            if (success) {
                map["result"] = "success"
            } else {
                map["result"] = "failed"
            }
            map["sm_type"] = (presenter as ContentCommentPresenter).smType ?: ""
            EventLogger.getInstance().logEvent(page, if (isLike) "like_comment" else "unlike_comment", source, map)
        }
    }

    /**
     * Short alias for the base list's mAdapter, used by every list edit here.
     */
    private val adapter get() = mAdapter
    /**
     * Set from outside through setParams; callers read it only through copyParams, so log maps
     * built here never change the stored map.
     */
    private var params: MutableMap<String, Any?>? = null
    /**
     * Holds an ad that arrived while the list was empty, or one lifted out before a list update so
     * it can be inserted again.
     */
    private var pendingAd: NativeAdBean? = null
    /**
     * Set in onViewCreated; checkUserAndLoad does nothing until it is true.
     */
    private var viewCreated = false
    /**
     * Limits comment-count logging to the first onCountUpdated call of this instance.
     */
    private var commentCountReported = false

    override fun createPresenter(): ContentCommentPresenter {
        // A missing sm_id becomes an empty string; the intent carries a copy of the arguments, and
        // smType comes from params via toString, so a missing key yields "null".
        return ContentCommentPresenter(this, smId2 ?: "", sourceName = source, pageName = page ?: "").apply {
            this@ContentCommentFragment.arguments?.let {
                intent = Intent().putExtras(it)
            }
            smType = copyParams()["sm_type"].toString()
        }
    }

    fun setParams(params: MutableMap<String, Any?>?) {
        this.params = params
    }

    override fun createAdapter(): LegoAdapter {
        return LegoAdapter().apply {
            register(CommentAdapter(commentListener))
            register(CommentTitleDividerDelegate())
            register(NativeAdDelegate())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns off nested scrolling on the refresh layout and its pull gesture, matching
        // isPullRefreshEnabled.
        mLytRefresh.isNestedScrollingEnabled = false
        mLytRefresh.isEnabled = false
        viewCreated = true
        checkUserAndLoad()
    }

    private fun checkUserAndLoad() {
        // Runs from onViewCreated and setUserId, so loading happens once both have happened in
        // either order: setUserId before the view exists returns here, and onViewCreated later
        // loads.
        if (!viewCreated) return
        if (arguments?.getString(KEY_UID) != null) {
            // Non-public content is only shown to its owner
            if (arguments?.getBoolean(KEY_IS_PUBLIC) != true) {
                // When the current user is not the owner, the warning replaces the list and
                // nothing is loaded.
                if (UserManager.currentUserId != arguments?.getString(KEY_UID)) {
                    showNoPermission()
                    return
                }
            }
            reloadList()
        }
    }

    private fun showNoPermission() {
        contentContainer.showWarning(getString(R.string.common_permission_denied))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEvents()
    }

    /**
     * With rows present the ad is inserted now; otherwise it waits in pendingAd for
     * showItemsWithMore.
     */
    override fun showNativeAd(bean: NativeAdBean) {
        val currentData = adapter.data
        if (!CollectionUtils2.isNullOrEmpty(currentData)) {
            insertAd(bean, currentData)
        } else {
            pendingAd = bean
        }
    }

    private fun insertAd(nativeAdBean: NativeAdBean, currentData: MutableList<Any>) {
        // 找到Ad
        if (findAd(currentData) != null) return
        // Ends as one past the last primary-key title, e.g. [title(primary), c1, c2] gives 1; with
        // no such title the ad goes to index 0.
        var aimInsertIndex = 0
        currentData.forEachIndexed { index, any ->
            if (any is CommentTitleBean && any.isPrimarykey) {
                aimInsertIndex = index + 1
            }
        }
        if (aimInsertIndex > currentData.size) {
            aimInsertIndex = currentData.size
        }
        currentData.add(aimInsertIndex, nativeAdBean)
        adapter.notifyItemInserted(aimInsertIndex)
        pendingAd = null
        // At index 0 with the list at its top, scrolling back to 0 brings the inserted ad into
        // view.
        if (aimInsertIndex == 0) {
            // 如果当前滚动在第一个的话那么就滚动过去
            val lm = rvList.layoutManager
            if (lm != null && lm is LinearLayoutManager) {
                if (lm.findFirstVisibleItemPosition() == 0) {
                    lm.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * The current ad is remembered before the base class updates the data and re-added afterwards;
     * insertAd returns early if the ad survived the update.
     */
    override fun showItemsWithMore(items: List<Any>, hasMore: Boolean) {
        findAd(adapter.data)?.let {
            pendingAd = it
        }
        super.showItemsWithMore(items, hasMore)
        pendingAd?.let {
            insertAd(it, adapter.data)
        }
    }

    /**
     * Returns the first NativeAdBean in the list, or null; the parameter is a data list despite
     * its name.
     */
    private fun findAd(adapter: MutableList<Any>): NativeAdBean? {
        adapter.forEach {
            if (it is NativeAdBean) return it
        }
        return null
    }

    fun setUserId(uid: String?) {
        // Only the first id is stored: later calls with another id change nothing, and with null
        // arguments nothing is stored, so loading still waits.
        if (arguments?.getString(KEY_UID) == null) {
            arguments?.putString(KEY_UID, uid)
            checkUserAndLoad()
        }
    }

    override fun onCountUpdated(count: Int?, isRefresh: Boolean?) {
        // isRefresh is ignored; later counts, including refreshed ones, are not logged.
        if (!commentCountReported) {
            commentCountReported = true
            reportCommentCount(count)
        }
    }

    private fun reportCommentCount(count: Int?) {
        // Logs a copy of params extended with comment_count and media_type; the stored params stay
        // unchanged.
        EventLogger.getInstance().logRecord(page, "comment", source, copyParams().apply {
            put("comment_count", count)
            put("media_type", mediaType)
        })
    }

    private fun copyParams(): MutableMap<String, Any?> {
        return HashMap(params ?: HashMap())
    }

    private val mediaType: String?
        get() = arguments?.getString("media_type")

    private val smId2: String?
        get() = arguments?.getString(KEY_SIM_ID)

    override fun onDestroy() {
        super.onDestroy()
        ((presenter as ContentCommentPresenter)).clearAdCache()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Asks the presenter for an ad on each switch to visible, not only the first.
        if (isVisibleToUser) {
            (presenter as ContentCommentPresenter).loadAd()
        }
    }

    override fun getPage(): String {
        return "playdetail:comments"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_content_comment
    }

    override fun onResume2(): Boolean {
        return false
    }

    override fun isPullRefreshEnabled(): Boolean {
        return false
    }

    private fun registerEvents() {
        // Sticky UniCommentParams events are filtered by sm_id in both stages; the map runs on a
        // computation thread and builds tempContent.
        val disposable = RxBus.getCacheInstance().observeStick(UniCommentParams::class.java)
            .observeOn(Schedulers.computation())
            .map {
                // Built only for position 2 events whose tempContent is still null, so a
                // redelivered sticky event keeps its text.
                if (it.comment.smId == smId2 && it.position == 2 && it.comment.tempContent == null) {
                    // 增加跳转链接
                    if (!it.comment.replyUser?.name.isNullOrEmpty() && !it.comment.replyUser?.userID.isNullOrEmpty()) {
                        it.comment.tempContent = HashTagHelper.buildTagText(HashTagHelper.buildAtTagString(it.comment.replyUser?.userID, it.comment.replyUser?.name) + it.comment.comment, App.INSTANCE)
                    } else {
                        it.comment.tempContent = HashTagHelper.buildTagText(it.comment.comment, App.INSTANCE)
                    }
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.comment.smId == smId2) {
                    // Position 0 copies the event comment into replyTo before passing replyTo to
                    // adapter.f; positions 1 and 3 pass the comment itself; position 2 adds it at
                    // the top and scrolls there.
                    when (it.position) {
                        0 -> {
                            it.replyTo?.copyFrom(it.comment)
                            adapter.f(it.replyTo)
                        }
                        1 -> {
                            adapter.f(it.comment)
                        }
                        2 -> {
                            adapter.data.add(0, it.comment)
                            rvList.scrollToPosition(0)
                            adapter.notifyItemInserted(0)
                        }
                        3 -> {
                            adapter.f(it.comment)
                        }
                    }
                }
                // Runs for every event, including ones for other sm_ids.
                contentContainer.showContent()
            }
        addDisposable(disposable)
        addDisposable(RxBus.getCacheInstance().observeStick(NativeAdItem::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The removal is skipped on an empty list, but notifyItemRemoved still runs with
                // the event's position.
                if (adapter.data.isNotEmpty()) {
                    adapter.data.removeAt(it.position)
                }
                adapter.notifyItemRemoved(it.position)
            })
    }

    companion object {
        /**
         * Argument keys shared by newInstance and the getters; KEY_UID is filled later by
         * setUserId.
         */
        private const val KEY_UID = "user_id"
        private const val KEY_SIM_ID = "sm_id"
        private const val KEY_IS_PUBLIC = "is_public"

        /**
         * A null grade is stored as 0 and a null isPublic as false, so content counts as
         * non-public unless stated, and only its owner can load it.
         */
        fun newInstance(smId: String, tweetTrendLogBean: TweetTrendLogBean?, mediaType: String?, source: String, grade: Int?, isPublic: Boolean?): ContentCommentFragment {
            return ContentCommentFragment().apply {
                arguments = Bundle().also {
                    it.putString(KEY_SIM_ID, smId)
                    if (tweetTrendLogBean != null) {
                        it.putParcelable("key_tweet_log_params", tweetTrendLogBean)
                    }
                    it.putString("SOURCE", source)
                    it.putString("media_type", mediaType)
                    it.putInt("grade", grade ?: 0)
                    it.putBoolean(KEY_IS_PUBLIC, isPublic ?: false)
                }
            }
        }
    }

}
