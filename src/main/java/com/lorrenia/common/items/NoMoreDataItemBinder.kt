/*
 * Shows a full-width end-of-list row: the first f inflates item_no_more_data with the inflater
 * from ResourceUtils instead of one built from the parent's context, and the second f sets the
 * text.
 */
package com.lorrenia.common.items

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quavarex.lego.e
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.findLayoutParams

class NoMoreDataItemBinder : e<NoMoreDataItemBinder.NoMoreDataHolder, NoMoreDataItemBinder.NoMoreDataModel>() {

    override fun f(parent: ViewGroup): NoMoreDataHolder {
        val view = ResourceUtils.getLayoutInflater().inflate(R.layout.item_no_more_data, parent, false)
        return NoMoreDataHolder(view)
    }

    override fun f(holder: NoMoreDataHolder, model: NoMoreDataModel) {
        holder.itemView.layoutParams
                .findLayoutParams(StaggeredGridLayoutManager.LayoutParams::class.java)
                ?.isFullSpan = true
        holder.content.text = model.content
    }

    class NoMoreDataHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_content)!! }
    }

    class NoMoreDataModel(@JvmField var content: String) {
        /**
         * Taken once in the constructor from the identity hashCode, since this is not a data
         * class; reassigning content leaves stableId unchanged, and models with equal text are not
         * given ids based on that text.
         */
        @JvmField val stableId: Int = hashCode()
    }
}
