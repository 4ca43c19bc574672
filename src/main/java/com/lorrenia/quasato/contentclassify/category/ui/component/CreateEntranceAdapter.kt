/*
 * Inflates and binds one entrance tile per CreateEntranceModel2. The model is Parcelable, so a
 * list of them can travel in a Bundle. The isHorizontal flag chooses between two item layouts, and
 * taps go to the nullable listener.
 */
package com.lorrenia.quasato.contentclassify.category.ui.component

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R

class CreateEntranceAdapter(private val isHorizontal: Boolean? = false) : e<CreateEntranceAdapter.CreateEntranceViewHolder, CreateEntranceAdapter.CreateEntranceModel2>() {

    var listener: OnEntranceClickListener? = null

    override fun f(viewGroup: ViewGroup): CreateEntranceViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        // isHorizontal is nullable. Only true picks the horizontal layout, and both null and false
        // fall back to the default one.
        val view = inflater.inflate(if (isHorizontal == true) R.layout.view_create_entrance_item_h else R.layout.view_create_entrance_item, viewGroup, false)
        return CreateEntranceViewHolder(view)
    }

    override fun f(viewHolder: CreateEntranceViewHolder, model: CreateEntranceModel2) {
        // When imageUrl holds the literal "create_sing", a bundled drawable is shown and Glide is
        // never asked to load that value as a URL.
        if (model.isCreateSing()) {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_create_sing)
        } else {
            GlideApp.with(viewHolder.itemView)
                .load(model.imageUrl)
                .centerCrop()
                .into(viewHolder.ivIcon)
        }
        viewHolder.tvName.text=model.name
        // The click listener is reset on every bind, so a recycled holder always reports its
        // current model. When no listener is set, taps do nothing.
        viewHolder.itemView.setOnClickListener {
            listener?.onEntranceClick(model)
        }
    }

    interface OnEntranceClickListener {
        fun onEntranceClick(model: CreateEntranceModel2)
    }


    data class CreateEntranceModel2(
        var index: Int,
        var id: Long?,
        var imageUrl: String?,
        var name: String?,
        var jumpUrl: String?,
        var default: Boolean? = null
    ):Parcelable {
        companion object CREATOR : Parcelable.Creator<CreateEntranceModel2> {
            override fun createFromParcel(parcel: Parcel): CreateEntranceModel2 = CreateEntranceModel2(parcel)
            override fun newArray(size: Int): Array<CreateEntranceModel2?> = arrayOfNulls(size)
        }

        fun isCreateSing(): Boolean {
            return "create_sing" == (this.imageUrl)
        }

        /**
         * A null jumpUrl gives false. Otherwise the result is true only when jumpUrl contains the
         * string returned by SmLinks.builder.library().
         */
        fun jumpsToApp(): Boolean {
            return jumpUrl?.contains(SmLinks.builder.library()) ?: false
        }

        /**
         * Fields are read in the same order writeToParcel writes them. readValue lets a null id
         * come back as null, but a null default comes back as false because it is written as
         * default ?: false.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readBoolean()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(index)
            parcel.writeValue(id)
            parcel.writeString(imageUrl)
            parcel.writeString(name)
            parcel.writeString(jumpUrl)
            parcel.writeBoolean(default ?: false)
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }
    }

    class CreateEntranceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView by bindView(R.id.iv_image_view_create_entrance_item)
        val tvName: TextView by bindView(R.id.tv_name_view_create_entrance_item)
    }
}
