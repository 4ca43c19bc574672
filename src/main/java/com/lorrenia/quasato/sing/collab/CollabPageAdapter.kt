/*
 * Binds collab recording items into list rows showing the song cover, title, grade, join count, an
 * optional description and the owner's avatar and name styling, and logs an exposure event for
 * each item. createViewHolder inflates a row and wires its click listeners, which report whatever
 * Recordings the holder holds when the click happens. onBindViewHolder2 stores the item on the
 * holder, then fills the views through bindRecording and bindUser. onHolderBound logs the exposure
 * at most once per item object, using the item's isShow flag as the guard. The description is
 * pre-laid-out as a StaticLayout with the companion's shared paint and width, and ellipsizeDesc
 * cuts it to seven lines first.
 */
package com.lorrenia.quasato.sing.collab

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.TextFormatter

/**
 * pageName and sourceName are used only for the exposure event; the listener is inherited from
 * BaseSingBinder and may be null, so every click forwards through a safe call.
 */
class CollabPageAdapter(context: Context, listener: BaseSingBinder.ItemActionListener?, private val pageName: String, private val sourceName: String) : BaseSingBinder<Recordings, CollabPageAdapter.ViewHolder>(context, listener) {
    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return createViewHolder(inflater, parent)
    }

    /**
     * isShow is stored on the item and not on the holder, so a recycled row bound to an item that
     * was already logged does not log it again.
     */
    override fun onHolderBound(holder: ViewHolder, item: Recordings) {
        super.onHolderBound(holder, item)
        if (item.isShow || item.recording == null) {
            return
        }

        val loc = IntArray(2)
        holder.itemView.getLocationInWindow(loc)
        val viewHeight = holder.itemView.height
        // The row counts as shown when its top is above the visible height or its bottom is above
        // the screen height. For example, with top 1800, height 300, visible height 1700 and
        // screen 2000, both tests fail, nothing is logged, and isShow stays false so a later bind
        // can still log it.
        if (loc[1] < DeviceUtils2.getVisibleHeight() || loc[1] + viewHeight < DeviceUtils2.getScreenHeight()) {
            item.isShow = true
            val params = CollectionUtils2.newMapOf<Any>(
                    "recording_id", item.recording.id,
                    "media_type", item.recording.media_type
            )
            // The adapter position is sent as a string, and LogBypassBean adds rInfo into the same
            // params map before logging.
            LogBypassBean(item.rInfo, pageName, getHolderPosition(holder).toString()).putInto(params)
            EventLogger.getInstance().log(
                    pageName,
                    "recording",
                    sourceName,
                    params
            )
        }
    }

    override fun onBindViewHolder2(holder: ViewHolder, item: Recordings) {
        // The item is stored before the null check, so clicks on an incomplete row still forward
        // this item.
        holder.recording = item
        // Both views are hidden first because holders are reused; bindRecording shows tvDesc again
        // only when there is a description, and nothing here shows tvTime.
        holder.tvDesc.visibility = View.GONE;
        holder.tvTime.visibility = View.GONE;

        // When any part is missing, the song name, cover, grade, plays and user views keep
        // whatever they last showed.
        if (item.recording == null || item.song == null || item.user == null) {
            return
        }

        val songTitle = item.song.title
        // An empty title leaves songName unchanged.
        if (!TextUtils.isEmpty(songTitle)) {
            holder.songName.text = ResourceUtils.wrapIfRtlStart(songTitle)
        }
        bindRecording(holder, item.recording)
        bindUser(holder, item.user)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_sing_collab_page, parent, false)
        val holder = ViewHolder(view)
        // The binder's class goes with each action, so the listener can tell which binder sent it.
        val clazz = this.javaClass
        holder.itemView.setOnClickListener {
            listener?.onItemAction(holder.itemView, clazz, holder.recording)
        }
        holder.sing.setOnClickListener {
            listener?.onItemAction(holder.sing, clazz, holder.recording)
        }
        holder.imgUserIcon.setOnClickListener {
            listener?.onItemAction(holder.imgUserIcon, clazz, holder.recording)
        }
        holder.txtUserName.setOnClickListener {
            listener?.onItemAction(holder.txtUserName, clazz, holder.recording)
        }
        return holder
    }

    private fun bindRecording(holder: ViewHolder, bean: RecordingBean) {
        GlideSdk.getRequestManager(context)
                .load(bean.cover_image)
                .placeholder(R.drawable.trend_song_cover_place_holder)
                .error(R.drawable.trend_song_cover_place_holder)
                .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                .into(holder.cover)

        // A null description keeps tvDesc hidden, while an empty one makes it visible with a null
        // layout from createDescLayout.
        bean.recordingDesc?.let {
            holder.tvDesc.visibility = View.VISIBLE;
            holder.tvDesc.setTextLayout(createDescLayout(context, it))
        }

        val builder = SpannableStringBuilder()
        val grade = bean.grade
        if (!grade.isNullOrEmpty()) {
            val colorSpan = TextFormatter.styleBoldFace(grade, ResourceUtils.getColor2(R.color.main_feed_title_grade_color), 12)
            // The grade row is shown only when the styled text is not empty; otherwise it is
            // hidden like a missing grade.
            if (colorSpan.toString().isNotEmpty()) {
                builder.append(colorSpan)
                holder.grade.visibility = View.VISIBLE
                holder.grade.text = builder
            } else {
                holder.grade.visibility = View.GONE
            }
        } else {
            holder.grade.visibility = View.GONE
        }

        val joinBuilder = SpannableStringBuilder()
        // A null joins count is shown as 0, and toInt drops any fractional part.
        joinBuilder.append(ResourceUtils.getFormattedString(R.string.user_profile_collab_num_join, bean.joins?.toInt() ?: 0))
        holder.plays.text = ResourceUtils.wrapIfRtlStart(joinBuilder)
    }

    private fun bindUser(holder: ViewHolder, model: UserModel) {
        holder.imgUserIcon.setBadgeDataFull(model.avatar, model.verifiedInfo?.verifiedType, model.portraitPendantInfo?.url, model.portraitPendantInfo?.type)
        holder.txtUserName.setUserInfo(ResourceUtils.wrapIfRtlStart(model.stageName), 0, model.vipLevel)
        holder.txtUserName.setFamilySlogan(model.family)
        holder.txtUserName.setColorAnimationStart(true)

        //贵族用户
        if (model.isNoble && model.isNobleVisiable) {
            // The noble image appears only when both noble flags are set. The name colour
            // animation runs only when both base and light colours are non-empty; in every other
            // case it is turned off.
            holder.txtUserName.setNobleUserImg(model.nobleUserModel.nobleImage)
            if (!StringUtils.isEmpty(model.userNameColorModel.baseColor)
                    && !StringUtils.isEmpty(model.userNameColorModel.lightColor)) {
                holder.txtUserName.setNameColors(model.userNameColorModel.baseColor, model.userNameColorModel.lightColor)
                holder.txtUserName.setColorAnimationStart(true)
            } else {
                holder.txtUserName.setColorAnimationStart(false)
            }
        } else {
            // The empty image string clears a noble image left over from a recycled row.
            holder.txtUserName.setNobleUserImg("")
            holder.txtUserName.setColorAnimationStart(false)
        }

        // The text colour is set after the noble styling, on every bind, so the VIP or default
        // colour never carries over from a previous row.
        if (model.isVip) {
            holder.txtUserName.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
        } else {
            holder.txtUserName.setTextColor(ResourceUtils.getColor2(R.color.text_title_color_primary))
        }
    }

    /**
     * Hashtags are styled first and the result is then ellipsized. The text is measured with the
     * same paint and width used in ellipsizeDesc, so its line breaks match the truncation.
     */
    private fun createDescLayout(context: Context, text: CharSequence?): Layout? {
        return if (text.isNullOrEmpty()) {
            null
        } else StaticLayout(ellipsizeDesc(HashTagHelper.buildTagText(text, context)), paint, maxTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, true)
    }

    // Cuts the text after the seventh line and appends " .." plus the highlighted expand label
    private fun ellipsizeDesc(text: CharSequence?): CharSequence? {
        if (text.isNullOrEmpty())
            return text

        // This layout is used only to find line positions, so the seventh-line offsets match the
        // final layout.
        val line = StaticLayout(text, paint, maxTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false)
        return if (line.lineCount > 7) {
            // Index 6 is the seventh line, the last line that is kept.
            val start = line.getLineStart(6)
            val end = line.getLineEnd(6)
            // dotsLength is the number of characters of the suffix that fit on one line; skip is
            // how many suffix lengths fit into the seventh line's character count.
            val dotsLine = StaticLayout(" .." + mTrimExpandedText, paint, maxTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false)
            val dotsLength = dotsLine.getLineEnd(0)
            val skip = (end - start) / dotsLength
            // eRange is the number of characters cut from the end of the seventh line. With a
            // 40-character line and dotsLength 9, skip is 4, so 27 characters are cut; with a
            // 5-character line, skip is 0 and only one is cut.
            val eRange = when (skip) {
                0 -> 1
                1 -> dotsLength
                2 -> dotsLength * 2
                else -> dotsLength * 3
            }
            val builder = SpannableStringBuilder(text, 0, end - eRange)
                    .append(" ..")
                    .append(mTrimExpandedText)
            // Only the expand label is coloured, and the exclusive bounds keep later appended text
            // out of the span.
            builder.setSpan(ForegroundColorSpan(HashTagHelper.normalTextColor), builder.length - mTrimExpandedText.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder
        } else {
            text
        }
    }

    /**
     * Each view is looked up on first access and then cached; recording is the item that the click
     * listeners report.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var recording: Recordings? = null

        internal val cover by lazy { view.findViewById<ImageView>(R.id.img_recording_cover) }
        internal val sing by lazy { view.findViewById<TextView>(R.id.tv_join_music) }
        internal val songName by lazy { view.findViewById<TextView>(R.id.txt_song_name) }
        internal val plays by lazy { view.findViewById<TextView>(R.id.txt_play_num) }
        internal val grade by lazy { view.findViewById<TextView>(R.id.txt_song_grade) }

        internal val imgUserIcon by lazy { view.findViewById<BadgeAvatarView>(R.id.img_user_icon) }
        internal val txtUserName by lazy { view.findViewById<UserNameView>(R.id.txt_user_name) }

        internal val tvTime by lazy { view.findViewById< TextView>(R.id.tv_time) }
        internal val tvDesc by lazy { view.findViewById<TrendTextView>(R.id.tv_desc) }
    }

    companion object {
        /**
         * The paint and width are shared by all adapter instances and computed once, so
         * maxTextWidth keeps the screen width at that moment minus 94dp.
         */
        private val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = ResourceUtils.getDimension2(R.dimen.normal_text_15)
        }

        private val maxTextWidth = DeviceUtils2.getScreenWidth() - DimenUtils.dpToPx(94f)

        /**
         * The expand label is resolved on first use, and its length sets where the coloured span
         * in ellipsizeDesc begins.
         */
        private val mTrimExpandedText by lazy {
            ResourceUtils.getString(R.string.expand)
        }
    }
}
