/*
 * Builds the labelled loading row; the presenter keeps one instance so it can later remove that
 * exact object.
 */
package com.lorrenia.quasato.chat.post.collab

import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

fun createLoadingModel(): LoadMoreBinder.LoadMoreModel {
    val loadingModel = LoadMoreBinder.LoadMoreModel(ResourceUtils.getString(R.string.loading))
    return loadingModel
}
