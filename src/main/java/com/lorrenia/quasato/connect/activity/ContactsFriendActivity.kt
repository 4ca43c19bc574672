/*
 * Shows the user's phone contacts as a list, once READ_CONTACTS access is settled, and lets them
 * follow or invite people. The list data comes from a ThirdPartyContactsPresenter, which calls
 * back through the ContactsView methods (showContacts, showItem, showEmptyState, showMessage). If
 * permission is already granted, or is granted after the prompt, presenter.refresh starts loading;
 * if the user declines, the screen goes straight to the empty state. Row actions are forwarded to
 * the presenter or open a profile. Follow changes made elsewhere update the matching selected
 * user's row, and every Rx subscription is handed to addDisposable.
 */
package com.lorrenia.quasato.connect.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.util.StickyHeaderRecyclerViewContainer
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.common.items.SeparatorAdapter
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.common.view.recyclerview.helper.VisibilityUtils
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.connect.adapter.ContactsAdapter
import com.lorrenia.quasato.connect.ContactsContract2.ContactsPresenter
import com.lorrenia.quasato.connect.ContactsContract2.ContactsView
import com.lorrenia.quasato.connect.presenter.ThirdPartyContactsPresenter
import com.lorrenia.quasato.share.ShareUtils
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class ContactsFriendActivity : MvpActivity<ContactsPresenter, ContactsView>(), ContactsView {
    private val mRxPermission: RxPermissions by lazy {
        RxPermissions(this)
    }
    private val mAdapter: ContactsAdapter by lazy {
        ContactsAdapter()
    }
    private val mRvList: RecyclerView by bindView(R.id.rv)
    private val mStickyContainer: StickyHeaderRecyclerViewContainer by bindView(R.id.sticky_container)
    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mBtnNext: TextView by bindView(R.id.btn_next)
    private val mRlNoFriend: RelativeLayout by bindView(R.id.layout_no_friend)
    private val mTvNoFriend: TextView by bindView(R.id.txt_no_friend)
    private val mTvFindMore: TextView by bindView(R.id.txt_find_more)

    /**
     * Compared with FollowEvent.tag, so events tagged with this activity's runtime class name are
     * ignored here.
     */
    fun getClassName(): String {
        return this.javaClass.name
    }

    override fun createPresenter(): ContactsPresenter {
        return ThirdPartyContactsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts_friend)
        initViews()
        // Views and the adapter are set up first because a granted permission calls
        // presenter.refresh immediately, and its results are drawn through mAdapter.
        checkContactsPermission()
        subscribeFollowEvents()
    }

    private fun initViews() {
        setSupportActionBar(mToolbar)
        // The button starts hidden; its click handler only shows the empty state.
        mBtnNext.visibility = View.INVISIBLE
        mToolbar.setNavigationOnClickListener { finish() }
        mStickyContainer.f(
                SeparatorAdapter()
        )
        mRvList.adapter = mAdapter
        mRvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRvList.itemAnimator = com.quavarex.lego.util.c()
        mRvList.addOnScrollListener(VisibilityScrollListener())
        // Maps each row callback to a presenter call, except onFollowUser, which opens the user's
        // profile.
        mAdapter.listener = object : ContactsAdapter.ContactsListener {
            override fun onFollowUser(userID: String) {
                // The source is logged with this screen's page name ("contacts_friends") and 0.
                val logRecordBean = LogRecordBean(pageName, getSourceName(), 0)
                ActivityJumpUtil.openProfile(this@ContactsFriendActivity, userID, logRecordBean)
            }

            override fun onPhoneInvite(phone: String) {
                presenter.selectContact(phone)
            }

            override fun onInviteClick(userID: String) {
                presenter.search(userID)
            }

            override fun onContactsPermission() {
                presenter.loadMore()
            }

            override fun onSkipClick() {
                presenter.clearSelection()
            }

        }
        mBtnNext.setOnClickListener { showEmptyState() }
    }

    private fun subscribeFollowEvents() {
        // Delivery moves to the main thread because matches are redrawn through the adapter.
        val disposable = UserManager.instance.observeFollow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<FollowEvent> { event ->
                    // Events tagged with this screen's class name are skipped
                    if (event.tag == getClassName()) {
                        return@Consumer
                    }
                    // Only users in presenter.selectedUsers are updated. For example, an event
                    // with userID "42" and isFollow true sets isFollowing on the item whose userId
                    // is "42" and redraws that row; events for any other user do nothing.
                    val item = presenter.selectedUsers.firstOrNull { it.userId == event.userID }
                    if (item != null) {
                        item.isFollowing = event.isFollow
                        showItem(item)
                    }
                })
        addDisposable(disposable)
    }

    private fun checkContactsPermission() {
        // With access already granted, no dialog appears and loading starts at once.
        if (mRxPermission.isGranted(Manifest.permission.READ_CONTACTS)) {
            presenter.refresh()
        } else {
            // The dialog cannot be dismissed, so the user must choose: the negative button shows
            // the empty state, and the positive one opens the system permission request.
            AlertDialog.Builder(this)
                    .setMessage(ResourceUtils.getString(R.string.signup_findyourfriends_permission))
                    .setNegativeButton(R.string.signup_accesscontacts_permission_button1, { _, _ ->
                        showEmptyState()
                    })
                    .setPositiveButton(ResourceUtils.getString(R.string.user_text_ok).toUpperCase()) { _, _ ->
                        requestContactsPermission()
                    }
                    .setCancelable(false)
                    .show()
        }
    }

    private fun requestContactsPermission() {
        // Emits one Boolean for the single permission: true loads contacts, false shows the empty
        // state.
        val disposable = mRxPermission.request(Manifest.permission.READ_CONTACTS).subscribe(Consumer<Boolean> { granted ->
            if (granted) {
                presenter.refresh()
            } else {
                showEmptyState()
            }
        })
        addDisposable(disposable)
    }

    override fun showEmptyState() {
        // Both texts are formatted with the same phone-symbol string. Only the no-friend layout is
        // made visible, and the find-more text stays invisible.
        mTvNoFriend.text = getString(R.string.tip_no_friend, getString(R.string.phone_symbol_new))
        mTvFindMore.text = getString(R.string.invite_more_friend, getString(R.string.phone_symbol_new))
        mTvFindMore.visibility = View.INVISIBLE
        mRlNoFriend.visibility = View.VISIBLE
    }

    /**
     * Passing scrollToTop = false keeps the current scroll position, which suits updates that
     * should not move the list.
     */
    override fun showContacts(models: List<Any>, scrollToTop: Boolean) {
        mAdapter.c(models)
        if (scrollToTop) {
            mRvList.scrollToPosition(0)
        }
        // Reporting waits 100 ms so that it runs after the list has been laid out with the new
        // models.
        mRvList.postDelayed({
                VisibilityUtils.reportVisibleItems(mRvList);
        }, 100L)
    }

    override fun showItem(models: Any) {
        mAdapter.f(models)
    }

    /**
     * Hiding the loading state triggers presenter.loadInitial and changes no views here.
     */
    override fun hideLoading() {
        presenter.loadInitial()
    }

    override fun showMessage(phone: String) {
        // Builds "<description with the user's stage name> <download URL>", joined by one space,
        // then opens an SMS share to the given phone number.
        val smsMessage = String.format(
                "%s %s",
                ResourceUtils.getFormattedString(R.string.share_invite_friend_description, UserManager.instance.stageName),
                AppConfig.getAppConfig().downloadUrl
        )
        ShareUtils.shareBySmsTo(this, smsMessage, phone)
    }

    /**
     * This value is the pageName passed to LogRecordBean when a profile is opened from this list.
     */
    override fun getPageName(): String {
        return "contacts_friends"
    }
}
