/*
 * Abstract inbox conversation item with last-message, unread and pinned accessors. Its compareTo
 * puts pinned items first and then sorts by latest message time, newest first.
 */
package com.lorrenia.chatlib.bean

abstract class ConversationItemModel : InboxModel(), Comparable<InboxModel> {

    abstract fun setMessageLastTime(time: Long?)

    abstract fun getMessageUnReadNum(): Int?

    abstract fun setMessageUnReadNum(num: Int?)

    abstract fun getMessageLastMsg(): String?

    abstract fun setMessageLastMsg(msg: String?)

    abstract fun setMessageTop(top: Boolean)

    /**
     * If either time is null, the items compare as equal. A pinned item sorts before an unpinned
     * one. For example, with both unpinned and times 200 and 100, compareTime(200, 100) returns
     * -1, so the newer item comes first.
     */
    override fun compareTo(other: InboxModel): Int {

        val thisTime = this.messageLastTime
        val otherTime = other.messageLastTime
        val thisTop = this.messageTop
        val otherTop = other.messageTop

        if (thisTime == null || otherTime == null) {
            return 0
        }

        if (thisTop == otherTop) {
            return compareTime(thisTime, otherTime)
        } else {
            return if (thisTop) {
                -1
            } else {
                1
            }
        }
    }

    private fun compareTime(l: Long, l1: Long): Int {
        return when {
            l1 < l -> -1
            l1 == l -> 0
            else -> 1
        }
    }

}
