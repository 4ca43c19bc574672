/*
 * Category screen view contract, adding nothing beyond Viewer.
 */
package com.lorrenia.quasato.contentclassify.category

import com.lorrenia.framework.base.mvp.Viewer

interface CategoryView : Viewer {
}
