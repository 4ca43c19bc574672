package com.lorrenia.quasato.message.list

/**
 * Tells the message tab to load its summaries again (the tab shows its loading state). Nothing in
 * the first commit sends it.
 */
class CosCredentialProvider
