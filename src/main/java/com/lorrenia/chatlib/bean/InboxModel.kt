/*
 * Base type for inbox entries that expose a last time and a pinned flag, and that can be
 * shallow-cloned.
 */
package com.lorrenia.chatlib.bean

abstract class InboxModel : Cloneable, Comparable<InboxModel> {

    abstract val messageLastTime: Long?

    abstract val messageTop: Boolean

    public override fun clone(): Any {
        return super.clone()
    }
}
