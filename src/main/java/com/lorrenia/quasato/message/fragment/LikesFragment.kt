/*
 * Shows aggregated likes as a MessagePageFragment page backed by an AggregateLikesLoader, without
 * an ad inserter.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import com.lorrenia.quasato.message.list.AggregateLikesLoader
import com.lorrenia.quasato.message.contract.MessageListContract

/**
 * 点赞Fragment
 */
class LikesFragment : MessagePageFragment() {
    override fun createPresenter(): MessageListContract.MessageListPresenter {
        return AggregateLikesLoader()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns false, as FansFragment and FollowingFragment also do, instead of keeping the base
     * class answer.
     */
    protected override fun shouldLoadOnResume(): Boolean {
        return false
    }

    companion object {
        /**
         * Stores page and source under "PAGE" and "SOURCE"; nulls are kept as null values.
         */
        fun newInstance(page: String?, source: String?): MessagePageFragment {
            return LikesFragment().apply {
                arguments = Bundle().apply {
                    putString("PAGE", page)
                    putString("SOURCE", source)
                }
            }
        }
    }
}
