/*
 * A vertical, centred container sized as a RecyclerView item, full width and 80 dp tall, that
 * holds the inflated item_loading_more layout.
 */
package com.lorrenia.quasato.general.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.quasato.general.R

class LoadingMoreView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        initViews()
    }

    private fun initViews() {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        // RecyclerView.LayoutParams are the params type a RecyclerView expects for its children.
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(80f))
        layoutParams = params
        // Inflated with no parent, so the root attributes of the layout's own params are dropped,
        // and addView gives it default LinearLayout params.
        val loadingView = LayoutInflater.from(context).inflate(R.layout.item_loading_more, null, false)
        addView(loadingView)
    }
}
