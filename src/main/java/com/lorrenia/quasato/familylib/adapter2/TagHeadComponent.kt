/*
 * Binds a header row whose only content is a fixed tip string from resources. The model argument
 * is ignored, so any object is accepted, and f(group) inflates the header through createHolder.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familylib.R

class TagHeadComponent : e<RecyclerView.ViewHolder, Any>() {

    /**
     * Has no fields; the bind reads nothing from it.
     */
    class TagHeadModel

    class TagHeadHolder(view: View) : RecyclerView.ViewHolder(view) {
        val familyTagTip: TextView by bindView(R.id.family_tag_tip)
    }

    override fun f(group: ViewGroup): RecyclerView.ViewHolder = createHolder(group)

    override fun f(holder: RecyclerView.ViewHolder, model: Any) {
        // Throws ClassCastException for any holder not built by createHolder.
        val tagHolder = holder as TagHeadHolder

        tagHolder.familyTagTip.text = ResourceUtils.getString(R.string.family_select_topic_tip)

    }

    fun createHolder(parent: ViewGroup) = TagHeadHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_family_tag_head_item, parent, false)
    )
}
