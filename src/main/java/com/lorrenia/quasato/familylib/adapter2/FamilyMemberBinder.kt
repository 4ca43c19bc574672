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
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familylib.R

/**
 * A member cell of the family info page's member grid: the avatar and the stage name; a tap opens
 * the member's profile.
 */
class FamilyMemberBinder : e<FamilyMemberBinder.FamilyMemberViewHolder, FamilyMemberBinder.FamilyMemberModel>() {

    class FamilyMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by ViewFinder.bindView(this, R.id.img_cover)
        val tvInfo: TextView by ViewFinder.bindView(this, R.id.txt_info)
    }

    class FamilyMemberModel(var uid: String? = null, var avatar: String? = null, var nickName: String? = null)

    override fun f(parent: ViewGroup): FamilyMemberViewHolder {
        return FamilyMemberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_family_info_member_item, parent, false))
    }

    override fun f(holder: FamilyMemberViewHolder, model: FamilyMemberModel) {
        holder.tvInfo.text = model.nickName
        GlideSdk.getRequestManager(holder.itemView.context).load(model.avatar).transform(CircleCrop()).into(holder.imgCover)
        holder.itemView.setOnClickListener {
            DeepLinkHandler.openUrl(it.context, SmLinks.builder.profileInfo(model.uid))
        }
    }
}
