/*
 * List adapter that hands its constructor argument to each BaseItemAdapter component it receives.
 * It also clears presenter models when their holders are recycled.
 */
package com.lorrenia.quasato.view.presenter

import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoComponent
import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter

/**
 * 它会接收一个外部参数, 在创建 presenter 的时候传递进去
 *
 * @param presenterArgs  一个外部的参数
 */
open class TweetAdapter @JvmOverloads constructor(private val presenterArgs: Any? = null) : VisibilityLegoAdapter() {

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only presenter holders reach the superclass call. The model is cleared afterwards, so
        // hasModel returns false until the next bind.
        if (holder is BaseItemAdapter<*, *, *>.PresenterHolder) {
            super.onViewRecycled(holder)
            val presenter = holder.presenter as BaseItemPresenter<*, *>
            presenter.clearModel()
        }
    }

    override fun f(component: LegoComponent<out RecyclerView.ViewHolder, out Any>) {
        if (component is BaseItemAdapter<*, *, *>) {
            // This is set before the superclass call; createHolder reads the value whenever it
            // builds a holder's presenter.
            component.setPresenterArg(presenterArgs)
        }
        super.f(component)
    }

}
