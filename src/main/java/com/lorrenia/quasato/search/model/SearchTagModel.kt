/*
 * Concrete tag model that passes its SearchTag to SearchBaseTagsModel.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchTag

class SearchTagModel(value: SearchTag) : SearchBaseTagsModel(value)
