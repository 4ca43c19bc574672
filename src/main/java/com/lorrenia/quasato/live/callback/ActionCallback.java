/*
 * Declares a single no-argument callback, onAction, for callers to implement.
 */
package com.lorrenia.quasato.live.callback;

public interface ActionCallback {
    void onAction();
}
