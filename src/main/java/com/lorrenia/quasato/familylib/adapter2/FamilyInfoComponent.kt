/*
 * Binds one family card, showing a cropped, rounded cover image and the family name, and opens
 * that family's home page on tap. f(group) inflates the card through createHolder. f(holder,
 * model) casts the holder to FamilyInfoHolder, so it only works with holders built that way.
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
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.R

/**
 * 家族信息
 */
class FamilyInfoComponent : e<RecyclerView.ViewHolder, FamilyInfoComponent.Model>() {

    /**
     * familyInfo supplies coverUrl for the image, name for the title and id for the link.
     */
    data class Model(@JvmField var familyInfo: FamilyInfoBean)

    class FamilyInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView by bindView(R.id.title)
        val imgCover: ImageView by bindView(R.id.cover)
    }

    /**
     * Keeps the model from the bind that created it, so a tap opens the home page for that family
     * id, using the card's context.
     */
    class FamilyInfoClickListener(private val holder: FamilyInfoHolder, private val model: Model) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val context = holder.itemView.context
            DeepLinkHandler.openUrl(context, SmLinks.familyHome(model.familyInfo.id))
        }
    }

    override fun f(group: ViewGroup) = createHolder(group)

    override fun f(holder: RecyclerView.ViewHolder, model: Model) {
        (holder as FamilyInfoHolder).let { h ->
            (model as Model).let { m ->
                val transforms = arrayOf(
                    com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    com.bumptech.glide.load.resource.bitmap.RoundedCorners(
                        DimenUtils.dpToPx(6F)
                    )
                )
                // Loads the gray colour through the same CenterCrop and 6 dp RoundedCorners as the
                // cover. It is used as both the thumbnail and the error request, so the gray box
                // has the cover's shape while loading and when coverUrl fails.
                val placeholderRequest = GlideApp.with(holder.imgCover)
                    .load(R.color.gray5)
                    .transforms(*transforms)
                GlideApp
                    .with(holder.imgCover)
                    .load(m.familyInfo.coverUrl)
                    .placeholder(R.color.gray5)
                    .error(placeholderRequest)
                    .thumbnail(placeholderRequest)
                    .transforms(*transforms)
                    .into(holder.imgCover)
                holder.title.text = m.familyInfo.name

                // Set on every bind, so a recycled card never keeps the previous family's link.
                holder.itemView.setOnClickListener(FamilyInfoClickListener(h, m))
            }
        }
    }

    fun createHolder(parent: ViewGroup) = FamilyInfoHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_family_square_topic_item_family, parent, false)
    )
}
