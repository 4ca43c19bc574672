package com.lorrenia.quasato.lofter.post.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.post.adapter.PostAdapter

/**
 * The post panel's sticker strip: one scrolling row of small stickers and templates, and a
 * "see all" action that opens the full list.
 */
class CreationSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val adapter = PostAdapter(1)
    private val recyclerView = RecyclerView(context)
    private val tvShowAll = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        tvShowAll.setText(R.string.see_all)
        addView(tvShowAll, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setShowAllClickListener(listener: () -> Unit) {
        tvShowAll.setOnClickListener { listener() }
    }

    fun setItemListener(listener: PostAdapter.StickerSelectListener) {
        adapter.listener = listener
    }

    fun setData(list: List<Any>?) {
        adapter.setData(list?.toMutableList())
        adapter.notifyDataSetChanged()
    }

    /** Redraws the rows, for example after the selected sticker changed. */
    fun refresh() {
        adapter.notifyDataSetChanged()
    }
}
