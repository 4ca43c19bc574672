/*
 * Builds and fills list rows for family members: f(ViewGroup) inflates item_family_title_user into
 * a UserViewHolder, and f(holder, model) shows the member's user name, title and circle-cropped
 * avatar. Each value is read through safe calls, so a null member, user or title yields null
 * instead of an exception. Tapping a row opens a profile link built from the member's user id
 * through DeepLinkHandler.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familyinterface.bean.FamilyMember
import com.lorrenia.quasato.familylib.R

class UserBinder2 : e<UserBinder2.UserViewHolder, UserBinder2.UserItem>() {

    override fun f(viewGroup: ViewGroup): UserViewHolder {
        return createUserHolder(viewGroup)
    }

    override fun f(holder: UserViewHolder, model: UserItem) {
        bindUser(holder, model)
    }

    private fun bindUser(holder: UserViewHolder, model: UserItem) {
        holder.tvInfo.text = model.member?.user?.name
        val titleName = model.member?.title?.titleName
        // The title view is shown only when the name is non-null and non-empty. Otherwise it is
        // set to GONE, so a recycled holder does not keep an earlier member's title.
        if (!titleName.isNullOrEmpty()) {
            holder.familyTitle.text = model.member?.title?.titleName
            holder.familyTitle.visibility = View.VISIBLE
        } else {
            holder.familyTitle.visibility = View.GONE
        }
        GlideSdk.getRequestManager(holder.itemView.context)
            .load(model.member?.user?.avatar).transform(CircleCrop()).into(holder.imgCover)
        // A new UserClickListener bound to this item replaces the old one on each bind.
        holder.itemView.setOnClickListener(UserClickListener(model))
    }

    private fun createUserHolder(viewGroup: ViewGroup): UserViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_title_user, viewGroup, false)
        return UserViewHolder(view)
    }

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by bindView(R.id.img_cover)
        val tvInfo: TextView by bindView(R.id.txt_info)
        val familyTitle: TextView by bindView(R.id.family_title)
    }

    class UserItem(var member: FamilyMember? = null)

    class UserClickListener(private val item: UserItem) : View.OnClickListener {
        override fun onClick(view: View) {
            DeepLinkHandler.openUrl(view.context, SmLinks.builder.profileInfo(item.member?.user?.userID))
        }
    }
}
