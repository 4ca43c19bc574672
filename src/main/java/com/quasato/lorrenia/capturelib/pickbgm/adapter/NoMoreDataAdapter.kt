/*
 * Shows a single text row: f(parent) inflates capture_no_more_data into a holder, and f(holder,
 * model) copies the model's text into its tv_content view.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ResourceUtils

class NoMoreDataAdapter : e<NoMoreDataAdapter.NoMoreDataHolder, NoMoreDataAdapter.NoMoreDataModel>(){

    override fun f(parent: ViewGroup)
            = NoMoreDataHolder(ResourceUtils.getLayoutInflater().inflate(R.layout.capture_no_more_data, parent, false))

    override fun f(holder : NoMoreDataHolder, model: NoMoreDataModel){
        // A null text clears the view, so a recycled row does not keep its earlier text.
        holder.content.text = model.text
    }

    class NoMoreDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up on first access, then cached by lazy for the holder's lifetime.
         */
        val content: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_content) }
    }
    class NoMoreDataModel {
        @JvmField var text: String? = null
        @JvmField var style = 0

    }
}
