/*
 * Wraps a MedalListAdapter component and passes its item clicks on to an optional
 * OnMedalSelectListener. Callers switch the component's highlight flag through setEditMode.
 */
package com.lorrenia.quasato.profile.medaledit.adapter

import com.quavarex.lego.d

class MedalEditAdapter(userId: String) : d() {

    private val component = MedalListAdapter(userId)

    var listener: OnMedalSelectListener? = null

    init {
        f(true)
        c(false)
        component.listener = object : MedalListAdapter.MedalItemListener {
            override fun onItemClick(holder: MedalListAdapter.MedalViewHolder, isSelected: Boolean) {
                listener?.onMedalSelected(holder, isSelected)
            }
        }
        f(component)
    }

    interface OnMedalSelectListener {
        fun onMedalSelected(holder: MedalListAdapter.MedalViewHolder, isSelected: Boolean)
    }

    fun setEditMode(set: Boolean) {
        component.highlight = set
        // Rebinds every row, so the new highlight value shows on all visible medals at once.
        notifyDataSetChanged()
    }

}
