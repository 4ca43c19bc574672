package com.lorrenia.quasato.chat.post

import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

object LoadMoreModelFactory {
    /**
     * Row shown at the list end while the next page loads; the presenter keeps one instance so it
     * can remove it by identity.
     */
    fun createLoadMoreModel(): LoadMoreComponent.Model {
        return LoadMoreComponent.Model(ResourceUtils.getString(R.string.loading))
    }
}
