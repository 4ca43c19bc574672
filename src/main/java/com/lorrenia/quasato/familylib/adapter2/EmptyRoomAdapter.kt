/*
 * Supplies a room list row that carries no room details: it inflates the empty-room layout into a
 * holder with no bound views. Its model holds only the id and deeplink passed to
 * BaseRoomClickAdapter.DeeplinkModel.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.familylib.R

class EmptyRoomAdapter(onRoomClick: BaseRoomClickAdapter.OnRoomClickListener) :
    BaseRoomClickAdapter<EmptyRoomAdapter.EmptyRoomHolder,
            EmptyRoomAdapter.EmptyRoomModel>(onRoomClick) {

    /**
     * attachToRoot is false, so the RecyclerView adds the view to parent later.
     */
    override fun f(parent: ViewGroup): EmptyRoomHolder {
        return EmptyRoomHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_family_home_room_empty, parent, false)
        )
    }

    class EmptyRoomHolder(view: View) : RecyclerView.ViewHolder(view)

    class EmptyRoomModel(id: String, deeplink: String) :
        BaseRoomClickAdapter.DeeplinkModel(id, deeplink) {
    }
}
