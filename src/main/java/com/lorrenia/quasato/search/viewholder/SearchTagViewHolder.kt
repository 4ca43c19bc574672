/*
 * Binds a tag row in search results and logs clicks on it. bind stores the tag and fills in the
 * icon, the name with the keyword highlighted, and the song count. The click listener set in init
 * reads that stored tag and opens the tag's category song list. It then sends a click event with
 * the keyword, the source and a position index.
 */
package com.lorrenia.quasato.search.viewholder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lorrenia.common.view.avatar.BorderCircleTransform
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideRequest
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchTag
import com.lorrenia.quasato.search.adapter.SearchAdapterBase
import com.lorrenia.quasato.util.ActivityJumpUtil

class SearchTagViewHolder(private val keyword:String?, itemView: View, private val source:String?, private val sourceName:String) : SearchAdapterBase.BaseSearchViewHolder(itemView) {
    /**
     * Null until the first bind, so a click before then does nothing.
     */
    private var tag: SearchTag? = null
    private val ivTagIcon: ImageView by bindView(R.id.search_item_tag_icon)
    private val tvTagName: TextView by bindView(R.id.search_item_tag_name)
    private val tvTagSongCount: TextView by bindView(R.id.search_item_tag_song_count)
    /**
     * Built once per holder with the application context; it loads the placeholder cropped to a
     * circle and serves as the thumbnail while each profile image loads.
     */
    private var glideRequest: GlideRequest<Drawable> =
        GlideSdk.getRequestManager(App.INSTANCE).load(R.drawable.song_place_holder).transform(CenterCrop(), BorderCircleTransform(-1, 0F))


    init {
        itemView.setOnClickListener { view ->
            tag?.let { searchTag ->
                ActivityJumpUtil.openCategorySongList(view.context, searchTag.name, searchTag.id, "search_tag")
                // Rows from the search_result source log their adapter position; other sources log
                // the tag's own logIndex.
                val index = if(getSourceName() == "search_result") getAdapterPosition() else searchTag.logIndex
                logTagClick(searchTag, index)
            }
        }
    }


    fun getSourceName(): String {
        return sourceName
    }

    private fun logTagClick(tag: SearchTag?, position: Int) {
        // Tags without an id send no event.
        if (tag == null || TextUtils.isEmpty(tag.id)) {
            return
        }
        // search_key joins the keyword and a timestamp, so keyword "rock" gives "rock_" followed
        // by the timestamp; a null keyword becomes the text "null" through Kotlin string
        // templating.
        val map = CollectionUtils2.newMapOf<Any>("tag_id", tag.id, "keyword", keyword, "search_key", "${keyword}_${LogTimestamp.timestamp}", "recommend", 0, "tab", "tag", "index", position)
        val pair = LogBypassBean(tag.rInfo, source, position.toString())
        pair.putInto(map)
        LogManager.getInstance().logClick(source, "search_item_tag", null, map)
        // Flushes pending events right after this click is logged.
        EventLogger.getInstance().flush()
    }

    fun bind(item: SearchTag) {
        tag = item
        val context = itemView.context
        // When the context is not active, no load starts and the icon keeps whatever it showed
        // before.
        if(ActivityUtils.isContextActive(context)) {
            GlideSdk.getRequestManager(itemView.context).load(item.profileImage).thumbnail(glideRequest).transform(BorderCircleTransform(-1, 0F)).into(ivTagIcon)
        }
        tvTagSongCount.setText(ResourceUtils.getFormattedString(R.string.search_songs_count, item.songNum))
        tvTagName.setText(StringUtils.highlightKeyword(item.name, keyword, R.color.control_tray_control, false))
    }
}
