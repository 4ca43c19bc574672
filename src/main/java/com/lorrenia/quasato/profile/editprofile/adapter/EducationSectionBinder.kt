/*
 * Builds a section around one EducationItemBinder and forwards that binder's item clicks to its
 * own listener, looked up per click, so the listener may be assigned after construction.
 */
package com.lorrenia.quasato.profile.editprofile.adapter

import com.quavarex.lego.d

class EducationSectionBinder : d() {

    var listener: OnEducationSectionClickListener? = null


    init {
        f(true)
        c(false)
        val binder = EducationItemBinder()
        binder.listener = object : EducationItemBinder.OnEducationItemClickListener {
            override fun onItemClick(holder: EducationItemBinder.EducationViewHolder) {
                listener?.onItemClick(holder)
            }
        }
        f(binder)
    }

    interface OnEducationSectionClickListener {
        fun onItemClick(holder: EducationItemBinder.EducationViewHolder)
    }
}
