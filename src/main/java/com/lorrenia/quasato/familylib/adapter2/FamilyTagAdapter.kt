/*
 * Renders selectable family tags: each FamilyTagModel pairs a CreateFamilyInfo.FamilyTag with an
 * index, and binding shows the tag name styled by its isSelect flag and forwards taps to the
 * OnTagClickListener given to the constructor. The adapter never changes isSelect itself; the
 * listener has to update the model and cause a rebind before the new look appears.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familylib.R

class FamilyTagAdapter(private val itemClickListener: OnTagClickListener) : e<RecyclerView.ViewHolder, Any>() {
    class FamilyTagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView by ViewFinder.bindView(this, R.id.tag)
    }

    /**
     * The index is handed to the listener as it is; nothing in this adapter reads it.
     */
    class FamilyTagModel(var familyTag: CreateFamilyInfo.FamilyTag, var index: Int)

    interface OnTagClickListener {
        fun onTagClick(familyTagModel: FamilyTagModel)
    }

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createTagHolder(parent)
    }

    /**
     * Casts fail with ClassCastException for holders or models of other types.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: Any) {
        bindTag(holder as FamilyTagViewHolder, model as FamilyTagModel)
    }

    fun createTagHolder(parent: ViewGroup): FamilyTagViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_family_tag_item, parent, false)
        return FamilyTagViewHolder(view)
    }

    /**
     * Both branches set the text colour and the background because holders are recycled; a holder
     * last bound to a selected tag would otherwise keep white text on the pressed background.
     */
    fun bindTag(holder: FamilyTagViewHolder, model: FamilyTagModel) {
        holder.textView.text = model.familyTag.tagName
        if (model.familyTag.isSelect) {
            holder.textView.setTextColor(ResourceUtils.getColor2(R.color.white))
            holder.textView.background = ResourceUtils.getDrawable2(R.drawable.bg_family_tag_pressed)
        } else {
            holder.textView.setTextColor(ResourceUtils.getColor2(R.color.c_FF333333))
            holder.textView.background = ResourceUtils.getDrawable2(R.drawable.bg_family_tag)
        }
        // The listener is replaced on every bind, so it captures the model currently shown rather
        // than an earlier one.
        holder.textView.setOnClickListener {
            itemClickListener?.onTagClick(model)
        }
    }
}
