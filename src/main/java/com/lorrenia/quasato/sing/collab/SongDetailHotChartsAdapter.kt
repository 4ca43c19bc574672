/*
 * Renders one song hot-chart row for a multitype RecyclerView list. The binder creates
 * NewSongDetailHotChartsViewHolder from item_song_detail_hot_charts_new and fills it from a
 * Recordings item: rank, avatar badge, styled author name, grade and play count. Clicks on the
 * avatar and on the row go to the OnItemInteractionListener passed to
 * setOnItemInteractionListener; until one is set, clicks do nothing. Both the holder and the item
 * are cast without checks, so every item routed here must be a Recordings.
 */
package com.lorrenia.quasato.sing.collab

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.util.TextFormatter
import com.lorrenia.quasato.view.viewHolder.NewSongDetailHotChartsViewHolder
import java.util.ArrayList

class SongDetailHotChartsAdapter : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    /**
     * Null until setOnItemInteractionListener is called. It is read at click time, so a listener
     * set after binding still receives clicks.
     */
    private var listener: OnItemInteractionListener? = null


    override fun onBindViewHolder2(holder: RecyclerView.ViewHolder, item: Any) {
        // Casts the generic holder to the type built by createViewHolder; any other holder type
        // throws ClassCastException.
        bindItem(holder as NewSongDetailHotChartsViewHolder, item)
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)

    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): NewSongDetailHotChartsViewHolder {
        // attachToRoot is false so the RecyclerView adds the view itself while the parent's layout
        // params still apply.
        return NewSongDetailHotChartsViewHolder(inflater.inflate(R.layout.item_song_detail_hot_charts_new, parent, false))
    }

    protected  fun bindItem(holder: NewSongDetailHotChartsViewHolder, item: Any) {
        val recording = item as Recordings
        val rank = recording.singSongRank
        holder.itemHotChartsRankTv.text = ResourceUtils.getFormattedString(R.string.rank_num, TextFormatter.formatCompactInt(rank))
        val user = recording.user
        holder.itemHotChartsHeadIv.setBadgeDataFull(user?.avatar,
                BaseUserModel.getVerifiedType(user),
                BaseUserModel.getPendantUrl(user), BaseUserModel.getPendantType(user))
        // A missing user gives an empty name rather than skipping the call, so a recycled row does
        // not keep the previous author's name.
        val name = if (recording.user == null) "" else recording.user.stageName
        holder.itemHotChartsAuthorTv.setName(name)
        holder.itemHotChartsAuthorTv.setVipLevel(user?.vipLevel ?: 0)
        // VIP users get the base color; all others get the primary title color.
        holder.itemHotChartsAuthorTv.setTextColor(if (user?.isVip == true) ResourceUtils.getColor2(R.color.common_base_color) else ResourceUtils.getColor2(R.color.text_title_color_primary))
        holder.itemHotChartsAuthorTv.setFamilySlogan(user?.family)
        // Noble styling needs a user with both isNoble and isNobleVisiable. The name color
        // animation starts only when both baseColor and lightColor are non-empty.
        if (user != null && user.isNoble && user.isNobleVisiable) {
            holder.itemHotChartsAuthorTv.setNobleUserImg(recording.user.nobleUserModel.nobleImage)
            if (!StringUtils.isEmpty(recording.user.userNameColorModel.baseColor) && !StringUtils.isEmpty(recording.user.userNameColorModel.lightColor)) {
                holder.itemHotChartsAuthorTv.setNameColors(recording.user.userNameColorModel.baseColor, recording.user.userNameColorModel.lightColor)
                holder.itemHotChartsAuthorTv.setColorAnimationStart(true)
            } else {
                holder.itemHotChartsAuthorTv.setColorAnimationStart(false)
            }
        } else {
            // Clears the noble image and stops the animation so a recycled row does not keep
            // another user's styling.
            holder.itemHotChartsAuthorTv.setNobleUserImg("")
            holder.itemHotChartsAuthorTv.setColorAnimationStart(false)
        }


        // Without a nested recording, the whole grade and play-count block is hidden.
        if (recording.recording != null) {
            holder.llRecording.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(recording.recording.grade)) {
                holder.txtSongGrade.text = recording.recording.grade
                holder.txtSongGrade.visibility = View.VISIBLE
            } else {
                holder.txtSongGrade.visibility = View.GONE
            }

            if (recording.recording.views > 0) {
                holder.txtPlayNum.visibility = View.VISIBLE
                // Inside the views > 0 branch, views <= 1 selects the singular string for a count
                // of 1; 5 views, for example, uses the plural string.
                holder.txtPlayNum.text = if (recording.recording.views <= 1)
                    ResourceUtils.getFormattedString(
                            R.string.play_detail_userinfo_play_single,
                            TextFormatter.formatCompactInt(recording.recording.views)
                    )
                else
                    ResourceUtils.getFormattedString(
                            R.string.play_detail_userinfo_play_more,
                            TextFormatter.formatCompactInt(recording.recording.views)
                    )
            } else {
                holder.txtPlayNum.visibility = View.GONE
            }
        } else {
            holder.llRecording.visibility = View.GONE
        }

        holder.itemHotChartsHeadIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val userId = if (recording.user == null) "" else recording.user.userID
                // The listener is called only when it is set and the user ID is non-null.
                if (listener != null && userId != null) {
                    listener?.onUserClick(userId)
                }
            }
        })
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The callback receives a one-item list holding only this recording, with position
                // 0 rather than the adapter position.
                val data = ArrayList<Recordings>()
                data.add(recording)
                listener?.run {
                    onItemClick(data, recording, 0)
                }
            }
        })
    }

    fun setOnItemInteractionListener(onItemInteractionListener: OnItemInteractionListener) {
        this.listener = onItemInteractionListener
    }


    /**
     * Callbacks for avatar clicks, which carry the user ID, and for row clicks.
     */
    interface OnItemInteractionListener {
        fun onUserClick(userId: String)

        fun onItemClick(data: List<Recordings>, dataModel: Recordings, position: Int)
    }

}
