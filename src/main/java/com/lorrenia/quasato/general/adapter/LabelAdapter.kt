/*
 * Shows a row of labels, each with an icon, title and badge dot, in a RecyclerView. The labels
 * setter refills one CopyOnWriteArrayList, and the item count, binding and click handling all read
 * from it. The total count picks the layout: two or fewer labels use the horizontal item layout,
 * more use the vertical one, and each item is sized to a fraction of the screen width. Clicks go
 * to the optional ActionCallback with the label, the whole list and its position.
 */
package com.lorrenia.quasato.general.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import java.util.concurrent.CopyOnWriteArrayList

class LabelAdapter(private val context: Context, private val listener: ActionCallback?) : RecyclerView.Adapter<LabelAdapter.LabelViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HORIZONTAL = 0
        private const val VIEW_TYPE_VERTICAL = 1
    }

    // The setter refills the backing list in place instead of replacing it
    var labels: List<LabelBean> = CopyOnWriteArrayList()
        set(value) {
            (labels as CopyOnWriteArrayList).run {
                // The backing field is never reassigned, so the cast always succeeds; refilling
                // here raises no adapter change notification by itself.
                clear()
                addAll(value)
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        return createLabelViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        bindLabel(holder, position)
    }

    override fun getItemCount(): Int = labels.size

    override fun getItemViewType(position: Int): Int {
        // The choice depends on the total count, not on the position, so every item gets the same
        // type; for example 2 labels give horizontal items and 3 give vertical ones.
        return if (itemCount <= 2) VIEW_TYPE_HORIZONTAL else VIEW_TYPE_VERTICAL
    }

    private fun bindLabel(holder: LabelViewHolder, position: Int) {
        val item = labels[position]
        holder.label = item
        holder.itemView.run {
            // Items share the screen width across at most four columns: 3 labels on a 1080-pixel
            // screen get 360 pixels each, while 6 labels get 270 each, so only four fit on screen
            // at once.
            val clumnCount = Math.min(itemCount, 4)
            layoutParams.width = DeviceUtils2.getScreenWidth() / clumnCount
        }
        if (item.icon != null && item.icon?.isNotEmpty() == true) {
            GlideSdk.getRequestManager(context)
                .load(item.icon)
                .into(holder.icon)
        } else {
            // Without an icon URL, known value keys map to bundled drawables, and any other key
            // falls back to the launcher icon.
            val imgRes = when (item.value) {
                "tophits" -> R.drawable.icon_tophits
                "playlist" -> R.drawable.icon_category
                "artist" -> R.drawable.icon_artists
                "mysongs" -> R.drawable.icon_mysongs
                "myroom" -> R.drawable.icon_ktv_myroom
                "history" -> R.drawable.icon_ktv_history
                "ranking" -> R.drawable.icon_ktv_ranking
                else -> R.mipmap.ic_launcher
            }
            GlideSdk.getRequestManager(context)
                .load(imgRes)
                .into(holder.icon)
        }

        holder.title.text = item.text
        // INVISIBLE keeps the badge's space in the layout while it is hidden.
        holder.badge.visibility = if (item.showBadge) View.VISIBLE else View.INVISIBLE
    }

    private fun createLabelViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder: LabelViewHolder
        if (viewType == VIEW_TYPE_VERTICAL) {
            val v = inflater.inflate(R.layout.item_feed_label_vertical, parent, false)
            holder = LabelViewHolder(v)
        } else {
            val v = inflater.inflate(R.layout.item_feed_label_horizontal, parent, false)
            holder = LabelViewHolder(v)

        }

        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at creation, since holders
            // are reused; the range check skips NO_POSITION (-1) and positions past the current
            // list.
            val position = holder.adapterPosition
            if (position >= 0 && itemCount > position) {
                listener?.onItemClick(it, labels[holder.adapterPosition], labels, holder.adapterPosition)
            }
        }

        return holder
    }

    class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var label: LabelBean
        val icon by bindView<ImageView>(R.id.img_icon)
        val title by bindView<TextView>(R.id.txt_title)
        val badge by bindView<View>(R.id.vew_badge)
    }
}
