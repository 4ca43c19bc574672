/*
 * Renders a section header row: the first f inflates common_item_section, and the second f sets
 * the text and then applies SectionModel's optional background color and padding to the container.
 */
package com.lorrenia.common.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.R
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.framework.utils.extensions.setBackgroundColorID

class SectionItemBinder: e<SectionItemBinder.SectionHolder, SectionItemBinder.SectionModel>() {
    override fun f(viewGroup: ViewGroup): SectionHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.common_item_section, viewGroup, false)
        return SectionHolder(view)
    }

    override fun f(holder: SectionHolder, model: SectionModel) {
        holder.mTvSection.text = model.text
        // A null backgroundColorID skips the call, so the container keeps whatever background it
        // already has.
        model.backgroundColorID?.let {
            holder.layout.setBackgroundColorID(it)
        }
        val verticalPadding = model.verticalPadding
        val horizontalPadding = model.horizontalPadding
        // Padding is applied only when both values are present; for example, verticalPadding 8
        // with horizontalPadding 16 gives 16 px left and right and 8 px top and bottom, while 8
        // with a null horizontal value changes nothing.
        if(verticalPadding != null && horizontalPadding != null) {
            holder.layout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }
    }

    class SectionHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvSection by findView<TextView>(id = R.id.tv_section)
        val layout by findView<LinearLayout>(id = R.id.container)
    }

    /**
     * As a data class, two models are equal only when text, color and both paddings all match.
     */
    data class SectionModel(
            @JvmField var text: String,
            @JvmField var backgroundColorID: Int? = null,
            @JvmField var verticalPadding: Int? = null,
            @JvmField var horizontalPadding: Int? = null
    )
}
