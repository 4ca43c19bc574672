/*
 * Shows following notifications. Unlike the other pages it extends MessageListFragment, fixes its
 * page and page name to the same constant, and takes only a source argument. Its presenter gets a
 * randomly created ad inserter bound to the following page key and to the recycler view.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import com.lorrenia.quasato.message.list.FollowingNotificationPresenter
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdInserter

class FollowingFragment : MessageListFragment() {
    override fun createPresenter(): MessageListContract.MessageListPresenter {
        val adInserter = NativeAdInserter.Factory.createRandom()
        adInserter.bindPage(AdPage.NOTIFICATION_FOLLOWING_PAGE.key)
        adInserter.setRecyclerView(this.mRecyclerView)
        return FollowingNotificationPresenter(adInserter)
    }

    /**
     * Null when no arguments were set or when newInstance was given a null source.
     */
    override fun getSource2(): String? {
        return arguments?.getString("SOURCE")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPage(): String {
        return "notification_following"
    }

    override fun getPageName(): String {
        return "notification_following"
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    protected override fun shouldLoadOnResume(): Boolean {
        return false
    }

    companion object {
        /**
         * No PAGE key is stored; getPage returns a constant instead.
         */
        fun newInstance(source: String?): FollowingFragment {
            return FollowingFragment().apply {
                arguments = Bundle().apply {
                    putString("SOURCE", source)
                }
            }
        }
    }
}
