/*
 * System-notification page: its presenter is a SystemMessageLoader around a random ad inserter
 * bound to the system page key. Its ad rows can be closed by the user. Removing a row also
 * re-binds the neighbouring rows.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.list.SystemMessageLoader
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdInserter
import com.lorrenia.quasato.nativead.adapter.NativeAdAdapter

class SystemNotificationFragment : MessagePageFragment() {
    companion object {
        fun newInstance(page: String?, source: String?): MessagePageFragment = SystemNotificationFragment().apply {
            arguments = Bundle().apply {
                putString("PAGE", page)
                putString("SOURCE", source)
            }
        }
    }

    override fun createPresenter(): MessageListContract.MessageListPresenter = NativeAdInserter.Factory.createRandom().apply {
        bindPage(AdPage.NOTIFICATION_SYSTEM_PAGE.key)
        setRecyclerView(mRecyclerView)
    }.let { SystemMessageLoader(it) }

    /**
     * Ad rows on this page get a close control; closing one calls presenter.onAdClick through the
     * base listener.
     */
    override fun createNativeAdPresenter(): NativeAdAdapter {
        return super.createNativeAdPresenter().apply {
            enableClose()
        }
    }

    override fun removeItem(position: Int) {
        mTypeAdapter.run {
            items.removeAt(position)
            notifyItemRemoved(position)
            // After removing row p, rows p-1 and p are re-bound. For example, removing 5 refreshes
            // 4 and the row that moved into 5. At position 0 there is no earlier row, so only the
            // removal is notified.
            if (position > 0) {
                notifyItemRangeChanged(position - 1, 2)
            }
        }
    }
}
