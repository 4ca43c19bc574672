/*
 * Binds a family announcement card. Admins see an arrow and a tappable row that opens a
 * full-screen text editor fragment, while others get a row that does nothing when tapped. The text
 * is clamped to a line count with a clickable "..more" suffix, and it is only re-rendered when it
 * differs from the value cached in the view's tag. Saving runs from the editor listener through a
 * length check and a change check to saveAnnouncement. Its success callback removes the editor,
 * writes the new text into the model and rebinds the same holder.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.codePointLength
import com.lorrenia.quasato.familyinterface.bean.FamilyTrendAnnouncementBean
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.holder.AnnouncementHolder
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.bean.FamilyCreateBean
import com.lorrenia.quasato.general.fragment.EditTextFragment
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.user.state.UserGuideStateManager

class FamilyAnnouncementAdapter : com.quavarex.lego.e<RecyclerView.ViewHolder, FamilyTrendAnnouncementBean>() {

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    /**
     * The cast assumes every holder passed here came from createViewHolder in this adapter.
     */
    override fun f(holder: RecyclerView.ViewHolder, item: FamilyTrendAnnouncementBean) {
        bind(holder as AnnouncementHolder, item as FamilyTrendAnnouncementBean)
    }

    fun createViewHolder(parent: ViewGroup): AnnouncementHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_family_anouncement_component, parent, false)
        return AnnouncementHolder(view)
    }

    /**
     * Called by the list binding path and again after a successful save. Each call resets the
     * arrow, hint, click listener, visibility and text direction, so a recycled holder carries
     * over only the tag-based text cache.
     */
    fun bind(holder: AnnouncementHolder, model: FamilyTrendAnnouncementBean) {

        if (model.isAdmin) {
            holder.ivAnnouncementArrow.visibility = View.VISIBLE
            holder.txtAnnouncement.hint =
                ResourceUtils.getString(R.string.family_announcement_hint)
            holder.lytAnnouncement.setOnClickListener { view ->
                showAnnouncementEditor(view.context, model, holder)
            }
        } else {
            holder.ivAnnouncementArrow.visibility = View.GONE
            holder.txtAnnouncement.hint =
                ResourceUtils.getString(R.string.family_no_announcement)
            // A listener is set rather than left alone, so a recycled holder that last showed an
            // admin row cannot still open the editor.
            holder.lytAnnouncement.setOnClickListener(NoOpClickListener)
        }

        // The tag holds the last announcement rendered into this view, so the StaticLayout
        // clamping only runs when the text changes. It does not rerun when only isInFamily
        // changes.
        val equal = holder.txtAnnouncement.tag == model.announcement
        if (!equal) {
            holder.txtAnnouncement.tag = model.announcement
            // Available width is the screen width minus 32dp. For example, if 32dp is 96px, a
            // 1080px screen leaves 984px to lay out the text.
            val textWidth: Int = ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(32)
            // Family members get a 3-line preview and everyone else gets 6 lines.
            if (model.isInFamily) {
                setClampedText(
                    model.announcement,
                    textWidth,
                    holder.txtAnnouncement,
                    3
                )
            } else {
                setClampedText(
                    model.announcement,
                    textWidth,
                    holder.txtAnnouncement,
                    6
                )
            }
        }

        // Admins always see the card, even when it is empty, so they can tap it to write one.
        // Others only see it when there is text.
        if (model.isAdmin) {
            holder.itemView.visibility = View.VISIBLE
        } else {
            if (model.announcement.isNullOrEmpty()) {
                holder.itemView.visibility = View.GONE
            } else {
                holder.itemView.visibility = View.VISIBLE
            }
        }
        if (ResourceUtils.isLayoutRtl()) {
            holder.txtAnnouncement.textDirection = View.TEXT_DIRECTION_RTL
        } else {
            holder.txtAnnouncement.textDirection = View.TEXT_DIRECTION_LTR
        }

    }

    /**
     * Does nothing unless the context resolves to an AppCompatActivity, because the editor is
     * added through that activity's support fragment manager.
     */
    private fun showAnnouncementEditor(
        context: Context,
        item: FamilyTrendAnnouncementBean,
        holder: AnnouncementHolder
    ) {
        val activity: Activity? = ActivityUtils.getActivity(context)
        if (activity is AppCompatActivity) {

            val editTextFragment: EditTextFragment =
                EditTextFragment.newInstance(
                    ResourceUtils.getString(R.string.family_announcement),
                    item.announcement,
                    ResourceUtils.getString(R.string.family_announcement_hint),
                    500
                )
            // One anonymous object acts both as the editor's listener and as the unsaved-changes
            // dialog's button listener. Both routes therefore share submitEdit and dismissEditor
            // and capture the same item, holder and fragment.
            editTextFragment.setListener(object : EditTextFragment.EditListener, DialogInterface.OnClickListener {
                override fun onResult(fragment: EditTextFragment, which: Int) {
                    KeyboardUtils.hideKeyboardForActivity(activity)
                    // 0: leaving the editor, 1: saving
                    when (which) {
                        0 -> {
                            // Leaving with edits asks whether to save, while leaving without edits
                            // just closes the editor.
                            if (isChanged(fragment.content)) {
                                showUnsavedDialog(context, this)
                            } else {
                                dismissEditor(activity, editTextFragment)
                            }
                        }
                        1 -> {
                            submitEdit()
                        }
                    }
                }

                // The negative button discards the edits and closes the editor, the positive
                // button submits them, and any other button does nothing.
                override fun onClick(dialog: DialogInterface, which: Int) {
                    if (DialogInterface.BUTTON_NEGATIVE == which) {
                        dismissEditor(activity, editTextFragment)
                    } else if (DialogInterface.BUTTON_POSITIVE == which) {
                        submitEdit()
                    }
                }

                private fun submitEdit() {
                    // A maxLength of 0 disables the limit. Otherwise the content is measured with
                    // codePointLength rather than String.length, and over-limit text is not
                    // submitted, leaving the editor open.
                    if (editTextFragment.maxLength == 0 ||
                            editTextFragment.content.codePointLength()
                         <= editTextFragment.maxLength
                    ) {
                        submitAnnouncement(editTextFragment.content)
                    }
                }

                // Unchanged text sends no request and leaves the editor open.
                private fun submitAnnouncement(content: String) {
                    if (isChanged(content)) {
                        // The model is only updated inside the success callback. A failed request
                        // therefore leaves item.announcement at its old value, and isChanged keeps
                        // reporting the edit.
                        saveAnnouncement(content, item, activity) {
                            dismissEditor(activity, editTextFragment)
                            item.announcement = content
                            // The rebind re-renders the card because the new text no longer
                            // matches the tag.
                            bind(holder, item)
                        }
                    }
                }

                private fun isChanged(content: String): Boolean {
                    return item.announcement != content
                }
            })
            // The editor is added on top of the activity's content view, with an enter animation
            // only. commitAllowingStateLoss lets this run even after the activity's state has been
            // saved.
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_left_enter,
                0
            )
            transaction.add(android.R.id.content, editTextFragment, "name")
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Shows a progress dialog and sends the text as the desc field of a modifyFamily request.
     * onNext is called only from onSuccess, and the progress dialog is dismissed in onFinish. The
     * context must be able to host a dialog; showAnnouncementEditor passes the activity.
     */
    fun saveAnnouncement(
        content: String,
        bean: FamilyTrendAnnouncementBean,
        context: Context,
        onNext: () -> Unit
    ) {
        val progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper.show()
        val familyCreateBean = FamilyCreateBean(desc = content)
        val apiObserver = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse) {
                onNextResult(t)
            }

            private fun onNextResult(t: EmptyResponse) {
                onNext.invoke()
            }

            override fun onFinish() {
                progressDialogHelper.dismiss()
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }

            // Shows the server's message, falling back to a generic server error string when it is
            // null.
            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.show(
                    errorMessage ?: ResourceUtils.getString(R.string.common_server_error)
                )
            }
        }
        FamilyApi.API
            .modifyFamily(familyCreateBean)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(apiObserver)
        // The subscription's disposable is handed to UserGuideStateManager, and this adapter keeps
        // no reference of its own.
        UserGuideStateManager.addDisposable(apiObserver.disposable)
    }

    /**
     * Both buttons use the same listener, which tells them apart by the button constant. Nothing
     * is shown if no dialog was created or the context is no longer valid.
     */
    private fun showUnsavedDialog(context: Context, clickListener: DialogInterface.OnClickListener) {
        val dialog: androidx.appcompat.app.AlertDialog? =
            createFullDialog(context,
                null,
                context.getString(R.string.family_build_edit_not_saving),
                context.getString(R.string.save),
                clickListener,
                context.getString(R.string.back),
                clickListener,
                null)
        if (dialog != null && ActivityUtils.isContextValid(context)) {
            dialog.show()
        }
    }

    /**
     * Does nothing when the fragment is null or not attached. Clearing the listener afterwards
     * drops the fragment's reference to the anonymous listener, which captures the activity and
     * the holder.
     */
    private fun dismissEditor(activity: AppCompatActivity, editTextFragment: EditTextFragment?) {
        if (editTextFragment != null && editTextFragment.isAdded) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                0, R.anim.slide_right_exit
            )
            transaction.remove(editTextFragment)
            transaction.commitAllowingStateLoss()
            editTextFragment.setListener(null)
        }
    }

    // Shows originText in at most availableLines lines, ending in a clickable "..more" that expands it.
    fun setClampedText(originText: String, width: Int, textView: TextView, availableLines: Int) {
        // The transparent highlight hides the tap flash on the "..more" span, and
        // LinkMovementMethod is what lets the ClickableSpan receive clicks.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
        val contentPaint = textView.paint
        val summaryMore: String = ResourceUtils.getString(R.string.more)
        // Empty text is set directly, so the hint chosen in bind shows instead.
        if (originText.isEmpty()) {
            textView.text = originText
            return
        }

        // Lays out the full text at the given width to find how many lines it needs.
        val mDynamicLayout = StaticLayout(
            originText, contentPaint, width,
            Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false
        )
        if (mDynamicLayout.lineCount > availableLines) {
            // start and end bound the last line that stays visible. For example, with
            // availableLines set to 3 this is line index 2.
            val start: Int = mDynamicLayout.getLineStart(availableLines - 1)
            val end: Int = mDynamicLayout.getLineEnd(availableLines - 1)
            // sumLen is the number of characters of "..more" that fit on the first line of the
            // same width.
            val sumLen = StaticLayout(
                "..$summaryMore", contentPaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false
            ).getLineEnd(0)
            // how many characters to cut from the last visible line to make room for the suffix
            val k = (end - start) / sumLen
            var delta: Int
            // For example, a 30-character last line with a 6-character suffix gives k = 5 and
            // delta = 18. A line shorter than the suffix gives k = 0 and loses only 1 character.
            delta = if (k == 0) {
                1
            } else if (k == 1) {
                sumLen
            } else if (k == 2) {
                sumLen * 2
            } else {
                sumLen * 3
            }
            val lineAvailableEnd = end - delta
            try {
                // count the code points that still end before lineAvailableEnd
                var endOffset = 0
                while (true) {
                    val offset = 1
                    endOffset = endOffset + offset
                    if (originText.offsetByCodePoints(0, endOffset) > lineAvailableEnd) break
                }
                // The loop stops at the first code point count whose char offset passes
                // lineAvailableEnd, so stepping back one gives the largest count that still fits.
                // With lineAvailableEnd at 12 and no surrogate pairs, it breaks at 13 and
                // endOffset becomes 12. Counting code points keeps the cut from splitting a
                // surrogate pair.
                endOffset = endOffset - 1

                // Keeps that prefix and appends ".." plus the localized "more" text. The span
                // below covers only the "more" text at the end.
                val spannableStringBuilder =
                    SpannableStringBuilder(originText, 0, originText.offsetByCodePoints(0, endOffset)).append("..")
                        .append(summaryMore)
                var clickableSpan: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Tapping swaps in the full text. The tag is left unchanged, so a later
                        // bind with the same announcement leaves the text expanded.
                        textView.text = originText
                    }

                    // The link is drawn in HashTagHelper's normal text color, with no underline
                    // and no shadow.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = HashTagHelper.normalTextColor
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }
                }
                spannableStringBuilder.setSpan(
                    clickableSpan,
                    spannableStringBuilder.length - summaryMore.length,
                    spannableStringBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                textView.text = spannableStringBuilder

            } catch (e: Exception) {
                textView.text = originText
            }
        } else {
            textView.text = originText
        }
    }

    /**
     * One shared, stateless listener. Setting it instead of null still leaves the row clickable
     * but inert.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

}
