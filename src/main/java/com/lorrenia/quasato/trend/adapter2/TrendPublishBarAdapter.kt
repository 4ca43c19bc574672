/*
 * Renders a publish bar row. createHolder inflates the layout and attaches one PublishBarCallbacks
 * listener per holder, which forwards the bar's delete and resend callbacks to the optional
 * PublishBarListener as onPublish and onCancel. bindPublishBar gives the model to the bar as its
 * draft, then shows uploading with a percentage for state 1 or the failed view for state 3.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel
import com.lorrenia.quasato.trend.holder.TweetBarViewHolder
import com.lorrenia.quasato.tweet.view.PublishBarCallbacks

class TrendPublishBarAdapter(val listener: PublishBarListener? = null) :
    e<TweetBarViewHolder, TrendTweetPublishBarViewModel>() {

    override fun f(parent: ViewGroup): TweetBarViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: TweetBarViewHolder, model: TrendTweetPublishBarViewModel) {
        bindPublishBar(holder, model)
    }

    private fun createHolder(parent: ViewGroup): TweetBarViewHolder {
        return TweetBarViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tweet_publish_bar, parent, false)
        ).also {
            // The callback is set once per holder rather than on each bind, so it acts on the item
            // the bar passes back, not a captured model.
            it.sendBar.setPublishBarCallback(object : PublishBarCallbacks.Listener {
                override fun onDelete(item: TrendTweetPublishBarViewModel?) {
                    listener?.onPublish(item)
                }

                override fun onResend(item: TrendTweetPublishBarViewModel?) {
                    listener?.onCancel(item)
                }

            })
        }
    }

    private fun bindPublishBar(holder: TweetBarViewHolder, model: TrendTweetPublishBarViewModel) {
        holder.sendBar.setTweetDraft(model)
        // Only states 1 and 3 change the bar's display; any other state leaves it as it was.
        when (model.state) {
            // upload in progress
            1 -> {
                holder.sendBar.showUploading()
                // The progress is scaled and truncated, so for example 0.456 becomes 45.
                holder.sendBar.setUploadProgress((model.progress * 100).toInt())
            }
            // upload failed
            3 -> {
                holder.sendBar.showFailed()
            }
        }
    }

    interface PublishBarListener {
        fun onPublish(model: TrendTweetPublishBarViewModel?)
        fun onCancel(model: TrendTweetPublishBarViewModel?)
    }
}
