/*
 * Shows fan messages as a MessagePageFragment page backed by a FansMessageLoader, with no ad
 * inserter, and opts out of loading on resume.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import com.lorrenia.quasato.message.list.FansMessageLoader
import com.lorrenia.quasato.message.contract.MessageListContract

/**
 * 粉丝Fragment
 */
class FansFragment : MessagePageFragment() {
    override fun createPresenter(): MessageListContract.MessageListPresenter {
        return FansMessageLoader()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Answers false, while the comment, gift, notification and visitor pages leave the base class
     * answer unchanged.
     */
    protected override fun shouldLoadOnResume(): Boolean {
        return false
    }

    companion object {
        fun newInstance(page: String?, source: String?): MessagePageFragment {
            return FansFragment().apply {
                arguments = Bundle().apply {
                    putString("PAGE", page)
                    putString("SOURCE", source)
                }
            }
        }
    }
}
