/*
 * Gift-ranking page backed by a GiftNotificationPresenter. It pads the list and, in place of the
 * find-friend warning, shows a no-rank-record empty state.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.list.GiftNotificationPresenter

class UserRankFragment : MessagePageFragment() {
    companion object {
        fun newInstance(page: String?, source: String?): MessagePageFragment = UserRankFragment().apply {
            arguments = Bundle().apply {
                putString("PAGE", page)
                putString("SOURCE", source)
            }
        }
    }

    override fun createPresenter(): MessageListContract.MessageListPresenter
            = GiftNotificationPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With clipToPadding off, rows scroll through the 10 dp top and 50 dp bottom padding
        // instead of being clipped at it.
        mRecyclerView.clipToPadding = false
        mRecyclerView.setPadding(0, ResourceUtils.dpToPx(10f), 0, ResourceUtils.dpToPx(50f))
    }

    /**
     * super still disables pull-to-refresh and sets the find-friend button; only the message is
     * replaced, and the container's empty state is shown.
     */
    override fun showNetworkError() {
        super.showNetworkError()
        mContainer.setWarningMessage(ResourceUtils.getString(R.string.user_rank_no_rank_record))
        mContainer.showEmpty()
    }
}
