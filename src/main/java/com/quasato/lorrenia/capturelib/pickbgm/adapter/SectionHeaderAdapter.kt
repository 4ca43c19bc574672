/*
 * Renders section header rows made of a title and an optional action label. f inflates
 * capturelib_bgm_section_header, and binding sets tv_name from the model's text and shows tv_more
 * only when action is present.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.extensions.bindView

class SectionHeaderAdapter : e<SectionHeaderAdapter.SectionHeaderHolder, SectionHeaderAdapter.SectionHeaderModel>() {

    override fun f(viewGroup: ViewGroup) =  SectionHeaderHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.capturelib_bgm_section_header,viewGroup,false))

    override fun f(holder: SectionHeaderHolder ,model :SectionHeaderModel){

        holder.mTvSection.text = model.text
        // Null and empty action both hide tv_more; the action string is never written into the
        // view, so only its presence matters.
        if (model.action.isNullOrEmpty())
        holder.mTvAction.visibility = View.GONE else holder.mTvAction.visibility = View.VISIBLE
    }

    class SectionHeaderHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        val mTvSection by bindView<TextView>(R.id.tv_name)
        val mTvAction by bindView<TextView>(R.id.tv_more)

    }

    /**
     * As a data class, two models with equal text and action compare equal.
     */
    data class SectionHeaderModel(@JvmField var text : String? = null, @JvmField var action : String? = null)
}
