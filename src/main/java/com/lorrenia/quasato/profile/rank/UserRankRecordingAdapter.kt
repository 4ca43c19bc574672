/*
 * Binds ranked recordings into list rows showing a cover, a title with its date appended, and a
 * tag layout capped at three rows. A row click reads the recording id that binding stored in the
 * item view's tag, stashes a trend log with the source id and row position in PlayDataManager,
 * then opens the play-recording deep link. Tag expansion lives on the mutable model so it survives
 * recycling. The layout's expand listener is cleared before each bind and reattached afterwards.
 */
package com.lorrenia.quasato.profile.rank

import android.app.Activity
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.profile.ProfileLogger
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import java.util.concurrent.TimeUnit

/**
 * sourceId is copied into every trend log a row click creates.
 */
class UserRankRecordingAdapter(val sourceId: String?) :
    e<UserRankRecordingAdapter.RecordingViewHolder, UserRankRecordingAdapter.RecordingModel>() {

    class RecordingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView by bindView(R.id.iv_cover)
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tagContainer: UserRankRecordingTagLayout by bindView(R.id.tag_container)
    }

    data class RecordingModel(
        @JvmField val recordingId: String? = "",
        @JvmField val cover: String? = "",
        @JvmField val title: String? = "",
        @JvmField val tagList: List<RecordingRankTagBean>? = null,
        @JvmField val timestamp: String? = null,
        @JvmField var isTagExpanded: Boolean = false
    )

    /**
     * One listener per holder suffices because it finds its recording through itemView.tag, which
     * each bind rewrites.
     */
    override fun f(parent: ViewGroup): RecordingViewHolder {
        val viewHolder = RecordingViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_user_rank_recording, parent, false)
        ).apply {
            // 播放录音响应
            val clickListener: View.OnClickListener = View.OnClickListener {
                // Rows bound with a null recordingId leave the tag null, so their clicks do
                // nothing.
                val recordingId = it.tag as? String ?: return@OnClickListener

                // The trend log below reads layoutPosition at click time, so it records the row's
                // current position rather than its position at creation.
                ProfileLogger.logRecordingStop()

                // 缓存一下 trendlog
                PlayDataManager.setPendingTrendLog(
                    TweetTrendLogBean(
                        sourceId,
                        layoutPosition.toString(),
                        null,
                        null,
                        null
                    )
                )
                DeepLinkHandler.openUrl(
                    it.context,
                    SmLinks.playRecording(recordingId)
                )
            }
            itemView.setOnClickListener(clickListener)
        }
        /**
         * The row cap is set once per holder here, not on every bind.
         */
        viewHolder.tagContainer.setMaxRow(3)

        return viewHolder
    }

    override fun f(holder: RecordingViewHolder, model: RecordingModel) {
        holder.itemView.tag = model.recordingId

        // 设置标签
        holder.tagContainer.run {
            // 有可能不小心覆写 expand 的状态, 在 bind 的时候取消掉监听器
            setExpandListener(null)
            setExpanded(model.isTagExpanded)
            // A null tag list clears the tags instead of leaving the previous row's tags visible.
            submitModels(model.tagList ?: emptyList())
            // 监听展开
            setExpandListener(object :
                UserRankRecordingTagLayout.ExpandListener {
                // The listener captures this bind's model, so after recycling it writes only to
                // the recording currently shown.
                override fun onExpandChanged(isExpand: Boolean) {
                    model.isTagExpanded = isExpand
                }
            })
        }

        // 设置标题和时间
        bindTitleAndTime(holder.tvTitle, model.title, model.timestamp)

        // 设置封面
        loadCover(holder.ivCover, model.cover)

        // This runs on every bind, so a row scrolled back into view is logged again.
        ProfileLogger.logRecordingStart()
    }

    /**
     * Produces "title · date" in dd/MM/yyyy, where the separator and date get size 12 and the
     * secondary title colour, and the title is set bold.
     */
    private fun bindTitleAndTime(titleView: TextView, title: String?, timestamp: String?) {
        // 设置标题和时间
        val timestampStr =
            " · " + TimeFormatter.format(
                try {
                    // Timestamps are read as epoch seconds. A missing value or non-numeric text
                    // such as "abc" falls back to the current time in seconds, so the unit still
                    // matches TimeUnit.SECONDS.
                    timestamp?.toLong() ?: (System.currentTimeMillis() / 1000)
                } catch (e: NumberFormatException) {
                    System.currentTimeMillis() / 1000
                },
                TimeUnit.SECONDS,
                "dd/MM/yyyy"
            )
        val valueSpannable = SpannableStringBuilder(title).append(timestampStr)
        val valueSpannable2 =
            StringUtils.setTextSize(valueSpannable, timestampStr, 12)
        val valueSpannable3 =
            StringUtils.setTextColor(
                valueSpannable2, timestampStr, R.color.text_title_color_secondary
            )
        val valueSpannable4 =
            StringUtils.setTypeFace(valueSpannable3, title, Typeface.BOLD)
        titleView.text = ResourceUtils.wrapIfRtlStart(valueSpannable4)
    }

    /**
     * Inside an Activity, the load is skipped once the activity is finishing or destroyed, because
     * Glide rejects destroyed activities. Other contexts load directly, and both paths use the
     * placeholder for loading and errors.
     */
    private fun loadCover(imageView: ImageView, coveUrl: String?) {
        // With a null URL the placeholder is shown and Glide clears any earlier load on the view.
        if (coveUrl == null) imageView.setImageResource(R.drawable.song_place_holder)
        imageView.apply {
            context?.also { ctx ->
                if (ctx is Activity) {
                    if (!ActivityUtils.isFinishingOrDestroyed(ctx)) {
                        GlideApp.with(ctx).load(coveUrl).placeholder(R.drawable.song_place_holder)
                            .error(R.drawable.song_place_holder).into(this)
                    }
                } else {
                    GlideApp.with(ctx).load(coveUrl)
                        .placeholder(R.drawable.song_place_holder)
                        .error(R.drawable.song_place_holder).into(imageView)
                }
            }
        }
    }
}
