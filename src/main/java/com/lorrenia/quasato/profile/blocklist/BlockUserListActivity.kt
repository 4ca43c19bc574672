/*
 * Shows the user's blocked accounts, acting both as the contract's view and as the listener for
 * each row. onCreate inflates the layout, wires the views, then asks the presenter for the first
 * page. Further pages are requested when the last visible row is a loading item. Tapping a row
 * opens that profile, while its unblock button goes to the presenter. showUnblockConfirm raises a
 * dialog whose positive button calls confirmUnblock. One ErrorLoadingView serves as both the error
 * state and the empty state, told apart by which of its children are visible.
 */
package com.lorrenia.quasato.profile.blocklist

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.ErrorLoadingView

class BlockUserListActivity :
    MvpActivity<BlockUserContract.Presenter, BlockUserContract.View2>(),
    BlockUserContract.View2,
    BlockedUserAdapter.BlockedUserListener {

    /**
     * These lookups are lazy, so none may be touched before setContentView in onCreate.
     */
    private val mBack by lazy { findViewById<View>(R.id.back_iv) as ImageView }
    private val mTitle by lazy { findViewById<View>(R.id.title_tv) as TextView }
    private val mRecyclerView by lazy { findViewById<View>(R.id.recycler_view) as RecyclerView }
    private val mLoadingView by lazy { findViewById<View>(R.id.loading_view) as STLoadingView }
    private val mErrorEmptyView by lazy { findViewById<View>(R.id.error_loading_view) as ErrorLoadingView }

    /**
     * Built with this activity as the listener, so row events arrive in onItemClick and
     * onUnblockClick.
     */
    private val mAdapter by lazy { BlockUserListAdapter(this) }

    override fun createPresenter(): BlockUserContract.Presenter = BlockListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_user_list)
        initViews()
        // Runs after initViews so the adapter and listeners exist before any result reaches the
        // view.
        presenter.loadData()
    }

    private fun initViews() {
        mTitle.setText(R.string.block_users_list_title)
        mBack.setOnClickListener { finish() }
        // Retry reloads from the first page instead of calling loadMore.
        mErrorEmptyView.setOnRefreshClickListener {
            presenter.loadData()
        }

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.itemAnimator = com.quavarex.lego.util.c()
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layoutManager = recyclerView.layoutManager
                // Only a LinearLayoutManager offers findLastVisibleItemPosition, so any other
                // manager ends the check.
                if (layoutManager == null || layoutManager !is LinearLayoutManager) return
                val dats = mAdapter.f()
                val position = layoutManager.findLastVisibleItemPosition()
                // the loading item at the scrolled-to position triggers the next page
                if (position >= 0) {
                    if (dats != null && position < dats.size && mAdapter.f()[position] is com.lorrenia.common.items.LoadingItemBinder.LoadingModel) {
                        presenter.loadMore()
                    }
                }
            }
        })
    }

    override fun showToastRes(stringId: Int?) {
        // A null id becomes 0, and 0 or a negative id shows nothing.
        if ((stringId ?: 0) > 0) {
            showToast(ResourceUtils.getString(stringId!!))
        }
    }

    fun showToast(msg: String?) {
        if (msg != null) ToastUtils.show(msg)
    }

    override fun onItemClick(userModel: BlockedUserAdapter.Model) {
        ActivityJumpUtil.openProfile(this, userModel.id, LogRecordBean.obtain(getCurrentPageName(), getSourceName()))
    }

    override fun onUnblockClick(userModel: BlockedUserAdapter.Model) {
        presenter.unblockUser(userModel)
    }

    override fun showUnblockConfirm(userName: String?) {
        // The user's name is formatted into the title string, and this formatted title, not the
        // raw name, is what reaches createUnblockDialog.
        val title = ResourceUtils.getString(R.string.block_users_list_unblock_dialog_title, userName)
        createUnblockDialog(title).show()
    }

    override fun showBlockedUsers(users: List<Any>) {
        // The adapter still receives the list in both branches, so an empty result also reaches
        // it.
        if (users.isEmpty()) {
            showEmptyState()
        } else {
            hideEmptyState()
        }
        mAdapter.c(users)
    }

    /**
     * The error state hides the title and shows the content text and the refresh area, whose click
     * calls loadData through the listener set in initViews.
     */
    override fun showErrorState() {
        mErrorEmptyView.visibility = View.VISIBLE
        mErrorEmptyView.titleTv.visibility = View.GONE
        mErrorEmptyView.contentTv.visibility = View.VISIBLE
        mErrorEmptyView.refreshLay.visibility = View.VISIBLE
    }

    fun hideErrorState() {
        mErrorEmptyView.visibility = View.GONE
    }

    /**
     * The empty state reuses the same view, showing only the title and no refresh control.
     */
    fun showEmptyState() {
        mErrorEmptyView.visibility = View.VISIBLE
        mErrorEmptyView.titleTv.visibility = View.VISIBLE
        mErrorEmptyView.titleTv.text = ResourceUtils.getString(R.string.block_users_list_no_blocked_user)
        mErrorEmptyView.contentTv.visibility = View.GONE
        mErrorEmptyView.refreshLay.visibility = View.GONE
    }

    /**
     * Both states share one view, so hiding the empty state means hiding that view.
     */
    fun hideEmptyState() {
        hideErrorState()
    }

    override fun showLoading() {
        // Both calls hide the same shared view before the spinner starts.
        hideErrorState()
        hideEmptyState()
        mLoadingView.visibility = View.VISIBLE
        mLoadingView.startAnimation()
    }

    override fun hideLoading() {
        mLoadingView.stopAnimation()
        mLoadingView.visibility = View.GONE
    }

    /**
     * A single stateless object is enough, because cancel only dismisses the dialog it is handed.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * The parameter is used as the dialog title, and it receives the formatted string from
     * showUnblockConfirm.
     */
    private fun createUnblockDialog(userName: String?): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(userName)
        // The positive button passes no user. confirmUnblock acts on whatever the presenter kept
        // from unblockUser.
        dialogBuilder.setPositiveButton(ResourceUtils.getString(R.string.block_users_list_unblock), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                presenter.confirmUnblock()
            }
        })
        dialogBuilder.setNegativeButton(
            ResourceUtils.getString(R.string.CANCEL),
            DismissClickListener
        )
        dialogBuilder.setMessage(
            ResourceUtils.getString(R.string.unblock_user_dialog_content)
        )
        return dialogBuilder.create()
    }
}
