/*
 * Supplies the trailing add tile of the image grid. createHolder inflates the tile and sends each
 * tap on it to listener. bind does nothing because AddItemModel holds no data. The f overrides
 * only forward to these two private methods.
 */
package com.lorrenia.quasato.lofter.composer.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R

class AddItemAdapter : e<AddItemAdapter.ViewHolder, AddItemAdapter.AddItemModel>() {

    interface Listener {
        fun onAddClick()
    }

    var listener: Listener? = null

    override fun f(parent: ViewGroup): ViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: ViewHolder, model: AddItemModel) {
        bind(holder, model)
    }

    private fun createHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_element_add, parent, false)
        val holder = ViewHolder(view)
        // listener is read when the tap happens, so a listener set after the holder exists still
        // gets taps, and a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener {
            listener?.onAddClick()
        }
        return holder
    }

    private fun bind(holder: ViewHolder, model: AddItemModel) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    class AddItemModel {
    }
}
