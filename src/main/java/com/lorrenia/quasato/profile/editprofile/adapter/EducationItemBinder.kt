/*
 * Binds one education entry to a row showing name, period and an optional position, and reports
 * row clicks through a listener that can be set or replaced at any time. The two f overrides just
 * delegate to createViewHolder and bindItem.
 */
package com.lorrenia.quasato.profile.editprofile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.holder.EducationItem

class EducationItemBinder : e<RecyclerView.ViewHolder, EducationItem>() {


    var listener: OnEducationItemClickListener? = null

    override fun f(group: ViewGroup?): RecyclerView.ViewHolder {
        // The parent group must be non-null; a null one throws here.
        return createViewHolder(group!!)
    }

    override fun f(holder: RecyclerView.ViewHolder?, item: EducationItem?) {
        // Only EducationViewHolder holders and EducationItem items are accepted; anything else
        // fails the cast.
        bindItem(holder as EducationViewHolder, item as EducationItem)
    }

    fun createViewHolder(viewGroup: ViewGroup): EducationViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.item_profile_education_info, viewGroup, false)
        return EducationViewHolder(view)
    }

    fun bindItem(holder: EducationViewHolder, model: EducationItem) {
        holder.universityName.text = model.name
        holder.duringTime.text = model.duringTime
        // The else branch sets VISIBLE again because a reused holder may have been hidden by an
        // earlier item without a position.
        if (model.position.isNullOrEmpty()) {
            holder.position.visibility = View.GONE
        } else {
            holder.position.visibility = View.VISIBLE
            holder.position.text = model.position
        }

        // The listener is looked up on each click, so with none set a click does nothing.
        holder.layout.setOnClickListener { listener?.onItemClick(holder) }
    }

    class EducationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val universityName: AppCompatTextView by ViewFinder.bindView(this, R.id.name)
        val duringTime: AppCompatTextView by ViewFinder.bindView(this, R.id.during_time)
        val position: AppCompatTextView by ViewFinder.bindView(this, R.id.position)
        val layout: RelativeLayout by ViewFinder.bindView(this, R.id.item_layout)
    }

    interface OnEducationItemClickListener {
        fun onItemClick(holder: EducationViewHolder)
    }

}
