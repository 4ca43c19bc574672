/*
 * Abstract base that exposes one SearchTag as value to its subclasses.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchTag

abstract class SearchBaseTagsModel(val value: SearchTag)
