/*
 * Holds a tab row's views, looked up once and typed nullable so that binders use safe calls,
 * together with the tab currently bound.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.R

class TabCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var category: TabItemBase? = null


    val nameView: TextView? = itemView.findViewById(R.id.tab_name)
    val addView: View? = itemView.findViewById(R.id.tv_trend_category_add)
    val deleteView: View? = itemView.findViewById(R.id.icon_tab_category_del)
    val sortView: View? = itemView.findViewById(R.id.icon_trend_category_sort)
    val categoryLayout: View? = itemView.findViewById(R.id.lyt_item_category)

    interface TabEditListener {
        fun onItemAction(action: String, holder: TabCategoryViewHolder)
        fun isEditing(): Boolean
    }

    companion object TabCategoryViewHolderCompanion {
        /**
         * One flag shared by every holder; submitTabs resets it to false when the editor submits.
         */
        var isEditing: Boolean = false
    }

}
