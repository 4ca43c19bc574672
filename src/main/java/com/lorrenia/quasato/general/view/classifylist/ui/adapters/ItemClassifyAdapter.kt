/*
 * Shows each sub-category as a row with a name and a "new" badge, coloured from the shared style
 * model by its selection state, and reports clicks to one listener with the item's id. The two f
 * overrides only delegate, so createItemHolder and bindItem hold all of the row logic.
 */
package com.lorrenia.quasato.general.view.classifylist.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.classifylist.ui.ClassifyViewStyleModel

/**
 * 分类页的子分类列表adapter
 */
class ItemClassifyAdapter(private val styleModel: ClassifyViewStyleModel) : e<RecyclerView.ViewHolder, ItemClassifyAdapter.Model>() {

    //子分类item
    var listener: ItemClickListener? = null
    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, model: Model) {
        // The cast holds only for holders made by createItemHolder; any other holder type would
        // throw ClassCastException here.
        bindItem(viewHolder as ItemViewHolder, model as Model)
    }

    /**
     * 创建子分类holder
     */
    fun createItemHolder(viewGroup: ViewGroup): ItemViewHolder {
        // Inflating with attachToRoot false gives the view the parent's LayoutParams but leaves
        // attaching it to RecyclerView.
        val inflate = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.view_second_classify_item, viewGroup, false)
        return ItemViewHolder(inflate)
    }

    /**
     * 绑定子分类数据
     */
    fun bindItem(viewHolder: ItemViewHolder, model: Model) {
        // A null name is shown as empty text.
        viewHolder.tvName.text = model.name ?: ""
        //使用背景色区分是否选中
        viewHolder.tvName.setBackgroundColor(if (model.isSelected) styleModel.secondItemBackgroundSelected else styleModel.secondItemBackgroundNormal)
        //文字区分颜色
        viewHolder.tvName.setTextColor(if (model.isSelected) styleModel.secondItemTextColorSelected else styleModel.secondItemTextColorNormal)
        // GONE rather than INVISIBLE, so a hidden badge takes no space in the row.
        viewHolder.tvNew.visibility = if (model.isNew) View.VISIBLE else View.GONE
        // The click listener is replaced on every bind, so a recycled row reports the id of the
        // model it now shows.
        viewHolder.itemView.setOnClickListener {
            // The listener is read at click time, so it may be set after binding; the id passed on
            // may be null.
            listener?.onItemClick(model.id)
        }

    }

    data class Model(
        var index: Int = 0,
        var id: Long? = null,
        var name: String? = null,
        var isSelected: Boolean = false,
        var isNew: Boolean = false
    )

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvName: TextView by bindView(R.id.tv_name_view_second_classify_item)

        val tvNew: TextView by bindView(R.id.tv_new_view_second_classify_item)
    }

    /**
     * Receives the clicked item's id, or null when its Model had no id.
     */
    interface ItemClickListener {
        fun onItemClick(id: Long?)
    }
}
