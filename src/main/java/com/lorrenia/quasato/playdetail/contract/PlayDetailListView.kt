/*
 * View contract for the list screen: untyped recording items and a loading flag.
 */
package com.lorrenia.quasato.playdetail.contract

import com.lorrenia.framework.base.mvp.Viewer

interface PlayDetailListView : Viewer {

    fun showList(recordings: List<Any>)

    fun setLoading(isLoading: Boolean)

}
