/*
 * Creates the loading row shown at the end of the list while ChatPostPresenter fetches the next
 * page.
 */
package com.lorrenia.quasato.chat.post

import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

object LoadMoreModelFactory {
    fun createLoadMoreModel(): LoadMoreBinder.LoadMoreModel {
        return LoadMoreBinder.LoadMoreModel(ResourceUtils.getString(R.string.loading))
    }
}
