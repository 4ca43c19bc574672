/*
 * Builds the section header for the all-results list, whose mTvMore view leads to a category. bind
 * stores the SearchAllHeaderViewModel on mTvMore. The click handler, set once in createHolder,
 * reads that model back and maps its type to a category name, which it emits as a TextItem through
 * CacheManager.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.analytics.AppEventTracker
import com.lorrenia.quasato.event.TextItem
import com.lorrenia.quasato.search.model.SearchAllHeaderViewModel
import com.lorrenia.quasato.search.viewholder.SearchSectionViewHolder

/**
 * SearchAll header Binder
 */
class SearchHeaderBinder : e<RecyclerView.ViewHolder, Any>() {

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)

    override fun f(holder: RecyclerView.ViewHolder, item: Any) = bind(holder as SearchSectionViewHolder, item as SearchAllHeaderViewModel)

    /** The model it binds, which its Any type argument does not give the adapter. */
    override fun getModelClass(): Class<*> = SearchAllHeaderViewModel::class.java

    /**
     * 绑定Header的view
     */
    fun bind(holder: SearchSectionViewHolder, model: SearchAllHeaderViewModel) {
        // The click handler reads this tag, so a recycled header acts on the section it was last
        // bound to.
        holder.mTvMore.setTag(R.id.key_model, model)
        holder.bind(model)
    }

    /**
     * 创建Header的view
     */
    fun createHolder(parent: ViewGroup): SearchSectionViewHolder {
        return SearchSectionViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.search_all_section_header, parent, false)).apply {
            mTvMore.setOnClickListener {
                readModelTag(it, R.id.key_model)?.let {
                    // Type 1 maps to song, 2 to people, 3 to topic, 4 to artist, 5 to post and 6
                    // to tag. For example, type 2 emits TextItem("people"). Any other value
                    // matches no branch, and the click does nothing.
                    when {
                        it.type == 1 -> CacheManager.getInstance().emit(TextItem("song"))
                        it.type == 2 -> CacheManager.getInstance().emit(TextItem("people"))
                        it.type == 3 -> CacheManager.getInstance().emit(TextItem("topic"))
                        it.type == 4 -> {
                            // Only the artist branch also logs click_all_tab_see_more, and it does
                            // so before the emit.
                            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_all_tab_see_more")
                            CacheManager.getInstance().emit(TextItem("artist"))
                        }
                        it.type == 5 -> CacheManager.getInstance().emit(TextItem("post"))
                        it.type == 6 -> CacheManager.getInstance().emit(TextItem("tag"))
                    }
                }
            }
        }
    }

    private fun readModelTag(view: View, key: Int) = view.getTag(key) as? SearchAllHeaderViewModel
}
