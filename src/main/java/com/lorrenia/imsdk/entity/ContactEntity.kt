/*
 * Base for contacts with a fixed id and category, plus editable title and avatar.
 */
package com.lorrenia.imsdk.entity

abstract class ContactEntity(val contactId: Long, category: Category2) {
    internal open val category: Category2 = category
    abstract var title: String?
    abstract var avatar: String?
}
