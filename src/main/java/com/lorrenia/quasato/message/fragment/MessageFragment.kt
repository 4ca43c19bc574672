package com.lorrenia.quasato.message.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.message.activity.MessageCollabActivity
import com.lorrenia.quasato.message.activity.MessageCommentActivity
import com.lorrenia.quasato.message.activity.MessageFriendActivity
import com.lorrenia.quasato.message.activity.MessageGiftActivity
import com.lorrenia.quasato.message.activity.MessageMentionActivity
import com.lorrenia.quasato.message.activity.MessageSystemActivity
import com.lorrenia.quasato.message.activity.MessageVisitorActivity
import com.lorrenia.quasato.message.bean.MessageAggregationModel
import com.lorrenia.quasato.message.bean.MessageNotificationBean
import com.lorrenia.quasato.message.bean.UnReadNumModel
import com.lorrenia.quasato.message.contract.AggregationMessageContract
import com.lorrenia.quasato.message.list.MessageNotifyPresenter
import com.lorrenia.quasato.message.view.MessageAggregationView
import com.lorrenia.quasato.trend.bean.LivePartyItem

/**
 * The message tab: the entries of the notification lists (comments, mentions, gifts, collabs,
 * friends with their unread count), the summaries of the system, event and visitor messages, the
 * server's notice, the friends in party rooms, and the chat inbox below.
 */
class MessageFragment : MvpSupportFragment<AggregationMessageContract.AggregationMessagePresenter, AggregationMessageContract.AggregationMessageView>(),
        AggregationMessageContract.AggregationMessageView {

    private val unreadFriend: UnReadCountView by bindView(R.id.unread_message_friend)
    private val tvNotification: TextView by bindView(R.id.tv_message_notification)
    private val tvParties: TextView by bindView(R.id.tv_message_parties)
    private val systemView: MessageAggregationView by bindView(R.id.aggregation_system)
    private val eventView: MessageAggregationView by bindView(R.id.aggregation_event)
    private val visitorView: MessageAggregationView by bindView(R.id.aggregation_visitor)
    private val unreadChat: UnReadCountView by bindView(R.id.unread_message_chat)

    override fun createPresenter(): AggregationMessageContract.AggregationMessagePresenter = MessageNotifyPresenter()

    override fun getPage(): String = "notification"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        open(view, R.id.tv_message_comment, MessageCommentActivity::class.java)
        open(view, R.id.tv_message_mention, MessageMentionActivity::class.java)
        open(view, R.id.tv_message_gift, MessageGiftActivity::class.java)
        open(view, R.id.tv_message_collab, MessageCollabActivity::class.java)
        open(view, R.id.tv_message_friend, MessageFriendActivity::class.java)
        open(view, R.id.aggregation_system, MessageSystemActivity::class.java)
        open(view, R.id.aggregation_visitor, MessageVisitorActivity::class.java)
        if (childFragmentManager.findFragmentById(R.id.chat_inbox_container) == null) {
            ChatManager.newInboxFragment(null)?.let {
                childFragmentManager.beginTransaction().replace(R.id.chat_inbox_container, it).commitAllowingStateLoss()
            }
        }
        presenter.loadData()
    }

    private fun open(root: View, id: Int, screen: Class<*>) {
        root.findViewById<View>(id).setOnClickListener {
            startActivity(Intent(it.context, screen).putExtra("SOURCE", getPage()))
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
        presenter.refresh()
        presenter.markRead()
        // the notice of the server, asked for at most every five minutes
        presenter.onDestroy()
    }

    override fun onPause() {
        presenter.onPause()
        systemView.stopSwitching()
        eventView.stopSwitching()
        super.onPause()
    }

    override fun showLoading() {
        presenter.markRead()
    }

    override fun bindAggregation(data: MessageAggregationModel) {
        eventView.visibility = View.VISIBLE
        eventView.bindModel(data)
        eventView.startSwitching()
    }

    override fun bindUnread(numModel: MessageAggregationModel?) {
        visitorView.visibility = if (numModel == null) View.GONE else View.VISIBLE
        visitorView.bindModel(numModel)
    }

    override fun showEmpty() {
        systemView.visibility = View.GONE
        eventView.visibility = View.GONE
        visitorView.visibility = View.GONE
    }

    override fun showParties(partyList: List<LivePartyItem>) {
        val first = partyList.firstOrNull()
        tvParties.visibility = if (first == null) View.GONE else View.VISIBLE
        tvParties.text = partyList.joinToString(" · ") { "${it.stageName ?: ""} ${it.roomName ?: ""}".trim() }
        tvParties.setOnClickListener { v -> first?.let { DeepLinkHandler.openUrl(v.context, SmLinks.partyRoom(first.roomId.toString())) } }
    }

    override fun showAggregation(data: MessageAggregationModel) {
        systemView.visibility = View.VISIBLE
        systemView.bindModel(data)
        systemView.startSwitching()
    }

    override fun showNotification(data: MessageNotificationBean) {
        tvNotification.visibility = View.VISIBLE
        tvNotification.text = data.text
        tvNotification.setOnClickListener { DeepLinkHandler.openUrl(it.context, data.deeplink) }
    }

    override fun showUnread(unReadModel: UnReadNumModel) {
        unreadFriend.setUnReadNum(unReadModel.fans + unReadModel.likes)
    }

    /** The unread chats, shown above the inbox. */
    override fun setUnreadCount(count: Int) {
        unreadChat.setUnReadNum(count)
    }

    companion object {
        /** The tab; status is the tab name the app was opened with. */
        @JvmStatic
        fun newInstance(status: String?): MessageFragment {
            return MessageFragment().apply {
                arguments = Bundle().apply { putString("status", status) }
            }
        }
    }
}
