/*
 * Its setup passes one LocationBinder and one HideLocationBinder, both given the same click
 * listener.
 */
package com.lorrenia.quasato.publish.edit.location

import com.quavarex.lego.d

class LocationAdapter(listener: OnLocationClickListener) : d() {
    interface OnLocationClickListener {
        fun onItemClick(position: Int, mode: Any)
    }

    init {
        f(true);
        c(false)
        f(LocationBinder(listener))
        f(HideLocationBinder(listener))
    }
}
