/*
 * Editing helpers for RichEditText that insert topic and @-mention text at the cursor, attach
 * click spans over it, and round-trip mention spans through a JSON draft. Both insert functions go
 * through insertText and then span the inserted range. saveDraft gives either plain text or a JSON
 * SpanDraft, and restoreDraft accepts either, showing the input as plain text when parsing fails.
 */
package com.lorrenia.quasato.general.view

import android.text.SpannableString
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.general.view.hashtag.AtTagSpan
import com.lorrenia.quasato.general.view.hashtag.TopicSpan
import com.lorrenia.quasato.general.view.hashtag.model.AtTag

/**
 * Rich Text Editor 帮助类
 */

/**
 * Insert Topic
 * 在光标处添加话题
 */
fun RichEditText.insertTopic(topicContent: String) {
    var selectionStart = Math.max(this.selectionStart, 0)
    // A '#' just before the cursor is reused instead of adding another; getOrNull covers a cursor
    // at position 0, where index -1 would otherwise be read.
    val useExisted = this.editableText.getOrNull(selectionStart - 1) == '#'
    val topic: String
    topic = if (useExisted) {
        "$topicContent# "
    } else {
        "#$topicContent# "
    }
    insertText(topic)
    val selectionEnd = selectionStart + topic.length
    // Pull the span start back by one to cover the reused '#'. Example: with the cursor at 5 after
    // a '#', topic "ab" inserts "ab# " at 5, so the span runs from 4 to 9.
    selectionStart = Math.max(selectionStart - if (useExisted) 1 else 0, 0)
    StringUtils.setClickSpan(this.text, selectionStart, selectionEnd, TopicSpan())
}

/**
 * Insert At User
 * 在光标处添加At的user
 */
fun RichEditText.insertAtUser(userName: String?, userId: String?) {
    if (userName == null || userId == null) {
        return
    }
    var selectionStart = Math.max(this.selectionStart, 0)
    val useExisted = this.editableText.getOrNull(selectionStart - 1) == '@'
    val target: String
    target = if (useExisted) userName + " " else "@$userName "
    insertText(target)
    val selectionEnd = selectionStart + target.length
    selectionStart = Math.max(selectionStart - if (useExisted) 1 else 0, 0)
    val spanAtUser = AtTagSpan()
    spanAtUser.atTag = AtTag(userName, userId)
    StringUtils.setClickSpan(this.text, selectionStart, selectionEnd, spanAtUser)
}

/**
 * 保存编辑框的草稿
 */
fun RichEditText.saveDraft(): String {
    val atUserSpans = text.getSpans(0, text.length, AtTagSpan::class.java)
    return if (atUserSpans.size == 0) {
        // 内容中没有atUser直接返回
        text.toString()
    } else {
        // 存在atUser需要保存内容和位置
        val draft = SpanDraft(text.toString())
        for (userSpan in atUserSpans) {
            val spanList = draft.spanList
            // Offsets are taken in the current text, so restoreDraft can reapply them to the same
            // content string.
            val start = text.getSpanStart(userSpan)
            val end = text.getSpanEnd(userSpan)
            val atTag = userSpan.atTag
            spanList.add(DraftSpan(start, end, atTag))
        }
        try {
            Gsons.defaultGson().toJson(draft)
        } catch (e: Exception) {
            text.toString()
        }
    }
}

fun RichEditText.restoreDraft(source: String) {
    try {
        // Input that does not parse as a SpanDraft goes to the catch, which shows the source
        // unchanged.
        val draft = Gsons.defaultGson().fromJson(source, SpanDraft::class.java)
        val spannableString = SpannableString(draft.content)
        for (s in draft.spanList) {
            val span = AtTagSpan()
            span.atTag = s.atUser
            StringUtils.setClickSpan(spannableString, s.start, s.end, span)
        }
        setText(spannableString)
    } catch (e: Exception) {
        setText(source)
    }
}

/**
 * Insert Text
 */
fun RichEditText.insertText(text: CharSequence) {
    val selectionStart = Math.max(this.selectionStart, 0)
    val selectionEnd = Math.max(this.selectionEnd, 0)
    val edit = this.editableText
    // Deleting the selection first means any selected range is replaced by the inserted text, not
    // kept beside it.
    edit.delete(selectionStart, selectionEnd)
    edit?.insert(selectionStart, text, 0, text.length)
}
