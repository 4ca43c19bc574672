package com.lorrenia.quasato.search.bean

/**
 * The "nothing found" row of a search result list; isShowDivider is true when a feedback row
 * precedes it, and the row's own divider is then hidden.
 */
class SearchNoContent(val isShowDivider: Boolean)
