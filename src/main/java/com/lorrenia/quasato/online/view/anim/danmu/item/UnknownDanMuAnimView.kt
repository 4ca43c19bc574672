/*
 * Provides a danmu item view that inflates item_trend_unknown_list into itself. Its holder's bind
 * does nothing, so the layout shows no bean data.
 */
package com.lorrenia.quasato.online.view.anim.danmu.item

import android.content.Context
import android.view.View

import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.onlinelib.R

class UnknownDanMuAnimView(context: Context) : BaseDanMuView(context) {

    override fun createView(bean: DanMuAnimBean?): View = View.inflate(context, R.layout.item_trend_unknown_list, this)

    override fun bindView(rootView: View, bean: DanMuAnimBean?) {
        UnknownHolder(bean, rootView).bind(bean)
    }

    class UnknownHolder(bean: DanMuAnimBean?, rootView: View) : BaseDanMuHolder(bean, rootView) {
        fun bind(bean: DanMuAnimBean?) {

        }

    }
}
