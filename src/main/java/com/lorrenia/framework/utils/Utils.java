package com.lorrenia.framework.utils;

import java.util.Arrays;

public final class Utils {
    private Utils() {
    }

    /** Hash code over the given values, in order, as equals compares them. */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
