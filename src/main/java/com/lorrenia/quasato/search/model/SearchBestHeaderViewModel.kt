/*
 * Holds only a title, with no type code, unlike SearchAllHeaderViewModel.
 */
package com.lorrenia.quasato.search.model

class SearchBestHeaderViewModel(val title: CharSequence)
