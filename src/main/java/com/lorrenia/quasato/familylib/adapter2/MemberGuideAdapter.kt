/*
 * Shows family member guide entries as rows of an icon and a name. A click on a row hands its
 * GuideModel to the optional GuideClickListener. GuideModel is Parcelable: it is written field by
 * field into a Parcel and rebuilt through CREATOR, with the fields read back in the same order
 * they were written.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familylib.R
import com.quavarex.lego.e

class MemberGuideAdapter(val listener: GuideClickListener?) : e<MemberGuideAdapter.GuideViewHolder, MemberGuideAdapter.GuideModel>() {
    override fun f(viewGroup: ViewGroup): GuideViewHolder {
        return GuideViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_member_guide, viewGroup, false))
    }

    override fun f(viewHolder: GuideViewHolder, model: GuideModel) {
        // The image loads only when the icon's context passes ActivityUtils' validity check.
        // Otherwise the icon keeps its previous image, while the name below is still updated.
        if (ActivityUtils.ActivityChecker.isContextValid(viewHolder.ivIcon.context)) {
            GlideSdk.getRequestManager(viewHolder.ivIcon.context).load(model.imageUrl)
                .placeholder(R.drawable.place_holder_family_privilege).into(viewHolder.ivIcon)
        }
        viewHolder.tvName.text = model.name
        // A new click listener replaces the old one on each bind, so a recycled row reports the
        // model it now shows. With a null listener, clicks do nothing.
        viewHolder.itemView.setOnClickListener {
            listener?.addDisposable(model)
        }
    }

    interface GuideClickListener {
        fun addDisposable(model: GuideModel)
    }


    data class GuideModel(
        @JvmField var index: Int,
        @JvmField var imageUrl: String?,
        @JvmField var name: String?,
        @JvmField var linkUrl: String?
    ) : Parcelable {
        /**
         * Reads the fields in the exact order writeToParcel writes them: index, imageUrl, name,
         * linkUrl. Changing one order without the other shifts values into the wrong fields.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(index)
            parcel.writeString(imageUrl)
            parcel.writeString(name)
            parcel.writeString(linkUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Compares all four fields, the same set that hashCode combines, so equal models produce
         * equal hashes.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GuideModel) return false
            return index == other.index && imageUrl == other.imageUrl
                    && name == other.name
                    && linkUrl == other.linkUrl
        }

        /**
         * A null string counts as 0. For example, index 2 with all strings null gives 2*31*31*31 =
         * 59582.
         */
        override fun hashCode(): Int {
            var result = index
            result = 31 * result + (imageUrl?.hashCode() ?: 0)
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (linkUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Model(index=$index, imageUrl=$imageUrl, name=$name, linkUrl=$linkUrl)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GuideModel> = object : Parcelable.Creator<GuideModel> {
                override fun createFromParcel(parcel: Parcel): GuideModel {
                    return GuideModel(parcel)
                }

                override fun newArray(size: Int): Array<GuideModel?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView by ViewFinder.find(this, R.id.iv_privilege)
        val tvName: TextView by ViewFinder.find(this, R.id.tv_privilege)
    }
}
