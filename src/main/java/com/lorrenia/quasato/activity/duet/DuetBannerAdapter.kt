/*
 * Turns a DuetBannerModel into a banner row: the one-argument f override inflates
 * item_duet_aggregate_banner through createBannerHolder, and the two-argument f casts the holder
 * and model, relying on the holder having come from createBannerHolder, then hands both to
 * bindBanner to load the image and wire clicks.
 */
package com.lorrenia.quasato.activity.duet

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavarex.lego.e
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R

class DuetBannerAdapter : e<RecyclerView.ViewHolder, DuetBannerModel>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createBannerHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: DuetBannerModel) {
        bindBanner(holder as DuetBannerViewHolder, model as DuetBannerModel)
    }

    fun bindBanner(holder: DuetBannerViewHolder, model: DuetBannerModel) {
        GlideSdk.with(holder.ivDuetBanner)
                .load(model.image)
                .into(holder.ivDuetBanner)
        // A fresh listener is set on every bind, so a recycled holder opens the url of its current
        // model rather than one it showed before.
        holder.ivDuetBanner.setOnClickListener(BannerClickListener(model, holder))

        // empty listener so the shape view consumes its clicks
        holder.vShape.setOnClickListener(BannerEmptyClickListener)
    }

    fun createBannerHolder(parent: ViewGroup): DuetBannerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_duet_aggregate_banner, parent, false)
        return DuetBannerViewHolder(v)
    }
}
