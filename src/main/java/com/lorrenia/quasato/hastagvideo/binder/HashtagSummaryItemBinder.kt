/*
 * Binds one hashtag summary card: its title, an optional NEW or Hot label, a count link and up to
 * three tweet thumbnails in one row. The view holder gets its click listeners once, at creation.
 * Each bind stores the hashtag model or a tweet bean as a view tag under R.id.key_model, and those
 * listeners read it back to open deep links and log clicks. Binding also logs a show event.
 * Thumbnails load through Glide, and every slot is reset before reuse, so a recycled card starts
 * blank.
 */
package com.lorrenia.quasato.hastagvideo.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.nullIfEmpty
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.hastagvideo.holder.HashtagSummaryViewHolder
import com.lorrenia.quasato.hastagvideo.model.HashtagSummaryViewModel
import java.util.LinkedHashMap

class HashtagSummaryItemBinder : e<HashtagSummaryViewHolder, HashtagSummaryViewModel>() {

    /**
     * Listeners are attached here, before any model exists, so they hold no data and read the
     * current item from the view's tag instead.
     */
    override fun f(parent: ViewGroup): HashtagSummaryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_hashtagsummary_item, parent, false)
        // Worked example for the row height below: a 1080 px screen at density 3 makes 12 dp = 36
        // px and 3 dp = 9 px. Each thumbnail is then (1080 - 72 - 18) / 3 = 330 px wide, and the
        // row is 330 / 5 * 7 = 462 px tall.
        val viewHolder = HashtagSummaryViewHolder(view)
        // Three thumbnails per row, each with a 5:7 width-to-height ratio
        (viewHolder.hashtagLlPics.layoutParams
            ?: RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).height =
            ((ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(12) * 2f - ResourceUtils.dpToPx(3) * 2f) / 3f / 5f * 7f).toInt()
        // One shared listener object serves the count view of every card; it gets the hashtag
        // model from the tag.
        viewHolder.hashtagTvNum.setOnClickListener(MoreClickListener)
        // The cast expects a TweetBean tag, which bind sets only on filled slots; empty slots are
        // made non-clickable.
        viewHolder.hashtagCvPic1.setOnClickListener { trackSubItemClick(it.context, it.getTag(R.id.key_model) as TweetBean) }
        viewHolder.hashtagCvPic2.setOnClickListener { trackSubItemClick(it.context, it.getTag(R.id.key_model) as TweetBean) }
        viewHolder.hashtagCvPic3.setOnClickListener { trackSubItemClick(it.context, it.getTag(R.id.key_model) as TweetBean) }
        return viewHolder
    }

    /**
     * Runs on every bind, recycled holders included, so each label, count and slot state is set
     * explicitly rather than kept from the previous item.
     */
    override fun f(holder: HashtagSummaryViewHolder, model: HashtagSummaryViewModel) {
        holder.hashtagTvName.text = model.title
        when (model.tagStyle) {
            1 -> {
                holder.hashtagTvTag.setBackgroundResource(R.drawable.bg_rectangle_red_4572)
                holder.hashtagTvTag.text = ResourceUtils.getString(R.string.NEW)
                holder.hashtagTvTag.visibility = View.VISIBLE
            }
            2 -> {
                holder.hashtagTvTag.setBackgroundResource(R.drawable.bg_rectangle_red_6936)
                holder.hashtagTvTag.text = ResourceUtils.getString(R.string.Hot)
                holder.hashtagTvTag.visibility = View.VISIBLE
            }
            else -> holder.hashtagTvTag.visibility = View.GONE
        }
        // A null or empty count falls back to the text "1".
        val topicNum = model.topicNum.nullIfEmpty()
        if (topicNum == null || topicNum.isEmpty()) {
            holder.hashtagTvNum.text = "1"
        } else {
            holder.hashtagTvNum.text = topicNum
        }
        // MoreClickListener reads this tag for the topic id and action URL.
        holder.hashtagTvNum.setTag(R.id.key_model, model)
        // All slots are hidden and disabled first, so a card that held three thumbnails and is
        // rebound with one shows only the first. INVISIBLE rather than GONE keeps the row's space
        // and layout.
        holder.hashtagCvPic1.visibility = View.INVISIBLE
        holder.hashtagCvPic1.isClickable = false
        holder.hashtagCvPic2.visibility = View.INVISIBLE
        holder.hashtagCvPic2.isClickable = false
        holder.hashtagCvPic3.visibility = View.INVISIBLE
        holder.hashtagCvPic3.isClickable = false
        // Slots fill left to right: a list of two fills slots 1 and 2 and leaves slot 3 hidden,
        // and entries after the third are ignored. A null or empty list leaves every slot hidden.
        model.tweetBeans?.let { tweetBeans ->
            if (tweetBeans.isNotEmpty()) {
                loadThumbnail(tweetBeans[0], holder.hashtagIvPic1)
                holder.hashtagCvPic1.visibility = View.VISIBLE
                holder.hashtagCvPic1.isClickable = true
                holder.hashtagCvPic1.setTag(R.id.key_model, tweetBeans[0])
            }
            if (tweetBeans.size >= 2) {
                loadThumbnail(tweetBeans[1], holder.hashtagIvPic2)
                holder.hashtagCvPic2.visibility = View.VISIBLE
                holder.hashtagCvPic2.isClickable = true
                holder.hashtagCvPic2.setTag(R.id.key_model, tweetBeans[1])
            }
            if (tweetBeans.size >= 3) {
                loadThumbnail(tweetBeans[2], holder.hashtagIvPic3)
                holder.hashtagCvPic3.visibility = View.VISIBLE
                holder.hashtagCvPic3.isClickable = true
                holder.hashtagCvPic3.setTag(R.id.key_model, tweetBeans[2])
            }
        }

        //tick
        val params = LinkedHashMap<String, Any>()
        model.topicId?.let {
            params["topic_id"] = it
        }
        // A show event is logged on every bind, so a card scrolled back into view is logged again.
        // topic_id is left out of the params when the model has none.
        EventLogger.getInstance().logShow(StateManager.getInstance().currentPage, "hashtag", StateManager.getInstance().sourcePage, params)
    }

    /**
     * Opens the player link that matches the tweet type, then logs a sub_item click. An unknown
     * type opens nothing but is still logged, and a null tweet id is logged as an empty sm_id.
     */
    private fun trackSubItemClick(context: Context, bean: TweetBean) {
        //跳转
        when (bean.tweetType) {
            "video" -> DeepLinkHandler.openUrl(context, SmLinks.playVideo(bean.tweetId))
            "image" -> DeepLinkHandler.openUrl(context, SmLinks.playRecording(smId = bean.tweetId))
            "record" -> DeepLinkHandler.openUrl(context, SmLinks.playRecordingOld(bean.recoding?.recording?.id))
        }

        //tick
        val params = LinkedHashMap<String, Any>()
        val smId = bean.tweetId
        params["sm_id"] = smId ?: ""
        EventLogger.getInstance().logClick(StateManager.getInstance().currentPage, "sub_item", StateManager.getInstance().sourcePage, params)
    }

    /**
     * Loads the first media cover for the tweet's type into the slot, using the same placeholder
     * for loading and failure. An unknown type or null media loads nothing and leaves the
     * placeholder.
     */
    private fun loadThumbnail(bean: TweetBean, view: ImageView) {
        // Cancels any request still pending for this view before the new load, so an older cover
        // cannot land in a slot after it is rebound.
        GlideSdk.getRequestManager(view.context).clear(view)
        view.setImageResource(R.drawable.drawable_video_hold)
        when (bean.tweetType) {
            "video" -> {
                bean.videos?.let {
                    // Takes the first video's cover, if the list has any entry.
                    GlideSdk.getRequestManager(view.context).load(it.firstOrNull()?.coverUrl)
                        .placeholder(R.drawable.drawable_video_hold)
                        .error(R.drawable.drawable_video_hold)
                        .transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.feed_fade_in))
                        .into(view)
                }
            }

            "image" -> {
                bean.images?.let {
                    // Image tweets use the first image's thumbnail; if that URL is null, the error
                    // drawable set here is the same placeholder.
                    GlideSdk.getRequestManager(view.context).load(it.firstOrNull()?.thumbnailUrl)
                        .placeholder(R.drawable.drawable_video_hold)
                        .error(R.drawable.drawable_video_hold)
                        .transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.feed_fade_in))
                        .into(view)
                }
            }

            "record" -> {
                bean.recoding?.let {
                    // Recordings take the cover image of the nested recording object.
                    GlideSdk.getRequestManager(view.context).load(it.recording?.cover_image)
                        .placeholder(R.drawable.drawable_video_hold)
                        .error(R.drawable.drawable_video_hold)
                        .transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.feed_fade_in))
                        .into(view)
                }
            }
        }
    }

    /**
     * Singleton listener shared by all cards; it has no state of its own.
     */
    private object MoreClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val tag = v.getTag(R.id.key_model)
            // The tag is null until the first bind, so a tap before then does nothing.
            if (tag != null) {
                val model = tag as HashtagSummaryViewModel
                val params = LinkedHashMap<String, Any>()
                // A missing topic id is logged as an empty string. The click is logged before the
                // action URL is opened.
                params["topic_id"] = model.topicId ?: ""
                EventLogger.getInstance().logClick(StateManager.getInstance().currentPage, "more", StateManager.getInstance().sourcePage, params)
                DeepLinkHandler.openUrl(v.context, model.actionUrl)
            }
        }
    }
}
