/*
 * Holds a TweetPublishBar looked up by resource id through ViewFinder; the holder adds no binding,
 * so callers configure the bar.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.tweet.view.TweetPublishBar

class TweetBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val sendBar: TweetPublishBar by ViewFinder(this, R.id.send_bar)
}
