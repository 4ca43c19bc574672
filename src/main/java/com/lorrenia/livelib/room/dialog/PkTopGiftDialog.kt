/*
 * Shows a bottom sheet listing PK gift-ranking users, loaded page by page from
 * LiveApiRepository.fetchPkRankList. onShown switches to the loading state and requests the first
 * page. XRecyclerView's load-more requests each following page. Every result callback except
 * onFinish ends in updateContentState, which shows either the list or the error view with a
 * no-content message. Tapping a user posts a UserSeat event on RxBus, an EmptyHolder event on
 * RxBus closes the dialog, and dismissal clears the adapter and resets paging.
 */
package com.lorrenia.livelib.room.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LivePkTopGiftResponse
import com.lorrenia.livelib.event.EmptyHolder
import com.lorrenia.livelib.event.UserSeat
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.adapter.PkTopGiftAdapter
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView
import com.lorrenia.quasato.live.model.LiveUserModel
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers

class PkTopGiftDialog(activity: Activity, private val pkId: Long) : LiveBaseDialog(activity) {

    private lateinit var mLoadingView: STLoadingView
    private lateinit var mErrorView: View
    private lateinit var mNotContentTxv: TextView
    private lateinit var mUsersListRecycler: XRecyclerView
    private lateinit var mIvTip: View
    private lateinit var mAdapter: PkTopGiftAdapter

    /**
     * Holds the rows shown. The first page's list replaces it and later pages append to it, so it
     * can become null if a first-page response carries no list.
     */
    private var usersList: ArrayList<LiveUserModel>? = null
    /**
     * Next page to request, starting at 1; it only advances after a successful page that is not
     * the last.
     */
    private var pageIndex = 1

    /**
     * show2 calls initWindowViews before onShown, so the lateinit views used here are already set.
     */
    override fun onShown() {
        super.onShown()
        showLoadingState()
        loadTopGifts(pkId)
    }

    override fun isBottomStyle(): Boolean = true

    override fun getLayoutRes(): Int = R.layout.live_room_dialog_pk_top_gift_list
    override fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun initWindowViews(window: Window) {
        mLoadingView = window.findViewById(R.id.lyt_loading)
        mErrorView = window.findViewById(R.id.lyt_error)
        mNotContentTxv = mErrorView.findViewById(R.id.tv_message_2)
        mIvTip = window.findViewById(R.id.iv_tip)

        val loadMoreView = window.findViewById<View>(R.id.ll_nodata_refresh)
        loadMoreView.visibility = View.GONE

        // Starts empty so the adapter has a list before the first response arrives.
        usersList = ArrayList()
        mAdapter = PkTopGiftAdapter(activity).apply {
            setListener(object : PkTopGiftAdapter.OnUserClickListener {
                override fun onUserClick(model: LiveUserModel) {
                    val userInfo = UserInfo.parseFromUserModel(model)
                    userInfo.liveId = pkId
                    RxBus.getDefault().post(UserSeat(userInfo))
                }
            })
        }
        mAdapter.setUsers(usersList)
        mUsersListRecycler = window.findViewById(R.id.live_room_users_recycler)
        mUsersListRecycler.layoutManager = LinearLayoutManager(activity?.applicationContext, LinearLayoutManager.VERTICAL, false)
        mUsersListRecycler.adapter = mAdapter
        // Only load-more is enabled; each load-more callback fetches pageIndex, which the previous
        // success has already advanced.
        mUsersListRecycler.setPullRefreshEnabled(false)
        mUsersListRecycler.setLoadingMoreEnabled(true)
        mUsersListRecycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                loadTopGifts(pkId)
            }

            override fun onRefresh() {}
        })
        mIvTip.setOnClickListener { showPkGiftTip() }

        // Registered through addDisposable so the subscription is disposed when the dialog is
        // dismissed.
        RxBus.getDefault().toObservable(EmptyHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { dismissDialog() }.also { addDisposable(it) }
    }

    private fun showPkGiftTip() {
        if (ActivityUtils.isActive(activity)) {
            createMessageDialog(activity!!, "", ResourceUtils.getString3(R.string.live_room_pk_gift_tip),
                ResourceUtils.getString3(R.string.OK), DismissListener)
                ?.show()
        }
    }

    private fun loadTopGifts(id: Long) {
        LiveApiRepository
            .fetchPkRankList(id, PkManager.instance.pkId, pageIndex, object : ApiObserver<LivePkTopGiftResponse>() {
                override fun onSuccess(response: LivePkTopGiftResponse?) {
                    if (response != null) {
                        // Page 1 replaces the list and later pages append to it. A null response
                        // leaves both the list and pageIndex unchanged, so the next load-more
                        // retries the same page.
                        if (pageIndex == 1) {
                            usersList = response.topGiftList
                        } else {
                            usersList?.let { it.addAll(response.topGiftList!!) }
                        }
                        // With pageSum 3, pages 1 and 2 advance pageIndex to 2 and then 3. Page 3
                        // then matches pageSum, which turns load-more off and leaves pageIndex at
                        // 3.
                        if (response.pageSum == pageIndex) {
                            mUsersListRecycler.setLoadingMoreEnabled(false)
                        } else {
                            ++pageIndex
                        }
                    }
                    updateContentState()
                    mUsersListRecycler.loadMoreComplete()
                }

                // Errors keep pageIndex, so scrolling again retries the same page, and the current
                // list stays on screen unless it is empty.
                override fun showError(code: Int, message: String) {
                    LogUtils.debug("DialogUserListPk", "code=$code; message=$message")
                    updateContentState()
                    mUsersListRecycler.loadMoreComplete()
                }

                override fun onDestroy2() {
                    updateContentState()
                    mUsersListRecycler.loadMoreComplete()
                }

                override fun onFinish() {
                }
            })
    }

    /**
     * A null or empty list shows the error view with the no-content message; otherwise the adapter
     * receives the current list reference and redraws.
     */
    private fun updateContentState() {
        if (usersList == null || usersList!!.size == 0) {
            showEmptyState()

        } else {
            this.showContentState()
            mAdapter.setUsers(usersList)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // pageIndex returns to 1, so any later load treats its response as the first page.
        mAdapter.clear()
        pageIndex = 1
    }

    private fun showEmptyState() {
        mUsersListRecycler.visibility = View.GONE
        mLoadingView.visibility = View.GONE
        mErrorView.visibility = View.VISIBLE
        mNotContentTxv.setText(R.string.live_pk_top_gift_not_content)
    }

    private fun showLoadingState() {
        mUsersListRecycler.visibility = View.GONE
        mLoadingView.visibility = View.VISIBLE
        mErrorView.visibility = View.GONE
    }

    private fun showContentState() {
        mUsersListRecycler.visibility = View.VISIBLE
        mLoadingView.visibility = View.GONE
        mErrorView.visibility = View.GONE
    }

    /**
     * Closes the tip dialog whichever button index arrives.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) = di.dismiss()
    }
}
