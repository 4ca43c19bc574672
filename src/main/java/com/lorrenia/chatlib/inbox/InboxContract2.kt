/*
 * Declares an empty inbox viewer interface and a presenter whose getViewClass returns that
 * interface's class.
 */
package com.lorrenia.chatlib.inbox

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface InboxContract2 {
    interface InboxItem : Viewer

    class InboxItemClassProvider : BasePresenter<InboxItem>() {
        override fun getViewClass(): Class<*> {
            return InboxItem::class.java
        }
    }
}
