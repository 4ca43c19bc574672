/*
 * Runs the onboarding step that asks for contacts permission and then shows contact-based items
 * that the presenter supplies. onCreate sets up the views and then checks the permission. If it is
 * already granted, or the system prompt grants it, the code calls presenter.onSkip(). If the
 * dialog is refused or the prompt is denied, showEmptyState moves on to NuxGuideFriendsActivity
 * and closes this screen. The presenter pushes data back through showItems and showResult, and the
 * adapter listener sends the user's choices to the presenter. Back press and swipe-back are both
 * turned off, so the screen closes only through the next button, a denial, or showEmptyState.
 */
package com.lorrenia.quasato.user.guide

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.util.StickyHeaderRecyclerViewContainer
import com.quavarex.lego.util.c
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.common.items.SeparatorAdapter
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.common.view.recyclerview.helper.reportVisibleItems
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R

class NuxGuideContactsActivity : MvpActivity<GuideContract.GuidePresenter, GuideContract.GuideView>(), GuideContract.GuideView {

    /**
     * Lazy, so RxPermissions is first created by checkContactsPermission during onCreate, after
     * the activity itself exists.
     */
    private val mRxPermission by lazy {
        RxPermissions(this)
    }

    private val mAdapter by lazy { FriendGuideItem() }
    private val mRvList: RecyclerView by bindView(R.id.rv)
    private val mStickyContainer: StickyHeaderRecyclerViewContainer by bindView(R.id.sticky_container)
    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mBtnNext: TextView by bindView(R.id.btn_next)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_nux_guide_contacts)
        setupViews()
        checkContactsPermission()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Turns off the swipe-back gesture. Together with the empty onBackPressed, this removes
        // every gesture-based way out of this step.
        com.quavarex.swipeback.SwipeManager.getInstance().setSwipeEnabled(this, false)
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.title = getString(R.string.signup_accesscontacts_list_title)
        mToolbar.navigationIcon = null
        mStickyContainer.f(SeparatorAdapter())
        mRvList.adapter = mAdapter
        mRvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRvList.itemAnimator = c()
        mRvList.addOnScrollListener(VisibilityScrollListener())
        // The user ID choice goes to presenter.onCodeInput and the phone choice to
        // presenter.onSelect. The listener is set before any items can arrive.
        mAdapter.listener = object : FriendGuideItem.FriendGuideListener {
            override fun onUserSelected(userID: String) {
                presenter.onCodeInput(userID)
            }

            override fun onPhoneSelected(phone: String) {
                presenter.onSelect(phone)
            }
        }
        // Next never asks the presenter; it takes the same exit as a permission denial.
        mBtnNext.setOnClickListener {
            showEmptyState()
        }
    }

    override fun pageName(): String {
        return "nux_guide_contacts"
    }

    /**
     * Left empty with no super call, so the back key does nothing here.
     */
    override fun onBackPressed() {}

    /**
     * Also used as the exit on denial and on Next. finish() takes this screen off the back stack,
     * so leaving the friends screen does not come back here.
     */
    override fun showEmptyState() {
        val intent = Intent(this, NuxGuideFriendsActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun showItems(items: List<Any>, refresh: Boolean) {
        mAdapter.c(items)
        if (refresh) {
            // With refresh set, a replaced list is shown from its first item.
            mRvList.scrollToPosition(0)
        }
        // The 100 ms delay lets the new items lay out before the visible ones are reported. It
        // runs on every update, whether or not refresh is set.
        mRvList.postDelayed({ mRvList.reportVisibleItems() }, 100)
    }

    override fun showResult(result: Any?) {
        mAdapter.f(result)
    }

    private fun checkContactsPermission() {
        // An already-granted permission skips the dialog and is logged with ask=false.
        if (mRxPermission.isGranted(Manifest.permission.READ_CONTACTS)) {
            presenter.onSkip()
            EventLogger.getInstance().report(pageName(), "show", "permission", sourceName, CollectionUtils2.newMapOf<Any>("ask", false, "result", "success"))
        } else {
            // The dialog cannot be cancelled, so the user must pick a button. The negative button
            // is logged as ask=true, result=failed, even though the system prompt never appeared.
            AlertDialog.Builder(this).setMessage(ResourceUtils.getString(R.string.signup_findyourfriends_permission))
                .setNegativeButton(R.string.signup_accesscontacts_permission_button1) { dialog, which ->
                    showEmptyState()
                    EventLogger.getInstance().report(pageName(), "show", "permission", sourceName, CollectionUtils2.newMapOf<Any>("ask", true, "result", "failed"))
                }
                .setPositiveButton(ResourceUtils.getString(R.string.user_text_ok).toUpperCase()) { dialog, which ->
                    requestContactsPermission()
                }
                .setCancelable(false)
                .show()
        }
    }

    private fun requestContactsPermission() {
        // Granted leads to the same onSkip path as a pre-granted permission; denied takes the same
        // exit as the negative button. The Disposable is passed to addDisposable so the activity
        // keeps hold of the subscription.
        val disposable = mRxPermission.request(Manifest.permission.READ_CONTACTS)
            .subscribe { granted ->
                if (granted) {
                    presenter.onSkip()
                    EventLogger.getInstance().report(pageName(), "show", "permission", sourceName, CollectionUtils2.newMapOf<Any>("ask", true, "result", "success"))

                } else {
                    showEmptyState()
                    EventLogger.getInstance().report(pageName(), "show", "permission", sourceName, CollectionUtils2.newMapOf<Any>("ask", true, "result", "failed"))
                }
            }
        addDisposable(disposable)
    }

    override fun showLoading() {
        // Here showLoading does not show progress; it starts the presenter's data load.
        presenter.loadData()
    }

    override fun createPresenter(): GuideContract.GuidePresenter {
        return ContactsGuidePresenter()
    }
}
