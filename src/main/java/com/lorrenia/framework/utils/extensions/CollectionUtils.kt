/*
 * Null-tolerant checks, bounds-checked reads, comparison and removal helpers for lists, offered
 * both as top-level extensions and through the CollectionUtils object. Index reads return null
 * instead of throwing for a null list, a null index or an out-of-range index. The object's
 * getOrNull, safeGet, elementSafe and getElementSafe all go through its own getItemAt. Removal
 * walks an iterator so elements can be dropped during the scan, and hasSameContent compares
 * elements in order.
 */
package com.lorrenia.framework.utils.extensions

fun <T>Collection<T>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

fun <T>Array<T>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

fun <E> List<E>.getSafe(index: Int): E?{
    return this.getOrNull(index)
}

fun <T> getItemAt(list: List<T>?, integer: Int?): T? {
    // A null result can also mean the element stored at a valid index is null.
    return if (list == null || list.isEmpty() || integer == null || integer < 0 || integer >= list.size) {
        null
    } else {
        list[integer]
    }
}

/**
 * JvmName keeps this extension's JVM signature from clashing with the top-level getItemAt(list,
 * index).
 */
@JvmName("getItemAtOf")
fun <T> List<T>?.getItemAt(index: Int?): T? = getItemAt(this, index)

/**
 * The first branch uses list equality, which compares contents, so two empty lists give true
 * there. [1,2] against [2,1] reaches the loop and fails at index 0.
 */
fun <T> List<T>?.hasSameContent(otherList: List<T>?): Boolean {
    return when {
        this == otherList -> true
        this == null || otherList == null -> false
        this.isEmpty() || otherList.isEmpty() -> false
        this.size != otherList.size -> false
        else -> {
            val size = this.size
            (0 until size).forEach {
                if(this[it] != otherList[it]) {
                    // The labeled return leaves the whole function from inside the inline forEach
                    // lambda.
                    return@hasSameContent false
                }
            }
            true
        }
    }
}

/**
 * Removing through the iterator avoids the ConcurrentModificationException that calling
 * list.remove inside a for loop would raise.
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

/**
 * The same checks for callers that name the class: CollectionUtils.isNullOrEmpty(list).
 */
object CollectionUtils {

    @JvmStatic
    fun isNullOrEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isNullOrEmpty(array: Array<*>?): Boolean = array == null || array.isEmpty()

    @JvmStatic
    fun isNullOrEmpty(map: Map<*, *>?): Boolean = map == null || map.isEmpty()

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = isNullOrEmpty(collection)

    @JvmStatic
    fun isEmpty(array: Array<*>?): Boolean = isNullOrEmpty(array)

    /**
     * No separate empty check is needed: on an empty list any index fails index >= size.
     */
    @JvmStatic
    fun <T> getItemAt(list: List<T>?, index: Int?): T? =
        if (list == null || index == null || index < 0 || index >= list.size) null else list[index]

    @JvmStatic
    fun <T> getOrNull(list: List<T>?, index: Int): T? = getItemAt(list, index)

    @JvmStatic
    fun <T> safeGet(list: List<T>?, index: Int): T? = getItemAt(list, index)

    @JvmStatic
    fun <T> elementSafe(list: List<T>?, index: Int): T? = getItemAt(list, index)

    @JvmStatic
    fun <T> getElementSafe(list: List<T>?, index: Int): T? = getItemAt(list, index)

    @JvmStatic
    fun <T> hasSameContent(list: List<T>?, other: List<T>?): Boolean = list.hasSameContent(other)

    /** Removes every element that matches; a null list is left alone. */
    @JvmStatic
    fun <T> removeIf(list: MutableList<T>?, filter: (T) -> Boolean) {
        list?.removeSafe(filter)
    }

    /**
     * removeWhere and removeAll are other names for removeIf.
     */
    @JvmStatic
    fun <T> removeWhere(list: MutableList<T>?, filter: (T) -> Boolean) = removeIf(list, filter)

    @JvmStatic
    fun <T> removeAll(list: MutableList<T>?, filter: (T) -> Boolean) = removeIf(list, filter)
}

/** Removes every element that matches; true when one was removed. */
fun <T> MutableCollection<T>.removeMatching(predicate: (T) -> Boolean): Boolean = removeAll(predicate)

/** A page of a list after the list's filter, which also learns whether the page starts the list anew. */
fun <T> applyFilter(list: List<T>, filter: (List<T>, Boolean) -> List<T>, refresh: Boolean): List<T> = filter(list, refresh)
