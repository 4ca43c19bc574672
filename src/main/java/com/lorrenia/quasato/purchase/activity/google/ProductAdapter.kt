/*
 * Binds product rows for the recharge list. Each Model carries the texts to show, the server goods
 * bean and the optional store details. The callback given to the constructor receives the tapped
 * holder and its model. Rows flagged for activity tips get a light animation that slides across
 * the tip area.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.do_.do_.do_.do_.z
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.purchase.R
import com.lorrenia.quasato.purchase.network.model.response.ProductResponse

class ProductAdapter(loadMoreListener: (ProductViewHolder, Model) -> Unit) : e<ProductAdapter.ProductViewHolder, ProductAdapter.Model>() {

    private val itemClickListener = loadMoreListener

    /**
     * This overload inflates a fresh holder from the purchase_google_product layout without
     * attaching it to parent.
     */
    override fun f(parent: ViewGroup): ProductViewHolder {
        return inflateHolder(parent)
    }

    override fun f(holder: ProductViewHolder, item: Model) {
        bindItem(holder, item)
    }

    private fun bindItem(holder: ProductViewHolder, item: Model) {
        holder.icon.text = item.icon
        holder.bonus.text = item.bonus
        holder.money.text = item.money
        // The listener is set again on every bind, so a recycled holder reports the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            itemClickListener.invoke(holder, item)
        }

        if (item.showActivityTips) {
            holder.tipsRL.visibility = View.VISIBLE
            // measure(0, 0) uses unspecified specs, giving the tip area's natural width before
            // layout. The light then slides from 0 to that width over 1.5 s, restarting endlessly.
            holder.tipsRL.measure(0, 0)
            val width = holder.tipsRL.measuredWidth
            val animation = TranslateAnimation(0f, width.toFloat(), 0f, 0f)
            animation.duration = 1500L
            animation.repeatCount = Animation.INFINITE
            animation.repeatMode = Animation.RESTART
            holder.light.startAnimation(animation)
        } else {
            holder.tipsRL.visibility = View.GONE
        }
    }

    private fun inflateHolder(viewGroup: ViewGroup): ProductViewHolder {
        val layout = R.layout.purchase_google_product
        val v =
                LayoutInflater.from(viewGroup.context).inflate(layout, viewGroup, false)
        return ProductViewHolder(v)
    }

    /**
     * Fields are mutable Java fields. product is null when the pay manager's SKU lookup found
     * nothing, and the presenter then uses fallback price text and defaults.
     */
    data class Model(
        @JvmField var icon: String?,
        @JvmField var bonus: String?,
        @JvmField var money: String?,
        @JvmField var showActivityTips: Boolean,
        @JvmField var bean: ProductResponse.DataBean.GoodsBean,
        @JvmField var product: z?
    )

    /**
     * Looks up the row's text and image views by id inside the inflated item view.
     */
    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: TextView by bindView(R.id.paytm_product_icon)

        val bonus: TextView by bindView(R.id.paytm_product_bounds)

        val money: TextView by bindView(R.id.paytm_product_money)

        val tips: TextView by bindView(R.id.paytm_product_bounds_tip)

        val light: ImageView by bindView(R.id.paytm_product_bonus_light)

        val tipsRL: RelativeLayout by bindView(R.id.paytm_product_light_rl)
    }
}
