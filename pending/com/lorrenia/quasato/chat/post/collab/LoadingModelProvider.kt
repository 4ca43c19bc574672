package com.lorrenia.quasato.chat.post.collab

import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

/**
 * A single loading-row model. The presenter adds and removes this same instance by identity.
 */
fun createLoadingModel(): LoadMoreComponent.Model {
    val loadingModel = LoadMoreComponent.Model(ResourceUtils.getString(R.string.loading))
    return loadingModel
}
