/*
 * Shows one family invitation as a short chat-style list and lets the user join that family. start
 * passes the invite bean as an extra. onCreate reads it back, encodes the inviter's IM id, builds
 * the list and hands the same bean to the presenter, which reports back through onInviteAccepted
 * and onInviteIgnored. Tapping the invite card calls FamilyServiceProxy.joinFamily while a loading
 * dialog is shown; the first callback opens the family's group chat and closes this screen.
 */
package com.lorrenia.chatlib.invite

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.FamilyInviteInfoBean
import com.lorrenia.chatlib.chat.ChatActivity
import com.lorrenia.chatlib.chat.message.system.InfoMessageDelegate
import com.lorrenia.chatlib.chat.message.cell.MessageActionListener
import com.lorrenia.chatlib.chat.message.cell.TextCallback
import com.lorrenia.chatlib.chat.message.cell.TextMessageProvider
import com.lorrenia.chatlib.inbox.ConversationTextBean
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.familyinterface.model.FamilyNamePair
import com.lorrenia.quasato.user.UserManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

class FamilyInviteDetailActivity : MvpActivity<BasePresenter<*>, InviteView>(), InviteView {
    /**
     * Created on the first showLoading call and reused after that.
     */
    private var loadingDialog: ProgressDialogHelper? = null

    /**
     * Null until onCreate; if the extra is missing, the ?. chains below fall back to null or empty
     * strings.
     */
    private var inviteInfo: FamilyInviteInfoBean? = null

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val rvList: RecyclerView by bindView(R.id.rv_list)
    private val tvIgnore: TextView by bindView(R.id.tv_ignore)
    private val tvChat: TextView by bindView(R.id.tv_chat)

    companion object {
        // Key shared by start and onCreate; both sides must use the same value.
        private var dataKey = "key_data"

        fun start(
            context: Context,
            model: FamilyInviteInfoBean
        ) {
            context.startActivity(
                Intent(context, FamilyInviteDetailActivity::class.java)
                    .putExtra(dataKey, model)
            )
        }

    }

    override fun createPresenter(): BasePresenter<*> = newPresenter()

    /**
     * onCreate casts presenter to BaseFamilyInvitePresenter, so an override must keep returning
     * that type.
     */
    fun newPresenter(): BaseFamilyInvitePresenter {
        return FamilyInvitePresenter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_invite_detail)
        inviteInfo = intent.getParcelableExtra(dataKey)
        // Must run before setupAdapter, which copies user.imUserID into senderIMId; a null userID
        // is encoded as an empty string.
        inviteInfo?.user?.imUserID = UserIdCodec.encodeUserId(inviteInfo?.user?.userID ?: "")

        // The list items and the presenter share this same inviteInfo object, including the fields
        // that setupAdapter assigns to it.
        setupAdapter()
        (presenter as BaseFamilyInvitePresenter).setIntent(intent)
        (presenter as BaseFamilyInvitePresenter).invite = inviteInfo
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        toolbar.title = inviteInfo?.user?.name ?: ""
        tvIgnore.setOnClickListener {
            (presenter as BaseFamilyInvitePresenter).start()
        }
        tvChat.setOnClickListener {
            (presenter as BaseFamilyInvitePresenter).stop()
        }
    }
    /**
     * The info argument is not read; the chat opens with inviteInfo's user.
     */
    override fun onInviteAccepted(info: ConversationTextBean) {
        ChatActivity.startChatWithUser(this, inviteInfo?.user)
    }


    /**
     * Hands three providers to the adapter's f, then builds up to three items and passes them to c
     * in this order: info model, optional text bubble, invite card.
     */
    private fun setupAdapter() {
        val adapter = d()
        adapter.f(FamilyInviteCardBinder(object: FamilyInviteCardBinder.OnInviteClickListener{
            override fun onInviteClick(invite: FamilyInviteInfoBean) {
                // Both callbacks call hideLoading, so the dialog closes whichever one runs.
                showLoading()
                FamilyServiceProxy.joinFamily(invite.family?.id, invite.code, true, Runnable {
                    hideLoading()
                    ChatActivity.startChat(this@FamilyInviteDetailActivity, invite.family?.id, invite.family?.groupId, Conversation.ConversationType.GROUP)
                    // Finishing after starting the group chat takes this screen off the back
                    // stack.
                    finish()
                    ToastUtils.show(ResourceUtils.getString(R.string.chatlib_family_join_success))
                    // Emits a pair of the current user id and the joined family id through
                    // CacheManager.
                    CacheManager.getInstance().emit(FamilyNamePair(UserManager.currentUserId, invite?.family?.id))
                }, Runnable {
                    hideLoading()
                })
            }
        }))

        adapter.f(TextMessageProvider(object : MessageActionListener {

            override fun onIndexSelected(index: Int) {

            }

            override fun onLongPress(model: TextMessageProvider.TextMessageModel, fingerDownPoint: Point) {
            }

        }))
        adapter.f(InfoMessageDelegate(object : TextCallback{
            override fun onText(inputText: String) {

            }

        }))


        rvList.adapter = adapter

        val list = mutableListOf<Any>()

        // Always added, even when inviteInfo or its info is null, so the list holds at least one
        // item.
        val infoMessage = InfoMessageDelegate.InfoMessageModel()
        infoMessage.content = inviteInfo?.info
        list.add(infoMessage)

        // Skipped when the text is null or empty; with text "" and an invite present, the list
        // holds two items.
        if(!inviteInfo?.text.isNullOrEmpty()){
            val text = TextMessageProvider.TextMessageModel()
            text.text = inviteInfo?.text
            text.messageId = 0
            text.userAvatar = inviteInfo?.user?.avatar
            // A null createTime gives messageTime 0L; the sender is the inviter and the target is
            // the current user's IM id or an empty string.
            text.messageTime = inviteInfo?.createTime ?: 0L
            text.senderIMId = inviteInfo?.user?.imUserID ?: ""
            text.status = Message.SentStatus.SENT
            text.targetId = UserManager.currentUser?.imUserID ?: ""
            text.senderId = inviteInfo?.user?.userID
            text.conversationType = Conversation.ConversationType.PRIVATE
            list.add(text)
        }


        // Fills the bean with the same message fields as the text bubble and appends it as the
        // invite card; when inviteInfo is null, nothing is added.
        inviteInfo?.apply {
            messageId = 0
            userAvatar = user?.avatar
            messageTime = createTime?: 0L
            senderIMId = user?.imUserID ?: ""
            status = Message.SentStatus.SENT
            targetId = UserManager.currentUser?.imUserID ?: ""
            senderId = user?.userID
            conversationType = Conversation.ConversationType.PRIVATE
            list.add(this)


        }
        adapter.c(list)
    }


    override fun onInviteIgnored() {
        finish()
    }


    override fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogHelper(this)
        }
        loadingDialog?.show()
    }

    override fun hideLoading() {
        // Does nothing if showLoading never created the dialog.
        loadingDialog?.dismiss()
    }
}
