package com.lorrenia.framework.utils.extensions

fun <T>Collection<T>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

fun <T>Array<T>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

fun <E> List<E>.getSafe(index: Int): E?{
    return this.getOrNull(index)
}

/**
 * A null list, a null index or an index past the end yields null.
 */
fun <T> getItemAt(list: List<T>?, integer: Int?): T? {
    return if (list == null || list.isEmpty() || integer == null || integer >= list.size) {
        null
    } else {
        list[integer]
    }
}

fun <T> List<T>?.hasSameContent(otherList: List<T>?): Boolean {
    return when {
        // This uses structural equals, so lists with equal elements, including two empty lists,
        // return true here.
        this == otherList -> true
        this == null || otherList == null -> false
        // An empty list compared with a non-empty one is treated as different.
        this.isEmpty() || otherList.isEmpty() -> false
        this.size != otherList.size -> false
        else -> {
            val size = this.size
            (0 until size).forEach {
                if(this[it] != otherList[it]) {
                    return@hasSameContent false
                }
            }
            true
        }
    }
}

/**
 * Removing through the iterator avoids the ConcurrentModificationException that list.remove inside
 * a loop would throw.
 */
inline fun <T> MutableList<T>.removeSafe(filter: (T) -> Boolean) {
    val itemIterator = iterator()
    while (itemIterator.hasNext()) {
        val item = itemIterator.next()
        if(filter(item)) {
            itemIterator.remove()
        }
    }
}
