package com.lorrenia.framework.base;

/** A fragment that may consume the back press before its screen does. */
public interface BackPressHandler {

    /** True if the press was handled here and the screen must not go back. */
    default boolean handleBackPress() {
        return false;
    }
}
