/*
 * Announcement dialog: setContent stores the text, substituting the no-announcement string for
 * null or empty input, and opens the dialog if it is not already showing.
 */
package com.lorrenia.ktvlib.view.announce

import android.app.Activity
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.ktvlib.R

class RoomNoticeDialog(activity: Activity) : BaseDialog(activity) {

    private val defaultContent = activity.getString(R.string.party_room_no_announcement)
    private var contentView: TextView? = null
    private var closeButton: ImageView? = null
    private var content: String = ""
    private var titleView: TextView? = null

    override val layoutId = R.layout.layout_room_notice_dialog

    override fun onViewCreated(view: View) {
        titleView = view.findViewById(R.id.room_notice_title)
        contentView = view.findViewById(R.id.room_notice_content)
        // Makes long announcements scroll inside the TextView.
        contentView?.movementMethod = ScrollingMovementMethod()
        closeButton = view.findViewById(R.id.iv_close)
        // The text is applied only here, so calling setContent while the dialog is showing changes
        // the field but not the visible text.
        contentView?.text = content
        closeButton?.setOnClickListener {
            dismiss()
        }
    }

    fun setContent(content: String?) {
        this.content = if (content.isNullOrEmpty()) defaultContent else content
        if (!isShowing) {
            show()
        }
    }

}
