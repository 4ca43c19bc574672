/*
 * Value-style holder for a mutable list, a page number and an error flag, whose equality, hash and
 * text are all derived from those three fields.
 */
package com.lorrenia.chatlib.create

class CommonListWithPosLoader<T>(val list: MutableList<T>, var page: Int, private val isError: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CommonListWithPosLoader<*> &&
                list == other.list &&
                page == other.page &&
                isError == other.isError
    }

    override fun hashCode(): Int {
        // Uses the 31 multiplier with isError counting as 1 or 0, so list hash h, page 2 and an
        // error give 31*(31*h+2)+1; mutating the list changes the result.
        var result = list.hashCode()
        result = 31 * result + page
        result = 31 * result + if (isError) 1 else 0
        return result
    }

    override fun toString(): String {
        return "CommonListWithPosLoader(list=$list, page=$page, isError=$isError)"
    }
}
