/*
 * Builds a new CommentAdapter on every call, and can also be passed around as a plain function
 * value through invoke.
 */
package com.lorrenia.quasato.detail.ui

import com.lorrenia.quasato.detail.exhibit.CommentAdapter

internal object DetailPresenterFactory : () -> CommentAdapter {
    fun createPresenter(): CommentAdapter = CommentAdapter()
    override fun invoke() = createPresenter()
}
