/*
 * Composer item view for a repost that inflates layout_repost_element_view. When bound, it shows
 * the title and content through HashTagHelper and loads the image with Glide; a null model hides
 * the whole view.
 */
package com.lorrenia.quasato.lofter.composer.repost

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.base.ComposerItemView

class RepostElementView : LinearLayout, ComposerItemView<RepostElementModel> {

    val ivImage : ImageView by bindView(R.id.iv_image)
    val tvTitle : TextView by bindView(R.id.tv_title)
    val tvContent : TextView by bindView(R.id.tv_content)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_repost_element_view, this, true)
    }


    /**
     * Not an override; it returns the same type 5 as the factory and the model.
     */
    fun getType(): Int = 5

    override fun refresh() {

    }

    override fun bind(model: RepostElementModel?) {
        if (model == null) {
            // GONE rather than INVISIBLE, so a composer without a repost reserves no space for it.
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE

            HashTagHelper.displayTagText(model?.title, tvTitle)
            HashTagHelper.displayTagText(model?.content, tvContent)

            // The same drawable is set as the placeholder and the error image, so a load in
            // progress and a failed load look alike; the result fades in over 200 ms and is
            // center-cropped.
            GlideApp.with(ivImage)
                    .load(model?.imageUrl)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .transition(DrawableTransitionOptions().crossFade(200))
                    .centerCrop()
                    .into(ivImage)
        }
    }


}
