/*
 * Shows the list of chat requests and lets the user delete one or mark all as read, with the work
 * done by ChatRequestPresenter. onCreate inflates the layout and wires the toolbar, menu and list.
 * It then hands the launch intent to the presenter before asking it to load, and a restored
 * connection triggers another load. The presenter answers through showList, hideLoading and
 * showDeleteConfirm. dispatchTouchEvent records where each touch went down, so the delete popup
 * can open at that spot.
 */
package com.lorrenia.chatlib.request

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.ChatTrackHelper
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.connection.BaseConnectionActivity
import com.lorrenia.common.view.PopupMenu
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.popup.ItemPopupWindow
import com.lorrenia.common.view.popup.PopupItem
import com.lorrenia.framework.utils.ResourceUtils

/**
 * 聊天申请数据展示界面
 */
class ChatRequestActivity : BaseConnectionActivity<ChatRequestContract.Presenter, ChatRequestContract.View>(), ChatRequestView, ChatRequestContract.View {

    private val mToolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.inbox_conversation_list) }
    private val mInboxMenu by lazy { findViewById<AppCompatImageButton>(R.id.inbox_menu) }
    private var deleteDialog: ItemPopupWindow? = null

    private val mAdapter by lazy { ChatRequestAdapter(this) }

    override fun getPageName(): String = "chat_list_request"

    private val mProgress by lazy { STProgress(this) }

    /**
     * Raw screen coordinates of the latest ACTION_DOWN, written by dispatchTouchEvent and used as
     * the anchor for the delete popup.
     */
    private val mFingerDownPoint by lazy { Point() }

    companion object Launcher {

        fun start(context: Context) {
            val intent = Intent(context, ChatRequestActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): ChatRequestContract.Presenter {
        return ChatRequestPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_chat_request)
        setupViews()
        // The intent is passed in before loadData, so the presenter already has it when loading
        // starts.
        presenter.setIntent(intent)
        presenter.loadData()
    }

    override fun onStart() {
        super.onStart()
        ChatTrackHelper.trackCurrentStatus(pageName)
    }

    /**
     * Reloads the list once the connection is back.
     */
    override fun onConnectionRestored() {
        presenter.loadData()
    }

    override fun onConnectViewShown() {
        super.onConnectViewShown()
        // The mark-all-read menu is hidden while the connection view is up and shown again when
        // that view hides.
        mInboxMenu.visibility = View.GONE
    }

    override fun onConnectViewHidden() {
        super.onConnectViewHidden()
        mInboxMenu.visibility = View.VISIBLE
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { onBackPressed() }

        mInboxMenu.setOnClickListener {
            PopupMenu(this).apply {
                addItem(PopupMenu.MenuItem(getString(R.string.chatlib_privatemessage_chatlist_read)))
                // The popup holds a single item, so any click dismisses it and marks everything
                // read.
                setOnItemClickListener { _, _, _, _ ->
                    this.dismiss()
                    presenter.markAllRead()
                }
            }.show(mInboxMenu)
        }

        mToolbar.setTitle(R.string.chatlib_messages_from_strangers)

        mRecyclerView.adapter = this.mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun showList(data: List<Any>) {
        mAdapter.c(data)
    }

    override fun hideLoading() {
        mProgress.dismiss()
    }

    override fun showDeleteConfirm(requestId: Long?) {
        // A null id shows nothing.
        requestId?.run(::showDeleteDialog)
    }

    private fun showDeleteDialog(requestId: Long) {
        // A popup still open from an earlier request is dismissed first, so the field never drops
        // a window that is still showing.
        deleteDialog?.dismiss()
        deleteDialog = ItemPopupWindow(this).apply {
            // Index 0 is the only item added below, the delete entry; any other index does
            // nothing.
            setOnItemClickListener { _, index ->
                when (index) {
                    0 -> {
                        // 删除
                        presenter.deleteRequest(requestId)
                    }
                    else -> {
                        // no-op
                    }
                }
            }
            setItems(arrayListOf(PopupItem(0, ResourceUtils.getString(R.string.chatlib_delete))))
        }
        // Opens where the finger last went down.
        deleteDialog?.showAt(mFingerDownPoint)
    }

    override fun onDestroy() {
        // Dismisses both windows so neither stays attached after the activity is destroyed.
        deleteDialog?.dismiss()
        mProgress.dismiss()
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN updates the point, and every event still goes on to the normal
        // dispatch.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mFingerDownPoint.x = ev.rawX.toInt()
            mFingerDownPoint.y = ev.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }
}
