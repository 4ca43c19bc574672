package com.lorrenia.quasato.event

/**
 * Posted on the RxBus when the user scrolls a feed of the main screen down past its first rows.
 */
class FeedScrollEvent(val isScrolledDown: Boolean)
