package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.list.CollaborationMessageLoader

/**
 * 合唱通知Fragment
 */
class CollabMessageFragment : MessagePageFragment() {
    override fun createPresenter(): MessageListContract.MessageListPresenter {
        return CollaborationMessageLoader()
    }

    companion object {
        fun newInstance(page: String?, source: String?): MessagePageFragment {
            return CollabMessageFragment().apply {
                arguments = Bundle().apply {
                    putString("PAGE", page)
                    putString("SOURCE", source)
                }
            }
        }
    }
}
