/*
 * Builds a styled, partly clickable message line from a string resource. The caller sets the
 * format resource with strRes, adds one Container per format argument in argument order, then
 * calls build with the argument strings. build formats the resource with those strings, then hands
 * each argument and its Container's value, typeface, size and colour to
 * StringUtils.replaceWordToStyle. It attaches a HashTagSpan when the Container has a route type
 * and params. The companion factories preset common Containers, such as bold user or song names
 * whose click opens the routed URL and records the message type.
 */
package com.lorrenia.quasato.message.model

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import androidx.collection.ArrayMap
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.HashTagSpan
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.case_.NotificationTracker
import com.lorrenia.quasato.util.TextFormatter

class ContentBuilder {
    /**
     * Format resource for ResourceUtils.getFormattedString; stays 0 until strRes is called.
     */
    private var mStrResId: Int = 0
    /**
     * Paired by index with build's arguments, so the Nth container styles the Nth argument.
     */
    private val mBuilderList = ArrayList<Container>()

    fun strRes(strResId: Int): ContentBuilder {
        this.mStrResId = strResId
        return this
    }

    fun appendBuilder(container: Container): ContentBuilder {
        mBuilderList.add(container)
        return this
    }

    fun build(ctx: Context, vararg args: String?): SpannableStringBuilder {
        // The pairing needs equal counts. For example, two containers with three arguments throws
        // before any formatting.
        if (args.size != mBuilderList.size)
            throw IllegalArgumentException("args size : ${args.size} not equal builder size : ${mBuilderList.size}")

        var spb = SpannableStringBuilder(ResourceUtils.getFormattedString(mStrResId, *args))
        for ((index, arg) in args.withIndex()) {
            val builder = mBuilderList[index]
            // A URL is built only when a route type was set and at least one param exists, so the
            // comment, num, timestamp and normal factories never produce a link.
            val url = if (builder.mType != Container.NONE_VALUE && builder.mParams.isNotEmpty())
                MessageRouter.buildUrl(
                    builder.mType, builder.mParams
                )
            else ""
            // The builder returned for one argument is fed into the next iteration, so styling
            // accumulates. A span is passed only for a non-empty URL, and the colour flag is true
            // only when a colour id was set.
            spb = StringUtils.replaceWordToStyle(spb, arg, builder.mValue, builder.mTextTypeFace, builder.mTextSize,
                if (TextUtils.isEmpty(url)) null else HashTagSpan(url, builder.mClickCallback), builder.mTextColorId != Container.NONE_VALUE, builder.mTextColorId
            )
        }
        return spb
    }

    class Container() {
        /**
         * Route type for MessageRouter.buildUrl; NONE_VALUE means no link.
         */
        internal var mType: Int? = NONE_VALUE
        internal var mValue: String? = ""
        /**
         * NONE_VALUE means no size was set.
         */
        internal var mTextSize: Int = NONE_VALUE
        /**
         * Colour resource id; NONE_VALUE makes build pass false for the colour flag.
         */
        internal var mTextColorId: Int = NONE_VALUE
        /**
         * Typeface style constant; 0 is Typeface.NORMAL.
         */
        internal var mTextTypeFace: Int = 0
        var mClickCallback: HashTagSpan.OnHashTagClickListener? = null
        /**
         * Query params for the routed URL. An empty map suppresses the link even when a type is
         * set.
         */
        internal var mParams: ArrayMap<String, String> = ArrayMap()

        companion object {
            // Sentinel for unset type, size and colour.
            val NONE_VALUE = -1

            // Bold user name routed to the profile type with userId. On click it opens the URL
            // built in build and tracks a user-name click for msgType.
            fun userNameContainer(userName: String?, userId: String?, msgType: Int) = Container().type(MessageRouter.profileType)
                .value(userName).typeFace(Typeface.BOLD).clickCallback(object : HashTagSpan.OnHashTagClickListener {
                    override fun onClick(v: View, url: String?) {
                        DeepLinkHandler.openUrl(v.context, url)
                        NotificationTracker.trackUserNameClick(msgType)
                    }
                }).appendParam("userId", userId)

            // Bold song name routed to the recording type with recordingId. On click it opens the
            // URL and tracks a song-name click for msgType.
            fun songNameContainer(songName: String?, recordingId: String?, msgType: Int) =
                Container().type(MessageRouter.recordingType).value(songName).typeFace(Typeface.BOLD)
                    .clickCallback(object : HashTagSpan.OnHashTagClickListener {
                        override fun onClick(v: View, url: String?) {
                            DeepLinkHandler.openUrl(v.context, url)
                            NotificationTracker.trackSongNameClick(msgType)
                        }
                    })
                    .appendParam("recordingId", recordingId)

            fun commentContainer(comment: String?) = Container().value(comment).typeFace(Typeface.BOLD)

            // A null num gives the text "null", since Kotlin's Int?.toString() returns it.
            fun numContainer(num: Int?) = Container().value(num.toString()).typeFace(Typeface.BOLD)

            // A null timestamp falls back to the current time. The text gets size 12 and the
            // message time colour.
            fun timestampContainer(timestamp: Long?) = Container().value(TextFormatter.formatTimeAgo(true, timestamp ?: System.currentTimeMillis()))
                .textSize(12).textColor(R.color.message_item_time_color)

            fun normalContainer(value: String?) = Container().value(value)
        }

        fun type(type: Int?) = apply { mType = type }
        fun value(value: String?) = apply { mValue = value }
        fun textColor(textColorId: Int) = apply { mTextColorId = textColorId }
        fun textSize(textSize: Int) = apply { mTextSize = textSize }
        fun typeFace(textTypeFace: Int) = apply { mTextTypeFace = textTypeFace }
        fun clickCallback(callback: HashTagSpan.OnHashTagClickListener?) = apply { mClickCallback = callback }

        /**
         * ArrayMap keeps one value per key, so appending the same key again overwrites the earlier
         * value.
         */
        fun appendParam(key: String?, value: String?) = apply { mParams.put(key, value) }
    }
}
