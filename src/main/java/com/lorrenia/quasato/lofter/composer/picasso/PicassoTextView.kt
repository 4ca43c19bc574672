/*
 * A full-width text editor that can be given a bitmap or color background and then exported as a
 * JPEG. The presenter calls the background setters to show it, clear() to hide it and keep its
 * text, and exportCroppedImage() to take a snapshot. The hasBackground flag, set by the setters
 * and reset by clear(), decides whether export produces anything. refresh() must run first, since
 * it installs the 30-line input filter and the watcher that shrinks the font and reports the text
 * length to the TextChangeListener.
 */
package com.lorrenia.quasato.lofter.composer.picasso

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.DynamicLayout
import android.text.Editable
import android.text.InputFilter
import android.text.Layout
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.collection.ArrayMap
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.publish.view.cropimage.BitmapCropUtils
import com.lorrenia.quasato.lofter.composer.base.ComposerItemView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable

class PicassoTextView : FrameLayout, ComposerItemView<TextElementModel> {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_picasso_element_view, this, true)
    }

    private val edTxtBig: EditText by ViewFinder.bindView(this, R.id.writing_edit_txt_view)

    private var textChangeListener: TextChangeListener? = null
    /**
     * Text stashed by clear() while the view is hidden and put back by restoreText() when a
     * background is set again. It stays null until the view has been cleared with non-empty text.
     */
    private var savedText: Editable? = null

    /**
     * True between a background setter and clear(); exportCroppedImage() returns null while this
     * is false.
     */
    private var hasBackground = false

    /**
     * Inner text width in pixels, used by the filter to lay out candidate text. It is -1 until
     * measured, and it is measured again lazily if the view had no width yet.
     */
    private var textWidth = -1

    // Rejects input that would make the text take more than 30 lines
    private val lineLimitFilter = object : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // Builds the text as it would read after the edit, so the line count is checked on the
            // result rather than on the current text.
            val sourceText = dest.replaceRange(dstart, dend, source.subSequence(start, end))
            if (textWidth <= 0) measureTextWidth()
            // Lays that text out off-screen with the EditText's paint and inner width and no extra
            // spacing. This counts wrapped lines without touching the view.
            val edtLayout = DynamicLayout(sourceText, edTxtBig.paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            // Returning an empty string drops the whole insertion; returning null accepts it
            // unchanged.
            return if (edtLayout.lineCount > 30) {
                ""
            } else {
                null
            }
        }
    }

    /**
     * Keeps textWidth in step with the view size, so the filter wraps at the current width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        measureTextWidth()
    }

    private fun measureTextWidth() {
        // Width minus start and end padding. It is 0 or less if called before layout, which makes
        // the filter measure again on the next edit.
        textWidth = edTxtBig.width - edTxtBig.paddingStart - edTxtBig.paddingEnd
    }

    override fun refresh() {
        visibility = View.GONE

        // The minimum height equals the screen width, so the editor starts at least as tall as a
        // full-width square.
        edTxtBig.minHeight = DeviceUtils2.getScreenWidth()
        // Replaces any filters set in the layout with the line limit alone.
        edTxtBig.filters = arrayOf(lineLimitFilter)
        edTxtBig.addTextChangedListener(object : TextWatcher {

            private var limitReached = false

            override fun afterTextChanged(s: Editable?) {
                // The font drops 1dp per 10 characters from 48dp and never goes below 28dp. The
                // division is on Int, so 25 characters give 48 - 2 = 46dp and 200 or more give
                // 28dp.
                edTxtBig.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (-(s?.length ?: 0) / 10 + 48f)
                        .coerceAtLeast(28f))
                textChangeListener?.onTextLengthChanged2(s?.length ?: 0)
                // Warn once when the text no longer fits into the maximum height
                val lineCount = edTxtBig.lineCount
                // Capacity is maxHeight divided by one line's height (font metrics plus extra
                // spacing), truncated. With maxHeight 1000 and a 50px line this is 20 lines, so a
                // 21st line triggers the warning.
                if (lineCount > (edTxtBig.maxHeight / (edTxtBig.paint.fontMetrics.bottom - edTxtBig.paint.fontMetrics.top + edTxtBig.lineSpacingExtra)).toInt()) {
                    if (!limitReached) {
                        val info = ResourceUtils.getString(R.string.picasso_reached_the_limit_lines)
                        ToastUtils.show(info)
                    }
                    limitReached = true
                } else {
                    // Resetting once the text fits again lets the toast show the next time the
                    // limit is crossed.
                    limitReached = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun bind(model: TextElementModel?) {
        // Only toggles visibility; nothing from the model is copied into the editor.
        visibility = if (model == null) View.GONE else View.VISIBLE
    }

    fun setPicassoBackground(background: BitmapDrawable) {
        // Showing a hidden editor brings back the text saved by clear().
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
            restoreText()
        }
        hasBackground = true
        edTxtBig.background = background
        // Caps the height at the bitmap's height scaled to the screen width, keeping its aspect
        // ratio. A 1080x1620 bitmap on a 720px-wide screen gives 1620 * 720 / 1080 = 1080.
        edTxtBig.maxHeight = background.bitmap.height * DeviceUtils2.getScreenWidth() / background.bitmap.width
        edTxtBig.requestFocus()
    }

    fun setPicassoBackgroundColor(color: Int) {
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
            restoreText()
        }
        hasBackground = true
        edTxtBig.setBackgroundColor(color)
        showKeyboardDelayed()
    }

    private fun showKeyboardDelayed() {
        // The keyboard is requested 200ms later, after the view has just been made visible.
        edTxtBig.postDelayed({ KeyboardUtils.helper.showKeyboard(edTxtBig)},200L)
    }

    fun clear() {
        // Text is saved only on the change from visible to gone, so a second clear() does not
        // overwrite savedText.
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
            saveAndClearText()
        }
        hasBackground = false
        edTxtBig.background = null
    }

    private fun saveAndClearText() {
        // Empty text is not saved, so an earlier savedText survives clearing an empty editor.
        if (edTxtBig.editableText?.isNotEmpty() == true) {
            savedText = edTxtBig.editableText
            edTxtBig.setText("")
        }
    }

    private fun restoreText() {
        if (savedText?.isNotEmpty() == true) {
            edTxtBig.setText(savedText)
            // Places the cursor after the restored text.
            edTxtBig.setSelection(edTxtBig.text.length)
        }
    }

    fun exportCroppedImage(): Observable<String>? {
        val params = ArrayMap<String, Any>()
        // The usage event is recorded on every call, even when no image is exported.
        EventLogger.getInstance().record(StateManager.getInstance().getCurrentPage(), "sticker_use", StateManager.getInstance().getSource(), params)
        // Without a background there is nothing to export, and the caller gets null.
        if (hasBackground) {
            // Captures the view on the main thread, then writes it to a temporary JPEG file
            return Observable.fromCallable(Callable<Bitmap> {
                BitmapUtils2.captureView(edTxtBig)
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map {
                // Creates a new uniquely named file in the app cache on each call. Its path is the
                // only value the stream emits.
                val file = File.createTempFile("cropped", ".jpg", App.INSTANCE.cacheDir)
                val destUri = Uri.fromFile(file)
                BitmapCropUtils.saveBitmap(context, it, destUri, Bitmap.CompressFormat.JPEG, 100)
                file.path
            }
        }
        return null
    }

    fun setText(text: String?) {
        // Despite the name, this sets the hint, not the text. Once a non-empty hint is present,
        // later calls leave it unchanged.
        if (edTxtBig.hint?.toString()?.isNotEmpty() == true) return
        edTxtBig.hint = text
    }

    fun setOnTextChangeListener(listener: TextChangeListener) {
        this.textChangeListener = listener
    }

    /**
     * The same constant that TextElementModel and TextElementPresenter return.
     */
    fun getType(): Int = 3
}
