package com.lorrenia.quasato.message.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.message.bean.MessageAggregationModel
import com.lorrenia.quasato.message.bean.MessageNotificationBean
import com.lorrenia.quasato.message.bean.UnReadNumModel
import com.lorrenia.quasato.trend.bean.LivePartyItem

class AggregationMessageContract {

    /**
     * Lifecycle calls are forwarded by the host screen so the presenter can pause and resume its
     * work.
     */
    abstract class AggregationMessagePresenter : BasePresenter<AggregationMessageView>() {
        abstract fun loadData()
        abstract fun refresh()
        abstract fun markRead()
        abstract fun onPause()
        abstract fun onResume()
        abstract fun onDestroy()
    }

    interface AggregationMessageView : Viewer {
        fun showLoading()
        fun bindAggregation(data: MessageAggregationModel)
        /**
         * Takes the whole aggregation model rather than a bare count.
         */
        fun bindUnread(numModel: MessageAggregationModel)
        fun showEmpty()
        fun showParties(partyList: List<LivePartyItem>)
        fun showAggregation(data: MessageAggregationModel)
        fun showNotification(data: MessageNotificationBean)
        fun showUnread(unReadModel: UnReadNumModel)
        /**
         * Unread total shown as a plain number.
         */
        fun setUnreadCount(count: Int)
    }

}
