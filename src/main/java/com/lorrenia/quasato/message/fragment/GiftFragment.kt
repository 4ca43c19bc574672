/*
 * Shows gift notifications as a MessagePageFragment page whose GiftNotificationPresenter receives
 * a randomly created native ad inserter bound to the gift page key and to this fragment's recycler
 * view.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import com.lorrenia.quasato.message.list.GiftNotificationPresenter
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdInserter

/**
 * 礼物Fragment
 */
class GiftFragment : MessagePageFragment() {
    override fun createPresenter(): MessageListContract.MessageListPresenter {
        val adInserter = NativeAdInserter.Factory.createRandom()
        adInserter.bindPage(AdPage.NOTIFICATION_GIFT_PAGE.key)
        adInserter.setRecyclerView(this.mRecyclerView)
        return GiftNotificationPresenter(adInserter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Both values may be null. They are stored under "PAGE" and "SOURCE", the same keys used
         * by every MessagePageFragment factory in this package.
         */
        fun newInstance(page: String?, source: String?): MessagePageFragment {
            return GiftFragment().apply {
                arguments = Bundle().apply {
                    putString("PAGE", page)
                    putString("SOURCE", source)
                }
            }
        }
    }
}
