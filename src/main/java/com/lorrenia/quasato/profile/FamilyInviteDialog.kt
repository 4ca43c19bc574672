/*
 * Shows a modal dialog where the user writes a family invitation message, prefilled with the last
 * stored invite text, and passes the trimmed text to a caller-supplied listener. A text watcher
 * reruns updateCounter on every edit, so the count label and button background track whether the
 * length exceeds maxLength. Pressing invite never dismisses the dialog; the listener receives the
 * dialog instance and decides when to close it.
 */
package com.lorrenia.quasato.profile

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setTextColorID
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.bean.FamilyInviteBean
import com.lorrenia.quasato.user.UserPreferences

class FamilyInviteDialog(context: Context, private val familyInvite: FamilyInviteBean, val listener: InviteListener) : Dialog(context, R.style.dialog) {

    /**
     * Both checks compare the untrimmed length against this limit, so 121 characters that include
     * trailing spaces still block sending, even though the trimmed text would fit.
     */
    private val maxLength = 120

    private val ivClose by bindView<ImageView>(R.id.iv_close)
    private val etContent by bindView<EditText>(R.id.et_content)
    private val tvMax by bindView<TextView>(R.id.tv_max)
    private val llInviteBtn by bindView<LinearLayout>(R.id.ll_invite_btn)
    private val tvDesc by bindView<TextView>(R.id.tv_desc)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_profile_invite_family)
        ivClose.setOnClickListener {
            dismiss()
        }
        setCanceledOnTouchOutside(false)
        tvDesc.text = familyInvite.info
        etContent.setText(UserPreferences.lastInviteText)
        etContent.post(Runnable {
            etContent.setSelection(etContent.length())
        })
        // Needed once here because the setText above ran before the watcher was attached.
        updateCounter()
        llInviteBtn.setOnClickListener {
            // Over-limit clicks are silently ignored; the disabled background only changes the
            // look.
            if (etContent.length() <= maxLength) {
                listener.onInvite(etContent.text.toString().trim(), this@FamilyInviteDialog)
            }
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateCounter()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }


        })
        window?.setBackgroundDrawable(ColorDrawable(0x22000000))
    }

    // Shows the character count and switches the invite button between enabled and disabled looks
    private fun updateCounter() {
        // For example, 45 characters shows "45/120".
        tvMax.text = "${etContent.length()}/$maxLength"
        if (etContent.length() <= maxLength) {
            tvMax.setTextColorID(R.color.c_FF9197A3)
            llInviteBtn.setBackgroundResource(R.drawable.btn_profile_family_invite)
        } else {
            tvMax.setTextColorID(R.color.st_pink)
            llInviteBtn.setBackgroundResource(R.drawable.btn_profile_family_invite_dialog_disable)
        }
    }

    interface InviteListener {
        fun onInvite(content: String, dialog: FamilyInviteDialog)
    }
}
