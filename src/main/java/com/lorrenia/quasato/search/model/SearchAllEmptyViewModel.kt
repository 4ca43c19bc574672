package com.lorrenia.quasato.search.model

/**
 * The empty placeholder row of the "all" search results.
 */
class SearchAllEmptyViewModel
