/*
 * Declares the view and base presenter types that purchase screens share; the presenter requires a
 * Context and exposes plus and minus sign strings to subclasses and callers.
 */
package com.lorrenia.quasato.purchase.activity.base

import android.content.Context
import com.lorrenia.common.view.container.contract.ContainerContract.ContainerPresenter
import com.lorrenia.common.view.container.contract.ContainerContract.ContainerView

interface PurchaseContracts {

    interface View2 : ContainerView {

    }

    abstract class BasePresenter<V> : ContainerPresenter<V> where V : View2 {
        constructor(context: Context) : super(context)

        val plusSign = "+"
        val minusSign = "-"
        private val multiplySign = "x"
    }


}
