package com.lorrenia.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.common.R

/**
 * The empty / network-error / loading states of a list page in one view: an icon, a tip and an
 * optional refresh button, with a loading layer above them.
 */
class CommonErrorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val loadingView: View
    private val tipView: TextView
    private val refreshView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.common_view_error, this, true)
        loadingView = findViewById(R.id.v_loading)
        tipView = findViewById(R.id.tv_error_tip)
        refreshView = findViewById(R.id.tv_error_refresh)
    }

    fun setLoadingVisible(visible: Boolean) {
        loadingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTipContent(tip: String?) {
        tipView.text = tip
    }

    fun setRefreshVisible(visible: Boolean) {
        refreshView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRefreshText(text: String?) {
        refreshView.text = text
    }

    fun setOnRefreshClickListener(listener: View.OnClickListener?) {
        refreshView.setOnClickListener(listener)
    }
}
