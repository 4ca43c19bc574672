/*
 * Adapter that rotates plain strings through the switcher, showing each one as the text of a
 * TextHolder. It inflates one item layout per holder and replaces the default animations with its
 * own pair of in and out animations.
 */
package com.lorrenia.quasato.profile.family

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.lorrenia.quasato.R

class RecommendDescAdapter : ProfileFamilySwitcher.Adapter<String, RecommendDescAdapter.TextHolder>() {
    override fun createHolder(context: Context): TextHolder {
        return createDescHolder(context)
    }

    override fun bindHolder(model: String, holder: TextHolder) {
        bindDesc(model, holder)
    }

    fun createDescHolder(context: Context): TextHolder {
        // Inflated with a null parent, so the root's layout_ attributes are not applied until the
        // switcher adds the view.
        val view = LayoutInflater.from(context).inflate(R.layout.item_profil_family_recommend_desc, null)
        return TextHolder(view)
    }

    fun bindDesc(model: String, holder: TextHolder) {
        holder.contentView.text = model
    }

    override fun createInAnimation(ctx: Context): Animation {
        return AnimationUtils.loadAnimation(ctx, R.anim.message_aggregation_in)
    }

    override fun createOutAnimation(ctx: Context): Animation {
        return AnimationUtils.loadAnimation(ctx, R.anim.message_aggregation_out)
    }


    class TextHolder(itemView: View) : ProfileFamilySwitcher.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is built, so bindDesc only sets text.
         */
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
    }
}
