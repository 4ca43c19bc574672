package com.lorrenia.framework.utils;

import java.util.Arrays;
import java.util.Objects;

/**
 * 工具类：生成哈希值
 */

public class HashUtils {
    /**
     * If the build version is greater than or equal to KITKAT:
     *      return Objects.hash(objects);
     * Otherwise:
     *      return Arrays.hashCode(objects);
     *
     * @param objects the objects to be hashed
     * @return the hash of objects
     *
     * @see Objects#hash(Object...)
     * @see Arrays#hashCode(Object[])
     */
    public static int hash(Object... objects) {
        // Objects.hash forwards to Arrays.hashCode, so both branches give the same value for the
        // same arguments.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            return Objects.hash(objects);
        else
            return Arrays.hashCode(objects);
    }
}
