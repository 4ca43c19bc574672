/*
 * Base RecyclerView adapter for search lists that keeps subclass results and shared rows together
 * in one untyped items list. getItemViewType sorts rows by class or identity into four shared
 * types and puts everything else under type 0, which onCreateViewHolder hands to the subclass.
 * onBindViewHolder binds the no-content and ad rows itself and forwards the rest to
 * onBindItemViewHolder. The helper methods add the feedback object, the footer marker and
 * no-content rows. None of them calls notify, so callers must refresh the adapter themselves.
 */
package com.lorrenia.quasato.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.nativead.view.BaseNativeAdView
import com.lorrenia.quasato.nativead.view.SingGoogleAdView
import com.lorrenia.quasato.search.bean.SearchFeedback
import com.lorrenia.quasato.search.bean.SearchNoContent

abstract class SearchAdapterBase<SearchResult> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Type 0 covers every subclass content row as well as out-of-range positions.
     */
    private var unknownViewType = 0
    private val noContentViewType = 1
    private val feedbackViewType = 2
    private val nativeAdViewType = 3
    private val footerViewType = 4
    /**
     * Results and marker rows share this list, so getItemCount counts both.
     */
    val items = ArrayList<Any>()
    /**
     * This is one shared instance, so every addFeedBack call inserts this same object.
     */
    val feedback = SearchFeedback()

    /** The items, as the Java subclasses read them (getData()). */
    val data: ArrayList<Any>
        get() = items

    /** The "more" row that ends a full page; it shows in a FooterViewHolder. */
    val footer = Any()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            noContentViewType -> NoContentViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.search_no_more_data, parent, false))
            feedbackViewType -> SpaceViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_feedback, parent, false))
            // Ad rows build their view in code instead of inflating a layout.
            nativeAdViewType -> NativeAdViewHolder(SingGoogleAdView(parent.context))
            footerViewType -> FooterViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_more, parent, false))
            else -> onCreateViewHolder(parent)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is NoContentViewHolder) {
            val content = items[position] as SearchNoContent
            viewHolder.divider.visibility = if (content.isShowDivider) View.GONE else View.VISIBLE
        } else if (viewHolder is NativeAdViewHolder) {
            val nativeAdView = viewHolder.adView
            // A new close listener is set on every bind, so the callback carries the position the
            // row had when it was bound.
            nativeAdView.onCloseListener = object : BaseNativeAdView.OnCloseListener {
                override fun onCloseListener() {
                    onAdClosed(position)
                }
            }
            nativeAdView.bindData(items[position] as NativeAdBean)
        } else if (viewHolder is SpaceViewHolder) {
            // Resetting both spaces on every bind clears any hiding from an earlier use of the
            // recycled holder; the subclass binds afterwards and may change them.
            viewHolder.topSpace.visibility = View.VISIBLE
            viewHolder.bottomSpace.visibility = View.VISIBLE
            onBindItemViewHolder(viewHolder, position)
        } else {
            onBindItemViewHolder(viewHolder, position)
        }
    }

    abstract fun onCreateViewHolder(parent: ViewGroup): BaseSearchViewHolder

    /** Binds the content rows and the footer; the no-content, feedback and ad rows bind here. */
    open fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /** Logs that the row at position was shown. */
    abstract fun reportItemShow(holder: RecyclerView.ViewHolder, position: Int)

    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions fall back to type 0 instead of failing at items[position].
        itemCount.let {
            if (position < 0 || it <= position) return unknownViewType
        }
        val item = items[position]
        return when {
            item is SearchFeedback -> feedbackViewType
            item is SearchNoContent -> noContentViewType
            item is NativeAdBean -> nativeAdViewType
            // The footer is matched by identity because it is a plain Any that no type check can
            // single out.
            item === footer -> footerViewType
            else -> unknownViewType
        }
    }

    fun addFeedBack(position: Int = -1) {
        // A position inside the list inserts there without checking for an existing feedback row.
        // Any other value appends only when the list does not yet contain it. For example, with
        // three items, addFeedBack(3) takes the append path.
        if (position in 0 until items.size)
            items.add(position, feedback)
        else if (!items.contains(feedback))
            items.add(feedback)
    }

    fun addFeedBackAtEnd() {
        addFeedBack()
    }

    /** Puts the footer at position, or at the end when position is not an index of the list. */
    @JvmOverloads
    fun addFooter(position: Int = -1) {
        // Removing first keeps at most one footer, and position is checked against the list
        // without it. For example, from [a, b, footer], addFooter(2) removes the footer, finds 2
        // outside 0 until 2, and appends, giving [a, b, footer].
        items.remove(footer)
        if (position in 0 until items.size) items.add(position, footer) else items.add(footer)
    }

    fun clearData() {
        items.clear()
    }

    /** Shows the no-content row after what the list holds. */
    fun showEmpty() {
        // This works on an empty list because lastOrNull returns null there, which is not a
        // SearchFeedback.
        items.add(SearchNoContent(items.lastOrNull() is SearchFeedback))
    }

    private fun isLastItemFeedback(): Boolean {
        // last() throws NoSuchElementException on an empty list, so addNoContent needs at least
        // one row already present.
        return items.last() is SearchFeedback
    }

    fun addNoContent() {
        items.add(SearchNoContent(isLastItemFeedback()))
    }

    /**
     * bindHolder goes through this open hook, so a subclass can change how bindHolder binds
     * without overriding onBindItemViewHolder.
     */
    open fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) = onBindItemViewHolder(holder, position)

    fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindContentHolder(holder, position)
    }

    /**
     * 广告条目关闭回调
     */
    open fun onAdClosed(position: Int) {
    }

    class NoContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvContent: TextView by bindView(R.id.tv_content)
        val divider: View by bindView(R.id.tv_divider)

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    class SpaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val topSpace: View by bindView(R.id.top_space)
        val bottomSpace: View by bindView(R.id.bottom_space)

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    class NativeAdViewHolder(view: SingGoogleAdView) : RecyclerView.ViewHolder(view) {
        val adView: SingGoogleAdView = view
    }

    abstract class BaseSearchViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnItemClickListener<SearchItem> {
        fun onItemClick(selectedItem: SearchItem)

        fun onMoreClick()
    }

}
