/*
 * Lists integer values as tappable rows and reports the tapped value to a ValueListener. Each bind
 * sets the row text and a click listener. That listener posts the callback 200 ms later on the row
 * view, passing the value at the position captured at bind time.
 */
package com.lorrenia.ktvlib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.ktvlib.R

class TurntableSettingAdapter(private val context: Context,
                              val values: List<Int>,
                              val listener: ValueListener)
    : RecyclerView.Adapter<TurntableSettingAdapter.ValueHolder>() {

    interface ValueListener {

        fun onValueSelected(value: Int)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_turntable_setting_selector, parent, false)
        return ValueHolder(view)
    }

    override fun getItemCount(): Int {
        return values.size
    }

    override fun onBindViewHolder(holder: ValueHolder, position: Int) {

        // Each number is shown through a string template, so 5 appears as "5".
        holder.tvValue.text = "${values[position]}"
        holder.itemView.setOnClickListener {
            // The callback runs 200 ms after the click, on the row view's message queue, not
            // inside the click itself.
            holder.itemView.postDelayed({
                listener.onValueSelected(values[position])
            }, 200L)
        }

    }


    class ValueHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up on first access and then cached in this holder.
         */
        val tvValue by lazy { view.findViewById<TextView>(R.id.selector_value) }
    }

}
