package com.lorrenia.common.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.R
import com.lorrenia.framework.utils.extensions.findView

/**
 * Binds a TextModel to a single text row. The first f builds the holder and the second f fills it for
 * each bind.
 */
class TextItemBinder: e<TextItemBinder.TextHolder, TextItemBinder.TextModel>() {
    override fun f(viewGroup: ViewGroup): TextHolder {
        // Inflating with attachToRoot false keeps the layout params from the parent while leaving
        // attachment to the RecyclerView.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.common_item_text, viewGroup, false)
        return TextHolder(view)
    }

    override fun f(holder: TextHolder, model: TextModel) {
        holder.mTvContent.text = model.text
    }

    class TextHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvContent by findView<TextView>(id = R.id.tv_content)
    }

    data class TextModel(
        @JvmField var text: String
    )
}
