package com.lorrenia.quasato.general.view.recyclerview;

import android.view.View;

/**
 * A list row's click, handed from the row's binder or adapter to the screen: the clicked view, the
 * row's item, and whatever else the binder passes (e.g. the row's position).
 */
public interface ActionCallback {
    void onItemClick(View view, Object item, Object... payloads);
}
