/*
 * Hosts the composer's rendered elements in a scrolling panel and relays typing events to its host
 * activity, which must implement PanelListener. Once onViewCreated reports onPanelReady,
 * attachComposer renders into the container, hooks a watcher and an input filter onto element 1,
 * then loads the attachment stored by create. Text calls go to element 1 cast to
 * TextElementPresenter and background calls to element 3 cast to the aliased picasso presenter; a
 * failed cast or an absent composer turns the call into a no-op. Image backgrounds decode on the
 * io scheduler and are applied on the main thread.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.composer.ComposerElements
import com.lorrenia.quasato.lofter.composer.picasso.TextElementPresenter as BackgroundElementPresenter
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachments
import com.lorrenia.quasato.lofter.composer.text.TextElementPresenter
import com.lorrenia.quasato.lofter.composer.utils.TextLengthUtils
import com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 封装正文及编辑的fragment
 * 提供： 图片/文字编辑/主题/@/输入框动作 等入口
 */
class ContentPanelFragment : BaseFragment() {

    /**
     * Set from the host context in onAttach and cleared in onDetach, so callbacks fired while
     * detached are dropped.
     */
    private var listener: PanelListener? = null
    /**
     * Null until attachComposer runs; before that every insert and background call does nothing
     * and fetchDraft emits an error.
     */
    private var composerManager: ComposerElements? = null

    private val mPanelContainer by find<LinearLayout>(R.id.content_container)
    private val writingImgLayout by find<ScrollView>(R.id.writing_img_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_picasso_content_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onPanelReady()
    }

    fun focusEditor() {
        (composerManager?.getElement(1) as? TextElementPresenter)?.showKeyboard()
    }

    fun attachComposer(composerManager: ComposerElements) {
        this.composerManager = composerManager
        this.composerManager?.renderTo(mPanelContainer)
        (this.composerManager?.getElement(1) as? TextElementPresenter)?.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reacts only to a single inserted character that replaced nothing: typing "#" at
                // index 5 gives start 5, before 0, count 1, so subSequence(5, 6) is "#"; pasting
                // "a#" has count 2 and triggers nothing.
                if (before == 0 && count == 1) {
                    val newWord = s.subSequence(start, count + start).toString()
                    when (newWord) {
                        "#" -> listener?.onTopicTyped()
                        else -> {
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                listener?.onTextLengthChanged(TextLengthUtils.getLength(s))
            }
        })
        (this.composerManager?.getElement(1) as? TextElementPresenter)?.setInputFilter(object : InputFilter {
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                if (source == null || source.isEmpty()) {
                    return null
                }
                // Only an inserted chunk that is exactly "@" is swallowed: returning "" keeps it
                // out of the text and the host is told instead, while a paste such as "a@b" passes
                // through untouched.
                if ("@" == source.toString()) {
                    listener?.onMentionTyped()
                    return ""
                }
                return null
            }
        })

        this.composerManager?.loadFrom(arguments?.getParcelable(FRAGMENT_ARGUMENTS_COMPOSITE_ATTACHMENT))
    }

    fun insertTopic(topicContent: String) {
        (composerManager?.getElement(1) as? TextElementPresenter)?.appendTopic(topicContent)
    }

    fun insertMention(userId: String, userName: String) {
        (composerManager?.getElement(1) as? TextElementPresenter)?.appendMention(userId, userName)
    }

    fun insertText(text: String?) {
        if (text != null) {
            (composerManager?.getElement(1) as? TextElementPresenter)?.appendText(text)
        }
    }

    /**
     * fromCallable defers save until subscription and runs it on the subscriber's thread; a
     * missing composer or a null save result surfaces as onError with IllegalArgumentException.
     */
    fun fetchDraft(): Observable<ComposerAttachments> {
        return Observable.fromCallable {
            return@fromCallable composerManager?.save() ?: throw IllegalArgumentException("draft from content panel is null")
        }
    }

    fun applyBackground(stickerModel2: StickerModel2?, TextContent: String?) {
        // The sentinel index clears the background without touching the text; a null model or null
        // imageUrl falls through to the else branch and does nothing.
        if (stickerModel2?.index == "empty_model_index") {
            (composerManager?.getElement(3) as? BackgroundElementPresenter)?.clearBackground()
        } else {
            stickerModel2?.imageUrl?.let {
                val presenter = composerManager?.getElement(3) as? BackgroundElementPresenter
                // A "#" prefix is read as a colour such as "#FF8800" and applied at once, and
                // Color.parseColor throws on a malformed value; anything else loads
                // asynchronously, so setText below runs before that image arrives.
                if (it.startsWith("#"))
                    presenter?.setBackgroundColor(Color.parseColor(it))
                else
                    loadBackground(Uri.parse(it))
                presenter?.setText(TextContent)
            }
        }
    }

    interface PanelListener {
        fun onPanelReady()

        fun onTopicTyped()

        fun onMentionTyped()

        fun onTextLengthChanged(length: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is PanelListener) {
            context
        } else {
            throw RuntimeException(
                context.toString() + " must implement OnFragmentInteractionListener")
        }
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun loadBackground(uri: Uri) {
        // subscribeOn moves the blocking Glide load in UriToBitmap onto the io scheduler,
        // observeOn returns to the main thread for the view update, and errors go to
        // ErrorReporter.
        addDisposable(Observable.just(uri)
            .subscribeOn(Schedulers.io())
            .map(UriToBitmap)
            .map(BitmapToDrawable)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BitmapDrawable> {
                (composerManager?.getElement(3) as? BackgroundElementPresenter)?.setBackground(it)
            }, ErrorReporter))
    }

    fun scrollToTop() {
        // post queues the scroll on the view's message queue so it runs after pending layout.
        writingImgLayout.post {
            writingImgLayout.smoothScrollTo(0, 0)
        }
    }

    companion object PanelFactory {
        private const val FRAGMENT_ARGUMENTS_COMPOSITE_ATTACHMENT = "composite_attachment"

        fun create(attachment: ComposerAttachments?) = ContentPanelFragment().apply {
            arguments = Bundle().apply {
                putParcelable(FRAGMENT_ARGUMENTS_COMPOSITE_ATTACHMENT, attachment)
            }
        }
    }
}
