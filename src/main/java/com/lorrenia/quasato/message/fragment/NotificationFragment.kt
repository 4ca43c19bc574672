/*
 * Shows announcements as a MessagePageFragment page backed by an AnnouncementPresenter, with no ad
 * inserter and with the base class loading behaviour left unchanged.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import com.lorrenia.quasato.message.list.AnnouncementPresenter
import com.lorrenia.quasato.message.contract.MessageListContract

/**
 * 通知Fragment
 */
class NotificationFragment : MessagePageFragment() {
    override fun createPresenter(): MessageListContract.MessageListPresenter {
        return AnnouncementPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Builds the fragment with page and source stored under "PAGE" and "SOURCE"; either one
         * may be null.
         */
        fun newInstance(page: String?, source: String?): MessagePageFragment {
            return NotificationFragment().apply {
                arguments = Bundle().apply {
                    putString("PAGE", page)
                    putString("SOURCE", source)
                }
            }
        }
    }
}
