package com.lorrenia.quasato.general.view.recyclerview;

/**
 * Told the vertical scroll offset of an {@link XRecyclerView} after each scroll.
 */
public interface ObservableRecyclerViewCallback {
    void onScrollChanged(int scrollY);
}
