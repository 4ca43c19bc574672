/*
 * Shows comment notifications as a MessagePageFragment page, supplying a
 * CommentNotificationPresenter that carries a randomly created native ad inserter bound to the
 * comment page key and to the fragment's recycler view.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import com.lorrenia.quasato.message.list.CommentNotificationPresenter
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdInserter

/**
 * 评论Fragment
 */
class CommentFragment : MessagePageFragment() {
    /**
     * The inserter is fully set up before the presenter is built, so the presenter receives it
     * already bound to the page key and the recycler view.
     */
    override fun createPresenter(): MessageListContract.MessageListPresenter {
        val adInserter = NativeAdInserter.Factory.createRandom()
        adInserter.bindPage(AdPage.NOTIFICATION_COMMENT_PAGE.key)
        adInserter.setRecyclerView(this.mRecyclerView)
        return CommentNotificationPresenter(adInserter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(page: String?, source: String?): MessagePageFragment {
            return CommentFragment().apply {
                arguments = Bundle().apply {
                    putString("PAGE", page)
                    putString("SOURCE", source)
                }
            }
        }
    }
}
