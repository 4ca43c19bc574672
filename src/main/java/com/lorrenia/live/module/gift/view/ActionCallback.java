/*
 * Package-private interface with a single no-argument, no-result callback method.
 */
package com.lorrenia.live.module.gift.view;

interface ActionCallback {
    void onAction();
}
