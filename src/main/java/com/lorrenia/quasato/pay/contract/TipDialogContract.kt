/*
 * MVP contract for a tip dialog. The view shows tip text, with progress off by default, and sets
 * cancelability; the presenter binds TipDialogView and must handle activity results.
 */
package com.lorrenia.quasato.pay.contract

import android.content.Intent
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

class TipDialogContract {

    interface TipDialogView : Viewer {

        fun showDialogTip(text: String, showProgress: Boolean = false)

        fun setCancelable(b: Boolean)

    }

    abstract class TipDialogPresenter : BasePresenter<TipDialogView>() {

        override fun getViewClass(): Class<TipDialogView> {
            return TipDialogView::class.java
        }

        abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    }
}
