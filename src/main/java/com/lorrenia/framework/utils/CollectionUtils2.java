/*
 * Static helpers for maps and lists: building a String-keyed HashMap from alternating key and
 * value arguments, joining strings with a delimiter, null-or-empty checks, and element-wise list
 * equality that tolerates nulls.
 */
package com.lorrenia.framework.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 关于List、Map的常用操作方法，封装在这里
 */
public class CollectionUtils2 {


    /**
     * 生成一个map的快捷方法
     *
     * @param kvs
     * @param <A>
     * @return
     */
    public static <A> Map<String, A> newMapOf(final Object... kvs) {
        // An anonymous HashMap subclass whose initializer block fills it, sized to the number of
        // pairs.
        return new HashMap<String, A>(kvs.length / 2) {
            {
                // The extra i++ inside the body makes each pass consume a pair: (0,1), (2,3); with
                // five arguments the lone last key is skipped, a later duplicate key overwrites an
                // earlier one, and a null key throws on toString.
                for (int i = 0; i < kvs.length - 1; i++) {
                    put(kvs[i++].toString(), (A) kvs[i]);
                }
            }
        };
    }

    /**
     * Same as newMapOf, under a shorter name.
     */
    public static <A> Map<String, A> mapOf(final Object... kvs) {
        return newMapOf(kvs);
    }

    /**
     * 把一个字符串列表，拼接成一个字符串，中间用指定的字符串隔开
     *
     * @param items
     * @param delimiter
     * @return
     */
    public static String join(List<String> items, String delimiter) {
        if (items == null || items.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            // The list is known to be non-empty, so the first next() is safe; ["a","b","c"] with
            // "," gives "a,b,c", and a null item is appended as "null".
            for (Iterator<String> iter = items.iterator(); ; ) {
                String item = iter.next();
                sb.append(item);
                if (iter.hasNext()) {
                    sb.append(delimiter);
                } else {
                    break;
                }
            }
            return sb.toString();
        }
    }

    /**
     * 判断集合是否为空
     *
     * @param collection
     * @param <T>
     * @return
     */
    public static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 比较两个list是否相等
     *
     * @param list1
     * @param list2
     * @param <T>
     * @return
     */
    public static <T> boolean listsEqual(List<T> list1, List<T> list2) {
        // Also covers both lists being null.
        if (list1 == list2) {
            return true;
        }

        if (list1 == null) {
            return false;
        }

        if (list2 == null) {
            return false;
        }

        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0, l = list1.size(); i < l; ++i) {
            T e1 = list1.get(i);
            T e2 = list2.get(i);

            // Elements match when they are the same reference or equal; a null facing a non-null
            // is a mismatch.
            if (e1 != e2) {
                if (e1 == null) {
                    return false;
                }

                if (e2 == null) {
                    return false;
                }

                if (!e1.equals(e2)) {
                    return false;
                }
            }
        }

        return true;
    }

}
