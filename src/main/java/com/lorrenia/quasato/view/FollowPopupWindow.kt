package com.lorrenia.quasato.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.lorrenia.quasato.R

/**
 * The trend guide card's invite-friends popup: one row of share targets (Facebook, Twitter,
 * e-mail, message, more), each handing its tap to the given listener.
 */
class FollowPopupWindow(activity: Activity, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.popup_follow_invite, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    init {
        intArrayOf(R.id.guide_facebook_txt, R.id.tv_twitter, R.id.tv_email, R.id.tv_message, R.id.tv_more)
            .forEach { contentView.findViewById<View>(it).setOnClickListener(listener) }
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        isOutsideTouchable = true
    }
}
