/*
 * Shows a whole list of artists as one row that holds a nested four-column grid. Creating a holder
 * attaches the child RecyclerView to a single d instance and passes a PopularSingerAdapter
 * carrying this adapter's listener to it via f. Binding turns the model's singers into
 * PopularSingerAdapter.Model entries and hands them to that same instance via c.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.quavarex.lego.e
import com.quavarex.lego.util.c
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.Artist

class SingerListAdapter(private val listener: PopularSingerAdapter.PopularSingerListener? = null) : e<SingerListAdapter.SingerListViewHolder, SingerListAdapter.Model>() {
    /**
     * This one d instance is set on every nested grid this adapter creates, and each holder
     * creation passes it another PopularSingerAdapter.
     */
    private val adapter = d()

    override fun f(viewGroup: ViewGroup): SingerListViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_singers_popular_list, viewGroup, false)
        val holder = SingerListViewHolder(v)
        adapter.f(PopularSingerAdapter(listener))
        holder.recyclerView.isFocusableInTouchMode = false
        holder.recyclerView.adapter = adapter
        // Four columns: for example, nine singers fill two full rows and a third row with one
        // cell.
        holder.recyclerView.layoutManager = GridLayoutManager(viewGroup.context, 4)
        holder.recyclerView.itemAnimator = c()
        return holder
    }

    override fun f(viewHolder: SingerListViewHolder, model: Model) {
        val list = mutableListOf<Any>()
        // The index becomes the child model's id, so the first artist gets id 0 and the ninth gets
        // id 8.
        model.singers.forEachIndexed { i, artist ->
            list.add(PopularSingerAdapter.Model(i, artist))
        }
        adapter.c(list)
    }

    data class Model(@JvmField var singers: List<Artist>)
    inner class SingerListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    }
}
