/*
 * Null-tolerant helpers for lists and collections: the size and emptiness checks treat null as
 * empty, two calls forward to CollectionUtils2, and isEqual compares lists element by element
 * through ObjectUtils.isEqual.
 */
package com.lorrenia.framework.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static <V> int getSize(List<V> list) {
        return (list == null) ? 0 : list.size();
    }

    public static <V> int size(Collection<V> collection) {
        return (collection == null) ? 0 : collection.size();
    }

    public static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return CollectionUtils2.isNullOrEmpty(collection);
    }

    public static <A> Map<String, A> newMapOf(final Object... kvs) {
        return CollectionUtils2.newMapOf(kvs);
    }

    public static <V> boolean isEmpty(List<V> list) {
        return (list == null) || (list.size() == 0);
    }

    /**
     * Two null lists are equal and a single null is not; otherwise sizes must match and each pair
     * at the same index must pass ObjectUtils.isEqual, so [1, null] equals [1, null] but not
     * [null, 1].
     */
    public static <V> boolean isEqual(List<V> list1, List<V> list2) {
        if (list1 == null) {
            return list2 == null;
        }

        if (list2 == null) {
            return false;
        }

        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0; i < list1.size(); ++i) {
            if (!ObjectUtils.isEqual(list1.get(i), list2.get(i))) {
                return false;
            }
        }

        return true;
    }

}
