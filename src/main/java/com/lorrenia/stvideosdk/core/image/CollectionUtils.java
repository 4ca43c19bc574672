package com.lorrenia.stvideosdk.core.image;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class CollectionUtils {

    /**
     * Collects what the iterator gives, in its order, without repeats.
     */
    public static <T> Set<T> toSet(Iterator<T> iterator) {
        Set<T> set = new LinkedHashSet<>();
        while (iterator.hasNext()) {
            set.add(iterator.next());
        }
        return set;
    }
}
