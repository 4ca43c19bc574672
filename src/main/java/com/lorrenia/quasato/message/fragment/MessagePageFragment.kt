package com.lorrenia.quasato.message.fragment

import com.lorrenia.quasato.message.UnReadManager

abstract class MessagePageFragment : MessageListFragment() {

    /**
     * page and source come from the "PAGE" and "SOURCE" arguments that newInstance sets.
     */
    override fun getPage(): String? {
        return arguments?.getString("PAGE")
    }

    override fun getSource2(): String? {
        return arguments?.getString("SOURCE")
    }

    override fun isRefreshEnabled() = true

    /**
     * Every content display also refreshes the unread total.
     */
    override fun showContent() {
        super.showContent()
        UnReadManager.unreadTotal.fetchUnReadNum()
    }

}
