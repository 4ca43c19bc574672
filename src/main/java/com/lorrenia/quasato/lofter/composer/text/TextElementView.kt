/*
 * Composer text view that inflates a layout holding an avatar and a RichEditText, shows the
 * current user's avatar on refresh, and fills the editor from a TextAttachment. Bound content goes
 * through HashTagHelper.buildTagTextObservable, and each emission moves the cursor to the end.
 * Only one such subscription is kept in disposable, and it is cancelled on rebind and on detach.
 * The remaining methods edit, filter or size richEditText directly.
 */
package com.lorrenia.quasato.lofter.composer.text

import android.content.Context
import android.text.InputFilter
import android.text.Spannable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.moveCursorToEnd
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.RichEditText
import com.lorrenia.quasato.general.view.insertAtUser
import com.lorrenia.quasato.general.view.insertTopic
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.base.ComposerItemView
import com.lorrenia.quasato.user.UserManager
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

class TextElementView(context: Context, attrs: AttributeSet?, defStyle: Int) : RelativeLayout(context, attrs, defStyle), ComposerItemView<TextAttachment> {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    val type: Int
        get() = 1

    init {
        // This runs before the delegated view properties below are set up, because Kotlin runs
        // init blocks and property initializers in declaration order.
        LayoutInflater.from(context).inflate(R.layout.layout_text_element_view, this, true)
    }

    val avatarView: AvatarView by ViewFinder.findView(this, R.id.avatar_view)
    val richEditText: RichEditText by ViewFinder.findView(this, R.id.writing_edit_view)
    /**
     * Holds the current content-building subscription. At most one is live, because bind cancels
     * the previous one first.
     */
    private var disposable: Disposable? = null

    override fun refresh() {
        avatarView.loadAvatar(UserManager.instance.currentUser?.avatar)
        // Turns focus back on for the editor so that it can take focus from touch and receive the
        // keyboard.
        richEditText.isFocusable = true
        richEditText.isFocusableInTouchMode = true
    }

    override fun bind(attachment: TextAttachment?) {
        attachment?.let {
            // A null hint leaves whatever hint the layout or an earlier bind set.
            if (it.hint != null) {
                richEditText.hint = it.hint
            }

            if (it.content != null) {
                // Disposes the previous build so that its emissions cannot move the cursor once
                // new content is being bound.
                cancelSubscription()
                val observer = object : DisposableObserver<CharSequence>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: CharSequence) {
                        // Each emission puts the cursor at the end of the text built so far.
                        richEditText.moveCursorToEnd()
                    }

                    override fun onError(e: Throwable) {
                    }

                }
                HashTagHelper.buildTagTextObservable(it.content, richEditText).subscribe(observer)
                // The observer is itself the Disposable, so storing it lets cancelSubscription
                // stop the build.
                disposable = observer
            }
        }
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        richEditText.addTextChangedListener(textWatcher)
    }

    fun setFilters(filter: InputFilter?) {
        richEditText.addInputFilter(filter)
    }

    fun appendText(s: String?) {
        if (s != null) {
            richEditText.append(s)
            // Puts the cursor after the appended text. A null text gives position 0.
            richEditText.setSelection(richEditText.text?.length ?: 0)
        }
    }

    fun setMinTextViewHeight(height: Int) {
        richEditText.setMinHeight(height)
    }

    fun appendTopic(topicContent: String) {
        richEditText.insertTopic(topicContent)
    }

    fun appendMention(userId: String, userName: String) {
        richEditText.insertAtUser(userName, userId)
    }

    fun getSpannableText(): Spannable? {
        // Casts the editor text to Spannable. A null text returns null, and the presenter treats
        // that as empty.
        return richEditText.text as Spannable?
    }

    fun showKeyboardDelayed(delay: Long) {
        // Posting through the edit text runs the keyboard request on the view's message queue
        // after delay milliseconds, for example 300 when called from the presenter.
        richEditText.postDelayed({
            KeyboardUtils.helper.showKeyboard(richEditText)
        }, delay)
    }

    override fun onDetachedFromWindow() {
        // Stops any content build still running before the view leaves the window.
        cancelSubscription()
        super.onDetachedFromWindow()
    }

    private fun cancelSubscription() {
        disposable?.dispose()
        disposable = null
    }
}
