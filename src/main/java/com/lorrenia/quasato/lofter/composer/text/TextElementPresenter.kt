/*
 * Presenter for the text item. It adds a TextElementView to the parent, forwards editing commands
 * to it, and builds a TextAttachment from the typed text when asked. Every forwarding method does
 * nothing before createView has run, because view is still null until then.
 */
package com.lorrenia.quasato.lofter.composer.text

import android.text.InputFilter
import android.text.TextWatcher
import android.view.ViewGroup
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.base.BaseComposerPresenter

class TextElementPresenter : BaseComposerPresenter<TextElementView, TextAttachment>() {

    override fun getType(): Int = 1

    override fun getAttachment(): TextAttachment {
            // Missing or blank text gives TextAttachment(""), never null. Otherwise spans are
            // flattened by HashTagHelper.toPlainText, and every match of blankLinePattern becomes
            // a double newline. The hint is not carried over.
            return view?.getSpannableText()?.takeUnless { it.isBlank() }?.let {
                val postText = HashTagHelper.toPlainText(it)
                val matcher = HashTagHelper.blankLinePattern.matcher(postText)
                TextAttachment(if (matcher.find()) matcher.replaceAll("\n\n") else postText)
            } ?: TextAttachment("")
        }

    override fun buildView(parent: ViewGroup): TextElementView {
        val textView = TextElementView(parent.context)
        // The view is attached to parent here, so callers of createView must not add it again,
        // because Android rejects a child that already has a parent.
        parent.addView(textView)
        return textView
    }

    override fun onBind(attachment: TextAttachment?) {

    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        view?.addTextWatcher(textWatcher)
    }

    fun setInputFilter(filter: InputFilter?) {
        view?.setFilters(filter)
    }

    fun showKeyboard() {
        // Waits 300 ms before asking for the keyboard.
        view?.showKeyboardDelayed(300L)
    }

    fun setMinHeight(height: Int) {
        view?.setMinTextViewHeight(height)
    }

    fun appendText(input: String) {
        view?.appendText(input)
    }

    fun appendTopic(topicContent: String) {
        view?.appendTopic(topicContent)
    }

    fun appendMention(userId: String, userName: String) {
        view?.appendMention(userId, userName)
    }
}
