/*
 * Extends the music tweet row with two optional strips, a promotion strip and a family strip,
 * which are set up after the base binding runs. bind shows at most one of them and prefers a
 * non-empty promotion card. In either case it hides the other strip and mLytLabels; with neither,
 * it hides both strips. Each strip method fills an icon, text, background and a click that opens a
 * deep link.
 */
package com.lorrenia.quasato.trend.holder

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.SMAppUtils
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.user.TouchAreaHelper

class TrendTweetMusicViewHolder(itemView: View) : TrendTweetMusicViewHolder2(itemView) {
    val mUserFamilyLight by lazy {
        itemView.findViewById<LinearLayout>(R.id.user_family_light)
    }
    val mUserFamilyIv by lazy {
        itemView.findViewById<ImageView>(R.id.user_family_iv)
    }
    val mUserFamilySlogan by lazy {
        itemView.findViewById<TextView>(R.id.user_family_slogan)
    }
    val justDuetLayout by lazy {
        itemView.findViewById<LinearLayout>(R.id.just_duet_layout)
    }
    val justDuetIv by lazy {
        itemView.findViewById<ImageView>(R.id.just_duet_iv)
    }
    val justDuetTv by lazy {
        itemView.findViewById<TextView>(R.id.just_duet_tv)
    }


    override fun bind(model: TrendTweetMusicViewModel) {
        super.bind(model)
        // isEmpty() == false treats a null card like an empty one, so only a present, non-empty
        // card takes this branch. Visibility is set on every bind because RecyclerView reuses
        // holders for other rows.
        if (model.promotionCard?.isEmpty() == false) {
            mUserFamilyLight.visibility = View.GONE
            mLytLabels.visibility = View.GONE
            bindPromotion(this, model)
        } else {
            if (model.user?.family?.isEmpty() == false) {
                justDuetLayout.visibility = View.GONE
                mLytLabels.visibility = View.GONE
                bindFamily(this, model)
            } else {
                mUserFamilyLight.visibility = View.GONE
                justDuetLayout.visibility = View.GONE
            }
        }
    }

    fun bindFamily(holder: TrendTweetMusicViewHolder?, model: TrendTweetMusicViewModel) {
        if (holder != null) {
            val family = model.user?.family


            holder.mUserFamilyLight.visibility = View.VISIBLE
            // Uses the Android-specific background and falls back to the generic one when it is
            // null or empty.
            val background = if (TextUtils.isEmpty(family?.androidBackground)) family?.background else family?.androidBackground
            GlideSdk.with(holder.itemView.context).asBitmap().load(background)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Marks the bitmap as 480 dpi artwork before it becomes the strip's
                            // nine-patch background, so density-aware drawing scales it from that
                            // density.
                            resource.density = DisplayMetrics.DENSITY_XXHIGH
                            holder.mUserFamilyLight.background = NinePatchUtils.createDrawable(holder.itemView.context, resource, null)
                        }
                    })

            // The icon and slogan views are hidden when their values are null or empty, so a
            // recycled row shows none from an earlier family.
            if (!TextUtils.isEmpty(family?.icon)) {
                GlideSdk.with(holder.mUserFamilyIv.context).load(family?.icon).into(holder.mUserFamilyIv)
                holder.mUserFamilyIv.visibility = View.VISIBLE
            } else {
                holder.mUserFamilyIv.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(family?.slogan)) {

                holder.mUserFamilySlogan.text = family?.slogan
                holder.mUserFamilySlogan.visibility = View.VISIBLE
            } else {
                holder.mUserFamilySlogan.visibility = View.GONE
            }
            // The click that opens the family home page is only attached when a family id is
            // present.
            if (!family?.familyId.isNullOrEmpty()) {
                holder.mUserFamilyLight.setOnClickListener {
                    DeepLinkHandler.openUrl(holder.itemView.context, SmLinks.builder.familyHome(family?.familyId))
                }
            }

            // Enlarges the strip's touch area beyond its drawn bounds, so taps just outside it
            // also count.
            TouchAreaHelper.expandTouchArea(holder.mUserFamilyLight, 10, 10, 0, 0)
        }

    }

    private fun bindPromotion(holder: TrendTweetMusicViewHolder?, model: TrendTweetMusicViewModel) {
        if (holder != null) {
            holder.justDuetLayout.visibility = View.VISIBLE
            // Loads with the application context, so Glide ties this request to the app's lifetime
            // rather than to the screen that hosts the row.
            GlideSdk.with(SMAppUtils.getContext()).load(model.promotionCard?.icon)
                    .into(holder.justDuetIv)
            holder.justDuetTv.text = model.promotionCard?.text
            // The click handler is only set when the card has a url; it logs the tap before it
            // opens the link.
            model.promotionCard?.url?.let { url ->
                holder.justDuetLayout.setOnClickListener {
                    EventLogger.get().logEvent("trend_popular", "justduet_card", "", null)
                    DeepLinkHandler.openUrl(SMAppUtils.getContext(), url)
                }
            }
            val drawable = GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                // Builds a left-to-right gradient from colorStart to colorEnd. Color.parseColor
                // throws for a string it cannot parse. The non-null assertions rely on bind
                // calling this only when a card is present.
                colors = intArrayOf(Color.parseColor(model.promotionCard!!.colorStart), Color.parseColor(model.promotionCard!!.colorEnd))
                shape = GradientDrawable.RECTANGLE
                // Rounds the corners by 6 dp, converted to pixels for the current screen density.
                cornerRadius = DimenUtils.dpToPx(6f).toFloat()
            }
            holder.justDuetLayout.background = drawable
        }
    }

}
