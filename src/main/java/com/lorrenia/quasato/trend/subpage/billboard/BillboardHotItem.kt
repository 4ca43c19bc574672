/*
 * Binds a tweet card to one billboard cell and logs an impression the first time the card's model
 * is bound. In staggered mode it sizes the cover by rank and media shape, then it loads the avatar
 * and cover with placeholders, fills in the text and like state, and shows a rank badge or a "NO."
 * label. The ranking runs one behind the adapter position, so position 1 is the first rank. The
 * two f overrides pass straight to createHolder and bindItem, and their casts are unchecked, so
 * this item must only receive TweetCardModel rows.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.formatCount
import com.lorrenia.framework.utils.extensions.safeCast
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.utils.MediaTypeUtils

/**
 * The area lambda is read again at each impression log. The staggered flag turns the height and
 * span sizing on or off.
 */
class BillboardHotItem(val page: String, val source: String, private val billboartItemClickListener: TweetClickListener, private val area: () -> String, private val staggered: Boolean) : e<RecyclerView.ViewHolder, Any>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: Any) {
        // The casts throw ClassCastException if this item is registered for any other holder or
        // model type.
        bindItem(holder as BillboardSongHolder, model as TweetCardModel)
    }

    fun bindItem(holder: BillboardSongHolder, model: TweetCardModel) {
        // isSelected marks the model as already logged, so binding it again after a scroll or a
        // rebind does not log a second impression.
        if (!model.isSelected) {
            TweetRecordingLogger.logRecordingShow(page, source, model.tweetBean, holder.adapterPosition, area.invoke())
            model.isSelected = true
        }
        if (staggered) {
            // Only position 1 spans every column. When safeCast gives null, the span setting is
            // skipped.
            holder.itemView.layoutParams.safeCast(StaggeredGridLayoutManager.LayoutParams::class.java)?.isFullSpan = holder.adapterPosition == 1
            if (holder.adapterPosition == 1) holder.ivImg.layoutParams.height = ResourceUtils.dpToPx(163)
            else {
                if (MediaTypeUtils.isVideo(model.mediaType)) {
                    // A missing width or height counts as 1, and a zero height is replaced by 1 in
                    // the divisor.
                    val height = model.height ?: 1
                    val width = model.width ?: 1
                    // Float division, so the ratio is fractional: 720x1280 gives 0.5625, tall card;
                    // 1280x720 gives about 1.78, square card.
                    if ((width.toFloat() / if (height == 0) 1 else height) > 0.59375f) {
                        // This is the cell width, half the screen minus 12dp, which gives a square
                        // cover.
                        holder.ivImg.layoutParams.height = ScreenUtils.getScreenWidth() / 2 - ResourceUtils.dpToPx(12)
                    } else {
                        // The cover is 1.4 times the square height. With a 1080px screen and 12dp
                        // equal to 36px, 504 becomes 504*7/5 = 705 with integer division.
                        holder.ivImg.layoutParams.height = (ScreenUtils.getScreenWidth() / 2 - ResourceUtils.dpToPx(12)) * 7 / 5
                    }
                } else {
                    holder.ivImg.layoutParams.height = ScreenUtils.getScreenWidth() / 2 - ResourceUtils.dpToPx(12)
                }
            }
        }
        GlideSdk.getRequestManager(holder.itemView.context)
                .load(model.avatar).placeholder(R.drawable.singer_place_holder).into(holder.ivAvatar)

        GlideSdk.getRequestManager(holder.itemView.context).load(model.thumbnail).placeholder(R.drawable.trend_song_cover_place_holder).centerCrop().into(holder.ivImg)

        holder.txtUserName.text = model.userName

        // Recycled views may still show the badge or label from an earlier row, so both are hidden
        // here before the rank branch decides which one to show.
        holder.ivPlay.visibility = View.GONE
        holder.tvTitle.text = model.title

        holder.ivNO.visibility = View.GONE
        holder.tvNO.visibility = View.GONE
        if (model.tweetBean.isLiked) {
            holder.heartView.setImageResource(R.drawable.icon_trend_like_small_red)
        } else {
            holder.heartView.setImageResource(R.drawable.icon_trend_like_small_gray)
        }
        // The empty-string fallback covers a null result from formatCount.
        holder.txtLikeNum.text = model.tweetBean.likeNum.formatCount() ?: ""
        // Positions 1 to 3 get image badges no1 to no3 with sizes set per badge. Position 4 and
        // beyond gets the text label, for example "NO.4".
        when ((holder.adapterPosition - 1)) {
            0 -> {
                holder.ivNO.visibility = View.VISIBLE
                holder.ivNO.setImageResource(R.drawable.trend_hot_no1)
                holder.ivNO.layoutParams.width = ResourceUtils.dpToPx(68)
                holder.ivNO.layoutParams.height = ResourceUtils.dpToPx(50)
                (holder.ivNO.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ResourceUtils.dpToPxFloat(2.5f)
            }
            1 -> {
                holder.ivNO.visibility = View.VISIBLE
                holder.ivNO.setImageResource(R.drawable.trend_hot_no2)
                holder.ivNO.layoutParams.width = ResourceUtils.dpToPx(56)
                holder.ivNO.layoutParams.height = ResourceUtils.dpToPx(41)
                (holder.ivNO.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ResourceUtils.dpToPxFloat(3.5f)
            }
            2 -> {
                holder.ivNO.visibility = View.VISIBLE
                holder.ivNO.setImageResource(R.drawable.trend_hot_no3)
                holder.ivNO.layoutParams.width = ResourceUtils.dpToPx(56)
                holder.ivNO.layoutParams.height = ResourceUtils.dpToPx(41)
                (holder.ivNO.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ResourceUtils.dpToPxFloat(3.5f)
            }
            else -> {
                holder.tvNO.visibility = View.VISIBLE
                holder.tvNO.text = "NO.${holder.adapterPosition}"
            }
        }

        // The position is read when the click happens, not at bind time. Unlike the impression
        // log, the click log passes null for the area.
        holder.itemView.setOnClickListener {
            TweetRecordingLogger.logRecordingClick(page, source, model.tweetBean, holder.adapterPosition, null);
            billboartItemClickListener.onItemClick(model.tweetBean, holder.adapterPosition)
        }
    }

    fun createHolder(parent: ViewGroup): BillboardSongHolder {
        // attachToRoot is false because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_billboard_hot, parent, false)
        return BillboardSongHolder(view)
    }

}
