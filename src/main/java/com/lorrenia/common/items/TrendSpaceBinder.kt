/*
 * Supplies a spacer row: the first f inflates trend_popular_space into a holder that keeps no view
 * references, and the second f binds nothing.
 */
package com.lorrenia.common.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.R

class TrendSpaceBinder : e<TrendSpaceBinder.TrendSpaceHolder, TrendSpaceBinder.TrendSpaceModel>() {
    override fun f(viewGroup: ViewGroup): TrendSpaceHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.trend_popular_space, viewGroup, false)
        return TrendSpaceHolder(view)
    }

    /**
     * The model's title is never read, so every TrendSpaceModel produces the same row.
     */
    override fun f(holder: TrendSpaceHolder, model: TrendSpaceModel) {
    }

    class TrendSpaceHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    data class TrendSpaceModel(
            @JvmField var title: String
    )
}
