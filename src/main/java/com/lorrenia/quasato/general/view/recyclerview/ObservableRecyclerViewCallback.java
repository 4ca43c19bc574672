package com.lorrenia.quasato.general.view.recyclerview;

/**
 * Told how far an XRecyclerView's content is scrolled, each time it scrolls.
 */
public interface ObservableRecyclerViewCallback {
    /**
     * @param scrollY the vertical scroll offset of the content, in pixels from its top
     */
    void onScrollChanged(int scrollY);
}
