/*
 * Hosts the share-to-friends screen: the launch helpers put a share type and payload extras into
 * an intent, and the type picks which presenter drives the screen. onCreate sets the layout, which
 * triggers onContentChanged to wire the views, then subscribes to friend-check events, hands the
 * intent to the presenter and starts loading friends. The presenter reports back through the
 * ShareFriendsView methods, which switch the container between loading, warning and content, and
 * close the screen after a share. Every close goes through finish, which adds a slide-down
 * transition.
 */
package com.lorrenia.quasato.share.friend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.util.StickyHeaderRecyclerViewContainer
import com.quavarex.lego.util.c
import com.lorrenia.common.items.SeparatorAdapter
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.general.view.loadmore.RefreshLoadMoreController
import com.lorrenia.quasato.share.UnifyAdapter
import com.lorrenia.quasato.share.model.CheckFriendEvent
import io.reactivex.android.schedulers.AndroidSchedulers

class ShareToFriendsActivity : MvpActivity<ShareToFriendsContract.SharePresenter, ShareToFriendsContract.ShareFriendsView>(),
    ShareToFriendsContract.ShareFriendsView, RefreshLoadMoreController.OnLoadListener {

    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mBtnShare: Button by bindView(R.id.btn_share)
    private val mRvFriends: RecyclerView by bindView(R.id.rv_friends)
    private val mContainer: ContentContainer by bindView(R.id.container)
    private val mStickyContainer: StickyHeaderRecyclerViewContainer by bindView(R.id.sticky_container)
    private val mFriendsAdapter: UnifyAdapter by lazy { UnifyAdapter(this) }
    private val mProgress: STProgress by lazy { STProgress(this) }
    /**
     * Read lazily from the intent; -1 means the type extra was missing, and onCreate closes the
     * screen in that case.
     */
    private val mShareType: Int by lazy { intent.getIntExtra(KEY_SHARE_TO_FRIEND_TYPE, -1) }
    private val friendSelector = RefreshLoadMoreController()

    override fun createPresenter(): ShareToFriendsContract.SharePresenter {
        // Maps the share type to a presenter, and an unknown type falls back to song sharing.
        // STYPE_RECORDING_FRIEND selects ChatRecordingShare and STYPE_RECORDING_VIP selects
        // RecordingFriendShare.
        return when (mShareType) {
            STYPE_SONG -> SongSharePresenter()
            STYPE_RECORDING_FRIEND -> ChatRecordingShare()
            STYPE_RECORDING_VIP -> RecordingFriendShare()
            STYPE_CHAT_SHARE -> ChatSharePresenter()
            STYPE_CHAT_SHARE_DIALOG -> ChatShareDialogPresenter()
            else -> SongSharePresenter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch without a share type closes before the layout is set, so no views are bound and
        // no loading starts.
        if (mShareType == -1) {
            finish()
            return
        }
        // setContentView calls onContentChanged, so the views are wired before the presenter gets
        // the intent and is asked to load.
        setContentView(R.layout.activity_share_to_friends)
        subscribeCheckEvent()
        // The presenter stores its extras here, so this must run before loadFriends and before any
        // share tap.
        presenter.setIntent(intent)
        presenter.loadFriends()
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(mToolbar)
        // The VIP type labels the button OK and uses its own title; every other type uses Share.
        if (mShareType == STYPE_RECORDING_VIP) {
            mBtnShare.text = ResourceUtils.getString(R.string.OK)
            setTitle(R.string.share_vip_to_friends)
        } else {
            mBtnShare.text = ResourceUtils.getString(R.string.SHARE)
            setTitle(R.string.share_to_friend_act_title)
        }
        mToolbar.setNavigationOnClickListener { finish() }

        // Default warning for an empty friend list: its button opens the find-friend link and
        // closes this screen. showError may later replace this text and action.
        mContainer.setWarningMessage(ResourceUtils.getString(R.string.share_to_friend_no_friend))
        mContainer.setWarningButtonText(ResourceUtils.getString(R.string.share_to_friend_no_friend_button))
        mContainer.setWarningClickListener {
            DeepLinkHandler.openUrl(this, SmLinks.builder.findFriend())
            finish()
        }
        mRvFriends.adapter = mFriendsAdapter
        mRvFriends.itemAnimator = c()
        mStickyContainer.f(SeparatorAdapter())

        friendSelector.setListener(this)
        friendSelector.setRecyclerView(mRvFriends)
        // The button only forwards to the presenter; each presenter decides what a tap with no
        // selection does.
        mBtnShare.setOnClickListener {
            presenter.share()
        }
        // The loading state stays until showFriends or showError replaces it.
        mContainer.showLoading()
    }

    /**
     * Check events arrive through CacheManager, are moved to the main thread and forwarded to the
     * presenter as id, group flag and checked state. The subscription is registered through
     * addDisposable.
     */
    private fun subscribeCheckEvent() {
        addDisposable(
            CacheManager.getInstance().observe(CheckFriendEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    presenter.onFriendChecked(event.id, event.isGroup, event.checked)
                }
        )
    }

    override fun showFriends(models: List<Any>, isHaveMore: Boolean) {
        // An empty result shows the warning and leaves the adapter untouched; in either case
        // load-more is enabled only when more pages are reported.
        if (models.isEmpty()) {
            mContainer.showWarning()
        } else {
            mContainer.showContent()
            mFriendsAdapter.c(models)
        }
        friendSelector.hideLoadMore()
        friendSelector.setLoadMoreEnabled(isHaveMore)
    }

    override fun showError(message: String?) {
        // With nothing loaded yet, the error fills the page with a reconnect button that shows
        // loading and reloads; once items exist, the error is only a toast and the list stays.
        if (mFriendsAdapter.data.isEmpty()) {
            mContainer.setWarningMessage(message)
            mContainer.setWarningButtonText(ResourceUtils.getString(R.string.RECONNECT))
            mContainer.setWarningClickListener {
                mContainer.showLoading()
                presenter.loadFriends()
            }
            mContainer.showWarning()
        } else {
            message?.let { ToastUtils.show(it) }
            mContainer.showContent()
        }
    }

    override fun setButtonText(text: String?) {
        mBtnShare.text = text
    }

    override fun showLoading() {
        mProgress.show(false, false)
    }

    override fun showToast(text: String?) {
        text?.let { ToastUtils.show(it) }
    }

    override fun hideLoading() {
        mProgress.dismiss()
    }

    override fun updateItem(model: Any) {
        mFriendsAdapter.f(model)
    }

    override fun showSuccessDialog(dialogContent: String) {
        // Returns when ActivityUtils reports this activity as not active, so no toast or finish
        // runs on a screen that is going away.
        if (!ActivityUtils.isActive(this)) {
            return
        }
        // Shows the default success text and closes the screen.
        ToastUtils.show(ResourceUtils.getString(R.string.share_to_friend_success_default))
        finish()
    }

    override fun closeView() {
        finish()
    }

    /**
     * Every close path, including closeView, the navigation button and the warning button, gets
     * the slide-down transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_down_anim_in, R.anim.slide_down_anim_out)
    }

    /**
     * Each launcher sets the type extra that createPresenter reads. The payload keys are literal
     * strings that must match the ones the presenters read in setIntent, such as key_song_id and
     * key_share_chat_share_bean.
     */
    companion object Launcher {

        const val STYPE_SONG = 1
        const val STYPE_RECORDING_FRIEND = 2
        const val STYPE_RECORDING_VIP = 3
        const val STYPE_CHAT_SHARE = 4
        const val STYPE_CHAT_SHARE_DIALOG = 5

        const val KEY_SHARE_TO_FRIEND_TYPE = "share_to_friend_type"
        /**
         * Passes only the type, with no payload extras.
         */
        fun launchVipShare(context: Context) {
            context.startActivity(
                Intent(context, ShareToFriendsActivity::class.java).apply {
                    putExtra(
                        KEY_SHARE_TO_FRIEND_TYPE,
                        STYPE_RECORDING_VIP
                    )
                }
            )
        }

        fun launchSongShare(context: Context, recordingId: String?, songId: String?) {
            context.startActivity(
                Intent(context, ShareToFriendsActivity::class.java).apply {
                    putExtra("key_song_id", songId)
                    putExtra("key_recording_id", recordingId)
                    putExtra(KEY_SHARE_TO_FRIEND_TYPE, STYPE_SONG)
                }
            )
        }

        fun launchRecordingShare(
            context: Context,
            recordingId: String?,
            songId: String?,
            chatRecordingBean: ChatRecordingBean?
        ) {
            context.startActivity(
                Intent(context, ShareToFriendsActivity::class.java).apply {
                    putExtra("key_recording_id", recordingId)
                    putExtra("key_song_id", songId)
                    putExtra("key_share_chat_recording_bean", chatRecordingBean)
                    putExtra(KEY_SHARE_TO_FRIEND_TYPE, STYPE_RECORDING_FRIEND)
                }
            )
        }

        fun launchChatShare(context: Context, chatShareBean: ChatShareBean?) {
            context.startActivity(
                Intent(context, ShareToFriendsActivity::class.java).apply {
                    putExtra("key_share_chat_share_bean", chatShareBean)
                    putExtra(KEY_SHARE_TO_FRIEND_TYPE, STYPE_CHAT_SHARE)
                }
            )
        }

        /**
         * Sends the same payload as launchChatShare but with the dialog type, so
         * ChatShareDialogPresenter handles the share.
         */
        fun launchChatShareDirect(context: Context, chatShareBean: ChatShareBean?) {
            context.startActivity(
                Intent(context, ShareToFriendsActivity::class.java).apply {
                    putExtra("key_share_chat_share_bean", chatShareBean)
                    putExtra(KEY_SHARE_TO_FRIEND_TYPE, STYPE_CHAT_SHARE_DIALOG)
                }
            )
        }
    }

    /**
     * Reaching the end of the list calls retry on the presenter to fetch more.
     */
    override fun onLoadMore() {
        presenter.retry()
    }

    override fun onRefresh() {
    }

    override fun getPageName(): String = "share_to_friend"
}
