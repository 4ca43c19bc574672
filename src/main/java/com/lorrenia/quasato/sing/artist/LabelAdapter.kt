/*
 * Renders a list of labels as fixed-width tiles, each showing an icon and a title. Each tile's
 * width is the screen width divided by a column count taken from the number of items. Assigning
 * `items` goes through an observable delegate that refreshes the whole adapter. Binding a tile
 * logs a show event, and tapping it logs a click event and opens the label's URL.
 */
package com.lorrenia.quasato.sing.artist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.LabelBean
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LabelAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The delegate holds the adapter so that every assignment to `items` can trigger a refresh.
     */
    private val itemsDelegate = ItemsObservableProperty(null, this)

    var items: List<LabelBean>? by itemsDelegate

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because `createHolder` only ever returns a `LabelViewHolder`.
        bindHolder(holder as LabelViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    fun createHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        // Only an `else` branch exists, so every view type inflates the same layout.
        val layoutId = when (viewType) {
            else -> R.layout.item_new_sing_top_label
        }
        // The view is not attached here, since RecyclerView adds it itself; the parent is passed
        // only so the layout params are resolved.
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        val holder = LabelViewHolder(view)
        return holder
    }

    fun bindHolder(holder: LabelViewHolder, position: Int) {
        // `getOrNull` yields null for an index past the end, and every use of `item` below accepts
        // null.
        val item = items?.getOrNull(position)
        // The show event is sent on each bind, so a tile that is scrolled back into view is logged
        // again.
        EventLogger.getInstance().logShow("library", item?.value, null, mapOf("sort_index" to position))
        val itemView = holder.itemView
        // With 3 items the count is 3 and with 4 it is 4; with 5 or more it is capped at 4.5. On a
        // 1080 px screen with 5 items, each tile is 1080 / 4.5 = 240 px wide.
        val columnCount = itemCount.toFloat().coerceAtMost(if (itemCount > 4) 4.5f else 4f)
        itemView.layoutParams.width = (DeviceUtils2.getScreenWidth() / columnCount).toInt()
        // When the icon is empty, a null model is loaded, which clears the recycled view's previous image.
        GlideSdk.getRequestManager(context).load(item?.icon?.takeIf { it.isNotEmpty() }).into(holder.icon)
        holder.title.text = item?.text
        // The listener captures the item and position from this bind; a later bind replaces it.
        holder.itemView.setOnClickListener {
            EventLogger.getInstance().logEvent("library", item?.value, null, mapOf("sort_index" to position))
            DeepLinkHandler.openUrl(context, item?.url)
        }
    }

    private class ItemsObservableProperty(initialValue: List<LabelBean>?, val adapter: LabelAdapter) : ObservableProperty<List<LabelBean>?>(initialValue) {
        /**
         * `afterChange` runs on every assignment, even when the same list is set again, and each
         * time the whole list is redrawn.
         */
        override fun afterChange(property: KProperty<*>, oldValue: List<LabelBean>?, newValue: List<LabelBean>?) {
            adapter.notifyDataSetChanged()
        }
    }

    class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView by ViewFinder.findView(this, R.id.tv_sing_label_name)
        val icon: ImageView by ViewFinder.findView(this, R.id.iv_label_icon)
    }
}
