/*
 * Base presenter bound to the plain Viewer type through getViewClass, with nothing else added.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

open class ModelClassProvider : BasePresenter<Viewer>() {

    override fun getViewClass() = Viewer::class.java
}
