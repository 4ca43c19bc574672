/*
 * View contract for sing tags: loading, empty state, tag items, tag counts and coded errors.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.Viewer
import java.util.HashMap

interface SingTagView : Viewer {

    fun showLoading()

    fun hideLoading()

    fun showEmpty()

    fun showTags(tags: List<Any>)

    /**
     * Takes a tag list together with a map from String keys to Int counts.
     */
    fun showTagCounts(tags: MutableList<String>, tagCountsIds: HashMap<String, Int>)

    fun showErrorMessage(code: Int, message: String)

}
