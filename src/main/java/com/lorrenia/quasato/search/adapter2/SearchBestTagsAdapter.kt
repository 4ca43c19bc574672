/*
 * Shows best-match tag results: the adapter inflates item_search_tags_best into the nested
 * SearchTagViewHolder, binds it, and logs a one-time exposure when a row becomes visible. The
 * holder keeps the keyword and the last bound SearchTag. Its click handler opens that tag's
 * category song list and then logs a click with the same parameters the exposure uses. Taps are
 * handled inside the holder, and no click listener is passed to the adapter.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchTag
import com.lorrenia.quasato.search.model.SearchBestTagsModel
import com.lorrenia.quasato.util.ActivityJumpUtil

class SearchBestTagsAdapter(private var keyword: String?) :
    VisibleItemComponent<SearchBestTagsAdapter.SearchTagViewHolder, SearchBestTagsModel>() {

    override fun onItemVisible(holder: SearchTagViewHolder, model: SearchBestTagsModel) {
        // each tag is reported only once
        if (model.value.isShow) return
        var visibleArray = IntArray(2)
        holder.itemView.getLocationInWindow(visibleArray)
        val height = holder.itemView.height
        val top = visibleArray[1]
        // This uses the same visibility rule as the song rows. For example, top 1200 with height
        // 150 passes against a screen height of 1400, even when the visible height is 1000.
        if (top < DeviceUtils2.getVisibleHeight() || top + height < DeviceUtils2.getScreenHeight()) {
            model.value.isShow = true
            val tag = model.value
            // Tags use logIndex both for the index entry and for the bypass bean's position
            // string.
            val params = CollectionUtils2.newMapOf<Any>("tag_id", tag.id,
                "keyword", keyword,
                "search_key",
                keyword + "_" + LogTimestamp.timestamp,
                "recommend", 0,
                "tab", "all",
                "index", tag.logIndex)
            val bypassBean = LogBypassBean(tag.rInfo, "search_result",
                tag.logIndex.toString())
            bypassBean.putInto(params)
            EventLogger.instance().logExposure("search_result", "search_item_tag", null, params)
        }
    }

    override fun f(parent: ViewGroup): SearchTagViewHolder {
        // The keyword is handed to each holder at creation, and the holder uses it for name
        // highlighting and click logging.
        return SearchTagViewHolder(keyword,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_tags_best, parent, false))
    }

    override fun f(holder: SearchTagViewHolder, model: SearchBestTagsModel) {
        holder.bind(model)
    }

    class SearchTagViewHolder(private val keyword: String?, itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val ivTagIcon: ImageView by find(R.id.iv_tag_icon)
        private val tvTagName: TextView by find(R.id.tv_tag_name)
        private val tvTagSongCount: TextView by find(R.id.tv_tag_song_count)

        /**
         * This field is null until the first bind, and the click handler ignores taps while it is
         * null. Each bind replaces it, so a recycled holder acts on its current tag.
         */
        private var tag: SearchTag? = null

        init {
            // The listener is attached once per holder and reads the tag field at tap time, not a
            // captured model.
            itemView.setOnClickListener {
                tag?.let { currentTag ->
                    ActivityJumpUtil.openCategorySongList(it.context, currentTag.name,
                        currentTag.id, "search_tag"
                    )
                    logClick(currentTag, adapterPosition)
                }
            }
        }

        fun bind(item: SearchBestTagsModel) {
            val tag = item.value
            this.tag = tag
            // The image load is skipped when the context is no longer active, but the text fields
            // below are still set.
            if (ActivityUtils.isContextActive(itemView.context)) {
                GlideSdk.getRequestManager(itemView.context).load(tag.profileImage)
                    .placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder)
                    .into(ivTagIcon)
            }
            tvTagSongCount.text = ResourceUtils.getFormattedString(R.string.search_songs_count,
                tag.songNum)
            // Highlights the keyword inside the tag name with the control_tray_control colour.
            tvTagName.text = StringUtils.highlightText(tag.name, keyword,
                R.color.control_tray_control, false)
        }

        private fun logClick(tag: SearchTag, adapterPosition: Int) {
            val params = CollectionUtils2.newMapOf<Any>("tag_id", tag.id,
                "keyword", keyword,
                "search_key",
                keyword + "_" + LogTimestamp.timestamp,
                "recommend", 0,
                "tab", "all",
                "index", tag.logIndex)
            val bypassBean = LogBypassBean(tag.rInfo, "search_result",
                tag.logIndex.toString())
            bypassBean.putInto(params)
            // The click uses the same event name as the exposure (search_item_tag) and is told
            // apart only by going through logEvent instead of logExposure.
            EventLogger.instance().logEvent("search_result", "search_item_tag", null, params)
        }
    }
}
