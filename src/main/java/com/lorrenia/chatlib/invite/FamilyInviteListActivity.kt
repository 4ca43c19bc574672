/*
 * Hosts the family invite list. The list fragment comes from the layout and gets a footer tip
 * built from the day count passed in by start(). The toolbar menu offers a single "mark read"
 * item. Choosing it sends a read request, updates every row locally and emits
 * EmptyPlaceholderEvent so other screens can refresh their unread state.
 */
package com.lorrenia.chatlib.invite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.event.EmptyPlaceholderEvent
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.common.view.PopupMenu
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.popup.ItemPopupWindow
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeWithDisposable

/**
 * 家族申请消息列表
 */
class FamilyInviteListActivity : BaseActivity2() {

    /**
     * Each view is looked up lazily on first use, which is after setContentView in onCreate.
     */
    private val toolbarLazy = lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mToolbar: Toolbar by toolbarLazy

    private val inboxMenuLazy = lazy { findViewById<AppCompatImageButton>(R.id.inbox_menu) }
    private val mInboxMenu: AppCompatImageButton by inboxMenuLazy

    private val progressLazy = lazy { STProgress(this) }
    private val mProgress: STProgress by progressLazy

    private var fragment: FamilyInviteListFragment? = null
    private var progressDialog: ItemPopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_invites)
        setupViews()
        // This must run after setContentView, because the fragment is declared in that layout. If
        // it is missing, the cast yields null and the filter step is skipped.
        fragment = supportFragmentManager.findFragmentById(R.id.list) as FamilyInviteListFragment?
        fragment?.applyFilter(ResourceUtils.getFormattedString(R.string.chatlib_family_invite_bottom_tips, intent.getStringExtra(KEY_FAMILY_INVITE_LIST_DAYS)))
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        mInboxMenu.setOnClickListener {
            val popupMenu = PopupMenu(this)
            popupMenu.addItem(PopupMenu.MenuItem(getString(R.string.chatlib_privatemessage_chatlist_read)))
            popupMenu.setOnItemClickListener { _, _, _, _ ->
                popupMenu.dismiss()
                // The request is sent with invite_id -1. Without waiting for the response, every
                // row is marked read locally and the placeholder event is emitted. The
                // subscription is registered with addDisposable.
                addDisposable(ChatNetwork.API
                        .markFamilyInviteRead(hashMapOf<String, Any>("invite_id" to -1))
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribeWithDisposable())
                fragment?.markAllRead()
                CacheManager.getInstance().emit(EmptyPlaceholderEvent())
            }
            popupMenu.show(mInboxMenu)
        }
    }

    /**
     * Popups are dismissed before super.onDestroy so no window outlives the activity.
     */
    override fun onDestroy() {
        progressDialog?.dismiss()
        mProgress.dismiss()
        super.onDestroy()
    }

    /**
     * Identifier this screen reports as its page name.
     */
    override fun getPageName(): String = "chat_list_request"

    companion object {
        private const val KEY_FAMILY_INVITE_LIST_DAYS = "familyInviteListDays"
        /**
         * The days value may be null. It is only used to format the tip string in onCreate.
         */
        fun start(context: Context, days: String?) {
            val intent = Intent(context, FamilyInviteListActivity::class.java)
            intent.putExtra(KEY_FAMILY_INVITE_LIST_DAYS, days)
            context.startActivity(intent)
        }
    }
}
