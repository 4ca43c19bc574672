/*
 * Shows the given share items in a bottom sheet dialog. A tap on an item inside an Activity marks
 * the session as shared. When the share params carry a non-empty record id, it shares that
 * recording; otherwise it does a generic share that honours the VIP flag. It then logs tracking,
 * tells the listener and closes the dialog. The dialog's dismiss listener reports the shared flag,
 * so setListener must be called before the user acts for callbacks to arrive.
 */
package com.lorrenia.quasato.share.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ShareKeys
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.share.model.ShareParams

class ShareDialogManager(isVip: Boolean, val context: Context, shareList: List<ShareItemModel>, shareParams: ShareParams, extras: Map<String?, Any?>? = null) {
    private val mShareDialog by lazy { BottomSheetDialog(context, R.style.NoBackgroundDialog) }
    private val mBottomShareView by lazy { BottomShareView(context) }

    /**
     * The lazy wrapper only yields the same constructor argument, captured for use in the click
     * handler.
     */
    private val mShareParams by lazy { shareParams }

    private var listener: ShareDialogListener? = null

    /**
     * This is set to true on the first item tap and never reset. Once a share happens, every later
     * dismissal of this manager reports true.
     */
    private var isShared = false

    interface ShareDialogListener {
        fun onShareItemSelected(item: ShareItemModel?)

        fun onDialogDismissed(isShared: Boolean)
    }

    /**
     * setContentView must run before adjustPeekHeight. That method reads the view's parent, which
     * is the sheet container the dialog wraps the content in, and the cast there would fail on a
     * null parent.
     */
    init {
        mBottomShareView.setShareList(shareList)
        mShareDialog.setCanceledOnTouchOutside(true)
        mShareDialog.setContentView(mBottomShareView)
        adjustPeekHeight(mBottomShareView)
        mBottomShareView.mShareItemListener = object : ShareRecordGridLayout.OnShareItemClickListener {
            override fun onShareItemClicked(model: ShareItemModel) {
                // If the context is not an Activity, nothing is shared, tracked or reported and
                // isShared stays false. The dialog still closes.
                if (context is Activity) {
                    isShared = true
                    val recordId: String? = mShareParams.extra?.getString(ShareKeys.recordIdKey)
                    if (TextUtils.isEmpty(recordId)) { // 分享非本地录音
                        ShareManager2.shareWithType(isVip, context, model.typeId, mShareParams, null)
                        // VIP shares are tracked without the constructor extras. Non-VIP shares
                        // pass them along.
                        if (isVip) {
                            ShareTracker.trackVipShareClick(model.tag)
                        } else {
                            ShareTracker.trackShareClick(model.tag, extras)
                        }
                    } else { // 本地录音分享
                        // TextUtils.isEmpty returned false, so recordId is non-null here and the
                        // !! does not throw.
                        ShareManager2.shareRecording(context, recordId!!, model.typeId, mShareParams)
                        ShareTracker.trackRecordingShare(recordId, model.tag)
                    }
                    listener?.onShareItemSelected(model)
                }
                // This runs for every tap, so the dialog closes and logs the hidden event even in
                // the non-Activity case.
                dismiss()
            }
        }
        mBottomShareView.bottomCancel.setOnClickListener { view -> dismiss() }
        // This fires on any dismissal, including item taps, the cancel button, an outside touch or
        // back. An outside touch or back closes the dialog without going through dismiss(), so
        // trackShareWindowHidden is not logged on those paths.
        mShareDialog.setOnDismissListener { dialog -> listener?.onDialogDismissed(isShared) }
    }

    fun setShareVisible(visible: Boolean) {
        mBottomShareView.setShareVisible(visible)
    }

    /**
     * This only acts when the sheet container's behavior is a BottomSheetBehavior. After the first
     * layout pass it sets the peek height to the content's measured height, so the collapsed sheet
     * shows all of the content.
     */
    fun adjustPeekHeight(view: View) {
        val bottomSheet = view.parent as View
        val params = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first so the peek height is set once, and later
                    // layout passes do not reset it.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    (behavior as BottomSheetBehavior<*>).setPeekHeight(view.measuredHeight)
                }
            })
        }
    }

    fun setListener(listener: ShareDialogListener) {
        this.listener = listener
    }

    fun show() {
        mShareDialog.show()
        // A shown event is logged on every call, even if the dialog is already visible.
        ShareTracker.trackShareWindowShown()
    }

    fun dismiss() {
        mShareDialog.dismiss()
        // The hidden event carries the current isShared value. For example, it is true after an
        // item tap and false after the cancel button.
        ShareTracker.trackShareWindowHidden(isShared)
    }

    fun setCancelable(flag: Boolean) {
        mShareDialog.setCancelable(flag)
    }

    fun setCanceledOnTouchOutside(flag: Boolean) {
        mShareDialog.setCanceledOnTouchOutside(flag)
    }
}
