/*
 * Binds one topic section: a title, an all-link text and a horizontal RecyclerView of family cards
 * drawn by FamilyInfoComponent. Each bind builds a new adapter and wraps every TopicFamilyInfo
 * item in a FamilyInfoComponent.Model. It then attaches a TopicSpacingDecoration holding that same
 * list, which uses it to tell the first, last and middle cards apart.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilySquareBean

class TopicFamilyComponent : e<RecyclerView.ViewHolder, TopicFamilyComponent.Model>() {

    data class Model(@JvmField var topicFamily: FamilySquareBean.TopicFamilyInfo)

    class TopicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView by bindView(R.id.title)

        val all: TextView by bindView(R.id.all)

        val recyclerView: RecyclerView by bindView(R.id.recycle)
    }

    /**
     * A tap on the all text opens topicFamily.allLink from the model of the bind that set the
     * listener, using the item view's context.
     */
    class TopicClickListener(private val holder: TopicHolder, private val model: Model) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val context = holder.itemView.context
            DeepLinkHandler.openUrl(context, model.topicFamily.allLink)
        }
    }

    override fun f(group: ViewGroup) = createHolder(group)

    override fun f(holder: RecyclerView.ViewHolder, model: Model) {
        (holder as TopicHolder).let { h ->
            (model as Model).let { m ->
                holder.title.text = m.topicFamily.title
                holder.all.text = m.topicFamily.allText
                holder.all.setOnClickListener(TopicClickListener(h, m))
                val adapter = d()
                adapter.f(FamilyInfoComponent())
                val list =
                        arrayListOf<Any>().apply {
                            // A null items list leaves the row empty rather than failing.
                            m.topicFamily.items?.let { items ->
                                for (item in items) {
                                    add(FamilyInfoComponent.Model(item))
                                }
                            }
                        }

                adapter.c(list)

                holder.recyclerView.layoutManager =
                        LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
                holder.recyclerView.adapter = adapter
                // Removes earlier TopicSpacingDecorations before adding the new one, so a reused
                // holder neither stacks offsets nor keeps a decoration tied to the old list. The
                // loop runs from the highest index down so each removal leaves the indices still
                // to check unchanged.
                for (i in holder.recyclerView.itemDecorationCount - 1 downTo 0) {
                    if (holder.recyclerView.getItemDecorationAt(i) is TopicSpacingDecoration) holder.recyclerView.removeItemDecorationAt(i)
                }
                holder.recyclerView.addItemDecoration(TopicSpacingDecoration(list))
            }
        }
    }

    fun createHolder(parent: ViewGroup) = TopicHolder(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_family_square_topic, parent, false)
    )

    /**
     * Offsets depend on the adapter position and the size of the list given at construction.
     * Example with three cards, a 12 dp edge and a 10 dp gap: position 0 gets left 12, position 1
     * gets left 10, and position 2 gets left 10 and right 12. A single card matches the position 0
     * branch first, so it gets no trailing edge spacing.
     */
    class TopicSpacingDecoration(private val list: ArrayList<*>) : RecyclerView.ItemDecoration() {
        private val edgeSpacing = ResourceUtils.dpToPx(12)
        private val itemSpacing = ResourceUtils.dpToPx(10)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            when (parent.getChildAdapterPosition(view)) {
                0 -> {//首个元素
                    outRect.left = edgeSpacing
                    outRect.right = 0
                }
                list.size - 1 -> {//末尾元素
                    outRect.left = itemSpacing
                    outRect.right = edgeSpacing
                }
                else -> {//中间元素
                    outRect.left = itemSpacing
                    outRect.right = 0
                }
            }
            // mirror the horizontal offsets for right-to-left layouts
            if (ResourceUtils.isLocaleRtl()) {
                val left = outRect.left
                outRect.left = outRect.right
                outRect.right = left
            }
        }
    }
}
