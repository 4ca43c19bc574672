/*
 * Shows up to four screenshot tiles, one for each entry of shotList, and adds a trailing add tile
 * while fewer than four screenshots are listed. A tap on any tile calls
 * presenter.openPicturePreview with its position. A tap on a delete icon goes to the presenter's
 * view through onShotDeleted. The adapter never changes shotList itself, so the owner must change
 * the list and notify the adapter for the tiles to update.
 */
package com.lorrenia.quasato.reported

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R

class ReportShotAdapter(private val mContext: Context, presenter: ReportContract.BasePresenter, private val shotList: List<String>) : RecyclerView.Adapter<ReportShotAdapter.ShotViewHolder>() {

    val presenter: ReportContract.BasePresenter = presenter

    class ShotViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        val mShot: ImageView by bindView(R.id.iv_report)

        val mDeleteShot: ImageView by bindView(R.id.iv_report_delete)
    }

    override fun onBindViewHolder(holder: ShotViewHolder, @SuppressLint("RecyclerView") position: Int) {
        bindShot(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShotViewHolder = createShotViewHolder(parent, viewType)

    fun bindShot(holder: ShotViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Positions past the end of the list are the add tile, which shows the plus drawable and
        // no delete icon.
        if (position < shotList.size) {
            if (shotList.isNotEmpty()) {
                val shotUrl = shotList.getOrNull(position)
                GlideSdk.getRequestManager(mContext)
                        .load(shotUrl)
                        .transform(RoundedCorners(DimenUtils.dpToPx(4f)))
                        .into(holder.mShot)
                holder.mDeleteShot?.visibility = View.VISIBLE
            } else {
                // zhanwei de +
                GlideSdk.getRequestManager(mContext)
                        .load(R.drawable.report_shot_add)
                        .into(holder.mShot)
                holder.mDeleteShot.visibility = View.GONE
            }
        } else {
            GlideSdk.getRequestManager(mContext)
                    .load(R.drawable.report_shot_add)
                    .into(holder.mShot)
            holder.mDeleteShot.visibility = View.GONE
        }

        // The add tile also reaches this listener, with a position equal to shotList.size, one
        // past the last screenshot.
        holder.mShot.setOnClickListener { presenter.openPicturePreview(position) }
        // The position is captured when the tile is bound. The delete icon is hidden on the add
        // tile, so only screenshot positions reach onShotDeleted.
        holder.mDeleteShot.setOnClickListener { v -> presenter.view?.onShotDeleted(position) }
    }

    override fun getItemCount(): Int {
        // jiashang +
        val changeCount = shotList.count() + 1
        // The add tile is dropped once four screenshots exist. Two shots give 3 items and three
        // shots give 4, both including the add tile. Four shots give changeCount 5, which is above
        // 4, so 4 items are shown with no add tile.
        return if (changeCount > 4) shotList.size else changeCount
    }

    fun createShotViewHolder(parent: ViewGroup, viewType: Int): ShotViewHolder {
        // Inflating with a null parent means the layout_* attributes on the item layout's root are
        // not applied against the RecyclerView.
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.item_report_shot, null, false)
        return ShotViewHolder(contentView)
    }


}
