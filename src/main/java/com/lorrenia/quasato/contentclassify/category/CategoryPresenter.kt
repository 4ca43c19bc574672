/*
 * Abstract base for the category screen presenter that fixes CategoryView as the view class
 * reported to the base.
 */
package com.lorrenia.quasato.contentclassify.category

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class CategoryPresenter : BasePresenter<CategoryView>() {

    override fun getViewClass(): Class<*> {
        return CategoryView::class.java
    }

}
