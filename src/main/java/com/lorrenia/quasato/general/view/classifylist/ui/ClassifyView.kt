/*
 * Hosts a RecyclerView inflated from view_classify and holds the style and data for a two-level
 * classify list. During construction it inflates the layout, sets the list's item animator and
 * reads the ClassifyView styled attributes into a ClassifyViewStyleModel. Callers fill data and
 * secondClassifyData from outside. getSelectedIds later collects the ids of every selected
 * second-level entry across all parent models.
 */
package com.lorrenia.quasato.general.view.classifylist.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.util.c
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.classifylist.ui.adapters.ParentClassifyAdapter

class ClassifyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val rvClassify: RecyclerView by bindView(R.id.rv_fragment_classify)

    /**
     * Assigned by loadStyle during init, so it is set before any caller can read it.
     */
    lateinit var classifyViewStyle: ClassifyViewStyleModel
    var data = ArrayList<Any>()
    var listener: ClassifyViewListener? = null
    var secondClassifyData = ArrayList<ParentClassifyAdapter.Model>()

    private val spanCount = 4

    var maxSelectedCount = 1

    init {
        // Inflation runs first and attaches the layout to this FrameLayout, so
        // rv_fragment_classify exists before rvClassify is read on the next line.
        LayoutInflater.from(context).inflate(R.layout.view_classify, this, true)
        rvClassify.itemAnimator = c()
        loadStyle(context, attrs)
    }

    fun setClassifyNestedScrollingEnabled(enabled: Boolean) {
        rvClassify.isNestedScrollingEnabled = enabled
    }

    private fun loadStyle(context: Context, attrs: AttributeSet?) {
        // Each attribute falls back to a default when absent. primaryItemBackground is read as a
        // resource id, not a colour. The TypedArray is recycled only after the model is built.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClassifyView)

        // Default colours like 0xFFFFFFFF carry an opaque alpha byte, so they are visible when
        // used as ARGB.
        classifyViewStyle = ClassifyViewStyleModel(
            primaryBackground = typedArray.getColor(R.styleable.ClassifyView_cv_primary_background, 0xFFFFFFFF.toInt()),
            primaryItemBackground = typedArray.getResourceId(R.styleable.ClassifyView_cv_primary_item_background, R.color.white),
            primaryItemNeedDot = typedArray.getBoolean(R.styleable.ClassifyView_cv_primary_item_need_dot, false),
            primaryTextColor = typedArray.getColor(R.styleable.ClassifyView_cv_primary_textColor, 0xFF333333.toInt()),
            secondBackground = typedArray.getColor(R.styleable.ClassifyView_cv_second_background, 0xFFEFEFF4.toInt()),
            secondItemBackgroundNormal = typedArray.getColor(R.styleable.ClassifyView_cv_second_item_background_normal, 0xFFFFFFFF.toInt()),
            secondItemBackgroundSelected = typedArray.getColor(R.styleable.ClassifyView_cv_second_item_background_selected, 0xFFFF4572.toInt()),
            secondItemTextColorNormal = typedArray.getColor(R.styleable.ClassifyView_cv_second_textColor_normal, 0xFF333333.toInt()),
            secondItemTextColorSelected = typedArray.getColor(R.styleable.ClassifyView_cv_second_textColor_selected, 0xFFFFFFFF.toInt())
        )
        typedArray.recycle()
    }

    /**
     * Walks secondClassifyData in order and keeps each child whose isSelected is true. A null
     * child list counts as empty, null ids are skipped and duplicates are kept. Example: parents
     * with children [1 selected, 2] and [3 selected, null id selected] give [1, 3].
     */
    fun getSelectedIds(): List<Long> {
        val idList = mutableListOf<Long>()
        secondClassifyData.forEach {
            it.secondClassifyList.orEmpty().filter {
                it.isSelected
            }.forEach {
                it.id?.let { id -> idList.add(id) }
            }
        }
        return idList
    }

    interface ClassifyViewListener {

    }
}
