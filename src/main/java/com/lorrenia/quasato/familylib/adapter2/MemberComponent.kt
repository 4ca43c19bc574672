/*
 * Binds one member row: the name, a circle-cropped avatar, and a tap that opens a profile link
 * built from the member's link. f(group) inflates the row through createHolder, and f(holder,
 * model) casts the holder to MemberHolder.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.familylib.R

class MemberComponent : e<RecyclerView.ViewHolder, MemberComponent.MemberInfo>() {

    /**
     * All three fields are nullable and default to null. name and imageUrl go as they are to the
     * text view and the image load, and link goes to SmLinks.profileInfo.
     */
    class MemberInfo(
        @JvmField var link: String? = null,
        @JvmField var imageUrl: String? = null,
        @JvmField var name: String? = null
    )

    class MemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by bindView(R.id.img_cover)
        val tvInfo: TextView by bindView(R.id.txt_info)
    }

    /**
     * Keeps only the member, so the link comes from the bind that set the listener; the context is
     * taken from the clicked view.
     */
    class MemberClickListener(private val member: MemberInfo) : View.OnClickListener {
        override fun onClick(v: View?) {
            val context = v!!.context
            DeepLinkHandler.openUrl(
                context,
                SmLinks.profileInfo(member.link)
            )
        }
    }

    override fun f(group: ViewGroup) = createHolder(group)

    override fun f(holder: RecyclerView.ViewHolder, model: MemberInfo) {
        (holder as MemberHolder).let { h ->
            (model as MemberInfo).let { m ->

                h.tvInfo.text = m.name
                h.itemView.let {
                    GlideApp
                        .with(it.context)
                        .load(m.imageUrl)
                        .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop()).into(h.imgCover)
                    // Replaced on every bind, so a recycled row opens the current member's
                    // profile.
                    it.setOnClickListener(MemberClickListener(m))
                }
            }
        }
    }

    fun createHolder(viewGroup: ViewGroup): MemberHolder {
        return MemberHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_family_info_member_item, viewGroup, false)
        )
    }
}
