/*
 * Shows drawer entry rows: the two f overrides hand creation to createHolder and binding to bind,
 * casting the untyped holder and item to DrawerEntryHolder and Model. bind loads the icon, sets
 * the name and shows the flag while the entity's red dot is on. A click hides the flag and passes
 * the entity to the OnEntryClickListener given at construction.
 */
package com.lorrenia.ktvlib.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.R
import com.lorrenia.live.module.drawer.bean.DrawerInfoEntity

class DrawerEntryAdapter(private val interaction: OnEntryClickListener) : com.quavarex.lego.e<RecyclerView.ViewHolder, Any>() {

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, data: Any) {
        // The casts throw ClassCastException if an item is not a Model or the holder did not come
        // from createHolder.
        bind(holder as DrawerEntryHolder, data as Model)
    }

    fun createHolder(parent: ViewGroup): DrawerEntryHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_ktv_drawer_entry, parent, false)
        return DrawerEntryHolder(itemView)
    }

    fun bind(holder: DrawerEntryHolder, model: Model) {
        // A non-null iconUrl wins over iconRes, so the resource is only a fallback when the URL is
        // null.
        val icon = model.iconUrl ?: model.iconRes
        GlideSdk.with(holder.imgIcon)
            .load(icon)
            .into(holder.imgIcon)

        holder.txtName.text = model.name

        holder.txtFlag.visibility = if (model.entity?.isShowRedDot == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        holder.itemView.setOnClickListener {
            // Only this view's flag is hidden; entity.isShowRedDot is left as is, so a later
            // rebind shows the flag again while it is still true.
            holder.txtFlag.visibility = View.GONE
            interaction.onEntryClick(model.entity)
        }
    }

    interface OnEntryClickListener {
        fun onEntryClick(entity: DrawerInfoEntity)
    }

    data class Model(
            @JvmField val id: Int,
            @JvmField val iconUrl: String?,
            @JvmField val iconRes: Int?,
            @JvmField val name: String,
            @JvmField val category: Int,
            val entity: DrawerInfoEntity
    ) {
        /**
         * id is the entity's hashCode, so entities whose hashCode is equal get the same id.
         */
        constructor(entity: DrawerInfoEntity) :
                this(entity.hashCode(), entity.image, entity.resId, entity.name, entity.category, entity)
    }

    class DrawerEntryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgIcon: ImageView by bindView(R.id.img_icon)
        val txtFlag: TextView by bindView(R.id.txt_flag)
        val txtName: TextView by bindView(R.id.txt_name)
    }
}
