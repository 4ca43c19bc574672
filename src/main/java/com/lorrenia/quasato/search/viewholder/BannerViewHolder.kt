/*
 * Shows a search banner by loading bannerBean.imagePath through GlideSdk, with no transformation
 * or animation. A fixed placeholder drawable is used when there is no path.
 */
package com.lorrenia.quasato.search.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchAllBannerModel

class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val mImageView: ImageView by bindView(R.id.banner_image)

    fun bindItem(item: SearchAllBannerModel) {
        // With a null imagePath no load is started, so the placeholder is shown instead.
        item.bannerBean.imagePath?.also {
            // The placeholder fills the view while the request runs, so the previous banner of a
            // recycled row is not left in view.
            GlideSdk.getRequestManager(itemView.context)
                .load(it)
                .dontTransform()
                .dontAnimate()
                .placeholder(R.drawable.family_place_holder)
                .into(mImageView)
        } ?: mImageView.setImageResource(R.drawable.family_place_holder)
    }

}
