/*
 * Draws one titled card whose inner RecyclerView shows a grid of categories built from a
 * SingCategoriesBean. createViewHolder wires each holder's nested adapter, grid layout and spacing
 * decoration once. bind then converts the bean's artists or infos into
 * SingCategoryDelegate.CategoryModel items and passes them to that holder's adapter. The click
 * listener is handed to the delegate when the holder is created, so that holder keeps it for its
 * whole lifetime. spanCount is shared by the grid layout and the decoration, so the column count
 * and the row test stay in step.
 */
package com.lorrenia.quasato.sing.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.SingCategoriesBean

/**
 * 按歌曲和歌手分类的 Binder
 */
class SongCategoryBinder(private var listener: SingCategoryDelegate.CategoryClickListener? = null) : com.quavarex.lego.e<RecyclerView.ViewHolder, SongCategoryBinder.CategoryModel>() {
    /**
     * One CategoryModel draws one titled card holding a 3-column grid of categories.
     */
    data class CategoryModel(
            var singCategoriesBean: SingCategoriesBean
    )

    /**
     * Read by both GridLayoutManager and SpanItemDecoration; with 3, positions 0 to 2 form the
     * first row.
     */
    private val spanCount = 3


    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: CategoryModel) {
        bind(holder as CategoryViewHolder, model as CategoryModel)
    }

    fun bind(viewHolder: CategoryViewHolder, model: CategoryModel) {
        // Built fresh on every bind. A null artists or infos list is skipped, which leaves this
        // empty and gives an empty grid.
        val models = ArrayList<Any>()
        // type 1 lists singers, any other type lists song categories
        if (model.singCategoriesBean.type == 1) {
            model.singCategoriesBean.artists?.forEach {
                // The first argument is 1 for singer entries and 2 for song-category entries; the
                // song-category branch converts its id with toString before passing it.
                models.add(SingCategoryDelegate.CategoryModel(
                        1,
                        it.name,
                        it.id,
                        it.profileImage
                ))
            }
        } else {
            model.singCategoriesBean.infos?.forEach {
                models.add(SingCategoryDelegate.CategoryModel(
                        2,
                        it.name,
                        it.id.toString(),
                        it.cover))
            }
        }

        viewHolder.categoryAdapter.c(models)
        viewHolder.categoryNameTextView.text = model.singCategoriesBean.name
    }

    fun createViewHolder(parent: ViewGroup): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_song_categories_popular, parent, false)
        val viewHolder = CategoryViewHolder(view)
        with(viewHolder.categoryAdapter) {
            // The delegate is registered on each holder's own adapter when the holder is created.
            f(false)
            f(SingCategoryDelegate(listener))
        }
        with(viewHolder.categoryRecyclerView) {
            isFocusableInTouchMode = false
            adapter = viewHolder.categoryAdapter
            layoutManager = GridLayoutManager(parent.context, spanCount)
            itemAnimator = com.quavarex.lego.util.c()
            // The decoration is added once per holder here; adding it in bind would stack another
            // set of offsets on every rebind.
            addItemDecoration(SpanItemDecoration())
        }
        return viewHolder
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var categoryRecyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
        var categoryNameTextView: TextView = itemView.findViewById(R.id.tv_category_name)
        /** Each holder keeps its own inner adapter, so binding one card replaces only its items. */
        val categoryAdapter = com.quavarex.lego.d()
    }

    inner class SpanItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Every item gets 7dp on its leading side, which is the right in RTL locales and the left
         * otherwise. Items from the second row on also get a 10dp top gap. For example, position 4
         * is in row 4 / 3 = 1 and gets the gap, while position 2 is in row 0 and does not.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // For a view that is being removed this can be NO_POSITION (-1); -1 / 3 is 0 in
            // integer division, so such a view gets no top gap.
            val position = parent.getChildAdapterPosition(view)
            val column = position % spanCount
            val space = DimenUtils.dpToPx(7f)
            if (ResourceUtils.isLocaleRtl()) {
                outRect.right = space
            } else {
                outRect.left = space
            }
            if (position / spanCount >= 1) {
                outRect.top = DimenUtils.dpToPx(10f)
            }
        }
    }

}
