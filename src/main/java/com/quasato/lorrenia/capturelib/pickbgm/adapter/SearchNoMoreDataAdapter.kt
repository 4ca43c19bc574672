/*
 * Works like NoMoreDataAdapter but inflates capturelib_bgm_search_no_more_data, and its model
 * holds a CharSequence, so styled text with spans can be shown in tv_content.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ResourceUtils

class SearchNoMoreDataAdapter : e<SearchNoMoreDataAdapter.SearchNoMoreDataHolder, SearchNoMoreDataAdapter.SearchNoMoreDataModel>(){
    override fun f(parent: ViewGroup)
            = SearchNoMoreDataHolder(ResourceUtils.getLayoutInflater().inflate(R.layout.capturelib_bgm_search_no_more_data, parent, false))

    override fun f(holder : SearchNoMoreDataHolder, model: SearchNoMoreDataModel){
        // A null text clears the view, so a recycled row does not keep its earlier text.
        holder.content.text = model.text
    }

    class SearchNoMoreDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up on first access, then cached by lazy for the holder's lifetime.
         */
        val content: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_content) }
    }
    class SearchNoMoreDataModel {
        @JvmField var text: CharSequence? = null
        @JvmField var style = 0

    }
}
