/*
 * Collapsible selector: the header shows a name and the current value, and tapping it shows or
 * hides an inline list of integer options. The list adapter reports a pick through
 * onValueSelected, which writes the number into the value text and collapses the list. The list is
 * empty until setList() is called, and only expanding notifies the listener.
 */
package com.lorrenia.ktvlib.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.spacing.DividerDecoration
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.adapter.TurntableSettingAdapter

class TurntableSettingsSelectorElement @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attr, defStyleAttr), TurntableSettingAdapter.ValueListener {

    companion object

    private var listener: SelectorListener? = null
    private val tvName: TextView by bindView(R.id.selector_name)
    private val tvValue: TextView by bindView(R.id.selector_value)
    private val rcyList: RecyclerView by bindView(R.id.selector_list)
    private val vSelectContent: View by bindView(R.id.select_content)
    private val vTopDivider: View by bindView(R.id.top_divider)
    private val vContainer: ViewGroup by bindView(R.id.container)

    init {
        inflate(context, R.layout.layout_turntable_setting_selector, this)
        rcyList.layoutManager = LinearLayoutManager(context)
        // Applies only when the container layout declares a layout transition, and shortens its
        // animated changes to 150 ms.
        vContainer.layoutTransition?.setDuration(150)
        val divider = DividerDecoration(
            LinearLayout.VERTICAL,
            ResourceUtils.getDrawable(R.drawable.divider_turntable_settings_selector)
        )
        // No divider is drawn under the last option.
        divider.showLastDivider = false
        rcyList.addItemDecoration(divider)
        vSelectContent.setOnClickListener {
            toggle()
        }
    }

    fun setName(name: String) {
        tvName.setText(name)
    }

    fun setValue(value: String) {
        tvValue.setText(value)
    }

    /**
     * Reads back the displayed text, so it reflects whichever came last: setValue() or a pick from
     * the list.
     */
    fun getValue(): String {
        return tvValue.text.toString()
    }

    fun setList(list: List<Int>) {
        // This element is passed as the ValueListener, which is how picks reach onValueSelected.
        rcyList.adapter = TurntableSettingAdapter(
            context,
            list,
            this
        )
    }

    override fun onValueSelected(value: Int) {
        tvValue.text = value.toString()
        collapse()
    }

    private fun toggle() {
        // The list's visibility is the only record of whether the selector is expanded or
        // collapsed.
        if (rcyList.visibility == View.VISIBLE) {
            collapse()
        } else {
            expand()
        }
    }

    fun collapse() {
        rcyList.visibility = View.GONE
        vTopDivider.visibility = View.GONE
    }

    fun expand() {
        rcyList.visibility = View.VISIBLE
        vTopDivider.visibility = View.VISIBLE
        // Collapsing has no matching callback; only one listener is held, and
        // setSelectorListener() replaces it.
        listener?.onExpanded()
    }

    fun setSelectorListener(listener: SelectorListener) {
        this.listener = listener
    }

    interface SelectorListener {
        fun onExpanded()
    }
}
