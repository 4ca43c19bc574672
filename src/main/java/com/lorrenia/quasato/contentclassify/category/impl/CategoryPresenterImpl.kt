/*
 * Concrete category presenter that adds no members to CategoryPresenter.
 */
package com.lorrenia.quasato.contentclassify.category.impl

import com.lorrenia.quasato.contentclassify.category.CategoryPresenter

class CategoryPresenterImpl : CategoryPresenter()
