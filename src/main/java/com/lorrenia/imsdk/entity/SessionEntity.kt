package com.lorrenia.imsdk.entity

/**
 * One conversation: with a user (SINGLE) or a group (GROUP), keyed by targetId and category.
 * latest is the local id of its newest missive; unread and mention count what is not read yet;
 * blocked means do-not-disturb.
 */
class SessionEntity(
        val targetId: Long,
        category: Category2,
        override var title: String?,
        override var avatar: String?,
        var draft: String? = null,
        var unread: Int? = 0,
        var mention: Int? = 0,
        var sticked: Boolean? = false,
        var blocked: Boolean? = false,
        var extra: String? = null,
        var latest: Long? = null,
        var firstStamp: Long? = null,
        var lastSeqId: Long? = null,
        var lastStamp: Long? = null
) : ContactEntity(targetId, category) {

    public override val category: Category2
        get() = super.category

    override fun toString(): String =
            "SessionEntity(targetId=$targetId, category=$category, title=$title, unread=$unread, latest=$latest, lastStamp=$lastStamp)"
}
