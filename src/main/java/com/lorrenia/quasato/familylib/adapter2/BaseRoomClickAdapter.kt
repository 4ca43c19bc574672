/*
 * Base for room lists where tapping a row reports that row's model id and deeplink to the
 * OnRoomClickListener given at construction.
 */
package com.lorrenia.quasato.familylib.adapter2

import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e

abstract class BaseRoomClickAdapter<H : RecyclerView.ViewHolder, M : BaseRoomClickAdapter.DeeplinkModel>(
        val onRoomClick: OnRoomClickListener) : e<H, M>() {

    interface OnRoomClickListener {
        fun onRoomClick(id: String, deeplink: String)
    }

    open class DeeplinkModel(_id: String, _deeplink: String) {
        val id: String = _id
        val deeplink: String = _deeplink
    }

    /**
     * Subclasses that override this without calling super lose the row click.
     */
    override fun f(holder: H, model: M) {
        holder.itemView.setOnClickListener {
            onRoomClick.onRoomClick(model.id, model.deeplink)
        }
    }
}
