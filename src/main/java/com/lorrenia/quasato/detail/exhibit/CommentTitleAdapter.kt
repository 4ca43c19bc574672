/*
 * Renders a comment section title. The first f inflates the title row into a CommentTitleHolder,
 * and the second f fills its single TextView from a CommentTitleModel. The model's type picks
 * between two plural resources, and num both supplies the plural count and decides whether the
 * title is shown.
 */
package com.lorrenia.quasato.detail.exhibit

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.quasato.R

class CommentTitleAdapter(private var activity: Activity? = null) : e<CommentTitleAdapter.CommentTitleHolder, CommentTitleAdapter.CommentTitleModel>() {

    /**
     * num is the comment count used for visibility and for the plural text; type 0 selects the
     * hot-comments text, and any other value selects the general one.
     */
    data class CommentTitleModel(@JvmField var index: Int, @JvmField var num: Int, val type: Int) {

        companion object
    }

    override fun f(viewGroup: ViewGroup): CommentTitleHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_detail_fettle_comment_title, viewGroup, false)
        return CommentTitleHolder(view)
    }

    override fun f(viewHolder: CommentTitleHolder, model: CommentTitleModel) {
        // A count of zero or below hides the title, but the text is still set below, so a reused
        // holder never keeps a stale string.
        if (model.num <= 0) {
            viewHolder.title.visibility = View.GONE
        } else {
            viewHolder.title.visibility = View.VISIBLE
        }

        // type 0 is the hot comments title
        val txt = if (model.type == 0) {
            ResourceUtils.getQuantityString2(R.plurals.comment_hot_item_title, model.num)
        } else {
            ResourceUtils.getQuantityString2(R.plurals.comment_item_title, model.num)
        }
        viewHolder.title.text = txt
    }

    class CommentTitleHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView by find(R.id.tv_comment_title)
    }
}
