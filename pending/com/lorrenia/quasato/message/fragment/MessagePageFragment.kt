package com.lorrenia.quasato.message.fragment

import com.lorrenia.quasato.message.UnReadManager

abstract class MessagePageFragment : MessageListFragment() {

    /**
     * page and source come from pageName and sourceName.
     */
    override fun getPage(): String? {
        return pageName
    }

    override fun getSource2(): String? {
        return sourceName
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
