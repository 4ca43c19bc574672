/*
 * Null-safe equality: two nulls are equal; otherwise o1.equals(o2) decides.
 */
package com.lorrenia.framework.utils;

public class ObjectUtils {

    public static boolean isEqual(Object o1, Object o2) {
        return (o1 == o2) || ((o1 == null) ? (o2 == null) : o1.equals(o2));
    }

}
