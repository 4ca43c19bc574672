/*
 * Binds a list of recharge items into RecyclerView rows: each row loads two images through Glide
 * and shows the item's number as text. The view holder finds its views lazily, so each lookup runs
 * once per holder, not on every bind.
 */
package com.lorrenia.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.R
import com.lorrenia.live.model.RechargeDialogConfig

class RechargeListAdapter(
        private val context: Context,
        private val data: List<RechargeDialogConfig.RechargeListItem>) : RecyclerView.Adapter<RechargeListAdapter.RechargeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeViewHolder {
        return RechargeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_online_recharge_list, parent, false))
    }

    override fun onBindViewHolder(holder: RechargeViewHolder, position: Int) {
        val item = data[position]
        // Only the package icon gets a placeholder drawable; the text icon load has none.
        GlideSdk.getRequestManager(context)
                .load(item.icon)
                .placeholder(R.drawable.ic_online_recharge_list_place_holder)
                .into(holder.ivPackage)
        GlideSdk.getRequestManager(context)
                .load(item.textIcon)
                .into(holder.ivGold)
        holder.tvRechargeNum.text = item.num.toString()
    }

    override fun getItemCount(): Int {
        // The row count follows the list given at construction, and the adapter has no way to swap
        // it, so showing a different list needs a new adapter.
        return data.size
    }

    class RechargeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each property runs findViewById the first time it is read and reuses the result, so
         * rebinding a recycled holder does not search the row again.
         */
        val ivPackage by lazy { view.findViewById<ImageView>(R.id.iv_package) }
        val ivGold by lazy { view.findViewById<ImageView>(R.id.iv_recharge_gold) }
        val tvRechargeNum by lazy { view.findViewById<TextView>(R.id.tv_recharge_num) }

    }

}
