/*
 * Binds a single footer row for a RecyclerView, and the row's look follows the state in a
 * BgmSelection. f(parent) inflates item_loading through createHolder. f(holder, model) casts both
 * arguments and calls bind, so anything other than a LoadingViewHolder and a BgmSelection throws
 * ClassCastException.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils

class LoadingFooterBinder : e<RecyclerView.ViewHolder, Any>() {

    private var onRetry: (() -> Unit )? = null

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: Any) {
        bind(holder as LoadingViewHolder, model as BgmSelection)
    }

    fun createHolder(viewGroup: ViewGroup): LoadingViewHolder {
        return LoadingViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loading,
                viewGroup,
                false))
    }

    fun bind(holder: LoadingViewHolder, model: BgmSelection) {
        // The listener is replaced on every bind and calls onRetry only when it has been set.
        holder.content.setOnClickListener {
            onRetry?.invoke()
        }
        // 2 shows the loading hint, 3 the error text; anything else hides the footer
        when (model.state) {
            2 -> {
                holder.content.setTextColor(Color.parseColor("#FF4C4C4C"))
                holder.content.text = model.hintText
                holder.progressBar.visibility = View.VISIBLE
                holder.itemV.visibility = View.VISIBLE
                // The height is written into the holder's existing layout params on each bind,
                // which restores 60dp on a row that an earlier bind shrank to 1px.
                holder.itemV.layoutParams.height = ResourceUtils.dpToPx(60)
            }

            3 -> {
                holder.itemV.layoutParams.height = ResourceUtils.dpToPx(60)
                holder.content.text = model.errorText
                holder.content.setTextColor(ResourceUtils.getColor2(R.color.common_action_text_color))
                // The error state hides the spinner, and the text keeps the click listener set
                // above.
                holder.progressBar.visibility = View.GONE
                holder.itemV.visibility = View.VISIBLE
            }

            else -> {
                // A fresh BgmSelection has state 0, so it lands here and the row collapses to a
                // 1px height and GONE.
                holder.itemV.layoutParams.height = 1
                holder.itemV.visibility = View.GONE
            }
        }
    }

    class LoadingViewHolder(val itemV: View) : RecyclerView.ViewHolder(itemV) {

        /**
         * Each view is looked up on first access and then cached for the holder's lifetime.
         */
        val content: TextView by lazy { itemV.findViewById(R.id.tv_content) as TextView }
        val progressBar: ProgressBar by lazy { itemV.findViewById(R.id.progress) as ProgressBar }

    }

    class BgmSelection {
        @JvmField var state: Int = 0
        @JvmField var hintText: String? = null
        @JvmField var errorText: String? = null
        @JvmField var spinnerVisible: Int = 0
    }
}
