/*
 * Shows family cards, each with a cover image, name, member count and a checkbox, and keeps
 * per-row state on the FamilyModel objects rather than in the views. Binding restores the checkbox
 * from FamilyModel.checked and then installs a FamilyCheckListener that writes user toggles back
 * into that same model, so the state survives view recycling.
 */
package com.lorrenia.quasato.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.R

class FamilyGuideAdapter :
    VisibleItemComponent<FamilyGuideAdapter.FamilyViewHolder, FamilyGuideAdapter.FamilyModel>() {
    override fun f(viewGroup: ViewGroup): FamilyViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        // Passing false for attachToRoot leaves attaching the row to the list, while the parent
        // still supplies its layout params.
        return FamilyViewHolder(inflater.inflate(R.layout.item_next_guide_family_card, viewGroup, false))
    }

    override fun f(holder: FamilyViewHolder, model: FamilyModel) {
        // Detach the listener first so restoring the recycled state does not write back to the model
        holder.checkbox.setOnCheckedChangeListener(null)
        holder.checkbox.isChecked = model.checked
        holder.checkbox.setOnCheckedChangeListener(FamilyCheckListener(model))

        GlideSdk.with(holder.ivFamilyCover)
            .load(model.coverUrl)
            .into(holder.ivFamilyCover)
        holder.tvFamilyName.text = model.familyName
        // The toString call is needed because passing the Int straight to setText would treat it
        // as a string resource ID. For example, memberNum 12 shows "12", and a missing member_num
        // key leaves the default 0.
        holder.tvMembers.text = model.memberNum.toString()
    }

    override fun onItemVisible(holder: FamilyViewHolder, model: FamilyModel) {
        // The guard makes this a one-time flip: the first call sets reported, and later calls for
        // the same model find it true and change nothing.
        if (!model.reported) {
            model.reported = true
        }
    }

    private class FamilyCheckListener(private val model: FamilyModel) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            // The new state is stored on the model that was bound when this listener was made, so
            // a later rebind of a recycled holder can restore it.
            model.checked = isChecked
        }
    }

    class FamilyModel {
        @SerializedName("family_name")
        val familyName: String? = null

        @SerializedName("cover_url")
        val coverUrl: String? = null

        @SerializedName("member_num")
        val memberNum: Int = 0

        @SerializedName("family_id")
        val familyId: Int? = null

        /**
         * Because the field is transient, Gson neither reads nor writes it, so it starts false for
         * every parsed model, as checked below does.
         */
        @Transient
        var reported = false

        @Transient
        var checked = false
    }

    class FamilyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivFamilyCover: ImageView by bindView(R.id.iv_family_cover)

        val tvFamilyName: TextView by bindView(R.id.tv_family_name)

        val checkbox: CheckBox by bindView(R.id.checkbox)

        val tvMembers: TextView by bindView(R.id.tv_members)
    }
}
