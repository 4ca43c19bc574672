package com.lorrenia.quasato.general.view.recyclerview;

import android.view.View;

/**
 * A list row's long click, handed from the row's binder to the screen; true when the screen
 * consumed it.
 */
public interface LongClickCallback {
    boolean onItemLongClick(View view, Object item, Object... payloads);
}
