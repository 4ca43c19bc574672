/*
 * Shows drawer entries in a RecyclerView. The first f inflates the item layout, and the second
 * binds the icon, name and "new" flag from an EntryModel. Each EntryModel wraps a
 * LiveDrawerItemBean and is built by its secondary constructor. On a click while the flag is
 * showing, the adapter stores the entity's type under its update-guide key in LivePrefs, emits a
 * LiveEmptyEvent through CacheManager and hides the flag. It then always forwards the entity to
 * the EntryClickListener.
 */
package com.lorrenia.livelib.room.drawer

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.live.gift.ImageUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveDrawerItemBean
import com.lorrenia.livelib.cache.LivePrefs
import com.lorrenia.livelib.event.LiveEmptyEvent

class DrawerEntryAdapter(private val interaction: EntryClickListener) : e<DrawerEntryAdapter.EntryHolder, DrawerEntryAdapter.EntryModel>() {

    override fun f(parent: ViewGroup): EntryHolder = EntryHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.live_drawer_entry_item, parent, false)
    )

    override fun f(holder: EntryHolder, model: EntryModel) {
        // The local resource is used only when there is no icon URL and iconRes is set; a null
        // iconRes falls through to the entity's default icon.
        if (TextUtils.isEmpty(model.iconUrl) && (model.iconRes ?: 0) != 0) {
            holder.imgIcon.setImageResource(model.iconRes ?: 0)
        } else {
            ImageUtils.loadWithPlaceholder(holder.imgIcon, model.iconUrl, model.entity.defaultIcon)
        }
        holder.txtName.text = model.name
        // The flag is recomputed from isShowNew on every bind, so a recycled holder never keeps
        // another entry's hidden or shown state.
        holder.ivNewFlag.isVisible = model.entity.isShowNew()
        holder.itemView.setOnClickListener {
            // This tests the view's current visibility, not isShowNew, so the save and emit run
            // only on the first click after a bind.
            if (holder.ivNewFlag.isVisible) {
                LivePrefs.putString(model.entity.getUpdateGuideFlagKey(), model.entity.type)
                CacheManager.getInstance().emit(LiveEmptyEvent())
                // isInvisible keeps the flag's layout space, so the name does not shift when it
                // hides.
                holder.ivNewFlag.isInvisible = true

            }
            interaction.onItemClick(model.entity)
        }
    }

    data class EntryModel(
            @JvmField val id: Int,
            @JvmField val iconUrl: String?,//优先展示iconUrl
            @JvmField val iconRes: Int?,//展示iconUrl为空时，使用默认资源
            @JvmField val name: String,
            @JvmField val type: String,
            val entity: LiveDrawerItemBean
    ) {
        constructor(entity: LiveDrawerItemBean) : this(
                id = entity.hashCode(),
                iconUrl = entity.iconUrl,
                iconRes = entity.iconResId,
                name = entity.name,
                type = entity.type,
                entity = entity
        )
    }

    class EntryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgIcon: ImageView by bindView(R.id.img_icon)
        val txtName: TextView by bindView(R.id.txt_name)
        val ivNewFlag: ImageView by bindView(R.id.new_flag)
    }

    /**
     * 通用的点击回调抽象
     */
    interface EntryClickListener {
        fun onItemClick(item: LiveDrawerItemBean)
    }
}
