package com.lorrenia.quasato.message.list

/**
 * Tells the message tab that its summaries are gone (the tab then shows none). Nothing in the
 * first commit sends it.
 */
class RefreshEvent
