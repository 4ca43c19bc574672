package com.lorrenia.ktvlib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.view.announce.MultiVideoOperateDialog.OperateItem
import com.lorrenia.ktvlib.view.announce.MultiVideoOperateDialog.OperateListener

class MultiVideoOperateAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<OperateItem?>? = mutableListOf()
    private var listener: OperateListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The holder keeps the listener held at this moment, so setListener must run before rows
        // are created or existing rows keep the old one.
        return OperateViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_multi_video_operate_item, parent, false), listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val operateHolder = holder as OperateViewHolder
        // 5 is the fallback operate id when the item is missing
        operateHolder.operateId = items?.get(position)?.type ?: 5
        operateHolder.text.text = items?.get(position)?.showInfo

        // Only the last row hides its divider: with three items, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE. The fallback of 1 only matters when items is null, and
        // then no rows are bound.
        if (position == (items?.size ?: 1) - 1) {
            operateHolder.divider.visibility = View.GONE
        } else {
            operateHolder.divider.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        // A null or empty list gives zero rows.
        return if (items.isNullOrEmpty()) 0 else items?.size ?: 0
    }

    fun setItems(items: List<OperateItem?>) {
        this.items = items
        // The whole list is redrawn on every call, since no per-item change is reported.
        notifyDataSetChanged()
    }

    fun setListener(listener: OperateListener) {
        this.listener = listener
    }

    class OperateViewHolder(view: View, listener: OperateListener?) : RecyclerView.ViewHolder(view) {
        /**
         * Starts at 5 and is overwritten on each bind.
         */
        var operateId: Int = 5
        val text: TextView = view.findViewById(R.id.multi_video_operate_item_text)
        val divider: View = view.findViewById(R.id.multi_video_operate_item_divider_v)

        init {
            // operateId is read when the click happens, so a recycled holder reports its latest
            // bound item.
            view.setOnClickListener {
                listener?.onOperate(operateId)
            }
        }
    }
}
