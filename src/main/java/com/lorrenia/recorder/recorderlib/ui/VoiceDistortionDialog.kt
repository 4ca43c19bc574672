/*
 * Builds a confirm-or-cancel dialog about voice distortion from string resources and shows it. The
 * caller's confirm and cancel click listeners and its cancel listener go straight to
 * createFullDialog.
 */
package com.lorrenia.recorder.recorderlib.ui

import android.content.Context
import android.content.DialogInterface
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.quasato.general.jump.createFullDialog

class VoiceDistortionDialog {
    companion object {
        fun showVoiceDistortionDialog(
            context: Context?,
            onSureClickListener: DialogInterface.OnClickListener?,
            onCancelClickListener: DialogInterface.OnClickListener?,
            onDismissListener: DialogInterface.OnCancelListener?
        ) {
            createFullDialog(
                context,
                ResourceUtils.getString(R.string.recorderlib_record_dialog_voice_distortion_title),
                ResourceUtils.getString(R.string.recorderlib_record_dialog_voice_distortion_hint_message),
                ResourceUtils.getString(R.string.recorderlib_recording_dialog_yes),
                onSureClickListener,
                ResourceUtils.getString(R.string.recorderlib_dialog_cancel),
                onCancelClickListener,
                onDismissListener
            )?.apply {
                // The dialog is built even when the context is invalid, but it is shown only when
                // ActivityUtils reports the activity valid. A null from createFullDialog skips
                // this block.
                if (ActivityUtils.isActivityValid(context)) {
                    show()
                }
            }
        }
    }
}
