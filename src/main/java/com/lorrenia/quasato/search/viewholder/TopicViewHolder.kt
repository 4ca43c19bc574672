/*
 * Binds a topic search row. The topic name is formatted with topic_template and highlighted for
 * the keyword, and a post-count line is shown only when hotNum is positive.
 */
package com.lorrenia.quasato.search.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.util.TextFormatter

class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvDes: TextView by bindView(R.id.tv_topic_posts)

    val tvName: TextView by bindView(R.id.tv_topic_name)

    fun bindItem(item: TopicModel, keyword: String?) {
        // Highlighting runs on the formatted string, so a keyword can also match text from the
        // template.
        tvName.text = StringUtils.highlight(
            ResourceUtils.getFormattedString(R.string.topic_template, item.name),
            keyword,
            R.color.control_tray_control,
            false
        )
        // A zero or negative count hides the line. A positive count goes through formatCompactInt
        // before it is put into search_topic_post_count.
        if (item.hotNum > 0) {
            tvDes.visibility = View.VISIBLE
            tvDes.text = ResourceUtils.getFormattedString(R.string.search_topic_post_count, TextFormatter.formatCompactInt(item.hotNum))
        } else tvDes.visibility = View.GONE
    }
}
