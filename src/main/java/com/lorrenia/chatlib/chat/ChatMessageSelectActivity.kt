/*
 * Screen that lists the messages of one chat, lets the user pick some, and returns the picked ones
 * to the caller. The presenter comes from the channel type and feeds the list through the view
 * callbacks, which run their work on the UI thread. The companion launchers build a
 * ChatTargetProfileBean, fill its name and portrait from ChatInfoRepository when an entry exists,
 * and start this screen. In onCreate the order matters: layout first, then views and the adapter,
 * then the intent.
 */
package com.lorrenia.chatlib.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.chat.presenter.SelectMessageContract.SelectMessagePresenter
import com.lorrenia.chatlib.chat.presenter.SelectMessageContract.SelectMessageView
import com.lorrenia.chatlib.chat.self.ChatMessagePresenter
import com.lorrenia.chatlib.chat.self.SelfChatPresenter2
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.convertType
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import io.rong.imlib.model.Conversation
import java.util.ArrayList

/**
 *  Chat Message  Select Activity
 *
 */

class ChatMessageSelectActivity : MvpActivity<SelectMessagePresenter, SelectMessageView>(), SelectMessageView {

    /**
     * Must be assigned before mAdapter is first read, because the lazy adapter captures it at
     * creation.
     */
    private lateinit var selectMessageListener: MessageSelectListener

    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mRvChat: RecyclerView by bindView(R.id.rv_chat)
    private val mSwipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.swipe_refresh_layout)
    private val btnConfirm: TextView by bindView(R.id.btn_confirm)

    /**
     * First read when initViews sets the RecyclerView adapter, which is after the listener is
     * assigned there.
     */
    private val mAdapter: SelectMessageAdapter by lazy { SelectMessageAdapter(selectMessageListener) }

    /**
     * Create the presenter for the MVP view.
     *
     * @return to create presenter
     */
    override fun createPresenter(): SelectMessagePresenter {
        // Self channel uses SelfChatPresenter2; every other channel uses ChatMessagePresenter.
        return if (ImChannelType.isSelfChannel()) SelfChatPresenter2() else ChatMessagePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_chat_history_select)
        initViews()
        // Runs after initViews, so the adapter and views already exist when the presenter starts
        // calling back.
        handleIntent(intent)
    }

    private fun initViews() {
        selectMessageListener = object : MessageSelectListener {
            override fun onMessageSelected(message: SelectMessageModel) {
                presenter.toggleSelect(message)
            }

            // With pre true a message is selectable only while the presenter is editing; with pre
            // false it always is.
            override fun checkSelectable(pre: Boolean): Boolean {
                if (pre) {
                    return presenter.isEditing()
                }
                return true
            }
        }
        mSwipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor2(R.color.common_base_color))
        // Pulling to refresh clears the current selection instead of reloading messages.
        mSwipeRefreshLayout.setOnRefreshListener {
            presenter.clearSelection()
        }
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        mRvChat.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRvChat.adapter = mAdapter
        // Set after the adapter, replacing the default item animator.
        mRvChat.itemAnimator = com.quavarex.lego.util.c()
        btnConfirm.setOnClickListener {
            finishWithSelection()
        }
    }

    /**
     * An empty or missing selection finishes without setting a result, so the caller gets the
     * default RESULT_CANCELED; otherwise the list is copied into a java.util.ArrayList under
     * "select_history_result_key".
     */
    private fun finishWithSelection() {
        val selectedList = presenter.getSelectedList()
        if (!CollectionUtils.isEmpty(selectedList)) {
            setResult(Activity.RESULT_OK, Intent().also {
                it.putExtra("select_history_result_key", ArrayList(selectedList))
            })
        }
        finish()
    }

    /**
     * A null intent or an empty "targetId" closes the screen at once; otherwise the presenter
     * receives the intent before deleteSelected is called.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null) {
            val targetId = intent.getStringExtra("targetId")
            if (targetId.isNullOrEmpty()) {
                finish()
                return
            }
            presenter.setIntent(intent)
            presenter.deleteSelected()
        } else {
            finish()
        }
    }

    /**
     * runOnUiThread lets these view callbacks be invoked from any thread.
     */
    override fun showMessageList(models: List<Any>) {
        runOnUiThread {
            mAdapter.c(models)
        }
    }

    override fun refreshSelection() {
        runOnUiThread {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Drives only the swipe refresh spinner: true shows it, false hides it.
     */
    override fun setSelectAll(isAll: Boolean) {
        runOnUiThread {
            mSwipeRefreshLayout.isRefreshing = isAll
        }
    }


    override fun showTitle(title: String) {
        runOnUiThread {
            mToolbar.title = title
        }
    }

    /**
     * Scrolls to the last item, smoothly when true and instantly when false; posting waits until
     * the RecyclerView handles pending work.
     */
    override fun setDeleteEnabled(enabled: Boolean) {
        mRvChat.post {
            if (enabled) {
                mRvChat.smoothScrollToPosition(mAdapter.itemCount - 1)
            } else {
                mRvChat.scrollToPosition(mAdapter.itemCount - 1)
            }
        }
    }

    override fun getPageName(): String {
        return "chat_conversation"
    }

    companion object {

        /**
         * A null bean does nothing; a cached user entry overwrites stageName and portrait before
         * launch.
         */
        fun startPrivateChat(context: Context, targetProfileBean: ChatTargetProfileBean?) {
            targetProfileBean?.let { bean ->
                ChatInfoRepository.getInstance().getUserInfo(bean.targetId)?.let {
                    bean.stageName = it.name
                    bean.portrait = it.portraitUri.toString()
                }
                launchActivity(context, bean, Conversation.ConversationType.PRIVATE)
            }
        }

        /**
         * Same as the private path but looks up group info and passes key on as the entry page.
         */
        fun startGroupChat(context: Context, targetProfileBean: ChatTargetProfileBean?, key: String) {
            targetProfileBean?.let { bean ->
                ChatInfoRepository.getInstance().getGroup(bean.targetId)?.let {
                    bean.stageName = it.name
                    bean.portrait = it.portraitUri.toString()
                }
                launchActivity(context, bean, Conversation.ConversationType.GROUP, key)
            }
        }

        /**
         * Nothing starts unless the bean has a non-empty targetId; "group_entry_key" is added only
         * for a non-empty entryPage.
         */
        private fun launchActivity(context: Context, bean: ChatTargetProfileBean?, type: Conversation.ConversationType, entryPage: String = "") {
            if (bean != null && !TextUtils.isEmpty(bean.targetId)) {
                val intent = Intent(context, ChatMessageSelectActivity::class.java)
                intent.putExtra("CHAT_TARGET_PROFILE_BEAN", bean)
                intent.putExtra("targetId", bean.targetId)
                intent.putExtra("chatType", type.convertType().toString())
                if (entryPage.isNotEmpty()) {
                    intent.putExtra("group_entry_key", entryPage)
                }
                // An Activity context starts for a result with request code 10000; any other
                // context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (context is Activity) {
                    context.startActivityForResult(intent, 10000)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }

        /**
         * @param context
         * @param targetUserId target id
         * @param conversationType
         * @param chatMode
         */
        fun startChat(context: Context, targetUserId: String?, conversationType: Conversation.ConversationType?,
                      chatMode: Int = 1,
                      requestMessage: String? = "", key: String = "") {
            // An empty id or null type is ignored; PRIVATE takes the private path and every other
            // type, not only GROUP, takes the group path.
            if (!targetUserId.isNullOrEmpty() && conversationType != null) {
                val bean = ChatTargetProfileBean()
                bean.targetId = targetUserId
                bean.chatMode = chatMode
                bean.requestMessage = requestMessage.orEmpty()
                if (conversationType == Conversation.ConversationType.PRIVATE) {
                    startPrivateChat(context, bean)
                } else {
                    startGroupChat(context, bean, key)
                }
            }
        }
    }

}
