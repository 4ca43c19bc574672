/*
 * Shows a named category as a row with its own horizontal list of entries. Each holder gets a
 * nested LegoAdapter with a SingCategoryDelegate when it is created. bindCategories maps the bean
 * into CategoryModel entries, hands them to that adapter and sets the title.
 * CategoriesSpacingDecoration sizes the gaps between entries from the screen width and
 * SingCategoryDelegate.coverSize, mirroring sides for right-to-left locales.
 */
package com.lorrenia.quasato.sing.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.SingCategoriesBean

class SingCategoriesItem(private var listener: SingCategoryDelegate.CategoryClickListener? = null) :
    e<RecyclerView.ViewHolder, Any>() {

    override fun f(parent: ViewGroup?): RecyclerView.ViewHolder {
        return createViewHolder(parent!!)
    }

    override fun f(holder: RecyclerView.ViewHolder?, model: Any?) {
        bindCategories(holder as CategoriesViewHolder, model as CategoriesModel)
    }

    fun bindCategories(holder: CategoriesViewHolder, model: CategoriesModel) {
        // A null artists or infos list leaves data empty, and the empty list is still handed to
        // the nested adapter.
        val data = mutableListOf<Any?>()
        when (model.singCategoriesBean.type) {
            // Only type 1 reads artists, giving kind 1 with profileImage; every other type,
            // including unknown ones, reads infos, giving kind 2 with cover and the id converted
            // to a String.
            1 -> model.singCategoriesBean.artists?.forEach {
                data.add(SingCategoryDelegate.CategoryModel(1, it.name, it.id, it.profileImage))
            }
            else -> model.singCategoriesBean.infos?.forEach {
                data.add(SingCategoryDelegate.CategoryModel(2, it.name, it.id.toString(), it.cover))
            }
        }
        (holder.recyclerView.adapter as LegoAdapter).c(data)
        holder.nameView.text = model.singCategoriesBean.name
    }

    fun createViewHolder(parent: ViewGroup): CategoriesViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_song_categories, parent, false)
        val holder = CategoriesViewHolder(inflate)
        // The adapter is built once per holder and reused on each bind, so the listener it carries
        // is the one this item held when the holder was created.
        val adapter = LegoAdapter()
        adapter.f(false)
        adapter.f(
            SingCategoryDelegate(
                listener
            )
        )
        holder.recyclerView.isFocusableInTouchMode = false
        holder.recyclerView.adapter = adapter
        holder.recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        holder.recyclerView.itemAnimator = com.quavarex.lego.util.c()
        holder.recyclerView.addItemDecoration(CategoriesSpacingDecoration())
        return holder
    }

    inner class CategoriesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        val nameView: TextView = view.findViewById(R.id.tv_category_name)
    }

    inner class CategoriesSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // The first entry gets 14dp; each later entry gets half of what is left after three
            // covers and five 7dp gaps. For example, a 1080px screen, a 300px cover and 21px for
            // 7dp give (1080 - 900 - 105) / 2 = 37px.
            val marginLeft = if (position == 0) DimenUtils.dpToPx(14.0f) else (ScreenUtils.getScreenWidth() - SingCategoryDelegate.coverSize * 3 - DimenUtils.dpToPx(7.0f) * 5) / 2
            // In right-to-left locales the lead gap goes on the right, so the list still starts
            // with the wider gap at its reading start.
            if (ResourceUtils.isLocaleRtl()) {
                outRect.right = marginLeft
            } else {
                outRect.left = marginLeft
            }
            // The last entry also gets a 14dp trailing gap, taken from state.itemCount, so the
            // list ends with the same margin it starts with.
            if (position == state.itemCount - 1) {
                if (ResourceUtils.isLocaleRtl()) {
                    outRect.left = DimenUtils.dpToPx(14.0f)
                } else {
                    outRect.right = DimenUtils.dpToPx(14.0f)
                }
            }
        }
    }


    data class CategoriesModel(
        @JvmField var singCategoriesBean: SingCategoriesBean
    )
}
