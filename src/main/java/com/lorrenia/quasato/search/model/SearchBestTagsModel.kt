/*
 * Concrete tag model that differs from SearchTagModel only by its type.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchTag

class SearchBestTagsModel(value: SearchTag) : SearchBaseTagsModel(value)
