/*
 * Builds the mention-notification page: newInstance stores page and source as arguments, and
 * createPresenter wraps a randomly chosen ad inserter, bound to the mention page key, in a
 * MentionsPresenter.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.list.MentionsPresenter
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdInserter

class MentionNotificationFragment : MessagePageFragment() {

    companion object {
        /**
         * The "PAGE" and "SOURCE" keys must match the ones MessagePageFragment reads in getPage
         * and getSource2.
         */
        fun newInstance(page: String?, source: String?): MessagePageFragment = MentionNotificationFragment().apply {
            arguments = Bundle().apply {
                putString("PAGE", page)
                putString("SOURCE", source)
            }
        }
    }

    override fun createPresenter(): MessageListContract.MessageListPresenter
            = NativeAdInserter.Factory.createRandom().apply {
        bindPage(AdPage.NOTIFICATION_MENTION_PAGE.key)
        setRecyclerView(mRecyclerView)
    }.let { MentionsPresenter(it) }
}
