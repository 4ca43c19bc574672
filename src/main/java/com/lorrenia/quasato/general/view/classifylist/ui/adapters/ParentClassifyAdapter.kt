/*
 * Shows a parent category row that holds a triangle indicator and a nested, wrapping list of its
 * sub-categories. createParentHolder inflates the row and gives the indicator and the nested list
 * the style's second background. bindParent then places the indicator by currentIndexOfSpan,
 * builds a fresh ChildClassifyAdapter and flexbox layout, and hands over secondClassifyList.
 * Clicks pass from ItemClassifyAdapter through ChildClassifyAdapter to this adapter's listener,
 * which receives both the parent id and the clicked child id.
 */
package com.lorrenia.quasato.general.view.classifylist.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.classifylist.ui.ClassifyViewStyleModel
import com.lorrenia.quasato.general.view.classifylist.ui.TriangleIndicatorView
import com.lorrenia.quasato.general.view.classifylist.ui.child.ChildClassifyAdapter

/**
 * 分类页的父分类列表adapter
 */
class ParentClassifyAdapter(private val styleModel: ClassifyViewStyleModel) : e<RecyclerView.ViewHolder, ParentClassifyAdapter.Model>() {

    //父分类item
    var listener: ParentClickListener? = null
    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createParentHolder(viewGroup)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, model: Model) {
        // The cast holds only for holders made by createParentHolder.
        bindParent(viewHolder as ParentViewHolder, model as Model)
    }

    /**
     * 创建父分类holder
     */
    fun createParentHolder(viewGroup: ViewGroup): ParentViewHolder {
        val inflate = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.view_second_classify_parent, viewGroup, false)
        // These colours do not depend on the model, so they are set once per holder rather than on
        // every bind; both parts get the same colour.
        return ParentViewHolder(inflate).apply {
            tivIndicator.indicatorColor = styleModel.secondBackground
            rvContent.setBackgroundColor(styleModel.secondBackground)
        }
    }

    /**
     * 绑定父分类数据
     * 1.坐标轴指示器（根据自己相对于指示器的位置进行绘制，绘制逻辑在view中）
     * 2.绑定子分类数据
     */
    fun bindParent(viewHolder: ParentViewHolder, model: Model) {
        //设置父分类坐标轴指示器
        viewHolder.tivIndicator.setIndex(model.currentIndexOfSpan)

        //设置子分类列表
        val childAdapter = ChildClassifyAdapter(styleModel).apply {
            // A new adapter per bind lets this closure capture the current model's parentId, so
            // recycled rows never report an older parent.
            this.clickListener = object :ItemClassifyAdapter.ItemClickListener{
                override fun onItemClick(id: Long?) {
                    // listener is the outer adapter's property and is read at click time, so it
                    // can be assigned after the rows are bound.
                    listener?.onSecondClassifyClick(model.parentId, id)
                }
            }
        }
        viewHolder.rvContent.adapter = childAdapter
        //分类页的管理器
        val context = viewHolder.itemView.context
        // Rows that wrap: items centred across the row, packed at its start.
        val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
            alignItems = 2
            flexDirection = 0
            flexWrap = 1
            justifyContent = 0
        }
        // The nested list gets a new layout manager on every bind, along with its new adapter.
        viewHolder.rvContent.layoutManager = flexboxLayoutManager

        //绑定数据
        childAdapter.c(model.secondClassifyList)

    }

    /**
     * currentIndexOfSpan defaults to 0, which places the indicator at the first item of the row.
     */
    data class Model(

        var index: Int = 0,
        var parentId: Long? = null,
        var secondClassifyList: List<ItemClassifyAdapter.Model>? = null,
        // 当前首分类在整行的分类item index位置
        var currentIndexOfSpan: Int = 0

    )

    class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tivIndicator: TriangleIndicatorView by bindView(R.id.tiv_indicator_view_second_classify_parent)

        val rvContent: RecyclerView by bindView(R.id.rv_content_view_second_classify_parent)
    }

    /**
     * childParentId is the clicked sub-category's id and parentId comes from the parent row's
     * Model; either can be null.
     */
    interface ParentClickListener {
        fun onSecondClassifyClick(parentId: Long?, childParentId: Long?)
    }
}
