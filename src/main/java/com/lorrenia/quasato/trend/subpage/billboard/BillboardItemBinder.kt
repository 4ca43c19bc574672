/*
 * Binds a TweetCardModel to a billboard card: loads the thumbnail, fills title, user, play count
 * and score, draws a rank badge from the adapter position and wires the click. The model's
 * isSelected flag makes the show event log once per model rather than on every rebind. Clicks log
 * first and then forward to the given listener.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.util.TextFormatter

class BillboardItemBinder(val page: String, val source: String, val billboartItemClickListener: TweetClickListener) :
    e<BillboardAreaHolder, TweetCardModel>() {
    private val spacing = ResourceUtils.dpToPx(4)

    override fun f(parent: ViewGroup): BillboardAreaHolder {
        val holder = BillboardAreaHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_billboard_area, parent, false)
        )
        return holder
    }

    override fun f(holder: BillboardAreaHolder, model: TweetCardModel) {
        // The flag lives on the model, not the holder, so recycling a view does not log the same
        // model again.
        if (!model.isSelected) {
            TweetRecordingLogger.logRecordingShow(
                page,
                source,
                model.tweetBean,
                holder.adapterPosition,
                null
            )
            model.isSelected = true
        }
        GlideSdk.getRequestManager(holder.itemView.context).load(model.thumbnail).centerCrop()
            .placeholder(R.drawable.trend_song_cover_place_holder).into(holder.ivImg)
        holder.tvPlayTimes.text = model.playCountText
        holder.tvTitle.text = model.title
        holder.tvName.text = model.userName
        holder.ivNO.visibility = View.GONE
        holder.tvNO.visibility = View.GONE
        // A missing or non-numeric grade becomes 0 before formatting.
        holder.tvScore.text = TextFormatter.formatCompactInt(model.grade?.toIntOrNull() ?: 0)
        // The score view is hidden whenever the formatted text is empty and shown otherwise; both
        // branches are set because holders are reused.
        if (holder.tvScore.length() == 0) {
            holder.tvScore.visibility = View.GONE
        } else {
            holder.tvScore.visibility = View.VISIBLE
        }

        // position 0 holds the rule header, so the first ranked item is at position 1
        val type = holder.adapterPosition - 1
        // Example: adapter position 1 gives type 0 and the first-place image; position 4 gives
        // type 3, falls to else and shows the text "NO.4".
        when (type) {
            0 -> {
                holder.ivNO.visibility = View.VISIBLE
                holder.ivNO.setImageResource(R.drawable.trend_hot_no1)
            }
            1 -> {
                holder.ivNO.visibility = View.VISIBLE
                holder.ivNO.setImageResource(R.drawable.trend_hot_no2)
            }
            2 -> {
                holder.ivNO.visibility = View.VISIBLE
                holder.ivNO.setImageResource(R.drawable.trend_hot_no3)
            }
            else -> {
                holder.tvNO.visibility = View.VISIBLE
                holder.tvNO.setText("NO.${holder.adapterPosition}")
            }
        }

        // Position is read at click time, not captured at bind time, so the logged and forwarded
        // index follows later moves of the item.
        holder.itemView.setOnClickListener {
            TweetRecordingLogger.logRecordingClick(
                page,
                source,
                model.tweetBean,
                holder.adapterPosition,
                null
            )
            billboartItemClickListener.onItemClick(
                model.tweetBean,
                holder.adapterPosition
            )
        }
        if (!model.isSelected) {
            model.isSelected = true
        }
    }
}
