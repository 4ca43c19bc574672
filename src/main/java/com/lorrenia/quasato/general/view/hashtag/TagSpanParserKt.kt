/*
 * Converts markup-laden text into clickable Android spans. parseTags copies the input and runs two
 * passes through replaceWithTransform: first on <a> elements, then on <ht> elements. That function
 * keeps the text between matches and splices in the result of a per-match lambda. The lambda reads
 * attributes and body text, then picks a span builder by the "type" attribute. Each builder puts
 * one span over its whole output and passes the TagSelection's index and spanIndex, which default
 * to 0 when absent.
 */
@file:JvmName("TagSpanParserKt")

package com.lorrenia.quasato.general.view.hashtag

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import androidx.collection.ArrayMap
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.hashtag.model.AtTag
import com.lorrenia.quasato.general.view.hashtag.model.HashTag
import com.lorrenia.quasato.general.view.hashtag.model.LinkTag
import com.lorrenia.quasato.general.view.hashtag.model.TextTag
import com.lorrenia.quasato.general.view.hashtag.model.TopicTag

/**
 * Matches a full <a ...>...</a> element or a self-closing <a .../>; [\s\S] lets the body cross
 * line breaks.
 */
private val linkPattern = "<a[^>]*?((>[\\s\\S]*?</a>)|(/>))".toRegex()

private val hashTagPattern = "<ht[^>]*?((>[\\s\\S]*?</ht>)|(/>))".toRegex()

/**
 * Group 1 is the attribute name and group 2 its value; empty values never match.
 */
private val attributePattern = "(\\S+)=\"([^\"]+)\"".toRegex()

/**
 * Takes the first text between '>' and the next "</" on one line, e.g. "Hi" from <a
 * href="x">Hi</a>.
 */
private val innerTextPattern = ">(.+?)</".toRegex()

/**
 * 解析文本中的超链接标签
 */
fun CharSequence?.parseTags(data: TagSelection? = null): SpannableStringBuilder? {
    if (this == null) {
        return null
    }
    var str: SpannableStringBuilder? = SpannableStringBuilder(this)
    // Both checks test the original text, and a pass is skipped when its pattern is absent. Spans
    // made by the anchor pass survive the hashtag pass, because appending Spanned text keeps its
    // spans.
    if (this.contains(linkPattern))
        str = str.parseAnchorTags(data)
    return if (this.contains(hashTagPattern))
        str.parseHashTags(data)
    else
        str
}

fun SpannableStringBuilder?.parseHashTags(data: TagSelection?): SpannableStringBuilder? {
    if (this == null) {
        return null
    }
    return hashTagPattern.replaceWithTransform(this) {
        val attrs = it.value.parseAttributeMap()
        // Only type="hashtag" becomes a span, built from url and tagname. Other types become "",
        // which removes the element.
        when (attrs["type"]) {
            "hashtag" -> createHashTagSpan(attrs["url"], attrs["tagname"], data)
            else -> ""
        }
    }
}

/**
 * 解析<a>标签，并返回SpannableString
 */
fun SpannableStringBuilder?.parseAnchorTags(data: TagSelection?): SpannableStringBuilder? {
    if (this == null) {
        return null
    }
    return linkPattern.replaceWithTransform(this) {
        val attrs = it.value.parseAttributeMap()
        when (attrs["type"]) {
            "link" -> attrs["href"].createLinkSpan(it.value.innerText() ?: "", data)
            "at" -> {
                val uid = attrs["id"]
                var name = attrs["stage_name"]
                if (!name.isNullOrEmpty()) {
                    // Decodes escaped characters in the display name, e.g. "Tom &amp; Jerry"
                    // becomes "Tom & Jerry".
                    name = name!!.replace("&amp;", "&").replace("&quot;", "\"").replace("&apos;", "'")
                        .replace("&gt;", ">").replace("&lt;", "<")
                }
                return@replaceWithTransform name.createAtSpan(uid, data)
            }
            "topic" -> attrs["deeplink"].createTopicSpan(it.value.innerText() ?: "", attrs["id"], data)
            "text" -> it.value.innerText()?.let { text ->
                createTextSpan(text, attrs["deeplink"], attrs["color"], attrs["font-weight"])
            } ?: ""
            else -> ""
        }
    }
}

/**
 * 用transform的结果替换每个匹配项，匹配项之间的原文保持不变
 */
fun Regex.replaceWithTransform(input: CharSequence, transform: (MatchResult) -> CharSequence): SpannableStringBuilder {
    var lastStart = 0

    // With no match, the input is returned as an unchanged copy.
    var match = find(input)
    if (match == null) {
        return SpannableStringBuilder(input)
    }

    val length = input.length
    val sb = SpannableStringBuilder()
    do {
        match!!
        // Copies the text between matches. For "ab<ht/>cd", the match covers 2..6: "ab" is
        // appended, then the replacement, and lastStart becomes 7. The remaining "cd" is appended
        // after the loop.
        sb.append(input, lastStart, match.range.start)
        val replace = transform(match)
        sb.append(replace)
        lastStart = match.range.endInclusive + 1
        match = match.next()
    } while (lastStart < length && match != null)

    if (lastStart < length) {
        sb.append(input, lastStart, length)
    }

    return sb
}

/**
 * 将标签中的属性解析出来，存入Map中
 */
private fun CharSequence.parseAttributeMap(): ArrayMap<String, String> {
    val map = ArrayMap<String, String>()
    attributePattern.findAll(this).forEach {
        val values = it.destructured.toList()
        // Each match has exactly two groups, so this loop runs once with key values[0] and value
        // values[1]; a repeated name keeps its last value.
        val groupLength = values.size / 2
        for (i in 0 until groupLength) {
            val key = values[i]
            val value = values[i + 1]
            map[key] = value
        }
    }
    return map
}


/**
 * 获取标签里面包含的文字
 */
private fun CharSequence.innerText(): String? {
    val value = this
    return innerTextPattern.find(value)?.destructured?.toList()?.get(0)
}

private fun String?.createLinkSpan(text: String?, data: TagSelection?): CharSequence {
    return LinkTag(this).run {
        SpannableStringBuilder().apply {
            // The click span covers both the icon and the text, and a tap opens linkUrl.
            append(createLinkIcon()).append(text)
            setSpan(LinkHashTagSpan(this@run, object : LinkHashTagSpan.OnLinkClickListener {
                override fun onLinkClick(v: View, tag: LinkTag) {
                    DeepLinkHandler.openUrl(App.INSTANCE, tag.linkUrl)
                }
            }, data?.index ?: 0, data?.spanIndex ?: 0), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

private fun createLinkIcon(): SpannableString {
    // "L" is only covered by the 12dp image; the space after it stays plain text.
    return SpannableString("L ").apply {
        val d = ResourceUtils.getDrawable2(R.drawable.icon_feed_link)

        val r = DimenUtils.dpToPx(12f)
        d.setBounds(0, 0, r, r)
        setSpan(ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

private fun String?.createAtSpan(uId: String?, data: TagSelection?): CharSequence {
    return AtTag(this, uId).run {
        // Shows as "@" + name plus a trailing space, e.g. "@Ann ", and the span covers the space
        // too.
        SpannableStringBuilder("@${this@createAtSpan} ").apply {
            setSpan(AtTagSpan(this@run, data?.item, data?.index
                    ?: 0, data?.spanIndex
                    ?: 0), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

private fun createHashTagSpan(trendId: String?, tagName: String?, data: TagSelection?): CharSequence {
    return HashTag(tagName, trendId).run {
        SpannableStringBuilder(tagName).apply {
            // Uses data.tag, whereas at-spans use data.item.
            setSpan(HashTagSpan2(this@run, data?.tag, data?.index ?: 0, data?.spanIndex
                    ?: 0), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

private fun String?.createTopicSpan(displayText: String?, topicId: String?, data: TagSelection?): CharSequence {
    return TopicTag(this, topicId).run {
        SpannableStringBuilder(displayText).apply {
            setSpan(TopicSpan(this@run, object : TopicSpan.TopicClickListener {
                override fun onTopicClick(v: View, tag: TopicTag) {
                    // A tap does nothing when the tag has no action URL.
                    if (!tag.actionUrl.isNullOrEmpty()) DeepLinkHandler.openUrl(App.INSTANCE, tag.actionUrl)
                }
            }, data?.index ?: 0, data?.spanIndex ?: 0), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

private fun createTextSpan(displayText: String?, url: String?, color: String?, weight: String?): CharSequence {
    val textColor = try {
        Color.parseColor(color)
    } catch (e: Exception) {
        // Any parse failure gives 0, which is used for both the normal and the pressed colour.
        0
    }

    return TextTag(displayText, url).run {
        SpannableStringBuilder(this.text).apply {
            // Bold applies only when font-weight is exactly "bold".
            setSpan(HashTagSpan(this@run.actionUrl, object : HashTagSpan.OnHashTagClickListener {
                override fun onClick(v: View, url: String?) {
                    DeepLinkHandler.openUrl(App.INSTANCE, url)
                }
            }, textColor, textColor, weight == "bold"), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
