/*
 * Shows a group's members so they can be removed, starting from a group id, a family flag and a
 * parcelable member list passed as extras. The views are set up before the presenter receives the
 * Intent, and the presenter then drives the screen through view callbacks. Those callbacks pass
 * items to the adapter, switch the container between its empty and content states, and show or
 * dismiss the progress indicator. One of them, hideLoading, opens a confirmation dialog, and
 * showNameEditor closes the screen. The Done button calls saveGroupInfo, and confirming the dialog
 * calls clearSubscriptions or loadGroupInfo depending on the family flag.
 */
package com.lorrenia.chatlib.group.edit

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.connection.BaseConnectionActivity
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.general.jump.createTwoButtonDialog

/**
 * 编辑群组成员界面
 */
class ChatRemoveMemberActivity : BaseConnectionActivity<GroupInfoContract.GroupInfoPresenter, GroupInfoContract.GroupInfoView>(), GroupInfoContract.GroupInfoView {

    companion object {
        /**
         * A null or empty id returns without starting anything; since startActivity is used, no
         * result comes back to the caller.
         */
        fun start(ctx: Context, groupId: String?, memberList: ArrayList<ChatUserBean>, isFamily: Boolean) {
            if (groupId.isNullOrEmpty()) {
                return
            }
            val intent = Intent(ctx, ChatRemoveMemberActivity::class.java)
            intent.putExtra("group_id", groupId)
            // The boolean flag is stored under the family_id key, and onCreate reads it back from
            // the same key with a default of false.
            intent.putExtra("family_id", isFamily)
            intent.putParcelableArrayListExtra("group_member_list", memberList)
            ctx.startActivity(intent)
        }
    }

    override fun createPresenter(): GroupInfoContract.GroupInfoPresenter {
        return GroupEditPresenter2()
    }

    private val mToolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mTvDone: TextView by lazy { findViewById<TextView>(R.id.tv_done) }
    private val mContentContainer: ContentContainer by lazy { findViewById<ContentContainer>(R.id.content_container) }
    private val mRvMember: RecyclerView by lazy { findViewById<RecyclerView>(R.id.contentcontainer_content) }
    private val mAdapter: GroupMemberAdapter by lazy { GroupMemberAdapter() }
    private val mProgressBar: STProgress by lazy { STProgress(this) }

    /**
     * Decides which presenter call the dialog's positive button makes.
     */
    private var isFamily = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_chat_remove_member)

        setupViews()
        // This is read before presenter.setIntent, so the flag is already set before any presenter
        // callback can open the dialog.
        isFamily = intent.getBooleanExtra("family_id", false)
        presenter.setIntent(intent)
    }

    private fun setupViews() {
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        mTvDone.setOnClickListener {
            presenter.saveGroupInfo()
        }
        val lm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRvMember.layoutManager = lm
        mRvMember.adapter = mAdapter
        mRvMember.itemAnimator = com.quavarex.lego.util.c()
        // Starts the Done button disabled at half opacity until the presenter enables it.
        setLoading(false)
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.chatlib_no_friend))
    }

    override fun showGroupInfo(model: List<Any>) {
        mAdapter.c(model)
    }

    /**
     * This callback opens the removal confirmation; createTwoButtonDialog can return null, and in
     * that case nothing is shown.
     */
    override fun hideLoading() {
        val dialog = createRemoveDialog()
        dialog?.show()
    }

    override fun onLoadMoreRequested() {
        mContentContainer.showEmpty()
    }

    override fun onRequestsChanged() {
        mContentContainer.showContent()
    }

    override fun onConversationsChanged() {
        mProgressBar.show(false, false)
    }

    /**
     * Intentionally empty; restoring the connection needs no change to this screen.
     */
    override fun onConnectionRestored() {}

    override fun onRetryRequested() {
        mProgressBar.dismiss()
    }

    /**
     * True enables Done at full opacity, and false disables it at 0.5 alpha, as in the initial
     * call from setupViews.
     */
    override fun setLoading(saving: Boolean) {
        mTvDone.isEnabled = saving
        if (saving) {
            mTvDone.alpha = 1.0f
        } else {
            mTvDone.alpha = 0.5f
        }
    }

    override fun showItem(model: Any) {
        mAdapter.f(model)
    }

    /**
     * Closes the screen.
     */
    override fun showNameEditor() {
        finish()
    }

    /**
     * The positive button branches on isFamily, with family groups calling clearSubscriptions and
     * others calling loadGroupInfo; the negative button only dismisses the dialog.
     */
    private fun createRemoveDialog(): AlertDialog? {
        return createTwoButtonDialog(
            this,
            getString(R.string.chatlib_remove_member_title),
            getString(R.string.chatlib_remove_member_content),
            getString(R.string.chatlib_YES),
            DialogInterface.OnClickListener { _, _ ->
                if (isFamily) {
                    presenter.clearSubscriptions()
                } else {
                    presenter.loadGroupInfo()
                }
            },
            getString(R.string.chatlib_cancel),
            DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            })
    }
}
