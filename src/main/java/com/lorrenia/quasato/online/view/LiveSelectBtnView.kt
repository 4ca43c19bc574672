/*
 * Inflates a clickable frame whose selection mark toggles on each tap and reports the change to an
 * optional listener. Programmatic updates can choose whether to notify.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.onlinelib.R

class LiveSelectBtnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val selectView: View by ViewFinder.bindView(this, R.id.select)

    private var selected = false

    interface SelectListener {
        fun onSelectChanged(selected: Boolean)
    }

    var listener: SelectListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.live_select_btn, this, true)
        setOnClickListener {
            updateSelected(!selected, true)
        }
    }

    fun updateSelected(selectedValue: Boolean, notifyListener: Boolean) {
        // Returns early when the state is unchanged, so repeated calls never notify twice.
        if (selected == selectedValue) return
        selected = selectedValue
        // INVISIBLE rather than GONE keeps the mark's space, so the layout does not shift on
        // toggle.
        selectView.visibility = if (selectedValue) View.VISIBLE else View.INVISIBLE

        // Callers pass false to set the state from code without echoing it back to the listener.
        if (notifyListener) {
            listener?.onSelectChanged(selectedValue)
        }
    }

}
